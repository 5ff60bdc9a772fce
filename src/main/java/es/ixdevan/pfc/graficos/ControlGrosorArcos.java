package es.ixdevan.pfc.graficos;

import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.decorators.EdgeStrokeFunction;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Clase que devuelve el ancho de las aristas (siempre el ancho)
 */
public class ControlGrosorArcos implements EdgeStrokeFunction
{
    /**
     * Anchos posibles para las aristas
     */
    protected final Stroke ESTRECHO = new BasicStroke(1.f);
    /**
     * getStroke returns only this 2-pixel stroke; ESTRECHO is never used here.
     */
    protected final Stroke ANCHO = new BasicStroke(2.0f);
    
    public ControlGrosorArcos()
    {
    }


    public Stroke getStroke(Edge e)
    {
        return ANCHO;
    }

}
