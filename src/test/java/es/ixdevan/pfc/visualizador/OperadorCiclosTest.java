/*
 * Tests the graph analysis in OperadorCiclos on small hand-built models. It covers which variables
 * are observable, which cycles are real or broken and why, and how resolver folds a real cycle
 * into a single interpretation. The nested Modelo builder creates variables on demand by name and
 * links each interpretation with its head and tail variables in both directions. Interpretation
 * types are passed as a map from interpretation name to type; the tests vary the letter case of
 * type names and expect the same results.
 */
package es.ixdevan.pfc.visualizador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.ixdevan.pfc.modelo.Interpretacion;
import es.ixdevan.pfc.modelo.ModeloEvaluableMinimal;
import es.ixdevan.pfc.modelo.PasoEnCamino;
import es.ixdevan.pfc.modelo.Variable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;

public class OperadorCiclosTest {

    /** Modelo en construccion: variables por nombre, enlazadas en los dos sentidos. */
    static class Modelo {
        /**
         * Model being built; tests read it directly or wrap several of them with vector.
         */
        ModeloEvaluableMinimal mem = new ModeloEvaluableMinimal();

        Modelo(String nombre) {
            mem.setNombre(nombre);
        }

        /**
         * Returns the variable with this name, or creates and registers an untyped, unobserved
         * one. Repeated names therefore share a single Variable object.
         */
        Variable var(String nombre) {
            Variable v = mem.getVariable(nombre);
            if (v == null) {
                v = new Variable(nombre, "", false);
                mem.addVariable(nombre, v, false);
            }
            return v;
        }

        /**
         * Creates the variable if needed, marks it observed and returns this so calls can be
         * chained.
         */
        Modelo observada(String nombre) {
            var(nombre).setObservada(true);
            return this;
        }

        /**
         * Resolves the head and tails through var so shared names link up. It adds the back
         * references on each variable, then registers the interpretation in the model.
         */
        Modelo inter(String nombre, String cabeza, String... cola) {
            Vector<Variable> variablesCola = new Vector<Variable>();
            Variable vCabeza = var(cabeza);
            for (String c : cola) {
                variablesCola.add(var(c));
            }
            Interpretacion i = new Interpretacion(nombre, vCabeza, variablesCola);
            vCabeza.addInterpretacionEsCabeza(i);
            for (Variable v : variablesCola) {
                v.addColaDeInterpretacion(i);
            }
            mem.addInterpretacion(i);
            return this;
        }
    }

    static Vector<ModeloEvaluableMinimal> vector(Modelo... modelos) {
        Vector<ModeloEvaluableMinimal> mems = new Vector<ModeloEvaluableMinimal>();
        for (Modelo m : modelos) {
            mems.add(m.mem);
        }
        return mems;
    }

    /**
     * Variable names of each step in order; a closed cycle lists its first variable again at the
     * end.
     */
    static Vector<String> variablesDe(Vector<PasoEnCamino> ciclo) {
        Vector<String> nombres = new Vector<String>();
        for (PasoEnCamino p : ciclo) {
            nombres.add(p.getVariableEnCamino().getNombre());
        }
        return nombres;
    }

    @Test
    public void calculaObservables() {
        // i1: a from b,c; i2: d from e; i3: e from d; i4: f from d, with f observed; i5: g from
        // a,d. b and c are never heads, so they are observable. a depends only on them, so it is
        // observable too. d and e feed each other and are not observable. f is observable because
        // it is observed. g depends on d and is not observable.
        Modelo m = new Modelo("M").inter("i1", "a", "b", "c").inter("i2", "d", "e").inter("i3", "e", "d")
                .inter("i4", "f", "d").observada("f").inter("i5", "g", "a", "d");

        OperadorCiclos.calculaObservables(vector(m));

        assertTrue("todas sus colas son observables", m.var("a").isObservable());
        assertTrue("no es cabeza de nada", m.var("b").isObservable());
        assertFalse("ciclo d-e", m.var("d").isObservable());
        assertFalse(m.var("e").isObservable());
        assertTrue("observada aunque su cola no sea observable", m.var("f").isObservable());
        assertFalse("una de sus colas no es observable", m.var("g").isObservable());

        // a depends on b and c, which both depend on d. Reaching d twice without a loop must not
        // be taken for a cycle.
        Modelo rombo = new Modelo("rombo").inter("r1", "a", "b", "c").inter("r2", "b", "d").inter("r3", "c", "d");
        OperadorCiclos.calculaObservables(vector(rombo));
        assertTrue("llegar dos veces a d sin ciclo", rombo.var("a").isObservable());
    }

