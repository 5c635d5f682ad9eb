/*
 * Runs endurance on a batch of motor nodes with a state machine ticked every 250 ms from
 * construction on. startEndurance runs test two on each node that passed compliance, one at a
 * time, each step moved on by event 3 from the current node. After the last node, the cycle phase
 * begins. Each passing node in turn has its monitor shown and invertSpeed called; event 5 from it
 * starts a 4 s timer that hides the monitor and moves to the next node. After the last node, a 2 s
 * pause starts the round again.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elbevex.application.application.ELBEVEX;
import it.elbevex.application.application.connectionhandler.ConnectionHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

public class EndBatchHandler {
	
	//ELBEVEX handler
	ELBEVEX elbevexApp; 
	//ConnectionHandler 
	ConnectionHandler connh; 
	//node handlers vector 
	Vector<EndMotorNodeHandler> nodeHandlerVector = new Vector<EndMotorNodeHandler>();
	//node event listener
	BatchNodeListener nodelis = new BatchNodeListener();
	
	/**
	 * -1 until startEndurance; states 2, 8, 10, 12 and 14 do nothing and wait for a node event or
	 * a timer.
	 */
	int batchState = -1; 
	
	/**
	 * Stops itself on each firing, so each restart gives one 2 s pause that moves state 8 or 14 on
	 * to 9.
	 */
	Timer cycleTimer = new Timer(2000,new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			
			if(batchState == 8)
				{
					batchState = 9;
				}
			if(batchState == 14) 
				{
				 batchState = 9;
				}
			
			cycleTimer.stop();
		}
	});
	
	
	Timer batchFsmTimer = new Timer(250,new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			batchFsm();
		}
	});
	
	
	
	
	public EndBatchHandler(ELBEVEX elbevexApp,ConnectionHandler connh)
	{
		this.connh = connh;
		this.elbevexApp = elbevexApp;
		batchFsmTimer.restart();
	}
	
	
	public EndMotorNodeHandler generateNewNodeHandler()
	{
		EndMotorNodeHandler motornodeH = new EndMotorNodeHandler(elbevexApp.getDeviceImage(),connh);
		motornodeH.getEndGui().setVisible(true);
		motornodeH.getEndGui().setPreferredSize(motornodeH.getEndGui().getSize());		
		motornodeH.addEnduranceListener(nodelis); 
		nodeHandlerVector.add(motornodeH);
		return motornodeH; 
	}
	
	private Timer nextTimer = new Timer(4000,new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			
			nodeHandlerVector.get(counter).stopMonitor();
			nodeHandlerVector.get(counter).hideMonitor();
			
			nextTimer.stop();
			counter ++;
			batchState = 9;	
			if(counter == nodeHandlerVector.size())
			{
				batchState = 13;
				counter = 0; 
			}
		}
	});
	
	
	class BatchNodeListener extends EndNodeListener
	{
		@Override
		public void dispatchEnduranceNodeEvent(EnduranceNodeEvent ee) {
			
			System.out.println("ENDURANCE NODE EVENT " + ee.id + " " + "ENDURANCE NODE " + ee.node);
			
			
			if(ee.id == 3)
			{
				// Events are matched to the current node by address; those from other nodes are
				// ignored.
				if(nodeHandlerVector.get(counter).getNodeAddr() == ee.node)
				{
					if(batchState == 2)
					{
						//current node done, move to the next one
						batchState = 3; 
						//check if reach the end of the complaince zone 
						if(counter == (nodeHandlerVector.size() - 1) )
						{
							counter = 0; 
							batchState = 7;
						}						
					}
				}				
				
			}
			
			if(ee.id == 5){				
                if(nodeHandlerVector.get(counter).getNodeAddr() == ee.node)
                {
                    batchState = 11;
                }

            }
			
		}
	}
	
	int counter = 0; 
	
	public void batchFsm()
	{
		System.out.println("BATCH STATE: " + batchState);
		
		switch (batchState) {
		case 3:		
			counter ++;
			//skip nodes that failed compliance; past the last one the cycles start
			while(counter < nodeHandlerVector.size() && !nodeHandlerVector.get(counter).isComplianceOK())
			{
				counter ++;
			}
			// With 3 nodes where node 1 failed compliance: from counter 0 this skips to 2 and goes
			// to 5; from 2 it reaches 3 and goes to 7.
			batchState = counter < nodeHandlerVector.size() ? 5 : 7;
		break;
		
		case 5:
			//start test two on the selected node 			
			nodeHandlerVector.get(counter).starTestTwo();
			batchState = 2;			
		break;
		
		case 2:
			
			break;
			
		case 7:
			counter = 0; 
			cycleTimer.restart();
			batchState = 8;
		break;
			
		case 8:
			
		break;
		
		case 9:
			// Skips nodes that failed compliance; past the last one the round starts over (13).
			while(counter < nodeHandlerVector.size() && !nodeHandlerVector.get(counter).isComplianceOK())
				counter ++; 
			if(counter == nodeHandlerVector.size())
			{
				batchState = 13;
				break;
			}
			nodeHandlerVector.get(counter).starMonitor();
			nodeHandlerVector.get(counter).showMonitor();
			nodeHandlerVector.get(counter).invertSpeed();
			batchState = 10;
			
		break;
		
		case 10:
			
		break;
		
		case 11:			
           nextTimer.restart();
           batchState = 12;
		break;
		
		case 12:
			
		break;
		
		case 13:
			 counter = 0; 
			 cycleTimer.restart();
			batchState = 14;
		break;
		
		case 14:			
		break;
		
			
		}
		
	}
	
	
	
	
	public void startEndurance()
	{
		//find the first node that passed compliance
		
		counter = 0; 
		batchState = 2; 
		
		// Test two is started directly instead of through state 5; state 2 then waits for event 3
		// from this node.
		while(!nodeHandlerVector.get(counter).isComplianceOK())
		{
				counter ++;
		}

		nodeHandlerVector.get(counter).starTestTwo();
		
	}
	
	


}
