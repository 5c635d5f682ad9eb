/*
 * Keeps a short list of process-variable IDs refreshed at a fast rate over Modbus. checkPolls
 * rebuilds a deduplicated ID list and picks a mode. When the IDs resolve to one shared
 * functional-group handler, the whole group is requested at once; otherwise each variable is
 * requested in turn, with counter walking the ID list. A Swing timer drives requests and holds
 * back while the connection queue has three or more items. Two listeners registered in the
 * constructor react to completed reads. Adding, removing or stopping always rebuilds this state
 * and then restarts or stops the timer.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator;

import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processConverters.DataManagerListener;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateEvent;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateListener;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

public class MbFastPoller {
	MbDataConverterManager mbManager=null;
	/**
	 * Requested IDs in the order added, with duplicates kept, so removePoll drops only one
	 * occurrence per call.
	 */
	private Vector<String> pollingVector=new Vector<String>();
	/**
	 * Deduplicated copy of pollingVector that counter indexes in per-variable mode.
	 */
	private Vector<String> pollingInternalVector=new Vector<String>();
	MbConverterFunctionalGroupHandler toPoll;
	int counter=0;
	private  boolean pollerActive=false;
	ProcessVariableManager prcManager;
	private boolean okToPool=true;
	public MbFastPoller(MbDataConverterManager mbManager, final ProcessVariableManager prcManager){
		this.mbManager=mbManager; 
		this.prcManager=prcManager;
	mbManager.addDataManagerListener(new DataManagerListener() {
			
			@Override
			public void handleManagerEvent(DataManagerEvent e) {
				// A manager event of type 1 for the group being polled re-enables group requests
				// for the next tick.
				if(pollerActive&& toPoll!=null&&toPoll.getConfigName().equals(e.structName)&&e.event==1){
					okToPool=true;
				}
			}
		});
	prcManager.addUpdateListener(new ProcessVariableUpdateListener() {
		
		@Override
		public void notifyVariableUpdate(ProcessVariableUpdateEvent e) {
			// In per-variable mode, once the variable at counter has updated, step to the next ID
			// (wrapping from the last to index 0) and request it at once, so the chain runs as
			// fast as replies arrive.
			if(pollerActive&&toPoll==null&&e.ID.equals(pollingInternalVector.get(counter))){
				System.out.println("counter 1 "+counter);
				if(counter<(pollingInternalVector.size()-1)){
					counter++;
				}
				else{
					counter=0;
				}
				prcManager.getProcessVariables().get(pollingInternalVector.get(counter)).updateReequest();
			}
				
		}
	});
	}
	
	/**
	 * Created with a 25 ms period but started only by checkPolls; a tick that finds okToPool false
	 * just sets it back, so the following tick may request again.
	 */
	Timer pollerTimer= new Timer(25,new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			
			if(toPoll!=null){
				
				if(okToPool){
					if(mbManager.mbConnHand.getQueueSize()<3){
				toPoll.poolDataRequest();}
				}
				else{
					
					okToPool=true;
				}
				}
			else{
				
				// Example with three IDs: counter 2 is reset to 0 here, so this tick requests the
				// first variable again.
				if(counter==pollingInternalVector.size()-1){
					counter=0;
				}
				if(mbManager.mbConnHand.getQueueSize()<3){
				prcManager.getProcessVariables().get(pollingInternalVector.get(counter)).updateReequest();
			}
			}	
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
		toPoll=null;
		pollingInternalVector.removeAllElements();
		for(int i=0;i<pollingVector.size();i++){
			if(!pollingInternalVector.contains(pollingVector.get(i))){
			pollingInternalVector.add(pollingVector.get(i));
			}
		}
		// toPoll survives only while the IDs resolve to the same handler; a different handler or
		// an ID with no converter association clears it and ends the scan, which selects
		// per-variable mode.
		for(int i=0;i<pollingVector.size();i++)
		{
			String s=mbManager.getConverterAssociation().get(pollingVector.get(i));
			if(s!=null){
				MbConverterFunctionalGroupHandler mbc=mbManager.getStructHandler(s);
			if(mbc!=null &&toPoll!=null) 
			{
				if(toPoll!=mbc ){
					toPoll=null;
					break;
				}
			}
			else{
				toPoll=mbc;
			}
			if(!pollingInternalVector.contains(pollingVector.get(i))){
			pollingInternalVector.add(pollingVector.get(i));
			}
		}
			else{
				toPoll=null;
				break;
			}
		}
		// For a non-empty list, reset the cursor, restart the timer and send the first request now
		// instead of waiting one period.
		if(pollingInternalVector.size()>0){
			pollerActive=true;
			counter=0;
			pollerTimer.restart();
			poolData();
		}
		else{
			pollerActive=false;
			
			pollerTimer.restart();
			pollerTimer.stop();
		}	
		
	}

	private void poolData() {
		if(toPoll!=null){
		toPoll.poolDataRequest();}
		else{
			System.out.println("pooool + "+ prcManager.getProcessVariables().get(pollingInternalVector.get(counter)).getID());
				prcManager.getProcessVariables().get(pollingInternalVector.get(counter)).updateReequest();
		}
		// Cleared so that the first tick after this sends no group request unless a completion
		// event has set the flag again.
		okToPool=false;
		
	}
	/**
	 * Sets both the initial delay and the repeat period, in milliseconds.
	 */
	public void setTimer(int n) {	
		pollerTimer.setInitialDelay(n);
		pollerTimer.setDelay(n);
	}
	public void stopPolling() {
		pollingVector.removeAllElements();
		checkPolls();
	}
}
