/*
 * Polls a chosen set of CANopen converters one at a time. Each process variable ID is looked up in
 * the mediator's converter manager, and requests go out in list order, advancing only when a reply
 * with id 1 matches the current converter's index and subindex. A 50 ms timer repeats the current
 * request until that reply arrives, and a repeating 400 ms timer starts each new round. addtoPoll
 * and removeFromPoll rebuild the list and restart polling.
 */
package it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenMediator;

import it.elrilia.can.canopen.listenerInterface.CanOpenEvent;
import it.elrilia.can.canopen.listenerInterface.CanOpenListener;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenConverter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

public class CanOpenPoller {

	CANOpenMediator canOpenMediator;
	
	Vector<CANOpenConverter> canConvVector = new Vector<CANOpenConverter>(); 
	
	
	private Vector<String> pollingVector = new Vector<String>();
	
	/**
	 * Position of the converter awaiting a reply; equals the list size once a round is complete.
	 */
	int readCounter = 0;
	
	Timer readtimer = new Timer(400,new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// A finished round restarts at 0; for example, with three converters, three replies
			// take the counter from 0 to 3. An unfinished round means 400 ms was too short, so the
			// list is rebuilt and polling restarted.
			if(readCounter == canConvVector.size()){
				readCounter = 0;
				
			}
			else{
				checkPolls();
				System.out.println("CanOpenPoller- frequency too high");
			}
			
			if(readCounter < canConvVector.size())
			canConvVector.get(readCounter).updateRequest();
			
		}
	}); 
	
	
	public CanOpenPoller(CANOpenMediator canOpenMediator) {
		this.canOpenMediator = canOpenMediator;
		
		canOpenMediator.canProtHandler.getCanOpenProtocol().addCanOpenListener(new CanOpenListener() {
			
			@Override
			public void dispatchCanOpenEvent(CanOpenEvent event) {
				// on a response to the current request, move on to the next converter
				if(event.id == 1 && canConvVector.size() > 0 && readCounter < canConvVector.size() && event.index == canConvVector.get(readCounter).getIndex() && event.subindex == canConvVector.get(readCounter).getSubindex()){
					// Restarting resend gives the next converter a full 50 ms before its request
					// is repeated.
					resend.restart();
					readCounter++;
					if(readCounter < canConvVector.size())
					canConvVector.get(readCounter).updateRequest();
					
				}
				
			}
		});
	}
	
	Timer resend = new Timer(50,new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			if(readCounter < canConvVector.size())
			canConvVector.get(readCounter).updateRequest();
		}
	});
	
	
	public void addtoPoll(String ID){
		System.out.println(" ID " + ID);
		pollingVector.add(ID);
		checkPolls();
	}
	
	public void removeFromPoll(String ID){
		pollingVector.remove(ID);
		checkPolls();
	}

	private void checkPolls() {
	
		canConvVector.removeAllElements();
		
		for(int i=0;i<pollingVector.size();i++){
			canConvVector.add(canOpenMediator.canManager.getConverterAssociationMap().get(pollingVector.get(i)));
		}
		
		readCounter = 0;
		
		readtimer.restart();
		
		// With nothing to poll both timers stop; otherwise the first request is sent at once
		// instead of waiting for a timer tick.
		if(pollingVector.size() == 0){
			resend.restart();
			resend.stop();
			readtimer.stop();
		}
		else{
			canConvVector.get(readCounter).updateRequest();
			resend.restart();
		}
	}

	public void setTimer(int n) {
		readtimer.setDelay(n);
		readtimer.setInitialDelay(n);
	}
	
	public void stopPolling() {
		readtimer.restart();
		readtimer.stop();
		resend.stop();
		// Ends the round, so a reply still in flight does not restart resend.
		readCounter = canConvVector.size();
	}
	
}
