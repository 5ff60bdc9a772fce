/*
 * Launches the main window, optionally with a file path taken from the first argument, and turns
 * any throwable into a stack-trace text that is written to a log file and shown in an error
 * dialog.
 */
package es.ixdevan.pfc.visualizador;

import es.ixdevan.pfc.graficos.VentanaPrincipal;

import java.awt.Panel;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Clase Main para visualizar posible conflictos/potencialidades en el termino
 */
public class VisualizadorDePosiblesConflictos {
	
	/**
	 * Main para lanzar el visualizador
	 * @param args
	 */
	public static void main(String[] args) {
		VentanaPrincipal vp;

		 // Catching Throwable also covers Errors such as a missing library class, not only
		 // exceptions.
		 try {
			vp = new VentanaPrincipal();
			if (args != null && args.length > 0){
					JOptionPane.showMessageDialog(new Panel(),"Visualizando: "+args[0],"Informacion",JOptionPane.INFORMATION_MESSAGE);
					// The path is handed over before init() runs; with no arguments init() runs
					// without it.
					vp.setFicheroACargar(args[0]);
			}
			vp.init();

			 
		 } catch (Throwable th) {
			 StackTraceElement[] excepcion = th.getStackTrace();
			 StringBuffer sb = new StringBuffer();
			 sb.append("Excepcion: " + th.getClass().getName());
			 for (int i = 0; i < excepcion.length; i++) {
				 StackTraceElement e = excepcion[i];
				 sb.append(e.getClassName() + "." + e.getMethodName() +
				 " linea: " + e.getLineNumber() + "\n");
			 }
			 
			 File error = new File("error_visualizador.log");
			 try {
				// The relative path resolves against the working directory, and FileWriter
				// truncates any earlier log.
				FileWriter fich = new FileWriter(error);
				fich.write(sb.toString());
				fich.close();
			 } catch (IOException e) {
				e.printStackTrace();
			 }
			 
			 // The dialog still appears when writing the log failed.
			 JOptionPane.showMessageDialog(new Panel(),sb.toString(),"Error",JOptionPane.ERROR_MESSAGE);
		 }

	}
}
