package es.ixdevan.pfc.graficos;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Vertex;
import edu.uci.ics.jung.graph.decorators.EdgeShape;
import edu.uci.ics.jung.utils.UserData;
import edu.uci.ics.jung.visualization.DefaultSettableVertexLocationFunction;
import edu.uci.ics.jung.visualization.GraphLabelRenderer;
import edu.uci.ics.jung.visualization.GraphZoomScrollPane;
import edu.uci.ics.jung.visualization.PluggableRenderer;
import edu.uci.ics.jung.visualization.SettableVertexLocationFunction;
import edu.uci.ics.jung.visualization.StaticLayout;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.CrossoverScalingControl;
import edu.uci.ics.jung.visualization.control.EditingModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ModalGraphMouse;
import edu.uci.ics.jung.visualization.control.ScalingControl;

import es.ixdevan.pfc.modelo.Condicion;
import es.ixdevan.pfc.modelo.ModeloEvaluableMinimal;
import es.ixdevan.pfc.visualizador.Constantes;
import es.ixdevan.pfc.visualizador.FiltroResultados;
import es.ixdevan.pfc.visualizador.GestorCondiciones;
import es.ixdevan.pfc.visualizador.LectorFicheroResultados;
import es.ixdevan.pfc.visualizador.TraductorEstructurasInternas;
import es.ixdevan.pfc.visualizador.TransformadorDeGrafos;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * <p>Título: VentanaPrincipal</p>
 * <p>Descripción: Una Ventana que une todos los objetos para dibujar el grafo</p>
 */
public class VentanaPrincipal  extends java.applet.Applet {
	
	private static final long serialVersionUID = 1L;
	private static SettableVertexLocationFunction   funcionDeLocalizacionDeVertices = null;
	private static VisualizationViewer ventanaVisualizacion   = null;
	private static Graph   grafo   = null;
	
	private static final EditingModalGraphMouse menuEdicionDelRaton = new EditingModalGraphMouse();
	private Vector conjuntoModelos;
	private Vector<ModeloEvaluableMinimal> conjuntoMEMs = null; //Aqui se guardan todos los MEM que se han identificado junto con
																//el listado de vertices que forman parte de cada uno

	private static StaticLayout               lienzoEstatico;
	
	private GestorCondiciones gestorCondiciones = null;
	private boolean calculoPorCambioDeCondiciones = true;
	
	private static String ficheroACargar = ""; //Guarda el fichero de resultados a cargar para composiciones de ventanas

	//Checkboxes para definir las condiciones a mostrar
	private static Vector<Checkbox> checkboxes = null;
	private static GraphZoomScrollPane panel = null;
	private static ControlEtiquetasCondiciones etiquetasCondiciones = null;
	
	private boolean exitOnClose = true;
	//Panel con los checkboxes de las condiciones
	private Panel panelCondiciones = null;
	
	/**
	 * Creates a <code>VentanaPrincipal</code> instance
	 */
	public VentanaPrincipal() {
		System.out.println("HOla, ventana principal");
	}
	
	/**
	 * Indica si la aplicacion termina al cerrar la ventana
	 * 
	 * @param cerrarAlsalir
	 */
	public void setExitOnClose(boolean cerrarAlsalir){
		exitOnClose = cerrarAlsalir;
	}
	
	/**
	 * Establece el fichero de resultados a cargar
	 * 
	 * @param fichero
	 */
	public void setFicheroACargar(String fichero){
		ficheroACargar = fichero;
	}
	
	/**
	 * Establece directamente el conjunto de MEMs a dibujar
	 * 
	 * @param informacion
	 */
	public void setInfoACargar(Object informacion){
		conjuntoMEMs = (Vector<ModeloEvaluableMinimal>) informacion;
	}
	
	/**
	 * No pinta nada; el grafo se dibuja en su propia ventana
	 */
	public void paint(Graphics g){
	}
	
	//Incluye una nueva condicion "Condicion"
	public void setCondicion(String condicion){
		gestorCondiciones.addCondicionSimple(condicion);
		rellenaCondiciones(ventanaVisualizacion);
		panelCondiciones.add(checkboxes.lastElement());
		panelCondiciones.getParent().validate();
		calculaVerticesActivos();
		ventanaVisualizacion.repaint();
	}

