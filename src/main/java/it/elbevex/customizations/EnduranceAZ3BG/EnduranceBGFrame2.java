/*
 * Builds a Swing test-bench window that drives a CANopen node through an endurance test. The
 * constructor builds a second process-variable map from the application's device image and
 * attaches to it a CANopen mediator of its own, at node address 1 and left inactive. A
 * DriveNodePrcHandler (endModel) and an EnduranceTestHandler are then built over that map, and
 * most buttons call one of them. The START and STOP buttons instead act on the application's own
 * variable manager, adding or removing three variables from its slow pool. A listener on the
 * shared CANopen protocol writes a status text into the bus field when event id 10 arrives.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elrilia.can.CANChannelObect;
import it.elrilia.can.canopen.listenerInterface.CanOpenEvent;
import it.elrilia.can.canopen.listenerInterface.CanOpenListener;
import it.elrilia.citdata.devicedata.ProcessVariableMap;
import it.elrilia.citdata.devicedata.protocolData.CanOpenProtocolDataMap;
import it.elrilia.citdata.devicedata.protocolData.ModbusProtocolDataMap;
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

public class EnduranceBGFrame2 extends JFrame {

	private static final long serialVersionUID = 4965308639514084228L;
	ELBEVEX elbevexApp;
	DeviceImageHandler devImgHandler;
	/**
	 * Mediator owned by this frame and registered only with devImgHandler's manager, so its
	 * converters work on this frame's copy of the process variables.
	 */
	CANOpenMediator canMediator;
	/**
	 * Assigned only near the end of the constructor; the button listeners read this field when
	 * clicked, so they depend on construction having finished.
	 */
	DriveNodePrcHandler endModel;
	/**
	 * Built from endModel, so it must be created after it.
	 */
	EnduranceTestHandler testHandler;
	/**
	 * Node address applied to the application's mediator by SET; starts at 1 to match the address
	 * set in the constructor.
	 */
	private JSpinner spinner;
	/**
	 * New node address sent to the drive by "Change CAN ADDR", as opposed to the address this
	 * program talks to.
	 */
	private JSpinner spinner_1;
	/**
	 * Written only by the CANopen listener; nothing in this class clears it.
	 */
	private JTextField textFieldBusOk;
	ConnectionHandler connh;
	private JTextField textField_1;
	private JTextField textField_2;
	private JTextField textField_3;
	private JTextField textField_4;
	public EnduranceBGFrame2(ELBEVEX elbevexApp, ConnectionHandler connh){
		this.connh = connh;
		// This frame's own mediator, separate from elbevexApp.getCanopeMediator(); both share
		// the same CANopen handler from connh.
		canMediator= new CANOpenMediator(connh.getCanOpenHandler() );
		setSize(800, 600);
		this.elbevexApp=elbevexApp;
		getContentPane().setLayout(null);
		devImgHandler=new DeviceImageHandler();
		// The protocol maps are looked up by the keys "MODBUS" and "CANOPEN" and cast; a map of
		// another type under a key throws ClassCastException here. mbMap is only printed.
		ModbusProtocolDataMap mbMap=((ModbusProtocolDataMap)elbevexApp.getDeviceImage().getProtocolMaps().get("MODBUS"));
		CanOpenProtocolDataMap canOMap=((CanOpenProtocolDataMap)elbevexApp.getDeviceImage().getProtocolMaps().get("CANOPEN"));
		System.out.println(" "+mbMap);
		System.out.println(" "+canOMap);
		System.out.println("MAP GENERATION");
		// The application's map is fed into a new DeviceImageHandler, giving a manager separate
		// from elbevexApp.getProcessVariablesManager().
		ProcessVariableMap map =(ProcessVariableMap) elbevexApp.getDeviceImage().getProcessVariableMap();
		devImgHandler.generateProcessVariableMap(map);
		// Must follow generateProcessVariableMap, because the converters are created against the
		// variables that call just produced.
		canMediator.generateConverters(canOMap,devImgHandler.getProcessVarManager().getProcessVariables());
		canMediator.setCanAddress(1);
		// Left inactive here; nothing in this class switches it on.
		canMediator.setActive(false);
		System.out.println("DEV 2 AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA "+devImgHandler.getProcessVarManager().getProcessVariables().size());
		// Registering the mediator lets the frame's manager route its variables through CANopen.
		devImgHandler.getProcessVarManager().addProtocolMeadiators(canMediator);
		// The application's mediator is pointed at node 1 as well, matching the spinner's initial
		// value.
		elbevexApp.getCanopeMediator().setCanAddress(1);
		// These three come from the application's manager, not the frame's. They use the same keys
		// that start/stopMonitoringFromInterface add to and remove from that manager's slow pool.
		ProcessVariable vbus = elbevexApp.getProcessVariablesManager().getProcessVariables().get("[MV4]");
		ProcessVariable rmsCurrent = elbevexApp.getProcessVariablesManager().getProcessVariables().get("[MV8]");
		ProcessVariable speed =elbevexApp.getProcessVariablesManager().getProcessVariables().get("[MV7]");
		
		PanelMonitor pn = new PanelMonitor(vbus, rmsCurrent, speed);
		pn.setLocation(381, 21);
		getContentPane().add(pn);
		JButton btnStart = new JButton("START");
		btnStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Passes the application's manager, so polling changes apply to the variables
				// shown in the PanelMonitor.
				startMonitoringFromInterface(elbevexApp.getProcessVariablesManager());
			}
		});
		btnStart.setBounds(679, 21, 89, 23);
		getContentPane().add(btnStart);
		
		JButton btnStop = new JButton("STOP");
		btnStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopMonitoringFromInterface(elbevexApp.getProcessVariablesManager());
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
		
		JButton btnNewButton_1 = new JButton("InvertSpeed");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				endModel.inverspeed();
			}
		});
		btnNewButton_1.setBounds(679, 410, 89, 23);
		getContentPane().add(btnNewButton_1);
		
		spinner = new JSpinner();
		// Range 1 to 127, step 1, which is the valid CANopen node-ID range.
		spinner.setModel(new SpinnerNumberModel(1, 1, 127, 1));
		spinner.setBounds(29, 55, 89, 23);
		getContentPane().add(spinner);
		
		JButton btnSet = new JButton("SET");
		btnSet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The model holds Integer values, so the cast unboxes; for example, choosing 5
				// makes later application traffic go to node 5.
				elbevexApp.getCanopeMediator().setCanAddress((int)spinner.getValue());
			}
		});
		btnSet.setBounds(128, 55, 125, 23);
		getContentPane().add(btnSet);
		
		spinner_1 = new JSpinner();
		spinner_1.setModel(new SpinnerNumberModel(1, 1, 127, 1));
		spinner_1.setBounds(29, 89, 89, 23);
		getContentPane().add(spinner_1);
		
		JButton btnNewButton_2 = new JButton("Change CAN ADDR");
		btnNewButton_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The spinner value is unboxed and sent as text, so 12 becomes "12".
				int eee=(int) (spinner_1.getValue());
				endModel.changeCanAddress(Integer.toString(eee));
			}
		});
		btnNewButton_2.setBounds(128, 89, 125, 23);
		getContentPane().add(btnNewButton_2);
		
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
				// The file path is relative, so it is resolved against the process working
				// directory. The result is cast to ProcessVariablesNamedSet, and an object of
				// another type throws ClassCastException.
				SerializedObjectImporter si= new SerializedObjectImporter(null);
				Object o=si.importWithFilePath("Modules/TestReport/NorneLixAZ3Endurance/DriveConfigFiles/EnduranceTestProva.dat");
				endModel.downloadAndSave((ProcessVariablesNamedSet)o);
			}
		});
		btnImportWrite.setBounds(128, 150, 125, 23);
		getContentPane().add(btnImportWrite);
		
		JButton btnNewButton_3 = new JButton("autoph");
		btnNewButton_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				endModel.autophasing();
			}
		});
		btnNewButton_3.setBounds(679, 512, 89, 23);
		getContentPane().add(btnNewButton_3);
		
		JButton btnSerial = new JButton("serial");
		btnSerial.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Always passes the fixed string "404".
				endModel.setSerial("404");
			}
		});
		btnSerial.setBounds(679, 478, 89, 23);
		getContentPane().add(btnSerial);
		
		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.LIGHT_GRAY, null));
		panel.setBounds(29, 185, 273, 102);
		getContentPane().add(panel);
		
		// This label's text is set only here, so FIND always searches with "2".
		JLabel label = new JLabel("2");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setFont(new Font("Tahoma", Font.PLAIN, 20));
		label.setBorder(new LineBorder(new Color(0, 0, 0)));
		label.setBounds(20, 11, 54, 36);
		panel.add(label);
		
		JButton button = new JButton("FIND");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				testHandler.find(label.getText());
			}
		});
		button.setBounds(84, 11, 128, 36);
		panel.add(button);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		panel_1.setBackground(SystemColor.control);
		panel_1.setBounds(222, 11, 41, 36);
		panel.add(panel_1);
		
		JPanel panel_2 = new JPanel();
		panel_2.setBackground(SystemColor.control);
		panel_2.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		panel_2.setBounds(222, 58, 41, 36);
		panel.add(panel_2);
		
		JLabel label_1 = new JLabel("SETUP");
		label_1.setHorizontalTextPosition(SwingConstants.RIGHT);
		label_1.setHorizontalAlignment(SwingConstants.RIGHT);
		label_1.setBounds(72, 61, 128, 33);
		panel.add(label_1);
		
		JButton buttonConnectCanBus = new JButton("CONNECT CAN BUS");
		buttonConnectCanBus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Connects to the first channel returned by gatherAvailableChannels(), so this
				// needs at least one available channel.
				connh.getCanOpenHandler().autoConnect(connh.getCanOpenHandler().gatherAvailableChannels().get(0));
			}
		});
		buttonConnectCanBus.setBounds(29, 21, 155, 23);
		getContentPane().add(buttonConnectCanBus);
		
		textFieldBusOk = new JTextField();
		textFieldBusOk.setBounds(194, 21, 108, 23);
		getContentPane().add(textFieldBusOk);
		textFieldBusOk.setColumns(10);
		
		JPanel panel_3 = new JPanel();
		panel_3.setLayout(null);
		panel_3.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.LIGHT_GRAY, null));
		panel_3.setBounds(312, 185, 273, 102);
		getContentPane().add(panel_3);
		
		textField_1 = new JTextField();
		textField_1.setColumns(10);
		textField_1.setBounds(66, 71, 86, 20);
		panel_3.add(textField_1);
		
		JLabel label_2 = new JLabel("CYCLES");
		label_2.setBounds(10, 74, 46, 14);
		panel_3.add(label_2);
		
		JLabel label_3 = new JLabel("OP.");
		label_3.setBounds(35, 11, 46, 20);
		panel_3.add(label_3);
		
		textField_2 = new JTextField();
		textField_2.setColumns(10);
		textField_2.setBounds(66, 11, 86, 20);
		panel_3.add(textField_2);
		
		JProgressBar progressBar = new JProgressBar();
		progressBar.setBounds(66, 33, 86, 14);
		panel_3.add(progressBar);
		
		JLabel label_4 = new JLabel("FSN");
		label_4.setBounds(162, 11, 46, 20);
		panel_3.add(label_4);
		
		textField_3 = new JTextField();
		textField_3.setColumns(10);
		textField_3.setBounds(207, 11, 56, 20);
		panel_3.add(textField_3);
		
		// Disabled and given no listener, so it has no effect.
		JButton button_1 = new JButton("Assign S.N.");
		button_1.setEnabled(false);
		button_1.setBounds(164, 46, 99, 23);
		panel_3.add(button_1);
		
		textField_4 = new JTextField();
		textField_4.setColumns(10);
		textField_4.setBounds(164, 71, 98, 20);
		panel_3.add(textField_4);
		
		// Both handlers share the frame's own manager, so their reads and writes go through
		// canMediator rather than the application's mediator.
		endModel= new DriveNodePrcHandler(devImgHandler.getProcessVarManager(),this.connh);
		testHandler= new EnduranceTestHandler(endModel, devImgHandler.getProcessVarManager(),canMediator);
		// The test listener only prints each event id.
		this.endModel.addListener(new TestListener() {
	
			@Override
			public void dispatchTestEvent(TestEvent e) {
				System.out.println("EVENT: ----> "+e.id);
				
				
			}
		});
		// Registered on the CANopen protocol that the application shares through connh, so events
		// from any user of that handler reach this frame.
		connh.getCanOpenHandler().getCanOpenProtocol().addCanOpenListener(new CanOpenListener(){

			@Override
			public void dispatchCanOpenEvent(CanOpenEvent event) {
				
				// Only event id 10 is handled; every other id is ignored, and the text is never
				// reset.
				if(event.id==10){
					
					textFieldBusOk.setText("CHANNEL OPENED");
				}
				
			}
		});
		
		
	}
	/**
	 * Adds the same three keys used for the PanelMonitor to the given manager's slow pool. Calling
	 * this twice depends on how addSlowPool treats a key that is already present.
	 */
	public void startMonitoringFromInterface(ProcessVariableManager manager)
	{
		manager.addSlowPool("[MV4]");
		manager.addSlowPool("[MV8]");
		manager.addSlowPool("[MV7]");
	}
	/**
	 * Reverses startMonitoringFromInterface key for key. Calling it without a prior start depends
	 * on how removeSlowPool treats keys that are not in the pool.
	 */
	public void stopMonitoringFromInterface(ProcessVariableManager manager)
	{
		manager.removeSlowPool("[MV4]");
		manager.removeSlowPool("[MV8]");
		manager.removeSlowPool("[MV7]");
	}
}
