/*
 * Builds an always-on-top settings window with one MODBUS tab and keeps the Modbus timeout in step
 * between the tab's slider, the shared ApplicationConfigData and the live connection handler. The
 * constructor only lays out the tab. addMosbusSettings must be called before slider moves take
 * effect, since connH is set there. addWindowListener must be called for edits to be saved: on
 * closing, the same data object the slider writes into is handed to the config handler and
 * exported.
 */
package it.nornelix.NornelixInterface.UI.Frames;

import it.nornelix.AZ2Interface.UI.Frames.ApplicationSettingsPanels.ModbusPanel;
import it.nornelix.AZ2Interface.application.fileconfig.ApplicationConfigData;
import it.nornelix.AZ2Interface.application.fileconfig.ApplicationConfigHandler;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ApplicationSettingsFrame extends JFrame{

	private static final long serialVersionUID = 1314806727840023758L;
	/**
	 * Created with the frame so that setModbusTimeout and the slider listener can reach the slider
	 * before any connection handler is added.
	 */
	ModbusPanel modbusPanel = new ModbusPanel();
	ModbusRtuConnectionHandler connH;
	/**
	 * This is the object passed in by the caller, so slider changes are visible to anyone else
	 * holding it, and it is what windowClosing exports.
	 */
	ApplicationConfigData data;
	
	public ApplicationSettingsFrame(ApplicationConfigData appData,ApplicationConfigHandler datH) {
		
		
		this.data=appData;
		this.setAlwaysOnTop(true);
		this.setSize(400,600);
		this.setPreferredSize(new Dimension(400, 600));
		getContentPane().setLayout(new BorderLayout(0, 0));
		
		JScrollPane scrollCom = new JScrollPane();
		JPanel panel = new JPanel();
		
		panel.setPreferredSize(new Dimension(400, 600));
		getContentPane().add(scrollCom,BorderLayout.CENTER);
		panel.setLayout(new BorderLayout());
		scrollCom.setViewportView(panel);
		
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setPreferredSize(new Dimension(320, 600));
		panel.add(tabbedPane);
		
		
		tabbedPane.add("MODBUS",modbusPanel);
		
		
		this.pack();
		
	}
	
	public void addMosbusSettings(ModbusRtuConnectionHandler connH){
		this.connH=connH;
		
		
		
		// Each slider change applies the value in three places: it is stored in data, set on the
		// Modbus function and set as the protocol timeout.
		modbusPanel.modbusTimeout.getSlider().addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent e) {
				
				data.modbusTimeout=modbusPanel.modbusTimeout.getSlider().getValue();
				
				ApplicationSettingsFrame.this.connH.getModbusProt().getModbusFunction().setModbusTimeout(modbusPanel.modbusTimeout.getSlider().getValue());
				ApplicationSettingsFrame.this.connH.getModbusProt().setTimeout(modbusPanel.modbusTimeout.getSlider().getValue());
				
				
				
			}
			
		});
		
	}
	
	
	

	
	public void setModbusTimeout(int timeout){
		
		// Both the panel control and its slider are set. If the value changes and
		// addMosbusSettings has already run, setting the slider fires the change listener, which
		// pushes the value into data and the connection.
		modbusPanel.modbusTimeout.setValue(timeout);
		modbusPanel.modbusTimeout.getSlider().setValue(timeout);
		
	}

	public void addWindowListener( final ApplicationConfigHandler datH){
	
		
		this.addWindowListener(new WindowListener(){

			@Override
			public void windowOpened(WindowEvent e) {
				
				
				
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
				
				System.out.println("Application settings frame closed");
				
				// Saving happens in windowClosing, before the window is hidden or disposed.
				datH.setData(data);
				datH.exportData();
				
				
				
				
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