	/**
	 * The init method instantiates the graph, 
	 * as well as the layout to use for the graph.
	 */
	public void init() {
		
		// Condition checkboxes and gestorCondiciones must exist before obtenerGrafo, which writes
		// the simple conditions into the manager.
		checkboxes = new Vector<Checkbox>(); //Construimos el objeto checkboxes
        gestorCondiciones = new GestorCondiciones(checkboxes);
        
        try {
        	//LLamamos a este metodo para obtener la lista de nodos antes de construir el grafo   
        	conjuntoModelos = new Vector();
            try{
            	obtenerGrafo();
            	// A null graph means no MEM was found and a message was already shown, so no
            	// window is built.
            	if(grafo == null){
            		return;
            	}
            }catch(IOException e1){
            	e1.printStackTrace();
            	trataExcepcion(e1, 2);
            	return;
            }
                        
            PluggableRenderer propiedadesGraficas = new PluggableRenderer();
            
            //----------- Define los tipos de figura de los vértices ------------------
            propiedadesGraficas.setVertexShapeFunction(new ControlTamanioYFormaVertices(2));
            //----------- Define el nombre de los vértices ----------------------------
            propiedadesGraficas.setVertexStringer(new ControlEtiquetaDefineVertices());
        
            //----------- Define la forma de la línea que une los vértices -----------
            propiedadesGraficas.setEdgeShapeFunction(new EdgeShape.Line()); //Dibuja lineas

            //-------------------------------------------------------------------------
            propiedadesGraficas.setVertexLabelCentering(true); //Sitúa la descripción de los vértices en el centro del gráfico
            propiedadesGraficas.setEdgePaintFunction(new ControlColorArcos(gestorCondiciones)); //Define el color de las aristas que unen vértices según las condiciones
            propiedadesGraficas.setEdgeStrokeFunction(new ControlGrosorArcos());
            //
            //Esto define cómo se dibujan las etiquetas en el grafo
            GraphLabelRenderer graphLabelRenderer = propiedadesGraficas.getGraphLabelRenderer();
            graphLabelRenderer.setRotateEdgeLabels(false);
          
            //--------------------- Define la Ventana de visualización ----------------------------
    		lienzoEstatico = new StaticLayout(grafo);
    		lienzoEstatico.initialize(new Dimension(600,600), funcionDeLocalizacionDeVertices);
    		ventanaVisualizacion = new VisualizationViewer(lienzoEstatico, propiedadesGraficas);
        	
        	//-------------------- Adicional -----------------------------------------------------
            etiquetasCondiciones = new ControlEtiquetasCondiciones(grafo, lienzoEstatico, ventanaVisualizacion);
            ventanaVisualizacion.addPostRenderPaintable(etiquetasCondiciones);
            ventanaVisualizacion.setGraphMouse(menuEdicionDelRaton);
            menuEdicionDelRaton.add(new MenuContextual(this));
            ventanaVisualizacion.setBackground(Color.WHITE);

            //------------------ Selecciones de nodos ------------------------------------------
            propiedadesGraficas.setVertexPaintFunction(new ControlColorNodos(ventanaVisualizacion, gestorCondiciones));

            rellenaCondiciones(ventanaVisualizacion);

            //-------------------------------- Modifica parámetros de la ventana donde se dibuja
            JFrame frame = new JFrame();
            panel = new GraphZoomScrollPane(ventanaVisualizacion);
            Container content = frame.getContentPane();
            content.add(panel);
            //=========================================================================================
            // menu de edición de grafo por ratón
            //=========================================================================================
            //
            menuEdicionDelRaton.setMode(ModalGraphMouse.Mode.TRANSFORMING); // modo "manipulación"
            final ScalingControl scaler = new CrossoverScalingControl();
            JButton plus = new JButton("+");
            plus.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Zooming is not exactly reversible: one "+" and one "-" give 1.1 × 0.9 = 0.99
                    // of the scale.
                    scaler.scale(ventanaVisualizacion, 1.1f, ventanaVisualizacion.getCenter());
                }
            });
            JButton minus = new JButton("-");
            minus.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    scaler.scale(ventanaVisualizacion, 0.9f, ventanaVisualizacion.getCenter());
                }
            });
            //------------ Panel de controles ------------------------
            JPanel controls = new JPanel();
            controls.add(plus);
            controls.add(minus);
            
            //--------------- Combo con los distintos modelos obtenidos ---------------------------
            JComboBox modelos = new JComboBox();
            // Model names are added in the same order as conjuntoMEMs.
            for(int i=0;i<conjuntoMEMs.size();i++){
            	ModeloEvaluableMinimal auxiliar = conjuntoMEMs.elementAt(i);
            	modelos.addItem(auxiliar.getNombre());
            }
            //Evento para detectar cuando se realiza un cambio en el modelo
            modelos.addActionListener(new EventoCambioModelo(ventanaVisualizacion,modelos,conjuntoModelos,funcionDeLocalizacionDeVertices));
            controls.add(modelos);

            //Panel con los checkboxes de las condiciones
            panelCondiciones = new Panel();
            
            // One row with as many columns as there are condition checkboxes.
            panelCondiciones.setLayout(new GridLayout(1,0));
            for(int i = 0; i < checkboxes.size(); i++){
            	panelCondiciones.add(checkboxes.elementAt(i));
            }

            content.add(controls, BorderLayout.SOUTH);
            content.add(panelCondiciones,BorderLayout.WEST);
            
            // Runs before the frame is shown, so every vertex has its "Activo" datum before the
            // first paint.
            calculaVerticesActivos();
            frame.pack();
            // Without this, JFrame keeps its default close operation and hides the window instead
            // of ending the program.
            if(exitOnClose){
            	frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            }
            frame.setVisible(true);
            frame.setTitle("Visor");
        } catch (Throwable th) {
        	th.printStackTrace();
        	trataExcepcion(th, 3);
        	// Any error while building the window is logged and shown, and then the program ends.
        	System.exit(0);
        }
    }
	
	/**
	 * Método para obtener el grafo para una determinada solución obtenida del 
	 * nucleo de procesamiento
	 * 
	 * @return grafo que se debe dibujar
	 */
	public Graph obtenerGrafo() throws IOException{
		try{
			Vector condicionesSimples = new Vector();

			//Obtenemos el fichero o el objeto a dibujar
			if((ficheroACargar == null || ficheroACargar.equals("")) && conjuntoMEMs == null){
				JFileChooser fc= new JFileChooser();
				fc.setDialogTitle("Seleccione el fichero de entrada");
				fc.setCurrentDirectory(new File("./"));
				fc.setFileFilter(new FiltroResultados());
				fc.showOpenDialog(fc);
				if(fc.getSelectedFile() == null){
					System.out.println("No se ha elegido ningun fichero de entrada");
					System.exit(0);
				}
				ficheroACargar = fc.getSelectedFile().getAbsolutePath();
			}

			//Construimos los conjuntos de MEMs a dibujar
			if(ficheroACargar != null && !ficheroACargar.equals("") && conjuntoMEMs == null){
				
				//-----------------------------------------------------------------------------------------------------
				System.out.println(ficheroACargar);
				LectorFicheroResultados parser = new LectorFicheroResultados();
				conjuntoMEMs = parser.cargarResultado(ficheroACargar, condicionesSimples);
			}
	        
			if(conjuntoMEMs == null || conjuntoMEMs.size() == 0){
		        JOptionPane.showMessageDialog(this,
		        	    "No se ha encontrado ningun Modelo Evaluable Minimal que mostrar",
		        	    "Error",
		        	    JOptionPane.ERROR_MESSAGE);
		        return null;
			}
			
			//Convertimos los objetos tipo modelo evaluable minimal a MEM's
			conjuntoMEMs = TraductorEstructurasInternas.convierteSolucionAMEM(conjuntoMEMs);
			conjuntoModelos = TraductorEstructurasInternas.convierteMEMaVectorNodos(conjuntoMEMs);
			
			// gestorCondiciones must already exist, so init creates it before calling this method.
			gestorCondiciones.setCondicionesSimples(condicionesSimples);
			
			//-----------------------------------------------------------------------------------------------------
            funcionDeLocalizacionDeVertices = new DefaultSettableVertexLocationFunction();
			//Se establece el primer elemento de Modelos como el que se debe dibujar
            if(conjuntoModelos.size() > 0){
            	HashMap primero = (HashMap)conjuntoModelos.elementAt(0);
            	grafo = TransformadorDeGrafos.dibujaGrafo(primero, funcionDeLocalizacionDeVertices);
            }else{
            	System.err.println("No se ha podido crear ningún grafo");
            	System.exit(0);
            }
		}catch(Throwable e){
			e.printStackTrace();
			trataExcepcion(e, 3);
			grafo = null;
		}
		
		// This returns the static grafo, or null after a caught error.
		return grafo;
	}
	
	/**
	 * Funcion que actualiza el grafo al valor que se le pasa como parametro
	 * 
	 * @param grafoADibujar  Grafo que se dibujara
	 */
	public static void setGrafo(Graph grafoADibujar){
		grafo = grafoADibujar;
		
		// The previous ControlEtiquetasCondiciones is tied to the old layout, so it is removed
		// before a new one is attached to the new layout.
		ventanaVisualizacion.removePostRenderPaintable(etiquetasCondiciones);
		ventanaVisualizacion.setLocation(0, 0);

		lienzoEstatico = new StaticLayout(grafoADibujar);
	
		lienzoEstatico.initialize(new Dimension(600,600),funcionDeLocalizacionDeVertices);
		ventanaVisualizacion.setGraphLayout(lienzoEstatico);
		
	    etiquetasCondiciones = new ControlEtiquetasCondiciones(grafo, lienzoEstatico, ventanaVisualizacion);
	    ventanaVisualizacion.addPostRenderPaintable(etiquetasCondiciones);

	}
	
	/**
	 * Rellena las condiciones definidas en el fichero con los valores de los modelos calculados
	 *
	 */
	private void rellenaCondiciones(VisualizationViewer vv){
		Vector condicionesDefinidas = gestorCondiciones.getCondicionesDefinidas();
		// Each call appends one checkbox, checked at the start, to the shared vector for each
		// defined condition that has none yet. Checkboxes follow the order of the conditions.
		for(int i = checkboxes.size(); i < condicionesDefinidas.size(); i++){
			Checkbox cb = new Checkbox((String) condicionesDefinidas.elementAt(i));
			cb.setState(true);
			cb.addItemListener(new EventoCambioCondicion(vv,this));
			checkboxes.add(cb);
		}
	}
	
	
	/**
	 * Función para calcular que vértices son activos o inactivos
	 */
	public void calculaVerticesActivos(){
		Set vertices = grafo.getVertices();
		Iterator it = vertices.iterator();
		while(it.hasNext()){
			boolean esActivo = false;
			Vertex v = (Vertex)it.next();
			
			// Every vertex must carry "Condiciones" and a Boolean "Virtual" datum. Virtual
			// vertices are judged by their neighbours instead of by their own conditions.
			ArrayList<Condicion> condiciones = (ArrayList)v.getUserDatum(Constantes.PROP_CONDICIONES);
			boolean isVirtual = ((Boolean)v.getUserDatum(Constantes.PROP_VIRTUAL)).booleanValue();
			if(!isVirtual){
				esActivo = gestorCondiciones.calculaCumpleCondiciones(v,condiciones,true);
			}else{
				esActivo = gestorCondiciones.vecinosCumplenCondiciones(v,true);
			}
			// Replaces any earlier "Activo" value, so this can be rerun after the conditions
			// change.
			if(esActivo){
				v.setUserDatum(Constantes.PROP_ACTIVO, Boolean.TRUE, UserData.SHARED);
			}else{
				v.setUserDatum(Constantes.PROP_ACTIVO, Boolean.FALSE, UserData.SHARED);
			}
		}		
	}
	
	/**
	 * Trata una excepcion segun el nivel de detalle: traza, fichero de log y dialogo
	 * 
	 * @param e
	 * @param nivelDetalle
	 */
	private void trataExcepcion(Throwable e, int nivelDetalle){
		// Levels add up: 1 prints the trace, 2 also writes the log file, 3 also shows a dialog.
		if(nivelDetalle >= 1){
			e.printStackTrace();
		}
		
		StackTraceElement[] excepcion = e.getStackTrace();
		StringBuffer sb = new StringBuffer();
		sb.append("Excepcion: "+e.getClass().getName());
		for(int i = 0; i < excepcion.length; i++){
			StackTraceElement st = excepcion[i];
			sb.append(st.getClassName()+"."+st.getMethodName()+" linea: "+st.getLineNumber()+"\n");
		}
		
		if(nivelDetalle >= 3){
			//Si además se desea mandar un mensaje por pantalla pues se crea la ventana
			JOptionPane.showMessageDialog(new Panel(),
			    sb.toString(),
			    "Error",
			    JOptionPane.ERROR_MESSAGE);
		}
		
		if(nivelDetalle >= 2){
			//Si además queremos que genere un fichero con el error se crea
			File error = new File("error_visualizador.log");
			try{
				// The FileWriter is opened without append, so each error overwrites the previous
				// log.
				FileWriter fich = new FileWriter(error);
				fich.write(sb.toString());
				fich.close();
			}catch(IOException e1){
				//No se ha podido crear el fichero
				e1.printStackTrace();
				JOptionPane.showMessageDialog(new Panel(),
					"Error escribiendo en Error.log",
				    "Error",
				    JOptionPane.ERROR_MESSAGE);
				
			}
		}
		
	}
}
