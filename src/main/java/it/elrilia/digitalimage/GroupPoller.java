/*
 * Periodically asks a Modbus group handler to poll one named group, driven by a Swing Timer whose
 * ticks run on the event dispatch thread. addModbusChannel must come before any request, since it
 * fetches the handler and registers this poller for feedback; sendUpdateRequest also needs
 * pollerActive and mbChannelActive set. A tick with feedback received and the channel active sends
 * a request and clears responseFeedBackOK, and responseMbFeedBack sets it again. A tick that finds
 * feedback still pending prints a warning, restarts the timer and sends nothing.
 */
package it.elrilia.digitalimage;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator.MbConverterFunctionalGroupHandler;
import it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator.MbDataConverterManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class GroupPoller {
	private String groupName="";
	private int pollTime=0;
	
	private boolean mbChannelActive=true;
	private boolean responseFeedBackOK=true;
	private boolean pollerActive=false;
	
	public void setPollerActive(boolean b){
		pollerActive=b;
		
	}
	MbConverterFunctionalGroupHandler modbusGroupHandler=null;
	
	public GroupPoller(String groupName) {
		this.groupName=groupName;
	}

	public void addModbusChannel(MbDataConverterManager modbusManager){
		modbusGroupHandler=modbusManager.getStructHandler(groupName);
		modbusGroupHandler.addDigitalImageGroupPoller(this);
	}
	
	public void sendUpdateRequest(){
		if(pollerActive&& mbChannelActive){
			modbusGroupHandler.poolDataRequest();
		}
	}
	
	public void responseMbFeedBack(){
		responseFeedBackOK=true;
		if(pollTime>1 && pollTime<100 ){
			if(mbChannelActive) sendUpdateRequest();
		}
	}

	
	
	
	Timer tpoll=new Timer(3000,new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
		
			if(!responseFeedBackOK){
				System.out.println("WARNING: " + groupName+ "polling rate too fast");
				tpoll.restart();
				responseFeedBackOK=true;
			}else{
				if(mbChannelActive){
					sendUpdateRequest();
					responseFeedBackOK=false;
				}	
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
	
	public void setMbChannelActive(boolean b){
		this.mbChannelActive=b;
	}
	public void setPollingTime(int millis){
		pollTime=millis;
		// For 2 to 99 ms the timer is held at 100 ms. In that mode responseMbFeedBack sends the
		// next request at once, so setPollingTime(50) polls as fast as replies arrive; 150 gives a
		// plain 150 ms timer.
		if(pollTime>1 && pollTime<100 ){
			tpoll.setInitialDelay(100);
			tpoll.setDelay(100);	
		}else{
			tpoll.setInitialDelay(millis);
			tpoll.setDelay(millis);
		}
		
	}
	
	
}
