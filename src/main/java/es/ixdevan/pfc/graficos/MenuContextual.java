/*
 * Right-click plugin for the graph viewer that builds a new menu on each popup, holding one
 * AccionEditarCondiciones tied to the clicked viewer and the stored parent, and shows it at the
 * click point.
 */
package es.ixdevan.pfc.graficos;

import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.AbstractPopupGraphMousePlugin;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Menu que desplegamos al hacer click derecho
 */
@SuppressWarnings("serial")
public class MenuContextual extends AbstractPopupGraphMousePlugin
{
	Object padre = null;
	public MenuContextual(Object objetoPadre)
	{
		super();
		padre = objetoPadre;
	}

	protected void handlePopup(MouseEvent e)
	{
		// The cast assumes the plugin is attached to a VisualizationViewer.
		final VisualizationViewer vv = (VisualizationViewer) e.getSource();
		JPopupMenu popup = new JPopupMenu("Menú editar condiciones");
		popup.add(new AccionEditarCondiciones("Editar condiciones", padre, vv));
		popup.show(vv, e.getX(), e.getY());

	}
}
