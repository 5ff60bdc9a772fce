package es.ixdevan.pfc.visualizador;

import es.ixdevan.pfc.modelo.Interpretacion;
import es.ixdevan.pfc.modelo.ModeloEvaluableMinimal;
import es.ixdevan.pfc.modelo.PasoEnCamino;
import es.ixdevan.pfc.modelo.Superrestriccion;
import es.ixdevan.pfc.modelo.Variable;

import java.util.HashMap;
import java.util.Vector;

/**
 * 
 * Esta clase es la encargada de calcular las variables observabes de un sistema 
 * y de detectar, implementar y resolver los ciclos. 
 * Todos los metodos son estáticos y pueden ser accedidos directamente desde otras clases 
 * sin necesidad de contruir un objeto;
 *
 */
public class OperadorCiclos {

	
	/** Marca como observables o no las variables de cada MEM*/
	public static void calculaObservables(Vector vectorMEMs){
			
		// Every variable of every MEM gets its flag recomputed.
		for(int i=0; i < vectorMEMs.size(); i++){
			ModeloEvaluableMinimal mem = (ModeloEvaluableMinimal)vectorMEMs.elementAt(i);
			
			Vector<Variable> variables = mem.getVariables();
			for(int it=0; it < variables.size(); it++){
				Variable variable = variables.elementAt(it);
				
				// A fresh list for each variable, so cycle detection in esObservable only covers
				// the current check.
				Vector visitadas = new Vector();
				boolean observable = OperadorCiclos.esObservable(variable, visitadas);
			
				// Flags are written as the loop goes, so a variable marked observable here makes
				// later checks return true early when they reach it. The order of the variables
				// can change the outcome.
				variable.setObservable(observable);
			}
		}
	}
	
    /**
     * A variable is observable if it is observed, is already marked observable, or every tail
     * variable of every interpretation it heads is observable. A variable that heads no
     * interpretation is therefore observable.
     */
    private static boolean esObservable(Variable var, Vector visitadas){
    	//Esta variable es observable porq es un input
    	if(var.isObservada() || var.isObservable()){
    		return true;
    	}
    	
    	//Hay un ciclo
    	else if(visitadas.contains(var.getNombre())){
    		return false;
    	}
    	else{
        	// Names stay in the list only while their check runs, so only reaching a variable
        	// again below itself counts as a cycle and makes the result false.
        	visitadas.add(var.getNombre());
    		Vector interpretacionesEsCabeza = var.getCabezaDeInterpretaciones();
    		
        	boolean esObservable = true;
        	
    		//Miramos si todas las hijas son observables
    		for(int j =0 ; j < interpretacionesEsCabeza.size(); j++){
    			Interpretacion interpretacion = (Interpretacion)interpretacionesEsCabeza.elementAt(j);
        		Vector variablesCola = interpretacion.getColaInterpretacion();
        		for(int k=0; k < variablesCola.size();k++){
        			Variable varCola = (Variable)variablesCola.elementAt(k);
        			// The && stops the recursion once a tail is not observable, so the remaining
        			// tails of this variable are neither checked nor added to visitadas.
        			esObservable = esObservable  && OperadorCiclos.esObservable(varCola, visitadas);	
        		}
    		}
    		visitadas.remove(var.getNombre());
    		return esObservable;
    	}
    }
	
    
	
