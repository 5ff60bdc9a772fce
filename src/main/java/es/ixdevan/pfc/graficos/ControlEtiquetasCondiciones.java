package es.ixdevan.pfc.graficos;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.visualization.StaticLayout;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.VisualizationViewer.Paintable;

import es.ixdevan.pfc.visualizador.Constantes;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Set;

/**
 * Añade etiquetas a todos los vértices "reales" que muestran las condiciones
 * asociadas a estos
 */
public final class ControlEtiquetasCondiciones implements Paintable
{
	// Fuente en la que se incribiran las condiciones
   Font font;
   Graph grafo=null;
   /**
    * The layout and viewer are static, so every instance uses the ones last passed to a
    * constructor or to setStaticLayout.
    */
   static StaticLayout sl=null;
   private static VisualizationViewer vv;
	
	/**
	 * Constructor por defecto 
	 * @param visualizador
	 * 		Visualizador en el que se pintarán
	 */
	public ControlEtiquetasCondiciones(Graph grafoEntrada,StaticLayout layout, VisualizationViewer visualizador)
	{
		sl=layout;
		grafo=grafoEntrada;
		vv=visualizador;
	}
	/**
	 * Pinta las condiciones y las etiquetas inter de cada vértice real
	 */
    public void paint(Graphics g)
    {
        Set set = grafo.getVertices();
        Iterator it = set.iterator();
        // font creation in lazy manner
        if (font == null)
        {
            font = new Font(g.getFont().getName(), Font.BOLD, 10);
        }
        while(it.hasNext())
        {
            // The condition text is drawn for every real vertex, even when it is empty.
            Vertex v = (Vertex)it.next();
            String etiquetaCondiciones=(String)v.getUserDatum(Constantes.PROP_ETIQUETA_CONDICIONES);
            if(etiquetaCondiciones==null)
            	etiquetaCondiciones="";
            // Solo si el nodo es real puede tener condiciones asociadas
            if(v.getUserDatum(Constantes.PROP_VIRTUAL)==Boolean.TRUE)
                 continue;

            // coordinates of our vertex in the graph view
            Point2D p1 = sl.getLocation(v);
            // which, after applying the view transformation, are at:
            Point2D p2 = vv.layoutTransform(p1);
            // Offsets grow with the zoom; at scale 2 the conditions start 30 pixels right of the
            // vertex centre.
            double escala=vv.getViewTransformer().getScale();

            g.setFont(font);
            // remember the old color
            Color oldColor = g.getColor();

            // Pinta las condiciones a la derecha de cada nodo
            g.setColor(Color.DARK_GRAY);
            // draw the string -> lo dibuja desde la esquina inferior izq
            // para que quedase centrado se han utilizado formulas empiricas
            
            g.drawString(etiquetaCondiciones, (int)((int)p2.getX() + escala*15), (int)(p2.getY()));
            // set the font to a new, distinct size
            // get the new Font's name, make its style BOLD, and set its size to 12
            Font fuenteInter = new Font(g.getFont().getName(), Font.BOLD, 12);
            // Only the inter labels use size 12; the field keeps size 10 for the conditions.
            g.setFont(fuenteInter);
            g.setColor(Color.decode("#342826"));
            // El inter es una etiqueta diferente del resto
            String etiquetaInter1=(String)v.getUserDatum(Constantes.PROP_INTERPRETACION_1);
            String etiquetaInter2=(String)v.getUserDatum(Constantes.PROP_INTERPRETACION_2);
            if(etiquetaInter1!=null&&!("".equals(etiquetaInter1)))
            {	
            	// Labels are placed 25 units below the centre; both labels present puts the first
            	// left and the second right.
            	if(etiquetaInter2!=null&&!("".equals(etiquetaInter2)))
            	{	
            		// 6 pixeles por caracter
                	int longitudEtq1=etiquetaInter1.length()*6;
            		// At 6 pixels per character, a 4-character label at scale 1 starts 49 pixels
            		// left of the centre.
            		g.drawString(etiquetaInter1, (int)((int)p2.getX() - (25+longitudEtq1)*escala), 
            				(int)(p2.getY() + 25*escala ));
            		g.drawString(etiquetaInter2, (int)((int)p2.getX() + 15*escala), (int)(p2.getY() + 25*escala));
            	}
            	else
            	{
            		// Integer division: a 5-character label gives 5/2*6 = 12, not 15.
            		int medio=etiquetaInter1.length()/2*6;
            		g.drawString(etiquetaInter1, (int)((int)p2.getX() - medio*escala), 
            				(int)(p2.getY() + 25*escala ));
            	}
            }
            // restore old paint color
            g.setColor(oldColor);
        }
    }
    
    /**
     * Replaces the layout for every instance, since the field is static.
     */
    public static void setStaticLayout(StaticLayout s)
    {
    	sl=s;
    }
    
    /**
     * indicates whether the Paintable should use the
     * graphics transform to draw itself
	 * @return
	 * 		<code>TRUE</code> si el objeto debería usar la transformación de gráficos para pintarse
     */
    public boolean useTransform()
    {
        return true;
    }
}
