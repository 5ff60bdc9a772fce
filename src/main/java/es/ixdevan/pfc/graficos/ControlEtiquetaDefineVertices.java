package es.ixdevan.pfc.graficos;

import edu.uci.ics.jung.graph.ArchetypeVertex;
import edu.uci.ics.jung.graph.decorators.VertexStringer;
import edu.uci.ics.jung.io.PajekNetReader;

import es.ixdevan.pfc.visualizador.Constantes;

/**
 * Clase cuya finalidad es definir la etiqueta de los vertices
 */
public final class ControlEtiquetaDefineVertices implements VertexStringer
{	
	/**
	 * Real vertices must carry a label and a Boolean "Activo" datum; virtual ones get an empty
	 * label.
	 */
	public String getLabel(ArchetypeVertex v)
	{	Boolean isVirtualv1 = (Boolean)v.getUserDatum(Constantes.PROP_VIRTUAL);
		if(!isVirtualv1)
		{	
			String s = (String)v.getUserDatum(PajekNetReader.LABEL);
			// cogemos todos los caracteres hasta el primer caracter x,
			// que es el simbolo del producto cartesiano
			int primeraPrima = s.indexOf(Constantes.CARACTER_VARIABLES_REPETIDAS);
			if(primeraPrima!=-1)
				s = s.substring(0, primeraPrima);
			Boolean activo = (Boolean)v.getUserDatum(Constantes.PROP_ACTIVO);
			// The HTML text lets the label render bold, with gray marking inactive vertices.
			if(activo)
				s = "<html><font color=000000 size=3><b>"+s+"</b></font></html>";
			else
				s = "<html><font color=bebebe size=3><b>"+s+"</b></font>";
			return s;
		}
		else
			return "";
	}
}
