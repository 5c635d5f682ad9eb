/*
 * Lays out a row of four icon buttons on an absolutely positioned panel. The quick-connect button
 * starts a search through the automatic connection routine, the flash button asks the save routine
 * to store data on the chip, and the two configuration buttons are handed out through getters so
 * other code can attach their actions. Each button goes through addBtn, which sets its size and
 * style and places it by the count of buttons added so far.
 */
package it.nornelix.NornelixInterface.UI.MainFrame.components;

import it.dravidex.ImageLoader;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.Main.application.routines.ModbusRtuAutomaticConnection;
import it.nornelix.NornelixInterface.Main.application.routines.SaveDataOnFlashRoutine;
import it.nornelix.NornelixInterface.data.handler.DataConfigsManagerV2;
import it.nornelix.NornelixInterface.data.handler.TmcDataStructureHandlerV2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class ToolBarButtonPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	JButton buttonLoadConfig;
	JButton buttonSaveConfig;
	JButton btnSaveonFlash = new JButton("");
	JButton btnQuickConnect = new JButton("");
	ImageLoader quickConnect = new ImageLoader("quick-connect.png");
	/**
	 * Set and read only through setConnected and isConnected; nothing in this class changes it.
	 */
	private boolean connected=false;
	SaveDataOnFlashRoutine saveRoutine;
	
	public boolean isConnected() {
		return connected;
	}
	public void setConnected(boolean connected) {
		this.connected = connected;
	}
	public JButton getBtnQuickConnect() {
		return btnQuickConnect;
	}
	/**
	 * Holds the buttons in the order addBtn received them; its size sets both the next button's x
	 * position and the panel width.
	 */
	Vector<JButton> buttons = new Vector<JButton>();
	DataConfigsManagerV2 manager;
	public ToolBarButtonPanel(final ModbusRtuConnectionHandler connectionHandler, final ModbusRtuAutomaticConnection autConn,  final TmcDataStructureHandlerV2 thmc, DataConfigsManagerV2 manager) { 
		this.manager=manager;
		setBorder(new EtchedBorder(EtchedBorder.LOWERED,new Color(204,204,204), new Color(255,255,255)));
		setBackground(Color.WHITE);
		setBackground(new Color(0.1f, 0.1f,0.1f,0.1f));
		setSize(new Dimension(266, 56));
		setLayout(null);
		// The routine is built before the flash button is styled and is handed that button through
		// setButtonToAler.
		saveRoutine=new SaveDataOnFlashRoutine(connectionHandler, thmc);
		saveRoutine.setButtonToAler(btnSaveonFlash);
		
		ImageLoader save = new ImageLoader("saveonchip.png");

		// These bounds set the size, but addBtn then moves the button to the first slot at x 15.
		btnQuickConnect.setBounds(10, 11, 55, 40);
		addBtn(btnQuickConnect);
		btnQuickConnect.setIcon(quickConnect.getScaledImageIcon(new Dimension(30, 25)) );
		btnQuickConnect.setBackground(Color.LIGHT_GRAY);
		btnQuickConnect.addActionListener(e -> autConn.search());

		btnSaveonFlash.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
					saveRoutine.requestSaveDataOnFlash();
			}
		});
		btnSaveonFlash.setBorderPainted(false);
		btnSaveonFlash.setBackground(Color.LIGHT_GRAY);
		btnSaveonFlash.setIcon(save.getScaledImageIcon(new Dimension(30, 25)));
		btnSaveonFlash.setToolTipText("Save Data On Chip");
		btnSaveonFlash.setBounds(75, 11, 55, 40);
		addBtn(btnSaveonFlash);
		buttonLoadConfig = new JButton();
		buttonLoadConfig.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});
		buttonLoadConfig.setToolTipText("Load configuration from file");
		buttonLoadConfig.setBorderPainted(false);
		buttonLoadConfig.setBackground(Color.LIGHT_GRAY);
		buttonLoadConfig.setBounds(140, 11, 55, 40);
		addBtn(buttonLoadConfig);
		
		buttonSaveConfig = new JButton();
		buttonSaveConfig.setToolTipText("Save configuration on file");
		buttonSaveConfig.setBorderPainted(false);
		buttonSaveConfig.setBackground(Color.LIGHT_GRAY);
		buttonSaveConfig.setBounds(205,11, 55, 40);
		addBtn(buttonSaveConfig);
		
		ImageLoader imgl=new ImageLoader("Save.png");
		// Both buttons already have addBtn's size of 55 by 40, so the save icon is scaled to 21 by
		// 20 and the load icon to 31 by 25.
		buttonSaveConfig.setIcon(imgl.getScaledImageIcon(new Dimension(buttonSaveConfig.getWidth()-34,buttonSaveConfig.getHeight()-20)));
		
		ImageLoader imgLoad=new ImageLoader("Load.png");
		buttonLoadConfig.setIcon(imgLoad.getScaledImageIcon(new Dimension(buttonSaveConfig.getWidth()-24,buttonSaveConfig.getHeight()-15)));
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
		// Slots are 55 wide with 15-pixel gaps, so the first button lands at x 15, the second at
		// 85, the third at 155 and the fourth at 225.
		button.setLocation(15 + (buttons.size()-1)*55 + (buttons.size()-1)*15, 11);
		// The width leaves room for four more slots than there are buttons, so four buttons make
		// the panel 15 + 8 × 70 = 575 wide, replacing the 266 set in the constructor.
		setSize( 15 + (buttons.size()+4)*55 + (buttons.size()+4)*15, getHeight() );
	}
	public void resestQuickconnect(){
		// Sets the quick-connect icon back to the same 30 by 25 scaled image used at construction.
		btnQuickConnect.setIcon(quickConnect.getScaledImageIcon(new Dimension(30, 25)) );
	}
}
