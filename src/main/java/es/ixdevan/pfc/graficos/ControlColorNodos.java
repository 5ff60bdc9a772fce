package es.ixdevan.pfc.graficos;

import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.decorators.VertexPaintFunction;
import edu.uci.ics.jung.visualization.PickedState;
import edu.uci.ics.jung.visualization.VisualizationViewer;

import es.ixdevan.pfc.visualizador.GestorCondiciones;

import java.awt.Color;
import java.awt.Paint;

public final class ControlColorNodos implements VertexPaintFunction
{
	/**
	 * Referencia a nuestra ventana de visualización
	 */
    VisualizationViewer vv = null;
	GestorCondiciones gestorCondiciones = null;
    
    
    
	
    /**
	* Constructor por defecto
	* @param visualizador
	* 		Visualizador 
    */
	public ControlColorNodos (VisualizationViewer visualizador,GestorCondiciones gestor){
		this.vv = visualizador;
		gestorCondiciones = gestor;
	}
	
	/**
	 * Devuelve el color del borde del vertice, que siempre es blanco
	 */
    public Paint getDrawPaint(Vertex v){
    	// Both branches return white, so the border colour does not depend on the conditions.
    	if(gestorCondiciones.cumpleCondiciones(v)){
    		return Color.WHITE;
    	}
    	else{
    		return Color.WHITE;
    	}
    }

    /**
     * Devuelve el color de relleno en función de si el vértice cumple las condiciones
     * y de si ha sido seleccionado por el usuario o no
     */
    public Paint getFillPaint(Vertex v)
    {
    	// Read on every call, so the fill follows the current selection.
    	PickedState estadoVertices = vv.getPickedState();
        Paint p = null;
        if(gestorCondiciones.cumpleCondiciones(v))
           	if(estadoVertices.isPicked(v)) {
        		p = Color.YELLOW;
        	}
        	else {
            	p = Color.WHITE;
        	}
        else {
        	if(estadoVertices.isPicked(v)) {
        		p = Color.GREEN;
        	}
        	else {
            	p = Color.WHITE;
        	}
        }
        return p;
    }
  }
