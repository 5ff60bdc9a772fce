package es.ixdevan.pfc.modelo;

import es.ixdevan.pfc.visualizador.Constantes;

/**
 * Clase que encapsula la información de una restricción que define una CONDICIÓN.
 * Una CONDICION está formada por un conjunto de RESTRICCIONES.
 *
 */
public class Restriccion {
	private String id;
	private String valor;
	/**
	 * Not set by the constructor; stays null until setRestriccion.
	 */
	private String restriccion;

	/**
	 * Crea una restriccion
	 * @param identificador
	 * @param valor_res
	 */
	public Restriccion(String identificador, String valor_res){
		this.id = identificador;
		this.valor = valor_res;
	}
	
	public String getValorXML(){
		String strValor = "";
		
		// The match ignores case: "verdadera" or "t" give "T", "Falso" gives "F", "indiferente"
		// gives "X". A null value throws, and the upper-casing follows the default locale.
		if(valor.toUpperCase().equals("VERDADERO") || valor.toUpperCase().equals("VERDADERA") || 
									valor.toUpperCase().equals(Constantes.VALOR_VERDADERO)){
			strValor = Constantes.VALOR_VERDADERO;
		} else if(valor.toUpperCase().equals("FALSO") || valor.toUpperCase().equals("FALSA") || 
									valor.toUpperCase().equals(Constantes.VALOR_FALSO)) {
			strValor = Constantes.VALOR_FALSO;
		} else if(valor.toUpperCase().equals("INDIFERENTE") || valor.toUpperCase().equals(Constantes.VALOR_INDIFERENTE)) {
			strValor = Constantes.VALOR_INDIFERENTE;
		} else {
			//cualquier otro valor se devuelve tal cual
			strValor = valor;
		}
		
		return strValor;
	}
	
	public String getRestriccion() {
		return restriccion;
	}
	
	public void setRestriccion(String restriccionEntrada) {
		this.restriccion = restriccionEntrada;
	}
	
	public String getId() {
		return this.id;
	}
	
	public void setId(String idRes) {
		this.id = idRes;
	}

	public String getValor() {
		return this.valor;
	}
	
	public void setValor(String v) {
		this.valor = v;
	}
}
