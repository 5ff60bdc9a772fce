/*
 * Exercises the main viewer window through its real AWT and Swing components. Each test builds a
 * VentanaPrincipal, either pointed at the example results file or fed in-memory models. It opens
 * the window, then finds the combo box, the checkboxes and the JUNG viewer by walking the frame's
 * component tree. Assertions read the drawn vertices through their user data (label, "Virtual",
 * "Activo"), so they check what the window shows rather than internal fields. The opened frame is
 * kept in a field so the @After method can dispose it even when an assertion fails.
 */
package es.ixdevan.pfc.graficos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.visualization.VisualizationViewer;

import es.ixdevan.pfc.modelo.Condicion;
import es.ixdevan.pfc.modelo.Interpretacion;
import es.ixdevan.pfc.modelo.ModeloEvaluableMinimal;
import es.ixdevan.pfc.modelo.Restriccion;
import es.ixdevan.pfc.modelo.Variable;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

public class VentanaPrincipalTest {

    /**
     * Frame opened by the current test. It is only set inside abre, so it stays null if a test
     * fails before the window opens.
     */
    private JFrame ventana;

    @After
    public void cierra() {
        // Guard for tests that fail before abre assigns the frame.
        if (ventana != null) {
            ventana.dispose();
        }
    }

    /** Abre la ventana como lo hace el programa y devuelve el marco "Visor" creado. */
    private JFrame abre(VentanaPrincipal vp) {
        // Set before init, which is the call that opens the window.
        vp.setExitOnClose(false);
        vp.init();
        // Assumes the window init just opened is the last entry returned by getFrames; if another
        // frame is picked, the title assertion below fails the test instead of letting it work on
        // the wrong window.
        Frame[] marcos = Frame.getFrames();
        ventana = (JFrame) marcos[marcos.length - 1];
        assertEquals("Visor", ventana.getTitle());
        return ventana;
    }

    /** Abre la ventana sobre el ejemplo del README en formato RESULTADOS. */
    private JFrame abreEjemplo() {
        VentanaPrincipal vp = new VentanaPrincipal();
        vp.setFicheroACargar("ejemplos/resultados.xml");
        return abre(vp);
    }

    /**
     * Depth-first walk that collects matching components in visit order. A match that is also a
     * Container is both added and searched, so nested matches are found. Visit order matters
     * because callers use get(0) and compare ordered label lists.
     */
    private static <T> List<T> busca(Container c, Class<T> tipo, List<T> encontrados) {
        for (Component hijo : c.getComponents()) {
            if (tipo.isInstance(hijo)) {
                encontrados.add(tipo.cast(hijo));
            }
            if (hijo instanceof Container) {
                busca((Container) hijo, tipo, encontrados);
            }
        }
        return encontrados;
    }

    private static <T> List<T> busca(JFrame marco, Class<T> tipo) {
        // The search starts at the content pane, so only components placed inside it are found.
        return busca(marco.getContentPane(), tipo, new Vector<T>());
    }

    /** Vertices reales del grafo que muestra el visor, por su etiqueta. */
    private static HashMap<String, Vertex> verticesReales(JFrame marco) {
        // Takes the first viewer found; get(0) throws if the window has none.
        VisualizationViewer vv = busca(marco, VisualizationViewer.class).get(0);
        HashMap<String, Vertex> vertices = new HashMap<String, Vertex>();
        for (Object o : vv.getGraphLayout().getGraph().getVertices()) {
            Vertex v = (Vertex) o;
            // Reference comparison with Boolean.FALSE: only vertices carrying exactly that
            // instance count as real. Virtual vertices and vertices with no "Virtual" datum (null)
            // are skipped.
            if (v.getUserDatum("Virtual") == Boolean.FALSE) {
                // Keyed by label, so if two real vertices share a label only the last one visited
                // is kept.
                vertices.put((String) v.getUserDatum("jung.io.PajekNetReader.LABEL"), v);
            }
        }
        return vertices;
    }

    private static List<String> etiquetas(List<Checkbox> checkboxes) {
        Vector<String> etiquetas = new Vector<String>();
        for (Checkbox cb : checkboxes) {
            etiquetas.add(cb.getLabel());
        }
        return etiquetas;
    }

    /** Desmarca la casilla y avisa a sus oyentes como lo haria AWT. */
    private static void desmarca(Checkbox casilla) {
        // Checkbox.setState does not fire item events, so a DESELECTED event is built and
        // delivered by hand to every registered listener. This mimics a user click.
        casilla.setState(false);
        for (ItemListener l : casilla.getItemListeners()) {
            l.itemStateChanged(new ItemEvent(casilla, ItemEvent.ITEM_STATE_CHANGED, casilla.getLabel(),
                    ItemEvent.DESELECTED));
        }
    }

    private static boolean activo(Vertex v) {
        // Unboxes the "Activo" datum; throws NullPointerException if the vertex has none.
        return ((Boolean) v.getUserDatum("Activo")).booleanValue();
    }

