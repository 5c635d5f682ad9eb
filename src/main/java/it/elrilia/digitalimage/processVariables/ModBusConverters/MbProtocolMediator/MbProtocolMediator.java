/*
 * Connects the generic protocol mediator to a Modbus RTU link. The constructor builds one data
 * converter manager over the connection handler and gives it to both a slow poller and a fast
 * poller. It also re-fires every manager event through the mediator's own listeners. Poll IDs,
 * timer periods, gathering, storing and abort requests are each delegated to the manager or to the
 * matching poller.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator;

import it.elrilia.citdata.devicedata.protocolData.ModbusProtocolDataMap;
import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processConverters.DataManagerListener;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProtocolConverterMediator;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

import java.util.HashMap;

/**
 * this class allow the mediation between the dataProvider and ModBus to 
 * allow the phisical communication with the field devices
 * 
 *
 */
public class MbProtocolMediator extends ProtocolConverterMediator {	
	/**
	 * Static, so each new mediator replaces the handler seen by all instances; setMbAddress writes
	 * the device address to it.
	 */
	static ModbusRtuConnectionHandler connHand;
	MbDataConverterManager mbManager;
	MbPoller slowPoller;
	MbFastPoller fastPoller;
	ProcessVariableManager prcManager;
	
	
	public MbProtocolMediator(ModbusRtuConnectionHandler connHand, ProcessVariableManager prcManager){

		super("MODBUS");
		MbProtocolMediator.connHand=connHand;
		this.prcManager=prcManager;
		this.mbManager=new MbDataConverterManager(connHand);
		slowPoller=new MbPoller(this.mbManager);
		fastPoller=new MbFastPoller(this.mbManager,this.prcManager);
		// Forwards each manager event unchanged to listeners of this mediator, including the
		// completion events the pollers react to.
		mbManager.addDataManagerListener(new DataManagerListener() {
			
			@Override
			public void handleManagerEvent(DataManagerEvent e) {
				fireDataManagerEvent(e);
			}
		});
	}

	public MbDataConverterManager getManager(){
		return mbManager;
	}
	
	@Override
	/**
	 * it's possible to add one or more ID that have to be poll
	 */
	public void addSlowPool(String id) {
	    slowPoller.addPoll(id);
	}
	public void removeSlowPool(String id) {
	    slowPoller.removePoll(id);
	}
	public void addFastPool(String id) {
	   fastPoller.addPoll(id);
		
	}
	public void removeFastPool(String id) {
	    fastPoller.removePoll(id);
		
	}
	
	public void setSlowTimer(int n) {
		
		slowPoller.setTimer(n);
	}

	public void setFastTimer(int n) {
		
		fastPoller.setTimer(n);
	}

	@Override
	/**
	 * gather all the data from the repository
	 */
	public void gatherAll() {
		// Pending requests are dropped first, so the full gather does not wait behind earlier
		// queued ones.
		mbManager.mbConnHand.clearQueue();
		mbManager.gatherData();
	}

	@Override
	/**
	 * store all the data into the repository
	 */
	public void storeAll() {
		mbManager.storeData();
	}

	@Override
	public void generateConverters() {
		
	}

	@Override
	/**
	 * stop the polling system
	 */
	public void stopMonitors() {
		slowPoller.stopPolling();
		fastPoller.stopPolling();
		
	}


	@Override
	public void generateConverters(Object map,HashMap<String, ProcessVariable> processVariableCollection) {
		//pass the data configurations to the manager
		ModbusProtocolDataMap mbMap=(ModbusProtocolDataMap)map;
		mbManager.setDataConfigs(mbMap,processVariableCollection);
		
	}
	public void setShowFrame(boolean b) {
		// The frame is a static field of the manager class, so this shows or hides one window
		// shared by all managers.
		MbDataConverterManager.frame.setVisible(b);
	}
	public void setMbAddress(int address){
		// The address is set both in the manager and on the connection handler, so both target the
		// same device.
		mbManager.updateAddr(address);
		connHand.setDevAddress(address);
	}
	@Override
	public void setActive(boolean active) {
		super.setActive(active);
	}

	@Override
	/**
	 * abort all process 
	 */
	public void abortOpeartionInProgress() {
		// Nothing happens while inactive; otherwise automatic reads and writes are stopped and the
		// request queue is emptied.
		if(super.isActive()){
		mbManager.stopAutoRequest();
		mbManager.stopAutoWrite();
		mbManager.mbConnHand.clearQueue();
		}
	}
	
	
}