    @Test
    public void detectarTodosCiclosSeparaLosRealesDeLosRotos() {
        // Five copies of the same two-variable loop. They differ only in one observed variable or
        // in the type of one interpretation.
        Modelo real = new Modelo("real").inter("r1", "a", "b").inter("r2", "b", "a");
        Modelo observado = new Modelo("observado").inter("o1", "a", "b").inter("o2", "b", "a").observada("b");
        Modelo integral = new Modelo("integral").inter("n1", "a", "b").inter("n2", "b", "a");
        Modelo derivada = new Modelo("derivada").inter("d1", "a", "b").inter("d2", "b", "a");
        Modelo diferencial = new Modelo("diferencial").inter("f1", "a", "b").inter("f2", "b", "a");
        HashMap<String, String> tipos = new HashMap<String, String>();
        tipos.put("n2", "integral");
        tipos.put("d1", "DERIVADA");
        tipos.put("f2", "Diferencial");

        OperadorCiclos.detectarTodosCiclos(vector(real, observado, integral, derivada, diferencial), tipos);

        assertEquals(1, real.mem.getCiclosReales().size());
        assertEquals(0, real.mem.getCiclosRotos().size());
        // The single real cycle starts at a and closes back on a.
        assertEquals(Arrays.asList("a", "b", "a"), variablesDe(real.mem.getCiclosReales().get(0)));
        assertTrue(real.mem.isValido());

        assertEquals(0, observado.mem.getCiclosReales().size());
        assertEquals(1, observado.mem.getCiclosRotos().size());
        // The observed variable b breaks the cycle, and the cause text mentions "observadas".
        assertTrue(observado.mem.getCausasRoturaCiclos().get(0).contains("observadas"));

        assertEquals(1, integral.mem.getCiclosRotos().size());
        assertTrue(integral.mem.getCausasRoturaCiclos().get(0).contains("integral"));
        // A cycle broken by an integral still leaves the model valid.
        assertTrue(integral.mem.isValido());

        // DERIVADA and Diferencial both break the cycle with a "diferencial" cause and make the
        // model invalid.
        for (Modelo m : new Modelo[] {derivada, diferencial}) {
            assertEquals(0, m.mem.getCiclosReales().size());
            assertEquals(1, m.mem.getCiclosRotos().size());
            assertTrue(m.mem.getCausasRoturaCiclos().get(0).contains("diferencial"));
            assertFalse(m.mem.isValido());
        }
    }

    @Test
    public void detectarCiclosNoSigueIntegralesNiEmpiezaEnObservables() {
        Modelo integral = new Modelo("integral").inter("n1", "a", "b").inter("n2", "b", "a");
        HashMap<String, String> tipos = new HashMap<String, String>();
        tipos.put("n1", "INTEGRAL");
        // n1 is integral, so no cycle is found and none is stored in the model.
        assertEquals(0, OperadorCiclos.detectarCiclos(vector(integral), tipos).size());
        assertEquals(0, integral.mem.getCiclosReales().size());

        Modelo observable = new Modelo("observable").inter("o1", "a", "b").inter("o2", "b", "a");
        // a is marked observable, so the search does not start there. The cycle is found from b,
        // which is why the steps begin with b. The map's n1 entry does not affect these
        // interpretations, whose names differ.
        observable.var("a").setObservable(true);
        OperadorCiclos.detectarCiclos(vector(observable), tipos);
        assertEquals(1, observable.mem.getCiclosReales().size());
        assertEquals(Arrays.asList("b", "a", "b"), variablesDe(observable.mem.getCiclosReales().get(0)));

        Modelo otro = new Modelo("otro").inter("p1", "x", "y").inter("p2", "y", "x");
        Modelo y = new Modelo("y").inter("q1", "u", "w").inter("q2", "w", "u");
        // Each of the two models has one cycle, so two are returned in total, but each model
        // stores only its own.
        assertEquals(2, OperadorCiclos.detectarCiclos(vector(otro, y), tipos).size());
        assertEquals("cada MEM guarda solo sus ciclos", 1, y.mem.getCiclosReales().size());
        assertEquals(Arrays.asList("u", "w", "u"), variablesDe(y.mem.getCiclosReales().get(0)));
    }

    @Test
    public void resolverPliegaElCicloRealEnUnaInterpretacion() {
        // i0: x from a; i1: a from b; i2: b from a,c; i3: c from d. a and b form a cycle through
        // i1 and i2. The folded interpretation is named i1+i2, with head a and tails b then c. The
        // interpretations outside the cycle, i0 and i3, come before it.
        Modelo m = new Modelo("M").inter("i0", "x", "a").inter("i1", "a", "b").inter("i2", "b", "a", "c")
                .inter("i3", "c", "d");
        // A model with no cycles; it is expected to be missing from resolver's result.
        Modelo sinCiclos = new Modelo("N").inter("j1", "p", "q");
        Vector<ModeloEvaluableMinimal> mems = vector(m, sinCiclos);
        HashMap<String, String> tipos = new HashMap<String, String>();
        // Cycles are detected and stored first; resolver is called afterwards on the same vector.
        OperadorCiclos.detectarTodosCiclos(mems, tipos);

        Vector<ModeloEvaluableMinimal> resueltos = OperadorCiclos.resolver(mems, tipos);

        assertEquals(1, resueltos.size());
        ModeloEvaluableMinimal resuelto = resueltos.get(0);
        assertEquals("M", resuelto.getNombre());
        assertEquals(Arrays.asList("i0", "i3", "i1+i2"),
                LectorFicheroResultadosTest.nombres(resuelto.getInterpretaciones()));
        Interpretacion plegada = resuelto.getInterpretacion("i1+i2");
        assertEquals("a", plegada.getCabezaIntepretacion().getNombre());
        assertEquals("b", plegada.getColaInterpretacion().get(0).getNombre());
        assertEquals("c", plegada.getColaInterpretacion().get(1).getNombre());

        // i1: a from b,c,d; i2: b from a; k1 and k2: c from d. Only the folded i1+i2 is expected
        // to remain; k1 and k2 are dropped even though they are outside the cycle.
        Modelo dosFuera = new Modelo("D").inter("i1", "a", "b", "c", "d").inter("i2", "b", "a")
                .inter("k1", "c", "d").inter("k2", "c", "d");
        mems = vector(dosFuera);
        OperadorCiclos.detectarTodosCiclos(mems, tipos);
        resueltos = OperadorCiclos.resolver(mems, tipos);
        assertEquals("k1 y k2 salen las dos", Arrays.asList("i1+i2"),
                LectorFicheroResultadosTest.nombres(resueltos.get(0).getInterpretaciones()));
    }
}
