/*
 * Runs two timer-paced state machines over every configured relay position of the digital I/O
 * modules. For each position they switch on one relay, wait until its output reads back as on,
 * then wait up to five seconds for the powered node to answer. The scan machine (scanNode,
 * scanFSM) waits for a heartbeat and then moves the node to the id expected for that position: it
 * asks the drive to change address, waits for the changed and saved reports, sends a reset and
 * waits for a heartbeat under the new id. The check machine (checkNode, checkNodesFsm) instead
 * polls the expected id for its identification serial. Both share modindex, posindex and
 * timerTimedOut, and report progress to listeners as SetupEvent ids.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elrilia.can.communication.CANMessage;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenMediator.CANOpenMediator;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.elbevex.application.application.connectionhandler.ConnectionHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

public class SetupHandler {
	
	/**
	 * Notified in insertion order by dispatchSetupEvent; the Vector keeps duplicates, so a
	 * listener added twice is called twice.
	 */
	Vector<SetupHandlerListeners> listeners = new Vector<SetupHandlerListeners>();
	
	DigitalIOModuleZC24D0handler[] digitalIoHandler;
	DriveNodePrcHandler driveHand;
	ConnectionHandler connh;
	CANOpenMediator canMediator;
	
	int modindex = 0;
	int posindex = 0;
	
	/**
	 * Set by the drive listener on CAN_NODE_CHANGED and PARAM_SAVED. State 16 waits for both and
	 * clears them, and heartbeat clears them before readdressing so earlier reports cannot skip
	 * that wait.
	 */
	boolean cannode = false;
	boolean parmaSaved = false;
	
	/**
	 * Scan states are 0 idle (no case matches, so ticks do nothing), 1 find the next position, 2
	 * relay on, 3 wait for the relay, 4 wait for a heartbeat or the timeout, 5 relay off, 6
	 * advance, 15 to 18 readdressing, and 100 finished.
	 */
	int scanState = 0;
	
	int[] mod; 
	int[][] modpos;

	/**
	*
	* timer della FSM di scansione
	*
	*/
	Timer fsmTimer = new Timer(200, new ActionListener() {
	public void actionPerformed(final ActionEvent e) {		
		scanFSM();
	}});
	
	/**
	 * A mod entry above 0 marks a module to visit. A modpos[m][p] entry above 0 is the node id
	 * expected behind relay p+1 of module m, which digitalIoHandler[m] switches. The listener added
	 * here lets replies from driveHand advance both state machines.
	 */
	public SetupHandler(DigitalIOModuleZC24D0handler[] digitalIoHandler, DriveNodePrcHandler driveHand, int[] mod, int[][] modpos, ConnectionHandler connh, CANOpenMediator canMediator)
	{
		this.digitalIoHandler = digitalIoHandler;
		this.driveHand = driveHand;
		this.mod= mod;
		this.modpos=modpos;
		this.canMediator = canMediator;
		this.connh=connh;
		
		this.driveHand.addListener(new TestListener() {
			
			@Override
			public void dispatchTestEvent(TestEvent e) {
				if(e.id == TestEvent.CAN_NODE_CHANGED)
				{
					cannode = true;
					System.out.println("-----------------------------CAN NODE ADDRESS CHANGED----------------------------- ");
				}
				if(e.id == TestEvent.PARAM_SAVED)
				{
					parmaSaved = true;
					System.out.println("------------------------------PARAM SAVED------------------------------------------ ");
				}
				if(e.id == TestEvent.IDENTIFICATION_SERIAL_READ)
				{
					System.out.println("---------------------- NODE RESPONDING----------------------- ");
					// Only while the check machine waits at state 4, so repeated serial replies
					// fire event 3 once per position.
					if(checkNodeState == 4)
					{
						SetupEvent se = new SetupEvent(3);
						se.modindex = modindex;
						se.posindex = posindex;							
						se.arg0 = modpos[modindex][posindex];
						dispatchSetupEvent(se);													
						checkNodeState = 5;
					}
				}
			}
		});
	}
	
    /***********************************************************
     * avvia FSM.
     ***********************************************************/
    public void scanNode() {
    	modindex = 0;
    	posindex = 0;
    	
    	scanState = 1;
    	// restart also starts a stopped timer; the first tick comes 200 ms later.
    	fsmTimer.restart();
    }

    public void scanFSM()
    {
    	System.out.println("SCAN STATE: --------------------- " + scanState);
    	
    	switch (scanState) {
			case 1:
				if (modindex < mod.length && mod[modindex]>0) {
					// With modpos[0] = {0, 0, 5, ...} this loop skips positions 0 and 1 and leaves
					// posindex at 2, and state 2 then switches relay 3 on, because relays are
					// numbered posindex+1.
					while ((posindex < 24) && (modpos[modindex][posindex] <= 0)) {
						posindex++;
					}
					
					if(posindex < 24)
						scanState = 2;
					else {
						// The module is exhausted, so the scan moves to the next one. The scan
						// ends after the last module or at the first mod entry that is not above
						// 0, which fires event 8.
						modindex++;
						posindex=0;
					}
				}
				else
				{
					scanState = 100;
					SetupEvent ev = new SetupEvent(8);
					dispatchSetupEvent(ev);
				}
				break;
			case 2:
				scanState = 3;					
				activateRele(modindex, posindex+1, true);
				break;
			case 3:
				// Polled every tick with no timeout, so the scan stays at 3 until the output reads
				// 1.
				if (checkRele(modindex, posindex+1))
				{
					scanState = 4;
					// Opens the 5 s window. State 4 has no case here, so only heartbeat (to 15) or
					// the timeout (to 5) leaves it.
					timerTimedOut.restart();
				}
				break;
			case 5:
				// restart followed by stop leaves the timeout cancelled, whichever path led here.
				timerTimedOut.restart();
				timerTimedOut.stop();
				scanState = 6;
				activateRele(modindex, posindex+1, false);
				break;
			case 6:
				posindex++;
				scanState = 1;
				break;
			case 15:
				// Addresses the node at the id it answered from, then asks the drive to take the
				// id expected for this position.
				connh.getCanOpenHandler().getCanOpenProtocol().nodeid = hbnode;
				canMediator.setCanAddress(hbnode);
				driveHand.changeCanAddress(Integer.toString(modpos[modindex][posindex]));
				scanState = 16;
				break;
			case 16:
				if(cannode && parmaSaved)
				{
					cannode = false;
					parmaSaved = false;
					scanState = 17;
				}
				break;
			case 17:
					System.out.println("SEND RESET " + hbnode);
					// RESET
					CANMessage mex = new CANMessage(new byte[] {(byte) 0x81, (byte) hbnode}, 0,6,0);
					connh.getCanOpenHandler().getCanChannelHandler().sendCanMessage(mex);
		            scanState = 18;
				break;
			case 18:
				// heartbeat updates hbnode even outside state 4, and this comparison turns true
				// only once a heartbeat arrives carrying the new id.
				if(hbnode == modpos[modindex][posindex])
				{
					SetupEvent se = new SetupEvent(2);
					se.modindex = modindex;
					se.posindex = posindex;								
					se.arg0 = hbnode;
					dispatchSetupEvent(se);
					System.out.println("CAN NODE ASSIGNED CORRECTLY " + hbnode);
					driveHand.fsmTimer.stop();
					scanState = 5;
				}
				break;
			case 100:
				modindex = 0;
				System.out.println("NODE SCAN OK: "+ hbnode);
				// restart then stop leaves the timer stopped, so the scan runs again only through
				// scanNode.
				fsmTimer.restart();
				fsmTimer.stop();
				break;				
		}
    }
    
    int hbnode = -1;
    
    /**
     * Records every reported node id. Only during scan state 4 does it fire event 1, cancel the
     * timeout and move to readdressing at 15.
     */
    public void heartbeat(int node)
    {
    	hbnode = node;
    	if(scanState == 4)
    	{
    		SetupEvent se = new SetupEvent(1);
    		se.arg0 = node;
    		se.modindex = modindex;
    		se.posindex = posindex;
    		dispatchSetupEvent(se);
    		
    		cannode = false;
			parmaSaved = false;
    		timerTimedOut.stop();
    		scanState = 15;
    	}
    }
    
    public void releStateUpdate()
    {
    }
    
    public void activateRele(int module,int relay,boolean state)
	{
		// Only modules 0 to 3 are switched; any other index is ignored.
		switch(module)
		{
			case 0: case 1: case 2: case 3:
				digitalIoHandler[module].setDigOut(relay, state);			
			break;
		}
	}
    
    public boolean checkRele(int module,int relay)
	{
    	ProcessVariable variable = null;
		switch(module)
		{
			case 0: case 1: case 2: case 3:
				variable = digitalIoHandler[module].getDigOut(relay);			
			break;
		}
		
		// True only when the output value is "1", compared ignoring case.
		if(variable.getVariableValue().equalsIgnoreCase("1"))
		{
			return true;
		}
		return false;
	}
    
    public void addSetupListener(SetupHandlerListeners se)
    {
    	listeners.add(se);
    }
    
    public void removeSetupListener(SetupHandlerListeners se)
    {
    	listeners.remove(se);
    }
    
    public void dispatchSetupEvent(SetupEvent se)
    {
    	// Listeners run on the caller's thread, in order. One that adds or removes a listener
    	// during this loop makes the Vector iterator throw ConcurrentModificationException.
    	for (SetupHandlerListeners setupHandlerListeners : listeners) {
    		setupHandlerListeners.setupEvent(se);
		}    	
    }
    
    /**
     *
     * CHECK NODES
     * 
     */
    
    public void checkNode()
    {
    	checkNodeState = 1;
    	modindex = 0;
    	posindex = 0;
    	checkNodesTimer.restart();
    }
    
    int checkNodeState = -1;
    
    
    /**
     * Ticks every 250 ms from checkNode until the check reaches state 100.
     */
    Timer checkNodesTimer = new Timer(250, new ActionListener() {
    	public void actionPerformed(final ActionEvent e) {		
    		checkNodesFsm();
    	}});
    
    /**
     * A 5 s timeout shared by both machines that stops itself after one firing. It moves whichever
     * machine waits at 4 on to 5, and always fires event 4 with the id expected at the current
     * position.
     */
    Timer timerTimedOut = new Timer(5000, new ActionListener() {
    	public void actionPerformed(final ActionEvent e) {	
    		timerTimedOut.stop();
    		if(checkNodeState == 4)
    			checkNodeState = 5;
    		if(scanState == 4)
    			scanState = 5;
    		
    		SetupEvent se = new SetupEvent(4);
    	
    		se.modindex = modindex;
    		se.posindex = posindex;							
    		se.arg0 = modpos[modindex][posindex];
    		dispatchSetupEvent(se);													
    	}});

    
    public void checkNodesFsm()
    {
    	switch (checkNodeState) {
			case 1:
				if (modindex < mod.length && mod[modindex]>0) {
					while ((posindex < 24) && (modpos[modindex][posindex] <= 0)) {
						posindex++;
					}
					
					if(posindex < 24)
						checkNodeState = 2;
					else {
						modindex++;
						posindex=0;
					}
				}
				else
				{
					// Unlike the scan, the check ends without firing a SetupEvent.
					checkNodeState = 100;
				}
				break;
			case 2:
				checkNodeState = 3;					
				activateRele(modindex, posindex+1, true);
				break;
			case 3:
				if (checkRele(modindex, posindex+1))
				{
					checkNodeState = 4;
					timerTimedOut.restart();
				}
				break;
			case 4:
				// LEGGI LA SERIAL
				// setto l'id nodo corrente per farla leggere
				connh.getCanOpenHandler().getCanOpenProtocol().nodeid = modpos[modindex][posindex];
				// Repeats every tick while at state 4, so the serial request is resent every 250
				// ms until the reply or the timeout moves the state on.
				canMediator.setCanAddress(modpos[modindex][posindex]);
				// AZIONO DRIVE
				driveHand.readIdentificationObjectSerial();
				break;
			case 5:
				timerTimedOut.stop();
				activateRele(modindex, posindex+1, false);
				checkNodeState = 6;
				break;
			case 6:
				posindex++;
				checkNodeState = 1;
				break;
			case 100:
				System.out.println("NODE CHECK END");
				checkNodesTimer.restart();
				checkNodesTimer.stop();
				break;					
		}
    }
    
    
}
