package es.ixdevan.pfc.graficos;

import edu.uci.ics.jung.visualization.VisualizationViewer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Cuando se seleccionan o deseleccionan condiciones se dan por cambiados los 
 * vertices como activos o no
 */
public class EventoCambioCondicion implements ItemListener{
	/**
	 * Static fields: each new instance replaces the viewer and window used by all instances.
	 */
	private static VisualizationViewer vv;
	private static VentanaPrincipal ventanaPrincipal;

	/**
	 * Creamos un manejador de evento (<code>EventoCambioCondicion</code>) para el evento
	 * Actualización de condiciones
	 * @param v
	 * 		Visual a "repintar" cuando ejecutemos el <code>evento</code> actualización
	 * de condiciones
	 * @param vp
	 * 		Ventana principal necesaria para que bajo el <code>evento</code> cambio de
	 * condición calculemos los vértices "activos"
	 */
	public EventoCambioCondicion(VisualizationViewer v, VentanaPrincipal vp){
		this.vv=v;
		this.ventanaPrincipal=vp;
	}
	/**
	 * Bajo el <code>evento</code> actualización de condiciones calculamos los vértices activos
	 * y repintamos
	 */
	public void itemStateChanged(ItemEvent e) {
		// Active vertices are recalculated before the repaint so the paint functions read the new
		// state.
		ventanaPrincipal.calculaVerticesActivos();
		// se repinta el dibujo
		vv.repaint();
	}

}
