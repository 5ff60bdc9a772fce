package es.ixdevan.pfc.visualizador;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.io.PajekNetReader;

import es.ixdevan.pfc.modelo.Condicion;
import es.ixdevan.pfc.modelo.Restriccion;

import java.awt.Checkbox;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Clase que gestiona el manejo de las condiciones de las variables.
 * 
 */

public class GestorCondiciones {

    /**
     * Objetos de tipo String que definen las condiciones de las variables que
     * se usan en el modelo a dibujar.
     */
    private Vector condicionesDefinidas = new Vector();

    private Vector checkboxesVentanaPrincipal = new Vector();

    /**
     * Constructor. Se debe pasar la lista de elementos de tipo Checkbox
     * (correspondientes a las condiciones de la ventana principal) asociados a
     * este gestor.
     */
    @SuppressWarnings("unchecked")
    public GestorCondiciones(Vector checkboxesVentanaPrincipal) {
        // The caller's vector is kept by reference. Checkboxes added to it later are seen by
        // calculaCumpleCondiciones.
        this.checkboxesVentanaPrincipal = checkboxesVentanaPrincipal;

    }

    public int numCondicionesDefinidas() {
        return condicionesDefinidas.size();
    }

    public Vector getCondicionesDefinidas() {
        // Returns the live vector, not a copy. Callers that change it change this gestor.
        return condicionesDefinidas;
    }

    /**
     * Anade una nueva condicion simple al vector de condiciones definidas.
     */
    public void addCondicionSimple(String condicion) {
        condicionesDefinidas.add(condicion);
    }

    /**
     * Asigna un vector de condiciones simples (de tipo String). Se usa al leer
     * un fichero de datos.
     */
    @SuppressWarnings("unchecked")
    public void setCondicionesSimples(Vector vectorCondiciones) {
        // Replaces the vector reference. Strings added later through addCondicionSimple go into
        // the caller's vector.
        this.condicionesDefinidas = vectorCondiciones;
    }

    /**
     * With recalculo false, only the cached Activo flag of v is returned and condiciones is
     * ignored. Otherwise the conditions are ORed and the restrictions inside each one are ANDed. A
     * null or empty list counts as met.
     */
    public boolean calculaCumpleCondiciones(Vertex v, ArrayList<Condicion> condiciones, boolean recalculo) {
        if (!recalculo) {
            return ((Boolean) v.getUserDatum(Constantes.PROP_ACTIVO)).booleanValue();
        }

        if ((condiciones == null) || (condiciones.size() < 1)) {
            return true; // Sin condiciones
        }

        for (int i = 0; i < condiciones.size(); i++) {
            Condicion cond = condiciones.get(i);

            ArrayList<Restriccion> restricciones = cond.getRestricciones();
            // Counts down once per satisfied restriction. Example: restrictions a=T, b=X, c=F with
            // box a checked and box c unchecked gives 3-3=0, so the condition is met.
            int restriccionesSinCumplir = restricciones.size();
            // A condition with no restrictions makes the whole list true, and later conditions are
            // not looked at.
            if (restriccionesSinCumplir <= 0) { // no hay restricciones:
                // condicion aplicacble
                return true;
            }

            for (int j = 0; j < restricciones.size(); j++) {
                Restriccion res = restricciones.get(j);

                for (int k = 0; k < checkboxesVentanaPrincipal.size(); k++) {
                    Checkbox cb = (Checkbox) checkboxesVentanaPrincipal.elementAt(k);
                    // Ids are matched against checkbox labels ignoring case. A restriction whose
                    // id matches no checkbox never counts down, so its condition cannot be met.
                    // Each checkbox sharing a label counts down again.
                    if (cb.getLabel().toUpperCase().equals(res.getId().toUpperCase())) {
                        // La condicion es verdadera si la restriccion es
                        // verdadera
                        boolean estado = cb.getState();
                        String valor = res.getValor();

                        // X or an empty value is met whatever state the checkbox has.
                        if ((valor.equals(Constantes.VALOR_INDIFERENTE)) || (valor.equals(""))) {
                            restriccionesSinCumplir--;
                        } else
                        if (estado && valor.equals(Constantes.VALOR_VERDADERO)) {
                            restriccionesSinCumplir--;
                        }
                        // La restriccion es verdadera si la condicion es falsa
                        else if (!estado && valor.equals(Constantes.VALOR_FALSO)) {
                            restriccionesSinCumplir--;
                        }

                    }

                }

                // Si ya se cumplen todas las restricciones, la condicion
                // se cumple.
                if (restriccionesSinCumplir <= 0) {
                    return true;
                }
            }// for j (restricciones)

        } // for i (condiciones)

        // Reached only when every condition has an unmet restriction.
        return false;
    }

