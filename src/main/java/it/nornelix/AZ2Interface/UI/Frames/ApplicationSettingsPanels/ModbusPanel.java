/*
 * Modbus settings page holding one public timeout slider; the constructor moves the slider to 0,
 * sets its title and adds it to the null-layout base panel.
 */
package it.nornelix.AZ2Interface.UI.Frames.ApplicationSettingsPanels;

import it.nornelix.AZ2Interface.UI.Frames.settingsPanel.SliderComponent;

/**
 * Panello per le settings del modbus.
 */
public class ModbusPanel extends BaseApplicationSettingsPanel {
	
	private static final long serialVersionUID = 1L;
	public SliderComponent modbusTimeout = new SliderComponent(100, 5000,1000,50);
	public ModbusPanel() {
		
		modbusTimeout.getSlider().setValue(0);
		modbusTimeout.setTitle("Modbus Timeout");
		add(modbusTimeout);
	}
}