    /***
     * Detectar todos los ciclos de cada modelo
     * @param vectorMEMs El vector de MEMs
     * @param tipos El tipo de cada expresion del modelo
     */
    public static void detectarTodosCiclos(Vector<ModeloEvaluableMinimal> vectorMEMs, HashMap<String,String> tipos){
    	//Actualiza las variables observables
    	calculaObservables(vectorMEMs);
    	
    	// calculaObservables has already run over every MEM, so the observable checks below see
    	// the updated flags.
    	for(int i=0; i < vectorMEMs.size(); i++){
    		//Resultados
    		Vector resultados = new Vector();
    		
			//Obtengo el MEM
			ModeloEvaluableMinimal mem = vectorMEMs.elementAt(i);
			
			//Variables auxiliares
			Vector visitados = new Vector();
			// A start variable is added here after its search and is then skipped as a tail by
			// later searches. Each cycle is therefore recorded once, starting from its first
			// variable in list order.
			Vector<String> variablesVisitadas = new Vector<String>();
	
			System.out.println("Detectando todos los ciclos");
			
			//Para cada variable del MEM
			Vector<Variable> variables = mem.getVariables();
			for(int j=0; j < variables.size(); j++){
				Variable variable = variables.elementAt(j);
				
				//Marcamos todas como no visitadas
				visitados.clear();
				
				//Detectar los ciclos
				OperadorCiclos.detectaTodosCiclos(variable, variable, visitados, resultados, variablesVisitadas, tipos);
				
				//Esta ya no la visito mas
				variablesVisitadas.add(variable.getNombre());
			}
			
			/*Comprobamos si los ciclos encontrados son reales o no*/
			int j=0;
			// A cycle is broken if any step lies on an observable variable, or uses an
			// interpretation typed INTEGRAL, containing DERIVA, or equal to DIFERENCIAL, compared
			// in upper case. Unknown types never break it. Broken cycles are stored with their
			// cause and the rest become real cycles.
			while(j<resultados.size()){
				//Obtenemos un ciclo
				Vector<PasoEnCamino> cicloActual = (Vector<PasoEnCamino>)resultados.elementAt(j);
				
				boolean roto = false;
				//Causa por la que el ciclo esta roto
				String causa = "";
				
				//Para cada uno de los pasos
				for(int k=0; k <cicloActual.size(); k++){
					PasoEnCamino paso = cicloActual.elementAt(k);
					// Null only for the final stop step.
					Interpretacion inter = paso.getInterpretacion();

					//Este paso esta en una variable observable. Ciclo roto
					Variable var = paso.getVariableEnCamino();
					if(var.isObservable()){
						roto = true;
						causa += "\nEl ciclo contiene variables observadas.";
					}
						
					//Contiene una interpretacion integral. Ciclo roto
					if(inter!=null){
						
						// Types are looked up by interpretation name. A missing entry gives null
						// and is ignored.
						String tipo = tipos.get(inter.getNombreInterpretacion());
						if(tipo != null && tipo.toUpperCase().equals("INTEGRAL")){
							roto = true;
							causa += "\nEl ciclo contiene una interpretacion integral.";
						}
							
						//Contiene una derivada. Ciclo inexistente y MEM invalido para visualizador
						if(tipo != null && (tipo.toUpperCase().contains("DERIVA")|| tipo.toUpperCase().equals("DIFERENCIAL")) ){
							//Consecuencias con respecto a los ciclos
							roto = true;
							// A differential step marks the whole MEM invalid, not just this
							// cycle.
							causa += "\nEl ciclo contiene una interpretacion diferencial, el MEM es inv\u00e1lido.";
							//Consecuencias con respecto al MEM
							mem.setValido(false);
						}
					}
				}//FIN PARA CADA UNO DE LOS PASOS
				
				//Guardamos los ciclos resueltos y quebrados en sus lugares adecuados
				if(roto)
					mem.addCicloRoto(cicloActual, causa);
				else
					mem.addCicloReal(cicloActual);
				
				//Siguiente ciclo
				j++;
				
			}//FIN COMPROBACION DE CICLOS
    	}
    }
    
    /***
     * Detecta todos los ciclos existentes en el grafo
     * @param inicial
     * @param actual
     * @param visitados
     * @param resultados
     * @param variablesVisitadas
     * @param tipos
     */
    private static void detectaTodosCiclos(Variable inicial, Variable actual,
    		Vector<PasoEnCamino> visitados, Vector<Vector<PasoEnCamino>> resultados, Vector variablesVisitadas,
    		HashMap<String,String> tipos){
    	
    	// Depth-first search from head variables to tail variables. visitados is the current path
    	// of (variable, interpretation) steps. Each step is pushed before descending and popped
    	// after, so the path has the same length on return as on entry.
    	Vector interpretacionesEsCabeza = actual.getCabezaDeInterpretaciones();
    	
    	//Para cada una de las interpretaciones de esta variable
    	for(int j =0 ; j < interpretacionesEsCabeza.size(); j++){
    		Interpretacion interpretacionActual = (Interpretacion)interpretacionesEsCabeza.elementAt(j);
    	
    		//Para cada una de las variables del camino que genera esta interpretacion
        	Vector colaDeInterpretacion = interpretacionActual.getColaInterpretacion();
        	for(int k=0; k < colaDeInterpretacion.size(); k++){
            	Variable variableCola = (Variable)colaDeInterpretacion.elementAt(k);
        		
            	//Solo visito las variables que no tengo copiadas
            	if(!variablesVisitadas.contains(variableCola.getNombre())){
    				//Marcamos esta interpretacion como activa
    				visitados.add(new PasoEnCamino(actual, interpretacionActual) );
    				
    				//miramos si vamos a repetir algun paso del recorrido
    				boolean pasosRepetidos = pasosRepetidos(visitados);
    				
    				// pasosRepetidos only compares the new step with the earlier ones, so the same
    				// variable and interpretation pair never appears twice on a path and the
    				// recursion ends. The path is never empty here, and all its steps have an
    				// interpretation, because stop steps are removed before the next step is
    				// pushed.
    				if(!pasosRepetidos){
    					//la proxima variable es la inicial?
    					if(variableCola.getNombre().equals(inicial.getNombre())){
    						//No seguimos con el ciclo
    						PasoEnCamino parada = new PasoEnCamino(variableCola, null);
    						// A cycle ends with a stop step that holds the initial variable and a
    						// null interpretation. The path is copied because visitados keeps
    						// changing afterwards. Example: A heads f with tail B, and B heads g
    						// with tail A. Starting from A gives [(A,f), (B,g), (A,null)].
    						visitados.add(parada);
    						
    						//Metemos el ciclo so far en los resultados
    						resultados.add(new Vector(visitados));
    						
    						//Quitamos la parada del camino
    						visitados.remove(visitados.size()-1);
    					}
    					//no es la inicial. Seguimos buscando ciclos
    					else{
    						//Busca ciclos a partir de esta variable
    						OperadorCiclos.detectaTodosCiclos(inicial, variableCola, visitados, resultados, variablesVisitadas, tipos);
    					}//FIN COMPROBACION VARIABLE INICIAL?
    				}//FIN COMPROBACION DE REPETICIONES
    				
    				//Quitamos el paso actual para poder seguir buscando ciclos
    				visitados.remove(visitados.size()-1);
            	}//FIN COMPROBACION VARIABLES SIN VISITAR
        	}//FIN PARA CADA VARIABLE DE LA COLA
    		
    	}//FIN PARA CADA UNA DE LAS INTERPRETACIONES    	
    }
    
