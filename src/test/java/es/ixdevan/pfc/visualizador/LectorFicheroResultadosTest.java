/*
 * Loads results XML files through LectorFicheroResultados and checks the models, cycles, solutions
 * and condition names it builds. The reader returns the models as a Vector and appends the
 * condition names to the Vector passed in. A subclass replaces the error dialog with a field so
 * error messages can be asserted. The cases are the example file in the current format, an older
 * format, a MEM that lists its interpretations directly, a malformed file and a missing file.
 */
package es.ixdevan.pfc.visualizador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import es.ixdevan.pfc.modelo.Interpretacion;
import es.ixdevan.pfc.modelo.ModeloEvaluableMinimal;
import es.ixdevan.pfc.modelo.PasoEnCamino;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LectorFicheroResultadosTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /** Lector que guarda el error en vez de abrir un dialogo. */
    static class LectorSinDialogos extends LectorFicheroResultados {
        String error = null;

        void muestraError(String mensaje) {
            error = mensaje;
        }
    }

    /**
     * Takes a raw Vector and casts each element to Interpretacion. Other test classes reuse it to
     * compare interpretation names in order.
     */
    static Vector<String> nombres(Vector interpretaciones) {
        Vector<String> nombres = new Vector<String>();
        for (Object i : interpretaciones) {
            nombres.add(((Interpretacion) i).getNombreInterpretacion());
        }
        return nombres;
    }

    @Test
    public void cargaLosModelosUsadosDelFicheroDeResultados() {
        LectorSinDialogos lector = new LectorSinDialogos();
        // Output parameter that the reader fills with condition names.
        Vector condiciones = new Vector();
        Vector modelos = lector.cargarResultado("ejemplos/resultados.xml", condiciones);

        assertNull(lector.error);
        assertEquals(2, modelos.size());
        ModeloEvaluableMinimal m1 = (ModeloEvaluableMinimal) modelos.get(0);
        ModeloEvaluableMinimal m2 = (ModeloEvaluableMinimal) modelos.get(1);
        assertEquals("M1", m1.getNombre());
        assertEquals("M2", m2.getNombre());
        assertEquals(Arrays.asList("i1", "i2", "i3"), nombres(m1.getInterpretaciones()));
        // i2 appears in both M1 and M2.
        assertEquals(Arrays.asList("i2", "i4"), nombres(m2.getInterpretaciones()));

        // M1 has one real cycle of three steps: it starts at nivel through i1 and ends at presion
        // through i3.
        assertEquals(1, m1.getCiclosReales().size());
        Vector<PasoEnCamino> ciclo = m1.getCiclosReales().get(0);
        assertEquals(3, ciclo.size());
        assertEquals("nivel", ciclo.get(0).getVariableEnCamino().getNombre());
        assertEquals("i1", ciclo.get(0).getInterpretacion().getNombreInterpretacion());
        assertEquals("presion", ciclo.get(2).getVariableEnCamino().getNombre());
        assertEquals("i3", ciclo.get(2).getInterpretacion().getNombreInterpretacion());
        assertEquals(0, m1.getCiclosRotos().size());
        assertEquals(Arrays.asList("i1", "i2", "i4"), nombres(m1.getSolucion()));
        // M2's solution is an empty vector, not null.
        assertEquals(0, m2.getSolucion().size());

        assertEquals(Arrays.asList("bomba", "fuga"), condiciones);
    }

    @Test
    public void elFormatoAntiguoConstruyeLosModelosDesdeSusCabezasYColas() {
        LectorSinDialogos lector = new LectorSinDialogos();
        Vector condiciones = new Vector();
        // Older file format, in which models are rebuilt from each interpretation's head and
        // tails.
        Vector modelos = lector.cargarResultado("ejemplos/antiguo.xml", condiciones);

        assertNull(lector.error);
        assertEquals(1, modelos.size());
        ModeloEvaluableMinimal mem = (ModeloEvaluableMinimal) modelos.get(0);
        assertEquals(Arrays.asList("i1", "i2"), nombres(mem.getInterpretaciones()));
        Interpretacion i1 = mem.getInterpretacion("i1");
        assertEquals("nivel", i1.getCabezaIntepretacion().getNombre());
        assertEquals("caudal", i1.getColaInterpretacion().get(0).getNombre());
        // The second tail variable of i1 carries the observed flag.
        assertEquals(true, i1.getColaInterpretacion().get(1).isObservada());
        // caudal es cola de i1 y cabeza de i2: una sola variable en el modelo
        assertEquals(mem.getVariable("caudal"), mem.getInterpretacion("i2").getCabezaIntepretacion());
        assertEquals(Arrays.asList("bomba", "fuga"), condiciones);
    }

    @Test
    public void unMEMConInterpretacionesDirectasEsUnSoloModelo() throws Exception {
        File fichero = carpeta.newFile("directas.xml");
        FileWriter escritor = new FileWriter(fichero);
        // Minimal document: one CADENA with si_PC="si" holding a MEM with two interpretations
        // listed directly. It is expected to yield one model with both interpretations in document
        // order.
        escritor.write("<RESULTADO><CADENA si_PC=\"si\"><MEM>"
                + "<interpretacion nombre=\"i1\"><cabeza nombre=\"a\"/><cola nombre=\"b\"/></interpretacion>"
                + "<interpretacion nombre=\"i2\"><cabeza nombre=\"b\"/><cola nombre=\"c\"/></interpretacion>"
                + "</MEM></CADENA></RESULTADO>");
        escritor.close();

        Vector modelos = new LectorSinDialogos().cargarResultado(fichero.getPath(), new Vector());

        assertEquals(1, modelos.size());
        assertEquals(Arrays.asList("i1", "i2"), nombres(((ModeloEvaluableMinimal) modelos.get(0)).getInterpretaciones()));
    }

    @Test
    public void losErroresDeLecturaSeMuestranConSuMensaje() throws Exception {
        File malo = carpeta.newFile("malo.xml");
        FileWriter escritor = new FileWriter(malo);
        // The variable element is never closed, so the XML cannot be parsed. The reader must
        // return an empty vector and report the XML message.
        escritor.write("<RESULTADOS><variable nombre=\"a\"></RESULTADOS>");
        escritor.close();

        LectorSinDialogos lector = new LectorSinDialogos();
        assertEquals(0, lector.cargarResultado(malo.getPath(), new Vector()).size());
        assertEquals("Documento XML incorrecto", lector.error);

        lector = new LectorSinDialogos();
        // The file is never created, so the read error message is expected instead.
        lector.cargarResultado(new File(carpeta.getRoot(), "no_existe.xml").getPath(), new Vector());
        assertEquals("No se ha podido leer el fichero", lector.error);
    }
}
