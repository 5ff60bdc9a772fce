/*
 * Tests how TransformadorDeGrafos draws a map of Nodo trees as a JUNG graph. Every parent-child
 * link passes through virtual vertices, each node's conditions become a text label, and positions
 * are written into the supplied location function. A child that repeats an ancestor closes a cycle
 * and is drawn as a return path, unless an observed node cuts the cycle. Vertices are looked up by
 * their label datum.
 */
package es.ixdevan.pfc.visualizador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.visualization.DefaultSettableVertexLocationFunction;

import es.ixdevan.pfc.modelo.Nodo;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;

public class TransformadorDeGrafosTest {

    /**
     * Receives the positions written by dibujaGrafo; JUnit builds a new test instance, and so a
     * new function, for each test.
     */
    private final DefaultSettableVertexLocationFunction posiciones = new DefaultSettableVertexLocationFunction();

    /** Crea los hijos de un nodo, hermanos entre si, y los guarda en el mapa. */
    static void hijos(HashMap<String, Nodo> nodos, Nodo padre, String... nombres) {
        Vector<Nodo> hijos = new Vector<Nodo>();
        for (String nombre : nombres) {
            Nodo hijo = new Nodo(nombre);
            hijo.setPadre(padre);
            hijos.add(hijo);
            nodos.put(nombre, hijo);
        }
        for (Nodo hijo : hijos) {
            Vector<Nodo> hermanos = new Vector<Nodo>(hijos);
            hermanos.remove(hijo);
            hijo.setHermanos(hermanos);
        }
        padre.addHijos(hijos);
    }

    /**
     * Keyed by label; vertices sharing a label keep only the last one visited.
     */
    static HashMap<String, Vertex> porEtiqueta(Graph g) {
        HashMap<String, Vertex> vertices = new HashMap<String, Vertex>();
        for (Object o : g.getVertices()) {
            Vertex v = (Vertex) o;
            vertices.put((String) v.getUserDatum("jung.io.PajekNetReader.LABEL"), v);
        }
        return vertices;
    }

    private Point2D posicion(HashMap<String, Vertex> vertices, String etiqueta) {
        return posiciones.getLocation(vertices.get(etiqueta));
    }

    @Test
    public void dibujaVerticesVirtualesEtiquetasYPosiciones() {
        HashMap<String, Nodo> nodos = new HashMap<String, Nodo>();
        Nodo p = new Nodo("p");
        // Two conditions on one node. The expected label shows "T" as the bare id and "F" negated,
        // with "X" left out; restrictions are joined with & and conditions with OR.
        p.setCondicion(GestorCondicionesTest.cond("a", "T", "b", "F", "c", "X"));
        p.setCondicion(GestorCondicionesTest.cond("d", "T", "e", "X", "f", "F"));
        nodos.put("p", p);
        hijos(nodos, p, "h1", "h2");

        Graph g = TransformadorDeGrafos.dibujaGrafo(nodos, posiciones);
        HashMap<String, Vertex> vertices = porEtiqueta(g);

        // Three real vertices (p, h1, h2) plus one virtual vertex per child, labelled from the
        // parent and child names.
        assertEquals(5, vertices.size());
        Vertex virtual = vertices.get("\u00b7ph1\u00b7");
        assertEquals(Boolean.TRUE, virtual.getUserDatum("Virtual"));
        assertEquals(Boolean.FALSE, vertices.get("p").getUserDatum("Virtual"));
        assertTrue(virtual.isNeighborOf(vertices.get("p")));
        assertTrue(virtual.isNeighborOf(vertices.get("h1")));
        // The children's virtual vertices are linked to each other, and p never links directly to
        // a child.
        assertTrue(virtual.isNeighborOf(vertices.get("\u00b7ph2\u00b7")));
        assertFalse(vertices.get("p").isNeighborOf(vertices.get("h1")));
        assertEquals("(a & !b) OR (d & !f)", vertices.get("p").getUserDatum("Etiqueta Condiciones"));

        // Traced: the children sit at y=200 and x=75 and 150. p sits at y=100, and its x of 112 is
        // (75+150)/2=112.5 truncated. The virtual vertex for h1 lies halfway between p and h1:
        // x=(112+75)/2=93.5 and y=(100+200)/2=150.
        assertEquals(new Point2D.Double(75, 200), posicion(vertices, "h1"));
        assertEquals(new Point2D.Double(150, 200), posicion(vertices, "h2"));
        assertEquals(new Point2D.Double(112, 100), posicion(vertices, "p"));
        assertEquals(new Point2D.Double(93.5, 150), posicion(vertices, "\u00b7ph1\u00b7"));
    }

    @Test
    public void unNodoSueltoSeDescribeSinCalcularSuCoordenada() {
        // Nodo coordinates are class-wide, so they are reset first; describing a node with no
        // parent must leave the maximum x at 0.
        Nodo.restartCoordenadas();
        new Nodo("suelto").toString();
        assertEquals(0, Nodo.getMaxX());
    }

    @Test
    public void unCicloSeDibujaDeVueltaYUnObservadoLoCorta() {
        HashMap<String, Nodo> nodos = new HashMap<String, Nodo>();
        Nodo a = new Nodo("a");
        nodos.put("a", a);
        hijos(nodos, a, "b");
        // b's child uses the suffixed name of its ancestor a, closing the cycle a, b, a.
        hijos(nodos, nodos.get("b"), "a\u00d7");

        HashMap<String, Vertex> vertices = porEtiqueta(TransformadorDeGrafos.dibujaGrafo(nodos, posiciones));

        assertFalse("el hijo que cierra el ciclo se quita", vertices.containsKey("a\u00d7"));
        assertEquals(Boolean.TRUE, vertices.get("a").getUserDatum("Ciclo"));
        assertEquals(Boolean.TRUE, vertices.get("b").getUserDatum("Ciclo"));
        // The return path is a chain of numbered virtual vertices labelled from b and a. The first
        // attaches to b, and the third joins the second and a.
        Vertex vuelta = vertices.get("\u00b7\u00b7ba3\u00b7\u00b7");
        assertNotNull(vuelta);
        assertTrue(vuelta.isNeighborOf(vertices.get("a")));
        assertTrue(vuelta.isNeighborOf(vertices.get("\u00b7\u00b7ba2\u00b7\u00b7")));
        assertTrue(vertices.get("\u00b7\u00b7ba\u00b7\u00b7").isNeighborOf(vertices.get("b")));

        nodos = new HashMap<String, Nodo>();
        a = new Nodo("a");
        nodos.put("a", a);
        hijos(nodos, a, "b");
        // b is observed, which cuts the cycle. The repeated node stays as an ordinary vertex, a is
        // not flagged as in a cycle, and no return-path vertices appear.
        nodos.get("b").setObservada(true);
        hijos(nodos, nodos.get("b"), "a\u00d7");

        vertices = porEtiqueta(TransformadorDeGrafos.dibujaGrafo(nodos, posiciones));

        assertTrue(vertices.containsKey("a\u00d7"));
        assertEquals(Boolean.FALSE, vertices.get("a").getUserDatum("Ciclo"));
        for (String etiqueta : vertices.keySet()) {
            assertFalse(etiqueta, etiqueta.startsWith("\u00b7\u00b7"));
        }
    }
}
