/*
 * Sets a fixed 600 by 80 preferred size on an otherwise plain JPanel.
 */
package it.elbevex.application.GUI;

import java.awt.Dimension;

import javax.swing.JPanel;

public class ToolBarPanel extends JPanel {

	private static final long serialVersionUID = -8715385549927719965L;

	public ToolBarPanel(){

		this.setPreferredSize(new Dimension(600,80));
	}
}
