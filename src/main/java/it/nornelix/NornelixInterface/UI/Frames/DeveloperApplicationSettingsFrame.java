/*
 * Developer settings window with one FILE SETTINGS tab whose panel edits two file names held in
 * ApplicationConfigData. setApplicationDataHandler must be called to link the window to a config
 * handler. When the window is first opened, the panel is filled from the handler's current data.
 * When it is closing, the panel values are written into the data captured at that call and
 * exported through the handler.
 */
package it.nornelix.NornelixInterface.UI.Frames;

import it.nornelix.AZ2Interface.UI.Frames.SettingsApplicationPanels.FileSettingsPanel;
import it.nornelix.AZ2Interface.application.fileconfig.ApplicationConfigData;
import it.nornelix.AZ2Interface.application.fileconfig.ApplicationConfigHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class DeveloperApplicationSettingsFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private JScrollPane scrollPane;
	private JPanel panel;
	
	/**
	 * Fixed at cell (0,0) with a 5-pixel bottom inset, so every component added through
	 * addAndCenter goes into the same cell.
	 */
	GridBagConstraints gbc_container = new GridBagConstraints();
	FileSettingsPanel filePanel = new FileSettingsPanel();
	ApplicationConfigHandler appHandler;
	
	ApplicationConfigData data;

	public DeveloperApplicationSettingsFrame() {
		
		this.setLocation(100, 100);
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		
		this.setResizable(true);
		this.setAlwaysOnTop(true);
		
		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane,BorderLayout.CENTER);
		
		panel = new JPanel();
		scrollPane.setViewportView(panel);
		
		GridBagLayout gbl_panel = new GridBagLayout();
		panel.setLayout(gbl_panel);
		
		
		gbc_container.insets = new Insets(0, 0, 5, 0);
		gbc_container.gridy = 0;
		gbc_container.gridx = 0;
		
		JTabbedPane tabPane = new JTabbedPane();
		
		
		tabPane.add("FILE SETTINGS",filePanel);
		
		
		
		this.addAndCenter(tabPane);
		
		
		
		
		// pack() runs after addAndCenter, so the frame ends at the content's preferred size rather
		// than the 323 by 500 set there.
		this.pack();
	}
	
	public void addAndCenter(Component comp){
		
		this.panel.add(comp, this.gbc_container);
		// Each call resets the frame size to 323 by 500.
		this.setSize(new Dimension(323,500));
		
		
	}
	
	public void setApplicationDataHandler(ApplicationConfigHandler dataAppHand){
	
		// Captured once here. windowClosing writes into this object, while windowOpened reads
		// appHandler.getData() afresh.
		this.data=dataAppHand.getData();
		
		
		this.appHandler = dataAppHand;
		
		
		this.addWindowListener(new WindowListener(){

			@Override
			public void windowOpened(WindowEvent e) {
				
				// windowOpened fires only the first time the window is made visible, so later
				// shows keep whatever the panel last held.
				filePanel.setFileName(appHandler.getData().fileName);
				filePanel.setFileNameAz2_15A(appHandler.getData().deviceFamilyAz2_15A_file);
				
				
				
			}

			@Override
			public void windowIconified(WindowEvent e) {
				
			}

			@Override
			public void windowDeiconified(WindowEvent e) {
				
			}

			@Override
			public void windowDeactivated(WindowEvent e) {
				
			}

			@Override
			public void windowClosing(WindowEvent e) {
				
				// The panel values go into data first; then the whole object is handed to the
				// handler and exported.
				data.fileName=filePanel.getFileName();
				data.deviceFamilyAz2_15A_file=filePanel.getFileNameAz2_15A();
				appHandler.setData(data);
				appHandler.exportData();
				
				
				
				
			}

			@Override
			public void windowClosed(WindowEvent e) {
				
			}

			@Override
			public void windowActivated(WindowEvent e) {
				
			}
			
			
			
		});
		
		
	}
	

}
