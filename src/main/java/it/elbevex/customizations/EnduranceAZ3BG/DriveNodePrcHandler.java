/*
 * Runs scripted test and configuration sequences on a drive node as a polled state machine over
 * process variables looked up from the manager. A 200 ms Swing timer calls enduranceFsm, which
 * writes and sends a variable or requests a read for the current fsmState. An update listener on
 * the manager moves fsmState forward when the matching value comes back, so most write states
 * repeat every tick until confirmed. Public entry methods mostly just set a starting state, and
 * several sequences end by jumping to state 400 to send a save. Progress goes out as TestEvent
 * objects with numeric ids to every registered TestListener, while timers abort a run when a
 * confirmation does not arrive in time.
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

public class DriveNodePrcHandler {
  
  
  ProcessVariableManager manager;
  /**
   * Handles resolved once in the constructor from the manager's variable map by bracketed id; the
   * update listener matches incoming events against the same ids.
   */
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
   * Current step of the state machine; it is -1 until the constructor sets it to 1, and
   * enduranceFsm has no case for 1, so ticks do nothing while idle.
   */
  int fsmState = -1;

  /**
   * Test one speed; the listener compares the echoed [CM4] value with this string and with "-"
   * plus it, so it must be an unsigned decimal for the reverse match in state 15 to work.
   */
  String targetSpeedTest = "10000";
 
  //test two
  String enduranceSpeed = "25000";
  /**
   * State 200 resets all three to these defaults, while updateProfile replaces them; the listener
   * matches echoed [SF2], [PRF1] and [CM4] values against whichever strings are current.
   */
  String enduranceAcc = "40000";
  String enduranceDec = "40000";
  
  //data set save
  DataSetFileConfigManager dataSetManager;
  
  private Vector<TestListener> listeners = new Vector<TestListener>();
  
  public void addListener(TestListener l){
    listeners.add(l);
  }
  
  public void removeListener(TestListener l){
    listeners.remove(l);
  }
  
  /**
   * Each firing runs one step of enduranceFsm on the Swing event thread, so write states are
   * repeated five times a second until the listener advances them.
   */
  public Timer fsmTimer = new Timer(200, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DriveNodePrcHandler.this.enduranceFsm();    
      }
    });
  
  /**
   * Number of sign flips made by enduranceTimer since starTestTwo last reset it.
   */
  int cycleCount = 0;
  
  /**
   * Every 4 s it flips the sign of the current target speed, for example 25000 to -25000 and back,
   * and counts one cycle. It runs only after startEnd and stops when a test starts or aborts.
   */
  Timer enduranceTimer = new Timer(4000, new ActionListener() {
    
    
    public void actionPerformed(ActionEvent e) {
      
      // Reads the value currently held in targetSpeed, so a flip negates the latest speed, e.g.
      // -25000 becomes 25000; a non-numeric value throws NumberFormatException inside the timer
      // callback.
      int speed = Integer.parseInt(targetSpeed.getVariableValue());
      speed = -speed;
      
      String sp = Integer.toString(speed);
      
      targetSpeed.updateVar(sp);
      targetSpeed.send();
      
      //inverti di segno
      
      cycleCount++;  
            
    }
  });
  
  /**
   * Gives test one a 3 s dwell: its firings only move 14 to 15 and 17 to 18, and have no effect in
   * any other state.
   */
  Timer waitTestOne = new Timer(3000, new ActionListener() {
    
    public void actionPerformed(ActionEvent e) {
      if(fsmState == 14 )
        fsmState = 15;
      if(fsmState == 17 )
        fsmState = 18;
    }
  });
  
  /**
   * Shared event slot; most steps and both timeout timers store a new TestEvent here before
   * dispatching it.
   */
  TestEvent ev =  new TestEvent();
  
  /**
   * 4 s watchdog for test one's speed checks: armed in state 12 and on the reverse echo, cancelled
   * by restart followed by stop once the speed is reached; if it fires it reports event 27, enters
   * abort state 1000 and stops itself.
   */
  Timer timeout = new Timer(4000, new ActionListener() {
    
    
    public void actionPerformed(ActionEvent e) {
      
      ev = new TestEvent();
      ev.id = 27;
      dispatchTestEvent(ev);
      abortTest();
      timeout.stop();
    }
  }); 
  
  //timeout per auto phasing
  Timer timeout2 = new Timer(2000, new ActionListener() {
    
    
    // Fires if [DF1] has not reported true within 2 s of autophasing; reports event 28, aborts and
    // stops itself.
    public void actionPerformed(ActionEvent e) {
      
      ev = new TestEvent();
      ev.id = 28;
      dispatchTestEvent(ev);
      abortTest();
      timeout2.stop();
    }
  }); 
  
  /**
   * Negated speed computed once in state 210; spInv is also the value the listener waits for on
   * [CM4] in state 211.
   */
  int speedChdir;
  String spInv;
  
  /**
   * Counts abort ticks that resend power off; reset by abortTest, and at 50 ticks, about 10 s at
   * 200 ms, the machine moves on to reset without confirmation.
   */
  private int poffCounter;
  
  /**
   * Resolves the variables, registers both listeners, then sets idle state 1 and starts the tick
   * timer; only the listeners advance waiting states, so they must exist before any sequence
   * starts.
   */
  public DriveNodePrcHandler(ProcessVariableManager manager, ConnectionHandler connHandler){
    this.manager = manager;
    this.connHandler = connHandler;
    
    dataSetManager = new DataSetFileConfigManager(this.manager);
    
    controlWord = this.manager.getProcessVariables().get("[CM1]");
    targetSpeed = this.manager.getProcessVariables().get("[CM4]");
    operatingMode = this.manager.getProcessVariables().get("[CM2]");
    monSpeed = this.manager.getProcessVariables().get("[MV7]");
    monVbus = this.manager.getProcessVariables().get("[MV4]");
    monIrms = this.manager.getProcessVariables().get("[MV8]");
    profileAcc = this.manager.getProcessVariables().get("[SF2]");
    profileDec = this.manager.getProcessVariables().get("[PRF1]");
    swReset = this.manager.getProcessVariables().get("[DF16]");
    roa1val = this.manager.getProcessVariables().get("[RO1]");
    roa2code = this.manager.getProcessVariables().get("[RO2]");
    roa3cmd = this.manager.getProcessVariables().get("[RO3]");
    save = this.manager.getProcessVariables().get("[SV1]");
    sn1 = this.manager.getProcessVariables().get("[SN1]");
    sn2 = this.manager.getProcessVariables().get("[SN2]");
    phasingInprogress = this.manager.getProcessVariables().get("[DF1]");
    startPhasing = this.manager.getProcessVariables().get("[DF2]");
    autophased = this.manager.getProcessVariables().get("[DF6]");
    
    
    
    this.manager.addDataManagerListener(new DataManagerListener(){
      
      
      
      // Event 3 ends the wait that follows gatherAll in state 500 and prints both serial variables
      // on every such event; event 4 ends the wait after storeAll in 601; other event numbers are
      // ignored.
      public void handleManagerEvent(DataManagerEvent e){
        if(e.event == 3){
          if(fsmState == 501){
            fsmState = 502;
          }
          
          System.out.println("serial number " + sn1.getVariableValue());
          System.out.println("serila number factory " + sn2.getVariableValue());
          
          
          
        }
        
        if(e.event == 4){  
          if(fsmState == 602){
            fsmState = 603; 
          }  
        }
      }
      
    });
    
    this.manager.addUpdateListener(new ProcessVariableUpdateListener(){

     
     
     
      
      // Each branch matches a variable id, ignoring case, and an expected echoed value, and
      // advances fsmState only from the exact state that sent that value, so stray or late updates
      // in other states change nothing.
      public void notifyVariableUpdate(ProcessVariableUpdateEvent e){
        
        if( e.ID.equalsIgnoreCase("[CM1]") && e.value.equalsIgnoreCase("15")){
          System.out.println("-------------------------------------------------------POWER ON ");
          // [CM1] at 15 confirms powerOn from state 10 in test one and from 204 in test two.
          if(fsmState ==  10)
            fsmState = 11;   
            if(fsmState == 204)
              fsmState = 205;
        }
        
        // [CM1] at 6 confirms power off from 19, 209 and the abort state 1000, and reports event
        // 30 on every such update whatever the state.
        if( e.ID.equalsIgnoreCase("[CM1]") && e.value.equalsIgnoreCase("6")){
          System.out.println("-------------------------------------------------------POWER OFF ");
          if(fsmState == 19)
            fsmState = 20;
         
          if(fsmState == 209)
            fsmState = 215;
          
          if(fsmState == 1000)
            fsmState = 1001;
          // A local event, leaving the shared ev field untouched.
          TestEvent ev = new TestEvent();
          ev.id = 30;
          dispatchTestEvent( ev);
          
        }
        
        // In state 15 with targetSpeedTest "10000", only "-10000" matches, which re-arms the 4 s
        // watchdog before waiting in 16.
        if(e.ID.equalsIgnoreCase("[CM4]")){
          if(fsmState == 11 && e.value.equalsIgnoreCase(targetSpeedTest)){
            fsmState = 12;
          }
          
          if(fsmState == 15 && e.value.equalsIgnoreCase("-" + targetSpeedTest)){
            timeout.restart();
            fsmState = 16;
          }
          if(fsmState == 203 && e.value.equalsIgnoreCase(enduranceSpeed)){
            fsmState = 204;
          }
          // Zero echo leads to 2007, which starts monitoring and then waits in 208 for the drive
          // to stop.
          if(fsmState == 207 && e.value.equalsIgnoreCase("0")){
            fsmState = 2007;
          }
          if(fsmState == 211 && e.value.equalsIgnoreCase(spInv)){
            fsmState = 212;
          }
          
          
          
        }
        
      
        // Test two applies acceleration, then deceleration, then speed, each only after the
        // previous one is echoed back (201 to 202 to 203).
        if(e.ID.equalsIgnoreCase("[SF2]") && e.value.equalsIgnoreCase(enduranceAcc) ){
          if( fsmState == 201)
            fsmState = 202;
        }
        if(e.ID.equalsIgnoreCase("[PRF1]") && e.value.equalsIgnoreCase(enduranceDec) ){
          if( fsmState == 202)
            fsmState = 203;
        }
        // [RO1], [RO2] and [RO3] form a three-write sequence shared by changeCanAddress (310 to
        // 313) and setSerial (910 to 913), told apart by state; the [RO1] value must equal the
        // string stored by the entry method.
        if(e.ID.equalsIgnoreCase("[RO1]") ){
          if(fsmState == 310 && e.value.equalsIgnoreCase(canAddr)){
            fsmState = 311;
          }
          if(fsmState == 910 && e.value.equalsIgnoreCase(serial)){
            fsmState = 911;
          }
        }
        if(e.ID.equalsIgnoreCase("[RO2]") ){
          if(fsmState == 311 && e.value.equalsIgnoreCase("11")){
            fsmState = 312;
          }
          if(fsmState == 911 && e.value.equalsIgnoreCase("10")){
            fsmState = 912;
          }
        }
        if(e.ID.equalsIgnoreCase("[RO3]") ){
          if(fsmState == 312 && e.value.equalsIgnoreCase("3245")){
            fsmState = 313;
          }
          if(fsmState == 912 && e.value.equalsIgnoreCase("57005")){
            fsmState = 913;
          }
          
        }
        
        // [SV1] must first echo the value sent by sendSave (400 to 401), then read back 0 on a
        // later request (401 to 402) before event 6 is sent.
        if(e.ID.equalsIgnoreCase("[SV1]")){
          if(fsmState == 400 && e.value.equalsIgnoreCase("1702257011")){
            fsmState = 401;
          }
          if(fsmState == 401 && e.value.equalsIgnoreCase("0")){
            fsmState = 402;
          }
          
        }
        
        // Phasing runs in order: [DF2] true confirms the start, [DF1] true moves on, [DF6] true is
        // awaited next, and [DF1] false confirms it was cleared.
        if(e.ID.equalsIgnoreCase("[DF2]")){
          if(fsmState == 700 && e.value.equalsIgnoreCase("true")){
            fsmState = 701;
          }
          
        }
        if(e.ID.equalsIgnoreCase("[DF1]")  ){
          if(fsmState == 701 && e.value.equalsIgnoreCase("true")){
            // Restarting then stopping leaves the timer stopped, so the 2 s abort cannot fire once
            // [DF1] is seen true.
            timeout2.restart();
            timeout2.stop();
            fsmState = 702;
          }
          if(fsmState == 703 && e.value.equalsIgnoreCase("false")){
            fsmState = 704;
          }
        } 
        if(e.ID.equalsIgnoreCase("[DF6]")&& e.value.equalsIgnoreCase("true") ){
          if(fsmState == 702 ){
            fsmState = 703;
          }
        }
        
        // [CM2] at 3 confirms the mode write made in state 704.
        if(e.ID.equalsIgnoreCase("[CM2]")&& e.value.equalsIgnoreCase("3")  ){
          if(fsmState == 704 ){
            fsmState = 705;
          }
          
        }
        
        
        // Any [SN1] update, whatever its value or the current state, reports event 111.
        if(e.ID.equalsIgnoreCase("[SN1]")  ){
            TestEvent ev = new TestEvent();
            ev.id = 111;
            dispatchTestEvent( ev);
        } 
      }
      
    });
    
    fsmState = 1;
    fsmTimer.restart();
  }
  
  /**
   * One tick of the machine: write states resend and leave the transition to the listener,
   * transient states change fsmState themselves, and states with no case, such as 1, 14, 17, 206,
   * 501 and 602, wait for a timer, listener or public call.
   */
  private void enduranceFsm(){
    switch(fsmState){
      // Power on and event 13 are resent every tick until [CM1] reads 15.
      case 10:
          powerOn();
          ev = new TestEvent();
          ev.id = 13;
          dispatchTestEvent( ev);
        break;
        
      case 11:
        ev = new TestEvent();      
        ev.id = 14;        
        dispatchTestEvent( ev);
        sendSpeed(targetSpeedTest);
          break;
          
          
      // Runs once: starts polling the monitored values, arms the watchdog and moves to 13 in the
      // same tick.
      case 12:
        startMonitoring(manager);
        fsmState = 13;
        timeout.restart();
        break;
        
      case 13:
        
        
        // Accepts within 5 % of target: with target 10000 the tolerance is 500, so monitored
        // speeds 9501 to 10499 pass, after which the dwell starts, event 22 is sent and the
        // watchdog is cancelled.
        if( checkSpeed(monSpeed.getVariableValue(), 
          (int)(Integer.parseInt(targetSpeed.getVariableValue()) * 0.05),
          targetSpeed.getVariableValue()) ){
          waitTestOne.restart();
          fsmState = 14;
          ev = new TestEvent();
          ev.id = 22;
          dispatchTestEvent( ev);
          timeout.restart();
          timeout.stop();
        }
        break;
      case 15:
        ev = new TestEvent();
        ev.id = 16;
        dispatchTestEvent( ev);
        int speed = Integer.parseInt(targetSpeedTest);
        speed = -speed;
        String sp = Integer.toString(speed);
        sendSpeed(sp);
        break;
      case 16:
        // Reverse check uses 10 %: target -10000 gives -1000, made positive by checkSpeed, so
        // speeds -10999 to -9001 pass.
        if( checkSpeed(monSpeed.getVariableValue(), 
          (int)(Integer.parseInt(targetSpeed.getVariableValue()) * 0.1),
          targetSpeed.getVariableValue()) ){
          timeout.restart();
          timeout.stop();
          ev = new TestEvent();
          ev.id = 17;
          dispatchTestEvent( ev);
          waitTestOne.restart();
          fsmState = 17;
        }
        break;
      // Stops monitoring once; 19 then resends power off until confirmed, and 20 reports event 1
      // and returns to idle.
      case 18:
        stopMonitoring(manager);
        fsmState = 19;
        break;
      case 19:
        powerOff();
        break;
        
      case 20:
        
        fsmState = 1;
        TestEvent e = new TestEvent();
        e.id = 1;
        dispatchTestEvent( e);
        break;
        
        
        
        
        /**
         * Inizio test due
         * 
         */
      case 200:
        // Each start of test two discards values previously set by updateProfile.
        enduranceSpeed = "25000";
        enduranceAcc = "40000";
        enduranceDec = "40000";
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
      // After power on, reports event 2 and parks in 206, where nothing happens until zerospeed,
      // inverspeed, updateProfile or an abort picks a state.
      case 205:      
        TestEvent e2 = new TestEvent();
        e2.id = 2;
        dispatchTestEvent( e2);
        fsmState = 206;
        break;
      case 207:
        sendSpeed("0");
        break;
        
      case 208:
        // Tolerance 100 around 0 accepts -99 to 99; then monitoring stops and 209 resends power
        // off until the echo moves it to 215, which reports event 3.
        if( checkSpeed(monSpeed.getVariableValue(), 
          100,
          "0") ){
          stopMonitoring(manager);
          fsmState = 209;
        }
        break;
      case 209:
        powerOff();
        break;
      case 210:
        // Captured once, so 211 keeps resending the same value and the listener can match it.
        speedChdir = Integer.parseInt(targetSpeed.getVariableValue());
        speedChdir = -speedChdir;
        spInv =  Integer.toString(speedChdir);
        fsmState = 211;
        break;
      case 211:
        sendSpeed(spInv);
        break;
      case 212:
        TestEvent e4 = new TestEvent();
        e4.id = 4;
        dispatchTestEvent( e4);
        fsmState = 1;
        break;
      // Reports event 10 and reruns the acceleration, deceleration and speed writes from 201 with
      // the strings set by updateProfile, followed again by power on.
      case 213:
        TestEvent e11 = new TestEvent();
        e11.id = 10;
        dispatchTestEvent( e11);
        fsmState = 201;
        break;
      case 215:      
         TestEvent e3 = new TestEvent();
         e3.id = 3;
         dispatchTestEvent( e3);
         fsmState = 1;
         break;
      case 310:
        //canAddr
        storeRoaVal(canAddr);
        break;
      case 311:
        storeRoaCode("11");
        break;
      case 312:
        storeRoaCmd("3245");
        break;
      // Address sequence done: reports event 5 and chains to 400 so the change is saved.
      case 313: 
         fsmState = 400;
         TestEvent e5 = new TestEvent();   
         e5.id = 5;     
         dispatchTestEvent( e5);
        break;
      case 400:
        sendSave();
        break;
      case 401:
        // Re-reads [SV1] each tick until it reads 0.
        save.updateReequest();
        break;
      case 402:
         TestEvent e6 = new TestEvent();
         e6.id = 6;     
         dispatchTestEvent( e6);
         fsmState = 1;
        break;
        
      case 500:
        // Issued once; 501 then waits for manager event 3.
        manager.gatherAll();
        fsmState = 501;
        break;
        
      case 502:
         TestEvent e7 = new TestEvent();      
         e7.id = 7;     
         dispatchTestEvent( e7);
         fsmState = 1;
        break;
      case 600:
        // Imports the set stored by downloadAndSave; 601 then stores all values, 602 waits for
        // manager event 4, and 603 reports event 8 and chains to the save.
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
         dispatchTestEvent( e8);
         fsmState = 400;
        break;
        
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
        
      // Phasing done: reports event 9 and chains to the save in 400.
      case 705:
        TestEvent e9 = new TestEvent();      
        e9.id = 9;     
        dispatchTestEvent( e9);
        fsmState = 400;
        
        System.out.println("SAVEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
        break;
      //elrilia version set serial number
      case 910:  
         // Same three-write path as 310 to 313, but with the serial string and different code and
         // command values.
         storeRoaVal(serial);
         break;
         
      case 911:
        storeRoaCode("10");
        break;
         
      case 912:
        //0xDEAD = 57005
        storeRoaCmd("57005");
        break;
      // Reports event 11 and chains to the save.
      case 913:
        fsmState = 400;
         TestEvent e14 = new TestEvent();      
         e14.id = 11;     
         dispatchTestEvent( e14);
       
        break;
        
        /**
         *stati standard aborting test per qualunque causa lo richieda
         */
        case 1000:
          // Resends power off each tick until [CM1] reads 6 (to 1001); on the 50th tick it moves
          // to 1002 without confirmation, and that tick's power off is still sent.
          System.out.println("-----------------------------------aborting-------------------------------------------------------------");
          poffCounter++;
          if(poffCounter == 50){
            fsmState = 1002;
          }
          powerOff();
          break;
        // Stops monitoring and reports event 12 once; 1002 then returns to idle.
        case 1001:
          fsmState = 1002;
          stopMonitoring(manager);
          TestEvent e15 = new TestEvent();      
          e15.id = 12;     
          dispatchTestEvent( e15);
          break;
          
        case 1002:
          resetTest();
          break;  
          
        // Reached only from the [CM4] zero echo; starts monitoring before the zero-speed check in
        // 208.
        case 2007:
          startMonitoring(manager);
          fsmState = 208;
          break;
      
    }
  }
  
  /**
   * True when the measured speed lies strictly inside target ± |tol|, e.g. target 0 and tol 100
   * accepts -99 to 99; unparseable strings throw NumberFormatException to the tick.
   */
  private boolean checkSpeed(String variableValue, int tol, String targetSpeedTest) {
    int speed = Integer.parseInt(variableValue);
    int ts = Integer.parseInt(targetSpeedTest);
    tol = Math.abs(tol);
    if(speed > 0 ){
      if(speed > ts-tol && speed < ts+tol)
        return true;
    }else{
      if(speed < ts+tol && speed > ts-tol)
        return true;
    }
    return false;
    
  }

  public void pollCW(){
    controlWord.updateReequest();
  }
  public void powerOn(){
    controlWord.updateVar("15");
    controlWord.send();
  }
  /**
   * Writes 6 to [CM1]; the abort state and both tests resend this each tick until the listener
   * sees 6.
   */
  public void powerOff(){  
    System.out.println("-----------------------------------aborting 22-------------------------------------------------------------");
    System.out.println("Powering offffffffffffffffffffffffffffffffffffffffffff");
    controlWord.updateVar("6");
    controlWord.send();    
  }
  
  public void sendSpeed(String s){
    targetSpeed.updateVar(s);
    targetSpeed.send();
  }
  
  public void sendAcc(String s){
    profileAcc.updateVar(s);
    profileAcc.send();
  }
  public void sendDec(String s){
    profileDec.updateVar(s);
    profileDec.send();
  }
  /**
   * Starts the 4 s sign-flip timer alongside the state machine; starTestOne, starTestTwo and
   * abortTest stop it.
   */
  public void startEnd(){
    enduranceTimer.restart();
  }
  
  /**
   * Adds the same three ids that stopMonitoring removes; monSpeed, read by the speed checks, is
   * [MV7].
   */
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
  
  /**
   * Restarting the tick timer makes the first step of state 10 run within 200 ms.
   */
  public void starTestOne(){
    enduranceTimer.stop();
    fsmState = 10;
    fsmTimer.restart();
  }
  
  
  public void starTestTwo(){
    enduranceTimer.stop();
    fsmTimer.restart();
    cycleCount = 0;
    fsmState = 200;
    
  }

  /**
   * Overwrites whatever state is current, so a call mid-sequence abandons that sequence;
   * inverspeed below behaves the same.
   */
  public void zerospeed() {
    fsmState = 207;
  }

  public void inverspeed() {
   fsmState = 210;
  }
  
  public void storeRoaVal(String s){
    roa1val.updateVar(s);
    System.out.println("SEND VALUE " + roa1val.getVariableValue());
    roa1val.send();
  }
  
  public void storeRoaCode(String s){
    roa2code.updateVar(s);
    roa2code.send();
  }
  
  public void storeRoaCmd(String s){
    roa3cmd.updateVar(s);
    roa3cmd.send();
  }
  public void sendSave(){
    save.updateVar("1702257011");
    save.send();
  }
  /**
   * Set by changeCanAddress and parsed by sendReset, whose Integer.parseInt throws
   * NumberFormatException while it is still null.
   */
  String canAddr;
  /**
   * The address string must equal the [RO1] echo exactly for state 310 to advance.
   */
  public void changeCanAddress(String canAddr){
    fsmTimer.restart();
    ev = new TestEvent();
    ev.id = 23;
    dispatchTestEvent( ev);
    
    this.canAddr = canAddr ;
    fsmState = 310;
  }
  
  
  String serial;
  /**
   * Like changeCanAddress but entering 910, and without restarting the tick timer.
   */
  public void setSerial(String serial){
    ev = new TestEvent();
    ev.id = 24;
    dispatchTestEvent( ev);
    this.serial = serial;
    
    fsmState = 910;
    
  }
  
  public void sendReset(){
    ev = new TestEvent();
    ev.id = 18;
    dispatchTestEvent( ev);
    // The parsed address is cast to a signed byte, e.g. "130" becomes -126; the two-byte message
    // goes straight to the CAN channel, so no state change or confirmation follows.
    byte addr = (byte) Integer.parseInt(canAddr);
    CANMessage mex = new CANMessage(new byte[]{ (byte) 0x81, addr}, 0, 6,0L);
    
    connHandler.getCanOpenHandler().getCanChannelHandler().sendCanMessage(mex);
  }

  /**
   * Reports event 19 and enters 500, which gathers all values.
   */
  public void readAll(){
    ev = new TestEvent();
    ev.id = 19;
    dispatchTestEvent( ev);
    fsmState = 500;
  }
  
  ProcessVariablesNamedSet procSet;
  
  
  /**
   * The set is kept until state 600 imports it.
   */
  public void downloadAndSave(ProcessVariablesNamedSet procSet){
    ev = new TestEvent();
    ev.id = 25;
    dispatchTestEvent( ev);
    this.procSet = procSet;
    fsmState = 600;
  }

  /**
   * Stops sign flips, clears the power-off retry count and enters 1000; both timeout timers call
   * this too.
   */
  public void abortTest() {
    
    enduranceTimer.stop();
    poffCounter = 0;
    fsmState = 1000;
    
  }
  
  public void resetTest(){
    fsmState = 1;
    
  }

  public void setComplianceOk() {
   
  }

  /**
   * Arms the 2 s phasing limit before entering 700; only [DF1] true in state 701 cancels it.
   */
  public void autophasing() {
    ev = new TestEvent();
    ev.id = 26;
    dispatchTestEvent( ev);
    timeout2.restart();
    fsmState = 700;    
  }
  
  /**
   * Calls each listener in registration order on the calling thread: the Swing timer thread for
   * tick-driven events, or whatever thread delivers manager updates for listener-driven ones.
   */
  public void dispatchTestEvent(TestEvent e){
    for(int i = 0; i <listeners.size(); i++){
      listeners.get(i).dispatchTestEvent(e);
    }
  }

  
  
  /**
   * Reports event 21 and enters 213, which rewrites acceleration, deceleration and speed and
   * powers on again; the strings must match the drive's echoes exactly for the listener to
   * advance.
   */
  public void updateProfile(String acc, String dec, String speed ){
    ev = new TestEvent();
    ev.id = 21;
    dispatchTestEvent( ev);
    enduranceSpeed = speed;
    enduranceAcc = acc;
    enduranceDec = dec;
    fsmState = 213;
  }

  /**
   * Requests a read of [SN1]; its update makes the listener report event 111.
   */
  public void readIdentificationObjectSerial() {
    sn1.updateReequest();  
  }

  
}
