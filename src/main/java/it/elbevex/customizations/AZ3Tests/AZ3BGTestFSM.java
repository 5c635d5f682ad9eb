/*
 * Runs a bench test of a drive as a numbered state machine held in Az3BgState and advanced by
 * FSM(ev), where ev 0 is a plain step, 3 a finished parameter read, 4 a finished write and 5 a
 * change of the save variable. startTest sets state 1 and the chain runs: a CANopen identity read,
 * a Modbus connection check, a parameter read that checks the enable input, a parameter-file write
 * with save and reset, the motor test, writing the serial and fixed values to RO1–RO3, a second
 * save and reset, and a final read before the brake step. Progress comes back through the
 * listeners registered in the constructor and through Swing timers, each of which sets the next
 * state and calls FSM again, so a state moves on only when its expected event or timer arrives.
 * aborTest, promtTestEnd and promtTestFailed end a run, and FSM ignores every call while
 * testinprogress is false.
 */
package it.elbevex.customizations.AZ3Tests;

import it.BinaryMath.math.umath;
import it.SyviRo.areaTextStream.Console;
import it.elrilia.can.canopen.dictionary.CanDictionaryIndexes;
import it.elrilia.can.canopen.listenerInterface.CanOpenEvent;
import it.elrilia.can.canopen.listenerInterface.CanOpenListener;
import it.elrilia.can.communication.CANEvent;
import it.elrilia.can.communication.CANMessage;
import it.elrilia.can.communication.CANMessageListener;
import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processConverters.DataManagerListener;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateEvent;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateListener;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariablesNamedSet;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.elbevex.customizations.TemTestReport.MotorData;
import it.elbevex.filehandlers.DataSetFileConfigManager;
import it.nornelix.Modbus.communication.ConnectionEvent;
import it.nornelix.Modbus.communication.ConnectionEventListener;
import it.nornelix.NornelixInterface.UI.PromptMessageFrame;
import it.syviro.utils.SerializedObjectImporter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

public class AZ3BGTestFSM {	
	/**
	 * Current step of the test: -1 until the constructor sets 0 (idle), 1–33 during a run, 34–37
	 * for end and abort handling; listeners and timers compare and set it directly, not only FSM.
	 */
	private int Az3BgState =-1;
	TestFrameManager testFrameManager;
	ProcessVariable save;
	ProcessVariable  softwareReset;
	DataSetFileConfigManager dataSetManager;
	Console console;
	ProcessVariable sto2;
	ProcessVariable ro1,ro2,ro3,cw;
	MotorData mdata ;
	/**
	 * Keys under which results are stored in driveTestData.tests; the values written are "pass",
	 * "Pass" or "Not pass".
	 */
	public static String CAN_TEST = "CAN TEST";
	public static String UART_TEST = "UART TEST";
	public static String ENABLE_TEST = "DRIVE ENABLE TEST";
	public static String MOTOR_TEST = "MOTOR TEST";
	public static String ENCODER_TEST = "ENCODER TEST";
	public static String HALL_TEST = "HALL TEST";
	public static String POWER_TEST = "POWER TEST";
	public static String BRAKE_TEST = "BRAKE TEST";
	/**
	 * Checked in case 32: any value other than "Pass", ignoring case, writes 6 to [CM1] instead of
	 * highlighting the brake test.
	 */
	public String esito = "Pass";
	/**
	 * Created fresh by startTest; the read and connection listeners check it for null before the
	 * first run.
	 */
	Az3TestDriveData driveTestData;
	

	
	SerializedObjectImporter importer = new SerializedObjectImporter(null);
	
