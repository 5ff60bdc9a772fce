/*
 * Holds the string constants the viewer shares: keys under which vertex data is stored and read,
 * the three values a restriction can take, and marker characters.
 */
package es.ixdevan.pfc.visualizador;

/**
 * Las constantes del programa.
 * 
 */
public class Constantes {
    
    public static final String PROP_VIRTUAL = "Virtual";
    public static final String PROP_CICLO = "Ciclo";
    public static final String PROP_CONDICIONES = "Condiciones";
    public static final String PROP_ETIQUETA_CONDICIONES = "Etiqueta Condiciones";
    public static final String PROP_ACTIVO = "Activo";
    public static final String PROP_INTERPRETACION_1 = "Etiqueta Inter1";
    public static final String PROP_INTERPRETACION_2 = "Etiqueta Inter2";
    
    /**
     * A restriction holding VALOR_INDIFERENTE, like an empty value, counts as met whatever the
     * checkbox state, while T needs it ticked and F unticked.
     */
    public static final String VALOR_VERDADERO = "T";
    public static final String VALOR_FALSO = "F";
    public static final String VALOR_INDIFERENTE = "X";
    
    
    public static final String CARACTER_VERTICES_VIRTUALES = "\u00b7";
    public static final String CARACTER_VERTICES_CICLOS = "\u00b7\u00b7";

    public static final String CARACTER_VARIABLES_REPETIDAS = "\u00D7";
    
    

}
