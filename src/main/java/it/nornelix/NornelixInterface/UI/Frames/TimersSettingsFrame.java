/*
 * Builds an always-on-top settings window with four tabs of timer panels, and keeps one shared
 * ApplicationConfigData in step with their sliders. setData copies the stored values into the
 * panels and links the monitor slider to the process variable manager. Each add* method attaches
 * slider listeners that write the new value into that same data object and pass it to a routine or
 * handler. When the window is closing, the edited data goes to the config handler and is exported.
 * addPrcManager must run before setData, and setData before any slider moves, because the
 * listeners use both prcVarManger and data.
 */
package it.nornelix.NornelixInterface.UI.Frames;

import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.nornelix.AZ2Interface.UI.Frames.settingsPanel.AutoamticScanSettingsPanel;
import it.nornelix.AZ2Interface.UI.Frames.settingsPanel.CommanderPanel;
import it.nornelix.AZ2Interface.UI.Frames.settingsPanel.ConnectionPanel;
import it.nornelix.AZ2Interface.UI.Frames.settingsPanel.MonitorTimerSettingsPanel;
import it.nornelix.AZ2Interface.application.fileconfig.ApplicationConfigData;
import it.nornelix.AZ2Interface.application.fileconfig.ApplicationConfigHandler;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.Main.application.routines.ModbusConnectionCheckerRoutine;
import it.nornelix.NornelixInterface.Main.application.routines.ModbusRtuAutomaticConnection;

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

public class TimersSettingsFrame extends JFrame {
	private static final long serialVersionUID = 1703494016507041626L;
	
	/**
	 * Null until addPrcManager sets it; setData calls it directly.
	 */
	ProcessVariableManager prcVarManger;
	
	/**
	 * Shared with the caller. The slider listeners write into it and windowClosing exports it, so
	 * changes persist only through this object.
	 */
	ApplicationConfigData data;
	
	ConnectionPanel pn = new ConnectionPanel();
	
	MonitorTimerSettingsPanel monitorSet = new MonitorTimerSettingsPanel();
	CommanderPanel commanderPn= new CommanderPanel();
	AutoamticScanSettingsPanel scanPn = new AutoamticScanSettingsPanel();
	
	/**
	 * Create the frame.
	 */
	public TimersSettingsFrame() {
		setAlwaysOnTop(true);
		// pack() at the end replaces this size with the 380x420 preferred size set on the next
		// line.
		setSize(469, 492);
		setPreferredSize(new Dimension(380, 420));

		getContentPane().setLayout(new BorderLayout(0,0));
		
		JScrollPane scrollCom = new JScrollPane();
		
		// create main panel
		JPanel panel = new JPanel();
		// At 600 pixels tall, the panel is larger than the 420-pixel window, so the scroll pane
		// provides vertical scrolling.
		panel.setPreferredSize(new Dimension(320,600));

		getContentPane().add(scrollCom, BorderLayout.CENTER);
		panel.setLayout(new BorderLayout());
		scrollCom.setViewportView(panel);
		
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setPreferredSize(new Dimension(320,600));
		
		panel.add(tabbedPane);
		tabbedPane.add("CONNECTION",pn);
		tabbedPane.add("MONITOR",monitorSet);
		tabbedPane.add("COMMANDER",commanderPn);
		tabbedPane.add("SCAN",scanPn);
		

		pack();

	}
	
