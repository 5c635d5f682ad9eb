/*
 * Builds the bench window, one relay-module process image per fitted CAN node and the chain of
 * procedure handlers, then routes CAN events, button clicks and handler setup events between them.
 * The calls must come in the order creaGui, linkDigitalIOmodule, refreshAvailableChannels,
 * linkProdetureHandler, because each step uses what the one before it built: gui, then ioHandlers
 * and objGen. The layout tables are handed as the same array objects to the presence generator and
 * the handlers. The automatic flag decides whether the end of one step starts the next one in
 * setupEvent.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elrilia.can.CANChannelObect;
import it.elrilia.can.canopen.listenerInterface.CanOpenEvent;
import it.elrilia.can.canopen.listenerInterface.CanOpenListener;
import it.elrilia.cit.parser.FilePaser;
import it.elrilia.citdata.devicedata.ProcessVariableData;
import it.elrilia.citdata.devicedata.ProcessVariableMap;
import it.elrilia.citdata.devicedata.protocolData.CanIndex;
import it.elrilia.citdata.devicedata.protocolData.CanOpenProtocolDataMap;
import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processConverters.DataManagerListener;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateEvent;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateListener;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenMediator.CANOpenMediator;
import it.elbevex.application.application.ELBEVEX;
import it.elbevex.application.application.connectionhandler.ConnectionHandler;
import it.elbevex.application.generation.DeviceImageHandler;
import it.nornelix.NornelixInterface.Main.application.ApplicationArgOptions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * The multi-drive endurance bench: one window (MainFrameEnduranceApp) over a CAN bus with up to
 * four 24-relay ZC24D0 modules, each relay powering one drive. The tables below say which module
 * sits at which CAN node, which drive address is expected behind each relay, how it is phased and
 * which parameter file it gets.
 */
public class EnduranceApp {

	/** Folder of the parameter files of the file table. */
	public static String testpath = "Modules/TestReport/NorneLixAZ3Endurance/DriveConfigFiles/";

	/** CAN node of each module, 0 = not fitted (the scan stops at the first 0). */
	int[] moduleNodes = { 64, 0, 0, 0 };
	/** Drive address expected behind each relay, 0 = empty position. */
	int[][] modulePositions = new int[4][24];
	/** Phasing of each drive: 1 hall (mode -4), 2 encoder (mode -8). */
	int[][] phasingProc = new int[4][24];
	/** Parameter file of each drive, under testpath. */
	String[][] files = new String[4][24];

	{
		// Fills relay positions 0 and 1 of module 0. For j = 0 the drive address is 2, and for j =
		// 1 it is 3; both use hall phasing and the same file. Every other position keeps address 0
		// and a null file, which marks it as empty.
		for (int j = 0; j < 2; j++) {
			modulePositions[0][j] = j + 2;
			phasingProc[0][j] = 1;
			files[0][j] = "EnduranceTestProva.dat";
		}
	}

	ConnectionHandler connh;
	MainFrameEnduranceApp gui;
	Vector<CANChannelObect> channels = new Vector<CANChannelObect>();
	DigitalIOModuleZC24D0handler[] ioHandlers = new DigitalIOModuleZC24D0handler[4];

	ELBEVEX app;
	DeviceImageHandler devImgHandler = new DeviceImageHandler();
	CANOpenMediator canMediator;
	DriveNodePrcHandler driveHandler;

	NodePresenceObjGenerator objGen;
	SetupHandler setupHandler;
	FileWriterHandler fileWriter;
	AutoPhasingHandler autoPhasing;
	AutoPhasingChainHandler autoPhasingChain;
	DriveTestHandler driveTest;
	DriveBatchHandler driveBatch;

	/** True while START runs the whole procedure, one handler after the other. */
	boolean automatic = false;

	/**
	 * The mediator is only built here. It is joined to the AZ3 image and activated in
	 * linkProdetureHandler.
	 */
	public EnduranceApp(ConnectionHandler connh) {
		this.connh = connh;
		canMediator = new CANOpenMediator(connh.getCanOpenHandler());
	}

