/*
 * Runs endurance sequences over drive nodes by stepping one integer state machine, fsmEndurance,
 * every 250 ms on a Swing timer. generateNodeHandlers builds a NodeHandlerEndurance for each node
 * marked isok and loads the standard profiles. startTest, checkNodesOperational, startFsmCyle and
 * stopNodesRoutine each set an entry state (1, 10, 20, 30) and restart the timer. In every
 * sequence, counter walks nodesEnd one node at a time: relay on, wait for its check, act, relay
 * off, next node. Waiting states are advanced by EnduranceLis on node events, and sequence ends go
 * out as SetupEvents.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elbevex.application.application.ELBEVEX;
import it.elbevex.application.application.connectionhandler.ConnectionHandler;
import it.elbevex.customizations.EnduranceAZ3BG.nodeEndurance.NodeHandlerEndurance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

public class DriveBatchHandler {
	
	NodePresenceObjGenerator nodegen;
	ELBEVEX siegapp; 
	ConnectionHandler connh;
	
	public Vector<NodeHandlerEndurance>getNodesEnd()
	{	
		return nodesEnd;
	}
	/**
	 * Filled only by generateNodeHandlers; states 2, 11 and 21 call get(counter) without a size
	 * check, so those sequences need at least one node.
	 */
	Vector<NodeHandlerEndurance> nodesEnd = new Vector<NodeHandlerEndurance>(); 
	EnduranceLis lis = new EnduranceLis();
	
	
	private Vector<SetupHandlerListeners> listeners = new  Vector<SetupHandlerListeners>(); 
	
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
	
	
	
	public DriveBatchHandler(NodePresenceObjGenerator nodegen,ELBEVEX siegapp,
			ConnectionHandler connh)
	{
		this.nodegen = nodegen;
		this.siegapp = siegapp;
		this.connh = connh;
		// State 28 dispatches event 7 after the last profile, so the end of the cycle sequence
		// chains straight into the stop routine (state 30).
		this.addSetupListener(new SetupHandlerListeners() {
			@Override
			public void setupEvent(SetupEvent se) {
				if(se.id == 7)
				{
					System.out.println("---------------------------Cycles END ----------------------------------------------------");
					stopNodesRoutine(); 
				}
			}
		});
	}
	
	
	public void  generateNodeHandlers(Vector<NodeTestObjectsHandler> vector)
	{
		nodesEnd.clear(); 
		for(NodeTestObjectsHandler nodeTestObjectsHandler : vector)
			{
				// Nodes not marked isok get no handler, so positions in nodesEnd need not match
				// positions in the input vector.
				if(nodeTestObjectsHandler.isok)
				{
					NodeHandlerEndurance endnodeh = new NodeHandlerEndurance(siegapp.getDeviceImage(),connh ,nodeTestObjectsHandler); 
					endnodeh.setcanAddress(nodeTestObjectsHandler.assignedAddr); 
					// Module and position are stored 0-based and shown 1-based: module 0, position
					// 2 gives "1: D 3".
					endnodeh.setModuleIntenfier(Integer.toString(nodeTestObjectsHandler.assignedmodule + 1) + 
							": D " + Integer.toString(nodeTestObjectsHandler.assignedPos + 1));
					endnodeh.getEndGui().setAddressnode(nodeTestObjectsHandler.assignedAddr); 
					endnodeh.setTestActive(true); 
					endnodeh.addEnduranceListener(lis);
					nodesEnd.add(endnodeh);
				}				
			}
		 addStdProfiles();
	}
	
	public void startTesttwo(){
        for(NodeHandlerEndurance nodeHandlerEndurance : nodesEnd)
        {
        	//switch on relay        
        	nodeHandlerEndurance.getNodeHandler().activateRele();
        	//send test informatin 
        	nodeHandlerEndurance.starTestTwo();
        }
    } 
	
	public void hbeatnode(int node)
	{
		for(NodeHandlerEndurance nodeHandlerEndurance : nodesEnd)
		{
			if(nodeHandlerEndurance.getNodeHandler().assignedAddr == node)
			{
				nodeHandlerEndurance.blinkHb();
			}
		}
	}

	/** Moves the endurance state machine forward on node events. */
	private class EnduranceLis extends EndNodeListener
	{
		/**
		 * Event 3 advances only the waiting states 7 and 23, and event 9 only state 33; in any
		 * other state an event changes nothing, so an early or repeated one is dropped.
		 */
		@Override
		public void dispatchEnduranceNodeEvent(EnduranceNodeEvent ee) {
			if(ee.id == 3)
			{
				System.out.println("***************************************************************STARTING ENDURANCE****************************************** ");
				if(enduranceState == 7)
				{
					enduranceState = 4;
				}
				
				if(enduranceState == 23)
				{
					enduranceState = 24;
				}
					
			}
			
			if(ee.id == 9)
			{
				if(enduranceState == 33)
				{
					enduranceState = 34;
				}
			}
			
			if(ee.id == 7)
			{
				System.out.println("***************************************************************DATA READ****************************************** ");
			}
		}
	}
	
	/**
	 * -1 means idle; there is no case for it or for the waiting states 7, 23 and 33, so ticks do
	 * nothing until an event or an entry method moves it.
	 */
	int enduranceState = -1; 
	int counter; 
	
	/**
	 * Not started here; the entry methods' restart starts it, and only the end states 6, 17, 28
	 * and 36 stop it.
	 */
	Timer fsmtimer = new Timer(250,new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			 fsmEndurance();			
		}
	});
	
	/**
	 * Counts ticks for timed waits: at 250 ms per tick, 16 ticks in state 13 is about 4 s, and 8
	 * in state 25 about 2 s.
	 */
	int time; 
	
	public void fsmEndurance()
	{
		 switch (enduranceState) {
		case 1:
			counter = 0; 			
			enduranceState = 2; 
			break;
		 
		case 2:
			
			 // The relay command is re-sent on every tick until checkRele confirms it, so an
			 // unconfirmed relay holds the machine in this state.
			 nodesEnd.get(counter).getNodeHandler().activateRele();
			 
	 		if(nodesEnd.get(counter).getNodeHandler().checkRele(true))
			{
	 			//if success/
	 			enduranceState = 3;
			}
			
			
			break;
			
			//test two start 
			
		case 3:
				System.out.println(" start test 2 ");		
				nodesEnd.get(counter).starTestTwo(); 
				// State 7 waits for event 3, which EnduranceLis turns into state 4.
				enduranceState = 7;
				
		break;
		
		case 4:
			nodesEnd.get(counter).getNodeHandler().deactivateRele();
			if(nodesEnd.get(counter).getNodeHandler().checkRele(false))
	 		{
	 			//if success/
	 			enduranceState = 5;
			}
			
		break;
		
		case 5:
		
				counter ++;
				// With 3 nodes counter goes 1, 2, 3; at 3 it equals the size and state 6 ends the
				// sequence, otherwise state 2 starts the next node.
				if(counter == nodesEnd.size())
					enduranceState = 6;
				else				
					enduranceState = 2;
		
		break;
			
		case 6:

			enduranceState = -1;
			fsmtimer.stop(); 
			SetupEvent se = new SetupEvent(113); 
			dispatchSetupEvent(se);
			
		break;
		
		
		case 10:
					counter = 0; 			
					enduranceState = 11;
		break;
		
		case 11:			
			
			 nodesEnd.get(counter).getNodeHandler().activateRele();
			 
	 		if(nodesEnd.get(counter).getNodeHandler().checkRele(true))
			{
	 			//if success/
	 			enduranceState = 12;
			}
			
		break; 
		
		case 12:
			nodesEnd.get(counter).showMonitor();
			nodesEnd.get(counter).starMonitor(); 			
			enduranceState = 13;
			time = 0; 			
		break; 
		
		case 13:			
						   time ++;
						   if(time == 16)
						   enduranceState = 14;			
		break; 
	
		case 14:
			nodesEnd.get(counter).stopMonitor();
			nodesEnd.get(counter).hideMonitor();
			   // State 15 switches the relay off and then leads to 16, which moves on to the next
			   // node.
			   enduranceState = 15;
		break; 
		
		case 16:
			   counter ++; 
				   if(counter == nodesEnd.size())
				   enduranceState = 17;				   
				   else
					enduranceState = 11;					
		break; 
		
		case 15:
			nodesEnd.get(counter).getNodeHandler().deactivateRele();
			if(nodesEnd.get(counter).getNodeHandler().checkRele(false))
	 		{
	 			//if success/
				enduranceState = 16;
			}
		break; 
		
		case 17:
			  enduranceState = -1;	
			  fsmtimer.stop(); 		 
 	 	 
		 break;
 	 	 
 	 	 
		 case 20:
			 
		 counter = 0; 
		 enduranceState = 21;
		 SetupEvent e = new SetupEvent(6);
		 dispatchSetupEvent(e);
		 
		 break;
		 
		 case 21:
			 
			 nodesEnd.get(counter).getNodeHandler().activateRele();
	 		
			 if(nodesEnd.get(counter).getNodeHandler().checkRele(true))
		 		{
				 nodesEnd.get(counter).starMonitor();
				 nodesEnd.get(counter).showMonitor();
				 enduranceState = 22;
		 		}
	 		break;
	 		
		 case 22:
			 // Sends the three strings of the current profile; state 23 then waits for event 3,
			 // which moves it to 24.
			 nodesEnd.get(counter).updateProfile(profiles.get(profileIndex)[0],profiles.get(profileIndex)[1],profiles.get(profileIndex)[2]);
			 enduranceState = 23;
		 break;
		 
		 case 24:
			 time = 0; 
			 enduranceState = 25;
		 break; 
		 
		 case 25:
			 time ++;
			 if(time == 8)
			 {
				 enduranceState = 26;
			 }
		 break;
		 
		 case 26:
			 	  nodesEnd.get(counter).stopMonitor();
				  nodesEnd.get(counter).hideMonitor();
			      enduranceState = 271;
		 break;
		 
		 case 271:
			 nodesEnd.get(counter).getNodeHandler().deactivateRele();
		 	 if(nodesEnd.get(counter).getNodeHandler().checkRele(false))
		 		{
		 			//if success/
					enduranceState = 27;
				}
		 break; 
		 
		 // After the last node, counter resets and profileIndex advances: with the two standard
		 // profiles the nodes run twice, with event 5 dispatched between rounds, and then state 28
		 // ends.
		 case 27:
			 counter ++;
			 if(counter == nodesEnd.size())
			 {
				 counter = 0;
				 profileIndex ++; 
				 if(profileIndex == profiles.size())
				 {
					 enduranceState = 28;
				 }
				 else
				 {
					 //dispatch complete profile and shift to the next one.
					 SetupEvent ee = new SetupEvent(5);
					 dispatchSetupEvent(ee);
					 enduranceState = 21;
				 }
				 
			 }
			 else
			 {
				 enduranceState = 21;
			 }
		 
		 break;
		 
		 case 28:
			 
			 profileIndex = 0; 
			 enduranceState = -1;
			 fsmtimer.stop();
			 SetupEvent ee = new SetupEvent(7); 
			 dispatchSetupEvent(ee);
			 
		 break;
		 
		 // Stop routine: for each node, relay on, zero setpoint, wait for event 9, relay off, then
		 // clearComm on the CANopen protocol.
		 case 30:
			 
			 counter = 0; 
			 enduranceState = 31; 
			 break;
			 
		 case 31:
		 		 
			// The size check comes before any get, so with no nodes this routine goes straight to
			// 36.
			if(counter == nodesEnd.size())
			{
				enduranceState = 36;
			}
			else
			{
				
				 nodesEnd.get(counter).getNodeHandler().activateRele();
				 if(nodesEnd.get(counter).getNodeHandler().checkRele(true))
		 		{
					enduranceState = 32;
		 		}
			}
		 		break;
		 	
		 case 32:				 
			nodesEnd.get(counter).sendZeroSp();
			enduranceState = 33;
			break;
		 
		 case 34:
			 
			 nodesEnd.get(counter).getNodeHandler().deactivateRele();
			 if(nodesEnd.get(counter).getNodeHandler().checkRele(false))
	 		{
				 enduranceState = 35;
	 		}
			 break;
		 
		 case 35:		 
			 
			 connh.getCanOpenHandler().getCanOpenProtocol().clearComm();
			 counter ++;
			 enduranceState = 31; 
			break;
		 
		 case 36:
			 
			 SetupEvent e3 = new SetupEvent(112);
			 dispatchSetupEvent(e3);
			 enduranceState = -1; 
			 fsmtimer.stop();
			 
		 break;
		 
		
		}
	}
	
	
	public int profileIndex = 0; 
	
	
	
	
	public Vector<String[]> profiles = new Vector<String[]>(); 
	public Vector<Integer> timings   = new Vector<Integer>(); 		
	
	public void startTest()
	{
		enduranceState = 1;
		// restart also takes effect while a sequence is running: the state is overwritten and the
		// next tick runs the new sequence.
		fsmtimer.restart();
	}
	
	public void checkNodesOperational(){
		enduranceState = 10;
		fsmtimer.restart();
	}
	
	public void addStdProfiles()
	{
		profiles.clear(); 
		timings.clear();
		
		for(int i = 0;i < 2;i++)
		{
			timings.add(2000);
		}
		
		// This loop runs once, adding two profiles that differ only in the sign of their third
		// value.
		for(int i = 0; i < 1;i++)
			
		{
			
				profiles.add(new String[]{"50000", "50000", "-25000"});
				profiles.add(new String[]{"50000", "50000", "25000"});
												
		}		
	}
	
	public void startFsmCyle()
	{
		enduranceState =  20;
		fsmtimer.restart();
	}
	
	public void stopNodesRoutine()
	{
		enduranceState = 30;
		fsmtimer.restart();
	}
}