    /**
     * Indica si los vecinos de un vertice cumplen las condiciones. Los vecinos
     * virtuales no cumplen condiciones, salvo los de ciclo, que dependen de
     * sus "hermanos".
     */
    @SuppressWarnings("unchecked")
    public boolean vecinosCumplenCondiciones(Vertex v, boolean recalculo) {
        // Returns false at the first neighbour that fails. The first virtual cycle neighbour met
        // decides the result alone, and the remaining neighbours are not checked. Virtual
        // neighbours that are not cycles are skipped. Every neighbour needs Boolean Virtual data,
        // and virtual ones also need Boolean Ciclo data.
        Set vecinos = v.getNeighbors();
        Iterator it = vecinos.iterator();
        Vertex vecino = null;
        while (it.hasNext()) {
            vecino = (Vertex) it.next();

            boolean esVirtual = ((Boolean) vecino.getUserDatum(Constantes.PROP_VIRTUAL)).booleanValue();

            if (esVirtual) { // Los vecinos virtuales no cumplen condiciones
                boolean esCiclo = ((Boolean) vecino.getUserDatum(Constantes.PROP_CICLO)).booleanValue();
                if (esCiclo) {
                    /*
                     * Para los ciclos todos los "hermanos" tienen que cumplir
                     * las condiciones
                     */
                    Iterator itc = v.getGraph().getVertices().iterator();
                    // Uses the label stored by the Pajek reader. Every vertex in the graph needs
                    // one for the comparisons below.
                    String etiquetaVertice = (String) v.getUserDatum(PajekNetReader.LABEL);
                    // Recorro todos los vertices
                    while (itc.hasNext()) {
                        Vertex vertice = (Vertex) itc.next();
                        String etiqueta = (String) vertice.getUserDatum(PajekNetReader.LABEL);
                        /*
                         * Si hay otro vertice que contiene en su nombre el
                         * nombre del vertice
                         */
                        if (!etiquetaVertice.equals(etiqueta) && (etiquetaVertice.indexOf(etiqueta) != -1)) {
                            // Si cumple, es un hermano virtual, y puedo
                            // continuar
                            if (!cumpleCondiciones(vertice)) {
                                return false;
                            }
                        }
                    }
                    return true;
                }
            } else {
                ArrayList<Condicion> condiciones = (ArrayList<Condicion>) vecino.getUserDatum(Constantes.PROP_CONDICIONES);
                // With recalculo true the vertex argument is not read. Only the neighbour's own
                // condition list is checked against the checkboxes.
                if (!calculaCumpleCondiciones(v, condiciones, true)) {                
                    return false;
                }

            }
        }

        return true;
    }

    /**
     * Reads the cached Activo flag only. It needs a Boolean under that key.
     */
    public boolean cumpleCondiciones(Vertex v) {
        return ((Boolean) v.getUserDatum(Constantes.PROP_ACTIVO)).booleanValue();
    }

