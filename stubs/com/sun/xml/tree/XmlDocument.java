/*
 * Reemplazo del antiguo analizador XML de Sun (com.sun.xml), que ningun registro sirve.
 * Solo tiene lo que usa LectorFicheroResultados; el analisis lo hace el analizador DOM del JDK.
 */
package com.sun.xml.tree;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlDocument {

    private final Document documento;

    private XmlDocument(Document documento) {
        this.documento = documento;
    }

    /**
     * Analiza la entrada con espacios de nombres, para que los elementos tengan nombre local.
     */
    public static XmlDocument createXmlDocument(InputSource entrada, boolean validar)
            throws IOException, SAXException {
        DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
        fabrica.setNamespaceAware(true);
        fabrica.setValidating(validar);
        try {
            return new XmlDocument(fabrica.newDocumentBuilder().parse(entrada));
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    public NodeList getElementsByTagName(String nombre) {
        return documento.getElementsByTagName(nombre);
    }

    public Element getDocumentElement() {
        return documento.getDocumentElement();
    }
}