	/***
	 * Detecta los ciclos de cada uno de los modelos evaluables minimales
	 * @param vectorMEMs
	 */
	public static Vector detectarCiclos(Vector vectorMEMs, HashMap<String,String> tipos){
		Vector resultados = new Vector();
		
		for(int i=0; i < vectorMEMs.size(); i++){
			//Obtengo el MEM
			ModeloEvaluableMinimal mem = (ModeloEvaluableMinimal)vectorMEMs.elementAt(i);
			
			//Variables auxiliares
			Vector visitados = new Vector();
			Vector<String> variablesVisitadas = new Vector<String>();
	
			System.out.println("Detectando ciclos");
			
			int primerCicloDelMEM = resultados.size();
			//Para cada variable del MEM
			Vector<Variable> variables = mem.getVariables();
			// Observable variables are never start points and are not added to variablesVisitadas,
			// so other searches can still pass through them.
			for(int j=0; j < variables.size(); j++){
				Variable variable = variables.elementAt(j);
				
				//No es observable. Sino no tiene sentido seguir buscando ciclos aqui
				if(!variable.isObservable()){
					//Marcamos todas como no visitadas
					visitados.clear();
					
					//Detectar los ciclos
					OperadorCiclos.detectaCiclo(variable, variable, visitados, resultados, variablesVisitadas, tipos);
					
					//Esta ya no la visito mas
					variablesVisitadas.add(variable.getNombre());
				}
				else
					System.out.println("La variable "+variable.getNombre()+" es observable, no seguimos detectando ciclos a partir de la misma");
			}
			
			//Put the cycles that we found in this MEM
			mem.setCiclosReales(new Vector(resultados.subList(primerCicloDelMEM, resultados.size())));
		}
		
		return resultados;
	}
	
