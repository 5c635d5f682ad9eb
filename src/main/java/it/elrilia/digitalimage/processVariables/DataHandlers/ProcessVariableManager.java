/*
 * Builds a map of typed process variables, keyed by ID, from a device description, and runs
 * read-all and write-all passes over them one variable at a time. One shared update listener is
 * attached to every variable created. During a pass it moves counterPRCVAR through codesArray and
 * sends the next request only when the reply for the current code arrives, while two 500 ms Swing
 * timers resend the current request if no reply comes. Outside a pass, updates are forwarded to
 * the registered update listeners. Gather, store and polling commands are passed on to attached
 * ProtocolConverterMediator objects, whose manager events are re-fired to this class's
 * DataManagerListeners. codesArray is filled only by the two generate methods, so one of them must
 * run before gatherAllPrcValues or writeAllPrcValues.
 */
package it.elrilia.digitalimage.processVariables.DataHandlers;

import it.elrilia.citdata.devicedata.ProcessVariableMap;
import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processConverters.DataManagerListener;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateEvent;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateListener;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.elrilia.digitalimage.processVariables.ProcessVariableBit;
import it.elrilia.digitalimage.processVariables.ProcessVariableFloat;
import it.elrilia.digitalimage.processVariables.ProcessVariableS16;
import it.elrilia.digitalimage.processVariables.ProcessVariableS32;
import it.elrilia.digitalimage.processVariables.ProcessVariableS8;
import it.elrilia.digitalimage.processVariables.ProcessVariableUNS16;
import it.elrilia.digitalimage.processVariables.ProcessVariableUNS32;
import it.elrilia.digitalimage.processVariables.ProcessVariableUNS8;
import it.nornelix.tctdata.application.data.DeviceParamMap;
import it.nornelix.tctdata.application.data.ParameterViewConfigDataExtendable;
import it.nornelix.tctdata.application.data.ParameterViewDataExtendable;
import it.nornelix.tctdata.application.data.ParamterConversionData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import javax.swing.Timer;

