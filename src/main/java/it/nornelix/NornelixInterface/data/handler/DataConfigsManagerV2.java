/*
 * Runs read and write passes over a set of Modbus data structures, with one
 * TmcDataStructureHandlerV2 per configuration entry. gatherData and storeData attach a response
 * listener, start at the last handler and send its request. Each matching response moves the
 * shared counter down and sends the next handler's request. A 1500 ms Swing timer resends the
 * current request when no response arrives. Listeners receive an event for each structure with
 * progress, then a final DATA_READ or DATA_WRITTEN event, after which the response listener is
 * removed. setDataConfigs rebuilds the handlers and a converter map keyed by varCode, which is
 * used for lookups and address updates.
 */
package it.nornelix.NornelixInterface.data.handler;

import it.nornelix.Modbus.communication.ConnectionEvent;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.Modbus.communication.ModbusRtuMasterProtocolImplementation;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.tctdata.application.data.ParameterViewConfigDataExtendable;
import it.nornelix.tctdata.application.data.ParamterConversionData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Timer;

public class DataConfigsManagerV2 {

	/**
	 * A pass walks these handlers from the last index down to 0, and their order is the key set
	 * order of the config map when they were built.
	 */
	private Vector<TmcDataStructureHandlerV2> handlersVector=new Vector<TmcDataStructureHandlerV2>();

	//variable for async func lauch
	private int counter;
	/**
	 * counter is the index of the handler whose request is outstanding, and -1 ends a pass.
	 * waitResponse marks a pass in progress, and currentReqOn marks a request sent whose response
	 * is not yet handled. Read and write passes share these fields, so only one pass should run at
	 * a time.
	 */
	private boolean waitResponse=false;
	private boolean currentReqOn=false;
	private boolean readListenerAdded=false;
	private boolean writeListenerAdded=false;
	/**
	 * Cleared by setDataConfigs when two converters share a varCode.
	 */
	private boolean loadingOk=true;
	
	private Vector<DataManagerListener> DataManagerList=new Vector<DataManagerListener>();;// struture for notifing data manger module event;
	
	public void addDataManagerListener(DataManagerListener dataManLis)
	{
		DataManagerList.add(dataManLis);
	}
	
	public void removeDataManagerListener(DataManagerListener dataManLis)
	{
		DataManagerList.remove(dataManLis);
	}
	
	/**
	 * Listeners are called synchronously in registration order.
	 */
	private void fireDataManagerEvent(DataManagerEvent ev)
	{
		for(int i=0;i<DataManagerList.size();i++)
		{	
			DataManagerList.get(i).handleManagerEvent(ev);
		}
	}
	
	//1parameters exchange variables
	
	ModbusRtuConnectionHandler connH;
	ModbusRtuMasterProtocolImplementation.ModbusResponseListener mbr;
	ModbusRtuMasterProtocolImplementation.ModbusResponseListener mbw;
	private HashMap<String,ParameterViewConfigDataExtendable> configs;
	int adress=0;
	
	// var map
	private HashMap<String,ParamDataConverter> dataConverterMap=new HashMap<String,ParamDataConverter>();
	
	//timer for polling request
	
