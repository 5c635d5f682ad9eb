/*
 * Runs test one on each node in turn with a state machine stepped every 250 ms on a Swing timer,
 * over the node list held by NodePresenceObjGenerator. For each node marked isok, it points the
 * CANopen protocol and mediator at the node's address, resets and restarts the drive handler, and
 * switches on the node's digital output. Once that output reads "1", it starts test one and waits.
 * A listener on the drive handler ends the wait on test event 1, 12 or 29 and records whether
 * precompliance passed; the output is then switched off and the next node follows. At the end,
 * setup event 11 is dispatched and the timer stops.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenMediator.CANOpenMediator;
import it.elbevex.application.application.connectionhandler.ConnectionHandler;
import it.elbevex.application.generation.DeviceImageHandler;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

public class DriveTestHandler {
	
	NodePresenceObjGenerator nodeGen;
	DriveNodePrcHandler driveHandler;
	DeviceImageHandler imghaHandler; 
	CANOpenMediator canmediator; 
	ConnectionHandler conn; 
	
	public DriveTestHandler(NodePresenceObjGenerator nodeGen,DriveNodePrcHandler driveHandler,DeviceImageHandler imghaHandler,
			CANOpenMediator canmediator,ConnectionHandler conn)
	{
		this.nodeGen = nodeGen;
		this.driveHandler = driveHandler;
		this.imghaHandler = imghaHandler;
		this.canmediator = canmediator; 
		this.conn = conn; 
		
		// The drive handler's timer stays stopped until state 2 picks a node.
		driveHandler.fsmTimer.stop();
		
		
		this.driveHandler.addListener(new TestListener() {
			
			@Override
			public void dispatchTestEvent(TestEvent e) {
				System.out.println(" EVENT -------------------------- : " + e.id);			
				// Only event 1, and only in the waiting state 4, marks precompliance as passed.
				if((e.id == 1) && fsmstate == 4)
				{
					fsmstate = 5;
					nodeObjH.precomplianceOk = true; 
					
				}
				
				if((e.id == 12))
				{
					// Events 12 and 29 turn the indicator orange in any state, but only in state 4
					// do they advance the machine and mark precompliance failed.
					nodeObjH.indicator.setBackground(Color.ORANGE);
					if(fsmstate == 4)
					{
						fsmstate = 5;
						nodeObjH.precomplianceOk = false; 
					}
				}
				
				if(e.id == 29)
				{
					nodeObjH.indicator.setBackground(Color.ORANGE);
					if(fsmstate == 4)
					{
						fsmstate = 5;
						nodeObjH.precomplianceOk = false; 
					}
				}
			}
		});
	}
	
	
	 Timer fsmTimer = new Timer(250,new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			fsm();			
		}
	});
	
	 
	 
	 int fsmstate = -1; 
	 int size = -1; 
	 int counter;
	 
	 public void startTestOnefsm()
	 {
		 
		 fsmstate = 1;
		 fsmTimer.restart();
	 }
	 
	 NodeTestObjectsHandler nodeObjH; 
	 
	 public void fsm()
	 {
		 
		 
		 System.out.println("-----------------------------------FSM STATE-------------------------------------" + fsmstate); 
		 
		 switch (fsmstate) {
		case 1:

			// The size is read once per run, so nodes added later are not visited in that run.
			size = nodeGen.nodeTestHandlerVector.size();
			counter = 0;
			fsmstate = 2;

			break;

		case 2:

			if(counter == size)
			{	
				fsmstate = 10;			
			}
			else
			{
				// Skips nodes not isok; if none is left, the sequence ends.
				while(counter < size && !nodeGen.getNodeHandlers().get(counter).isok)
				{
					counter ++;
				}			
				if(counter == size)
				{
					fsmstate = 10;
					break;
				}
				nodeObjH = nodeGen.getNodeHandlers().get(counter);
				conn.getCanOpenHandler().getCanOpenProtocol().nodeid = nodeObjH.assignedAddr;  
				canmediator.setCanAddress(nodeObjH.assignedAddr);
				driveHandler.fsmTimer.restart();
           	    driveHandler.resetTest();
				// State 6 runs before 3, so the output must read "1" before test one starts.
				fsmstate = 6;
			}
			
			break;
			
		case 3:
	        driveHandler.starTestOne();
	        fsmstate = 4;
			
		break;
		
		case 4:
			
		break;
		
		case 5:
			// Node positions are 0-based and handler outputs 1-based: assignedPos 0 drives output
			// 1.
			nodeObjH.assignedHandler.setDigOut(nodeObjH.assignedPos + 1, false);
			 if(nodeObjH.assignedHandler.getDigOut(nodeObjH.assignedPos + 1).getVariableValue().equalsIgnoreCase("0"))			
				fsmstate = 7;
		break;
		
		case 6:
			   nodeObjH.assignedHandler.setDigOut(nodeObjH.assignedPos + 1, true);
			   
			   if(nodeObjH.assignedHandler.getDigOut(nodeObjH.assignedPos + 1).getVariableValue().equalsIgnoreCase("1"))			
					fsmstate = 3;
		break;
		
		case 7:
			
			counter ++;
			fsmstate = 2;
			
		break;
		
		
		case 10:
			
			SetupEvent ev = new SetupEvent(11);
			dispatchSetupEvent(ev);
			fsmTimer.stop(); 
			
		break; 
			
		
		}
	 }

	 
	 public void startNodeCheck()
	 {
		 fsmstate = 15;
		 fsmTimer.restart();
	 }
	 	
	Vector<SetupHandlerListeners> listeners = new Vector<SetupHandlerListeners>();
	 
	/** Listener management */			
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
		for(SetupHandlerListeners setupHandlerListeners: listeners)
		{
			setupHandlerListeners.setupEvent(se);
		}
	}
	
}
