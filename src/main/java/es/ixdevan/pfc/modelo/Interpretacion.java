package es.ixdevan.pfc.modelo;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Clase que encapsula una CONEXION del modelo evaluable.
 *
 */
public class Interpretacion {

	//Nombre de interpretacion
	private String nombreInterpretacion = "";
	//Vertice cabeza
	private Variable cabezaInterpretacion = null;
	//Variables de la cola
	private Vector<Variable> colaInterpretacion = new Vector<Variable>();
	//Condicion asociada en la interpretación
	private ArrayList<Condicion> condiciones = new ArrayList<Condicion>();
	//tipo de interpretación (excepción, normal)
	private String tipoInterpretacion = "";
	
	/**
	 * The empty constructor leaves name and type as "" and the head null until they are set.
	 */
	public Interpretacion(){
	}
	
	/**
	 * Crea una interpretacion con un nombre, un vertice cabeza y un vector de vertices cola.
	 * @param nombre
	 * @param cabeza
	 * @param cola
	 */
	public Interpretacion(String nombre, Variable cabeza, Vector<Variable> cola) {
		this.nombreInterpretacion = nombre;
		cabezaInterpretacion = cabeza;
		// The tail is copied, so later changes to the caller's vector don't reach this
		// interpretation. setColaInterpretacion instead keeps the given vector itself.
		colaInterpretacion = new Vector<Variable>(cola);
	}

	public String getNombreInterpretacion() {
		return nombreInterpretacion;
	}
	
	public void setNombreInterpretacion(String nombre){
		nombreInterpretacion = nombre;
	}

	public Variable getCabezaIntepretacion() {
		return cabezaInterpretacion;
	}
	
	public void setCabezaIntepretacion(Variable cabeza){
		cabezaInterpretacion = cabeza;
	}

	public Vector<Variable> getColaInterpretacion() {
		return colaInterpretacion;
	}
	
	public void setColaInterpretacion(Vector<Variable> cola){
		this.colaInterpretacion = cola;
	}
	
	public void insertaVariableCola(Variable cola){
		colaInterpretacion.add(cola);
	}

	public ArrayList<Condicion> getCondiciones(){
		return condiciones;
	}
	
	public void setCondiciones(ArrayList<Condicion> vCondicion){
		condiciones = vCondicion;
	}
	
	public void addCondicion(Condicion nuevaCondicion){
		condiciones.add(nuevaCondicion);
	}
	
	/**
	 * True only with two or more conditions; zero or one condition is not a super-restriction.
	 */
	public boolean esSuperrestriccion(){
		if(condiciones.size() > 1){
			return true;
		}
		return false;
	}
	
	/**
	 * Obtiene el tipo de interpretación (ej. Excepción)
	 * @return
	 */
	public String getTipoInterpretacion(){
		return tipoInterpretacion;
	}
	
	/**
	 * Establece el tipo de interpretación (ej. Excepción)
	 * @param tipointerpretacion
	 */
	public void setTipoInterpretacion(String tipointerpretacion){
		tipoInterpretacion = tipointerpretacion;
	}
}
