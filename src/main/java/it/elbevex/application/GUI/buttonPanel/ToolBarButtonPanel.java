package it.elbevex.application.GUI.buttonPanel;

import it.dravidex.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Row of fixed-size icon buttons of the main frame: quick connect, save on chip, load and save
 * configuration; addBtn lays further buttons out left to right and widens the panel to match.
 * The owners attach the actions.
 */
public class ToolBarButtonPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	JButton buttonLoadConfig = new JButton();
	JButton buttonSaveConfig = new JButton();
	JButton btnSaveonFlash = new JButton("");
	JButton btnQuickConnect = new JButton("");
	ImageLoader quickConnect = new ImageLoader("quick-connect.png");
	Vector<JButton> buttons = new Vector<JButton>();

	public ToolBarButtonPanel() {
		setBorder(new EtchedBorder(EtchedBorder.LOWERED,new Color(204,204,204), new Color(255,255,255)));
		setBackground(new Color(0.1f, 0.1f,0.1f,0.1f));
		setSize(new Dimension(266, 56));
		setLayout(null);

		addBtn(btnQuickConnect);
		btnQuickConnect.setIcon(quickConnect.getScaledImageIcon(new Dimension(30, 25)) );

		btnSaveonFlash.setToolTipText("Save Data On Chip");
		btnSaveonFlash.setIcon(new ImageLoader("saveonchip.png").getScaledImageIcon(new Dimension(30, 25)));
		addBtn(btnSaveonFlash);

		buttonLoadConfig.setToolTipText("Load configuration from file");
		addBtn(buttonLoadConfig);

		buttonSaveConfig.setToolTipText("Save configuration on file");
		addBtn(buttonSaveConfig);

		buttonSaveConfig.setIcon(new ImageLoader("Save.png").getScaledImageIcon(new Dimension(buttonSaveConfig.getWidth()-34,buttonSaveConfig.getHeight()-20)));
		buttonLoadConfig.setIcon(new ImageLoader("Load.png").getScaledImageIcon(new Dimension(buttonSaveConfig.getWidth()-24,buttonSaveConfig.getHeight()-15)));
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
	// places the button after the ones already added and widens the panel
	public void addBtn(JButton button){
		button.setSize(55, 40);
		button.setBorderPainted(false);
		button.setBackground(Color.LIGHT_GRAY);
		add(button);
		buttons.add(button);
		button.setLocation(15 + (buttons.size()-1)*55 + (buttons.size()-1)*15, 11);
		setSize( 15 + (buttons.size()+4)*55 + (buttons.size()+4)*15, getHeight() );
	}
	/**
	 * Puts back the original quick-connect icon.
	 */
	public void resestQuickconnect(){
		btnQuickConnect.setIcon(quickConnect.getScaledImageIcon(new Dimension(30, 25)) );
	}
}