    /** Modelo "Externo": s es cabeza de i1, con cola t, si se cumple la condicion "sensor". */
    private static Vector<ModeloEvaluableMinimal> modelosExternos() {
        // Builds a one-interpretation model: i1 has head s and tail t, and needs the restriction
        // "sensor" = "T". Since no checkbox named "sensor" exists until setCondicion adds one, s
        // starts inactive.
        Variable s = new Variable("s", "real", false);
        Variable t = new Variable("t", "real", false);
        Vector<Variable> cola = new Vector<Variable>();
        cola.add(t);
        Interpretacion i1 = new Interpretacion("i1", s, cola);
        Condicion condicion = new Condicion();
        condicion.addRestriccion(new Restriccion("sensor", "T"));
        i1.addCondicion(condicion);
        // Links each variable back to i1, as head and as tail, in addition to what the constructor
        // received.
        s.addInterpretacionEsCabeza(i1);
        t.addColaDeInterpretacion(i1);

        ModeloEvaluableMinimal mem = new ModeloEvaluableMinimal();
        mem.setNombre("Externo");
        mem.addInterpretacion(i1);
        mem.addVariable("s", s, false);
        mem.addVariable("t", t, false);
        Vector<ModeloEvaluableMinimal> modelos = new Vector<ModeloEvaluableMinimal>();
        modelos.add(mem);
        return modelos;
    }

    @Test
    public void muestraElFicheroConSusModelosCondicionesYNodos() {
        JFrame marco = abreEjemplo();

        JComboBox modelos = busca(marco, JComboBox.class).get(0);
        // Two models come from the file, plus a third entry for M1's solution, which is listed
        // after them.
        assertEquals(3, modelos.getItemCount());
        assertEquals("M1", modelos.getItemAt(0));
        assertEquals("M2", modelos.getItemAt(1));
        assertEquals("Solucion M1", modelos.getItemAt(2));
        // One checkbox per condition name read from the file, in file order.
        assertEquals(Arrays.asList("bomba", "fuga"), etiquetas(busca(marco, Checkbox.class)));
        assertEquals(new HashSet<String>(Arrays.asList("nivel", "caudal", "valvula", "presion")),
                verticesReales(marco).keySet());
    }

    @Test
    public void elegirOtroModeloDibujaSusNodos() {
        JFrame marco = abreEjemplo();

        // Selecting M2 through the combo box is expected to redraw the graph with M2's variables,
        // including temperatura, which M1's graph does not show.
        busca(marco, JComboBox.class).get(0).setSelectedIndex(1);

        assertEquals(new HashSet<String>(Arrays.asList("caudal", "presion", "temperatura")),
                verticesReales(marco).keySet());
    }

    @Test
    public void desmarcarUnaCondicionDesactivaLosVerticesQueLaNecesitan() {
        JFrame marco = abreEjemplo();
        // Precondition: with the initial checkbox states, caudal is active.
        Vertex caudal = verticesReales(marco).get("caudal");
        assertTrue(activo(caudal));

        // The first checkbox is "bomba" (see the order checked above); unchecking it must
        // deactivate caudal, which depends on it.
        desmarca(busca(marco, Checkbox.class).get(0));

        assertEquals(false, activo(caudal));
    }

    @Test
    public void dibujaLosModelosQueEntregaQuienLlama() {
        VentanaPrincipal vp = new VentanaPrincipal();
        // Models are handed in directly instead of a file name, before the window is opened.
        vp.setInfoACargar(modelosExternos());
        JFrame marco = abre(vp);

        assertEquals("Externo", busca(marco, JComboBox.class).get(0).getItemAt(0));
        assertEquals(new HashSet<String>(Arrays.asList("s", "t")), verticesReales(marco).keySet());
    }

    @Test
    public void setCondicionAnadeUnaCasillaMarcadaYActivaLosVertices() {
        VentanaPrincipal vp = new VentanaPrincipal();
        vp.setInfoACargar(modelosExternos());
        JFrame marco = abre(vp);
        Vertex s = verticesReales(marco).get("s");
        // s is inactive at first because its "sensor" restriction has no checkbox to match; an
        // absent checkbox counts as unmet, as GestorCondicionesTest also shows.
        assertEquals(false, activo(s));

        // Each call is expected to append one checked checkbox, in call order.
        vp.setCondicion("sensor");
        vp.setCondicion("otra");

        List<Checkbox> casillas = busca(marco, Checkbox.class);
        assertEquals(Arrays.asList("sensor", "otra"), etiquetas(casillas));
        assertTrue(casillas.get(0).getState());
        assertTrue(activo(s));
        // Sin casillas repetidas fuera del panel, desmarcar "sensor" vuelve a desactivar s
        desmarca(casillas.get(0));
        assertEquals(false, activo(s));
    }
}
