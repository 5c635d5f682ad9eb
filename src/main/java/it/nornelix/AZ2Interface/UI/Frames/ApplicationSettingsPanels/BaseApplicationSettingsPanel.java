/*
 * Base settings page fixed at 400 by 600 pixels with a null layout, so subclasses must give each
 * added component its own bounds.
 */
package it.nornelix.AZ2Interface.UI.Frames.ApplicationSettingsPanels;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Pannello generico per le settings.
 */
public class BaseApplicationSettingsPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	Dimension d = new Dimension(400,600);
	
	public BaseApplicationSettingsPanel() {
		setSize(d);
		setPreferredSize(d);
		setLayout(null);
	}
}
