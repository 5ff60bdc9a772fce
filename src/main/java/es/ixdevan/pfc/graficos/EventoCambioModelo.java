package es.ixdevan.pfc.graficos;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.visualization.SettableVertexLocationFunction;
import edu.uci.ics.jung.visualization.VisualizationViewer;

import es.ixdevan.pfc.visualizador.TransformadorDeGrafos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * Esta clase se encarga de gestionar los eventos asociado al cambio
 * de modelo
 */
public class EventoCambioModelo implements ActionListener{
	/**
	 * Static fields: each new instance replaces the viewer, combo box, interpretations and
	 * positions used by all instances.
	 */
	private static VisualizationViewer vv;
	private static SettableVertexLocationFunction svlf;
	private static JComboBox interpretaciones;
	private static Vector conjuntoInterpretaciones;

	/**
	 * Creamos un manejador de evento (<code>EventoCambioModelo</code>) para el evento
	 * actualización de modelo de diagrama de hasse
	 * @param v
	 * 		Visual a "repintar" cuando ejecutemos el <code>evento</code> actualización
	 * de funciones de posición de nodos (<code>svlf</code>)
	 * @param interpreta
	 * 		Desplegable (<code>Jcombobox</code>) en el que elegimos las interpretaciones
	 * a modelar con diagrama de hasse
	 * @param cInterpretaciones
	 * 		Conjunto de interpretaciones ordenadas de forma coherente a como se despliegan
	 * en el <code>JComboBox</code> <code>interpretaciones</code>. Necesario para cuando 
	 * se "dispare" el evento actualización de modelo, poder extraer la interpretación
	 * a partir de la posición seleccionada
	 * @param posiciones
	 * 		Función para determinar las posiciones de los nodos al ubicarlos (e inicialmente)
	 * en el visual
	 */
	public EventoCambioModelo(VisualizationViewer v, JComboBox interpreta, Vector cInterpretaciones, SettableVertexLocationFunction posiciones){
		this.vv = v;
		interpretaciones=interpreta;
		conjuntoInterpretaciones = cInterpretaciones; 
		this.svlf=posiciones;
	}
	
	/**
	 * Bajo el <code>evento</code> actualización de modelo se vacía el grafo actual
	 * y se pinta el modelo seleccionado en el visual
	 */
	public void actionPerformed(ActionEvent e)
	{	
		System.out.println("Item: "+interpretaciones.getSelectedIndex());
        // The current graph is emptied in place, edges first, before the new model is built.
        this.vv.getGraphLayout().getGraph().removeAllEdges();
        this.vv.getGraphLayout().getGraph().removeAllVertices();
		// The combo index selects the interpretation, so the Vector must follow the combo order;
		// for example, the third entry selects element 2. With no selection the index is -1 and
		// elementAt throws. The new graph is stored in the main window before the viewer restarts.
		Graph g = TransformadorDeGrafos.dibujaGrafo((HashMap)conjuntoInterpretaciones.elementAt(interpretaciones.getSelectedIndex()),svlf);
		// queda referenciado en ventana principal para poder trabajar luego desde fuera y dentro
		VentanaPrincipal.setGrafo(g);
		// se encarga de volver a inicializar el grafo 
		vv.restart();
		// vuelve a pintar el layout con el nuevo grafo
        vv.repaint();	// refresh the screen
        
	}
}
