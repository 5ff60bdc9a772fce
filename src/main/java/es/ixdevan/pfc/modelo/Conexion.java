/*
 * Holds one connection as a head name plus an ordered list of tail names, which addCola appends to
 * and colaToString renders as text.
 */
package es.ixdevan.pfc.modelo;

import java.util.ArrayList;

/**
 * Clase que contiene la informacion relativa a una conexion de una equivocacion
 *
 */
public class Conexion{

	String cabeza = null;
	ArrayList<String> cola = new ArrayList<String>();
	
	public Conexion(){
	}
	
	public String getCabeza(){		
		return cabeza;
	}
	
	public void setCabeza(String in_cabeza){
		cabeza = in_cabeza;
	}
	
	public ArrayList<String> getCola(){
		return cola;
	}
	
	public void setCola(ArrayList<String> in_cola){
		cola = in_cola;
	}
	
	public void addCola(String varCola){
		cola.add(varCola);
	}
	
	/**
	 * Prefixes each tail with a space, so tails a and b give " a b", and an empty tail gives an
	 * empty string.
	 */
	public String colaToString(){
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < cola.size(); i++){
			sb.append(" " + cola.get(i));
		}		
		return sb.toString();
	}
}
