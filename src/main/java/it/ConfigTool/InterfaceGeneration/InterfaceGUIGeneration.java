/*
 * Holds a version string and a list of supported generation kinds, empty here.
 */
package it.ConfigTool.InterfaceGeneration;

public abstract class InterfaceGUIGeneration {
	
	public static final String version = "1.1" ;

	public static final String[] supportedGeneration= {} ;

}
