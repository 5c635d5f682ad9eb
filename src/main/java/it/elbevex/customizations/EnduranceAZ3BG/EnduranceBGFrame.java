/*
 * Builds an 800x850 Swing test bench window for running endurance checks against a drive over
 * CANopen, with every control placed by absolute coordinates. The constructor wires the device
 * image's process variables to a CANOpenMediator and registers it with the process variable
 * manager. It then hands that shared manager to a DriveNodePrcHandler, which most buttons call,
 * and to an EnduranceTestHandler, which the FIND button calls. Feedback returns through three
 * listeners: data manager events drive the progress bar and serial field, test events recolour
 * status panels, and CANopen events mark the bus as open. START and STOP add the monitored
 * variables to the slow poll or remove them.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elrilia.can.CANChannelObect;
import it.elrilia.can.canopen.listenerInterface.CanOpenEvent;
import it.elrilia.can.canopen.listenerInterface.CanOpenListener;
import it.elrilia.citdata.devicedata.ProcessVariableMap;
import it.elrilia.citdata.devicedata.protocolData.CanOpenProtocolDataMap;
import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processConverters.DataManagerListener;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenMediator.CANOpenMediator;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariablesNamedSet;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.elbevex.application.application.ELBEVEX;
import it.elbevex.application.application.connectionhandler.ConnectionHandler;
import it.elbevex.application.generation.DeviceImageHandler;
import it.syviro.utils.SerializedObjectImporter;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class EnduranceBGFrame extends JFrame {
	private static final long serialVersionUID = 4965308639514084228L;
	/**
	 * Application context
	 */
	ELBEVEX elbevexApp;
	
	/**
	 * Device Image handler and Map of process variable
	 */
	DeviceImageHandler devImgHandler;
	/**
	 * The CANopen mediator
	 */
	CANOpenMediator canMediator;
	
	/**
	 * The actual model for the drives <->PC
	 */
	DriveNodePrcHandler endModel;
	
	/**
	 * Created at the end of the constructor from endModel, the shared process variable manager and
	 * canMediator; only the FIND button uses it.
	 */
	EnduranceTestHandler testHandler;
	/**
	 * Holds the node address the SET button applies to canMediator; its model limits values to
	 * 1..127, starting at 1.
	 */
	private JSpinner spinner;
	/**
	 * Holds the address sent to the drive by Change CAN ADDR, also limited to 1..127.
	 */
	private JSpinner spinnerCanAddress;
	/**
	 * Shows "CHANNEL OPENED" once the CANopen listener receives event id 10; otherwise it keeps
	 * whatever was typed.
	 */
	private JTextField textFieldBusOk;
	/**
	 * The can handler
	 */
	ConnectionHandler connh;
	/**
	 * Starts at "0" and is incremented by one on each InvertSpeed click, so it must always hold a
	 * plain integer for parseInt to succeed.
	 */
	private JTextField textFieldCycles;
	/**
	 * Shows the id of the most recent TestEvent raised by endModel.
	 */
	private JTextField textFieldOP;
	/**
	 * Filled from the "[SN2]" process variable whenever the data manager reports event 3.
	 */
	private JTextField textFieldFSN;
	private JTextField textFieldSN;
	/**
	 * Its value is set from the progress field of each DataManagerEvent.
	 */
	private JProgressBar progressBar;
	/**
	 * Turned green when endModel raises test event 5; nothing here resets it.
	 */
	private JPanel panelFind;
	/**
	 * Turned green when endModel raises test event 1; nothing here resets it.
	 */
	private JPanel panelSetup;
	/**
	 * This field and the two below are read as raw text and passed unparsed to
	 * endModel.updateProfile.
	 */
	private JTextField textFieldAcc;
	private JTextField textFieldDec;
	private JTextField textFieldSpeed;
	
	/**
	 * Builds the mediator, the process variable set, the layout and the listeners in a fixed
	 * order; the button listeners read endModel and testHandler only when clicked, so assigning
	 * those fields at the end of the constructor still works.
	 */
	public EnduranceBGFrame(ELBEVEX elbevexApp,ConnectionHandler connh) {
		this.connh=connh;
		// The mediator and every later bus action share the CANopen handler owned by connh, so
		// they all use the same channel.
		canMediator = new CANOpenMediator(connh.getCanOpenHandler());
		setSize(800,850);
		this.elbevexApp = elbevexApp;
		// With a null layout nothing is sized automatically, so every component added below needs
		// explicit bounds or a location to appear.
		getContentPane().setLayout(null);
		
		// The three hidden panels occupy the slots at y 298, 469 and 640; the two motor node GUIs
		// below are placed at the first two of these positions.
		JPanel panelHidden1 = new JPanel();
		panelHidden1.setVisible(false);
		panelHidden1.setBounds(29, 298, 600, 160);
		getContentPane().add(panelHidden1);
		
		JPanel panelHidden2 = new JPanel();
		panelHidden2.setVisible(false);
		panelHidden2.setBounds(29, 469, 600, 160);
		getContentPane().add(panelHidden2);
		
		JPanel panelHidden4 = new JPanel();
		panelHidden4.setVisible(false);
		panelHidden4.setBounds(29, 640, 600, 160);
		getContentPane().add(panelHidden4);
		
		// Each handler receives the same device image and connection handler, and its GUI is added
		// directly to the content pane.
		EndMotorNodeHandler motorNodeHandler = new EndMotorNodeHandler(elbevexApp.getDeviceImage(),connh);
		getContentPane().add(motorNodeHandler.getEndGui());
		motorNodeHandler.getEndGui().setVisible(true);
		motorNodeHandler.getEndGui().setLocation(29, 298);

		EndMotorNodeHandler motorNodeHandler2 = new EndMotorNodeHandler(elbevexApp.getDeviceImage(),connh);
		getContentPane().add(motorNodeHandler2.getEndGui());
		motorNodeHandler2.getEndGui().setVisible(true);
		motorNodeHandler2.getEndGui().setLocation(29, 469);
		
		
		// The process variable map must be generated before generateConverters, because the
		// converters are built from the manager's variables.
		devImgHandler = new DeviceImageHandler();
		CanOpenProtocolDataMap canOMap = (CanOpenProtocolDataMap)this.elbevexApp.getDeviceImage().getProtocolMaps().get("CANOPEN");
		ProcessVariableMap map = (ProcessVariableMap) this.elbevexApp.getDeviceImage().getProcessVariableMap();
		devImgHandler.generateProcessVariableMap(map);
		
		// After the converters exist, the mediator is pointed at node 1 (the same starting value
		// as the spinner), activated and registered with the manager so the manager's reads go
		// through it.
		canMediator.generateConverters(canOMap, devImgHandler.getProcessVarManager().getProcessVariables());
		canMediator.setCanAddress(1);
		canMediator.setActive(true);
		devImgHandler.getProcessVarManager().addProtocolMeadiators(canMediator);
	
		// Looked up by key from the generated set; START and STOP poll these same three keys so
		// the monitor panel sees fresh values.
		ProcessVariable vbus = devImgHandler.getProcessVarManager().getProcessVariables().get("[MV4]");
		ProcessVariable rmsCurrent = devImgHandler.getProcessVarManager().getProcessVariables().get("[MV8]");
		ProcessVariable speed = devImgHandler.getProcessVarManager().getProcessVariables().get("[MV7]");
		PanelMonitor monitorPanel = new PanelMonitor(vbus, rmsCurrent, speed);
		
		
		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.LIGHT_GRAY, null));
		panel.setBounds(29, 185, 273, 102);
		getContentPane().add(panel);
		
		panelFind = new JPanel();
		panelFind.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		panelFind.setBackground(SystemColor.control);
		panelFind.setBounds(222, 11, 41, 36);
		panel.add(panelFind);
		
		panelSetup = new JPanel();
		panelSetup.setBackground(SystemColor.control);
		panelSetup.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		panelSetup.setBounds(222, 58, 41, 36);
		panel.add(panelSetup);
		
		// Final so the FIND listener can capture it; its fixed text "2" is what find receives.
		final JLabel label = new JLabel("2");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setFont(new Font("Tahoma", Font.PLAIN, 20));
		label.setBorder(new LineBorder(new Color(0, 0, 0)));
		label.setBounds(20, 11, 54, 36);
		panel.add(label);
		
		JButton btnFind = new JButton("FIND");
		btnFind.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				testHandler.find(label.getText());
			}
		});
		btnFind.setBounds(84, 11, 128, 36);
		panel.add(btnFind);
		
		JPanel panelCounters = new JPanel();
		panelCounters.setLayout(null);
		panelCounters.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.LIGHT_GRAY, null));
		panelCounters.setBounds(312, 185, 273, 102);
		getContentPane().add(panelCounters);
		
		textFieldCycles = new JTextField();
		textFieldCycles.setText("0");
		textFieldCycles.setColumns(10);
		textFieldCycles.setBounds(66, 71, 86, 20);
		panelCounters.add(textFieldCycles);
		
		JLabel labelCycles = new JLabel("CYCLES");
		labelCycles.setBounds(10, 74, 46, 14);
		panelCounters.add(labelCycles);
		
		JLabel labelOp = new JLabel("OP.");
		labelOp.setBounds(35, 11, 46, 20);
		panelCounters.add(labelOp);
		
		textFieldOP = new JTextField();
		textFieldOP.setColumns(10);
		textFieldOP.setBounds(66, 11, 86, 20);
		panelCounters.add(textFieldOP);
		
		progressBar = new JProgressBar();
		progressBar.setBounds(66, 33, 86, 14);
		panelCounters.add(progressBar);
		
		JLabel labelFsn = new JLabel("FSN");
		labelFsn.setBounds(162, 11, 46, 20);
		panelCounters.add(labelFsn);
		
		textFieldFSN = new JTextField();
		textFieldFSN.setColumns(10);
		textFieldFSN.setBounds(207, 11, 56, 20);
		panelCounters.add(textFieldFSN);
		
		// Disabled and given no listener, so this button does nothing when shown.
		JButton btnAssignSn = new JButton("Assign S.N.");
		btnAssignSn.setEnabled(false);
		btnAssignSn.setBounds(164, 46, 99, 23);
		panelCounters.add(btnAssignSn);
		
		textFieldSN = new JTextField();
		textFieldSN.setColumns(10);
		textFieldSN.setBounds(164, 71, 98, 20);
		panelCounters.add(textFieldSN);
		
		// Receives every data manager event; each one updates the progress bar, and only event 3
		// also copies the serial process variable into the FSN field.
		devImgHandler.getProcessVarManager().addDataManagerListener(new DataManagerListener(){

			@Override
			public void handleManagerEvent(DataManagerEvent e) {
				// The cast narrows the progress value to the int that setValue accepts.
				progressBar.setValue((int)e.progress);
				// Reading "[SN2]" only on event 3 means the field changes only for that event, not
				// on every progress update.
				if(e.event == 3){
					textFieldFSN.setText(devImgHandler.getProcessVarManager().getProcessVariables().get("[SN2]").getVariableValue());
				}				
			}});
		
		
		
		monitorPanel.setLocation(381, 21);
		getContentPane().add(monitorPanel);
		
			
		
		// START and STOP both hand over the shared manager, so polling is controlled in one place
		// by the two methods at the end of the class.
		JButton btnStart = new JButton("START");
		btnStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startMonitoringFromInterface(devImgHandler.getProcessVarManager());
			}
		});
		btnStart.setBounds(679, 21, 89, 23);
		getContentPane().add(btnStart);
		
		JButton btnStop = new JButton("STOP");
		btnStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopMonitoringFromInterface(devImgHandler.getProcessVarManager());
			}
		});
		btnStop.setBounds(679, 55, 89, 23);
		getContentPane().add(btnStop);
		
		JButton btnPollCw = new JButton("POLL CW");
		btnPollCw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				endModel.pollCW();
			}
		});
		btnPollCw.setBounds(679, 149, 89, 23);
		getContentPane().add(btnPollCw);
		
		JButton btnPon = new JButton("P-ON");
		btnPon.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				endModel.powerOn();
			}
		});
		btnPon.setBounds(679, 183, 89, 23);
		getContentPane().add(btnPon);
		
		JButton btnPoff = new JButton("P-OFF");
		btnPoff.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				endModel.powerOff();
			}
		});
		btnPoff.setBounds(679, 217, 89, 23);
		getContentPane().add(btnPoff);
		
		JButton btnEndTimer = new JButton("END TIMER");
		btnEndTimer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				endModel.startEnd();
				
			}
		});
		btnEndTimer.setBounds(679, 264, 89, 23);
		getContentPane().add(btnEndTimer);
		
		JButton btnTestOne = new JButton("Test one");
		btnTestOne.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				endModel.starTestOne();
			}
		});
		btnTestOne.setBounds(679, 308, 89, 23);
		getContentPane().add(btnTestOne);
		
		JButton btnTestTwo = new JButton("Test two");
		btnTestTwo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				endModel.starTestTwo();
			}
		});
		btnTestTwo.setBounds(679, 342, 89, 23);
		getContentPane().add(btnTestTwo);
		
		JButton btnZeroSpeed = new JButton("Zero speed");
		btnZeroSpeed.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				endModel.zerospeed();
			}
		});
		btnZeroSpeed.setBounds(679, 376, 89, 23);
		getContentPane().add(btnZeroSpeed);
		
		JButton btnInvertSpeed = new JButton("InvertSpeed");
		btnInvertSpeed.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Sends the speed inversion first, then counts it: a field holding "7" becomes
				// "8".
				endModel.inverspeed();
				String s = textFieldCycles.getText();
				// Throws NumberFormatException if the field was edited to hold anything other than
				// an integer, leaving the count unchanged.
				int cycle = Integer.parseInt(s);
				cycle++;
				textFieldCycles.setText(Integer.toString(cycle));
				
			}
		});
		btnInvertSpeed.setBounds(679, 410, 89, 23);
		getContentPane().add(btnInvertSpeed);
		
		spinner = new JSpinner();
		spinner.setModel(new SpinnerNumberModel(1, 1, 127, 1));
		spinner.setBounds(29, 55, 89, 23);
		getContentPane().add(spinner);
		
		JButton btnSet = new JButton("SET");
		btnSet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Changes only the address the mediator talks to, not the drive's own address; the
				// model gives Integer values, so the cast holds.
				canMediator.setCanAddress((Integer)spinner.getValue());
			}
		});
		btnSet.setBounds(128, 55, 125, 23);
		getContentPane().add(btnSet);
		
		spinnerCanAddress = new JSpinner();
		spinnerCanAddress.setModel(new SpinnerNumberModel(1, 1, 127, 1));
		spinnerCanAddress.setBounds(29, 89, 89, 23);
		getContentPane().add(spinnerCanAddress);
		
		JButton btnChangeCanAddr = new JButton("Change CAN ADDR");
		btnChangeCanAddr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Unlike SET, this passes the address to endModel as a decimal string, e.g. 5
				// becomes "5".
				int canAddress = (Integer)spinnerCanAddress.getValue();
				endModel.changeCanAddress(Integer.toString(canAddress));
			}
		});
		btnChangeCanAddr.setBounds(128, 89, 125, 23);
		getContentPane().add(btnChangeCanAddr);
		
		JButton btnReset = new JButton("Reset");
		btnReset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				endModel.sendReset();
			}
		});
		btnReset.setBounds(679, 444, 89, 23);
		getContentPane().add(btnReset);
		
		JButton btnRead = new JButton("READ");
		btnRead.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				endModel.readAll();
			}
		});
		btnRead.setBounds(128, 118, 125, 23);
		getContentPane().add(btnRead);
		
		JButton btnImportWrite = new JButton("Import & write");
		btnImportWrite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The file path is relative, so it resolves against the process working directory;
				// the cast throws ClassCastException if the file holds any other type.
				SerializedObjectImporter importer = new SerializedObjectImporter(null);
				Object o = importer.importWithFilePath("Modules/TestReport/NorneLixAZ3Endurance/DriveConfigFiles/EnduranceTestProva.dat");
				endModel.downloadAndSave((ProcessVariablesNamedSet)o);
			}
		});
		btnImportWrite.setBounds(128, 150, 125, 23);
		getContentPane().add(btnImportWrite);
		
		JButton btnAutophase = new JButton("autoph");
		btnAutophase.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				endModel.autophasing();
			}
		});
		btnAutophase.setBounds(679, 512, 89, 23);
		getContentPane().add(btnAutophase);
		
		JButton btnSerial = new JButton("serial");
		btnSerial.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Always sends the fixed string "404", regardless of any field on screen.
				endModel.setSerial("404");
			}
		});
		btnSerial.setBounds(679, 478, 89, 23);
		getContentPane().add(btnSerial);
		
		JLabel labelSetup = new JLabel("SETUP");
		labelSetup.setHorizontalTextPosition(SwingConstants.RIGHT);
		labelSetup.setHorizontalAlignment(SwingConstants.RIGHT);
		labelSetup.setBounds(72, 61, 128, 33);
		panel.add(labelSetup);
		
		JButton buttonConnectCanBus = new JButton("CONNECT CAN BUS");
		buttonConnectCanBus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Connects using the first entry returned by gatherAvailableChannels, with no
				// choice of channel.
				connh.getCanOpenHandler().autoConnect(connh.getCanOpenHandler().gatherAvailableChannels().get(0));
			}
		});
		buttonConnectCanBus.setBounds(29, 21, 155, 23);
		getContentPane().add(buttonConnectCanBus);
		
		textFieldBusOk = new JTextField();
		textFieldBusOk.setBounds(194, 21, 108, 23);
		getContentPane().add(textFieldBusOk);
		textFieldBusOk.setColumns(10);
		
		JLabel lblAcc = new JLabel("ACC.");
		lblAcc.setBounds(651, 659, 46, 14);
		getContentPane().add(lblAcc);
		
		JLabel lblDec = new JLabel("DEC");
		lblDec.setBounds(651, 628, 46, 14);
		getContentPane().add(lblDec);
		
		JLabel lblSpeed = new JLabel("SPEED");
		lblSpeed.setBounds(651, 597, 46, 14);
		getContentPane().add(lblSpeed);
		
		textFieldAcc = new JTextField();
		textFieldAcc.setBounds(699, 656, 66, 20);
		getContentPane().add(textFieldAcc);
		textFieldAcc.setColumns(10);
		
		textFieldDec = new JTextField();
		textFieldDec.setColumns(10);
		textFieldDec.setBounds(699, 625, 66, 20);
		getContentPane().add(textFieldDec);
		
		textFieldSpeed = new JTextField();
		textFieldSpeed.setColumns(10);
		textFieldSpeed.setBounds(699, 594, 66, 20);
		getContentPane().add(textFieldSpeed);
		
		JButton btnUpdateProfile = new JButton("UPDATE PROFILE");
		btnUpdateProfile.addActionListener(new ActionListener() {
			// Values go through exactly as typed, in the order accel, decel, speed, even though
			// the fields are laid out top to bottom as speed, decel, accel.
			public void actionPerformed(ActionEvent event) {
				endModel.updateProfile(textFieldAcc.getText(),textFieldDec.getText(),textFieldSpeed.getText());
			}
		});
		btnUpdateProfile.setBounds(651, 560, 117, 23);
		getContentPane().add(btnUpdateProfile);
		
		
		
		
		// Created after all buttons so that it shares the fully configured manager; the listeners
		// above read this field only at click time.
		endModel = new DriveNodePrcHandler(devImgHandler.getProcessVarManager(),this.connh);
		testHandler = new EnduranceTestHandler(endModel,devImgHandler.getProcessVarManager(), canMediator );
		// Any test event rewrites the OP field; ids 5 and 1 also mark the FIND and SETUP indicator
		// panels green, and other ids change only the text.
		endModel.addListener( new TestListener(){

			@Override
			public void dispatchTestEvent(TestEvent e) {
				System.out.println("EVENT: ----> "+e.id);
				textFieldOP.setText(Integer.toString(e.id));
				if(e.id == 5){
					panelFind.setBackground(Color.green);
				}
				if(e.id == 1){
					panelSetup.setBackground(Color.green);
				}
				
			}});
		
		// Registered on the protocol shared with the mediator, so a channel opened by CONNECT CAN
		// BUS is reported here as event id 10.
		connh.getCanOpenHandler().getCanOpenProtocol().addCanOpenListener(new CanOpenListener(){

			@Override
			public void dispatchCanOpenEvent(CanOpenEvent event) {
				if(event.id == 10){
					textFieldBusOk.setText("CHANNEL OPENED");
				}
				
			}});
		
		
	}
	/**
	 * Add process variable to monitor poll.
	 */
	public void startMonitoringFromInterface(ProcessVariableManager manager ){
		// Adds the same three keys the monitor panel reads, so after START those variables are
		// refreshed by the slow poll.
		manager.addSlowPool("[MV4]");
		manager.addSlowPool("[MV8]");
		manager.addSlowPool("[MV7]");
	}
	
	/**
	 * Removes the monitored process variables from the slow poll.
	 */
	public void stopMonitoringFromInterface(ProcessVariableManager manager ){
		// Removes exactly the keys START added; the monitor panel then keeps showing the last
		// values read.
		manager.removeSlowPool("[MV4]");
		manager.removeSlowPool("[MV8]");
		manager.removeSlowPool("[MV7]");
	}

}
