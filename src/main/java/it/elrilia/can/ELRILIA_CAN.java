/*
 * Holds the library version string as a public static field.
 */
package it.elrilia.can;

public class ELRILIA_CAN {
	    public static String version="1.0";
}
