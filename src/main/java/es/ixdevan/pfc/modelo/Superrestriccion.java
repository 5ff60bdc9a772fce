package es.ixdevan.pfc.modelo;

import java.util.Vector;

/**
 * Clase que engloba las interpretaciones a nivel de superrestricción
 *
 */
public class Superrestriccion {
	
	//Indica los vertices de tipo cabeza de las interpretaciones de la superrestricción
	private Vector<Variable> cabeza = new Vector<Variable>();	
	
	//Indica los vertices de tipo cola de las interpretaciones de la superrestricción
	private Vector<Variable> cola = new Vector<Variable>();
	
	//nombre de las interpretaciones envueltas en la superrestricción
	private String nombre = "";
	
	//nombres de las interpretaciones añadidas
	private Vector nombresAnhadidos = new Vector();
	
	/**
	 * Obtiene la cabeza comun de la superrestricción
	 */
	public Vector getCabeza() {
		return cabeza;
	}
	
	/**
	 * Establece la cabeza comun de la superrestricción
	 * @param c
	 */
	public void setCabeza(Vector c){
		this.cabeza = c;
	}
	
	/**
	 * Añade una variable cabeza comun a la superrestricción
	 * @param c
	 */
	public void addCabeza(Variable c){
		if(!compruebaExisteCabeza(c)){
			cabeza.add(c);			
		}
	}
	
	/**
	 * No permite introducir el mismo nombre de variable cabeza
	 * @param v
	 * @return
	 */
	private boolean compruebaExisteCabeza(Variable v){
		// Compares by name, so two Variable objects with the same name count as one.
		for(int i = 0; i < cabeza.size(); i++){
			Variable vTmp = cabeza.elementAt(i);
			
			if(vTmp.getNombre().equals(v.getNombre())){
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Obtiene la cola comun de la superrestricción
	 */
	public Vector getCola() {
		return cola;
	}
	
	/**
	 * Establece la cola comun de la superrestricción
	 * @param c
	 */
	public void setCola(Vector c){
		this.cola = c;
	}

	/**
	 * Añade una variable cola comun a la superrestricción
	 * @param c
	 */
	public void addCola(Variable c){
		// A variable whose name is already a head is kept out of the tail. addCabeza doesn't check
		// the tail, so heads must be added before tails to keep the two disjoint.
		if(!compruebaExisteCola(c) && !compruebaExisteCabeza(c)){
			cola.add(c);
		}
	}
	
	/**
	 * No permite introducir el mismo nombre de variable cola
	 * @param v
	 * @return
	 */
	private boolean compruebaExisteCola(Variable v){
		for(int i = 0; i < cola.size(); i++){
			Variable vTmp = cola.elementAt(i);
			
			if(vTmp.getNombre().equals(v.getNombre())){
				return true;
			}
		}
		
		return false;
	}	
	
	/**
	 * Añade un nombre a la superrestricción
	 * @param n
	 */
	public void addNombre(String n){		 
		if(!nombresAnhadidos.contains(n)){
			// Names accumulate with a trailing '+': adding "I1", "I2", "I1" stores "I1+I2+".
			nombre = nombre+n+"+";
			nombresAnhadidos.add(n);
		}
	}

	/**
	 * Obtiene el nombre de la superrestricción
	 * @return
	 */
	public String getNombre(){
		
		if(nombre.length()>0){
			// Drops that trailing '+', so "I1+I2+" gives "I1+I2".
			return nombre.substring(0, nombre.length()-1);
	    }
		return "";
	}

	/**
	 * Establece el nombre de la superrestricción
	 * @param nombre
	 */
	public void setNombre(String nombre) {
		// getNombre always drops the last character, so a value set here must end in '+'.
		// nombresAnhadidos is not updated.
		this.nombre = nombre;
	}	
}
