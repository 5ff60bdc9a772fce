package es.ixdevan.pfc.modelo;

/**
 * Clase que indica un paso en un camino de la función de resolución
 *
 */
public class PasoEnCamino {
	
	private Interpretacion interpretacion = null;
	private Variable variableEnCamino = null;
	
	public PasoEnCamino(Variable nodo, Interpretacion interpretacionCamino){
		this.interpretacion = interpretacionCamino;
		this.variableEnCamino = nodo;
	}
	
	public Interpretacion getInterpretacion(){
		return interpretacion;
	}
	
	public void setInterpretacion(Interpretacion interpretacionCamino){
		this.interpretacion = interpretacionCamino;
	}
	
	public Variable getVariableEnCamino(){
		return variableEnCamino;
	}
	
	public void setVariableEnCamino(Variable variable){
		this.variableEnCamino = variable;
	}
	
	/**
	 * Indica si el camino actual es un nodo sin padre
	 * @return
	 */
	public boolean isNodoPadre(){
		// A step without an interpretation is the start of a path, a node with no parent step. Any
		// set interpretation makes it an ordinary step.
		if(interpretacion == null){
			return true;
		}else{
			return false;
		}
	}
}
