/*
 * Swing action that opens an input dialog over the graph viewer asking for a new condition name,
 * and passes any non-empty answer to the main window's setCondicion.
 */
package es.ixdevan.pfc.graficos;

import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class AccionEditarCondiciones extends AbstractAction{
	/**
	 * Must hold a VentanaPrincipal, or the cast in actionPerformed throws ClassCastException.
	 */
	Object padre = null;
	VisualizationViewer vv = null;
	private static final long serialVersionUID = 1L;
	public AccionEditarCondiciones(String nombre, Object objetoPadre, VisualizationViewer visualizador){
		super(nombre);
		padre = objetoPadre;
		vv = visualizador;
	}
	/**
	 * Pide el nombre de la nueva condicion y la incluye en la ventana principal
	 */
	public void actionPerformed(ActionEvent e) {
		String condicion = JOptionPane.showInputDialog(vv, "Nombre de la nueva condicion");
		// The dialog returns null on cancel, so both null and empty input are ignored.
		if(condicion != null && !condicion.equals("")){
			((VentanaPrincipal)padre).setCondicion(condicion);
		}
	}
	
}
