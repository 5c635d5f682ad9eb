/*
 * Constant product identifier strings; the class is abstract, so only its static fields are used.
 */
package it.nornelix.AZ2Interface.application.ProductChooser;

public abstract class NornelixProductIdentifiers {

	public static final String AZ2_10A = "AZ2048D01000000";
	public static final String AZ2_15A = "AZ2048D01500000";
	public static final String AZ3PH_LV = "AZ3PH-LV0000000";

}
