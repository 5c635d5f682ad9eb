/*
 * Drives periodic data requests for one named group with a Swing timer. Each tick sends a request
 * and then waits for responseFeedBack before sending the next. A tick that finds no feedback yet
 * only logs a warning and restarts the timer. Requests go out only while both mbChannelActive and
 * pollerActive are true, and addModbusChannel must run first to bind the handler.
 */
package it.JalnoVel;

import it.nornelix.NornelixInterface.data.handler.DataConfigsManagerV2;
import it.nornelix.NornelixInterface.data.handler.TmcDataStructureHandlerV2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class GroupPoller {
	
	private String groupName = "";
	private int pollTime = 0;
	private boolean mbChannelActive = true;
	private boolean responseFeedBackOK = true;
	private boolean pollerActive = false;
	
	public void setPollerActive(boolean active){
		pollerActive = active;
	}
	
	TmcDataStructureHandlerV2 modbusGroupHandler = null;
	
	public GroupPoller( String groupName){
		this.groupName = groupName;
	}
	
	@Deprecated
	public void addModbusChannel (DataConfigsManagerV2 ModbusManager){
		modbusGroupHandler  = ModbusManager.getStructHandler(groupName);
		modbusGroupHandler.addDigitalImageGroupPoller(this);
	}
	
	public void sendMbUpdateRequest(){
		// modbusGroupHandler stays null until addModbusChannel runs, so enabling the poller before
		// that call throws a NullPointerException here.
		if(pollerActive)
			modbusGroupHandler.poolDataRequest();
		
	}
	
	public void responseFeedBack()
	{
		responseFeedBackOK = true;
		// Only with a poll time of 2 to 99 does feedback send the next request at once, instead of
		// waiting for the next timer tick.
		if(pollTime>1 && pollTime<100){
			if(mbChannelActive){
				sendMbUpdateRequest();
	
			}
		}
	}
	
	/**
	 * The timer ticks every 3000 ms until setPollingTime changes the delay, and it does not run
	 * until activatePolling is called.
	 */
	Timer tpoll = new Timer(3000, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Feedback from the previous tick is still pending. This round is skipped, and the
			// restart makes the next tick come a full period later.
			if(responseFeedBackOK == false){
				System.out.println("WARNING: "+groupName+"polling rate too fast");
				tpoll.restart();
				responseFeedBackOK = true;
			}else if (mbChannelActive){
				sendMbUpdateRequest();
				// The flag is cleared after sending, so the next tick skips its turn unless
				// responseFeedBack sets it back first.
				responseFeedBackOK = false;
			}
		}

	});

	public void activatePolling(){
		tpoll.restart();
	}
	public void deactivatePolling(){
		tpoll.restart();
		tpoll.stop();
	}
	public void setMbChannelActive(boolean active) {
		mbChannelActive = active;
	}

	public void setPollingTime(int millis) {
		if(pollTime>1 && pollTime<100){
			tpoll.setInitialDelay(100);
			tpoll.setDelay(100);
		}else{
			tpoll.setInitialDelay(millis);
			tpoll.setDelay(millis);
		}
	}
}
