package es.ixdevan.pfc.graficos;

import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AccionEditarCondiciones extends AbstractAction{
	Object padre = null;
	VisualizationViewer vv = null;
	private static final long serialVersionUID = 1L;
	/**
	 * Keeps the parent object and viewer for use when the action runs; the name becomes the menu
	 * text.
	 */
	public AccionEditarCondiciones(String nombre, Object objetoPadre, VisualizationViewer visualizador){
		super(nombre);
		padre = objetoPadre;
		vv = visualizador;
	}
	public void actionPerformed(ActionEvent e) {
	}
	
}