	public void setData(ApplicationConfigData data)
	{
		this.data = data;
		
		// Loads the stored delays into the monitor panel controls.
		monitorSet.getMonitorTimerDelay().setValue(this.data.monitorTimerDelay);
		monitorSet.getStatDelay().setValue(this.data.staTimerDelay);
		monitorSet.getBlovkErrdelay().setValue(this.data.readBlockingErrorDelay);
		
		// Sends the current slider value once, because the listener added next only fires on later
		// changes.
		prcVarManger.setSlowTimer(monitorSet.getMonitorTimerDelay().getSlider().getValue());
		monitorSet.getMonitorTimerDelay().getSlider().addChangeListener(new ChangeListener()
				{
					@Override
					public void stateChanged(ChangeEvent e) {
						// Stores the value in data so it is exported on close, then applies it to
						// the manager at once.
						data.monitorTimerDelay = monitorSet.getMonitorTimerDelay().getSlider().getValue();
						prcVarManger.setSlowTimer(data.monitorTimerDelay);
						
					}
			});
		// The remaining panels only receive their stored values here; their listeners are attached
		// by the add* methods.
		commanderPn.getCommandMoveDuration().setValue(this.data.commandDuration);
		commanderPn.getCommandMoveInterval().setValue(this.data.commandMoveInterval);
		commanderPn.getNormalCommandInterval().setValue(this.data.commandInterval);
		
		scanPn.getRetryCounter().setValue(this.data.scanRetry);
		scanPn.getFirstPollScanInterval().setValue(this.data.scanDelay);
		
		pn.getDisconnect().setValue(this.data.disconnectionTimerDelay);
		pn.getReadId().setValue(this.data.readIdtimerDelay);
		pn.getMexRetry().setValue(this.data.mexScheduleRetry);
	}
	
	/**
	 * Links the disconnect and read-id sliders to the checker routine. Each change is stored in
	 * data and applied at once, so data must already be set.
	 */
	public void addConnectionChecker(ModbusConnectionCheckerRoutine rout)
	{
		pn.getDisconnect().getSlider().addChangeListener(new ChangeListener()
				{
					@Override
					public void stateChanged(ChangeEvent e) {
						data.disconnectionTimerDelay = pn.getDisconnect().getSlider().getValue();
						rout.setDisconnectionTimer(data.disconnectionTimerDelay);
						
					}
			});
		
		pn.getReadId().getSlider().addChangeListener(new ChangeListener()
				{

					@Override
					public void stateChanged(ChangeEvent e) {
						data.readIdtimerDelay = pn.getReadId().getSlider().getValue();
						rout.setConnCheckerTimer(data.readIdtimerDelay);
						
					}
			});
	}
	
	/**
	 * Any change of the retry slider is stored in data, applied to the connection handler, and
	 * printed to standard output.
	 */
	public void addScheduler(ModbusRtuConnectionHandler connHand)
	{
		pn.getMexRetry().getSlider().addChangeListener(new ChangeListener() 
		{
			@Override
			public void stateChanged(ChangeEvent e) {
				data.mexScheduleRetry = pn.getMexRetry().getSlider().getValue();
				connHand.setSchedRetryTimer(data.mexScheduleRetry);
				System.out.println("schedule retry: " + data.mexScheduleRetry);
			}
		});
	}
	
	/**
	 * Links the scan tab's first-poll delay and retry limit to the automatic connection routine,
	 * storing each value in data as well.
	 */
	public void addScanSettings(ModbusRtuAutomaticConnection autConn)
	{
		scanPn.getFirstPollScanInterval().getSlider().addChangeListener(new ChangeListener() 
		{

			@Override
			public void stateChanged(ChangeEvent e) {
				data.scanDelay = scanPn.getFirstPollScanInterval().getSlider().getValue();
				autConn.setFirtPollDelay(data.scanDelay);
			}
		});
		
		scanPn.getRetryCounter().getSlider().addChangeListener(new ChangeListener() 
		{

			@Override
			public void stateChanged(ChangeEvent e) {
				data.scanRetry = scanPn.getRetryCounter().getSlider().getValue();
				autConn.setRetryLimit(data.scanRetry);
			}
		});
	}
	
	/**
	 * Overloads JFrame.addWindowListener by parameter type. The inner call passes a
	 * WindowListener, so it reaches the Swing method and not this one.
	 */
	public void addWindowListener(ApplicationConfigHandler datH)
	{
		this.addWindowListener(new WindowListener() {
			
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
				// Hands the data over before exporting, so the export includes every slider value
				// set during the session.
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
	
	/**
	 * Must be called before setData, which uses this manager.
	 */
	public void addPrcManager(ProcessVariableManager prcVarManger)
	{
		this.prcVarManger = prcVarManger;
	}
}
