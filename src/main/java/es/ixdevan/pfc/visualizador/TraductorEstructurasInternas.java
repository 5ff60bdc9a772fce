package es.ixdevan.pfc.visualizador;

import es.ixdevan.pfc.modelo.Condicion;
import es.ixdevan.pfc.modelo.Interpretacion;
import es.ixdevan.pfc.modelo.ModeloEvaluableMinimal;
import es.ixdevan.pfc.modelo.Nodo;
import es.ixdevan.pfc.modelo.PasoEnCamino;
import es.ixdevan.pfc.modelo.Restriccion;
import es.ixdevan.pfc.modelo.Variable;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TraductorEstructurasInternas {
	
			
	
/**
 * A missing tipo or nombre attribute becomes an empty string.
 */
public static Variable convierteAVariable (Node nodo) {
	NamedNodeMap atributosNodo = nodo.getAttributes();
	boolean esObservada = getObservada(atributosNodo);
	
	Node nodoTipo = atributosNodo.getNamedItem("tipo");
	String tipo = "";
	if  (nodoTipo != null) {
		tipo = nodoTipo.getNodeValue();
	}
	
	Node nodoNombre = atributosNodo.getNamedItem("nombre");
	String nombre = "";
	if  (nodoNombre != null) {
		nombre = nodoNombre.getNodeValue();
	}
	Variable variable = new Variable(nombre, tipo, esObservada);
	return variable;
}

public static Interpretacion convierteAInterpretacion(Node nodoInterpretacion) {

	Interpretacion interpretacion = new Interpretacion(); //Lo vamos a devolver al final.
	// On a wrong tag this returns an empty Interpretacion, not null.
	if (! nodoInterpretacion.getNodeName().equals("interpretacion")) {
		System.out.println("No se trata de un nodo interpretacion");
		return (interpretacion);
	}
	
	//El nombre de la interpretación es un atributo del tag
	NamedNodeMap atributosInterpretacion = nodoInterpretacion.getAttributes();
	// The nombre attribute is required. getNamedItem returns null for a missing attribute, and
	// getNodeValue would then throw.
	String nombre = atributosInterpretacion.getNamedItem("nombre").getNodeValue();
	interpretacion.setNombreInterpretacion(nombre);
	
	return (interpretacion);
	
}


public static Interpretacion convierteAInterpretacionNueva(Node nodoInterpretacion, Vector<Variable> variables) {

	Interpretacion interpretacion = new Interpretacion(); //Lo vamos a devolver al final.
	if (! nodoInterpretacion.getNodeName().equals("interpretacion")) {
		System.out.println("No se trata de un nodo interpretacion");
		return (interpretacion);
	}
	
	//El nombre de la interpretación es un atributo del tag
	NamedNodeMap atributosInterpretacion = nodoInterpretacion.getAttributes();
	String nombre = atributosInterpretacion.getNamedItem("nombre").getNodeValue();
	interpretacion.setNombreInterpretacion(nombre);
	
	//de las variables le paso una lista completa
	//así puede ir recorriendo variable a variable, y en caso de coincidir la introduce en la interpretación como cabeza o cola, según corresponda
	String cabeza = atributosInterpretacion.getNamedItem("cabeza").getNodeValue();
	// Only the first variable with a matching name is linked. An unknown head name leaves the head
	// unset.
	for (int i = 0; i < variables.size(); i++) {
		if (variables.get(i).getNombre().equals(cabeza)) {
			interpretacion.setCabezaIntepretacion(variables.get(i));
			// Links are kept in both directions: the interpretation holds the variable, and the
			// variable holds the interpretation.
			variables.get(i).addInterpretacionEsCabeza(interpretacion); 
			break;
		}
	}
	
	String cola = atributosInterpretacion.getNamedItem("cola").getNodeValue();
	//en forma de lista...pero hay que dividir por espacios
	StringTokenizer colas = new StringTokenizer(cola, " ");
	while (colas.hasMoreTokens()) {
		String colaActual = colas.nextToken();
		for (int i = 0; i < variables.size(); i++) {
			if (variables.get(i).getNombre().equals(colaActual)) {
				interpretacion.insertaVariableCola(variables.get(i));
				variables.get(i).addColaDeInterpretacion(interpretacion); 
				break;
			}
		}
	}
	
	//crear condiciones a partir de los datos-----------------------------------------------------    
    NodeList condiciones = nodoInterpretacion.getChildNodes();
	for (int i=0; i < condiciones.getLength(); i++) {
		Node nodo = condiciones.item(i);
		if (nodo.getNodeName().equals("condicion")) {
			interpretacion.addCondicion(convierteACondicion(nodo));
		}
	}//	ahora las interpretaciones guardan las condiciones que tienen asociadas	
	
	return (interpretacion);
}

public static Condicion convierteACondicion (Node nodo) {

	Condicion c = new Condicion();  //Lo vamos a devolver al final
	if (!nodo.getNodeName().equals("condicion")) {
		System.out.println("No se trata de un nodo condicion");
		return (c);
	}
	
	//Tratamiento de las restricciones de una condición----------------------------------
	NodeList restricciones = nodo.getChildNodes();
	for (int i=0; i < restricciones.getLength(); i++) {

			Node nodoRestriccion = restricciones.item(i);

			// Only children named "restricciones" are read, each one needing an id and a valor
			// attribute.
			if (nodoRestriccion.getNodeName().equals("restricciones")) {
				try {
					NamedNodeMap atributosRestriccion = nodoRestriccion.getAttributes();
					String nombre = atributosRestriccion.getNamedItem("id").getNodeValue();

					String valor = atributosRestriccion.getNamedItem("valor").getNodeValue();
					c.addRestriccion(new Restriccion(nombre, valor));
	
				}
				catch (Exception e) {System.out.println("Nodo Restricciones mal formado"); }
			} //de if Restric
		
	} // de for Restricciones
	
	return c;
}//de condicion

public static Interpretacion convierteAInterpretacionConCabezaYCola(Node nodoInterpretacion) {

	Interpretacion interpretacion = new Interpretacion(); //Lo vamos a devolver al final.
	if (! nodoInterpretacion.getNodeName().equals("interpretacion")) {
		System.out.println("No se trata de un nodo interpretacion");
		return (interpretacion);
	}
	
	//El nombre de la interpretación es un atributo del tag
	NamedNodeMap atributosInterpretacion = nodoInterpretacion.getAttributes();
	String nombre = atributosInterpretacion.getNamedItem("nombre").getNodeValue();
	interpretacion.setNombreInterpretacion(nombre);
	
	NodeList cabezaYcola = nodoInterpretacion.getChildNodes();
	for (int l=0; l<cabezaYcola.getLength(); l++) {
		Node cabezaOCola = cabezaYcola.item(l);
		String nombreCabezaOcola = cabezaOCola.getNodeName();
		//conviene direrenciar aqui cabeza y cola
		if (nombreCabezaOcola.equals("cabeza")) {
			// Head and tail children are read by tag name, and children with other names are
			// ignored.
			interpretacion.setCabezaIntepretacion(convierteAVariable(cabezaOCola));
		}
		else if (nombreCabezaOcola.equals("cola")) { 
			interpretacion.insertaVariableCola(convierteAVariable(cabezaOCola));
		}	

	}//FOR de cabeza y cola
	return (interpretacion);

}

public static Vector convierteMEMaVectorNodos (Vector mems) {
	Vector vectorNodos = new Vector();
	
	//Convierte cada memo a formato de Nodos gráficos
	for (int i=0; i < mems.size(); i++) {
		ModeloEvaluableMinimal MEMActual = (ModeloEvaluableMinimal) mems.elementAt(i);
		//recorrer las interpretaciones del modelo, de principio a fin
		//si hay una interpretacion, ir desde la cabeza a la correspondiente cola
		Vector interpretaciones = MEMActual.getInterpretaciones();
		
		//comprobamos si hay ciclos reales y los marcamos
		//-------------
		Vector ciclos = MEMActual.getCiclosReales();
		// Maps a variable name to the index of a cycle that contains it. A variable in several
		// cycles keeps the index of the last one, because later j overwrites earlier entries.
		HashMap variablesEnCiclo= new HashMap();
		//conjunto de los ciclos que provoca el MEM
		for (int j=0; j<ciclos.size(); j++) {
			Vector ciclo = (Vector) ciclos.elementAt(j);
			for (int k=0; k<ciclo.size(); k++) {
				String variable = (((PasoEnCamino) ciclo.elementAt(k)).getVariableEnCamino().getNombre());
				//para cada variable almaceno el indice de su ciclo
				variablesEnCiclo.put(variable, new Integer(j));
			}//variables del ciclo actual
		}//ciclos del memo actual
		//-------
		HashMap nodos = new HashMap();
		//hashmap con nombre-nodo
		//se consulta después para ver si ya creado el nodo
		
		for (int j=0; j<interpretaciones.size(); j++) {
			Interpretacion interpretacionActual = (Interpretacion) interpretaciones.elementAt(j);
			//antes de nada, comprueba si es una interpretacion de tipo INTEGRAL o DERIV (en ambos casos se considera el ciclo como roto)
			String tipo = interpretacionActual.getTipoInterpretacion();
			boolean rompeCiclo = false;
			// The type is compared in upper case, so "integral" matches too, and any type
			// containing "DERIV" counts, such as "derivada".
			if (tipo.toUpperCase().equals("INTEGRAL") ||
					tipo.toUpperCase().contains("DERIV")) {
				rompeCiclo= true;
			}
			Variable variableCabeza = interpretacionActual.getCabezaIntepretacion ();
			//aqui debemos comprobar si ya hemos creado el nodo
		
			Nodo nodoCabeza = (Nodo) nodos.get(variableCabeza.getNombre());
			if (nodoCabeza == null) {
				nodoCabeza = convierteVariableANodo(variableCabeza); //mejor poner algún contador externo
				//comprobar si pertenece a un ciclo
				if (variablesEnCiclo.containsKey(variableCabeza.getNombre()) && !rompeCiclo) {
					nodoCabeza.setCiclo(true);
					nodoCabeza.setIdCiclo( ( (Integer) variablesEnCiclo.get(variableCabeza.getNombre())).intValue());
				}
				nodoCabeza.setRompeCiclo(rompeCiclo);
				
				nodos.put(variableCabeza.getNombre(), nodoCabeza);
			}
			//cada nodo cabeza guarda las condiciones de su interpretacion
			nodoCabeza.setCondiciones(interpretacionActual.getCondiciones());
			nodoCabeza.addInterpretacionesEsCabeza(interpretacionActual.getNombreInterpretacion());
			
			Vector variablesCola = interpretacionActual.getColaInterpretacion();
			Vector hijos = new Vector();
			for (int k=0; k<variablesCola.size(); k++) {
				//crea un objeto nuevo por cada una de estas o lo asigna si ya existia
				Variable variableCola = (Variable) variablesCola.elementAt(k);
				String nombreIndiceCola = variableCola.getNombre();
				// getNombreUnico always returns a key that is not yet in nodos, so every tail
				// occurrence gets its own new node. If "x" is taken the key becomes "x" plus one
				// suffix character; if that is taken too, "x" plus two.
				nombreIndiceCola = getNombreUnico(nombreIndiceCola, nodos);
				
				Nodo nodoCola = (Nodo) nodos.get(nombreIndiceCola);
				if (nodoCola == null) {
					nodoCola = new Nodo(nombreIndiceCola); //mejor poner algún contador externo
					nodoCola.setObservada(variableCola.isObservable()); //nueva información, habría que ponerla dentro?
					nodoCola.setPadre(nodoCabeza);
				}
				hijos.add(nodoCola);
				
				nombreIndiceCola= nodoCola.getNombreUnico();
				// Unlike the head, a tail is marked as in a cycle even when rompeCiclo is true.
				if (variablesEnCiclo.containsKey(variableCola.getNombre())) {
					nodoCola.setCiclo(true);
					nodoCola.setIdCiclo( ( (Integer) variablesEnCiclo.get(variableCola.getNombre())).intValue());
				}
				nodoCola.setRompeCiclo(rompeCiclo);
				
				nodos.put(nombreIndiceCola, nodoCola);
			}//for cada variable cola
			//cada hijo guarda como hermanos al resto de hijos de la misma cabeza
			for (int h=0; h<hijos.size(); h++) {
				Nodo cola = (Nodo) hijos.elementAt(h);
				Object[] hermanos = new Object[hijos.size()];
				Vector vhermanos = new Vector();
				hijos.copyInto(hermanos);
				// Siblings are every other child of the same head whose getNombre differs from
				// this child's.
				for (int mm=0; mm<hermanos.length; mm++) {
					Nodo hermano = (Nodo) hermanos[mm];
					if (!(hermano.getNombre().equals(cola.getNombre()))) {
						//si no es el mismo lo almaceno
						vhermanos.add(hermanos[mm]);
					}
				}
				//almaceno los nodos
				cola.setHermanos(vhermanos);
			}//establece las relaciones de hermandad
			nodoCabeza.addHijos(hijos);
		}//for de interpretaciones
		// One name-to-node map per MEM, in the same order as mems.
		vectorNodos.add(nodos);
	}//for cada memo
	return (vectorNodos);
}


public static Vector convierteSolucionAMEM (Vector mems) {
	
	// mems is modified in place and also returned. The loop re-reads size(), so solution models
	// appended here are visited in later iterations.
	for (int i=0; i<mems.size(); i++) {
		//recorre los MEMs buscando aquellos con solución completa
		ModeloEvaluableMinimal mem = (ModeloEvaluableMinimal) mems.elementAt(i);
		Vector sol = mem.getSolucion();
		if (sol!=null && sol.size()>0) {
			//si hay solución creamos un modelo evaluable nuevo, le hacemos copia de la solucion
			ModeloEvaluableMinimal memSol = new ModeloEvaluableMinimal();
			memSol.setInterpretaciones(sol);
			memSol.setNombre("Solucion "+mem.getNombre());
			memSol.setNodoDiscrepancia(mem.getNodoDiscrepancia());
			memSol.setValido(true);
			memSol.setCiclosReales(mem.getCiclosReales());
			for (int j=0; j<mem.getVariables().size();j++) {
				Variable var = mem.getVariables().elementAt(j);
				memSol.addVariable(var.getNombre(), var, true);
			}
			mems.add(memSol);
		}
		
	}
	return (mems);
}

/**
 * Loops until the name is absent from nodos, adding one suffix character per collision.
 */
private static String getNombreUnico(String nombreIndice, HashMap nodos) {
	//el nombre de los indices es realmente el nombre más caracteres raros (en clave secundaria)
	boolean existe = false;
	do {
		Nodo n = (Nodo) nodos.get(nombreIndice);
		if (n==null) {
			existe = false;
		}
		else {
			existe = true;
			nombreIndice += Constantes.CARACTER_VARIABLES_REPETIDAS;
		}		
	} while (existe);	

	return nombreIndice;
}

public static Nodo convierteVariableANodo (Variable variable) {
	Nodo nodo = new Nodo(variable.getNombre());
	nodo.setObservada(variable.isObservada());
	return (nodo);
	
}//de convierteVariableANodo

private static boolean getObservada (NamedNodeMap atributos) {
	Node nodoObservable = atributos.getNamedItem("observada");
	
	if (nodoObservable != null) {
		String esObservable = nodoObservable.getNodeValue();
		// Only the exact, case-sensitive value "si" gives true. Any other value, or a missing
		// attribute, gives false.
		if (esObservable.equals("si")) {
			//Lo queremos true
			return true;
		}
		//En otro caso devolvemos false
	}
	//Si no hay nodo devolvemos false
	return false;
}//de getObservada


}//de clase Traductor
