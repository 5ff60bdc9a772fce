package es.ixdevan.pfc.visualizador;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro para los diálogos que seleccionan ficheros, para que sólo se muestren
 * en el diálogo los ficheros que interesan en cada caso.
 * 
 */
public class FiltroResultados extends FileFilter {
    final static String xml = "xml";

    /**
     * Accepts every directory, so the user can still browse into folders.
     */
    public boolean accept(File f) {
        String nombre = f.getName();
        if (f.isDirectory()) {
            return true;
        }
        // Si no termina en XML lo ignoro
        if (nombre.toUpperCase().endsWith("XML")) {
            return true;
        }
        return false;
    }

    public String getDescription() {
        return "Ficheros de resultados";
    }
}
