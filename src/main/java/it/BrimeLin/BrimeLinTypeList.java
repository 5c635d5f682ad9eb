/*
 * Defines six string constants used as component type identifiers; a stored value need not match
 * its constant's name, as with ANALOG_CIRC_INDICATOR holding AnalogCirIndicator.
 */
package it.BrimeLin;

public class BrimeLinTypeList {
	public static final String DEFAULT_PANEL_PRC = "DefaultPrcPanelComp"; 
	public static final String DEFAULT_PANEL_PRC_UPDATE_BTN_ID = "DefaultPrcPanelCompUpdateBtn"; 
	public static final String ANALOG_CIRC_INDICATOR = "AnalogCirIndicator";
	public static final String LED_GREENGRAY_INDICATOR = "LedGreenGrayIndicator";
	public static final String ANALOG_HOR_INDICATOR = "AnalogHorIndicator";
	public static final String LIST_CHOOSER = "ListChooser";
	
}
