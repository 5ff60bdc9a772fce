/*
 * Reemplazo del antiguo analizador XML de Sun (com.sun.xml), que ningun registro sirve.
 * Solo tiene lo que usa LectorFicheroResultados.
 */
package com.sun.xml.parser;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.InputSource;

public class Resolver {

    /**
     * Abre la URL y devuelve su contenido como entrada del analizador. El segundo argumento no se
     * usa en este reemplazo.
     */
    public static InputSource createInputSource(URL url, boolean comprobarTipo) throws IOException {
        InputSource entrada = new InputSource(url.openStream());
        entrada.setSystemId(url.toString());
        return entrada;
    }
}
