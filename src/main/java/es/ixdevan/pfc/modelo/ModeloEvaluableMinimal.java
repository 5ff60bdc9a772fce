package es.ixdevan.pfc.modelo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Model that keeps each variable twice, in a name-keyed map and in an insertion-ordered vector.
 * The getters return these collections themselves, not copies.
 */
public class ModeloEvaluableMinimal {
	private Vector<Interpretacion> interpretaciones = new Vector<Interpretacion>();
	private HashMap<String, Variable> variables = new HashMap<String, Variable>();
	private Vector<Variable> vectorVariables = new Vector<Variable>();
	private String nombre = "";
	private Vector<Vector<PasoEnCamino>> ciclosReales = new Vector<Vector<PasoEnCamino>>();	
	private Vector<Vector<PasoEnCamino>> ciclosRotos = new Vector<Vector<PasoEnCamino>>();
	private Vector<String> causasRoturaCiclos = new Vector<String>();
	private boolean valido = true;
	private String nodoDiscrepancia = "";
	
	//vector de interpretaciones que convierte en no resolubles a los ciclos
	private Vector<Interpretacion> solucion = new Vector<Interpretacion>();
	
	public ModeloEvaluableMinimal() {
	}

	/**
	 * Matches by name, not identity, and also removes the interpretation from the head and tail
	 * lists of every variable in the map.
	 */
	public void eliminarInterpretacion(Interpretacion interpretacion){
		for(int i = 0; i < interpretaciones.size(); i++){
			Interpretacion iActual = interpretaciones.elementAt(i);
			
			if(iActual.getNombreInterpretacion().equals(interpretacion.getNombreInterpretacion())){
				interpretaciones.remove(i--);
			}
		}
		
		Set claves = variables.keySet();
		Iterator itClaves = claves.iterator();
		
		while(itClaves.hasNext()){
			Variable variable = variables.get(itClaves.next());
			variable.eliminaInterpretacion(interpretacion);
		}
		
	}
	
	/**
	 * Obtiene el vector de interpretaciones.
	 */
	public Vector getInterpretaciones() {
		return this.interpretaciones;
	}

	/**
	 * Establece el vector de interpretaciones del modelo evaluable.
	 * 
	 * @param vectorInterpretaciones
	 *            - un vector de interpretaciones.
	 */
	public void setInterpretaciones(Vector vectorInterpretaciones) {
		this.interpretaciones = vectorInterpretaciones;
	}

	/**
	 * Obtiene la interpretacion basada en su nombre. Si no existe ninguna con
	 * ese nombre, devuelve la ultima recorrida (o nulo si no hay ninguna).
	 * 
	 * @param interpretacion
	 *            - el nombre de la interpretacion.
	 */
	public Interpretacion getInterpretacion(String interpretacion) {
		int tamano = this.interpretaciones.size();
		Interpretacion inter = null;
		
		for (int i = 0; i < tamano; i++) {
			inter = this.interpretaciones.get(i);
			
			if(inter.getNombreInterpretacion().equals(interpretacion)){
				break;				
			}	
		}

		return inter;
	}
	
	public void addVariable(String nombreVar, Variable variable, boolean sobreescribir){
		Variable v = getVariableDelVector(nombreVar);
		
		if(v == null){
			// The first variable added to an empty map becomes the discrepancy node.
			if(variables.isEmpty()){
				nodoDiscrepancia = nombreVar;
			}
			
			vectorVariables.add(variable);
			// The map gets the object just appended to the vector, so both views share it.
			// nombreVar must equal variable.getNombre(), or the lookup finds nothing and null is
			// stored.
			variables.put(nombreVar, getVariableDelVector(nombreVar));			
		}else{
			if(sobreescribir){
				vectorVariables.set(vectorVariables.lastIndexOf(v), variable);
				variables.put(nombreVar, variable);
			}
		}		
	}

	public void addInterpretacion(Interpretacion interpretacion){
		interpretaciones.add(interpretacion);
	}
	
	public Vector<Variable> getVariables() {
		return vectorVariables;
	}
	
	/**
	 * Establece las variables del modelo evaluable.
	 * 
	 * @param diccionarioVariables
	 *            - una hashmap con el diccionario global de variables.
	 */
	public void setVariables(HashMap diccionarioVariables) {
		// Replaces only the map. The vector from getVariables is left as it was, so the two views
		// can differ afterwards.
		this.variables = diccionarioVariables;
	}
	
	/**
	 * Devuelve el nombre del modelo evaluable.
	 */
	public String getNombre() {
		return nombre;
	}

	/**
	 * Establece el nombre del modelo evaluable.
	 * 
	 * @param sNombre
	 *            - el nombre del modelo evaluable.
	 */
	public void setNombre(String sNombre) {
		this.nombre = sNombre;
	}
	
	
	/**
	 * Devuelve una variable del modelo evaluable.
	 * 
	 * @param nombreVar
	 *            - el nombre de la variable a devolver.
	 */	
	public Variable getVariable(String nombreVar){
		return variables.get(nombreVar);
	}
	
	/**
	 * Keeps the last match, so with repeated names the latest added wins. Returns null when none
	 * matches.
	 */
	private Variable getVariableDelVector(String nombreVar){
		Variable v = null;
		
		for(int i = 0; i < vectorVariables.size(); i++){
			if(nombreVar.equals(vectorVariables.elementAt(i).getNombre())){
				v = vectorVariables.elementAt(i);
			}
		}
		
		return v;		
	}

	public Vector<Vector<PasoEnCamino>> getCiclosReales() {
		return ciclosReales;
	}

	public void setCiclosReales(Vector vCiclos) {
		// Copies only the outer vector; the cycles inside are still shared with the caller.
		this.ciclosReales = new Vector(vCiclos);
	}
	
	public void addCicloReal(Vector<PasoEnCamino> ciclo){
		ciclosReales.add(ciclo);
	}
	
	public String getNodoDiscrepancia() {
		return nodoDiscrepancia;
	}

	public void setNodoDiscrepancia(String varDiscrepancia) {
		this.nodoDiscrepancia = varDiscrepancia;
	}

	public Vector<Interpretacion> getSolucion() {
		return solucion;
	}

	public void setSolucion(Vector<Interpretacion> solucion) {
		this.solucion = solucion;
	}	
	
	public Vector<Vector<PasoEnCamino>> getCiclosRotos() {
		return ciclosRotos;
	}

	public Vector<String> getCausasRoturaCiclos() {
		return causasRoturaCiclos;
	}

	/**
	 * Broken cycles and their causes are parallel vectors: index i of one goes with index i of the
	 * other, so both must always grow together, as in setCiclosRotos.
	 */
	public void addCicloRoto(Vector<PasoEnCamino> ciclo, String causa){
		ciclosRotos.add(ciclo);
		causasRoturaCiclos.add(causa);
	}

	public void setCiclosRotos(Vector vCiclosRotos, Vector vCausasRoturaCiclos) {
		this.ciclosRotos = vCiclosRotos;
		this.causasRoturaCiclos = vCausasRoturaCiclos;
	}	
	
	public boolean isValido() {
		return valido;
	}

	public void setValido(boolean valido) {
		this.valido = valido;
	}	
}
