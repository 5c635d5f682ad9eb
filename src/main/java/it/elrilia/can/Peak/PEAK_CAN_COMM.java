/*
 * Holds a public static version string, readable without creating an instance.
 */
package it.elrilia.can.Peak;

public class PEAK_CAN_COMM 
{
	public static final String version="1.0";
}