public class ProcessVariableManager    
 {
	
	/**
	 * Pushed to every mediator through setFastTimer whenever addAFastPool is called.
	 */
	private int fastTime = 150;
			 
	/**
	 * Receives forwarded variable updates, plus the end-of-pass events: evtype 3 after a read pass
	 * and evtype 4 after a write pass.
	 */
	private Vector<ProcessVariableUpdateListener> listenerList = new Vector<ProcessVariableUpdateListener>();
	/**
	 * Keyed by ProcessVariable.getID(). Emptied and refilled by generateProcessVariableMap; the
	 * deprecated generator only adds entries.
	 */
	private HashMap<String,ProcessVariable> processVariableCollection = null;
	/**
	 * Log window for dumps of the map. The constructor creates a new one and replaces this
	 * instance.
	 */
	ProcessVariableFrame frame = new ProcessVariableFrame();
	
	/**
	 * Listeners that receive every DataManagerEvent relayed from the attached mediators.
	 */
	private Vector<DataManagerListener> DataManagerList = new Vector<DataManagerListener>();
	
	public void addDataManagerListener(DataManagerListener dataManLis)
	{
		DataManagerList.add(dataManLis);
	}
	
	public void removeDataManagerListener(DataManagerListener dataManLis)
	{
		DataManagerList.remove(dataManLis);
	}
	
	/**
	 * Calls listeners by index in the order they were registered; size() is read on each pass of
	 * the loop.
	 */
	protected void fireProcessVarManagerEvent(DataManagerEvent ev)
	{
		for(int i=0;i<DataManagerList.size();i++)
		{
			DataManagerList.get(i).handleManagerEvent(ev);
		}		
	}
	
	/**
	 * Mediators receive the gather, store, pool and timer commands below in the order they were
	 * added.
	 */
	private Vector<ProtocolConverterMediator> protocolMeadiators = new Vector<ProtocolConverterMediator>();
	
	
	public Vector<ProtocolConverterMediator> getProtocolMeadiators() {
		return protocolMeadiators;
	}

	/**
	 * Registers an anonymous relay on the mediator before storing it. Duplicates are not checked,
	 * so adding the same mediator twice relays each of its events twice.
	 */
	public void addProtocolMeadiators(ProtocolConverterMediator protocolMediator) 
	{
		protocolMediator.addDataManagerListener(new DataManagerListener() 
		{			
			@Override
			public void handleManagerEvent(DataManagerEvent e) 
			{
				fireProcessVarManagerEvent(e);
			}
		});
		this.protocolMeadiators.add(protocolMediator);
	}

	/**
	 * Snapshot of the map keys in HashMap iteration order; both passes visit variables in this
	 * order, and counterPRCVAR indexes into it.
	 */
	String codesArray[] = null;
	
	
	
	/**
	 * Starts with an empty map; codesArray stays null until a generate method runs.
	 */
	public ProcessVariableManager()
	{
		
		this.processVariableCollection = new HashMap<String,ProcessVariable> ();	
		
		
		
		this.frame = new ProcessVariableFrame();
		this.frame.setTitle("Process variable frame");
		
		
	}
	
	public void addUpdateListener(ProcessVariableUpdateListener prLis)
	{
		listenerList.add(prLis);
	}
	
	public void removeUpdateListener(ProcessVariableUpdateListener prLis)
	{
		listenerList.remove(prLis);
	}
	
	/**
	 * Calls listeners synchronously in registration order; with no listeners the event is dropped.
	 */
	private void dispatchUpdate(ProcessVariableUpdateEvent e)
	{
		if(listenerList.size()>0)
		{
			for(int i=0;i<listenerList.size();i++)
			{
				listenerList.get(i).notifyVariableUpdate(e);
			}
		}
		else
			return;
	}
	
	
	/**
	 * Shared state of the pass machine: the two timers and the listener all read and move
	 * counterPRCVAR, and activeRead or activeWrite picks which pass the listener is driving.
	 */
	int counterPRCVAR = 0;
	boolean activeRead = false;
	boolean activeWrite = false;
	
	
	// ripete la richiesta di lettura corrente se non arriva risposta in tempo
	Timer t = new Timer(500,new ActionListener() 
	{
				
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// The listener restarts this timer on each matching reply, so it fires only after 500
			// ms of silence from the current variable. It resends the request for the same index
			// and does not advance.
			if(counterPRCVAR < codesArray.length)
			{
				processVariableCollection.get(codesArray[counterPRCVAR]).updateReequest();
				System.out.println("TIMER READ MB UPDATE: "+processVariableCollection.get(codesArray[counterPRCVAR]).getID()+" "+processVariableCollection.get(codesArray[counterPRCVAR]).getType());
			}
						
		}
	});
		
	/**
	 * Started by writeAllPrcValues and restarted by the listener after each write, so it acts as
	 * the write-side timeout.
	 */
	Timer t2 = new Timer(500,new ActionListener() 
	{
		
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			// Write-side retry, every 500 ms. It skips read-only ("RO") entries, then gathers the
			// UI value and writes the current variable again, the last index included. It stops
			// and clears activeWrite only if counterPRCVAR is past the end of codesArray.
			if(counterPRCVAR < codesArray.length)
			{
				// The bound of length-1 in the condition halts the skip at the last index even
				// when that entry is RO.
				while(processVariableCollection.get(codesArray[counterPRCVAR]).getAccessType().equals("RO") && counterPRCVAR < codesArray.length-1)
				{
					if(counterPRCVAR < codesArray.length-1)
						counterPRCVAR++;
					else
					{
						t2.stop();	
						activeWrite = false;
						System.out.println("VARIABLES written 1");
					}
					
				}
				System.out.println("GATHERING TIMER: "+processVariableCollection.get(codesArray[counterPRCVAR]).getID());
				processVariableCollection.get(codesArray[counterPRCVAR]).gatherFromUi();
				processVariableCollection.get(codesArray[counterPRCVAR]).writeVar(processVariableCollection.get(codesArray[counterPRCVAR]).getVar());
			}
			else
			{
				System.out.println("VARIABLES written 4");
				t2.stop();	
				activeWrite = false;
			}
			
		}
	});
	
	/**
	 * The single instance that assembleProcessVariable attaches to every variable, so every reply
	 * comes through here.
	 */
	ProcessVariableUpdateListener listener = new ProcessVariableUpdateListener() 
	{
		
		@Override
		public void notifyVariableUpdate(ProcessVariableUpdateEvent e) 
		{
			if(activeRead)
			{
				// During a read pass, replies for other IDs are neither counted nor forwarded.
				// Example with codes [A,B,C] and the counter at 0: reply A moves to 1 and requests
				// B; reply B moves to 2 and requests C; reply C finds the counter at length-1, so
				// it stops t, clears activeRead and dispatches evtype 3 with an empty value.
				if(e.ID.equals(codesArray[counterPRCVAR]))
				{
					t.restart();
					if(counterPRCVAR < codesArray.length-1)
					{
						counterPRCVAR ++;
						processVariableCollection.get(codesArray[counterPRCVAR]).updateReequest();
					}
					else
					{
						t.stop();
						activeRead = false;
						ProcessVariableUpdateEvent evtr = new ProcessVariableUpdateEvent("");
						evtr.evtype = 3;
						dispatchUpdate(evtr);
						System.out.println("VARIABLES UPDATED");	
					}
				}
				
			}
			else if(activeWrite)
			{
				//scrivo tutti i valori in maniera sequenziale
				if(e.ID.equals(codesArray[counterPRCVAR]))
				{
					// t2 stays stopped while the next write is prepared and is restarted after
					// writeVar.
					t2.restart();
					t2.stop();
					
					if(counterPRCVAR < codesArray.length-1)
					{
						while(processVariableCollection.get(codesArray[counterPRCVAR]).getAccessType().equals("RO") && counterPRCVAR < codesArray.length-1)
						{
							if(counterPRCVAR < codesArray.length-1)
								counterPRCVAR ++;
							else
							{
								t2.stop();	
								activeWrite = false;
								System.out.println("VARIABLES written 2");
							}
							
						}
						// The first loop skips RO entries from the current index; this increment
						// then moves past the variable that just replied, and the second loop
						// skips RO entries again. Example with [A rw, B RO, C rw] and the counter
						// at 0: after the reply from A the counter goes to 1, skips to 2, and C is
						// written; C's reply then hits the else branch and sends evtype 4.
						counterPRCVAR ++;
						while(processVariableCollection.get(codesArray[counterPRCVAR]).getAccessType().equals("RO") && counterPRCVAR < codesArray.length-1)
						{
							if(counterPRCVAR < codesArray.length-1)
								counterPRCVAR ++;
							else
							{
								t2.stop();	
								activeWrite = false;
								System.out.println("VARIABLES written 2");
							}
							
						}
						System.out.println("GATHERING UPDATE: "+processVariableCollection.get(codesArray[counterPRCVAR]).getID() +" "+processVariableCollection.get(codesArray[counterPRCVAR]).getType());
						System.out.println("GATHERING VECT SIZE: "+processVariableCollection.get(codesArray[counterPRCVAR]).getPdcVector().size());
						processVariableCollection.get(codesArray[counterPRCVAR]).gatherFromUi();
						processVariableCollection.get(codesArray[counterPRCVAR]).writeVar(processVariableCollection.get(codesArray[counterPRCVAR]).getVar());
						t2.restart();
					}
					else
					{
						t2.stop();	
						activeWrite = false;
						System.out.println("VARIABLES written 3");
						ProcessVariableUpdateEvent evt = new ProcessVariableUpdateEvent("");
						evt.evtype = 4;
						dispatchUpdate(evt);
					}
				}
				
			}
			else
			{
				// With no pass active, a new event is built that copies value, evtype and ID, then
				// forwarded to the update listeners.
				ProcessVariableUpdateEvent ev = new ProcessVariableUpdateEvent(e.value);
				ev.evtype = e.evtype;
				ev.ID = e.ID;
				dispatchUpdate(ev);
			}
		}
	};
	
	
	
	/**
	 * Starts a read pass at index 0 by requesting the first variable and arming timer t. The
	 * listener advances the pass, and evtype 3 marks its end.
	 */
	public void gatherAllPrcValues()
	{
		
		counterPRCVAR = 0;
		activeRead = true;
		
		processVariableCollection.get(codesArray[counterPRCVAR]).updateReequest();
		t.restart();
		
	}
	
	/**
	 * Starts a write pass: skips leading RO entries, takes the UI value for the first writable
	 * variable, writes it and arms t2. Each matching reply then drives the next write, and evtype
	 * 4 marks the end.
	 */
	public void writeAllPrcValues()
	{
		
		counterPRCVAR = 0;
		activeWrite = true;
		
		while(processVariableCollection.get(codesArray[counterPRCVAR]).getAccessType().equals("RO") && counterPRCVAR < codesArray.length-1)
		{
			if(counterPRCVAR < codesArray.length-1)
				counterPRCVAR++;
			else
			{
				activeWrite = false;
				System.out.println("VARIABLES written");
			}
			
		}
		
		processVariableCollection.get(codesArray[counterPRCVAR]).gatherFromUi();
		processVariableCollection.get(codesArray[counterPRCVAR]).writeVar(processVariableCollection.get(codesArray[counterPRCVAR]).getVar());
		
		t2.restart();
	}
	
	/**
	 * Clears the collection before checking prcMap, so a null map leaves it empty and only logs a
	 * message.
	 */
	public void generateProcessVariableMap(ProcessVariableMap prcMap)
	{
		//DEVO REIMPOSTARE LA NUOVA TABELLA HASH, QUINDI
		//LA CANCELLO E LA RISCRIVO
		processVariableCollection.clear();
		if(prcMap!=null)
		{
			 
			
			
			Set<String> keys = prcMap.processVariableDataMap.keySet();
		     
			 for(String k : keys)
			 {
				 
				 ProcessVariable var = null;
				 // A failure while creating one entry is caught and logged; that entry is skipped
				 // and the loop goes on.
				 try{
				 var = assembleProcessVariable(prcMap.processVariableDataMap.get(k).primitive_type,prcMap.processVariableDataMap.get(k).code);
				 }
				 catch(Exception e)
				 {
					System.out.println("PROCESS VARIABLE MANAGER: exception in variable generation"); 
				 }
			
			 
			 
			if(var != null)
			{
				var.setMax(prcMap.processVariableDataMap.get(k).max);
				var.setMin(prcMap.processVariableDataMap.get(k).min);
				var.setAccessType(prcMap.processVariableDataMap.get(k).acces_type);
				var.setDefault(prcMap.processVariableDataMap.get(k).default_value);
				// den and num are parsed outside the try. A non-numeric or null value throws out
				// of the method, which leaves the map partly filled and codesArray not rebuilt.
				var.setDen(Double.parseDouble(prcMap.processVariableDataMap.get(k).den));
				var.setNum(Double.parseDouble(prcMap.processVariableDataMap.get(k).num));
				var.setVariableName(prcMap.processVariableDataMap.get(k).name);
				var.setUnit(prcMap.processVariableDataMap.get(k).unit);
				var.setType(prcMap.processVariableDataMap.get(k).primitive_type);
				
				// Stored under the variable's own ID rather than the source key k, so two entries
				// with the same ID keep only the later one.
				processVariableCollection.put(var.getID(), var);
			}
			else
			{
				System.out.println("PROCESS VARIABLE MANAGER: error in variable generation");
			}
	  
	      } 
			
				// Dumps the finished map to the log window: its size, then one block per variable.
				frame.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				frame.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				frame.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				frame.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				frame.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				frame.println(" PROCESS VAR MAP SIZE: "+processVariableCollection.size());
			
				Set<String> key = processVariableCollection.keySet();
				int c= 0;
				for(String k : key)
				{
					c++;
					frame.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
					ProcessVariable p = processVariableCollection.get(k);
					frame.println("VARIABLE CODE: "+k+" n: "+c);
					frame.println("LABEL: "+p.getVariableName()+" ID: "+p.getVariableCodeID()+" Default: "+p.getDefault()+" value "+p.getVariableValue());
					
					frame.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				}
			
				Set<String> ks = processVariableCollection.keySet();
				// Rebuilt from the final key set, so its length equals the map size; an empty map
				// gives an empty array.
				codesArray = new String[processVariableCollection.size()];
				codesArray = ks.toArray(codesArray);
				
		}
		else
		{
			System.out.println("PROCESS VARIABLE MANAGER: error, invalid or null data map");
		}
		
		 
	}
	
	/**
	 * Reads the converter structures of a DeviceParamMap, logs them, and adds a variable for each
	 * marked parameter view. The collection is not cleared first, so new entries join any that
	 * already exist.
	 */
	@Deprecated
	public void generateProcessVariableFromDeviceDataMap(DeviceParamMap devMap)
	{
		if(devMap != null)
		{
			
			 frame.println("OGGETTO: "+DeviceParamMap.class);
			 frame.println("------------------------------------------");
			 frame.println("CONFIGURAZIONE: "+devMap.deviceConfigName);
			 frame.println("VERSION: "+devMap.configToolVersion);
			 frame.println("------------------------------------------");
			 frame.println("ADDITIONAL INFOS: "+devMap.getInfosHeaders()); 
			 frame.println("ADDITIONAL INFOS: "+devMap.getInfos());
			 frame.println("MAP OBJ SIZE: "+devMap.getMapObjects().size());
			 frame.println("------------------------------------------");
			 frame.println("------DATI CONVERTERS-------");
			 
			 Set<String> setK = devMap.getDataStructureExt().getDataStructure().keySet(); 
				
			for(String k : setK)
			{
			     ParameterViewConfigDataExtendable confExt = devMap.getDataStructureExt().getDataStructure().get(k);
			     
			     if(confExt!=null)
			     {
			    	 frame.println("CONVERTER: "+confExt.getConfigName());
			     }
			     
			     frame.println("        ----------------------------");
			     frame.print("        ");
			     frame.println("");
			     Vector<ParameterViewDataExtendable> paramView = confExt.getParamViewDataVector();
			     frame.print("        ");
			  	 frame.println("PARAMETER VECTOR SIZE: " +confExt.getParamVector().getData().size());
			  	 frame.print("        ");
			  	 frame.println("VIEWS VECTOR SIZE: " +paramView.size());
			  	 frame.print("        ");
			     frame.println("");
			     
			    			     
			     // Bounded by the parameter vector, yet paramView is read at the same index, so
			     // the views vector must be at least as long.
			     for(int i=0;i<confExt.getParamVector().getData().size();i++)
			     {
			    	 frame.print("        ");
			    	 frame.println("VARIABLE LABEL: "+paramView.get(i).getLabel()+" DEFAULT: "+paramView.get(i).getDefValue()+" MIN: "+paramView.get(i).getMin()+" MAX: "+paramView.get(i).getMax()+" UNITA': "+paramView.get(i).getUnita());
			    	 frame.print("------------------------------------------");
			    	 frame.print("        ");
			    	 frame.println("EXTENDED FIELDS");
			    	 frame.print("        ");
			    	 frame.print("FIELD SIZE: "+paramView.get(i).getExtendedLabels().size());
			    	  
			    	 
			    	 
			    	 for(int j=0;j<paramView.get(i).getExtendedLabels().size();j++)
			    	 {
			    		 frame.print(" "+j+" "+paramView.get(i).getExtendedLabels().get(j)+" ");
			    	 }
			    	 	frame.println("");
			    	 	frame.print("        ");
			    	 	frame.print("        ");
			         frame.print("           ");
			         
			         for(int j=0;j<paramView.get(i).getExtendedLabels().size();j++)
			    	 {
			    		 frame.print(" "+j+" "+paramView.get(i).getExtendedParams().get(j)+" ");
			    	 }
			         frame.println("");
			         frame.print("        ");
			    	 frame.println("ADDR: "+ confExt.getParamVector().getData().get(i).getAddress()+" NAME: "+ confExt.getParamVector().getData().get(i).getVarName()+" DEN:  "+  confExt.getParamVector().getData().get(i).getDenominatorScale()+" NUM:  "+ confExt.getParamVector().getData().get(i).getNumeratorScale()+" TYPE: "+confExt.getParamVector().getData().get(i).getType()+" VALUE "+confExt.getParamVector().getData().get(i).getValue());
			    	 frame.print("        ");
			    	 frame.println("---");
			     
			    	 //DEVO TROVARE QUELLE VARIABILI CHE HANNO PIU' SETTAGGI 
			    	 // i parametri sono in posizione 2 P, posizione 3 TYPE, posizione 4 DEN, posizione 5 NUM 
			    	 
			    	 if((paramView.get(i).getExtendedParams().size()>3) && (paramView.get(i).getExtendedParams().get(2)!=null) && (!paramView.get(i).getExtendedParams().get(2).equals("--")) &&  (!paramView.get(i).getExtendedParams().get(3).equals("-H-")))
			    	 {
			    		 //devo crearmi un process variable chiave, valore
			    		 ProcessVariable procV = null;
			    		 // The type comes from extended position 3 and the code from position 2.
			    		 // An exception is printed and leaves procV null, which only logs a
			    		 // warning.
			    		 try {
							 procV = assembleProcessVariable(paramView.get(i).getExtendedParams().get(3).toString(),paramView.get(i).getExtendedParams().get(2).toString());
						} catch (Exception e) 
						{
							e.printStackTrace();
						}
			    		 if(procV == null)
			    		 {
			    			 frame.println("<<<<<<<<<<<<<<<<<<<WARNING>>>>>>>>>>>>>>>>>>>>>: null process variable");
			    		 }
			    		 else
			    		 {
			    			 
			    			 // For any type but FLOAT the default is cut to an integer string by
			    			 // intValue, which truncates toward zero: 12.7 becomes "12", while
			    			 // FLOAT keeps "12.7".
			    			 Double d = paramView.get(i).getDefValue();
			    			 String number = Double.toString(d);
			    			 
			    			if(!paramView.get(i).getExtendedParams().get(3).toString().equals("FLOAT"))
			    			{			    				
			    				number = Integer.toString(d.intValue());
			    			}
			    			 
			    			 procV.setData(paramView.get(i).getLabel(),paramView.get(i).getUnita(),paramView.get(i).getExtendedParams().get(3).toString(),number,Double.toString(paramView.get(i). getMin()),Double.toString(paramView.get(i). getMax()));
			    			 // Reads extended positions 4 and 5, so a marked view needs at least
			    			 // six extended params, and both must parse as doubles.
			    			 procV.setDen(Double.parseDouble(paramView.get(i).getExtendedParams().get(4).toString()));
			    			 procV.setNum(Double.parseDouble(paramView.get(i).getExtendedParams().get(5).toString()));
			    			 processVariableCollection.put(procV.getID(), procV);
			    		 }
			    		
			    	 }
			
			    	 
			     }
			     
			}
		  
		
				frame.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				frame.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				frame.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				frame.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				frame.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				frame.println(" PROCESS VAR MAP SIZE: "+processVariableCollection.size());
			
				Set<String> key = processVariableCollection.keySet();
				int c= 0;
				for(String k : key)
				{
					c++;
					frame.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
					ProcessVariable p = processVariableCollection.get(k);
					frame.println("VARIABLE CODE: "+k+" n: "+c);
					frame.println("LABEL: "+p.getVariableName()+" ID: "+p.getVariableCodeID()+" Default: "+p.getDefault()+" value "+p.getVariableValue());
					
					frame.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
				}
			
				// Rebuilt from every key now in the map, including entries from earlier generation
				// calls.
				Set<String> ks = processVariableCollection.keySet();
				codesArray = new String[processVariableCollection.size()];
				codesArray = ks.toArray(codesArray);
			
		     
		}
	}
	
	public void setFrameVisible(boolean b) 
	{
		frame.setVisible(b);
	}
	
	/**
	 * Maps the type string to a typed subclass by exact, case-sensitive match on the eight names.
	 * Each variable it returns has the shared listener attached, so its replies feed the pass
	 * machine.
	 */
	private ProcessVariable assembleProcessVariable(String type,String code) throws Exception
	{
		ProcessVariable prc = null;	
		
		
		frame.println("TIPO DATO: "+type);
		
		switch(type)
		{
		case "S8": ProcessVariableS8 s8p = new ProcessVariableS8(code); prc = s8p; break;
		case "S16": ProcessVariableS16 s16p = new ProcessVariableS16(code); prc = s16p; break;
		case "S32": ProcessVariableS32 s32p = new ProcessVariableS32(code); prc = s32p; break;
		case "UNS8": ProcessVariableUNS8 uns8p = new ProcessVariableUNS8(code); prc = uns8p; break;
		case "UNS16": ProcessVariableUNS16 uns16p = new ProcessVariableUNS16(code); prc = uns16p; break;
		case "UNS32": ProcessVariableUNS32 uns32p = new ProcessVariableUNS32(code); prc = uns32p; break;
		case "BIT": ProcessVariableBit bit = new ProcessVariableBit(code); prc = bit; break;
		case "FLOAT": ProcessVariableFloat fp = new ProcessVariableFloat(code); prc = fp; break;
		default: System.out.println("WARN: PROCESS VARIABLE MANAGER TYPE NOT RECOGNIZED: "+type); break;
		
		}
		
		
		prc.addUpdateListener(listener);
		//.........RITORNO IL PRCVAR
		return prc;
	}
	
	/**
	 * Returns the live map itself, so changes made by the caller affect this manager, and a later
	 * generate call clears what the caller holds.
	 */
	public HashMap<String,ProcessVariable> getProcessVariables()
	{
		return processVariableCollection;
	}

	
	/**
	 * Asks each active mediator to gather; this does not touch the sequential read pass of
	 * gatherAllPrcValues.
	 */
	public void gatherAll()
	{
		//Per ogni mediatore di tipo protocollo lancio la lettura di tutte le variabili
		for(int i=0;i<protocolMeadiators.size();i++)
		{
			if(protocolMeadiators.get(i).isActive())
				protocolMeadiators.get(i).gatherAll();
		}
		
	}
	
	public void storeAll()
	{
		//Per ogni mediatore di tipo protocollo lancio la memorizzazione di tutte le variabili
		for(int i=0;i<protocolMeadiators.size();i++)
		{
			if(protocolMeadiators.get(i).isActive())
				protocolMeadiators.get(i).storeAll();
		}
		
	}
	
	/**
	 * Only active mediators receive the new slow-pool ID.
	 */
	public void addSlowPool(String id)
	{
		for(int i=0;i<protocolMeadiators.size();i++)
		{
			if(protocolMeadiators.get(i).isActive())
				protocolMeadiators.get(i).addSlowPool(id);
		}
	}
	
	/**
	 * Removal goes to every mediator, active or not.
	 */
	public void removeSlowPool(String id)
	{
		for(int i=0;i<protocolMeadiators.size();i++)
		{
			protocolMeadiators.get(i).removeSlowPool(id);
		}
	}
	
	/**
	 * First pushes the current fastTime to all mediators, active or not, then adds the ID to the
	 * active ones only.
	 */
	public void addAFastPool(String id)
	{
		this.setFastTimer(fastTime);
		for(int i=0;i<protocolMeadiators.size();i++)
		{
			if(protocolMeadiators.get(i).isActive())
				protocolMeadiators.get(i).addFastPool(id);
		}
	}
	
	public void removeFastPool(String id)
	{
		for(int i=0;i<protocolMeadiators.size();i++)
		{
			protocolMeadiators.get(i).removeFastPool(id);
		}
	}
	
	/**
	 * Stores the value and pushes it to every mediator now attached; mediators added later do not
	 * get it until the next call.
	 */
	public void setFastTimer(int n)
	{
		this.fastTime = n;
		for(int i=0;i < this.protocolMeadiators.size() ;i++)
		{
			this.protocolMeadiators.get(i).setFastTimer(n);
		}
	}
	
	/**
	 * Stays 0 until setSlowTimer is called; mediators added later do not receive it.
	 */
	private int slowTime;
	public void setSlowTimer(int n)
	{
		this.slowTime = n;
		for(int i=0;i<protocolMeadiators.size();i++)
		{
			protocolMeadiators.get(i).setSlowTimer(n);
		}
	}	
	
	/**
	 * Stops the monitors on every mediator, whatever its active state.
	 */
	public void stopPolling()
	{
		for(int i=0;i<protocolMeadiators.size();i++)
		{
			protocolMeadiators.get(i).stopMonitors();
		}
	}

	/**
	 * @return the fastTime
	 */
	public int getFastTime() {
		return fastTime;
	}

	/**
	 * @return the slowTime
	 */
	public int getSlowTime() {
		return slowTime;
	}
	 
	 
}
