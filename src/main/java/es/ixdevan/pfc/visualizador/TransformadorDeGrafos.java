package es.ixdevan.pfc.visualizador;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.impl.SparseGraph;
import edu.uci.ics.jung.graph.impl.SparseVertex;
import edu.uci.ics.jung.graph.impl.UndirectedSparseEdge;
import edu.uci.ics.jung.io.PajekNetReader;
import edu.uci.ics.jung.utils.UserData;
import edu.uci.ics.jung.visualization.SettableVertexLocationFunction;

import es.ixdevan.pfc.modelo.Condicion;
import es.ixdevan.pfc.modelo.Nodo;
import es.ixdevan.pfc.modelo.Restriccion;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class TransformadorDeGrafos {
	public static Graph dibujaGrafo(HashMap nodos, SettableVertexLocationFunction svlf) {
		System.out.println("Dibujando grafo");
		Graph g = new SparseGraph();
		g.removeAllEdges();
		g.removeAllVertices();
		
		Vector nodosAEliminar = new Vector();
		HashMap<String, Vector<String>> nodosCiclo = new HashMap<String,Vector<String>>();

		//Primero se calculan los nodos observables y luego se eliminan las lineas de ciclos
		TransformadorDeGrafos.calculaObservables(nodos);
		// Observability has to be set first. detectarCiclos starts no search from an observable
		// node, and detectaCiclo never closes a cycle on one.
		Vector ciclosDetectados = TransformadorDeGrafos.detectarCiclos(nodos, nodosAEliminar);
		
		for (int ii = 0; ii < ciclosDetectados.size(); ii++){
			Vector ciclo = (Vector)ciclosDetectados.elementAt(ii);
			System.out.println("Ciclo "+ii+":");
			for (int jj = 0; jj < ciclo.size(); jj++){
				String nombreNodo = (String)ciclo.elementAt(jj);
				System.out.print(nombreNodo+" ");
				nodosCiclo.put(nombreNodo, ciclo);
				Nodo nodoCiclo = (Nodo) nodos.get(nombreNodo);
				nodoCiclo.setCiclo(true);
			}
		}
		
		//Se recorren los nodos que deben ser eliminados por provocar ciclos
		for (int iii = 0; iii < nodosAEliminar.size(); iii++){
			Nodo nodoAEliminar = (Nodo)nodosAEliminar.elementAt(iii);
			Nodo nodoPadre = nodoAEliminar.getPadre();
			String nombreNodoAEliminar = nodoAEliminar.getNombreUnico();
			// Removing the cycle-closing children from the map and from their parents leaves a
			// tree, so the coordinate and arc passes below do not loop.
			nodos.remove(nombreNodoAEliminar);
			nodoPadre.eliminaHijo(nodoAEliminar);
		}
		
		//Ahora recorremos todos los nodos obteniendo un valor inicial de coordenadas X e Y para cada uno de ellos
		Set claves = nodos.keySet();
		Iterator itClaves2 = claves.iterator();
		// The result is discarded. The call on each root is made for the state getCoordenadaX sets
		// up, after the reset and before any vertex reads its coordinates.
		Nodo.restartCoordenadas();
		while (itClaves2.hasNext()) {
			Nodo nodo = (Nodo) nodos.get(itClaves2.next());
			if (nodo.getPadre()==null){
				nodo.getCoordenadaX();
			}
		}
		
		Iterator itClaves = claves.iterator();

		while (itClaves.hasNext()) {
			Nodo nodo = (Nodo) nodos.get(itClaves.next());

			SparseVertex v = new SparseVertex();
			v.addUserDatum(PajekNetReader.LABEL, nodo.getNombreUnico(), UserData.SHARED);			

			g.addVertex(v);
			System.out.println(nodo.toString());
			Point2D p = new Point2D.Double(nodo.getCoordenadaX(),
					nodo.getCoordenadaY());
			svlf.setLocation(v, p);

			ArrayList<Condicion> condiciones = nodo.getCondiciones();
			StringBuffer sb = new StringBuffer();

			// Each condition becomes a bracketed AND of restriction ids. "F" is negated and "X" is
			// skipped, and conditions are joined with " OR ". a=T, b=F, c=X gives "(a & !b)".
			for (int i = 0; i < condiciones.size(); i++) {
				Condicion c = condiciones.get(i);

				ArrayList<Restriccion> ress = c.getRestricciones();
				sb.append("(");
				for (int j = 0; j < ress.size(); j++) {
					String valor = ress.get(j).getValor();
					if (!valor.equals(Constantes.VALOR_INDIFERENTE)) {
						if (sb.charAt(sb.length() - 1) != '(') {
							sb.append(" & ");
						}
						if (valor.equals(Constantes.VALOR_FALSO)) {
							sb.append("!");
						}
						sb.append(ress.get(j).getId());
					}
				}
				sb.append(")");

				if (i < (condiciones.size() - 1)) {
					sb.append(" OR ");
				}
			}
			// A single condition whose restrictions are all "X" yields an empty label instead of
			// "()".
			if (sb.toString().equals("()")) {
				sb.setLength(0);
			}

			v.addUserDatum(Constantes.PROP_CONDICIONES, condiciones, UserData.SHARED);
			v.addUserDatum(Constantes.PROP_ETIQUETA_CONDICIONES, sb.toString(),
					UserData.SHARED);

			// Every real vertex needs a Ciclo value: the arc pass unboxes it for both ends of each
			// edge.
			if (nodo.isCiclo()) {
				v.addUserDatum(Constantes.PROP_CICLO, Boolean.TRUE, UserData.SHARED);
			} else {
				v.addUserDatum(Constantes.PROP_CICLO, Boolean.FALSE, UserData.SHARED);
			}

			nodo.setVertice(v);
		
		}

		// Por cada uno de los vertices se crean otros virtuales que los unan
		// con sus hijos
		Iterator itClavesArcos = claves.iterator();

		// Runs only after every node has a vertex, because each child's vertex is read here.
		while (itClavesArcos.hasNext()) {
			Nodo nodoPadre = (Nodo) nodos.get(itClavesArcos.next());
			SparseVertex verticePadre = (SparseVertex) nodoPadre.getVertice();

			Vector<String> interp = nodoPadre.getInterpretacionesEsCabeza();

			if (interp.size() > 0) {
				verticePadre.setUserDatum(Constantes.PROP_INTERPRETACION_1, interp.get(0),
						UserData.SHARED);
			}

			if (interp.size() > 1) {
				verticePadre.setUserDatum(Constantes.PROP_INTERPRETACION_2, interp.get(1),
						UserData.SHARED);
			}

			Vector hijos = nodoPadre.getHijos();

			SparseVertex ultimoVerticeHermano = null;
			String ultimoHermanoAnalizado = "";

			for (int i = 0; i < hijos.size(); i++) {
				Nodo nodoHijo = (Nodo) hijos.elementAt(i);
				SparseVertex verticeHijo = (SparseVertex) nodoHijo.getVertice();
				double coordenadaXnodoFicticio;
				double coordenadaYnodoFicticio;

				// Nuevo vertice ficticio
				SparseVertex v = new SparseVertex();
				// The middle-dot marks the vertex as Virtual in rellenarPropiedadesGrafo.
				v
						.addUserDatum(
								PajekNetReader.LABEL,
								Constantes.CARACTER_VERTICES_VIRTUALES
										+ nodoPadre.getNombreUnico() + nodoHijo.getNombreUnico() + Constantes.CARACTER_VERTICES_VIRTUALES,
								UserData.SHARED);
				
				// The midpoint vertex is a cycle vertex only when both parent and child are.
				boolean esCicloPadre = (Boolean)verticePadre.getUserDatum(Constantes.PROP_CICLO);
				boolean esCicloHijo = (Boolean)verticeHijo.getUserDatum(Constantes.PROP_CICLO);

				if (esCicloPadre && esCicloHijo){
					v.addUserDatum(Constantes.PROP_CICLO, Boolean.TRUE, UserData.SHARED);
				} else {
					v.addUserDatum(Constantes.PROP_CICLO, Boolean.FALSE, UserData.SHARED);
				}

				g.addVertex(v);

				// A virtual vertex sits halfway along the edge. Parent (100,0) and child (200,100)
				// give (150,50).
				coordenadaXnodoFicticio = nodoPadre.getCoordenadaX()
						+ (nodoHijo.getCoordenadaX() - nodoPadre
								.getCoordenadaX()) / 2.0;
				coordenadaYnodoFicticio = nodoPadre.getCoordenadaY()
						+ (nodoHijo.getCoordenadaY() - nodoPadre
								.getCoordenadaY()) / 2.0;

				Point2D p = new Point2D.Double(coordenadaXnodoFicticio,
						coordenadaYnodoFicticio);
				svlf.setLocation(v, p);

				// Arco padre-ficticio
				UndirectedSparseEdge e = new UndirectedSparseEdge(verticePadre,
						v);
				g.addEdge(e);

				// Arco ficticio-Hijo
				g.addEdge(new UndirectedSparseEdge(v, verticeHijo));

				// Si tiene hermanos anteriores se unen los vertices ficticios
				// entre si
				if (ultimoVerticeHermano != null) {
					Vector nodosHermanos = nodoHijo.getHermanos();

					for (int j = 0; j < nodosHermanos.size(); j++) {
						Nodo hermano = (Nodo) nodosHermanos.elementAt(j);
						// The previous virtual vertex is linked to this one only if the previous
						// child is listed among this child's siblings.
						if (hermano.getNombreUnico().equals(
								ultimoHermanoAnalizado)) {
							UndirectedSparseEdge e1 = new UndirectedSparseEdge(
									ultimoVerticeHermano, v);
							g.addEdge(e1);
						}
					}
				}
				ultimoHermanoAnalizado = nodoHijo.getNombreUnico();
				ultimoVerticeHermano = v;
			}
		}

		// Se dibujan los nodos y arcos virtuales para conservar la estructura
		// de los ciclos

		for (int i = 0; i < ciclosDetectados.size(); i++) {
			Vector ciclo = (Vector) ciclosDetectados.elementAt(i);

			if (ciclo != null && ciclo.size() >= 1) {
				// The back arc joins the next-to-last entry of the cycle path to its last entry,
				// which is the child that closed the cycle.
				Nodo nodoInicial = (Nodo) nodos.get(ciclo
						.elementAt(ciclo.size() - 2));
				Nodo nodoFinal = (Nodo) nodos.get(ciclo
						.elementAt(ciclo.size() - 1));

				double coordenadaXnodoFicticio = nodoInicial
						.getCoordenadaX();
				double coordenadaYnodoFicticio = nodoInicial
						.getCoordenadaY();
				
				SparseVertex nuevoNodoFicticio = (SparseVertex) nodoInicial.getVertice();
				
				// A start node without children gets a stub vertex 50 units below it to carry the
				// back arc. Otherwise the arc starts at the node's own vertex.
				if (nodoInicial.getHijos().size() < 1){
					// Nuevo vertice ficticio
					nuevoNodoFicticio = new SparseVertex();
					nuevoNodoFicticio
							.addUserDatum(
									PajekNetReader.LABEL,
									Constantes.CARACTER_VERTICES_CICLOS
											+ nodoInicial.getNombreUnico() + nodoFinal.getNombreUnico() + Constantes.CARACTER_VERTICES_CICLOS,
									UserData.SHARED);
					nuevoNodoFicticio.addUserDatum(Constantes.PROP_CICLO, Boolean.TRUE,
							UserData.SHARED);
					g.addVertex(nuevoNodoFicticio);

					coordenadaXnodoFicticio = nodoInicial
							.getCoordenadaX();
					coordenadaYnodoFicticio = nodoInicial
							.getCoordenadaY() + 50;
					
					Point2D p = new Point2D.Double(
							coordenadaXnodoFicticio,
							coordenadaYnodoFicticio);
					svlf.setLocation(nuevoNodoFicticio, p);
					
					g.addEdge(new UndirectedSparseEdge(nodoInicial
							.getVertice(), nuevoNodoFicticio));
					
				}
				
				SparseVertex nuevoNodoFicticio2 = new SparseVertex();
				nuevoNodoFicticio2
						.addUserDatum(
								PajekNetReader.LABEL,
								Constantes.CARACTER_VERTICES_CICLOS
										+ nodoInicial.getNombreUnico() + nodoFinal.getNombreUnico() + "2" + Constantes.CARACTER_VERTICES_CICLOS,
								UserData.SHARED);
				nuevoNodoFicticio2.addUserDatum(Constantes.PROP_CICLO, Boolean.TRUE,
						UserData.SHARED);
				g.addVertex(nuevoNodoFicticio2);

				 // Se pone una coordenada inicial
				double coordenadaXnodoFicticio2 = Nodo.getMaxX() + 75*(i + 1);
				double coordenadaYnodoFicticio2 = coordenadaYnodoFicticio;
				Point2D p2 = new Point2D.Double(coordenadaXnodoFicticio2, coordenadaYnodoFicticio2);
				svlf.setLocation(nuevoNodoFicticio2, p2);

				g.addEdge(new UndirectedSparseEdge(nuevoNodoFicticio,
						nuevoNodoFicticio2));
				
				
				SparseVertex nuevoNodoFicticio3 = new SparseVertex();
				nuevoNodoFicticio3
						.addUserDatum(
								PajekNetReader.LABEL,
								Constantes.CARACTER_VERTICES_CICLOS
										+ nodoInicial.getNombreUnico() + nodoFinal.getNombreUnico() + "3" + Constantes.CARACTER_VERTICES_CICLOS,
								UserData.SHARED);
				nuevoNodoFicticio3.addUserDatum(Constantes.PROP_CICLO, Boolean.TRUE,
						UserData.SHARED);

				g.addVertex(nuevoNodoFicticio3);

				// Se pone una coordenada inicial
				double coordenadaXnodoFicticio3 = coordenadaXnodoFicticio2;
				double coordenadaYnodoFicticio3 = nodoFinal
						.getCoordenadaY();
				Point2D p3 = new Point2D.Double(coordenadaXnodoFicticio3,
						coordenadaYnodoFicticio3);
				svlf.setLocation(nuevoNodoFicticio3, p3);

				if (i == 0) { // solo en el primer ciclo se unen los dos vertices ficticios
					UndirectedSparseEdge e = new UndirectedSparseEdge(
							nuevoNodoFicticio2, nuevoNodoFicticio3);
					g.addEdge(e);
				}

				g.addEdge(new UndirectedSparseEdge(nuevoNodoFicticio3,
						nodoFinal.getVertice()));
			}
		}

		rellenarPropiedadesGrafo(g);

		return g;

	}

	/**
	 * Calcula que nodos son observables
	 * Comprueba que si se alcanzan todos los nodos terminales se tiene una
	 * prueba: un camino de observables desde ese nodo hasta los terminales visitados desde el cual es alcanzable
	 */
	private static void calculaObservables(HashMap nodos) {
		Set claves = nodos.keySet();
		Iterator itClaves = claves.iterator();

		System.out.println("Calculando Observables");
		
		while (itClaves.hasNext()) {	//Se recorren todos los nodos
			// Nodes marked here make later esObservable calls return true at once.
			Nodo nodo = (Nodo) nodos.get(itClaves.next());
			boolean observable = esObservable(nodo);
			nodo.setObservada(observable);
		}
	}

	/**
	 * Calcula si un nodo es observable o no
	 * @param nodo
	 * @return true si es observable
	 */
	private static boolean esObservable(Nodo nodo) {
		if (nodo.isObservada()){
			return true;
		}
		
		Vector hijos = nodo.getHijos();
		
		if (hijos.size() == 0){
			return false;
		}

		boolean esObservable = true;
		
		for (int i = 0; i < hijos.size(); i++){
			// && short-circuits, so once a child is not observable the remaining children are not
			// visited. A leaf is observable only if already marked.
			esObservable = esObservable && esObservable((Nodo)hijos.elementAt(i));
		}
	
		return esObservable;
		
	}

	/**
	 * Detecta ciclos en la estructura de arbol
	 * 
	 */
	private static Vector detectarCiclos(HashMap nodos, Vector nodosAEliminar) {
		Set claves = nodos.keySet();
		Iterator itClaves = claves.iterator();
		Vector visitados = new Vector();
		Vector resultados = new Vector();
		
		System.out.println("Detectando ciclos");
		
		//Se buscan los ciclos desde cada nodo
		while (itClaves.hasNext()) {
			Nodo nodo = (Nodo) nodos.get(itClaves.next());
			// Every unobserved node that does not break cycles starts its own search. A cycle
			// A→B→A is therefore reported once from A and once from B.
			if (!nodo.isObservada() && !nodo.isRompeCiclo()){
				detectaCiclo(nodo, nodo, visitados, resultados, nodosAEliminar);
			} else {
				System.out
						.println("El nodo "
								+ nodo.getNombre()
								+ " es observable, no seguimos detectando ciclos en esa linea");
			}
		}

		return resultados;
	}

	/**
	 * Detecta ciclos desde un nodo de inicio
	 * 
	 * @param inicial
	 *            Nodo inicial
	 * @param actual
	 *            Nodo actual que se está procesando
	 * @param visitados
	 *            Nodos que ya han sido visitados en la línea
	 * @param resultados
	 *            Ciclos detectados
	 * @param nodosAEliminar
	 *            Nodos terminales que se debe eliminar del arbol
	 */
	private static void detectaCiclo(Nodo inicial, Nodo actual,
			Vector visitados, Vector resultados, Vector nodosAEliminar) {
		
		visitados.add(actual.getNombreUnico());
		Vector hijos = actual.getHijos();

		for (int i = 0; i < hijos.size(); i++) {
			Nodo hijo = (Nodo) hijos.elementAt(i);

			//Un ciclo se produce si el nodo inicial coincide con algún hijo y ese hijo no es observable. Si es observable no se seguirán detectando ciclos.
			if (inicial.getNombre().equals(hijo.getNombre())
					&& !hijo.isObservada() && !hijo.isRompeCiclo()) {
				// Nos encontramos con un CICLO
				Vector cicloDetectado = new Vector(visitados);
				cicloDetectado.add(hijo.getNombre());
				resultados.add(cicloDetectado);
				// Only the child's getNombre is compared with the start node, and the path holds
				// getNombreUnico values, so the closing entry may differ from the first entry. The
				// closing child is queued for removal and not recursed into.
				nodosAEliminar.add(hijo);
			} else {
				detectaCiclo(inicial, hijo, visitados, resultados,
						nodosAEliminar);
			}
		}
		// The shared path is restored on the way back, so the next start node begins with an empty
		// path.
		visitados.remove(actual.getNombreUnico());
	}



	public static void rellenarPropiedadesGrafo(Graph g) {
		Set set = g.getVertices();

		Iterator it = set.iterator();

		while (it.hasNext()) { // Se recorren todos los vértices del grafo
			Vertex v = (Vertex) it.next();
			String s = (String) v
					.getUserDatum(PajekNetReader.LABEL);
			// Set before the try, so a vertex without a label stays Activo. The exception from the
			// null label is caught, and Virtual is not set.
			v.setUserDatum(Constantes.PROP_ACTIVO, Boolean.TRUE, UserData.SHARED);

			try {

				System.out.println(v + " label " + s);
				if (s.contains(Constantes.CARACTER_VERTICES_VIRTUALES)) {
					v.setUserDatum(Constantes.PROP_VIRTUAL, Boolean.TRUE, UserData.SHARED);
					if (s.contains(Constantes.CARACTER_VERTICES_CICLOS)) {
						v.setUserDatum(Constantes.PROP_CICLO, Boolean.TRUE, UserData.SHARED);
					}
				}else {
					v.setUserDatum(Constantes.PROP_VIRTUAL, Boolean.FALSE, UserData.SHARED);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
}