    /**
     * Indica si dos condiciones son compatibles o no.
     */
    public static boolean compatible(Condicion cond1, Condicion cond2) {
        // Si hay alguna restriccion de cond1 que es negada por cond2
        ArrayList<Restriccion> restricciones = cond1.getRestricciones();
        // Two conditions clash only when the same id is T in one and F in the other. X, empty or
        // absent ids never clash. Example: {a=T,b=X} and {a=F} are incompatible, while {a=T} and
        // {b=F} are compatible.
        for (int i = 0; i < restricciones.size(); i++) {
            Restriccion r1 = restricciones.get(i);
            String valor2 = cond2.valorDeRestriccion(r1.getId());
            // Si no esta en cond2, no es problema
            if ((valor2 == null) || (valor2.equals(""))) {
                continue;
            }

            String valor1 = r1.getValor();
            if ((valor1.equals(Constantes.VALOR_VERDADERO)) && (valor2.equals(Constantes.VALOR_FALSO))) {
                return false;
            }
            if ((valor1.equals(Constantes.VALOR_FALSO)) && (valor2.equals(Constantes.VALOR_VERDADERO))) {
                return false;
            }
        } // for i

        // Si hay alguna restriccion de cond2 que es negada por cond1
        ArrayList<Restriccion> restricciones2 = cond2.getRestricciones();
        // Same test, walking cond2's restrictions instead.
        for (int i = 0; i < restricciones2.size(); i++) {
            Restriccion r2 = restricciones2.get(i);

            String valor1 = cond1.valorDeRestriccion(r2.getId());
            // Si no esta en cond1, no es problema
            if ((valor1 == null) || (valor1.equals(""))) {
                continue;
            }

            String valor2 = r2.getValor();
            if ((valor2.equals(Constantes.VALOR_VERDADERO)) && (valor1.equals(Constantes.VALOR_FALSO))) {
                return false;
            }
            if ((valor2.equals(Constantes.VALOR_FALSO)) && (valor1.equals(Constantes.VALOR_VERDADERO))) {
                return false;
            }
        } // for i

        return true;
    }

    /**
     * Fusiona dos condiciones.
     * 
     * @return La nueva condicion.
     */
    public static Condicion merge(Condicion cond1, Condicion cond2) {
        // Every id from either condition appears in the result. For a shared id, T beats F and F
        // beats anything else. Example: a=X with a=F gives F. A shared id that is neither T nor F
        // on both sides, such as X with X, is left out.
        Condicion cond = new Condicion();
        // Todas las restricciones de cond1 estan presentes
        ArrayList<Restriccion> restricciones1 = cond1.getRestricciones();
        for (int i = 0; i < restricciones1.size(); i++) {
            Restriccion r1 = restricciones1.get(i);

            String valor2 = cond2.valorDeRestriccion(r1.getId());
            // Si no esta en cond2, la anado
            if ((valor2 == null) || (valor2.equals(""))) {
                cond.addRestriccion(new Restriccion(r1.getId(), r1.getValor()));
                continue;
            }

            String valor1 = r1.getValor();
            if ((valor1.equals(Constantes.VALOR_VERDADERO)) || (valor2.equals(Constantes.VALOR_VERDADERO))) {
                cond.addRestriccion(new Restriccion(r1.getId(), Constantes.VALOR_VERDADERO));
            } else if ((valor1.equals(Constantes.VALOR_FALSO)) || (valor2.equals(Constantes.VALOR_FALSO))) {
                cond.addRestriccion(new Restriccion(r1.getId(), Constantes.VALOR_FALSO));
            }

        } // for i

        // Todas las restricciones de cond2 las anado
        ArrayList<Restriccion> restricciones2 = cond2.getRestricciones();
        for (int i = 0; i < restricciones2.size(); i++) {
            Restriccion r2 = restricciones2.get(i);

            String valor1 = cond1.valorDeRestriccion(r2.getId());
            // Si no esta en cond1, la anado
            if ((valor1 == null) || (valor1.equals(""))) {
                cond.addRestriccion(new Restriccion(r2.getId(), r2.getValor()));
                continue;
            }

            String valor2 = r2.getValor();
            if ((valor2.equals(Constantes.VALOR_VERDADERO)) || (valor1.equals(Constantes.VALOR_VERDADERO))) {
                cond.addRestriccion(new Restriccion(r2.getId(), Constantes.VALOR_VERDADERO));
            } else if ((valor2.equals(Constantes.VALOR_FALSO)) || (valor1.equals(Constantes.VALOR_FALSO))) {
                cond.addRestriccion(new Restriccion(r2.getId(), Constantes.VALOR_FALSO));
            }

        } // for i

        return cond;
    }

}