	/***
	 * Detecta los ciclos que parten de la variable inicial, sin seguir las interpretaciones integrales.
	 * @param inicial Variable inicial de este ciclo
	 * @param actual Punto actual del camino
	 * @param visitados Conjunto de pasos visitados en el camino. El recorrido tiene en cuenta funciones
	 * @param resultados Ciclos so far
	 * @param variablesVisitadas Variables visitadas. El recorrido no tiene en cuenta funciones
	 * @param tipos Tipos de cada una de las interpretaciones
	 */
	private static void detectaCiclo(Variable inicial, Variable actual, Vector<PasoEnCamino> visitados, Vector<Vector<PasoEnCamino>> resultados, Vector variablesVisitadas,
			HashMap<String,String> tipos){
		
		// Same search as detectaTodosCiclos, except that paths stop at integral interpretations
		// and a cycle only closes on a non-observable start variable.
		Vector interpretacionesEsCabeza = actual.getCabezaDeInterpretaciones();
		
		//Para cada una de las interpretaciones para las que esta variable es cabeza
		for(int j =0 ; j < interpretacionesEsCabeza.size(); j++){
			Interpretacion interpretacionActual = (Interpretacion)interpretacionesEsCabeza.elementAt(j);
		
			//Posible interpretacion integral. No seguimos el ciclo por ella
			String tipo = tipos.get(interpretacionActual.getNombreInterpretacion());
			// Interpretations typed INTEGRAL, in any case, are not followed, so no cycle found
			// here passes through them.
			if(tipo != null && tipo.toUpperCase().equals("INTEGRAL"))
				System.out.println("Ciclo roto en la interpretacion: "+interpretacionActual.getNombreInterpretacion()+" por ser de tipo Integral");
			//No es una interpretacion integral. Seguimos buscando los ciclos por ahi
			else{
				//Para cada una de las variables del camino que genera esta interpretacion
				Vector colaDeInterpretacion = interpretacionActual.getColaInterpretacion();
				for(int k=0; k < colaDeInterpretacion.size(); k++){
					Variable variableCola = (Variable)colaDeInterpretacion.elementAt(k);
					
					//Solo visito las variables que no tengo copiadas
					if(!variablesVisitadas.contains(variableCola.getNombre())){
						//Metemos este paso en la lista de visitados
						visitados.add(new PasoEnCamino(actual, interpretacionActual) );
						
						//miramos si vamos a repetir algun paso del recorrido
						boolean pasosRepetidos = pasosRepetidos(visitados);
						
						if(!pasosRepetidos){
							//la proxima variable es la inicial?
							if(variableCola.getNombre().equals(inicial.getNombre()) && !variableCola.isObservable()){
								//No seguimos con el ciclo
								PasoEnCamino parada = new PasoEnCamino(variableCola, null);
								visitados.add(parada);
								
								//Metemos el ciclo so far en los resultados
								resultados.add(new Vector(visitados));
								
								//Quitamos la parada del camino
								visitados.remove(visitados.size()-1);
							}
							//no es la inicial. Seguimos buscando ciclos
							else{
								//Busca ciclos a partir de esta variable
								OperadorCiclos.detectaCiclo(inicial, variableCola, visitados, resultados, variablesVisitadas, tipos);
							}//FIN COMPROBACION VARIABLE INICIAL?
						}//FIN COMPROBACION DE REPETICIONES
						
						//Quitamos el paso actual para poder seguir buscando ciclos
						visitados.remove(visitados.size()-1);
					}//FIN COMPROBACION VARIABLES SIN COPIA
				}//FIN PARA CADA UNA DE LAS VARIABLE DE LA COLA
			}//FIN COMPROBACION DE SI ES O NO INTEGRAL
		}//FIN PARA CADA UNA DE LAS INTERPRETACIONES
	}//FIN METODO DETECTA_CICLO
	
	/***
	 * Comprueba si estamos repitiendo algun paso que ya se habia realizado anteriormente
	 * @param visitados
	 * @return TRUE sii se repite algún paso en el camino
	 */
	private static boolean pasosRepetidos(Vector visitados){
		//El ultimo paso que hemos marcado
		PasoEnCamino ultimoPaso = (PasoEnCamino)visitados.elementAt(visitados.size()-1);
		
		//Pasos anteriores que ya hayamos marcado
		for(int i=0; i < visitados.size()-1; i++){
			//Obtenemos el paso
			PasoEnCamino p = (PasoEnCamino)visitados.elementAt(i);
			
			//Es el mismo q el actual?
			if(p.getInterpretacion().getNombreInterpretacion().equals(ultimoPaso.getInterpretacion().getNombreInterpretacion()) && p.getVariableEnCamino().getNombre().equals(ultimoPaso.getVariableEnCamino().getNombre()))
				//Paso repetido
				return true;
		}
		
		//No hemos encontrado pasos repetidos
		return false;
	}
	
