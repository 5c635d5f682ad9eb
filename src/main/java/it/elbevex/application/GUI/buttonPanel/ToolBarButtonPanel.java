package it.elbevex.application.GUI.buttonPanel;

import it.dravidex.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Row of fixed-size icon buttons of the main frame: quick connect, save on chip, load and save
 * configuration; addBtn lays further buttons out left to right.
 * The owners attach the actions.
 */
public class ToolBarButtonPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	JButton buttonLoadConfig = new JButton();
	JButton buttonSaveConfig = new JButton();
	JButton btnSaveonFlash = new JButton("");
	JButton btnQuickConnect = new JButton("");
	/**
	 * This loader is kept as a field so resestQuickconnect can put the same icon back after an
	 * owner changes it.
	 */
	ImageLoader quickConnect = new ImageLoader("quick-connect.png");
	Vector<JButton> buttons = new Vector<JButton>();

	public ToolBarButtonPanel() {
		setBorder(new EtchedBorder(EtchedBorder.LOWERED,new Color(204,204,204), new Color(255,255,255)));
		// With alpha 0.1, the panel barely tints what lies behind it.
		setBackground(new Color(0.1f, 0.1f,0.1f,0.1f));
		setSize(new Dimension(266, 56));
		// With no layout manager, addBtn gives each button its place.
		setLayout(null);

		// The order of the addBtn calls fixes the order of the buttons from left to right; quick
		// connect sits at x 6.
		addBtn(btnQuickConnect);
		btnQuickConnect.setIcon(quickConnect.getScaledImageIcon(new Dimension(30, 25)) );

		btnSaveonFlash.setToolTipText("Save Data On Chip");
		btnSaveonFlash.setIcon(new ImageLoader("saveonchip.png").getScaledImageIcon(new Dimension(30, 25)));
		addBtn(btnSaveonFlash);

		buttonLoadConfig.setToolTipText("Load configuration from file");
		addBtn(buttonLoadConfig);

		buttonSaveConfig.setToolTipText("Save configuration on file");
		addBtn(buttonSaveConfig);

		buttonSaveConfig.setIcon(new ImageLoader("Save.png").getScaledImageIcon(new Dimension(21, 20)));
		buttonLoadConfig.setIcon(new ImageLoader("Load.png").getScaledImageIcon(new Dimension(25, 25)));
	}

	public JButton getBtnQuickConnect() {
		return btnQuickConnect;
	}
	public JButton getBtnSaveonFlash() {
		return btnSaveonFlash;
	}
	public JButton getButtonLoadConfig() {
		return buttonLoadConfig;
	}
	public JButton getButtonSaveConfig() {
		return buttonSaveConfig;
	}
	// places the button after the ones already added; seven buttons fill the 250 px the main frame gives the panel
	public void addBtn(JButton button){
		button.setSize(32, 40);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setBorderPainted(false);
		button.setBackground(Color.LIGHT_GRAY);
		add(button);
		buttons.add(button);
		// Each button is 32 px wide with a 2 px gap, so the n-th starts at 6 + (n-1)*34 and the
		// fourth at 108.
		button.setLocation(6 + (buttons.size()-1)*34, 8);
	}
	/**
	 * Puts back the original quick-connect icon.
	 */
	public void resestQuickconnect(){
		btnQuickConnect.setIcon(quickConnect.getScaledImageIcon(new Dimension(30, 25)) );
	}
}