	public void creaGui() {
		gui = new MainFrameEnduranceApp();
		gui.setTitle("ENDURANCE AZ3");
		gui.getBtnReferesh().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshAvailableChannels();
			}
		});
		gui.getBtnConnect().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The selected combo index is used as an index into channels, so the combo must
				// have been filled from this same vector by refreshAvailableChannels. The bit-rate
				// item must be a decimal string, or parseInt throws.
				connh.getCanOpenHandler().openChannel(channels.get(gui.getComboBoxCh().getSelectedIndex()),
						Integer.parseInt((String) gui.getComboBoxBDrate().getSelectedItem()));
			}
		});
		connh.getCanOpenHandler().getCanOpenProtocol().addCanOpenListener(new CanOpenListener() {
			public void dispatchCanOpenEvent(CanOpenEvent event) {
				// Event id 10 is taken as the channel being opened, and id 3 as a heartbeat
				// carrying its node.
				if (event.id == 10) {
					gui.getTextFieldStatus().setText("CHANNEL OPENED");
					gui.getConnInd().setState(1);
				}
				if (event.id == 3)
					heartbeat(event.node);
			}
		});
		gui.setVisible(true);
	}

	/**
	 * Builds the process image of each fitted module: outputs [OCV1]..[OCV24] as the 1-bit
	 * outputs 0x6220 sub 1..24, on its own mediator at the module's node.
	 */
	public void linkDigitalIOmodule() {
		// The variable map and the CAN map are built once and shared by every module. Each module
		// gets its own image and mediator, so only the CAN address differs between modules.
		ProcessVariableMap map = new ProcessVariableMap();
		CanIndex outputs = new CanIndex();
		outputs.index = 0x6220;
		// Subindex i carries output [OCVi]. For example, i = 5 puts [OCV5] at 0x6220 sub 5.
		for (int i = 1; i <= 24; i++) {
			ProcessVariableData d = new ProcessVariableData();
			d.code = "[OCV" + i + "]";
			d.name = "Output " + i;
			d.primitive_type = "UNS8";
			d.acces_type = "RW";
			d.min = "0";
			d.max = "1";
			d.num = "1";
			d.den = "1";
			d.default_value = "0";
			map.processVariableDataMap.put(d.code, d);
			CanIndex sub = new CanIndex();
			sub.index = 0x6220;
			sub.PrcVarCode = d.code;
			outputs.subindexes.put(i, sub);
		}
		CanOpenProtocolDataMap canMap = new CanOpenProtocolDataMap();
		canMap.profileArea.indexes.put(0x6220, outputs);

		for (int m = 0; m < moduleNodes.length; m++) {
			// Unlike the scan, this loop skips a 0 node and goes on to the next one. ioHandlers
			// keeps null for every unfitted module.
			if (moduleNodes[m] <= 0)
				continue;
			DeviceImageHandler moduleImage = new DeviceImageHandler();
			moduleImage.generateProcessVariableMap(map);
			CANOpenMediator moduleMediator = new CANOpenMediator(connh.getCanOpenHandler());
			moduleMediator.generateConverters(canMap, moduleImage.getProcessVarManager().getProcessVariables());
			moduleMediator.setCanAddress(moduleNodes[m]);
			moduleMediator.setActive(true);
			moduleImage.getProcessVarManager().addProtocolMeadiators(moduleMediator);
			ioHandlers[m] = new DigitalIOModuleZC24D0handler(moduleImage.getProcessVarManager());
		}

		// Only module 1 is wired to the window. This needs moduleNodes[0] > 0, or module1 is null
		// and the next line throws.
		final DigitalIOModuleZC24D0handler module1 = ioHandlers[0];
		module1.prcVarMng.addUpdateListener(new ProcessVariableUpdateListener() {
			public void notifyVariableUpdate(ProcessVariableUpdateEvent e) {
				gui.updateStatus(module1);
			}
		});
		module1.prcVarMng.addDataManagerListener(new DataManagerListener() {
			public void handleManagerEvent(DataManagerEvent e) {
				// Data manager event 3 refreshes the relay view and marks module 1 as answering.
				if (e.event == 3) {
					gui.updateStatus(module1);
					gui.setM1Ok();
				}
			}
		});
		for (int i = 0; i < 24; i++) {
			// Button index i drives the 1-based output i + 1. Index 0 sets output 1, which is
			// [OCV1].
			final int out = i + 1;
			gui.tglButtons1_24.get(i).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					module1.setDigOut(out, gui.tglButtons1_24.get(out - 1).isSelected());
				}
			});
		}
		// One listener serves both buttons, and each click rereads all outputs.
		ActionListener read = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				module1.gatherDigState();
			}
		};
		gui.getBtnModule1().addActionListener(read);
		gui.getBtnReadM1().addActionListener(read);

		gui.generatePresence(moduleNodes, modulePositions);
		// objGen is built here from the tables, the window's indicators and ioHandlers. It must
		// exist before linkProdetureHandler hands it to the handlers.
		objGen = new NodePresenceObjGenerator(phasingProc, moduleNodes, modulePositions, gui.arrayInd, ioHandlers);
		gui.validate();
	}

	/** Lists the CAN channels by name; CONNECT opens the one selected. */
	public void refreshAvailableChannels() {
		channels = connh.getCanOpenHandler().gatherAvailableChannels();
		DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<Object>();
		for (CANChannelObect ch : channels)
			model.addElement(ch.friendlyName);
		gui.getComboBoxCh().setModel(model);
	}

	/**
	 * Loads the AZ3 image the drives are driven through and joins the procedure handlers to the
	 * window's buttons, to the setup events and to the heartbeats.
	 */
	public void linkProdetureHandler() {
		FilePaser dbParser = new FilePaser();
		dbParser.checkDataFiles();
		app = new ELBEVEX(new ApplicationArgOptions());
		app.setCanopenMediator(canMediator);
		app.setDbParser(dbParser);
		app.setDeviceImagesHandler(devImgHandler);
		app.loadDBDeviceImage("AZ3", "Taurus-1.1.dat");
		// The drive mediator is added to the image's manager before it is activated, so it starts
		// with its converters in place.
		devImgHandler.getProcessVarManager().addProtocolMeadiators(canMediator);
		canMediator.setActive(true);
		devImgHandler.getProcessVarManager().setSlowTimer(350);

		// driveHandler is shared by the setup handler, the single-drive test and the address and
		// reset buttons.
		driveHandler = new DriveNodePrcHandler(devImgHandler.getProcessVarManager(), connh);
		setupHandler = new SetupHandler(ioHandlers, driveHandler, moduleNodes, modulePositions, connh, canMediator);
		fileWriter = new FileWriterHandler(objGen, files, devImgHandler, connh, canMediator);
		autoPhasing = new AutoPhasingHandler(objGen, devImgHandler, connh, canMediator);
		autoPhasingChain = new AutoPhasingChainHandler(objGen, devImgHandler, connh, canMediator);
		driveTest = new DriveTestHandler(objGen, driveHandler, devImgHandler, canMediator, connh);
		driveBatch = new DriveBatchHandler(objGen, app, connh);

		// One listener forwards every registered handler's events to setupEvent. autoPhasing is
		// not registered, so the AUTO PHASING button never advances the START chain; the chain
		// uses autoPhasingChain.
		SetupHandlerListeners lis = new SetupHandlerListeners() {
			public void setupEvent(SetupEvent e) {
				EnduranceApp.this.setupEvent(e);
			}
		};
		setupHandler.addSetupListener(lis);
		fileWriter.addSetupListener(lis);
		autoPhasingChain.addSetupListener(lis);
		driveTest.addSetupListener(lis);
		driveBatch.addSetupListener(lis);

		gui.getBtnScan().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setupHandler.scanNode();
			}
		});
		gui.getBtnNodeCheck().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setupHandler.checkNode();
			}
		});
		gui.getBtnParametrize().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fileWriter.startFsm();
			}
		});
		gui.getBtnAutoPhaisng().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				autoPhasing.startFsm();
			}
		});
		gui.getBtnTestOne().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				driveTest.startTestOnefsm();
			}
		});
		gui.getBtnGenera().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				generateNodeHandlers();
			}
		});
		gui.getBtnStartTest().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				driveBatch.startTest();
			}
		});
		gui.btnCheckOp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				driveBatch.checkNodesOperational();
			}
		});
		gui.btnCycles.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				driveBatch.startFsmCyle();
			}
		});
		gui.btnStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The flag is cleared before stopping, so no end event that arrives later starts a
				// further step.
				automatic = false;
				driveBatch.stopNodesRoutine();
			}
		});
		gui.btnStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the scan is started here. Every following step is started from setupEvent
				// while automatic stays true.
				automatic = true;
				setupHandler.scanNode();
			}
		});
		gui.getBtnChangeAddr().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				driveHandler.changeCanAddress(gui.getTextFieldNodeChange().getText());
			}
		});
		gui.getBtnRst().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				driveHandler.sendReset();
			}
		});
	}

	void generateNodeHandlers() {
		// Node handlers are rebuilt from the current presence state, and the old end panels are
		// replaced. validate and repaint are needed after Swing components are swapped.
		driveBatch.generateNodeHandlers(objGen.getNodeHandlers());
		gui.removeEndGuis();
		gui.addEndGuis(driveBatch.getNodesEnd());
		gui.validate();
		gui.repaint();
	}

	/**
	 * Setup events of all the handlers: 1-4 mark the scanned positions; with START each end of a
	 * step (8 scan, 9 files, 10 phasing, 11 test one, 113 test two) starts the next one.
	 */
	void setupEvent(SetupEvent e) {
		switch (e.id) {
		case SetupEvent.nodeFound:
			// arg0 holds the drive address as an Integer, so the cast fails on any other type.
			objGen.nodefound(e.modindex, e.posindex, (Integer) e.arg0);
			break;
		case SetupEvent.driveNodeChange:
			// A readdressed drive is recorded as assigned and, in the same step, as confirmed.
			objGen.nodeAddressAssigned(e.modindex, e.posindex, (Integer) e.arg0);
			objGen.nodeAddressOk(e.modindex, e.posindex, (Integer) e.arg0);
			break;
		case SetupEvent.nodeChecked:
			objGen.nodeAddressOk(e.modindex, e.posindex, (Integer) e.arg0);
			break;
		case SetupEvent.timedOutCheck:
			objGen.nodeAddressNotOk(e.modindex, e.posindex, (Integer) e.arg0);
			break;
		case SetupEvent.SCAN_END:
			if (automatic)
				fileWriter.startFsm();
			break;
		case SetupEvent.FILES_APPLIED:
			if (automatic)
				autoPhasingChain.startFsm();
			break;
		case SetupEvent.PHASING_DONE:
			if (automatic)
				driveTest.startTestOnefsm();
			break;
		case SetupEvent.MOTOR_TEST_DONE:
			if (automatic) {
				generateNodeHandlers();
				driveBatch.startTest();
			}
			break;
		case SetupEvent.ENDURANCE_START:
			if (automatic)
				driveBatch.startFsmCyle();
			break;
		// Both events fall through to one update, which shows profileIndex out of profiles.size().
		case SetupEvent.START_PROFILE_ROUTINE:
		case SetupEvent.CYCLE_PROFILE_END:
			gui.updateCycles(driveBatch.profileIndex, driveBatch.profiles.size());
			break;
		case SetupEvent.MOTORS_CYCLES_STOP:
			// When the cycles stop, the chain ends, and the next START sets the flag again.
			automatic = false;
			break;
		}
	}

	void heartbeat(int node) {
		gui.getTextFieldHb().setText(Integer.toString(node));
		// setupHandler is null until linkProdetureHandler has run. Until then, a heartbeat only
		// updates the text field. driveTest is not given heartbeats.
		if (setupHandler == null)
			return;
		setupHandler.heartbeat(node);
		objGen.hbeatNode(node);
		fileWriter.hBtNode(node);
		autoPhasing.hBtNode(node);
		autoPhasingChain.hBtNode(node);
		driveBatch.hbeatnode(node);
	}
}
