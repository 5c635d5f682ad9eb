/*
 * Polls Modbus functional groups at a slow rate, one after another. checkPolls maps each requested
 * ID to its group handler, keeps each handler once and requests the first. Each completion event
 * (type 1) for the current handler makes responseRead request the next one, so a pass is chained
 * by replies. The timer restarts the pass from index 0 once the last handler is reached.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator;

import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processConverters.DataManagerListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

public class MbPoller {
	MbDataConverterManager mbManager=null;
	private Vector<String> pollingVector=new Vector<String>();
	/**
	 * Distinct handlers in the order their IDs were first added; counter indexes this list.
	 */
	private Vector<MbConverterFunctionalGroupHandler> toPoll=new Vector<MbConverterFunctionalGroupHandler>();
	int counter=0;
	private  boolean pollerActive=false;
	public MbPoller( MbDataConverterManager mbManager){
		this.mbManager=mbManager; 
	
		mbManager.addDataManagerListener(new DataManagerListener() {	
			public void handleManagerEvent(DataManagerEvent e) {
				if(e.event==1) {
					responseRead(e.structName);
				}					
			}
		});
	}

	
	Timer pollerTimer= new Timer(1000,new ActionListener() {
		public void actionPerformed(ActionEvent e) {				
		
				// Example with three handlers: after replies move counter to 2, a tick resets it
				// to 0 and starts a new pass; a tick earlier in the pass re-requests the current
				// handler.
				if(counter==toPoll.size()-1){
					counter=0;
				}
				else{System.out.println("MB POLLER FREQ TO HIGH");}
				
					toPoll.get(counter).poolDataRequest();
			}
	});	
	public void addPoll(String id) { 
		pollingVector.add(id);
		checkPolls();
	}
	public void removePoll(String id) {
			pollingVector.remove(id);
			checkPolls();
	}
	private void checkPolls() {
		toPoll.removeAllElements();
		for(int i=0;i<pollingVector.size();i++)
		{
			String s=mbManager.getConverterAssociation().get(pollingVector.get(i));
			if(s!=null){
				MbConverterFunctionalGroupHandler mbc=mbManager.getStructHandler(s);
			if(mbc!=null && !toPoll.contains(mbc)) 
			{
				toPoll.add(mbc);
				}
			}
		}
		if(toPoll.size()>0){
			pollerActive=true;
			counter=0;
			pollerTimer.restart();
			toPoll.get(counter).poolDataRequest();
		}
		else{
			pollerActive=false;
			
			pollerTimer.restart();
			pollerTimer.stop();
		}	
		
	}
	public void responseRead(String cfgName) {
		if(pollerActive){
			System.out.println("MB POLLER update: "+cfgName+" "+toPoll.get(counter).getConfigName());
			// Replies for any other group are only logged; at the last handler the counter does
			// not advance, which leaves the wrap to the timer.
			if(cfgName.equals(toPoll.get(counter).getConfigName())){
				if(counter<toPoll.size()-1)
				{counter++;
				toPoll.get(counter).poolDataRequest();}
			}
			else{System.out.println("POLLO SBAGLIATO"+cfgName);}
		}
		
	}
	public void setTimer(int n) {	
		pollerTimer.setInitialDelay(n);
		pollerTimer.setDelay(n);
	}
	public void stopPolling() {
		pollingVector.removeAllElements();
		checkPolls();
	}
}
