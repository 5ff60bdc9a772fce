/*
 * Tests the condition logic of GestorCondiciones: evaluating a list of conditions against checkbox
 * states, checking whether two conditions are compatible, and merging two conditions into one.
 * Conditions are built from id/value pairs with cond, using the values "T", "F", "X" and the empty
 * string.
 */
package es.ixdevan.pfc.visualizador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.ixdevan.pfc.modelo.Condicion;
import es.ixdevan.pfc.modelo.Restriccion;

import java.awt.Checkbox;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class GestorCondicionesTest {

    /** Condicion a partir de pares id, valor. */
    static Condicion cond(String... idValor) {
        // Reads the arguments two at a time as id then value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last id.
        Condicion c = new Condicion();
        for (int i = 0; i < idValor.length; i += 2) {
            c.addRestriccion(new Restriccion(idValor[i], idValor[i + 1]));
        }
        return c;
    }

    static ArrayList<Condicion> lista(Condicion... condiciones) {
        // Copies into a mutable ArrayList; with no arguments it gives an empty list.
        return new ArrayList<Condicion>(Arrays.asList(condiciones));
    }

    @Test
    public void calculaCumpleCondicionesContraLasCasillas() {
        // "a" is checked and "b" is unchecked, so "T" holds for a and "F" holds for b.
        Vector<Checkbox> casillas = new Vector<Checkbox>();
        casillas.add(new Checkbox("a", true));
        casillas.add(new Checkbox("b", false));
        GestorCondiciones gestor = new GestorCondiciones(casillas);

        // An empty condition list counts as satisfied.
        assertTrue("sin condiciones", gestor.calculaCumpleCondiciones(null, lista(), true));
        assertTrue(gestor.calculaCumpleCondiciones(null, lista(cond("a", "T", "b", "F")), true));
        // Fails because b is unchecked: every restriction inside one condition must hold.
        assertFalse("restricciones con Y", gestor.calculaCumpleCondiciones(null, lista(cond("a", "T", "b", "T")), true));
        assertFalse(gestor.calculaCumpleCondiciones(null, lista(cond("a", "F")), true));
        // cond("a","F") fails and cond("b","F") holds; one satisfied condition in the list is
        // enough.
        assertTrue("condiciones con O",
                gestor.calculaCumpleCondiciones(null, lista(cond("a", "F"), cond("b", "F")), true));
        assertTrue("X y vacio se cumplen siempre",
                gestor.calculaCumpleCondiciones(null, lista(cond("a", "X", "b", "")), true));
        // A restriction on an id with no checkbox fails, even with the value "X".
        assertFalse("sin casilla no se cumple", gestor.calculaCumpleCondiciones(null, lista(cond("z", "X")), true));
    }

    @Test
    public void compatibleSoloChocaConVerdaderoContraFalso() {
        // a = "T" against a = "F" conflicts; the extra "X" on b does not change that.
        assertFalse(GestorCondiciones.compatible(cond("a", "T", "b", "X"), cond("a", "F")));
        // Same conflict with the arguments swapped and the restrictions reordered, so neither
        // argument order nor restriction order matters.
        assertFalse(GestorCondiciones.compatible(cond("a", "F"), cond("b", "X", "a", "T")));
        assertTrue(GestorCondiciones.compatible(cond("a", "T"), cond("b", "F")));
        // "X" never conflicts; only "T" against "F" on the same id does.
        assertTrue(GestorCondiciones.compatible(cond("a", "X"), cond("a", "F")));
    }

    @Test
    public void mergeDaPreferenciaAVerdaderoYLuegoAFalso() {
        // Traced: a is "F" vs "T", giving "T"; b is "X" vs "F", giving "F"; c appears only in the
        // first condition and stays "F"; d appears only in the second and stays "X". That is four
        // restrictions in total.
        Condicion fusion = GestorCondiciones.merge(cond("a", "F", "b", "X", "c", "F"), cond("a", "T", "b", "F", "d", "X"));

        assertEquals("T", fusion.valorDeRestriccion("a"));
        assertEquals("F", fusion.valorDeRestriccion("b"));
        assertEquals("F", fusion.valorDeRestriccion("c"));
        assertEquals("X", fusion.valorDeRestriccion("d"));
        assertEquals(4, fusion.getRestricciones().size());
    }
}