	/**
	 * Fires one second after a "data written" event; only in state 14 does it pass ev 4 to FSM,
	 * which sends the save, and only then does it stop itself.
	 */
	Timer afterSave = new Timer(1000, new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			if(Az3BgState  == 14) {
				
				FSM(4);
				afterSave.stop();
			}
		}
	});
	
	/**
	 * Started by case 28; after one second it sends the second software reset and starts
	 * afterResetTimer with state 29, and the below-35 check keeps an abort that arrived during the
	 * wait from being overwritten.
	 */
	private Timer resetWaitTimer = new Timer(1000, new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			if(Az3BgState <35 ) {
				Az3BgState = 29;
				 
				sendReset();
				afterResetTimer.restart();
				
			}
			resetWaitTimer.stop();
		}
	});
	boolean debug = false;
	/**
	 * Looks up the process variables the steps use by their bracketed IDs and registers the
	 * listeners that feed events into FSM.
	 */
	public AZ3BGTestFSM(TestFrameManager testFrameManager) {
		super();
		
		this.testFrameManager = testFrameManager;
		// Still idle: FSM does nothing until startTest sets testinprogress.
		Az3BgState = 0;
		if( debug) {
			console = new Console(100000, false);
			console.setVisible(true);
			console.toFront();
		}
		softwareReset = testFrameManager.devImgHandler.getProcessVarManager().getProcessVariables().get("[DF16]");
		save = testFrameManager.devImgHandler.getProcessVarManager().getProcessVariables().get("[SV1]");
		sto2  = testFrameManager.devImgHandler.getProcessVarManager().getProcessVariables().get("[DI6]");
		ro1 = testFrameManager.devImgHandler.getProcessVarManager().getProcessVariables().get("[RO1]");
		ro2 = testFrameManager.devImgHandler.getProcessVarManager().getProcessVariables().get("[RO2]");
		ro3 = testFrameManager.devImgHandler.getProcessVarManager().getProcessVariables().get("[RO3]");
		cw = testFrameManager.devImgHandler.getProcessVarManager().getProcessVariables().get("[CM1]");
		dataSetManager  = new DataSetFileConfigManager( testFrameManager.devImgHandler.getProcessVarManager());
		
		// Parameter-manager events: 3 marks a finished read and becomes FSM(3), 4 marks a finished
		// write and starts afterSave; progress is forwarded for every event while a run is active.
		testFrameManager.devImgHandler.getProcessVarManager().addDataManagerListener(new DataManagerListener() {
			
			@Override
			public void handleManagerEvent(DataManagerEvent e) {
				if(testinprogress) {
					
					if(e.event == 3) {
						
						System.out.println("-------------------------------------------DATA READ---------------------------------------------------------");
						System.out.println("--"+testFrameManager.devImgHandler.getProcessVarManager().getProcessVariables().get("[SN2]").getVariableValue());
						testFrameManager.setSerial(testFrameManager.devImgHandler.getProcessVarManager().getProcessVariables().get("[SN2]").getVariableValue());
						System.out.println("-DATA READ : "+e.progress+" -------------------------");
						testFrameManager.setOpState("DATA READ");
						if(driveTestData != null) {
							driveTestData.tests.put(CAN_TEST, "pass");
							// gatherAll is issued in cases 11, 19 and 30, which leave the state at
							// 12, 20 and 31, the cases that act on ev 3.
							FSM(3);
						}
						} 
					testFrameManager.setProgress(e.progress);
						
						if(e.event == 4) {
							testFrameManager.setOpState("DATA WRITTEN");
							
							// The save is deferred to afterSave rather than sent here.
							afterSave.restart();
						}
					
				}
			}
		});
		
		// Value changes drive the save, reset and serial-write handshakes; each branch advances
		// only when the state matches the step waiting for that variable.
		testFrameManager.devImgHandler.getProcessVarManager().addUpdateListener(new ProcessVariableUpdateListener() {
			
			@Override
			public void notifyVariableUpdate(ProcessVariableUpdateEvent e) {
				if(testinprogress) {
					// Any variable update in state 11 re-arms the 5-second watchdog.
					if(Az3BgState == 11) {
						timeoutTimer.restart();
					}
					if(e.ID.equalsIgnoreCase("[SV1]")){
						System.out.println("***************************************Saved paramters**************************************************************");
						// [SV1] reading back the same value sendSave writes: in state 27 it runs
						// case 27, in state 14 it jumps to 15 and runs case 15 at once.
						if(save.getVariableValue().equalsIgnoreCase("1702257011"))
						
						{
							if( debug) {
								console.println("SAVE REQUEST ", false);
							}
							if(Az3BgState == 27) {
								FSM(0);
							}
							if(Az3BgState == 14) {
								Az3BgState = 15;
								FSM(5);
							}
						} 
						// [SV1] back at 0 in state 28 lets case 28 start the reset wait.
						if(save.getVariableValue().equalsIgnoreCase("0")) {
							if( debug) {
								console.println("SAVE REQUEST DONE ", false);
							}
							if(Az3BgState == 28) {
								FSM(5);
							}
						} 
						// Checked after the branches above, so one event can advance twice: a save
						// echo in state 14 gives 15, FSM(5) moves to 16, and this check then calls
						// FSM(5) again, which starts afterSaveReset.
						if(Az3BgState == 17||Az3BgState == 16||Az3BgState == 15) {
							
							
							 FSM(5);
						}
					}
					if(e.ID.equalsIgnoreCase("[SN2]")) {
						testFrameManager.setSerial(testFrameManager.devImgHandler.getProcessVarManager().getProcessVariables().get("[SN2]").getVariableValue());
					}
					
					if(e.ID.equalsIgnoreCase("[DF16]")) {
					}
					// RO1, RO2 and RO3 updates confirm each serial-area write in turn: 22 to 23,
					// 24 to 25, and in 26 case 26 runs the save.
					if(e.ID.equalsIgnoreCase("[RO1]")) {
						if(Az3BgState == 22) {
							Az3BgState = 23;
							FSM(0);
						}
						if(debug) {
							console.println(" RO1 "+ro1.getVariableValue(), false);
						}
					}
					if(e.ID.equalsIgnoreCase("[RO2]")) {
						if(Az3BgState == 24) {
							Az3BgState = 25;
							FSM(0);
						}
						
					}
					if(e.ID.equalsIgnoreCase("[RO3]")) {
						if(Az3BgState == 26) {
							
							FSM(0);
						}
						
					}
					
				}
				
			}
		});
		// Modbus connection listener: id 1 is handled as a successful connection, which passes the
		// UART test and sets state 11 whatever the current state is.
		testFrameManager.connHandler.getMbHandler().addConnectionStateListener(new ConnectionEventListener.ConnectionEventListenerInterface() {
		
			@Override
			public void dispatchEvent(ConnectionEvent connE) {
				if(connE.id == 1) {
					System.out.println("Connected ");
					// Identification strings for the current Modbus address are only printed.
					Vector<String> ident  = testFrameManager.connHandler.getMbHandler().getModbusProt().getModbusData().getDeviceData(testFrameManager.connHandler.getMbHandler().getDevAddress()).getBasicID();
					for( int i = 0; i< ident.size();i++) {
						System.out.println(" id mb: "+ident.get(i));
					}
					// The serial link is closed once the connection is confirmed.
					testFrameManager.connHandler.getMbHandler().disconnectSerial();
					if(debug) {
						console.println("MODBUS OK", false);
					}
					
					
					testFrameManager.setModbusState("UART COMM OK");
					// driveTestData is only created by startTest, as for the read listener above.
					if(driveTestData != null)
						driveTestData.tests.put(UART_TEST, "pass");
					Az3BgState = 11;
					FSM(0);
				}
			}
		});
		// CANopen events: id 10 registers a raw CAN listener that forwards bus events to the
		// frame; id 1 replies for index 4120 step through subindexes 1, 2 and 3.
		testFrameManager.connHandler.getCanOpenHandler().getCanOpenProtocol().addCanOpenListener(new CanOpenListener() {
			
			@Override
			public void dispatchCanOpenEvent(CanOpenEvent arg0) {
				if(arg0.id == 10) {
					testFrameManager.connHandler.getCanOpenHandler().getCanChannelHandler().canhandle.addListener(new CANMessageListener() {
						
						@Override
						public void dispathcCanMessage(CANMessage arg0) {
							
						}
						
						@Override
						public void dispatchSendMessage(CANMessage arg0) {
							
						}
						
						@Override
						public void dispatchCanEvent(CANEvent arg0) {
							testFrameManager.setBusState(arg0);
							
						}
					});
				}
				// The reply to the subindex 1 read started in case 1 triggers the subindex 2 read.
				if(arg0.id == 1 && arg0.index ==4120 &&arg0.subindex ==1 ) {
					testFrameManager.connHandler.getCanOpenHandler().getCanOpenProtocol().clearComm();
					testFrameManager.connHandler.getCanOpenHandler().getCanOpenProtocol().proceedExpeidtedSDORead(4120,2, 2);
					
				}
				// The subindex 2 bytes from this node's dictionary are only logged before subindex
				// 3 is read.
				if(arg0.id == 1 && arg0.index ==4120 &&arg0.subindex ==2 ) {
				
					byte[] b  =  testFrameManager.connHandler.getCanOpenHandler().getCanOpenProtocol().dictionariesMap.get(arg0.node).canOpenDictonaryEntries.get(arg0.index).subindexes.get(2);
					System.out.println("DEVICE PRESENT "+arg0.node+" "+(b[0]+b[1]<<8+b[2]<<16+b[3]<<24));
					testFrameManager.connHandler.getCanOpenHandler().getCanOpenProtocol().proceedExpeidtedSDORead(4120,3, 2);
					
				}
				if(arg0.id == 1 && arg0.index ==4120 &&arg0.subindex ==3 ) {
					
					byte[] b  =  testFrameManager.connHandler.getCanOpenHandler().getCanOpenProtocol().dictionariesMap.get(arg0.node).canOpenDictonaryEntries.get(arg0.index).subindexes.get(3);
					System.out.println("VERSIONING : "+arg0.node+" "+(b[0]+b[1]<<8+b[2]+b[3]));
					// Version text is byte 1, a dot, then byte 0, each passed through
					// umath.unsigned.
					String s = Integer.toString(umath.unsigned(b[1])) +"."+Integer.toString(umath.unsigned(b[0]));
					testFrameManager.setVersion(s);
					
					// Restart followed by stop leaves the watchdog stopped, so the state-1
					// identification timeout cannot fire after a successful read.
					timeoutTimer.restart();  
					timeoutTimer.stop();
					Az3BgState = 2;
					FSM(0);
				}
			}
		});
	
	}
	/**
	 * Four-second settle after a software reset: state 18 moves to 19 (parameter read-back) and 29
	 * moves to 30 (final check), then FSM steps.
	 */
	Timer afterResetTimer= new Timer(4000, new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			afterResetTimer.stop();
			if(Az3BgState == 18) {
				Az3BgState = 19;
				
			}
			if(Az3BgState == 29) {
				Az3BgState = 30;
				
			}
			FSM(0);
			
		}
	});
	Timer saveRequestTimer ;
	/**
	 * Two seconds after the save handshake it forces state 17, which sends the first reset.
	 */
	private Timer afterSaveReset = new Timer(2000, new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			Az3BgState = 17;
			afterSaveReset.stop();
			FSM(0);
		}
	});
	
	/**
	 * Four seconds after the enable check it moves to 13, which writes the parameter file.
	 */
	private Timer afterReadTimer= new Timer(4000, new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			afterReadTimer.stop();
			Az3BgState = 13;
			FSM(0);
		}
	});
	boolean testinprogress = false;
	/**
	 * Repeating 5-second watchdog: in states 1, 3 and 12 a firing reports the matching failure and
	 * stops the timer; in any other state a firing does nothing.
	 */
	Timer timeoutTimer = new Timer( 5000, new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			
			if(Az3BgState == 3) {
				testFrameManager.setModbusState("DISCONNECTED");
				testFrameManager.errorPanel1();
				timeoutTimer.stop();
			}
			if(Az3BgState == 1) {
				testFrameManager.setOpState("CAN IDENTIFICATION FAILED");
				testFrameManager.errorPanel1();
				timeoutTimer.stop();
			}
			if(Az3BgState == 12) {
				testFrameManager.setOpState("PARAMETERS NOT READ");
				testFrameManager.errorPanel1();
				timeoutTimer.stop();
			}

		}
	});
	
	Object dataSet;
	
	/**
	 * Runs the action of the current state for event ev; many cases set the next state and return
	 * to wait for a listener or timer, others call FSM(0) to chain straight on. After the switch,
	 * a pending abort always puts the state back to 35, so while abortTest stays set each call
	 * re-enters case 35.
	 */
	public void FSM(int ev) {
		if( testinprogress) {
			if( debug) {
				console.println("AZ3BG STATE: "+Az3BgState, false);
			}
			System.out.println("---------------------------------------------------------<<<<<<<<<<<<<<<<<FSM "+Az3BgState);
			switch(Az3BgState) {
			case 1:
				testFrameManager.connHandler.getCanOpenHandler().getCanOpenProtocol().clearComm();
				testFrameManager.connHandler.getCanOpenHandler().getCanOpenProtocol().proceedExpeidtedSDORead(4120,1, 2);
				// The watchdog reports a node that does not answer the identity read.
				timeoutTimer.restart();
				break;
			case 2:
				testFrameManager.setOpState("UART CHECK");
				// Modbus address 1 is used for the UART check; the connection listener answers by
				// setting state 11.
				testFrameManager.connHandler.setMbAddress(1);
				testFrameManager.connHandler.mbAutoConnect();
				timeoutTimer.restart();  
				Az3BgState = 3;
				break;
				
			case 11:
				// Completion of this read arrives as manager event 3 and reaches case 12.
				testFrameManager.devImgHandler.getProcessVarManager().gatherAll();
				timeoutTimer.restart();  
				Az3BgState = 12;
				break;
			case 12:
				if(ev == 3){
					timeoutTimer.restart();  
					timeoutTimer.stop();
					if(debug) {
						console.println(" STO --"+testFrameManager.devImgHandler.getProcessVarManager().getProcessVariables().get("[DI6]").getVariableValue(), false);
					}	
					// [DI6] must read "true", ignoring case, for the enable test to pass;
					// otherwise the run is aborted.
					if(testFrameManager.devImgHandler.getProcessVarManager().getProcessVariables().get("[DI6]").getVariableValue().equalsIgnoreCase("true")) {
						driveTestData.tests.put(ENABLE_TEST, "Pass");
						
					}
					else {
						driveTestData.tests.put(ENABLE_TEST, "Not pass");
						aborTest();
					}
					afterReadTimer.restart();
				}
				break;
			case 13:
				Az3BgState = 14;
				testFrameManager.setOpState("WRITING PARAMETERS");
				testFrameManager.highlightPanel1();
				// The parameter set is loaded from a fixed relative path and cast to
				// ProcessVariablesNamedSet; storeAll writes it, and the written event reaches case
				// 14 through afterSave.
				dataSet = importer.importWithFilePath("Modules/TestReport/NorneLixAZ3Reports/DriveConfigFiles/btem-bancoprova-06-09-2019.dat");
				
				dataSetManager.importDataSetElrilia((ProcessVariablesNamedSet) dataSet);
				testFrameManager.devImgHandler.getProcessVarManager().storeAll();
				break;
			case 14:
				if(ev == 4){
					// The save is sent only on ev 4 from afterSave; in state 14 the [SV1] listener
					// can also jump ahead to 15.
					sendSave();
					Az3BgState = 15;
					
				}
				break;
			// Ev 5 here and in cases 16 and 28 comes from the [SV1] listener.
			case 15:
				if(ev == 5){
					
					Az3BgState = 16;
					save.updateReequest();
				}
	
			break;
			case 16:
				if(ev == 5) {
					
					afterSaveReset.restart();
				}
				
				break;	
			case 17:
				testFrameManager.highlightPanel2();
				testFrameManager.setOpState("RESET");
				// The reset is sent, then FSM(0) runs case 18 at once, which starts
				// afterResetTimer.
				sendReset();
				Az3BgState = 18;
				FSM(0);
				break;
				
			case 18:
				afterResetTimer.restart();
				break;
				
			case 19:
				testFrameManager.setOpState("READ DATA");
				
				afterResetTimer.stop();
				Az3BgState = 20;
				// Read-back after the reset; its completion (ev 3) in state 20 starts the motor
				// test.
				testFrameManager.devImgHandler.getProcessVarManager().gatherAll();
				testFrameManager.az3reporth.importTestData();
				
				if( debug) {
					console.println("TEST FINISCHED", false);
				}
				// The serial goes up by one per real run; in try-only mode it stays unchanged and
				// case 21 writes no serial.
				if(!trytestonly) {
					testFrameManager.az3reporth.data.serial++;
				}
				if( debug) {
					console.println("SENDING "+testFrameManager.az3reporth.data.serial, false);
				}
				testFrameManager.highlightPanel3();
				break;
			case 20:
				if(ev==3) {
					testFrameManager.setOpState("MOTOR TEST");
					if( debug) {
						console.println("START MOTOR TEST ", false);
					}
					testFrameManager.devImgHandler.getProcessVarManager().setSlowTimer(350);
					testFrameManager.startMotorTest();
					Az3BgState = 21;
					
				}
				break;
			case 21:
				// Normally reached from motorTestFinish after a passing motor test.
				if(ev == 0) {
					testFrameManager.highlightPanel4();
					testFrameManager.setOpState("WRITE SERIAL");
					if(!trytestonly) {
						Az3BgState = 22;
						// RO1 gets the serial advanced in case 19; its update moves state 22 to
						// 23.
						ro1.updateVar(Long.toString(testFrameManager.az3reporth.data.serial = testFrameManager.az3reporth.data.serial));
						ro1.send();
					}else {
						// Try-only runs skip the serial writes and go straight to the save in case
						// 26.
						Az3BgState = 26;
						FSM(0);
					}
					
				}
				
				break;
			case 22:
				if(debug) {
					console.println("SERIAL WRITing", false);
				}
				
				break;
			case 23:
				Az3BgState = 24;
				// Fixed values go to RO2 and then RO3, each waiting for its variable's update
				// before the next step.
				ro2.updateVar("13");
				ro2.send();
				break;
				
			case 25:
				Az3BgState = 26;
				ro3.updateVar("3567");
				ro3.send();
				if(debug) {
					console.println("SERIAL WRITTEN finish", false);
				}
				
				break;
			case 26:
				sendSave();
				Az3BgState = 27;
				break;
				
			case 27:
				
				Az3BgState = 28;
				// One-shot: a second after entering 28 it calls save.updateReequest once and
				// stops; an [SV1] update reading 0 then calls FSM(5) in state 28.
				saveRequestTimer = new Timer( 1000, new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						save.updateReequest();
						saveRequestTimer.stop();
					}
				});
				saveRequestTimer.restart();
				break;
				
			case 28:
				if(ev == 5) {
					testFrameManager.setOpState("RESET");
					// The reset itself is sent by resetWaitTimer one second later.
					resetWaitTimer.restart();
				}
				
				break;
			case 30:
				Az3BgState = 31;
				testFrameManager.setOpState("DATA CHECK");
				testFrameManager.devImgHandler.getProcessVarManager().gatherAll();
				break;
			case 31:
				if(ev==3) {
					// After the final read, 7 is written to [CM1] and case 32 is evaluated at
					// once.
					cw.updateVar("7");
					cw.send();
					Az3BgState = 32;
					FSM(0);
					
				}
				
				break;
			case 32:
				testFrameManager.setOpState("TEST END");
				
				if(esito.equalsIgnoreCase("Pass")) {
					testFrameManager.setBrakeTestHighlight(true);
					// State 33 has no case; the run then waits for brakeTestOk and promtTestEnd.
					Az3BgState = 33;
				}else {
					cw.updateVar("6");
					cw.send();
					testFrameManager.setOpState("ABORT TEST");
				}
				break;
				
			case 35:
				// Abort landing: offers continue and sets 36, but the abortTest check below
				// returns it to 35 while the flag is set.
				testFrameManager.enableBtnContinue();
				testFrameManager.setContinueAfterAbort();
				testFrameManager.setOpState("ABORTED");
				Az3BgState = 36;
				break;
				
			case 36:
				abortTest = false;
				Az3BgState = 37;
				break;
				
			}
			if(abortTest) {
				
				Az3BgState = 35;
			}
		}
	}
	private boolean abortTest = false;
	private boolean trytestonly = false;
	/**
	 * Starts a run: selects CANopen node 1, blocks continue, marks the run active, creates fresh
	 * result data and reloads report data before entering state 1.
	 */
	public void startTest() {
		
		testFrameManager.connHandler.getCanOpenHandler().getCanOpenProtocol().nodeid = 1;
		testFrameManager.setEnableContinue( false);
		testinprogress = true;
		driveTestData  = new Az3TestDriveData();
		updateTestData();
		Az3BgState = 1;
		FSM(0);
	}
	
	/**
	 * Writes the save code to [SV1]; the listener compares the echo against the same text.
	 */
	public void sendSave() {
		save.updateVar("1702257011");
		save.send();
	}
	/**
	 * Sets [DF16] to true and sends it; used for both resets in a run.
	 */
	public void sendReset() {
		
		softwareReset.updateVar("true");
		softwareReset.send();
	}
	
	/**
	 * Called when the motor test ends: stores its data and records four passes on "Pass" (any
	 * case), otherwise shows error five and aborts; FSM(0) then runs case 21, or case 35 after an
	 * abort.
	 */
	public void motorTestFinish() {
		mdata = testFrameManager.getMotorTest();
		if( debug) {
			console.println(" MOTOR DATA ", false);
		}
		
		if( debug) {
			console.println(" MOTOR A CCW "+mdata.ArmsCCw, false);
		}
		driveTestData.data = mdata;
		if(mdata.exitus.equalsIgnoreCase("Pass")) {
			driveTestData.tests.put(MOTOR_TEST, "Pass");
			driveTestData.tests.put(ENCODER_TEST, "Pass");
			driveTestData.tests.put(HALL_TEST, "Pass");
			driveTestData.tests.put(POWER_TEST, "Pass");
		} else {
			testFrameManager.setErrorFive();
			aborTest();
		}
		FSM(0);
	}
	
	/**
	 * Writes a fixed value; unlike case 21, sendRo1 does not use the run serial.
	 */
	public void  sendRo1() {
		ro1.updateVar("1231245");
		ro1.send();
	}
	
	public void  sendRo2() {
		ro2.updateVar("13");
		ro2.send();
	}
	
	public void  sendRo3() {
		ro3.updateVar("3567");
		ro3.send();
	}
	
	/**
	 * Reloads report data from the file named in the frame; outside try-only mode the next bench
	 * serial is the count of recorded serials plus one, so 4 recorded gives "5".
	 */
	public void updateTestData() {
		testFrameManager.az3reporth.importTestData(testFrameManager.textFieldFileName.getText(),trytestonly);
		testFrameManager.setMotorTestParam();
		if(!trytestonly) {
			testFrameManager.setBenchSerial(Integer.toString(testFrameManager.az3reporth.testBatchData.factorySerialNumbers.size()+1));
		}
	}
	
	/**
	 * Clears the frame panels and results and sets [DI6] to false, the value case 12 checks.
	 */
	public void testReset() {
		testFrameManager.resetPanels();
		testFrameManager.resetMotorExitus();
		
		testFrameManager.setBrakeTestHighlight( false);
		testFrameManager.resetTest();
		sto2.updateByImport("false");
	}

	/**
	 * Stops Modbus auto-connect and four timers (restart then stop leaves each stopped), forces
	 * state 35 and runs it.
	 */
	public void aborTest() {
		abortTest = true;
		testFrameManager.connHandler.stopMbAutoConnect();
		afterReadTimer.restart();
		afterReadTimer.stop();
		afterSave.restart();
		afterSave.stop();
		afterSaveReset.restart();
		afterSaveReset.stop();
		resetWaitTimer.restart();
		resetWaitTimer.stop();
		Az3BgState = 35;
		testFrameManager.setBrakeTestHighlight( false);
		testFrameManager.abortTest();
		FSM(0);
		
	}
	
	/**
	 * Ends a passing run: outside try-only mode a prompt shows the count of recorded serials and
	 * finishes on its button, in try-only mode it finishes at once. Finishing writes 6 to [CM1],
	 * resets the frame and leaves state 34 with the run inactive, so the closing FSM(0) does
	 * nothing.
	 */
	public void promtTestEnd() {
		if( !trytestonly) {
			PromptMessageFrame frame  = new PromptMessageFrame("   ---- APPLICARE ETICHETTA NUMERO"+testFrameManager.az3reporth.testBatchData.factorySerialNumbers.size());
			frame.setVisible(true);
			frame.getReturnBtn().addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					cw.updateVar("6");
					cw.send();
					testReset();
					testFrameManager.setBrakeTestHighlight( false);
					Az3BgState = 34;
					testFrameManager.enableStart();
					abortTest =false;
					testinprogress = false;
					FSM(0);
				}
			});
		}else {
			cw.updateVar("6");
			cw.send();
			testReset();
			testFrameManager.setBrakeTestHighlight( false);
			Az3BgState = 34;
			testFrameManager.enableStart();
			abortTest =false;
			testinprogress = false;
			FSM(0);
		}
		
	}
	public boolean isTestinProgress() {
		return testinprogress;
	}

	/**
	 * Brake step passed: outside try-only mode the serial is added to the batch list, the batch
	 * and per-drive reports are exported, and report data is reloaded so the bench serial moves
	 * on.
	 */
	public void brakeTestOk() {
		testFrameManager.highlightPanel5();
		if(!trytestonly) {
			testFrameManager.az3reporth.testBatchData.factorySerialNumbers.add((int)testFrameManager.az3reporth.data.serial);
			testFrameManager.az3reporth.exportDataTests(testFrameManager.textFieldFileName.getText());
			driveTestData.batchNumber = testFrameManager.getbatchNumber();
			driveTestData.batchSerial = testFrameManager.getbatchSerial();
			testFrameManager.az3reporth.exportTestData(Integer.toString((int)testFrameManager.az3reporth.data.serial),driveTestData);
			updateTestData();
		}
		
		driveTestData.tests.put(BRAKE_TEST, "Pass");
		testFrameManager.setEnableContinue( true);
		
	}
	
	/**
	 * Failed-run prompt; its button resets the frame, returns to state -1 and clears the run
	 * flags.
	 */
	public void promtTestFailed() {
		PromptMessageFrame frame  = new PromptMessageFrame("TEST  NON SUPERATO");
		frame.setVisible(true);
		frame.getReturnBtn().addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				testReset();
				frame.dispose();
				Az3BgState = -1;
				testFrameManager.enableStart();
				testinprogress = false;
				abortTest = false;
				FSM(0);
				
			}
		});
	}

	
	/**
	 * Try-only mode skips serial increments, serial writes, report export and the label prompt.
	 */
	public void setTryTestOnly(boolean trytest) {
		this.trytestonly = trytest;	
	}

	
}
