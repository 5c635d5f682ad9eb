/*
 * Turns a Modbus group map into one handler per register group, indexes each handler's converters
 * by process-variable code, and runs group-by-group read and write sweeps over a Modbus RTU
 * connection. Setup fills handlersVector with holding-register, input-register, coil and
 * discrete-input groups, in that order. gatherData and storeData then walk the vector from the
 * last index down to zero through the shared counter. Each sweep registers its own response
 * listener and advances when a reply matches the current group, while a 1500 ms Swing timer
 * repeats the current group's request when no reply arrives. Progress and completion go to
 * DataManagerListeners as DataManagerEvents, and the end of a sweep also fires connection event 4
 * and unregisters that sweep's listener.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator;

import it.elrilia.citdata.devicedata.protocolData.ModbusProtocolDataMap;
import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processConverters.DataManagerListener;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableFrame;
import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ConnectionEvent;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.Modbus.communication.ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent;
import it.nornelix.Modbus.communication.ModbusRtuMasterProtocolImplementation.ModbusResponseListener;
import it.nornelix.tctdata.application.data.DeviceParamMap;
import it.nornelix.tctdata.application.data.ParameterViewConfigDataExtendable;
import it.nornelix.tctdata.application.data.ParamterConversionData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Timer;

/*
 * 	 associato a struttura.. data list . device param map
 * crea in automatico il vettore di convertitori e le mappe di variabili convertibili
 * gestisce le richieste al device modbus .
 */

public class MbDataConverterManager {
	/**
	 * Ordered list of group handlers. Sweeps index it by counter from the end down, so the
	 * discrete-input groups, which are added last, are served first.
	 */
	private Vector<MbConverterFunctionalGroupHandler> handlersVector = new Vector<MbConverterFunctionalGroupHandler>();
	/**
	 * Converters keyed by the process variable's code ID. When two groups give the same code, the
	 * converter from the later group replaces the earlier one.
	 */
	private HashMap<String ,MbConverter> dataConverterMap = new HashMap<String, MbConverter>();
	/**
	 * Keys are process-variable IDs from getID, not code IDs, and values are group config names.
	 * The getter returns this same map object.
	 */
	private HashMap<String ,String> converterAssociation = new HashMap<String, String>();//da id variabile a struttura ...struttura 
	public HashMap<String, String> getConverterAssociation() {
		return converterAssociation;
	}
	/**
	 * Index of the group currently being read or written; below zero means the sweep is over. Both
	 * sweeps and both timers share it, so a read and a write must not run at the same time.
	 */
	private int counter ;
	/**
	 * waitResponse and currentReqOn are both set true when a sweep starts. A reply advances the
	 * sweep only while both hold; currentReqOn is cleared while a reply is handled and set again
	 * once the next request is sent.
	 */
	private boolean waitResponse = false;
	private boolean currentReqOn = false;
	/**
	 * Stops mbr or mbw from being registered twice on the protocol. The flag is reset whenever the
	 * matching listener is removed.
	 */
	private boolean readListenerAdded = false;
	private boolean writeListenerAdded = false;
	/**
	 * Turns false after setDataConfigs finds two converters with the same code ID; see
	 * stopOnFirstError.
	 */
	private boolean loadingOk = true;
	/**
	 * Static debug window shared by every manager instance and by the static println.
	 */
	public static ProcessVariableFrame frame = new ProcessVariableFrame();
	private Vector <DataManagerListener> DataManagerList = new  Vector <DataManagerListener> ();
	ModbusRtuConnectionHandler mbConnHand ;
	ModbusResponseListener mbr;
	ModbusResponseListener mbw;
	public void addDataManagerListener (DataManagerListener dataManLis){
		DataManagerList.add(dataManLis);
	}
	