	/**** 
	 * Resuelve los MEMs dados. 
	 * Si alguno de los MEMs contiene varios ciclos, los resuelve uno a uno empezando por el primero
	 * @param vectorMEMs El vector de MEMs
	 * @param tipos HashMap con los tipos <Nombre> - <Tipo> de cada una de las interpretaciones
	 * @return Devuelve un vector con los MEMs ya resueltos
	 */
	public static Vector<ModeloEvaluableMinimal> resolver(Vector<ModeloEvaluableMinimal> vectorMEMs, HashMap<String,String> tipos){
		Vector<ModeloEvaluableMinimal> resueltos = new Vector<ModeloEvaluableMinimal>();
		
		//Para cada uno de los MEMs
		for(int i=0; i<vectorMEMs.size(); i++){
			//Obtenemos el MEM actual
			ModeloEvaluableMinimal mem = vectorMEMs.elementAt(i);
			
			//Existen ciclos en este MEM
			Vector ciclos = mem.getCiclosReales();
			// Cycles are resolved one at a time. The first one is folded, then cycles are detected
			// again on the new MEM, until none remain. A MEM whose list is null or empty is left
			// out of the returned vector.
			if(ciclos !=null && ciclos.size()>0){
				//Seleccionamos el primer ciclo y lo operamos
				Vector ciclo = (Vector)ciclos.elementAt(0);
				
				//Resolvemos este primer ciclo
				ModeloEvaluableMinimal solucion = resolverMEM(mem, ciclo);
				
				//Existen mas ciclos en este MEM
				while(masCiclos(solucion, tipos)){
					//Obtenemos los ciclos del MEM
					ciclos = solucion.getCiclosReales();
					
					//Seleccionamos el primer ciclo y resolvemos
					ciclo = (Vector)ciclos.elementAt(0);
					
					//Resolvemos el nuevo ciclo
					solucion = resolverMEM(solucion, ciclo);
				}
				
				//El MEM ya esta resuelto. Se lo metemos a los resultados
				resueltos.add(solucion);
			}
			//Este MEM es ya valido (no tiene ciclos reales)
			else{
				System.out.println("NO SE HAN ENCONTRADO CICLOS PARA EL MEM");
			}
		}
		
		return resueltos;
	}
	
	/*** 
	 * Comprueba si un modelo tiene o no ciclos reales
	 * @param mem El MEM
	 * @param tipos HashMap con los tipos de las expresiones <Nombre> - <Tipo>
	 * @return TRUE sii el MEM tiene ciclos reales
	 */
	private static boolean masCiclos(ModeloEvaluableMinimal mem, HashMap<String,String> tipos){
		//El vector que contiene mi MEM
		Vector<ModeloEvaluableMinimal> mems = new Vector<ModeloEvaluableMinimal>();
		// detectarCiclos takes a vector and stores the cycles it finds on the MEM. This is how
		// resolver reads them afterwards with getCiclosReales, so this check must run before that
		// read.
		mems.add(mem);
		
		//Intento detectar los ciclos reales de mi MEM
		detectarCiclos(mems, tipos);
		
		//Ya se han detectado ciclos
		ModeloEvaluableMinimal memResuelto = mems.elementAt(0);
		// Only real cycles count here, because detectarCiclos never stores broken ones.
		if(memResuelto.getCiclosReales().size()>0)
			return true;
		
		//Este MEM no tiene ciclos reales
		else 
			return false;
	}

	
	
