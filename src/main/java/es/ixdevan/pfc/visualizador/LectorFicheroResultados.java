/*
 * Turns a results XML file into a Vector of ModeloEvaluableMinimal objects for the viewer, and
 * adds each new condition id it meets to the caller's condiciones vector. cargarResultado is the
 * entry point. When the root element is RESULTADOS, it first builds global lists of variables and
 * interpretations, then assembles one model per used MEM by resolving the names that MEM lists.
 * Any other root is handed to cargarResultadoAntiguo, which builds models directly from
 * interpretation nodes nested under each MEM. Parse and format errors are caught and logged (and
 * shown in a dialog for the new format), and the models built so far are returned.
 */
package es.ixdevan.pfc.visualizador;

import com.sun.xml.parser.Resolver;
import com.sun.xml.tree.XmlDocument;

import es.ixdevan.pfc.modelo.Interpretacion;
import es.ixdevan.pfc.modelo.ModeloEvaluableMinimal;
import es.ixdevan.pfc.modelo.PasoEnCamino;
import es.ixdevan.pfc.modelo.Variable;

import java.awt.Panel;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Clase que carga un fichero de resultados y crea los objetos Java
 * correspondientes para el visualizador.
 * 
 */
public class LectorFicheroResultados {

    /**
     * Carga un fichero de resultados XML.
     */
    public Vector cargarResultadoAntiguo(String nombreFichero, Vector condiciones) {
        // Models are appended here as they are completed, so when an exception aborts the parse
        // the method still returns the ones built before it.
        Vector<ModeloEvaluableMinimal> conjuntoModelos = new Vector<ModeloEvaluableMinimal>();

        try {
            File ent = new File(nombreFichero);

            // Variables observadas en la base de datos:
            // Para agregar al estado del programa mas tarde.
            Vector variablesObservadas = new Vector();

            // The path is turned into a URL and the whole file is parsed into an in-memory DOM
            // tree before any element is read.
            InputSource entrada = Resolver.createInputSource(ent.toURL(), false);
            XmlDocument documento = XmlDocument.createXmlDocument(entrada, false);

            // getElementsByTagName searches the whole tree, so CADENA elements at any depth are
            // visited, in document order.
            NodeList cadenas = documento.getElementsByTagName("CADENA");
            for (int i = 0; i < cadenas.getLength(); i++) {
                boolean esModeloDibujable = false;

                NamedNodeMap atributos = cadenas.item(i).getAttributes();
                // getNamedItem returns null when si_PC is absent, so such a CADENA throws a
                // NullPointerException that ends the whole load through the catch at the bottom.
                if (atributos.getNamedItem("si_PC").getNodeValue().equals("no")) {
                    continue; // Este nodo no es un modelo estable de ningun
                    // tipo.
                }

                // Los nodos "MEM" existen si es un modelo estable (ya sea
                // estable de base o estable propio de un PC-programa).
                NodeList mems = cadenas.item(i).getChildNodes();

                // Only direct children named MEM are processed; whitespace text nodes between
                // elements are also children and fail the name test.
                for (int j = 0; j < mems.getLength(); j++) {
                    // Cleared for each MEM child and set once an interpretacion node has been read
                    // into a model, it decides whether that model is kept.
                    esModeloDibujable = false;
                    if (mems.item(j).getNodeName().equals("MEM")) {
                        NodeList solucionesMEM = mems.item(j).getChildNodes();
                        // Without this flag each direct interpretacion child would rebuild the
                        // same model from the whole list, adding one copy per child; later ones
                        // fall to the else branch instead.
                        boolean interpretacionesDelMEMLeidas = false;
                        for (int k = 0; k < solucionesMEM.getLength(); k++) {
                            // Si el nodo es una solucion, buscar todas las
                            // interpretaciones de la solucion
                            NodeList interpretaciones = null;
                            // A solucion child holds its interpretations as children. The first
                            // direct interpretacion child makes the whole MEM child list the source,
                            // so one model is built from all the direct interpretacion children.
                            if (solucionesMEM.item(k).getNodeName().equals("solucion")) {
                                interpretaciones = solucionesMEM.item(k).getChildNodes();
                            }
                            // Si el nodo es una interpretacion del modelo,
                            // recuperar los datos de la interpretacion.
                            else if (solucionesMEM.item(k).getNodeName().equals("interpretacion")
                                    && !interpretacionesDelMEMLeidas) {
                                interpretaciones = solucionesMEM;
                                interpretacionesDelMEMLeidas = true;
                            } else {
                                continue;
                            }

                            // A fresh model per source, so variables are shared only among the
                            // interpretations of this one model.
                            ModeloEvaluableMinimal mem = new ModeloEvaluableMinimal();

                            for (int m = 0; m < interpretaciones.getLength(); m++) {

                                // Only children named interpretacion are converted; anything else
                                // in the source, such as whitespace text, is passed over.
                                if (interpretaciones.item(m).getNodeName().equals("interpretacion")) {
                                    // The Interpretacion object is created first so that the
                                    // cabeza and cola variables read below can be linked to it in
                                    // both directions.
                                    Interpretacion interpretacionActual = TraductorEstructurasInternas
                                            .convierteAInterpretacion(interpretaciones.item(m));

                                    NamedNodeMap atributosInterpretacion = interpretaciones.item(m).getAttributes();

                                    // Nombre
                                    String nombre = atributosInterpretacion.getNamedItem("nombre").getNodeValue();
                                    System.out.println("Interpretacion: " + nombre);

                                    // Children named cabeza and cola become the head and body
                                    // variables; other children are ignored by the test below.
                                    NodeList cabezaYcola = interpretaciones.item(m).getChildNodes();
                                    for (int l = 0; l < cabezaYcola.getLength(); l++) {
                                        String cabezaOcola = cabezaYcola.item(l).getNodeName();

                                        Variable var = null;

                                        if (cabezaOcola.equals("cabeza")
                                                || cabezaOcola.equals("cola")) {
                                            // A cabeza or cola node without a nombre attribute, or
                                            // any failure looking it up, is reported and only that
                                            // node is skipped, so the rest of the interpretation
                                            // still loads.
                                            try{
	                                            nombre = cabezaYcola.item(l).getAttributes()
	                                            .getNamedItem("nombre").getNodeValue();
	                                            // Comprobar si la variable
	                                            // ya ha aparecido antes en
	                                            // otro nodo.
	                                            var = mem.getVariable(nombre);
                                            }catch (Exception e){
                                            	System.err.println("No se ha encontrado el nombre para una variable de la interpretacion "+interpretacionActual.getNombreInterpretacion());
                                            	continue;
                                            }
                                            // Looking the name up in this model makes a variable
                                            // that appears in several interpretations one shared
                                            // object, e.g. p as cola of r1 and cabeza of r2 gets
                                            // both links on the same Variable; only a first
                                            // sighting is converted from XML.
                                            if (var == null) {
                                                // Crear una nueva variable
                                                var = TraductorEstructurasInternas
                                                        .convierteAVariable(cabezaYcola.item(l));

                                                // Observed variables are collected in first-seen
                                                // order, each once per model, since repeats were
                                                // caught by the lookup above.
                                                if (var.isObservada()) {
                                                    variablesObservadas.add(var);
                                                }

                                            }

                                            // Le anado la interpretacion actual
                                            // a la cola
                                            if (cabezaOcola.equals("cola")) {
                                                // The link is kept on both sides: the variable
                                                // records the interpretation whose body holds it,
                                                // and the interpretation records the variable in its
                                                // cola.
                                                var
                                                        .addColaDeInterpretacion(interpretacionActual);
                                                interpretacionActual.insertaVariableCola(var);

                                            }// Le anado la interpretacion actual
                                            // a la cabeza
                                            else if (cabezaOcola.equals("cabeza")) {
                                                // Same two-sided link for the head: the variable
                                                // lists the interpretations it heads and the
                                                // interpretation stores it as its cabeza.
                                                var
                                                        .addInterpretacionEsCabeza(interpretacionActual);
                                                interpretacionActual.setCabezaIntepretacion(var);
                                            }

                                            NamedNodeMap atributosNodo = cabezaYcola.item(l).getAttributes();
                                            // The optional condicion attribute feeds the caller's
                                            // vector of condition names; contains keeps it free of
                                            // duplicates across all interpretations and models,
                                            // e.g. c1 on three nodes is added once.
                                            Node nodoCondicion = atributosNodo.getNamedItem("condicion");
                                            String condicion = "";
                                            if (nodoCondicion != null) {
                                                condicion = nodoCondicion.getNodeValue();
                                                if (!condiciones.contains(condicion)) {
                                                    condiciones.add(condicion);
                                                }
                                            }

                                            // Runs for every cabeza and cola, including variables
                                            // already in the model; this loader passes true as the
                                            // last argument, while cargarResultado passes false.
                                            if (var != null) {
                                                mem.addVariable(var.getNombre(), var,true);

                                            }
                                        }

                                    }// for l (cabeza y cola)

                                    // The interpretation joins the model only after all its head
                                    // and body nodes have been linked.
                                    mem.addInterpretacion(interpretacionActual);

                                    esModeloDibujable = true;
                                } // If

                            }// for m(interpretaciones)
                            // Si se ha creado una interpretacion nueva, anadirla
                            // al vector de modelos
                            if (esModeloDibujable) {
                                // The model joins the result once at least one interpretacion has
                                // been read under this MEM child.
                                conjuntoModelos.add(mem);
                            }

                        } // for k(soluciones)
                    }

                } // for j (MEMs)

            }

        } catch (SAXParseException e) {
            // SAXParseException must come before SAXException because it is a subclass, and the
            // reverse order would not compile; here failures are only logged, with no dialog as in
            // cargarResultado.
            System.err.println("Documento XML incorrecto");
            e.printStackTrace();
        } catch (MalformedURLException e) {
            System.err.println("Fichero inexistente");
            e.printStackTrace();
        } catch (IOException e) {
            System.err.println("No se ha podido leer el fichero");
            e.printStackTrace();
        } catch (SAXException e) {
            System.err.println("Error en el parseo");
            e.printStackTrace();
        } catch (NullPointerException e) {
            // Required attributes such as si_PC or nombre that are missing reach this catch
            // through getNamedItem returning null.
            System.err.println("XML Mal formado");
            e.printStackTrace();
        }

        return conjuntoModelos;
    }

