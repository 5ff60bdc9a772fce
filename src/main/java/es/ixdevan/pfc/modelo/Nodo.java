package es.ixdevan.pfc.modelo;

import edu.uci.ics.jung.graph.Vertex;

import es.ixdevan.pfc.visualizador.Constantes;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Clase que encapsula la informacion de un nodo en el proceso de elaboración de la jerarquía.
 *
 */
public class Nodo{

	//Nodos hijos
	private Vector<Nodo> hijos = new Vector<Nodo>();
	//Recursividad del nodo padre
	private Nodo padre = null;
	//Hermanos
	private Vector hermanos = new Vector();
	//Nombre unico del nodo
	private String nombre = "";
	//Vertice asociado a este nodo
	private Vertex vertice;
	//Indica si está observado
	private boolean observada = false;
	//Indica su nivel en la jerarquia
	private int nivel = 0; 
	//Coordenada X en el layout
	private int coordenadaX = 0;
	//indica si ya se ha calculado la coordenada X del nodo
	private boolean calculadaCoordenadaX = false;
	//condiciones en las que se produce el nodo
	private ArrayList<Condicion> condiciones = new ArrayList<Condicion>();
	//max coordenadaX global
	private static int coordenadaMaxX = 0;
	//indica si el nodo pertenece a un ciclo
	private boolean ciclo = false;
	//identificador del ciclo (en caso de pertenecer)
	private int idCiclo = 0;
	//indica si pertenece a un ciclo que se rompe
	private boolean rompeCiclo = false;
	//interpretaciones en las que el nodo es cabeza
	private Vector<String> interpretacionesEsCabeza = new Vector<String>();
	
	public Nodo(String name){
		nombre = name;
	}
		
	public  Vector  getHermanos(){
		return hermanos;
	}
	
	/**
	 * hermanos is a raw vector. toString casts every entry to Nodo, so it must hold only nodes.
	 */
	public  void  setHermanos(Vector vectorhermanos){
		hermanos = vectorhermanos;	}
	
	public  Vector  getHijos(){		
		return hijos; 
	}
	
		
	/**
	 * Children are appended as given; their parent, level and conditions are not set here.
	 */
	public  void  addHijos(Vector vectorhijos){
		hijos.addAll(vectorhijos);
	}

	/**
	 * Elimina un hijo del nodo actual.
	 * @param hijo
	 */
	public void eliminaHijo(Nodo hijo){
		hijos.remove(hijo);
	}
	
	public  Nodo  getPadre(){
		return padre;
	}
	
	/**
	 * Establece el padre del nodo actual y aumenta el nivel en 1.
	 * @param nodoPadre
	 */
	public  void  setPadre(Nodo nodoPadre){
		this.padre = nodoPadre;
		// The level is copied once from the parent, so the parent's own level must already be set.
		// A null parent throws. Each call appends the parent's conditions again, so calling it
		// twice duplicates them.
		this.nivel = padre.getNivel()+1;
		
		//hereda las condiciones
		condiciones.addAll(padre.getCondiciones());
	}
	
	/**
	 * Devuelve el nombre unico del nodo (formado por el nombre y un contador).
	 * Este nombre es interno y se usa para no repetir nodos al elaborar la jerarquía.
	 * @return
	 */
	public  String  getNombreUnico(){
		return nombre; 
	}
	
	
	public  void  setNombreUnico(String nombreUnico){
		nombre = nombreUnico; 
	}
	
	public  Vertex  getVertice(){
		return vertice; 
	}
	
	public  void  setVertice(Vertex verticeNodo){
		vertice = verticeNodo; 
	}
	
	public  boolean  isObservada(){
		return observada; 
	}
	
	public  void  setObservada(boolean esObservada){
		observada = esObservada; 
	}
	
	public  int  getNivel()
	{		
		return nivel; 
	}

	/**
	 * Devuelve el nombre "real" de la variable. 
	 */
	public String  getNombre(){
		// Everything from the first '×' on is cut, so a unique name "A×2" gives "A". A name
		// without '×' is returned whole.
		int indiceComilla = nombre.indexOf(Constantes.CARACTER_VARIABLES_REPETIDAS);
		String nombreReal  = nombre;
		
		if(indiceComilla != -1){
			nombreReal  = nombre.substring(0, indiceComilla);
		}
		
		return nombreReal;
	}

	@Override
	public String toString(){
		StringBuffer cadena = new StringBuffer();
		
		cadena.append("Nodo: " + nombre + " nivel: " + nivel + " observado: " + observada + " hijos:");
		
		for(int i = 0; i < hijos.size(); i++){
			Nodo hijo = hijos.get(i);
			cadena.append( hijo.getNombreUnico() + ",");
		}
		
		cadena.append(" hermanos: ");
		
		for(int i = 0; i < hermanos.size(); i++){
			Nodo hermano = (Nodo)hermanos.get(i);
			cadena.append(hermano.getNombreUnico() + ",");			
		}
		
		if(padre != null){
			cadena.append("padre: " + padre.getNombreUnico());
		}
			
		cadena.append(" factor alejamiento: " + getFactorAlejamiento());
		
		cadena.append(" coordenadaX: " + coordenadaX);
		
		return cadena.toString();
	}
	
	/**
	 * Counts the leaves below this node, with a leaf counting as 1. Two leaf children plus a child
	 * with three leaves gives 5. The children must form a tree, since the recursion has no visited
	 * check.
	 */
	public int getFactorAlejamiento(){
		int factor = 0;
		
		//es hoja
		if(hijos.size() == 0){
			return 1;
		}
		
		for(int i = 0; i < hijos.size(); i++){
			Nodo hijo = hijos.get(i);
			factor += hijo.getFactorAlejamiento();
		}
		
		return factor;
	}
	
