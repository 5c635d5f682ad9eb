/*
 * Runs numbered test and configuration sequences on a connected device by writing process
 * variables and waiting for the device to echo them back. A Swing timer calls enduranceFsm every
 * 200 ms, and each state there sends one value or request. The update listener registered in the
 * constructor moves fsmState forward when the expected echo arrives for the current state. The
 * data-manager listener does the same when a bulk read or bulk store completes. Public methods
 * only emit a TestEvent and set an entry state, and registered TestListeners receive numbered
 * TestEvents as steps start and finish.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elrilia.can.communication.CANMessage;
import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processConverters.DataManagerListener;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateEvent;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateListener;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariablesNamedSet;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.elbevex.application.application.connectionhandler.ConnectionHandler;
import it.elbevex.filehandlers.DataSetFileConfigManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

public class EnduranceBGModel {
	ProcessVariableManager manager;
	ProcessVariable controlWord;
	ProcessVariable targetSpeed;
	ProcessVariable profileAcc;
	ProcessVariable profileDec;
	ProcessVariable operatingMode;
	ProcessVariable swReset;
	ProcessVariable monSpeed;
	ProcessVariable monVbus;
	ProcessVariable monIrms;
	ProcessVariable roa1val;
	ProcessVariable roa2code;
	ProcessVariable roa3cmd;
	ProcessVariable save;
	ProcessVariable sn1;
	ProcessVariable sn2;
	ProcessVariable phasingInprogress;
	ProcessVariable startPhasing;
	ProcessVariable autophased;
	ConnectionHandler connHandler;
	/**
	 * Holds -1 until the constructor finishes, then 1, which has no case, so the timer idles.
	 * States 14, 17, 206, 501 and 602 also have no case and only wait for a timer or listener.
	 */
	int fsmState = -1;
	/**
	 * The update listener compares the echoed [CM4] text exactly with this value and with "-" plus
	 * it, so it must stay a plain integer string.
	 */
	String targetSpeedTest="10000";
	/**
	 * These three are compared as strings with the echoed values, so their text must match what
	 * the device reports. State 200 resets them to these defaults and updateProfile overwrites
	 * them.
	 */
	String enduranceSpeed = "25000";
	String enduranceAcc = "40000";
	String enduranceDec = "40000";
	DataSetFileConfigManager dataSetManager;
	private Vector<TestListener> listeners=new Vector<TestListener>();
	private boolean debug = true;
	public void addListener(TestListener l)
	{
		listeners.add(l);
	}
	public void removeListener(TestListener l)
	{
		listeners.remove(l);
	}
	/**
	 * States that send a value on every tick, such as 201 or 310, repeat the write every 200 ms
	 * until the echo moves the state on.
	 */
	Timer fsmTimer = new Timer(200, new ActionListener() {
		
		public void actionPerformed(ActionEvent e) {
			enduranceFsm();
		}
	});
	
	int cycleCount = 0;
	/**
	 * Every 4 s this flips the sign of the current target speed and resends it, for example 25000
	 * to -25000 and back, counting each flip in cycleCount. Only startEnd starts it.
	 */
	Timer enduranceTimer = new Timer(4000, new ActionListener() {
		
		public void actionPerformed(ActionEvent e) {
			int speed = Integer.parseInt(targetSpeed.getVariableValue());
			speed = -speed;
			String sp = Integer.toString(speed);
			targetSpeed.updateVar(sp);
			targetSpeed.send();
			cycleCount++;
	
		}
	});
	
	/**
	 * This is a 3 s dwell that moves 14 to 15 or 17 to 18. It keeps firing after that, but only
	 * those two states change.
	 */
	Timer waitTestOne = new Timer(3000, new ActionListener() {
		
		public void actionPerformed(ActionEvent e) {
			if(fsmState == 14)
				fsmState = 15;
			if(fsmState == 17)
				fsmState = 18;
		}
	});
	TestEvent ev = new TestEvent();
	
	
	/**
	 * This 4 s watchdog for test one sends event 27 and aborts. Calling restart and then stop, as
	 * test one does, cancels a pending timeout.
	 */
	Timer timeout = new Timer(4000,new ActionListener() {
		
		public void actionPerformed(ActionEvent e) {
			ev = new TestEvent();
			ev.id = 27;
			
			dispatchTestEvent(ev);
			abortTest();
			timeout.stop();
		}
	});
	