    /**
     * Carga un fichero de resultados XML.
     */
    public Vector cargarResultado(String nombreFichero, Vector condiciones) {
        // Filled as each used MEM is finished, so a failure part way through still returns the
        // earlier models.
        Vector<ModeloEvaluableMinimal> conjuntoModelos = new Vector<ModeloEvaluableMinimal>();

        // Global lists built from the whole document: interpretations are later found here by
        // name, and the variables are handed to each interpretation's conversion.
        Vector<Interpretacion> conjuntoInterpretaciones = new Vector<Interpretacion>();
        Vector<Variable> conjuntoVariables = new Vector<Variable>();

        try {
            File ent = new File(nombreFichero);

            // Variables observadas en la base de datos:
            // Para agregar al estado del programa mas tarde.
            Vector variablesObservadas = new Vector();

            InputSource entrada = Resolver.createInputSource(ent.toURL(), false);
            XmlDocument documento = XmlDocument.createXmlDocument(entrada, false);

            // The root element's name picks the format; any root other than RESULTADOS is re-read
            // from scratch by the old loader, which opens the file again.
            String tipo = documento.getDocumentElement().getLocalName();
            if (!tipo.equals("RESULTADOS")) {
                // Tratar el caso como una version antigua del manejo de
                // ficheros
                // de resultados.
                return cargarResultadoAntiguo(nombreFichero, condiciones);
            }

            // Cargo las variables del modelo completo.
            NodeList vars = documento.getElementsByTagName("variable");
            // Variables are read first because convierteAInterpretacionNueva receives this list,
            // so every variable element exists before any interpretation is built.
            for (int i = 0; i < vars.getLength(); i++) {
                Variable v = TraductorEstructurasInternas.convierteAVariable(vars.item(i));
                conjuntoVariables.add(v);
            }

            // Cargo las interpretaciones del modelo completo
            NodeList ints = documento.getElementsByTagName("interpretacion");
            // Every interpretacion element at any depth is converted, in document order, and
            // becomes resolvable by name for the MEM and solucion attributes below.
            for (int i = 0; i < ints.getLength(); i++) {
                Interpretacion inter = TraductorEstructurasInternas.convierteAInterpretacionNueva(ints
                        .item(i), conjuntoVariables);

                // Anado la interpretacion al conjunto global.
                conjuntoInterpretaciones.add(inter);
            }

            // Cargo las restricciones (condiciones) del modelo completo
            NodeList ress = documento.getElementsByTagName("restricciones");
            // Each restricciones element adds its id to the caller's condition names once; a
            // missing id attribute throws a NullPointerException and ends the load.
            for (int i = 0; i < ress.getLength(); i++) {
                NamedNodeMap restriccion = ress.item(i).getAttributes();
                String idRes = restriccion.getNamedItem("id").getNodeValue();

                if (!condiciones.contains(idRes)) {
                    condiciones.add(idRes);
                }
            }

            NodeList cadenas = documento.getElementsByTagName("CADENA");
            for (int i = 0; i < cadenas.getLength(); i++) {

                NamedNodeMap atributos = cadenas.item(i).getAttributes();
                // As in the old format, a CADENA without si_PC aborts the load through the
                // NullPointerException catch.
                if (atributos.getNamedItem("si_PC").getNodeValue().equals("no")) {
                    continue; // Este nodo no es un modelo estable de ningun
                    // tipo.
                }

                // Los nodos "MEM" existen si es un modelo estable (ya sea
                // estable de base o estable propio de un PC-programa).
                NodeList mems = cadenas.item(i).getChildNodes();

                for (int j = 0; j < mems.getLength(); j++) {
                    if (mems.item(j).getNodeName().equals("MEM")) {

                        // Si el estado es no util, no importa.
                        NamedNodeMap atributosMEM = mems.item(j).getAttributes();

                        // Only usado values other than no pass; the NullPointerException from a
                        // missing attribute is swallowed here instead of aborting the load.
                        try {
                            if (atributosMEM.getNamedItem("usado").getNodeValue().equals("no")) {
                                continue;
                            }
                        } catch (Exception e) {
                            // Sin atributo "usado" el MEM tampoco se dibuja
                            continue;
                        }
                            // interpretaciones and id are required on a used MEM: if either is
                            // missing, the NullPointerException reaches the outer catch and stops
                            // reading the rest of the file.
                            String interpretaciones = atributosMEM.getNamedItem("interpretaciones").getNodeValue();
                            ModeloEvaluableMinimal memNuevo = new ModeloEvaluableMinimal();

                            String nombre = atributosMEM.getNamedItem("id").getNodeValue();
                            memNuevo.setNombre(nombre);

                            // The attribute is a space-separated list of names, e.g. "r1 r3"; each
                            // token is matched against the global list, and a name with no match
                            // is silently left out.
                            StringTokenizer cadenaInter = new StringTokenizer(interpretaciones, " ");
                            while (cadenaInter.hasMoreTokens()) {
                                String interpretacionActual = cadenaInter.nextToken();

                                for (int k = 0; k < conjuntoInterpretaciones.size(); k++) {
                                    Interpretacion interactual = conjuntoInterpretaciones.elementAt(k);
                                    if (interactual.getNombreInterpretacion().equals(interpretacionActual)) {
                                        memNuevo.addInterpretacion(interactual);

                                        // Anado la cola de la interpretacion al
                                        // modelo
                                        Vector<Variable> variables = interactual.getColaInterpretacion();
                                        // The cola variables and the cabeza of each listed
                                        // interpretation become model variables, so the model's
                                        // variables are the union over its interpretations; a
                                        // variable shared by r1 and r3 is offered twice under the
                                        // same name.
                                        for (int l = 0; l < variables.size(); l++) {
                                            memNuevo.addVariable(variables.elementAt(l).getNombre(), variables.elementAt(l),false);
                                        }

                                        // Anado la cabeza de la interpretacion al
                                        // modelo
                                        Variable variablecabeza = interactual
                                                .getCabezaIntepretacion();
                                        memNuevo.addVariable(variablecabeza.getNombre(),
                                                variablecabeza,false);

                                        // Stops at the first interpretation with that name, so
                                        // duplicate names in the file resolve to the earliest one.
                                        break;
                                    }
                                } // for k

                            }

                            // Recorro los hijos, para encontrar los ciclos y soluciones
                            NodeList listaHijosMEM = mems.item(j).getChildNodes();
                            // Cycles and solutions are read after the interpretation list, because
                            // cycle tokens are resolved through memNuevo.getVariable and
                            // getInterpretacion, which only see what was added above.
                            for (int k = 0; k < listaHijosMEM.getLength(); k++) {

                                Node nodo = listaHijosMEM.item(k);
                                String nombreHijoMEM = nodo.getNodeName();

                                if (nombreHijoMEM.equals("ciclo")) {

                                    Node nodoTexto = nodo.getFirstChild();

                                    String ciclo = nodoTexto.getNodeValue();

                                    if (ciclo != null) {

                                        // The text alternates variable and interpretation names
                                        // separated by commas, e.g. "a,r1,b,r2" gives steps (a,r1)
                                        // and (b,r2); with an odd count such as "a,r1,b" the last
                                        // step passes null to getInterpretacion, and spaces are
                                        // not trimmed, so "a, r1" looks up " r1".
                                        StringTokenizer cadenaCiclo = new StringTokenizer(ciclo, ",");
                                        Vector<PasoEnCamino> vCiclo = new Vector<PasoEnCamino>();

                                        NamedNodeMap atributosCiclo = nodo.getAttributes();

                                        while (cadenaCiclo.hasMoreTokens()) {
                                            String varCiclo = cadenaCiclo.nextToken();
                                            String interCiclo = null;
                                            if (cadenaCiclo.hasMoreTokens()) {
                                                interCiclo = cadenaCiclo.nextToken();
                                            }

                                            vCiclo.add(new PasoEnCamino(memNuevo.getVariable(varCiclo),
                                                    memNuevo.getInterpretacion(interCiclo)));
                                        }

                                        // roto equal to NO in any case, e.g. no, makes a real
                                        // cycle, any other value a broken one with an empty second
                                        // argument, and a missing roto attribute drops only this
                                        // cycle with a message.
                                        try {
                                            if (atributosCiclo.getNamedItem("roto").getNodeValue().toUpperCase()
                                                    .equals("NO")) {
                                                memNuevo.addCicloReal(vCiclo);
                                            } else {
                                                memNuevo.addCicloRoto(vCiclo, "");
                                            }
                                        } catch (NullPointerException e) {
                                            System.err
                                                    .println("No se ha encontrado la propiedad 'roto' en uno de los ciclos");
                                        }

                                    }
                                } else if (nombreHijoMEM.equals("solucion")) {
                                    // Solution names are resolved against the global list rather
                                    // than the model, so a name absent from the MEM's own list can
                                    // still enter the solution.
                                    Vector<Interpretacion> solucion = new Vector<Interpretacion>();
                                    NamedNodeMap atributosSolucion = nodo.getAttributes();
                                    String interpretacionesSol = atributosSolucion.getNamedItem("interpretaciones")
                                            .getNodeValue();
                                    StringTokenizer cadenaSol = new StringTokenizer(interpretacionesSol, " ");

                                    while (cadenaSol.hasMoreTokens()) {
                                        String interpretacionActual = cadenaSol.nextToken();

                                        // Buscar la interpretacion actual
                                        for (int m = 0; m < conjuntoInterpretaciones.size(); m++) {
                                            Interpretacion interactual = conjuntoInterpretaciones.elementAt(m);
                                            if (interactual.getNombreInterpretacion().equals(interpretacionActual)) {
                                                solucion.add(interactual);
                                                break;
                                            }
                                        }
                                    }

                                    memNuevo.setSolucion(solucion);
                                }

                            } // for k

                            // Every used MEM yields a model here, even when none of its listed
                            // names matched an interpretation.
                            conjuntoModelos.add(memNuevo);
                        } // If MEM

                    } // for j (MEMs)

            } // for i (NODOS CADENA)

        } catch (SAXParseException e) {
            // Each failure is logged and also reported through muestraError, which waits until the
            // dialog is closed before the partial result is returned.
            System.err.println("Documento XML incorrecto");
            e.printStackTrace();
            muestraError("Documento XML incorrecto");
        } catch (MalformedURLException e) {
            System.err.println("Fichero inexistente");
            e.printStackTrace();
            muestraError("Fichero inexistente");
        } catch (IOException e) {
            System.err.println("No se ha podido leer el fichero");
            e.printStackTrace();
            muestraError("No se ha podido leer el fichero");
        } catch (SAXException e) {
            System.err.println("Error en el parseo");
            e.printStackTrace();
            muestraError("Error en el parseo");
        } catch (NullPointerException e) {
            System.err.println("XML Mal formado");
            e.printStackTrace();
            muestraError("XML Mal formado");
        } catch (Throwable e) {
            // Placed last so the specific handlers above keep their own messages; it also takes
            // errors such as ClassCastException or OutOfMemoryError.
            System.err.println("XML Mal formado");
            e.printStackTrace();
            muestraError("Error generico en el parseo del fichero de resultados: "+e.getMessage());
		}    
		
        return conjuntoModelos;
    }

    /**
     * Shows a modal error dialog whose parent is a new Panel with no window ancestor, so
     * JOptionPane falls back to its default frame.
     */
    void muestraError(String error){
        JOptionPane.showMessageDialog(new Panel(), error, "Error",
                                      JOptionPane.ERROR_MESSAGE);
    }

}
