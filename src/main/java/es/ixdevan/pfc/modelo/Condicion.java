package es.ixdevan.pfc.modelo;

import java.util.ArrayList;

/**
 * Clase que encapsula una lista de restricciones que definen una CONDICION
 *
 */
public class Condicion{
	//vector de restricciones que define una condicion
	private ArrayList<Restriccion> condiciones = new ArrayList<Restriccion>();
	private String nombre = "";
	
	public Condicion(){
	}
	
	public String getNombre(){
		return nombre;
	}
	
	public void setNombre(String nombreCondicion){
		nombre = nombreCondicion;
	}
	
	/**
	 * Añade una nueva restriccion en la condicion. En caso de que ya exista la restriccion se ignora.
	 * @param res
	 */
	public void addRestriccion(Restriccion res){
		// Duplicates are judged by id alone, so a later restriction with the same id and another
		// value is dropped and the first value stays.
		if(valorDeRestriccion(res.getId()).equals("")){
			condiciones.add(res);
		}
	}
	
	public ArrayList<Restriccion> getRestricciones(){
		return condiciones;
	}
	
	public void setCondiciones(ArrayList<Restriccion> todasCondiciones){
		condiciones = todasCondiciones;
	}
	
	/**
	 * Devuelve el valor de una restriccion, si existe, o una cadena vacia si no existe en la condicion.
	 * @param restriccion
	 * @return
	 */
	public String valorDeRestriccion(String restriccion){
		String strValor = "";
		
		for(int i = 0; i < condiciones.size(); i++){
			Restriccion r = condiciones.get(i);
			
			if(restriccion.equals(r.getId())){
				strValor = r.getValor();
				break;
			}
		}
		return strValor;
	}
}