/**
 * This 2 s watchdog, started by autophasing, aborts with event 28 unless phasing reports
 * in-progress first.
 */
Timer timeout2 = new Timer(2000,new ActionListener() {
		
		public void actionPerformed(ActionEvent e) {
			ev = new TestEvent();
			ev.id = 28;
			
			dispatchTestEvent(ev);
			abortTest();
			timeout2.stop();
		}
	});
	/**
	 * This holds the negation of the target speed, computed in state 210 and matched against the
	 * [CM4] echo in state 211.
	 */
	int speedChdir;
	String spInv;
	
	/**
	 * Counts the power-off attempts made in state 1000 and is cleared by abortTest.
	 */
	private int poffCounter;

	String canAddr;

	String serial;

	ProcessVariablesNamedSet procSet;
	public EnduranceBGModel(ProcessVariableManager manager, ConnectionHandler connHandler) {
		this.manager = manager;
		this.connHandler = connHandler;
		dataSetManager = new DataSetFileConfigManager(manager);
		this.controlWord = this.manager.getProcessVariables().get("[CM1]");
		this.targetSpeed = this.manager.getProcessVariables().get("[CM4]");
		this.operatingMode = this.manager.getProcessVariables().get("[CM2]");
		this.monSpeed = this.manager.getProcessVariables().get("[MV7]");
		this.monVbus = this.manager.getProcessVariables().get("[MV4]");
		this.monIrms = this.manager.getProcessVariables().get("[MV8]");
		this.profileAcc = this.manager.getProcessVariables().get("[SF2]");
		this.profileDec = this.manager.getProcessVariables().get("[PRF1]");
		this.swReset = this.manager.getProcessVariables().get("[DF16]");
		this.roa1val = this.manager.getProcessVariables().get("[RO1]");
		this.roa2code = this.manager.getProcessVariables().get("[RO2]");
		this.roa3cmd = this.manager.getProcessVariables().get("[RO3]");
		this.save = this.manager.getProcessVariables().get("[SV1]");
		this.sn1 = this.manager.getProcessVariables().get("[SN1]");
		this.sn2 = this.manager.getProcessVariables().get("[SN2]");
		this.phasingInprogress = this.manager.getProcessVariables().get("[DF1]");
		this.startPhasing = this.manager.getProcessVariables().get("[DF2]");
		this.autophased = this.manager.getProcessVariables().get("[DF6]");

		// Event 3 completes the bulk read that state 500 requests. Event 4 completes the bulk
		// store from state 601.
		manager.addDataManagerListener(new DataManagerListener() {
			
			public void handleManagerEvent(DataManagerEvent e) {
				if (e.event == 3){
					if(fsmState == 501)
						fsmState = 502;
					System.out.println("serial number " + sn1.getVariableValue());
					System.out.println("serila number factory " + sn2.getVariableValue());
					
					
					}
				if (e.event == 4){
					if(fsmState == 602){
						fsmState = 603;
					}
					}
			}
		});
		// Each branch matches a variable ID, a value (case-insensitive) and the current state, so
		// echoes that arrive in any other state leave fsmState unchanged.
		manager.addUpdateListener(new ProcessVariableUpdateListener() {
			
			public void notifyVariableUpdate(ProcessVariableUpdateEvent e) {
				if(e.ID.equalsIgnoreCase("[CM1]") && e.value.equalsIgnoreCase("15")){
					System.out.println("-------------------------------------------------------POWER ON ");
					if(fsmState == 10)
						fsmState = 11;
					if(fsmState == 204)
						fsmState = 205;
				}
				if(e.ID.equalsIgnoreCase("[CM1]") && e.value.equalsIgnoreCase("6")){
					System.out.println("-------------------------------------------------------POWER OFF ");
					if(fsmState == 19)
						fsmState = 20;
					if(fsmState == 209)
					fsmState = 215;
					if(fsmState==1000){
					fsmState = 1001;
					}

				}
				
				if(e.ID.equalsIgnoreCase("[CM4]")){
				if(fsmState == 11 && (e.value.equalsIgnoreCase(targetSpeedTest))){
					fsmState = 12;
				}
				// The second leg of test one re-arms the watchdog once the negated speed is
				// accepted.
				if(fsmState == 15 && (e.value.equalsIgnoreCase("-"+targetSpeedTest))){
					timeout.restart();
					fsmState = 16;
				}
				if(fsmState == 203 && (e.value.equalsIgnoreCase(enduranceSpeed))){
					fsmState = 204;
				}
				// State 2007 starts monitoring before 208 checks the speed, so fresh speed
				// readings are being gathered by then.
				if(fsmState == 207 && (e.value.equalsIgnoreCase("0"))){
					fsmState = 2007;
				}
				if(fsmState == 211 && (e.value.equalsIgnoreCase(spInv))){
					fsmState = 212;
				}
				}
				if(e.ID.equalsIgnoreCase("[SF2]") && (e.value.equalsIgnoreCase(enduranceAcc)) && fsmState == 201)
					fsmState = 202;
				if(e.ID.equalsIgnoreCase("[PRF1]") && (e.value.equalsIgnoreCase(enduranceDec)) && fsmState == 202)
					fsmState = 203;
				if(e.ID.equalsIgnoreCase("[RO1]")){
					if(fsmState == 310 && e.value.equalsIgnoreCase(canAddr)){
						fsmState = 311;
					}
					if(fsmState == 910 && e.value.equalsIgnoreCase(serial)){
						fsmState = 911;
					}
				}
				
				if(e.ID.equalsIgnoreCase("[RO2]")){
					if(fsmState == 311 && e.value.equalsIgnoreCase("11")){
						fsmState = 312;
					}
					if(fsmState == 911 && e.value.equalsIgnoreCase("10")){
						fsmState = 912;
					}
				}
				
				if(e.ID.equalsIgnoreCase("[RO3]")){
					if(fsmState == 312 && e.value.equalsIgnoreCase("3245")){
						fsmState = 313;
					}
					if(fsmState == 912 && e.value.equalsIgnoreCase("57005")){
						fsmState = 913;
					}
				}
				
				// Saving takes two steps: the echo of the written value moves 400 to 401, then
				// state 401 polls until the device reports "0".
				if(e.ID.equalsIgnoreCase("[SV1]")){
					if(fsmState == 400 && e.value.equalsIgnoreCase("1702257011"))
						fsmState = 401;
					if(fsmState == 401 && e.value.equalsIgnoreCase("0"))
						fsmState = 402;
				}
				if(e.ID.equalsIgnoreCase("[DF2]") && e.value.equalsIgnoreCase("true") && fsmState == 700){
					fsmState = 701;
				}
				
				if(e.ID.equalsIgnoreCase("[DF1]")){
					if(fsmState == 701 && e.value.equalsIgnoreCase("true")){
						timeout2.restart();
						timeout2.stop();
						fsmState = 702;
					}
					if(fsmState == 703 && e.value.equalsIgnoreCase("false")){
						fsmState = 704;
					}
						
				}
				if(e.ID.equalsIgnoreCase("[DF6]") && e.value.equalsIgnoreCase("true") && fsmState == 702)
					fsmState = 703;
				// The last phasing step is confirmed when the operating mode echoes "3".
				if(e.ID.equalsIgnoreCase("[CM2]") && e.value.equalsIgnoreCase("3") && fsmState == 704){
					fsmState = 705;
				}
				
			}
		});
		// Sets the idle state before starting the timer, so the first tick finds state 1.
		fsmState = 1;
		fsmTimer.restart();
	}

	/**
	 * Runs one step per tick. Some states set the next state themselves, while others resend each
	 * tick until a listener advances them.
	 */
	private void enduranceFsm() {
	
		switch(fsmState)
		{
		
		case 10:
			powerOn();
			ev = new TestEvent();
			ev.id = 13;
				
			dispatchTestEvent(ev);
			
			
			break;
			
		case 11:
			ev = new TestEvent();
			ev.id = 14;
				
			dispatchTestEvent(ev);
			sendSpeed(this.targetSpeedTest);
			break;
			
		case 12:
			startMonitoring(manager);
			fsmState = 13;
			timeout.restart();
			break;

		case 13:
			// The tolerance is 5% of the target, truncated to an int. For a target of 10000 it is
			// 500, so the monitored speed must lie strictly between 9500 and 10500.
			if(checkSpeed(monSpeed.getVariableValue(), (int) (Integer.parseInt(targetSpeed.getVariableValue()) * 0.05), targetSpeed.getVariableValue())){
				waitTestOne.restart();
				fsmState = 14;
				ev = new TestEvent();
				ev.id = 22;
					
				dispatchTestEvent(ev);
				timeout.restart();
				timeout.stop();
			}
			break;
			
		
		case 15:
			ev = new TestEvent();
			ev.id = 16;
				
			dispatchTestEvent(ev);
			// The reverse leg negates the fixed test value, not the current variable, giving
			// "-10000".
			int speed = Integer.parseInt(targetSpeedTest);
			speed = -speed;
			String sp = Integer.toString(speed);
			sendSpeed(sp);
			break;
		case 16:
			if(checkSpeed(monSpeed.getVariableValue(), (int) (Integer.parseInt(targetSpeed.getVariableValue()) * 0.05), targetSpeed.getVariableValue())){
				timeout.restart();
				timeout.stop();
				ev = new TestEvent();
				ev.id = 17;
					
				dispatchTestEvent(ev);
				waitTestOne.restart();
				fsmState = 17;
			}
			break;

		case 18:
			stopMonitoring(manager);
			fsmState = 19;
			break;
		
		case 19:
			powerOff();
			break;
		
		// Test one ends in idle state 1 with event 1, after the power-off echo in state 19.
		case 20:
			fsmState = 1;
			TestEvent e = new TestEvent();
			e.id = 1;
			dispatchTestEvent(e);
			
		break;
		
		//case test 2
		
		case 200:
			// Starting test two restores the default profile. updateProfile enters at 213 instead,
			// which skips this reset and keeps the given values.
			this.enduranceSpeed = "25000";
			this.enduranceAcc = "40000";
			this.enduranceDec = "40000";
			fsmState = 201;
			break;
		case 201:
			sendAcc(enduranceAcc);
			break;
		case 202:
			sendDec(enduranceDec);
			break;
		case 203:
			sendSpeed(enduranceSpeed);
			break;
		case 204:
			powerOn();
			
			break;
			// After event 2 the model parks in 206 while the speed alternates, until zerospeed,
			// inverspeed or abortTest picks a new state.
			case 205:
				TestEvent e2 = new TestEvent();
				e2.id = 2;
				dispatchTestEvent(e2);
				fsmState = 206;
			break;
			case 207:
				sendSpeed("0");
				break;
				//CHANGE THIS VALUES TO STOP SPEED vv
			case 208:
				// This waits until the monitored speed lies strictly between -50 and 50.
				if(checkSpeed(monSpeed.getVariableValue(),50, "0")){
					stopMonitoring(manager);
					fsmState = 209;
				}
				break;
			case 209:
				powerOff();
				break;
			case 210:
				// Reads the speed currently held in the variable, so 25000 gives spInv "-25000".
				speedChdir = Integer.parseInt(targetSpeed.getVariableValue());
				speedChdir = -speedChdir;
				spInv = Integer.toString(speedChdir);
				fsmState = 211;
			break;
			case 211:
				sendSpeed(spInv);
				break;
			// The reverse-speed path returns to idle without powering off.
			case 212:
				TestEvent e4 = new TestEvent();
				e4.id = 4;
				dispatchTestEvent(e4);
				fsmState = 1;
				break;
				case 213:
					TestEvent e11 = new TestEvent();
					e11.id = 10;
					dispatchTestEvent(e11);
					fsmState = 201;
					break;
			case 215:
				TestEvent e3 = new TestEvent();
				e3.id = 3;
				dispatchTestEvent(e3);
				fsmState = 1;
				//test 2 complete dialog
				break;
			// Three writes run in order: the value, then the code, then the command. Each is
			// resent until its echo arrives. The serial path from 910 uses the same three
			// variables with a different code and command.
			case 310:
				storeRoaVal(canAddr);
				break;
			case 311:
				storeRoaCode("11");
				break;
			case 312:
				storeRoaCmd("3245");
				break;
			// States 313, 603, 705 and 913 all continue into save state 400 after their event.
			case 313:
				fsmState = 400;
				TestEvent e5 = new TestEvent();
				e5.id = 5;
				dispatchTestEvent(e5);
				//test can changed dialog
				break;
			case 400:
				sendSave();
				break;
			case 401:
				save.updateReequest();
				break;
			case 402:
				TestEvent e6 = new TestEvent();
				e6.id = 6;
				dispatchTestEvent(e6);
				fsmState = 1;
				break;
			case 500:
				// Requests a read of all variables, and state 501 waits for data-manager event 3.
				manager.gatherAll();
				fsmState = 501;
				break;
			case 502:
				TestEvent e7 = new TestEvent();
				e7.id = 7;
				dispatchTestEvent(e7);
				fsmState = 1;
				break;
			case 600:
				// Loads procSet into the manager's variables and then stores them all. State 602
				// waits for data-manager event 4.
				dataSetManager.importDataSetElrilia(procSet);
				fsmState = 601;
				break;
			case 601:
				manager.storeAll();
				fsmState = 602;
				break;
				case 603:
					TestEvent e8 = new TestEvent();
					e8.id = 8;
					dispatchTestEvent(e8);
					fsmState = 400;
					break;
			// Phasing runs in order: set the start flag, poll in-progress until true, poll the
			// phased flag, clear in-progress, then set operating mode 3.
			case 700:
				startPhasing.updateVar("true");
				startPhasing.send();
				break;
			case 701:
				phasingInprogress.updateReequest();
				break;
			case 702:
				autophased.updateReequest();
				break;
			case 703:
				phasingInprogress.updateVar("false");
				phasingInprogress.send();
				break;
			case 704:
				operatingMode.updateVar("3");
				operatingMode.send();
				break;
			case 705:
				TestEvent e9 = new TestEvent();
				e9.id = 9;
				dispatchTestEvent(e9);
				fsmState = 400;
				System.out.println("SAVEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
				break;
			case 910:
				storeRoaVal(serial);
				break;
			case 911:
				storeRoaCode("10");
				break;
			case 912:
				storeRoaCmd("57005");
				break;
			case 913:
				fsmState = 400;
				TestEvent e14 = new TestEvent();
				e14.id = 11;
				dispatchTestEvent(e14);
				//test serial changed dialog
				break;
			// Abort sends power-off on every tick. A "6" echo leads to 1001, which stops
			// monitoring and emits event 12. After ten ticks (about 2 s) it goes straight to 1002,
			// skipping that cleanup and event.
			case 1000:
				poffCounter++;
				if(poffCounter==10){
					fsmState=1002;
				}
				powerOff();
				break;
			case 1001:
				fsmState=1002;
				stopMonitoring(manager);
				TestEvent e15 = new TestEvent();
				e15.id = 12;
				dispatchTestEvent(e15);
				break;
			// resetTest returns the FSM to idle state 1 with fsmTimer still running, so later
			// start methods take effect.
			case 1002:
				resetTest();
				break;
			case 2007:
				startMonitoring(manager);
				fsmState = 208;
		}
		
	}

	/**
	 * In both sign branches the check passes only when the speed lies strictly inside the target
	 * plus or minus the absolute tolerance. Text that is not an integer makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	private boolean checkSpeed(String variableValue, int tol, String targetSpeedTest) {
		int speed = Integer.parseInt(variableValue);
		int ts = Integer.parseInt(targetSpeedTest);
		tol = Math.abs(tol);
		if(speed > 0){
			if(speed > (ts - tol) && speed < ts + tol)
				return true;
			else return false;
		}
		else{
			if(speed < (ts + tol) && speed > ts - tol)
				return true;
			else return false;
		}				
	}

	/**
	 * Requests a fresh control word value. The result arrives through the update listener.
	 */
	public void pollCW() {
		controlWord.updateReequest();
		
	}

	public void powerOn() {
		controlWord.updateVar("15");
		controlWord.send();
	}

	public void powerOff() {
		controlWord.updateVar("6");
		controlWord.send();
		
	}

	public void sendSpeed(String s) {
		targetSpeed.updateVar(s);
		targetSpeed.send();
	}


	public void sendAcc(String s) {
		profileAcc.updateVar(s);
		profileAcc.send();
	}
	public void sendDec(String s) {
		profileDec.updateVar(s);
		profileDec.send();
	}
	/**
	 * Starts the 4 s speed alternation, which keeps running until a start method, zerospeed or
	 * abortTest stops it.
	 */
	public void startEnd(){
		enduranceTimer.restart();
		
	}
	public void startMonitoring(ProcessVariableManager manager){
		manager.addSlowPool("[MV4]");
		manager.addSlowPool("[MV8]");
		manager.addSlowPool("[MV7]");
	}
	public void stopMonitoring(ProcessVariableManager manager){
		manager.removeSlowPool("[MV4]");
		manager.removeSlowPool("[MV8]");
		manager.removeSlowPool("[MV7]");
	}
	
	public void starTestOne(){
		enduranceTimer.stop();
		fsmState = 10;
	} 
	
	public void starTestTwo(){
		enduranceTimer.stop();
		this.cycleCount = 0;
		fsmState = 200;
	}
	
	/**
	 * Stops the alternation before state 207 sends zero, so the timer does not write another speed
	 * afterwards.
	 */
	public void zerospeed(){
		enduranceTimer.stop();
		fsmState = 207;
	}
	
	/**
	 * Leaves enduranceTimer running while the speed is reversed.
	 */
	public void inverspeed(){
		fsmState = 210;
	}
	
	public void storeRoaVal(String s){
		this.roa1val.updateVar(s);
		this.roa1val.send();
	}
	
	public void storeRoaCode(String s){
		this.roa2code.updateVar(s);
		this.roa2code.send();
	}
	
	public void storeRoaCmd(String s){
		this.roa3cmd.updateVar(s);
		this.roa3cmd.send();
	}
	
	public void sendSave(){
		 save.updateVar("1702257011");	
		 save.send();
	}
	
	/**
	 * canAddr must be stored before entering 310, because states 310 and 311 compare echoes
	 * against it.
	 */
	public void changeCanAddress(String canAddr){
		ev = new TestEvent();
		ev.id = 23;
		dispatchTestEvent(ev);
		this.canAddr = canAddr;
		fsmState = 310;
	}
	public void setSerial(String serial){
		ev = new TestEvent();
		ev.id = 24;
		dispatchTestEvent(ev);
		this.serial = serial;
		fsmState = 910;
	}
	
	/**
	 * Integer.parseInt throws if canAddr has not been set by changeCanAddress. The cast keeps only
	 * the low 8 bits, so "130" becomes -126.
	 */
	public void sendReset(){
		ev = new TestEvent();
		ev.id = 18;
		dispatchTestEvent(ev);
		byte addr = (byte) Integer.parseInt(canAddr);
		CANMessage mex = new CANMessage(new byte[]{(byte) 0x81,addr}, 0, 6,0L);
		connHandler.getCanOpenHandler().getCanChannelHandler().sendCanMessage(mex);
		
	}
	
	public void readAll(){
		ev = new TestEvent();
		ev.id = 19;
		dispatchTestEvent(ev);
		fsmState = 500;
	}
	
	public void downloadAndSave(ProcessVariablesNamedSet procSet){
		ev = new TestEvent();
		ev.id = 25;
		dispatchTestEvent(ev);
		this.procSet = procSet;
		fsmState = 600;
	}
	
	/**
	 * Any running sequence is replaced by the abort path in state 1000, with a fresh power-off
	 * attempt count.
	 */
	public void abortTest(){
		ev = new TestEvent();
		ev.id = 20;
		dispatchTestEvent(ev);
		enduranceTimer.stop();
		poffCounter=0;
		this.fsmState = 1000;
	}
	
	/**
	 * restart leaves the FSM timer running, idle in state 1.
	 */
	public void resetTest(){
		fsmTimer.restart();
		fsmState = 1;
	}
	/**
	 * Starts the 2 s watchdog before entering 700, so the phasing start must be confirmed in time.
	 */
	public void autophasing(){
		ev = new TestEvent();
		ev.id = 26;
		dispatchTestEvent(ev);
		timeout2.restart();
		fsmState = 700;
	}
	
	/**
	 * Calls listeners on the caller's thread, in the order they were added.
	 */
	public void dispatchTestEvent(TestEvent e){
		for(int i=0; i< listeners.size() ; i++){
			listeners.get(i).dispatchTestEvent(e);
		}
	}
	
	/**
	 * Sends event 21, then state 213 sends event 10 and rewrites acceleration, deceleration and
	 * speed through states 201 to 203.
	 */
	public void updateProfile(String acc, String dec, String speed){
		ev = new TestEvent();
		ev.id = 21;
		dispatchTestEvent(ev);
		this.enduranceSpeed = speed;
		this.enduranceAcc = acc;
		this.enduranceDec = dec;
		fsmState = 213;
		
	}
	public void setComplianceOk() {
		
	}
}