	Timer pollerTimer=new Timer(1500, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Fires only after 1500 ms without a read response, because each accepted response
			// restarts the timer. It resends the request of the handler at counter without
			// changing counter, so a lost reply is retried every 1500 ms until a matching response
			// arrives or the timer is stopped.
			if (counter>=0)
			{
				System.out.println("datamanager: -- TIMEOUT REQUEST-- polling: "+counter );
				if (counter>=0)
				{
					 handlersVector.get(counter).poolDataRequest();
				}
				else
				{
					DataConfigsManagerV2.this.pollerTimer.stop();
						
				}
				
			}
		}});
	Timer writeTimer = new Timer(1500, new ActionListener() {		
		public void actionPerformed(ActionEvent e) 
		{
			// Same retry rule for writes: after 1500 ms without a response, all parameters of the
			// handler at counter are written again.
			if (counter>=0)
			{
				System.out.println("datamanager: -- TIMEOUT REQUEST-- polling: "+counter );
				if (counter>=0)
				{
					 handlersVector.get(counter).applyAllParameters();
				}
				else
				{
					DataConfigsManagerV2.this.writeTimer.stop();
						
				}
			}
		}
	});
	/**
	 * connH and adress must be assigned before setDataConfigs, because every handler it builds
	 * takes both. The two response listeners are only created here and are attached per pass by
	 * gatherData and storeData.
	 */
	public DataConfigsManagerV2(HashMap<String,ParameterViewConfigDataExtendable> configs,ModbusRtuConnectionHandler connH,int address) 
	{	
		this.configs=configs;	
		this.connH=connH;
		this.adress=address;
		setDataConfigs(configs);
		
		/*
		 * listener for gather data
		 */
		
		mbr= new ModbusRtuMasterProtocolImplementation.ModbusResponseListener() {
			public void dispatchModbusResponse(
					ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) 
			{
				System.out.println("Data response");

				// Only responses with a good CRC and function codes 1 to 4 are considered here,
				// and write responses go through mbw.
				if(modbusMesasge.getCrcOk() && (modbusMesasge.getCodeFunction()==3||modbusMesasge.getCodeFunction()==1||modbusMesasge.getCodeFunction()==2||modbusMesasge.getCodeFunction()==4))
				{
					if(gatheringData)
					{
						pollerTimer.restart(); // reset no response timer remeping alive
						// A response that arrives when no request is pending only keeps the timer
						// alive.
						if(currentReqOn)
						{
							currentReqOn=false;
							if(waitResponse&&counter>=0&&!currentReqOn)
							{
								System.out.println("TMC-READING DATA start addr:"+modbusMesasge.getCommandStartAddress()+"data addr "+handlersVector.get(counter).getDataStructure().getParamVector().getData().get(0).getAddress());
								// A response counts for the current handler only when its start
								// address equals the address of that handler's first parameter.
								// Otherwise counter stays the same and the same request is sent
								// again below.
								if(modbusMesasge.getCrcOk()&&modbusMesasge.getCommandStartAddress()==handlersVector.get(counter).getDataStructure().getParamVector().getData().firstElement().getAddress()||modbusMesasge.getCodeFunction()<0)
								{
									DataManagerEvent e=new DataManagerEvent();
									e.event=DataManagerEvent.READ_STRUCT;
									e.structName=handlersVector.get(counter).getDataStructure().getConfigName();
									// Progress uses counter before the decrement. With 5 handlers,
									// finishing counter 4 gives 100/4*0 = 0, counter 2 gives 50
									// and counter 0 gives 100.
									e.progress=(100.0/(handlersVector.size()-1))*(handlersVector.size()-1-counter);
									fireDataManagerEvent(e);
									counter--;
								}
								if(counter>=0){
									System.out.println("TMC-READING DATA: " +handlersVector.get(counter).getDataStructure().getConfigName());
									System.out.println("TMC-READING DATA TYPE : " +handlersVector.get(counter).getDataStructure().getParamVector().getType());// Code type info
									if(counter>=0)
									{
										handlersVector.get(counter).poolDataRequest();	
									}
									// Marks the new request as pending so that its response is
									// processed.
									currentReqOn=true;
								}
								System.out.println("TMC-READING DATA: " +counter);
								// Pass finished: stop the retry timer, clear the pass flags,
								// report DATA_READ, detach this listener, then send the connection
								// listener event code 4.
								if(counter<0)
								{
									stopAutoRequest();
									waitResponse=false;
									currentReqOn=false;
									gatheringData=false;
									DataManagerEvent e=new DataManagerEvent();
									e.event=DataManagerEvent.DATA_READ;
									e.structName="";
									fireDataManagerEvent(e);
									System.out.println("DATA _READER REMOVING LISTENER");
									readListenerAdded=false;
									removeReadListener();
									
									connH.getConnListener().fireConnectionEvent(new ConnectionEvent(this, 4, null));
								}
							}	
						}
					}	
				}				
			}
		};
		
		/*
		 * Listener for write Data
		 * 
		 * */
		 
		mbw= new ModbusRtuMasterProtocolImplementation.ModbusResponseListener() {
			public void dispatchModbusResponse(
			ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) 
			{
				
				// Unlike the read listener, no CRC or function code filter is applied before the
				// pending check, and the CRC is tested only in the address match below.
				if(writingData)
				{
					writeTimer.restart(); // reset no response timer remeping alive
					if(currentReqOn)
					{
						currentReqOn=false;
						if(waitResponse&&counter>=0&&!currentReqOn)
						{
							System.out.println(" -- >> CODE F: "+ modbusMesasge.getCodeFunction());
							// Same match rule as for reads: the start address must equal the first
							// parameter address of the current handler, otherwise the same handler
							// is written again.
							if(modbusMesasge.getCrcOk()&&modbusMesasge.getCommandStartAddress()==handlersVector.get(counter).getDataStructure().getParamVector().getData().get(0).getAddress()||modbusMesasge.getCodeFunction()<0)
							{
								DataManagerEvent e=new DataManagerEvent();
								e.progress=(100.0/(handlersVector.size()-1))*(handlersVector.size()-1-counter);
								e.event=DataManagerEvent.WRITE_STRUCT;
								e.structName=handlersVector.get(counter).getDataStructure().getConfigName();
								fireDataManagerEvent(e);
								counter--;
							}
							
							if(counter>=0)
							{
								// Structures of these two types are skipped so that no write is
								// sent for them, and the pass ends if only such structures remain.
								while(counter>=0&&(handlersVector.get(counter).getDataStructure().getParamVector().getType().equalsIgnoreCase("Discrete inputs")||handlersVector.get(counter).getDataStructure().getParamVector().getType().equalsIgnoreCase("Input register")))// not writeable var, 
									counter--;
								
								if(counter>=0)
								{
									System.out.println("TMC-WRITING DATA: " +handlersVector.get(counter).getDataStructure().getConfigName());
									handlersVector.get(counter).applyAllParameters();
									currentReqOn=true;
								}
								
							}	
							if(counter<0)
							{
								stopAutoWrite();
								waitResponse=false;
								currentReqOn=false;
								writingData=false;		
								DataManagerEvent e=new DataManagerEvent();
								e.event=DataManagerEvent.DATA_WRITTEN;
								e.structName="";
								fireDataManagerEvent(e);
								connH.getConnListener().fireConnectionEvent(new ConnectionEvent(this, 4, null));
								System.out.println("TMC-WRITING removing listener");
								writeListenerAdded=false;
								removeWriteListener();
							}
						}
					}
				}	
			}
		};
	}
	boolean stopOnFirstError=false;
	
	/**
	 * Called from the constructor and usable again to swap configurations. Handlers are rebuilt
	 * with the current connH and adress, and the converter map is emptied and refilled.
	 */
	public void setDataConfigs(HashMap<String,ParameterViewConfigDataExtendable> configs)
	{
		this.configs=configs;
		handlersVector.removeAllElements();
		this.dataConverterMap.clear();
		Set<String> keySet=configs.keySet();
		// HashMap key order decides handler order, and so the order of requests in each pass.
		for (Object key:keySet)
		{
			TmcDataStructureHandlerV2 tmcDH=new TmcDataStructureHandlerV2(connH,this.configs.get(key),this.adress);
			handlersVector.add(tmcDH);
		}
		
		TmcDataStructureHandlerV2 tmcDH;
		for(int i=0;i<handlersVector.size();i++)
		{
			 tmcDH=handlersVector.get(i);

		}
		
		//check if are present var name duplicates in file definitions
		loadingOk=true;
		for(int i=0;i<handlersVector.size();i++)
		{
			for(int j=0;j<handlersVector.get(i).getParamConverterGroup().getConverterVector().size();j++)
			{
				// A repeated varCode clears loadingOk only while stopOnFirstError is still false.
				// In every case the put below keeps the later converter under that code.
				if(dataConverterMap.get(handlersVector.get(i).getParamConverterGroup().getConverterVector().get(j).varCode)!=null&&!stopOnFirstError)
				{
					loadingOk=false;
					stopOnFirstError=true;

				}
				dataConverterMap.put(handlersVector.get(i).getParamConverterGroup().getConverterVector().get(j).varCode,handlersVector.get(i).getParamConverterGroup().getConverterVector().get(j));
			}
		}
		
		Set<String> keys=dataConverterMap.keySet();
		
		List<String> keylist =new ArrayList<String>();

		keylist.addAll(keys);
		
		System.out.println("DATA CONFIG MANAGER V2 MAP: "+keys.size());
		
		// Orders keys longest first, and equal lengths ascending, so AB, C, AA sorts to AA, AB, C.
		Collections.sort(keylist, new Comparator<String>() {
		    @Override
			public int compare(String o1, String o2) {
		        if (o2.length()==o1.length())return -o2.toString().compareTo(o1.toString());
		        else if(o2.length()> o1.length())return 1;
		        else return -1;
		    }
		});
		
	
		System.out.println("-----MAP END----");
	}
	
	/**
	 * Starts a read pass from the last handler. The listener flag keeps mbr from being registered
	 * twice across passes.
	 */
	public void gatherData()
	{
		if(!readListenerAdded)
		{
			System.out.println("add response listener");
			connH.getModbusProt().addModbusResponseListener(mbr);
			readListenerAdded=true;
		}
		gatheringData=true;
		this.counter=handlersVector.size()-1;
		this.waitResponse=true;
		this.currentReqOn=true;
		System.out.println("TMC-POLLING DATA: " +handlersVector.get(counter).getDataStructure().getConfigName());
		if(counter>=0){
			handlersVector.get(counter).poolDataRequest();	
		}
		currentReqOn=true;
		startAutoRequest();
	}
	boolean gatheringData=false;
	boolean writingData=false;
	/**
	 * Starts a write pass from the last writable handler, mirroring gatherData but sending
	 * applyAllParameters instead of a poll request.
	 */
	public void storeData()
	{
		if(!writeListenerAdded)
		{
			connH.getModbusProt().addModbusResponseListener(mbw);
			writeListenerAdded=true;
		}
		writingData=true;
		this.counter=handlersVector.size()-1;
		this.waitResponse=true;
		this.currentReqOn=true;
		System.out.println("TMC-WRITING DATA: " +handlersVector.get(counter).getDataStructure().getConfigName());
		// Skip read-only structures from the top; if every structure is read-only counter ends at
		// -1 and the pass completes at once.
		while(counter>=0&&(handlersVector.get(counter).getDataStructure().getParamVector().getType().equalsIgnoreCase("Discrete inputs")||handlersVector.get(counter).getDataStructure().getParamVector().getType().equalsIgnoreCase("Input register")))// not writeable var, 
		{
			counter--;
		}
		if(counter<0)
		{
			waitResponse=false;
			currentReqOn=false;
			writingData=false;
			DataManagerEvent e=new DataManagerEvent();
			e.event=DataManagerEvent.DATA_WRITTEN;
			e.structName="";
			fireDataManagerEvent(e);
			connH.getConnListener().fireConnectionEvent(new ConnectionEvent(this, 4, null));
			writeListenerAdded=false;
			removeWriteListener();
			return;
		}
		handlersVector.get(counter).applyAllParameters();
				
		currentReqOn=true;
		startAutoWrite();
	}
	
	/**
	 * The index follows handlersVector order, so index 0 is the last structure handled in a pass.
	 */
	public TmcDataStructureHandlerV2 getStructHandler(int i)
	{
		return handlersVector.get(i);
	}
	
	/**
	 * Matches the config name ignoring case, returns the first hit, and returns null when none
	 * matches.
	 */
	public TmcDataStructureHandlerV2 getStructHandler(String s)
	{
		for(int i=0;i<handlersVector.size();i++)
		{
			if(handlersVector.get(i).getDataStructure().getConfigName().equalsIgnoreCase(s))
			{
				return handlersVector.get(i);
			}
		}
		System.out.println(" DataConfigCLass: MISSING HANDLER");
		return null;
	}
	
	/**
	 * Returns the live vector, so changes made through it affect later passes.
	 */
	public Vector<TmcDataStructureHandlerV2> getVectorandler()
	{
		return handlersVector;
	}

	public void startAutoRequest()
	{
		pollerTimer.restart();
	}
	
	/**
	 * restart followed by stop leaves the timer stopped whatever its state, and the read listener
	 * is also detached.
	 */
	public void stopAutoRequest()
	{
		pollerTimer.restart();
		pollerTimer.stop();
		removeReadListener();
	}

	private void removeReadListener()
	{
		connH.getModbusProt().removeModbusResponseListener(mbr);
	}
	
	private void removeWriteListener()
	{
		connH.getModbusProt().removeModbusResponseListener(mbw);
	}
	
	public void startAutoWrite()
	{
		writeTimer.restart();
	}
	
	public void stopAutoWrite()
	{
		writeTimer.restart();
		writeTimer.stop();
		removeWriteListener();
	}
	
	/**
	 * Removes handlers whose config name matches ignoring case. The converter map is not rebuilt,
	 * so their converters stay in it.
	 */
	public void removeConfig(String configName)
	{
		for(int i=0;i<handlersVector.size();i++)
		{
			if (handlersVector.get(i).getDataStructure().getConfigName().equalsIgnoreCase(configName))//get struct
			{
				handlersVector.remove(i);//hanlder
			}
		}
	}
	
	public boolean isLoadingOk() 
	{
		return loadingOk;
	}
	
	public HashMap<String,ParamDataConverter> getDataConverterMap()
	{
		return this.dataConverterMap;
	}
	
	/**
	 * Stores the new address for handlers built later and pushes it into every converter and every
	 * existing handler.
	 */
	public void updateAddr(int addr)
	{
		this.adress=addr;
		Set<String> keys= dataConverterMap.keySet();
		for(String k:keys)
		{
			this.dataConverterMap.get(k).changeDeviceress(adress);
		}
		
		for(int i=0;i<handlersVector.size();i++)
		{
			handlersVector.get(i).changeAddress(adress);
		}
		
		
	}
	
	
}