	public void removeDataManagerListener (DataManagerListener dataManLis){
		DataManagerList.remove(dataManLis);
	}
	 /**
	  * Calls the listeners in insertion order on the caller's thread. The size is read on every
	  * pass, so a listener added during dispatch is also called.
	  */
	 protected void fireDataManagerEvent (DataManagerEvent ev){
		 int i ; 
		 for (i = 0 ; i <DataManagerList.size(); i++){
			 DataManagerList.get(i).handleManagerEvent(ev)  ;
		 }
		 
	 }
	 /**
	  * Read watchdog: 1500 ms after its last restart it asks the current group to poll again.
	  * Replies for the current sweep restart it, so it only fires while the device stays silent;
	  * stopAutoRequest stops it.
	  */
	 Timer pollerTimer =  new Timer(1500,new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(counter >= 0 ){
					System.out.println("datamanager: -- TIMEOUT REQUEST-- polling: "+counter);
				
					if(counter >= 0 ){handlersVector.get(counter).poolDataRequest();}
					else{
						pollerTimer.stop();
					}
				}
			}
		});
	 
	 /**
	  * Write watchdog with the same 1500 ms period. While the current group's write goes
	  * unanswered, it reapplies all of that group's parameters. Each accepted write reply restarts
	  * it, and stopAutoWrite stops it.
	  */
	 Timer writeTimer =  new Timer(1500,new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(counter >= 0 ){
					System.out.println("datamanager: -- TIMEOUT REQUEST-- polling: "+counter);
				
					if(counter >= 0 ){
						frame.println("APPLY ALL "+handlersVector.get(counter).getType()+" "+handlersVector.get(counter).getConfigName ()+"  idx "+handlersVector.get(counter).getStartIndex());

					handlersVector.get(counter).applyAllParameters();
					
					}
					else{
						writeTimer.stop();
					}
				}
			}
		});
	/**
	 * Registers a listener that stays for the whole life of the manager and hands every response
	 * to every group, so handlers decode replies whether or not a sweep is running. mbr and mbw
	 * are only built here; gatherData and storeData register them.
	 */
	public MbDataConverterManager (ModbusRtuConnectionHandler mbConnHand){
		this.mbConnHand = mbConnHand ;
		this.mbConnHand.getModbusProt().addModbusResponseListener(new ModbusResponseListener() {
			@Override
			public void dispatchModbusResponse(MobdbusMessageResponseEvent modbusMesasge) {
				//ora devo passare il messaggio ai ccontrollle listener  dei file gruppo
				int i ;
				for (i = 0; i < handlersVector.size(); i++) {
					handlersVector.get(i).processMessage(modbusMesasge);
				}
			}
		});
		// Read sweep listener. A CRC-valid reply with a negative function code counts as done for
		// the current group: event 5 is fired and the sweep moves on without checking the address.
		mbr = new ModbusResponseListener() {
			@Override
			public void dispatchModbusResponse(MobdbusMessageResponseEvent modbusMesasge) {
				// DEVO REAGIRE ALLA RISPOSTA 
				 if(gatheringData == true ){
					 if(modbusMesasge.getCrcOk() == true && modbusMesasge.getCodeFunction() < 0 ){
						 DataManagerEvent e = new DataManagerEvent();
						 e.event = 5;		
						 fireDataManagerEvent(e);
						 // Moving on here passes over the current group without a progress event.
						 counter -- ;
						 if(counter >= 0 ){
							if(counter >= 0 ){handlersVector.get(counter).poolDataRequest();}
							currentReqOn = true;
						 }
						 // End of the sweep: stop the timer, clear the flags, fire event 3 with an
						 // empty name and connection event 4, then detach this listener so later
						 // replies are ignored.
						 if(counter < 0 ){
							 stopAutoRequest() ;
							 waitResponse = false;
							 currentReqOn = false;
							 gatheringData = false;
							 
							 DataManagerEvent ef = new DataManagerEvent();
							 ef.event = 3;
							 ef.structName = "";
							 fireDataManagerEvent(ef);
							 System.out.println("DATA _READER REMOVING LISTENER");
							  readListenerAdded = false;
							 removeReadListener();
							mbConnHand.getConnListener().fireConnectionEvent(new ConnectionEvent(this,4, null));
						 }

					 }
					 // Function codes 1 to 4 are the standard Modbus reads of coils, discrete
					 // inputs, holding registers and input registers.
					 if(modbusMesasge.getCrcOk() == true && (modbusMesasge.getCodeFunction() == 3 || modbusMesasge.getCodeFunction() == 1 || modbusMesasge.getCodeFunction() == 2 || modbusMesasge.getCodeFunction() == 4)){
						 DataManagerEvent e = new DataManagerEvent();
						e.event = 1;
						// structName stays unset once counter has gone below zero.
						if( counter < handlersVector.size()){
							if(counter >= 0 ){
							e.structName  = handlersVector.get(counter).getConfigName();
							}
						}
						 if(gatheringData == true ){
							 pollerTimer.restart();
							 
							 if(currentReqOn == true ){
								currentReqOn = false; 
								if(	waitResponse == true ){
									if(counter >= 0 && currentReqOn == false ){
										// Advances only when the reply's start address equals the
										// current group's start index. Otherwise counter is
										// unchanged and the next step polls the same group again.
										// Example: the group at index 2 starts at 100 and a reply
										// for 40 arrives, so group 2 is polled again.
										if(modbusMesasge.getCrcOk() == true && modbusMesasge.getCommandStartAddress() == handlersVector.get(counter).getStartIndex() ){//se ho colto l'achnowlege dell'ultima richiesta 
											// Progress counts the groups already finished. With 5
											// groups the step is 100/4 = 25, so counter 4 gives 0,
											// counter 1 gives 75 and counter 0 gives 100.
											e.progress = (100.0/((handlersVector.size()-1)))*((handlersVector.size()-1)-counter);
											fireDataManagerEvent(e);
										counter -- ;
											}
										if(counter >= 0 ){
											if(counter >= 0 ){handlersVector.get(counter).poolDataRequest();}
											currentReqOn = true;
										}
										if(counter < 0 ){
											stopAutoRequest() ;
											waitResponse = false;
											currentReqOn = false;
											 gatheringData = false;
											 
											 DataManagerEvent ef = new DataManagerEvent();
											 ef.event = 3;
											 ef.structName = "";
											 fireDataManagerEvent(ef);
											 System.out.println("DATA _READER REMOVING LISTENER");
											 readListenerAdded = false;
											 removeReadListener();
											
											mbConnHand.getConnListener().fireConnectionEvent(new ConnectionEvent(this,4, null));
										}
									}	
								}	
							}
							
						 }
						if(counter < 0 ){
							e.progress  =0 ;
						}
						// The same event object is fired here too, with progress 0 once the sweep
						// has ended.
						fireDataManagerEvent(e);
					 }
				 }
			}
		};
		// Write sweep listener. It acts on a CRC-valid reply that starts at the current group's
		// address, or on a negative function code. handlersVector.get(counter) is only reached
		// while writingData is true, and writingData is cleared in the same step in which counter
		// drops below zero.
		mbw = new ModbusResponseListener() {
			@Override
			public void dispatchModbusResponse(MobdbusMessageResponseEvent modbusMesasge) {
				// DEVO REAGIRE ALLA RISPOSTA 
				 if(writingData == true && ((modbusMesasge.getCrcOk() == true &&modbusMesasge.getCommandStartAddress()== handlersVector.get(counter).getStartIndex())  ||(modbusMesasge.getCodeFunction() < 0 ) )  ){
					 DataManagerEvent e = new DataManagerEvent();
						e.event = 2;
						e.structName  = handlersVector.get(counter).getConfigName();
					 if(writingData == true && currentReqOn == true){
						 
						 writeTimer.restart();
							
							currentReqOn = false; 
							if(	waitResponse == true ){
								if(counter >= 0 && currentReqOn == false ){
									System.out.println(" -- >> CODE F: "+modbusMesasge.getCodeFunction());
									
										// Same progress formula as the read sweep, taken before
										// counter moves. Unlike a read, any reply that passes the
										// outer check advances the sweep.
										e.progress = (100.0/((handlersVector.size()-1)))*((handlersVector.size()-1)-counter);
										counter -- ;
										if(counter >= 0 ){//SCRIVO SOLO SE COUNTER NON NEGATIVO 
											
											//PRIMA DI PROCEDERE MI SPOSTO AI PROSSIMI INPUT
											while(counter >= 0 && (handlersVector.get(counter).getType().equalsIgnoreCase("DISCRETE_INPUTS") ||handlersVector.get(counter).getType().equalsIgnoreCase("INPUT_REGISTERS"))  ){
												handlersVector.get(counter).updateMbConverters();
												counter -- ;
											}
											if(counter >= 0 ){
												System.out.println("TMC-WRITING DATA: "+handlersVector.get(counter).getConfigName ());
												frame.println("APPLY ALL "+handlersVector.get(counter).getType()+" "+handlersVector.get(counter).getConfigName ()+"  idx "+handlersVector.get(counter).getStartIndex());
												
												handlersVector.get(counter).applyAllParameters();
												currentReqOn = true;
											}
										}
								
								// Write finished: stopAutoWrite also detaches mbw, then event 4
								// and connection event 4 are fired.
								if(counter < 0 ){
									 stopAutoWrite() ;
									 waitResponse = false;
									 currentReqOn = false;
									 writingData  = false;
									 
									 DataManagerEvent ef = new DataManagerEvent();
									 ef.event = 4;
									 ef.structName = "";
									 fireDataManagerEvent(ef);
									 
									mbConnHand.getConnListener().fireConnectionEvent(new ConnectionEvent(this,4, null));
									  System.out.println("TMC-WRITING removing listener");
									   writeListenerAdded = false;
									 removeWriteListener();
									 
								}
								
							}
							
						 }
					 }
						if(counter < 0 ){
							e.progress  =0 ;
						}
						fireDataManagerEvent(e);
					 }
			}
		};
		
		
	}
	/**
	 * Once set, it stays true for this instance, so only the first duplicate code the instance
	 * ever meets clears loadingOk.
	 */
	boolean stopOnFirstError = false;
	/**
	 * Rebuilds all groups from a Modbus map. A null map or collection leaves the manager empty,
	 * because handlersVector and both maps are reset before the check.
	 */
	public void setDataConfigs (ModbusProtocolDataMap mbMap,HashMap<String, ProcessVariable> processVariableCollection){
		int i ,j; 
		handlersVector = new Vector<MbConverterFunctionalGroupHandler>();
		dataConverterMap.clear();
		converterAssociation.clear();
		// Hides the debug window before the load is logged into it.
		frame.setVisible(false);
		frame.setTitle("MB DATA CONVERTER MANAGER FRAME");
		// mbMap and processVariableCollection are printed here, before the null check below.
		frame.println("MB MAP "+mbMap +" size "+(mbMap == null ? 0 : mbMap.getGroupSize ().size()));
		frame.println("PROCESS MAP "+processVariableCollection+" size: "+(processVariableCollection == null ? 0 : processVariableCollection.size()));
		
		if (mbMap == null || processVariableCollection == null  ){return ;}
		handlersVector.removeAllElements();
		dataConverterMap.clear();
		Set <String> keySet = mbMap.getHoldingRegistersGroupMap ().keySet();
		Iterator<String> keyss = keySet.iterator();
		MbConverterFunctionalGroupHandler tmcDH;
		while (keyss.hasNext()) {
			String key = keyss.next();
			frame.println("HR "+key);
			// Each handler gets the connection, its register kind and the group key, then builds
			// its own converters from the map and the variable collection.
			tmcDH = new MbConverterFunctionalGroupHandler(mbConnHand, "HOLDING_REGISTERS", key); 
			tmcDH.generateConversionVector(mbMap, processVariableCollection);
			
			handlersVector.add(tmcDH);
			frame.println(" -SIZE: "+tmcDH.getMbConverterVector ().size());
		}
		 keySet = mbMap.getInputRegistersGroupMap ().keySet();
		keyss = keySet.iterator();
		while (keyss.hasNext()) {
			String key = keyss.next();
			frame.println("IR "+key);
			tmcDH = new MbConverterFunctionalGroupHandler(mbConnHand, "INPUT_REGISTERS", key); 
			tmcDH.generateConversionVector(mbMap, processVariableCollection);
			handlersVector.add(tmcDH);
			frame.println(" -SIZE: "+tmcDH.getMbConverterVector ().size());

		}
		 keySet = mbMap.getCoilsGroupMap ().keySet();
		keyss = keySet.iterator();
		while (keyss.hasNext()) {
			String key = keyss.next();
			frame.println("CO "+key);
			tmcDH= new MbConverterFunctionalGroupHandler(mbConnHand, "COILS", key); 
			tmcDH.generateConversionVector(mbMap, processVariableCollection);
			handlersVector.add(tmcDH);
			frame.println(" -SIZE: "+tmcDH.getMbConverterVector ().size());

		}
		 keySet = mbMap.getDiscreteInputsGroupMap ().keySet();
			keyss = keySet.iterator();
			while (keyss.hasNext()) {
				String key = keyss.next();
				frame.println("DI "+key);
			tmcDH= new MbConverterFunctionalGroupHandler(mbConnHand, "DISCRETE_INPUTS", key); 
			tmcDH.generateConversionVector(mbMap, processVariableCollection);
			handlersVector.add(tmcDH);
			frame.println(" -SIZE: "+tmcDH.getMbConverterVector ().size());

		}
		// Handlers get their back reference to this manager only after all groups exist.
		for (i = 0; i < handlersVector.size(); i++) {
			handlersVector.get(i).setManager(this);
		
		}
		
	
		//a questo punto posso popolare la mappa deiconvertitori
		loadingOk = true;
		// Indexes every converter of every group. A repeated code ID marks the load as failed but
		// still overwrites the earlier entry.
		for (i =0 ; i < handlersVector.size(); i++){
			for (j=0; j < handlersVector.get(i).getMbConverterVector ().size() ; j++ ){
				if(dataConverterMap.get(handlersVector.get(i).getMbConverterVector ().get(j).getPrcVar().getVariableCodeID ()) != null ){
					if (stopOnFirstError == false){
					loadingOk = false ;
					stopOnFirstError = true ;
					}
				}
				dataConverterMap.put(handlersVector.get(i).getMbConverterVector ().get(j).getPrcVar().getVariableCodeID (), handlersVector.get(i).getMbConverterVector ().get(j));
		
				converterAssociation.put(handlersVector.get(i).getMbConverterVector ().get(j).getPrcVar().getID (), handlersVector.get(i).getConfigName());
		
		
			}
		}
		
		Set<String> keys = dataConverterMap.keySet();
		List<String> keylist = new ArrayList<String>();
		keylist.addAll(keys);
		// Used for the debug listing only: longer keys come first, and keys of equal length go in
		// ascending string order. Example: B10, A2, A10 sort to A10, B10, A2.
		Collections.sort(keylist, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				if (o2.length() == o1.length()) {
					return -o2.toString().compareTo(o1.toString());
				} else {
					if (o2.length() > o1.length()) {
						return 1;
					}
				}
				return -1;

			}
		});
		frame.println("------------------------------------------------------------------------------------");
		frame.println("------------------------------------------------------------------------------------");
		frame.println("------------------------------------------------------------------------------------");
		for(String k: keylist){
		frame.println("KEY :  "+k+" VARIABLE: "+dataConverterMap.get(k).getPrcVar().getVariableName()+" type "+dataConverterMap.get(k).getPrcVar ().getType());
		frame.println("------------------------------------------------------------------------------------");
		}
		frame.println("FINE: "+dataConverterMap.size());

		Set<String> keysss = processVariableCollection.keySet();
		frame.println("VARS: "+processVariableCollection.size());

		
			// Reports each collection key that has no converter under the same code ID. The load
			// still counts as successful.
			for (String m : keysss) {
				if(dataConverterMap.containsKey(m)==false){
					System.out.println("MB DATA CONVERTER MANAGER- MISSING  MODBUS MAPPING: "+m );
				}	
			}
			
		
	}	
	
	/**
	 * Older loader that builds one group per data structure, taking the register kind from the
	 * first parameter's type. It does not reset converterAssociation and skips the missing-mapping
	 * report.
	 */
	@Deprecated
	public void setDataConfigs (DeviceParamMap map,HashMap<String, ProcessVariable> processVariableCollection){
		//va caricato in automatico lefile gruppo
		//va caricata la mappa dei convertitori
		frame.setTitle("MB DATA CONVERTER MANAGER FRAME");
		int i ,j; 
		if(map == null || processVariableCollection == null  ){return ;}
		handlersVector.removeAllElements();
		dataConverterMap.clear();
		Set <String> keySet = map.getDataStructureExt().getDataStructure ().keySet();
		Iterator<String> keyss = keySet.iterator();
		MbConverterFunctionalGroupHandler tmcDH;
		while (keyss.hasNext()) {
			Object key = keyss.next();
		
			// Each structure needs at least one parameter, because get(0) supplies the group type.
			tmcDH = new MbConverterFunctionalGroupHandler(mbConnHand, map.getDataStructureExt().getDataStructure ().get(key).getParamVector ().getData ().get(0).getType(), key.toString()); 
			tmcDH.generateDataConversionVector(map.getDataStructureExt().getDataStructure ().get(key), processVariableCollection);
			
			handlersVector.add(tmcDH);
		}
		for (i = 0; i < handlersVector.size(); i++) {
			handlersVector.get(i).setManager(this);
		}
		//a questo punto posso popolare la mappa deiconvertitori
		loadingOk = true;
		for (i =0 ; i < handlersVector.size(); i++){
			for (j=0; j < handlersVector.get(i).getMbConverterVector ().size() ; j++ ){
				if(dataConverterMap.get(handlersVector.get(i).getMbConverterVector ().get(j).getPrcVar().getVariableCodeID ()) != null ){
					if (stopOnFirstError == false){
					loadingOk = false ;
					stopOnFirstError = true ;
					}
				}
				dataConverterMap.put(handlersVector.get(i).getMbConverterVector ().get(j).getPrcVar().getVariableCodeID (), handlersVector.get(i).getMbConverterVector ().get(j));
		
				converterAssociation.put(handlersVector.get(i).getMbConverterVector ().get(j).getPrcVar().getID (), handlersVector.get(i).getConfigName());
		
		
			}
		}
		
		Set<String> keys = dataConverterMap.keySet();
		List<String> keylist = new ArrayList<String>();
		keylist.addAll(keys);
		Collections.sort(keylist, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				if (o2.length() == o1.length()) {
					return -o2.toString().compareTo(o1.toString());
				} else {
					if (o2.length() > o1.length()) {
						return 1;
					}
				}
				return -1;

			}
		});
		frame.println("------------------------------------------------------------------------------------");
		frame.println("------------------------------------------------------------------------------------");
		frame.println("------------------------------------------------------------------------------------");
		for(String k: keylist){
			frame.println("KEY :  "+k+" VARIABLE: "+dataConverterMap.get(k).getPrcVar().getVariableName());

			frame.println("------------------------------------------------------------------------------------");
		}
		
	}
	/*Faccio partire l'attività di lettura
	 */
	public void gatherData (){
		// mbr is added only once; the end of the read sweep removes it and clears the flag.
		if(readListenerAdded == false){
			System.out.println("add response listener");
			mbConnHand.getModbusProt().addModbusResponseListener(mbr);
			readListenerAdded = true;
		}
		gatheringData = true;
		 // Reading starts with the last group and moves toward index 0. An empty handler list
		 // leaves counter at -1, so no request is sent, though the timer still starts.
		 counter = handlersVector.size()-1 ;
		 waitResponse = true;
		 currentReqOn = true;
		if(counter >= 0 ){
			if(counter >= 0 ){handlersVector.get(counter).poolDataRequest();}	
		
		}
		currentReqOn = true;
		startAutoRequest();	
		

	}
	
	public void storeData (){
		
		// mbw is added once per write sweep; stopAutoWrite and the end of the sweep remove it
		// again.
		if(writeListenerAdded == false){
			
			mbConnHand.getModbusProt().addModbusResponseListener(mbw);
			writeListenerAdded = true;
		}
		writingData  = true;
		 counter = handlersVector.size()-1 ;
		 waitResponse = true;
		 currentReqOn = true;
		//SE SONO GLI INPUT DEVO SKIPPARE ANCORA ALLA PRIMA PROGRAMMABILE
		 System.out.println("AAAAAAAAAAAAAAAAAAAAA------------------------MbDataCoinverter-WRITING DATA: "+handlersVector.get(counter).getConfigName());
		 while(counter >= 0 && (handlersVector.get(counter).getType().equalsIgnoreCase("DISCRETE_INPUTS") ||handlersVector.get(counter).getType().equalsIgnoreCase("INPUT_REGISTERS"))  ){
			 handlersVector.get(counter).updateMbConverters();
			 counter--;
		 }
		 frame.println("APPLY ALL "+handlersVector.get(counter).getType()+" "+handlersVector.get(counter).getConfigName ()+"  idx "+handlersVector.get(counter).getStartIndex());

		 handlersVector.get(counter).applyAllParameters();
		currentReqOn = true;
		startAutoWrite();
		
	}
	
	/**
	 * The index follows load order: holding registers, input registers, coils, then discrete
	 * inputs.
	 */
	public MbConverterFunctionalGroupHandler getStructHandler (int i){
		return handlersVector.get(i);	
	}
	//ritorna null se il gruppo non esiste
	public MbConverterFunctionalGroupHandler getStructHandler (String s)  {
		int i ;
		for (i  = 0; i < handlersVector.size(); i++) {
			if(handlersVector.get(i).getConfigName ().equalsIgnoreCase(s)){
				return handlersVector.get(i);
			}
		}
		System.out.println(" DataConfigCLass: MISSING HANDLER");
		return null ;
	}
	/**
	 * Returns the internal vector itself, so changes a caller makes affect the sweeps.
	 */
	public Vector<MbConverterFunctionalGroupHandler> getVectorandler (){
		return handlersVector;	
	}
	/**
	 * Mark that a read or write sweep is active. Each sweep listener ignores replies while its
	 * flag is false.
	 */
	boolean gatheringData = false;
	boolean writingData = false;
	public void startAutoRequest (){
		pollerTimer.restart();
		
	}
	
	/**
	 * Clears both sweep flags, so it also stops a running write sweep from handling replies.
	 * Restarting and then stopping leaves the timer stopped.
	 */
	public void stopAutoRequest (){
		gatheringData = false;
		writingData  =false ;
		pollerTimer.restart();
		pollerTimer.stop();
	}