	/**
	 * Aplica el algoritmo de ciclos a un ficheroMEM y devuelve
	 * un ficheroMEM con el ciclo resuelto.
	 */
	private static ModeloEvaluableMinimal resolverMEM(ModeloEvaluableMinimal memOrigen, Vector ciclo) {

	//Las nuevas superrestricción y nueva interpretación
	Superrestriccion nuevaSuperrestriccion = new Superrestriccion();
	// Interpretations outside the cycle that survive go here. The cycle's own interpretations are
	// folded into a single superrestriction.
	Vector<Interpretacion> nuevasInterpretaciones = new Vector<Interpretacion>();
	
	//Las interpretaciones del memOrigen
	Vector interpretaciones = memOrigen.getInterpretaciones();
	
	/*(*) Las variables de entrada y salida de la interpretación del MEM
	original que no pertenecen al ciclo serán,
	respectivamente, la cola y cabeza
	de la superrestricción del nuevo MEM obtenido*/
	
	/*Para cada uno de los nodos que estan en nuestro ciclo
	 *metemos aquellos cabeza de interpretacines q no sean parte del ciclo
	 */
	for(int iterador = 0; iterador < ciclo.size() ; iterador ++){
		//El paso en el que estamos
		PasoEnCamino paso = (PasoEnCamino)ciclo.elementAt(iterador);
		
		//Esta variable del paso es la cabeza de esta interpretacion no pertenece a este ciclo
		Variable n = paso.getVariableEnCamino();
		// The superrestriction head is built from each cycle variable that is a tail of an
		// interpretation outside the cycle. A variable is added once per such interpretation, so
		// duplicates can occur.
		for(int j=0; j < interpretaciones.size(); j++){
			Interpretacion i = (Interpretacion)interpretaciones.elementAt(j);
			
			//Cuya cola es igual a esta variable
			Vector colaInterpretacion = i.getColaInterpretacion();
			for(int k=0; k < colaInterpretacion.size(); k++){
				Variable c = (Variable)colaInterpretacion.elementAt(k);
				if(n.getNombre().equals(c.getNombre()) && !perteneceACiclo(ciclo, i) ){
					//Lo metemos entonces en la cabeza de mi nueva superrestricion
					nuevaSuperrestriccion.addCabeza(c);
				}
			}
		}//FIN DE COMPROBACION DE INTERPRETACIONES DEL MODELO
	}
	
	//Comprobamos si el ciclo contenía la variable observable o no
	if(perteneceACiclo(ciclo, memOrigen.getNodoDiscrepancia()))
		nuevaSuperrestriccion.addCabeza(memOrigen.getVariable(memOrigen.getNodoDiscrepancia()));
	
	
	
	/*(*) ahora metemos las colas de las interpretaciones del modelo original
	 * que pertenecen a nuestro ciclo en la nueva superrestriccion.
	 * metemos el resto de las interpretaciones en un vector de interpretaciones nuevas
	 */
	for(int it = 0; it < interpretaciones.size(); it++){
		// Every tail variable of a cycle interpretation joins the superrestriction tail, and the
		// interpretation name is added once per tail variable.
		Interpretacion i = (Interpretacion)interpretaciones.elementAt(it);
		
		//Pertenece esta interpretacion al ciclo?
		if(perteneceACiclo(ciclo, i)){
			Vector variablesCola = i.getColaInterpretacion();
			
			//Metemos todos los elementos de su cola en la superrestriccion
			for(int j=0; j < variablesCola.size(); j++){
				nuevaSuperrestriccion.addCola( (Variable)variablesCola.elementAt(j) );
				nuevaSuperrestriccion.addNombre( i.getNombreInterpretacion() );
			}
		}
		//Metemos esta interpretacion en su nuevo sitio no tiene nada q ver con el ciclo
		else{
			nuevasInterpretaciones.add(i);
		}

	}//FIN COMPROBACION DE INTERPRETACIONES
	
	
	/*(*) Ademas si una cabeza de una nueva interpretación, calculada en el
		paso anterior, coincided con una variable cola, 
		trasladarla también a la cola de la superrestricción.
	*/
	for(int n = 0; n < nuevaSuperrestriccion.getCabeza().size(); n++){
		// A head variable that is also the head of a kept interpretation is added to the
		// superrestriction tail as well.
		Variable nodo = (Variable)nuevaSuperrestriccion.getCabeza().elementAt(n);
		
		//Para cada una de las nuevas interpretaciones q tenemos
		for(int it = 0; it < nuevasInterpretaciones.size(); it++){
			Interpretacion i = nuevasInterpretaciones.elementAt(it);
			
			//es la cabeza de esta interpretacion exactamente la variable q estamos mirando?
			if(nodo.getNombre().equals(i.getCabezaIntepretacion().getNombre())){
				nuevaSuperrestriccion.addCola(nodo);
				nuevaSuperrestriccion.addNombre( i.getNombreInterpretacion() );
			}
		}
	}
	
	
	/*(*)Si todas las variables cola de una nueva interpretación coincidian
	con variables cabeza la calcular en los pasos anteriores, 
	entonces eliminamos de las nuevas interpretaciones.
	*/
	// A kept interpretation is dropped when its head is in the superrestriction tail but not in
	// its head, and all its tail variables already belong to the superrestriction.
	for(int it = 0; it < nuevasInterpretaciones.size(); it++){
		Interpretacion i = nuevasInterpretaciones.elementAt(it);
		
		//Es la cabeza de esta interpretacion parte de la cola de la superrestriccion?
		if(perteneceALista(i.getCabezaIntepretacion(), nuevaSuperrestriccion.getCola()) && !perteneceALista(i.getCabezaIntepretacion(), nuevaSuperrestriccion.getCabeza())){
			boolean introducir = true;
			
			//Para cada una de las variables de su cola
			Vector colaDeInterpretacion = i.getColaInterpretacion();
			for(int it2 = 0; it2< colaDeInterpretacion.size(); it2++){
				Variable n = (Variable)colaDeInterpretacion.elementAt(it2);
				
				//Alguna de estas variables no pertenece ni a la cola ni a la cabeza de la nueva superrestriccion. No lo borro de ahí
				if( !perteneceALista(n, nuevaSuperrestriccion.getCola()) && !perteneceALista(n, nuevaSuperrestriccion.getCabeza())){
					introducir = false;
				}
			}//FIN DE COMPROBACION DE VARIABLES
			
			//Todas las variables de la cola pertenecen a la superrestriccion. Interpretacion puede salir
			if(introducir){
				//Borramos de las nuevas interpretaciones
				for(int it3 = 0; it3< nuevasInterpretaciones.size(); it3++){
					if( nuevasInterpretaciones.elementAt(it3).getNombreInterpretacion().equals( i.getNombreInterpretacion() ) )
						nuevasInterpretaciones.remove(it3);
				}
				it--;
			}
		}
	}//FIN DE COMPROBACION PARA LAS INTERPRETACIONES
	
	
	/**
	 * (*) Ahora hay que construir el nuevo modelo
	 */
	ModeloEvaluableMinimal nuevoMod = new ModeloEvaluableMinimal();
	nuevoMod.setNombre(memOrigen.getNombre());
	
	
	
	//(**)Anadimos las nuevas interpretaciones al modelo
	for(int i=0; i < nuevasInterpretaciones.size(); i++){
		//La nueva interpretacion a copiar
		Interpretacion interpretacionNuevoMEM = nuevasInterpretaciones.elementAt(i);
		
		//Copiamos su cabeza
		Variable variableCabeza = interpretacionNuevoMEM.getCabezaIntepretacion();
		// All variables are created first because the linking pass below looks them up by name in
		// nuevoMod, and every head and tail must already exist.
		nuevoMod.addVariable(variableCabeza.getNombre(), variableCabeza.clonar(), false);
		
		//Copiamos su cola
		Vector<Variable> variablesCola = interpretacionNuevoMEM.getColaInterpretacion();
		for(int j=0; j < variablesCola.size(); j++){
			Variable v = variablesCola.elementAt(j);
			nuevoMod.addVariable(v.getNombre(), v.clonar(), false);
		}
	}
	
	
	//(**) Anadimos las nuevas interpretaciones con sus referencias
	for(int i=0; i < nuevasInterpretaciones.size(); i++){
		//La nueva interpretacion a copiar
		Interpretacion interpretacionNuevoMEM = nuevasInterpretaciones.elementAt(i);
		//La que metere en mi nuevo MEM
		Interpretacion interpretacionAInsertar = new Interpretacion();
		interpretacionAInsertar.setNombreInterpretacion( interpretacionNuevoMEM.getNombreInterpretacion() );
		
		//Cabezas de la interpretacion que vamos a copiar
		Variable variableCabeza = interpretacionNuevoMEM.getCabezaIntepretacion();
		//la que se guardara en la interpretacion del nuevo MEM
		Variable variableCabezaNuevoMEM = nuevoMod.getVariable(variableCabeza.getNombre());
		// Links are made to the variables held by nuevoMod, found by name, not to those of
		// memOrigen.
		variableCabezaNuevoMEM.addInterpretacionEsCabeza(interpretacionAInsertar);
		interpretacionAInsertar.setCabezaIntepretacion(variableCabezaNuevoMEM);
		
		
		//Copiamos sus colas
		Vector<Variable> variablesCola = interpretacionNuevoMEM.getColaInterpretacion();
		Vector<Variable> variablesColaNuevaInterpretacion = new Vector<Variable>();
		
		for(int j=0; j < variablesCola.size(); j++){
			//La variable que copiaremos
			Variable v = variablesCola.elementAt(j);
			//la variable que ya esta en nuestro modelo
			Variable vNuevoMod = nuevoMod.getVariable(v.getNombre());
			//le metemos por fin la interpretacion
			vNuevoMod.addColaDeInterpretacion(interpretacionAInsertar);
			
			variablesColaNuevaInterpretacion.add(vNuevoMod);
		}
		interpretacionAInsertar.setColaInterpretacion(variablesColaNuevaInterpretacion);
		
		
		//(**)La añades en el MEM
		nuevoMod.addInterpretacion(interpretacionAInsertar);
	}
	
	
	//(**)Metemos las variables y restricciones en las que influyan
	Vector<Variable> variablesColaSR = nuevaSuperrestriccion.getCola();
	
	//Para cada una de las variables, copiamos en el nuevo MEM
	for(int j=0; j < variablesColaSR.size(); j++){
		Variable v = variablesColaSR.elementAt(j);
		
		//(**)Metemos esta hoja
		nuevoMod.addVariable(v.getNombre(), v.clonar(), false);
	}
	
	
	//(**)Calculamos la cabeza de la superrestriccion en funcion del numero de variables
	Vector<Variable> variablesCabezaSR = nuevaSuperrestriccion.getCabeza();
	//cabeza fruto de la union de todas las variables de salida de la superrestriccion
	String nombreVariableCabeza = ""; 
	// Head variable names are joined with "+" and the trailing "+" is then removed. Heads X and Y
	// give "X+Y"; no heads give an empty name.
	for(int j=0; j < variablesCabezaSR.size(); j++){
		Variable v = variablesCabezaSR.elementAt(j);
		nombreVariableCabeza += v.getNombre()+"+";
		//Metemos la variable en el nuevo MEM
		nuevoMod.addVariable(v.getNombre(), v.clonar(), false);
	}
	//Quitamos el ultimo + caracter
	if(nombreVariableCabeza.length()>0)
		nombreVariableCabeza = nombreVariableCabeza.substring(0,nombreVariableCabeza.length()-1);
	
	
	//Generamos la nueva interpretacion
	Interpretacion nuevaInterpretacion = new Interpretacion();
	nuevaInterpretacion.setNombreInterpretacion( nuevaSuperrestriccion.getNombre() );

	//Variables de la cola de la superrestriccion
	Vector<Variable> variablesCola = nuevaSuperrestriccion.getCola();
	Vector<Variable> variablesColaNuevaInterpretacion = new Vector<Variable>();
	
	for(int j=0; j < variablesCola.size(); j++){
		//La variable que copiaremos
		Variable v = variablesCola.elementAt(j);
		//la variable que ya esta en nuestro modelo
		Variable vNuevoMod = nuevoMod.getVariable(v.getNombre());
		//le metemos por fin la interpretacion
		vNuevoMod.addColaDeInterpretacion(nuevaInterpretacion);
		
		variablesColaNuevaInterpretacion.add(vNuevoMod);
	}
	nuevaInterpretacion.setColaInterpretacion(variablesColaNuevaInterpretacion);
	
	for(int j=0; j < variablesCabezaSR.size(); j++){
		Variable v = nuevoMod.getVariable( variablesCabezaSR.elementAt(j).getNombre() );
		// Every head variable in the new MEM is renamed to the joined name and gets the new
		// interpretation. Because the head is set on each pass, the last one remains its head.
		v.setNombre(nombreVariableCabeza);
		v.addInterpretacionEsCabeza(nuevaInterpretacion);
		nuevaInterpretacion.setCabezaIntepretacion(v);
	}
	
	//la añades
	nuevoMod.addInterpretacion(nuevaInterpretacion);
	
	//Devolvemos el nuevo modelo
	return nuevoMod;
	
	}//FIN RESOLVER MEM
	
