/*
 * Builds a Swing test-bench window, placing every component by absolute bounds, that runs a device
 * test over a CANopen channel. The constructor wires buttons to the connection handler (open,
 * close, identify), to the process-variable manager and to an AZ3BGTestFSM. That FSM is
 * constructed with this frame, which lets it call the public setters below to update fields,
 * progress, indicator squares and button states. A CANopen listener enables START TEST when event
 * 10 arrives. START, brake YES, CONTINUE and ABORT then step the test, and testPass decides
 * whether CONTINUE reports a pass or a failure.
 */
package it.elbevex.customizations.AZ3Tests;

import it.ConfigTool.ViewsGeneration.components.definitions.LedGreenBit;
import it.elrilia.can.CANChannelObect;
import it.elrilia.can.canopen.listenerInterface.CanOpenEvent;
import it.elrilia.can.canopen.listenerInterface.CanOpenListener;
import it.elrilia.can.communication.CANEvent;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenMediator.CANOpenMediator;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariablesNamedSet;
import it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator.MbProtocolMediator;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.elbevex.application.application.ELBEVEX;
import it.elbevex.application.application.connectionhandler.ConnectionHandler;
import it.elbevex.application.generation.DeviceImageHandler;
import it.elbevex.customizations.TemTestReport.MotorData;
import it.elbevex.filehandlers.DataSetFileConfigManager;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.TemPhasingModelHandler;
import it.syviro.utils.SerializedObjectImporter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class TestFrameManager extends JFrame {

	private static final long serialVersionUID = 1957590243562035756L;
	private JButton btnScan;
	private JButton btnComScan;
	CANOpenMediator canMediator;
	MbProtocolMediator mbMediator;
	private JButton btnImport;
	private JButton btnWrite;
	private JTextField textFieldSerial;
	private JButton BtnStartTest;
	AZ3BGTestFSM az3BGtestFSM;
	private JButton btnOpen;
	private JButton btnReload;
	private JButton btnRestore;
	private JTextField textFieldSN;
	ConnectionHandler connHandler;
	DeviceImageHandler devImgHandler;
	private JTextField textFieldFactorySN;
	private JProgressBar progressBar;
	private JTextField textFieldOpState;
	Az3AutomaticMotorTestHandler motorTestHandler;
	private JTextField textFieldVersion;
	AZ3TestReportHandler az3reporth;
	private JTextField textFieldUartCheck;
	public JTextField textFieldFileName;
	private JTextField textFieldBatchNUMBER;
	private JTextField textFieldBatchSerial;
	private JTextField textFieldBusState;
	LedGreenBit ledgBit;
	private JButton btnBrakeYes;
	private JButton btnContinue;
	private JButton btnDisconnect;
	private JPanel panelBrakeTest;
	Az3MotorRunTestPanel panelMotorTest;
	private JPanel panel_3;
	private JPanel panel_4;
	private JPanel panel_5;
	private JPanel panel_6;
	private JPanel panel_7;
	/**
	 * Set true only by highlightPanel5 and false only by setContinueAfterAbort; CONTINUE reads it
	 * to choose between promtTestEnd and promtTestFailed, and no other code resets it.
	 */
	private boolean testPass=false;
	/**
	 * Created at field initialization, before the constructor body runs, so the START TEST
	 * listener can enable it; it is disabled until a test starts.
	 */
	JButton btnAbort = new JButton("ABORT");
	/**
	 * Kept in step with the FSM by setTryTestOnly and passed to importTestData each time START
	 * TEST is pressed.
	 */
	private boolean trytestonly;
	/**
	 * Read-only status line showing the outcome of OPEN CHANNEL and DISCONNECT.
	 */
	private JTextField textField;
	
	/**
	 * Panel setupper and view loader
	 */
	public TestFrameManager(ConnectionHandler connHandler,CANOpenMediator canMediator,MbProtocolMediator mbMediator,DeviceImageHandler devImgHandler_,ELBEVEX elbevexApp,AZ3TestReportHandler az3reporth_) {

		super();

		setSize(819, 800);
		this.connHandler=connHandler;
		this.devImgHandler=devImgHandler_;
		this.az3reporth=az3reporth_;
		 
		// Null layout: every component below is placed by its own setBounds call, so moving one
		// means editing its coordinates by hand.
		getContentPane().setLayout(null);
		JPanel panel = new JPanel();
		panel.setSize(new Dimension(800, 600));
		panel.setBounds(0, 0, 800, 761);
		getContentPane().add(panel);
		panel.setLayout(null);
		this.canMediator = canMediator;
		this.mbMediator = mbMediator;
		btnScan = new JButton("SCAN");

		btnScan.setBounds(23, 11, 89, 23);
		// Built once here and captured by the IMPORT listener, so every import goes through this
		// one manager over the device image's process variables.
		DataSetFileConfigManager dataSetManager = new DataSetFileConfigManager(devImgHandler_.getProcessVarManager());

		btnComScan = new JButton("COM SCAN");
		btnComScan.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Sets Modbus address 1 before auto-connecting, so the scan works with that
				// address.
				connHandler.setMbAddress(1);
				connHandler.mbAutoConnect();

			}
		});
		panel.add(btnComScan);
		JButton btnLoad = new JButton("LOAD");
		btnLoad.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Asks the process-variable manager to gather all values; WRITE calls storeAll on
				// the same manager.
				devImgHandler_.getProcessVarManager().gatherAll();

			}
		});
		btnLoad.setBounds(23, 106, 89, 23);
		btnImport = new JButton("IMPORT");
		btnImport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Loads a serialized object from a fixed relative path; the cast below throws
				// ClassCastException if the file holds any type other than
				// ProcessVariablesNamedSet.
				SerializedObjectImporter importer = new SerializedObjectImporter(null);
				Object dataSet = importer
						.importWithFilePath("Modules/TestReport/NorneLixAZ3Reports/DriveConfigFiles/taurus-az3bg-factory-29-08-2019.dat");
				System.out.println(
						"AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");

				dataSetManager.importDataSetElrilia((ProcessVariablesNamedSet) dataSet);
			}
		});
		btnImport.setBounds(23, 163, 89, 23);
		btnWrite = new JButton("WRITE");
		btnWrite.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				devImgHandler.getProcessVarManager().storeAll();
			}
		});
		btnWrite.setBounds(23, 197, 89, 23);
		btnScan.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Opens the first entry of the available-channel list with 125000; an empty list
				// makes get(0) throw IndexOutOfBoundsException.
				connHandler.getCanOpenHandler().openChannel(
						connHandler.getCanOpenHandler().gatherAvailableChannels().get(0), 125000);
			}
		});

		JButton btnInterface = new JButton("INTERFACE");
		btnInterface.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				elbevexApp.getGUI().setVisible(true);
			}
		});
		btnInterface.setBounds(587, 33, 144, 23);
		panel.add(btnInterface);

		textFieldSerial = new JTextField();
		textFieldSerial.setBounds(63, 276, 86, 20);
		textFieldSerial.setColumns(10);
		JLabel lblserial = new JLabel("S");

		lblserial.setBounds(23, 276, 43, 20);

		btnAbort.setEnabled(false);
		BtnStartTest = new JButton("START TEST");
		BtnStartTest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Test data is imported from the FILE NAME text before the FSM starts, so the
				// state machine runs on the freshly loaded set; the buttons then flip so only
				// ABORT is usable until CONTINUE re-enables START.
				az3reporth.importTestData(textFieldFileName.getText(),trytestonly);
				az3BGtestFSM.startTest();
				BtnStartTest.setEnabled(false);
				btnAbort.setEnabled(true);
			}
		});

		BtnStartTest.setBounds(187, 140, 155, 23);
		panel.add(BtnStartTest);

		btnOpen = new JButton("Identify");
		btnOpen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Raises the application's ID-request flag and clears pending protocol traffic
				// before issuing an expedited SDO read of index 0x1018, subindex 0x01.
				elbevexApp.setEnableIDRquest(true);
				connHandler.getCanOpenHandler().getCanOpenProtocol().clearComm();
				connHandler.getCanOpenHandler().getCanOpenProtocol().proceedExpeidtedSDORead(0x1018, 0x01, 2);
			}
		});
		btnOpen.setBounds(10, 80, 155, 23);

		JLabel lblBatchNumber = new JLabel("BATCH NUMBER:");
		lblBatchNumber.setBounds(187, 97, 106, 19);
		panel.add(lblBatchNumber);

		JButton btnOpenChannel = new JButton("OPEN CHANNEL");
		btnOpenChannel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				// The channel list is queried once for the size check and again to open; with no
				// channel only the status text changes.
				if (connHandler.getCanOpenHandler().gatherAvailableChannels().size() > 0) {
					connHandler.getCanOpenHandler().openChannel(
							connHandler.getCanOpenHandler().gatherAvailableChannels().get(0), 125000);
					textField.setText("CHANNEL CONNECTED");
				} else
					textField.setText("NO CHANNELS AVAILABLE");

			}
		});
		btnOpenChannel.setBounds(187, 11, 159, 23);
		panel.add(btnOpenChannel);

		btnDisconnect = new JButton("DISCONNECT");
		btnDisconnect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The close step runs only when a channel handler exists, but the abort calls and
				// button resets below run in either case, so DISCONNECT always stops the motor
				// test and the FSM.
				if (connHandler.getCanOpenHandler().getCanChannelHandler() != null) {
					connHandler.getCanOpenHandler().getCanChannelHandler().closeConnection();
					textField.setText("DISCONNECTED");
				} else
					textField.setText("-");
				BtnStartTest.setEnabled(false);
				motorTestHandler.abort();
				az3BGtestFSM.aborTest();
				btnBrakeYes.setEnabled(false);
				btnContinue.setEnabled(false);

			}
		});
		btnDisconnect.setBounds(356, 11, 159, 23);
		panel.add(btnDisconnect);

		textFieldSN = new JTextField();
		textFieldSN.setBounds(627, 248, 104, 20);
		panel.add(textFieldSN);

		textFieldFactorySN = new JTextField();
		textFieldFactorySN.setVisible(false);
		textFieldFactorySN.setBounds(63, 315, 86, 20);

		JLabel lblFsn = new JLabel("FSN");

		lblFsn.setBounds(10, 318, 46, 14);
		progressBar = new JProgressBar();
		progressBar.setBounds(187, 170, 155, 19);
		panel.add(progressBar);

		JButton btnReset = new JButton("RESET");
		btnReset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				az3BGtestFSM.sendReset();
			}
		});
		panel.add(btnReset);

		JButton btnSave = new JButton("SAVE");
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				az3BGtestFSM.sendSave();
			}
		});
		btnSave.setBounds(33, 465, 89, 23);

		textFieldOpState = new JTextField();
		textFieldOpState.setBounds(352, 170, 138, 19);
		panel.add(textFieldOpState);
		textFieldOpState.setColumns(10);

		textFieldVersion = new JTextField();
		textFieldVersion.setBounds(627, 169, 104, 20);
		panel.add(textFieldVersion);
		textFieldVersion.setColumns(10);

		JButton btnNewButton_1 = new JButton("RO1");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				sendRO1();
			}
		});
		btnNewButton_1.setBounds(33, 499, 89, 23);

		JButton btnRo = new JButton("RO2");
		btnRo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sendRO2();
			}
		});
		btnRo.setBounds(33, 533, 89, 23);

		JButton btnRo_1 = new JButton("RO3");
		btnRo_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sendRO3();
			}
		});
		btnRo_1.setBounds(33, 567, 89, 23);

		JButton btnRo_2 = new JButton("RO123");
		btnRo_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sendRO1();
				sendRO2();
				sendRO3();
			}
		});
		btnRo_2.setBounds(23, 601, 89, 23);

		// Only event id 10 is handled: it enables START TEST, so a test cannot start before that
		// event arrives; every other id is ignored.
		connHandler.getCanOpenHandler().getCanOpenProtocol().addCanOpenListener(new CanOpenListener() {

			@Override
			public void dispatchCanOpenEvent(CanOpenEvent event) {
				switch (event.id) {
				case 10:
					System.out.println("AZ3 TEST CAN CHANNEL CREATED ");
					BtnStartTest.setEnabled(true);
					break;
				}

			}
		});

		// The LED is bound to the process variable stored under the key [DI6], looked up once at
		// construction.
		ledgBit = new LedGreenBit(
				devImgHandler.getProcessVarManager().getProcessVariables().get("[DI6]"));
		ledgBit.setBounds(187, 200, 425, 40);
		ledgBit.setVisible(true);
		panel.add(ledgBit);

		// panel_1 overlaps the LED's bounds; because ledgBit was added first it is higher in the
		// container's z-order and paints over this panel.
		JPanel panel_1 = new JPanel();
		panel_1.setBounds(187, 196, 544, 50);
		panel.add(panel_1);

		JLabel lblNewLabel = new JLabel("UART CHECK:");
		lblNewLabel.setBounds(187, 251, 86, 14);
		panel.add(lblNewLabel);

		textFieldUartCheck = new JTextField();
		textFieldUartCheck.setText(" ");
		textFieldUartCheck.setBounds(276, 248, 116, 20);
		panel.add(textFieldUartCheck);
		textFieldUartCheck.setColumns(10);

		textFieldFileName = new JTextField();
		textFieldFileName.setBounds(292, 67, 354, 20);
		panel.add(textFieldFileName);
		textFieldFileName.setColumns(10);

		JLabel lblNewLabel_1 = new JLabel("FILE NAME");
		lblNewLabel_1.setBounds(187, 67, 86, 19);
		panel.add(lblNewLabel_1);

		textFieldBatchNUMBER = new JTextField();
		textFieldBatchNUMBER.setBounds(292, 96, 127, 20);
		panel.add(textFieldBatchNUMBER);
		textFieldBatchNUMBER.setColumns(10);

		textFieldBatchSerial = new JTextField();
		textFieldBatchSerial.setBounds(489, 141, 106, 20);
		panel.add(textFieldBatchSerial);
		textFieldBatchSerial.setColumns(10);

		JLabel lblSerial = new JLabel("BATCH SERIAL");
		lblSerial.setBounds(395, 144, 95, 14);
		panel.add(lblSerial);

		// The FSM is created only here, after the listeners above that use az3BGtestFSM; they read
		// the field when clicked, so they see this instance.
		az3BGtestFSM = new AZ3BGTestFSM(this);
		TemPhasingModelHandler modelH = new TemPhasingModelHandler(devImgHandler_.getProcessVarManager());
		// The motor test handler shares the FSM and the same phasing model as the test panel
		// below, both built over one process-variable manager.
		motorTestHandler = new Az3AutomaticMotorTestHandler(modelH, az3BGtestFSM);

		panelMotorTest = new Az3MotorRunTestPanel(motorTestHandler, modelH);

		panelMotorTest.enableTestRoutine();

		panelMotorTest.setLocation(187, 272);
		panelMotorTest.setSize(new Dimension(630, 380));

		panelMotorTest.setSize(630, 380);
		panel.add(panelMotorTest);

		JLabel label = new JLabel("FSN");
		label.setBounds(574, 251, 46, 14);
		panel.add(label);

		JLabel lblNewLabel_2 = new JLabel("FIRMWARE VERSION");
		lblNewLabel_2.setBounds(500, 172, 121, 14);
		panel.add(lblNewLabel_2);

		textFieldBusState = new JTextField();
		textFieldBusState.setBounds(587, 12, 144, 20);
		panel.add(textFieldBusState);
		textFieldBusState.setColumns(10);

		// START TEST is disabled until CANopen event 10, enableStart or CONTINUE turns it back on.
		BtnStartTest.setEnabled(false);

		btnContinue = new JButton("CONTINUE");
		btnContinue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Disables itself and brake YES, re-enables START and restores the light-gray
				// border that setContinueAfterAbort turns red; testPass then picks the outcome,
				// e.g. after highlightPanel5 it calls promtTestEnd.
				btnContinue.setEnabled(false);
				btnBrakeYes.setEnabled(false);
				BtnStartTest.setEnabled(true);
				btnContinue.setBorder(new LineBorder(Color.lightGray));

				if (testPass)
					az3BGtestFSM.promtTestEnd();
				else
					az3BGtestFSM.promtTestFailed();
			}
		});
		btnContinue.setBounds(402, 669, 104, 28);
		panel.add(btnContinue);

		btnAbort.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only tells the FSM to abort; this listener changes no button state.
				az3BGtestFSM.aborTest();

			}
		});
		btnAbort.setBorder(new CompoundBorder(new LineBorder(new Color(255, 0, 0)), new LineBorder(new Color(0, 0, 0))));
		btnAbort.setForeground(Color.RED);
		btnAbort.setBounds(656, 669, 104, 28);
		panel.add(btnAbort);

		btnContinue.setEnabled(false);
		BtnStartTest.setEnabled(false);

		JPanel panel_2 = new JPanel();
		panel_2.setBounds(10, 33, 167, 619);
		panel.add(panel_2);
		panel_2.setLayout(null);

		// Five raised indicator squares, panel_3 to panel_7 from top to bottom, recoloured by
		// resetPanels, the highlightPanel methods, errorPanel1 and setErrorFive.
		panel_3 = new JPanel();
		panel_3.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.GRAY, null));
		panel_3.setBounds(51, 46, 44, 38);
		panel_2.add(panel_3);

		panel_4 = new JPanel();
		panel_4.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.GRAY, null));
		panel_4.setBounds(51, 106, 44, 38);
		panel_2.add(panel_4);

		panel_5 = new JPanel();
		panel_5.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.GRAY, null));
		panel_5.setBounds(51, 166, 44, 38);
		panel_2.add(panel_5);

		panel_6 = new JPanel();
		panel_6.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.GRAY, null));
		panel_6.setBounds(51, 226, 44, 38);
		panel_2.add(panel_6);

		panel_7 = new JPanel();
		panel_7.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.GRAY, null));
		panel_7.setBounds(51, 285, 44, 38);
		panel_2.add(panel_7);

		panelBrakeTest = new JPanel();
		panelBrakeTest.setBounds(182, 660, 210, 50);
		panel.add(panelBrakeTest);
		panelBrakeTest.setLayout(null);

		JLabel lblBrakeLedOn = new JLabel("BRAKE LED ON?");
		lblBrakeLedOn.setBounds(10, 11, 106, 28);
		panelBrakeTest.add(lblBrakeLedOn);

		btnBrakeYes = new JButton("YES");
		btnBrakeYes.setBounds(110, 11, 73, 28);
		panelBrakeTest.add(btnBrakeYes);
		btnBrakeYes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Disables itself before notifying the FSM, so a second click cannot report the
				// brake check twice.
				btnBrakeYes.setEnabled(false);
				az3BGtestFSM.brakeTestOk();
			}
		});
		btnBrakeYes.setEnabled(false);

		textField = new JTextField();
		textField.setBackground(Color.WHITE);
		textField.setEditable(false);
		textField.setBounds(10, 12, 167, 20);
		panel.add(textField);
		textField.setColumns(10);

		// Closing this frame ends the whole JVM, not just the window.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	public void setGeneratedSerials(int serial) {
		textFieldSerial.setText(Integer.toString(serial));
	}

	public void setSerial(String variableValue) {
		this.textFieldSN.setText(variableValue);
	}

	public void setBatchNumber(String batchNumber) {
		this.textFieldBatchNUMBER.setText(batchNumber);
	}

	public void setAz3FactorySerialNumber(long serial) {
		this.textFieldFactorySN.setText(Long.toString(serial));
	}

	/**
	 * Writes into the same field as setBatchNumber, so whichever call comes last is shown and
	 * returned by getbatchNumber.
	 */
	public void setAz3TestBenchNumber(long serial) {

		this.textFieldBatchNUMBER.setText(Long.toString(serial));
	}

	/**
	 * The cast drops the fraction, e.g. 42.9 shows as 42; a JProgressBar created this way has the
	 * range 0 to 100.
	 */
	public void setProgress(double progress) {
		this.progressBar.setValue((int) progress);
	}

	public void setOpState(String opState) {
		this.textFieldOpState.setText(opState);

	}

	public void startMotorTest() {
		motorTestHandler.startMotorTest();
	}

	public void setVersion(String version) {
		textFieldVersion.setText(version);
	}

	public void sendRO1() {
		az3BGtestFSM.sendRo1();
	}

	public void sendRO2() {
		az3BGtestFSM.sendRo2();
	}

	public void sendRO3() {
		az3BGtestFSM.sendRo3();
	}

	public void setStoState() {

	}

	public void setModbusState(String modBusState) {
		this.textFieldUartCheck.setText(modBusState);

	}

	public void setBenchTestName(String testName) {
		this.textFieldFileName.setText(testName);

	}

	public void setBenchSerial(String benchSerial) {
		this.textFieldBatchSerial.setText(benchSerial);

	}

	/**
	 * Exports under the name currently in FILE NAME, the same text START TEST imports from, so
	 * editing the field between start and export changes the target.
	 */
	public void exportDataTest() {
		this.az3reporth.exportDataTests(textFieldFileName.getText());
	}

	/**
	 * Reads az3reporth.params at call time and hands them to the panel held by the motor test
	 * handler.
	 */
	public void setMotorTestParam() {
		this.motorTestHandler.testPanel.setMotorTestParamenters(az3reporth.params);
	}

	/**
	 * Returns whatever motor data the handler holds at the moment of the call.
	 */
	public MotorData getMotorTest() {
		return motorTestHandler.getMotorData();
	}

	/**
	 * Puts "-" into serial, operating state, UART check and version, but leaves batch fields, file
	 * name, indicator colours and testPass untouched.
	 */
	public void resetTest() {
		this.textFieldSN.setText("-");
		this.textFieldOpState.setText("-");
		this.textFieldUartCheck.setText("-");
		this.textFieldVersion.setText("-");
	}

	public void setBusState(CANEvent event) {

		// Only ids 0x01, 0x04, 0x05, 0x07 and 0x08 change the text; any other id keeps the
		// previous state shown, e.g. id 0x02 after 0x01 still reads BUS OK.
		switch (event.id) {
		case 0x01:
			this.textFieldBusState.setText("BUS OK");
			break;
		case 0x04:
			textFieldBusState.setText("BUS LIGHT");
			break;
		case 0x05:
			textFieldBusState.setText("BUS HEAVY");
			break;
		case 0x07:
			textFieldBusState.setText("BUS PASSIVE");
			break;
		case 0x08:
			textFieldBusState.setText("BUS OFF");
			break;

		}

	}

	public void setEnableContinue(boolean enable) {
		btnContinue.setEnabled(enable);

	}

	/**
	 * Stops the motor test handler and clears the fields; unlike DISCONNECT it does not call
	 * aborTest on the FSM.
	 */
	public void abortTest() {
		motorTestHandler.abort();
		resetTest();
	}

	public String getbatchSerial() {
		return textFieldBatchSerial.getText();
	}

	public String getbatchNumber() {
		return textFieldBatchNUMBER.getText();
	}

	/**
	 * With true, YES is enabled and the outer border line is green; with false, YES is disabled
	 * and the outer line is black. The inner line is black either way.
	 */
	public void setBrakeTestHighlight(boolean highlight) {

		btnBrakeYes.setEnabled(highlight);
		if (highlight)
			panelBrakeTest
					.setBorder(new CompoundBorder(new LineBorder(new Color(0, 255, 0)), new LineBorder(new Color(0, 0, 0))));
		else
			panelBrakeTest
					.setBorder(new CompoundBorder(new LineBorder(new Color(0, 0, 0)), new LineBorder(new Color(0, 0, 0))));
	}

	public void resetMotorExitus() {
		panelMotorTest.setExitus("-");
	}

	/**
	 * Returns all five squares to light gray; testPass keeps its value.
	 */
	public void resetPanels() {
		panel_3.setBackground(Color.lightGray);
		panel_4.setBackground(Color.lightGray);
		panel_5.setBackground(Color.lightGray);
		panel_6.setBackground(Color.lightGray);
		panel_7.setBackground(Color.lightGray);

	}

	public void highlightPanel1() {
		this.panel_3.setBackground(Color.green);

	}

	/**
	 * Marks the first square red, the one highlightPanel1 turns green.
	 */
	public void errorPanel1() {
		this.panel_3.setBackground(Color.red);

	}

	public void highlightPanel2() {
		this.panel_4.setBackground(Color.green);

	}

	public void highlightPanel3() {
		this.panel_5.setBackground(Color.green);
	}

	public void highlightPanel4() {
		this.panel_6.setBackground(Color.green);

	}

	/**
	 * The only place testPass becomes true, so CONTINUE reports success only when this call came
	 * after the last setContinueAfterAbort.
	 */
	public void highlightPanel5() {
		testPass = true;
		this.panel_7.setBackground(Color.green);

	}

	public void enableBtnContinue() {
		btnContinue.setEnabled(true);

	}

	/**
	 * Marks the run failed and outlines CONTINUE in red; pressing CONTINUE restores the light-gray
	 * border.
	 */
	public void setContinueAfterAbort() {
		testPass = false;
		btnContinue.setBorder(new LineBorder(Color.red));

	}

	/**
	 * Clears the motor test panel's results first, so the previous run's results are gone before
	 * START can be pressed again.
	 */
	public void enableStart() {
		this.motorTestHandler.testPanel.clearResults();
		BtnStartTest.setEnabled(true);
	}

	/**
	 * Turns panel_6 red, the square that highlightPanel4 turns green.
	 */
	public void setErrorFive() {
		panel_6.setBackground(Color.red);

	}

	/**
	 * Updates the flag that START TEST passes to importTestData and forwards the same value to the
	 * FSM, so both stay in step.
	 */
	public void setTryTestOnly(boolean tryOnly) {
		this.trytestonly=tryOnly;
		this.az3BGtestFSM.setTryTestOnly(tryOnly);
		
	}
}
