/*
 * Checks the overwrite flag of addVariable. With false, an existing name keeps its first Variable.
 * With true, the new one replaces it in both the name lookup and the ordered variable list,
 * without adding a second entry.
 */
package es.ixdevan.pfc.modelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ModeloEvaluableMinimalTest {

    @Test
    public void addVariableSobreescribeEnElMapaYEnElVector() {
        ModeloEvaluableMinimal mem = new ModeloEvaluableMinimal();
        mem.addVariable("a", new Variable("a", "real", false), false);
        Variable nueva = new Variable("a", "booleano", true);

        mem.addVariable("a", nueva, false);
        assertEquals("real", mem.getVariable("a").getTipo());

        mem.addVariable("a", nueva, true);
        assertSame(nueva, mem.getVariable("a"));
        assertEquals(1, mem.getVariables().size());
        assertSame(nueva, mem.getVariables().get(0));
    }
}