	/***
	 * Determina si una interpretación participa o no en el ciclo 
	 * @param ciclo Vector de PasoEnCamino con los pasos del ciclo
	 * @param interpretacion La interpretacion a comprobar si participa o no en el ciclo
	 * @return TRUE sii participa en el ciclo
	 */
	private static boolean perteneceACiclo (Vector ciclo, Interpretacion interpretacion){
		//Vamos paso por paso comprobando si alguno coincide con nuestra interpretación
		for(int i=0; i< ciclo.size(); i++){
			// Stop steps have a null interpretation and are skipped.
			PasoEnCamino paso = (PasoEnCamino)ciclo.elementAt(i);
			
			//Pertenece esta interpretacion del paso al ciclo (no se trata de la variable de parada)
			if(paso.getInterpretacion()!=null && paso.getInterpretacion().getNombreInterpretacion().equals( interpretacion.getNombreInterpretacion() ) )
				return true;
		}
		
		//No pertenece al ciclo
		return false;
	}
	
	/***
	 * Comprueba si una variable o interpretacion pertenecen al ciclo
	 * @param ciclo Vector de PasoEnCamino con los pasos del ciclo
	 * @param nombre El nombre de la variable o interpretacion a comprobar si participa o no en el ciclo
	 * @return TRUE sii participa en el ciclo
	 */
	private static boolean perteneceACiclo (Vector ciclo, String nombre){
		//Vamos paso por paso comprobando si alguno coincide con nuestra interpretación
		for(int i=0; i< ciclo.size(); i++){
			// Matches either an interpretation name or a variable name, so a variable that shares
			// a name with an interpretation also counts.
			PasoEnCamino paso = (PasoEnCamino)ciclo.elementAt(i);
			
			//Pertenece esta interpretacion del paso al ciclo
			if(paso.getInterpretacion()!=null && paso.getInterpretacion().getNombreInterpretacion().equals(nombre) )
				return true;
			
			//Pertenece esta variable del paso al ciclo
			if(paso.getVariableEnCamino().getNombre().equals(nombre))
				return true;
		}
		
		//No pertenece al ciclo
		return false;
	}
	
	
	/**
	 * Comprueba, para una variable y una lista, si esta variable pertenece a la lista.
	 * El sistema se basa en los nombres de las variables
	 * @param variable
	 * @param lista
	 * @return TRUE sii alguna variable de la lista tiene el mismo nombre
	 */
	private static boolean perteneceALista(Variable variable, Vector lista){
		
		for(int i=0; i < lista.size(); i++){
			Variable varLista = (Variable)lista.elementAt(i);
			
			// Compared by name, not by object. An empty list gives false.
			if(variable.getNombre().equals(varLista.getNombre()))
				return true;
		}
		
		return false;
	}
}//FIN CLASE
