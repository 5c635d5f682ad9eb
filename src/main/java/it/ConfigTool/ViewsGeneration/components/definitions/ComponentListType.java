package it.ConfigTool.ViewsGeneration.components.definitions;

/**
 * Definisce i nomi delle componenti nel caso in cui siano sotto forma di stringa.
 * 
 */
@Deprecated
public class ComponentListType {


	/**
	 * The values are component identifiers compared as strings, so changing them breaks any lookup
	 * keyed on the old text.
	 */
	public static final String DEFAULT_PANEL_BAR_ID="DefaultPanelCompoent";
	public static final String DEFAULT_PANEL_BAR_UPDATE_BTN_ID="DefaultPanelCompoentUpdateBtn";
	
	
	public static final String ANALOG_CIRCULAR_INDICATOR="AnalogCircularIndicator";
	public static final String LED_GREENGRAY_INDICATOR="LedGreenGrayIndicator";
	
}
