package es.ixdevan.pfc.graficos;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.decorators.AbstractVertexShapeFunction;
import edu.uci.ics.jung.graph.decorators.VertexSizeFunction;
import edu.uci.ics.jung.io.PajekNetReader;

import es.ixdevan.pfc.visualizador.Constantes;

import java.awt.Shape;

/**
 * Determina la forma y tamaños de los vértices en función de si son virtuales o no
 */
public final class ControlTamanioYFormaVertices extends AbstractVertexShapeFunction implements VertexSizeFunction
{	
	/**
	 * Tamaño de los nodos
	 */
	int size=0;
	/**
	 * Constructor por defecto
	 * @param tamanio
	 * 		El tamaño base de los nodos, que posteriormente será
	 * escalado
	 */
    public ControlTamanioYFormaVertices(int tamanio)
    {	size=tamanio;
        // This object is its own size function, so getSize drives the ellipse size.
        setSizeFunction(this);
    }

    /**
     * Calcula el tamaño de cada nodo: los virtuales con etiqueta no se dibujan
     */
    public int getSize(Vertex v)
    {	
    	// A virtual vertex with a label gets size 0; other vertices use size*11, e.g. 22 when
    	// tamanio is 2.
    	String s = (String)v.getUserDatum(PajekNetReader.LABEL);
    	Boolean isVirtual=(Boolean)v.getUserDatum(Constantes.PROP_VIRTUAL);
    	
    	// "Virtual" is unboxed only when the label exists, and must then be present.
    	if(s!=null&&isVirtual)
    		return 0;
       
    	return size*11;
    }

    /**
     * Dibuja la forma (redondeada) de cada vértice
     */
    public Shape getShape(Vertex v)
    {   
    	return factory.getEllipse(v);
    }
}
