package es.ixdevan.pfc.graficos;

import edu.uci.ics.jung.graph.Edge;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.decorators.AbstractEdgePaintFunction;

import es.ixdevan.pfc.visualizador.Constantes;
import es.ixdevan.pfc.visualizador.GestorCondiciones;

import java.awt.Color;
import java.awt.Paint;

/**
 * Edge colour depends on both endpoints: gray between two non-cyclic virtual vertices, red between
 * two active cyclic ones, blue between two other active ones, light gray otherwise.
 */
public final class ControlColorArcos extends AbstractEdgePaintFunction
{	
	/**
	 * Indica si debe dibujarse o no las etiquetas ampliadas de los nodos
	 */
	public static boolean dibuja = true;
	
	private  GestorCondiciones gestorCondiciones = null;
	
	
	/**
	 * Constructor por defecto
	 * @param gestor
	 * 		Gestor de condiciones(de nodos "reales") a través del que 
	 * comprobamos que los nodos son activos o no
	 */
	public ControlColorArcos(GestorCondiciones gestor)
	{	
		gestorCondiciones = gestor;
	}
	
    /**
     * Devuelve el color de la arista en función de si une dos nodos activos o no
     * y de si ambos nodos son cíclicos
     */
    public Paint getDrawPaint(Edge e)
    {    
        Vertex v1 = (Vertex)e.getEndpoints().getFirst();
        Vertex v2 = (Vertex)e.getEndpoints().getSecond();
        // Every vertex must carry Boolean "Virtual" and "Ciclo" data; a missing one throws
        // NullPointerException when unboxed.
        Boolean isVirtualv1 = (Boolean)v1.getUserDatum(Constantes.PROP_VIRTUAL);
        Boolean isVirtualv2 = (Boolean)v2.getUserDatum(Constantes.PROP_VIRTUAL);
        boolean esCiclo1=(Boolean)v1.getUserDatum(Constantes.PROP_CICLO);
        boolean esCiclo2=(Boolean)v2.getUserDatum(Constantes.PROP_CICLO);
        
        // las aristas entre nodos virtuales no ciclicos se marcan con otro color
        if( isVirtualv1&&isVirtualv2&&!esCiclo1&&!esCiclo2)
    		return Color.GRAY;

        boolean activoV1 = false;
        boolean activoV2 = false;
        
        // A virtual vertex takes its activity from vecinosCumplenCondiciones instead of its own
        // conditions.
        if(!isVirtualv1)
        	activoV1 = gestorCondiciones.cumpleCondiciones(v1);
        else
        	activoV1 = gestorCondiciones.vecinosCumplenCondiciones(v1, false);
        if(!isVirtualv2)
        	activoV2 = gestorCondiciones.cumpleCondiciones(v2);
        else 
        	activoV2 = gestorCondiciones.vecinosCumplenCondiciones(v2, false);

        // One inactive end is enough for light gray, whatever the cycle flags say.
        if(activoV1&&activoV2)
    	{
    		if (esCiclo1&&esCiclo2)
    			return Color.RED;
    		else
    			return Color.decode("#38ACEC");
    	}
        else
        	return  Color.LIGHT_GRAY;
    }
}
