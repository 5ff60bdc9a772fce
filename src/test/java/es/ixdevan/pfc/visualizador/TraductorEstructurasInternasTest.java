/*
 * Tests the conversions in TraductorEstructurasInternas. Models become one map of Nodo trees per
 * model, models with a solution gain an extra model holding it, and an XML interpretation element
 * becomes an Interpretacion. Models are built with OperadorCiclosTest.Modelo. Results are checked
 * through parent links and the cycle and cycle-breaking flags later used when drawing.
 */
package es.ixdevan.pfc.visualizador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import es.ixdevan.pfc.modelo.Interpretacion;
import es.ixdevan.pfc.modelo.ModeloEvaluableMinimal;
import es.ixdevan.pfc.modelo.Nodo;
import es.ixdevan.pfc.modelo.PasoEnCamino;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;

public class TraductorEstructurasInternasTest {

    @Test
    public void convierteMEMaVectorNodosMarcaRepetidasCiclosYRoturas() {
        // b is a tail of both i1 (under a) and i2 (under c), so it appears twice in the tree. i3
        // and i4 are given the types integral and Derivada, and the variables they touch are
        // expected to be flagged as breaking cycles.
        OperadorCiclosTest.Modelo m = new OperadorCiclosTest.Modelo("M").inter("i1", "a", "b", "c")
                .inter("i2", "c", "b").inter("i3", "e", "f").inter("i4", "g", "h");
        m.mem.getInterpretacion("i3").setTipoInterpretacion("integral");
        m.mem.getInterpretacion("i4").setTipoInterpretacion("Derivada");
        // Cycle stored by hand: a through i1, then c. Only those two nodes should be flagged as in
        // a cycle.
        Vector<PasoEnCamino> ciclo = new Vector<PasoEnCamino>();
        ciclo.add(new PasoEnCamino(m.var("a"), m.mem.getInterpretacion("i1")));
        ciclo.add(new PasoEnCamino(m.var("c"), null));
        m.mem.addCicloReal(ciclo);

        // One map per input model.
        Vector vectorNodos = TraductorEstructurasInternas.convierteMEMaVectorNodos(OperadorCiclosTest.vector(m));

        assertEquals(1, vectorNodos.size());
        HashMap nodos = (HashMap) vectorNodos.get(0);
        Nodo b = (Nodo) nodos.get("b");
        // The second occurrence of b is stored under a suffixed key but keeps the name b, and its
        // parent is c rather than a.
        Nodo repetida = (Nodo) nodos.get("b\u00d7");
        assertEquals("b", repetida.getNombre());
        assertSame(nodos.get("a"), b.getPadre());
        assertSame(nodos.get("c"), repetida.getPadre());

        assertTrue(((Nodo) nodos.get("a")).isCiclo());
        assertTrue(((Nodo) nodos.get("c")).isCiclo());
        assertFalse(b.isCiclo());
        for (String nombre : new String[] {"e", "f", "g", "h"}) {
            assertTrue(nombre, ((Nodo) nodos.get(nombre)).isRompeCiclo());
        }
        assertFalse(b.isRompeCiclo());
    }

    @Test
    public void convierteSolucionAMEMAnadeUnModeloPorSolucion() {
        OperadorCiclosTest.Modelo conSolucion = new OperadorCiclosTest.Modelo("M").inter("i1", "a", "b")
                .inter("i2", "b", "a");
        Vector<Interpretacion> solucion = new Vector<Interpretacion>();
        solucion.add(conSolucion.mem.getInterpretacion("i1"));
        conSolucion.mem.setSolucion(solucion);
        OperadorCiclosTest.Modelo sinSolucion = new OperadorCiclosTest.Modelo("N").inter("j1", "p", "q");

        Vector mems = TraductorEstructurasInternas.convierteSolucionAMEM(OperadorCiclosTest.vector(conSolucion, sinSolucion));

        // Two input models plus one solution model appended at the end for M; N has no solution
        // and adds nothing.
        assertEquals(3, mems.size());
        ModeloEvaluableMinimal memSolucion = (ModeloEvaluableMinimal) mems.get(2);
        assertEquals("Solucion M", memSolucion.getNombre());
        assertEquals(Arrays.asList("i1"), LectorFicheroResultadosTest.nombres(memSolucion.getInterpretaciones()));
        // The solution model reuses the original Variable objects rather than creating new ones.
        assertSame(conSolucion.var("a"), memSolucion.getVariable("a"));
    }

    @Test
    public void convierteAInterpretacionConCabezaYColaLeeSusHijos() throws Exception {
        // The head is marked observed with "si". The unknown element "otro" must be ignored. Two
        // cola elements give two tails, the first typed "real".
        String xml = "<interpretacion nombre=\"i1\"><cabeza nombre=\"a\" observada=\"si\"/>"
                + "<otro nombre=\"x\"/><cola nombre=\"b\" tipo=\"real\"/><cola nombre=\"c\"/></interpretacion>";
        // Parsed from UTF-8 bytes; the document element is the interpretacion element itself.
        Node nodo = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();

        Interpretacion i = TraductorEstructurasInternas.convierteAInterpretacionConCabezaYCola(nodo);

        assertEquals("i1", i.getNombreInterpretacion());
        assertEquals("a", i.getCabezaIntepretacion().getNombre());
        assertTrue(i.getCabezaIntepretacion().isObservada());
        assertEquals(2, i.getColaInterpretacion().size());
        assertEquals("b", i.getColaInterpretacion().get(0).getNombre());
        assertEquals("real", i.getColaInterpretacion().get(0).getTipo());
        assertEquals("c", i.getColaInterpretacion().get(1).getNombre());
    }
}