	/**
	 * indica si ya se ha calculado la coordenada X del nodo
	 * @return
	 */
	public boolean isCalculadaCoordenadaX(){
		return calculadaCoordenadaX;
	}
	
	/**
	 * obtiene la coordenada x del nodo
	 * @return
	 */
	public int getCoordenadaX(){
		// Computed once and cached per node. restartCoordenadas resets only the shared maximum,
		// not these cached values.
		if(calculadaCoordenadaX){
			return coordenadaX;
		}
		
		if(hijos != null && hijos.size() > 0){
			int maxX = Integer.MIN_VALUE;
			int minX = Integer.MAX_VALUE;
			
			for(int i = 0; i < hijos.size(); i++){
				int coordenadaXHijo = hijos.elementAt(i).getCoordenadaX();
				
				if(coordenadaXHijo > maxX){
					maxX = coordenadaXHijo;
				}
				
				if(coordenadaXHijo < minX){
					minX = coordenadaXHijo;
				}
			}
			
			// A parent is centred between its outermost children, using integer division. Children
			// at 75 and 226 give 75 + 151/2 = 150.
			coordenadaX = minX + ((maxX-minX) / 2);
			
		} else  {
			// posicion respecto al resto de hermanos en relacion al padre
			int posicion = 0;
			
			// Reached only for leaves, which must have a parent or this throws. If no sibling has
			// this unique name, the position stays 0.
			for(int i = 0; i < padre.getHijos().size(); i++){
				Nodo hermano = (Nodo)padre.getHijos().elementAt(i);
				
				if(hermano.getNombreUnico().equals(nombre)){
					posicion = i;
					break;
				}
			}
			
			// The first child is placed 75 past the widest x laid out so far, so it sits right of
			// everything computed before. A maximum of 150 gives 225.
			if(posicion == 0){
				coordenadaX = coordenadaMaxX + 75;
			}else{				
				Nodo hermanoIzq = (Nodo)padre.getHijos().elementAt(posicion-1);
				
				//este nodo esta a la derecha del hermano de la izquierda
				coordenadaX = hermanoIzq.getCoordenadaX() + 75;
			}
		}
		
		// coordenadaMaxX is static and shared by every node, so layouts must not be computed
		// concurrently or interleaved without restartCoordenadas.
		if(coordenadaX > coordenadaMaxX){
			coordenadaMaxX = coordenadaX;
		}
		
		calculadaCoordenadaX = true;

		System.out.println("CALCULADA COORDENADA " + nombre + ": " + coordenadaMaxX);
		
		return coordenadaX;
	}
	
	/**
	 * Reinicia la máxima coordenada x calculada
	 */
	public static void restartCoordenadas(){
		coordenadaMaxX = 0;
	}
	
	/**
	 * Obtiene la máxima coordenada x calculada
	 * @return
	 */
	public static int getMaxX(){
		return coordenadaMaxX;
	}
	
	/**
	 * Obtiene la coordenada y en el layout
	 * @return
	 */
	public int getCoordenadaY(){
		// Each level sits 100 below the previous one: level 0 at 100, level 2 at 300.
		return (getNivel() + 1) * 100;
	}
	
	/**
	 * Obtiene las condiciones en las que se produce el nodo
	 * @return
	 */
	public ArrayList<Condicion> getCondiciones(){
		return condiciones;
	}
	
	/**
	 * Establece las condiciones en las que se produce el nodo
	 * @param vectorCondiciones
	 */
	public void setCondiciones(ArrayList<Condicion> vectorCondiciones){
		condiciones = vectorCondiciones;
	}	
	
	/**
	 * Añade a la lista de condiciones la condicion especificada
	 * @param condicion
	 */
	public void setCondicion(Condicion condicion){
		condiciones.add(condicion);
	}

	/**
	 * Indica si el nodo pertenece a un ciclo
	 * @return
	 */
	public boolean isCiclo() {
		return ciclo;
	}

	/**
	 * Establece si el nodo pertenece a un ciclo
	 * @param ciclo
	 */
	public void setCiclo(boolean ciclo) {
		this.ciclo = ciclo;
	}
	
	/**
	 * Devuelve el identificador (unico) del ciclo en caso de que pertenezca a alguno
	 * @return
	 */
	public int getIdCiclo() {
		return idCiclo;
	}

	/**
	 * Establece el identificador de ciclo
	 * @param idCiclo
	 */
	public void setIdCiclo(int idCiclo) {
		this.idCiclo = idCiclo;
	}
	
	/**
	 * Indica si alguna de las conexiones del nodo pertenece a un ciclo que se rompe
	 * @return
	 */
	public boolean isRompeCiclo() {
		return rompeCiclo;
	}

	/**
	 * indica que alguna de las conexiones del nodo pertenece a un ciclo que se rompe
	 * @param rompeCiclo
	 */
	public void setRompeCiclo(boolean rompeCiclo) {
		this.rompeCiclo = rompeCiclo;
	}	

	/**
	 * Obtiene las interpretaciones donde este nodo es cabeza
	 */
	public Vector<String> getInterpretacionesEsCabeza() {
		return interpretacionesEsCabeza;
	}

	/**
	 * Establece las interpretaciones donde este nodo es cabeza
	 */
	public void setInterpretacionesEsCabeza(Vector<String> interpretacionesCabeza) {
		this.interpretacionesEsCabeza = interpretacionesCabeza;
	}

	/**
	 * Añade una interpretacion donde este nodo es cabeza
	 */
	public void addInterpretacionesEsCabeza(String interpretacionCabeza) {
		this.interpretacionesEsCabeza.add(interpretacionCabeza);
	}
	
}
