package es.ixdevan.pfc.modelo;

import java.util.Vector;

/**
 * Clase que encapsula una VARIABLE del modelo evaluable.
 *
 */
public class Variable {

	/**
	 * Nombre de la variable
	 */
	private String nombre;

	/**
	 * Tipo de la variable
	 */
	private String tipo;

	/**
	 * Indica si está observada
	 */
	private boolean observada;
	
	/**
	 * Indica si es observable (aunque de momento no lo esté)
	 */
	private boolean observable;

	/**
	 * Vector de las interpretaciones donde es cabeza de interpretación. Se usa
	 * para elaborar el grafo de equivocaciones, búsqueda de ciclos, etc.
	 */
	private Vector cabezaDeInterpretaciones = new Vector();

	/**
	 * Vector de las interpretaciones donde es cola de interpretación. Se usa
	 * para elaborar el grafo de equivocaciones, búsqueda de ciclos, etc.
	 */
	private Vector colaDeInterpretaciones = new Vector();

	/**
	 * Crea una nueva VARIABLE.
	 * 
	 * @param nombreVariable
	 * @param tipoVariable
	 * @param esObservada
	 */
	public Variable(String nombreVariable, String tipoVariable, boolean esObservada) {
		this.nombre = nombreVariable;
		this.tipo = tipoVariable;
		// The field is set directly, so a variable created as observed is not marked observable.
		// setObservada(true) is what sets that.
		this.observada = esObservada;
	}
	
	/**
	 * Clona la variable
	 * @return
	 */
	public Variable clonar(){
		// Copies name, type and both flags only; the clone starts with empty head and tail
		// interpretation lists.
		Variable aux = new Variable(this.nombre, this.tipo, this.observada);
		aux.observable = this.observable;
		
		return aux;
	}
	
	/**
	 * Matches by interpretation name, not identity, in both the tail and head lists. Both lists
	 * are raw vectors, and every entry is cast to Interpretacion.
	 */
	public void eliminaInterpretacion(Interpretacion interpretacion){
		for(int i = 0; i < colaDeInterpretaciones.size(); i++){
			Interpretacion cola = (Interpretacion)colaDeInterpretaciones.elementAt(i);
			
			if(cola.getNombreInterpretacion().equals(
					interpretacion.getNombreInterpretacion())){
				this.colaDeInterpretaciones.remove(i--);				
			}
		}
		
		for(int i = 0; i < cabezaDeInterpretaciones.size(); i++){
			Interpretacion cabeza = (Interpretacion)cabezaDeInterpretaciones.elementAt(i);
			
			if(cabeza.getNombreInterpretacion().equals(
					interpretacion.getNombreInterpretacion())){
				this.cabezaDeInterpretaciones.remove(i--);				
			}
		}
	}
	
	/**
	 * Obtiene el nombre de la variable
	 * @return
	 */
	public String getNombre() {
		return this.nombre;
	}

	/**
	 * Establece el nombre de la variable
	 * @param nombreVariable
	 */
	public void setNombre(String nombreVariable) {
		this.nombre = nombreVariable;
	}

	/**
	 * Indica si está observada la variable
	 * @return
	 */
	public boolean isObservada() {
		return this.observada;
	}

	/**
	 * Establece si la variable está observada
	 * @param esObservada
	 */
	public void setObservada(boolean esObservada) {
		this.observada = esObservada;
		
		// Observed implies observable. Setting observed to false leaves observable as it was.
		if(this.observada){
			this.observable = true;	
		}		
	}
	
	/**
	 * Indica si la variable es observable aunque no necesariamente lo esté
	 * @return
	 */
	public boolean isObservable() {
		return this.observable;
	}

	/**
	 * Establece si la variable es observable
	 * @param esObservable
	 */
	public void setObservable(boolean esObservable) {
		// Does not look at observada, so it can clear observable while the variable is still
		// observed.
		this.observable = esObservable;
	}
	
	
	/**
	 * Obtiene el tipo de la variable
	 * @return
	 */
	public String getTipo() {
		return this.tipo;
	}

	/**
	 * Establece el tipo de la variable
	 * @param tipoVariable
	 */
	public void setTipo(String tipoVariable) {
		this.tipo = tipoVariable;
	}

	/**
	 * Añade una interpretación donde esta variable es cabeza. Se usa para
	 * elaborar el grafo de equivocaciones
	 */
	public void addInterpretacionEsCabeza(Interpretacion interpretacion) {
		this.cabezaDeInterpretaciones.add(interpretacion);
	}

	/**
	 * Obtiene un vector de todas las interpretaciones donde esta variable es
	 * cabeza.
	 */
	public Vector getCabezaDeInterpretaciones() {
		return this.cabezaDeInterpretaciones;
	}

	/**
	 * Establece un vector de todas las interpretaciones donde esta variable es
	 * cabeza.
	 */
	public void setCabezaDeInterpretaciones(Vector cabezaInterpretaciones) {
		this.cabezaDeInterpretaciones = cabezaInterpretaciones;
	}

	/**
	 * Añade una interpretación donde esta variable es cola. Se usa para
	 * elaborar el grafo de equivocaciones
	 */
	public void addColaDeInterpretacion(Interpretacion interpretacion) {
		this.colaDeInterpretaciones.add(interpretacion);
	}

	/**
	 * Obtiene un vector de todas las interpretaciones donde esta variable es
	 * cola.
	 */
	public Vector getColaDeInterpretaciones() {
		return this.colaDeInterpretaciones;
	}

	/**
	 * Establece un vector de todas las interpretaciones donde esta variable es
	 * cola.
	 */
	public void setColaDeInterpretaciones(Vector laColaDeInterpretaciones) {
		this.colaDeInterpretaciones = laColaDeInterpretaciones;
	}
}