private void removeReadListener (){
	mbConnHand.getModbusProt().removeModbusResponseListener(mbr);
}
private void removeWriteListener (){
	mbConnHand.getModbusProt().removeModbusResponseListener(mbw);
}

public void startAutoWrite (){
	writeTimer.restart();
}

/**
 * Also unregisters mbw, so the next storeAll adds it again.
 */
public void stopAutoWrite (){
	writeTimer.restart();
	writeTimer.stop();
	removeWriteListener();
	writeListenerAdded = false;
}
/**
 * Removes every group whose name matches ignoring case, and i-- rechecks the element that shifts
 * into the freed slot. Converters of removed groups stay in dataConverterMap and
 * converterAssociation.
 */
public void removeConfig (String configName){
	int i ;
	for (i = 0; i < handlersVector.size(); i++) {
		if(handlersVector.get(i).getConfigName ().equalsIgnoreCase(configName)){
			handlersVector.remove(i);
			i--;
		}
	}
}

public boolean isLoadingOk() {
	return loadingOk;
}

/**
 * Returns the internal map, so callers see later reloads.
 */
public HashMap<String ,MbConverter> getDataConverterMap() {
	return dataConverterMap;
}

/**
 * Sets the slave address on the connection and forwards it to every group handler.
 */
public void updateAddr (int addr){
	mbConnHand.setDevAddress(addr);
	for (int i = 0; i < handlersVector.size(); i++) {
		handlersVector.get(i).changeAddress(addr);
	}
}

/**
 * Writes to the shared static debug frame and needs no instance.
 */
public static void println (String s ){
	frame.println(s);
}

}
