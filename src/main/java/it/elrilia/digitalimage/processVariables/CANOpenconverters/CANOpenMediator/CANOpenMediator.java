/*
 * Drives CANopen reads and writes for one node's process variables. gatherAll and storeAll start
 * passes over canManager.canOpenVector in which each protocol response (event id 1 for reads, id 2
 * for writes) triggers the next entry's request. A one-second Swing timer resends the current
 * request if no response arrives. Progress and completion go out as DataManagerEvents: 1 for read
 * progress, 2 for write progress, 3 for read done or abort, 4 for write done. Periodic monitoring
 * is delegated to a slow and a fast CanOpenPoller, and setCanAddress fixes which node's events are
 * accepted.
 */
package it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenMediator;

import it.elrilia.can.CANOpenProtocolHandler;
import it.elrilia.can.canopen.listenerInterface.CanOpenEvent;
import it.elrilia.can.canopen.listenerInterface.CanOpenListener;
import it.elrilia.citdata.devicedata.protocolData.CanOpenProtocolDataMap;
import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProtocolConverterMediator;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Set;

import javax.swing.Timer;

public class CANOpenMediator extends ProtocolConverterMediator
{
	

	CanOpenConverterManager  canManager;
	
	CANOpenProtocolHandler canProtHandler;
	
	/**
	 * Position in canOpenVector of the entry currently being read during a gatherAll pass.
	 */
	int readCounter=0;
	
	boolean readinprogress=false;
	
	int writeCounter=0;
	
	/**
	 * Together with writeCounter, this flag tells the listener whether a write response should
	 * advance a storeAll pass.
	 */
	boolean writeinprogress=false;
	
	CanOpenPoller slowPoller;
	
	CanOpenPoller fastPoller;
	 
	CanOpenProtocolDataMap canDataMap; 
	
	HashMap<String, ProcessVariable> processVariableCollection;
	
	/**
	 * -1 until setCanAddress is called. Events from any other node are ignored.
	 */
	int canAddr=-1;
	
	public int getCanAddr()
	{
		return canAddr;
	}
	
	/**
	 * Timeout path: if no response restarts this timer within one second, the current entry's read
	 * is requested again. Once the counter is past the end, the pass ends with event 3.
	 */
	Timer readtimer=new Timer(1000, new ActionListener() 
	{
		
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			if(readCounter<canManager.canOpenVector.size())
			{
				System.out.println(
				"AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
				canManager.canOpenVector.get (readCounter).updateRequest();
				
			
			}
			else
			{
				DataManagerEvent ev=new DataManagerEvent();
				ev.event=3;
				ev.progress=0.0;
				fireDataManagerEvent(ev);
				readinprogress=false;
				readtimer.stop();
				
			}
			
		}
	});
	
	/**
	 * Write timeout path: resends the current writable entry after one second without a response.
	 * If the end is reached here, the pass stops without firing event 4.
	 */
	Timer writeTimer=new Timer(1000, new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e)
		{

			// Skips read-only entries, stopping at the vector end.
			while(writeCounter<canManager.canOpenVector.size() && canManager.canOpenVector.get (writeCounter).getPrcVar().getAccessType()
					.equalsIgnoreCase("RO"))
				writeCounter++;
			if(writeCounter<canManager.canOpenVector.size())
			{
				
				System.out.println("WRITING: "+ canManager.canOpenVector.get (writeCounter).getPrcVar().getID());
				
				
				(canManager.canOpenVector.get (writeCounter)).getPrcVar().gatherFromUi();
				(canManager.canOpenVector.get (writeCounter)).send();
				
			
			}
			else
			{

				writeinprogress=false;
				writeTimer.stop();
			}
		}
	}); 

	
	
	public CANOpenMediator(final CANOpenProtocolHandler canProtHandler)
	{
		super("CANOPEN");
		this.canProtHandler=canProtHandler;
		canManager=new CanOpenConverterManager(canProtHandler);
		
		// Every protocol event arrives here. Only events for canAddr with id 1 or id 2 are
		// handled.
		canProtHandler.getCanOpenProtocol().addCanOpenListener(new CanOpenListener() {
			
			@Override
			public void dispatchCanOpenEvent(CanOpenEvent arg0)
			{

				
				
				
				
				if(arg0.node==canAddr)
					if(arg0.id==1 || arg0.id==2)
					{

						if(arg0.id==1)
						{
							// Any converter registered at the event's index and subindex refreshes
							// its variable, whether or not a pass is running.
							if(((canManager.converterMap.get((int)arg0.index)!=null)&&canManager.converterMap.get((int)arg0.index).get(arg0.subindex)!=null))
							{
								
								canManager.converterMap.get((int)arg0.index).get(arg0.subindex).updateVariable();
								
							}
							
							if(readinprogress)
							{
								//Timings
								
								readCounter++;
								// Restarting the timer measures the timeout from this latest
								// response, not from when the pass began.
								readtimer.restart();
								
								
								//Reading
								
								if(readCounter<canManager.canOpenVector.size())
								{
									System.out.println(
									"AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
									canManager.canOpenVector.get (readCounter).updateRequest();
									
									DataManagerEvent ev=new DataManagerEvent();
									ev.event=1;
									System.out.println("READ C: "+readCounter+"  size: "+canManager.canOpenVector.size());
									// Progress is a percentage of entries passed. For example,
									// readCounter 3 of 12 entries gives 25.0.
									ev.progress=((double)(readCounter) / (double)(canManager.canOpenVector.size()))*((double)100);
									fireDataManagerEvent(ev);
								
								}
								else
								{
									DataManagerEvent ev=new DataManagerEvent();
									ev.event=3;
									ev.progress=0.0;
									fireDataManagerEvent(ev);
									readinprogress=false;
									readtimer.stop();
									
								}
							
							}
						
						
						}
						
						if(arg0.id==2)
						{
							if(((canManager.converterMap.get((int)arg0.index)!=null)&&canManager.converterMap.get((int)arg0.index).get(arg0.subindex)!=null))
							{
								
								canManager.converterMap.get((int)arg0.index).get(arg0.subindex).updateVariable();
								
							}
							
							
							if(writeinprogress)
							{
								
								writeCounter++;
								writeTimer.restart();
								// Read-only entries are skipped so that only writable variables
								// are gathered from the UI and sent.
								while(writeCounter<canManager.canOpenVector.size() && canManager.canOpenVector.get (writeCounter).getPrcVar().getAccessType()
										.equalsIgnoreCase("RO"))
									writeCounter++;
								if(writeCounter<canManager.canOpenVector.size())
								{
									
									System.out.println("WRITING: "+ canManager.canOpenVector.get (writeCounter).getPrcVar().getID());
									
									canManager.canOpenVector.get (writeCounter).getPrcVar().gatherFromUi();
									
									canManager.canOpenVector.get (writeCounter).send();
									DataManagerEvent ev=new DataManagerEvent();
									
									ev.event=2;
									
									// With 10 entries and writeCounter 4, progress is 40.0.
									ev.progress=((double)(writeCounter) / (double)(canManager.canOpenVector.size()))*((double)100);
									fireDataManagerEvent(ev);
									
									
								}
								else
								{
									System.out.println("FIRING:--------------------------------------------------  DATA_WRITTEN ---------------------------------------------------------------");
									writeinprogress=false;
									
									writeTimer.stop();
									
									DataManagerEvent ev=new DataManagerEvent();
									ev.event=4;
									ev.progress=0.0;
									fireDataManagerEvent(ev);
								}
							}
						}
					}
				
				
			}
			
		});
		
		// Two independent pollers back the slow and fast poll lists that the methods below add to
		// and remove from.
		slowPoller=new CanOpenPoller(this);
		
		fastPoller=new CanOpenPoller(this);
		
	}




	@Override
	public void addSlowPool(String id) 
	{
		slowPoller.addtoPoll(id);
	}

	@Override
	public void removeSlowPool(String id) 
	{
		slowPoller.removeFromPoll(id);
	}

	@Override
	public void addFastPool(String id) 
	{
		fastPoller.addtoPoll(id);
	}

	@Override
	public void removeFastPool(String id) 
	{
		fastPoller.removeFromPoll(id);
	}




	@Override
	public void setSlowTimer(int n)
	{
		slowPoller.setTimer(n);
	}



	@Override
	public void setFastTimer(int n) 
	{
		fastPoller.setTimer(n);
	}




	@Override
	public void gatherAll() 
	{

						// Calling gatherAll while a read pass runs cancels that pass instead of
						// starting a new one.
						if(!readinprogress)
						{
							readinprogress=true;
							readCounter=0;
							
							if(canManager.canOpenVector.size()>0)
							{
								// Only the first request is sent here. Each later one is sent by
								// the listener or by the timer.
								canManager.canOpenVector.get(0).updateRequest();
								readtimer.restart();
							}
								
						}
						else
						{
							// Since readinprogress is true in this branch, negating it sets it to
							// false. Restarting and then stopping leaves the timer reset and idle.
							readinprogress=!readinprogress;
							readCounter=0;
							readtimer.restart();
							readtimer.stop();
						}
	}




	@Override
	public void storeAll()
	{



			if(!writeinprogress)
			{
							writeinprogress=true;
							writeCounter=0;
							
							
							if(canManager.canOpenVector.size()>0)
							{
								// The first writable entry is found the same way the listener and
								// timer find later ones.
								while(writeCounter<canManager.canOpenVector.size() && canManager.canOpenVector.get (writeCounter).getPrcVar().getAccessType()
										.equalsIgnoreCase("RO"))
									writeCounter++;
								
								if(writeCounter<canManager.canOpenVector.size())
								{
									System.out.println("WRITING: "+ canManager.canOpenVector.get (writeCounter).getPrcVar().getID());
								
									canManager.canOpenVector.get (writeCounter).getPrcVar().gatherFromUi();

								
									canManager.canOpenVector.get (writeCounter).send();
								}
								
								// The timer starts even when every entry is read-only. Its first
								// tick then finds the end and stops the pass.
								writeTimer.restart();
								
							}
								
						}
						else
						{
							writeinprogress=!writeinprogress;
							writeCounter=0;
							writeTimer.restart();
							writeTimer.stop();
						}
		
		
		
	}



	@Override
	public void generateConverters(Object map,HashMap<String, ProcessVariable> processVariableCollection)
	{
		// The map and collection are kept so regenerateConvertes can rebuild the converters later.
		canDataMap=(CanOpenProtocolDataMap)map;
		this.processVariableCollection=processVariableCollection;
		canManager.generateConverters((CanOpenProtocolDataMap)map, processVariableCollection);
	}




	public void setCanopenProtocol(CANOpenProtocolHandler canProtHandler) 
	{

		this.canProtHandler=canProtHandler;
	}




	public void regenerateConvertes() 
	{
		canManager.generateConverters(canDataMap,processVariableCollection);
		
	}




	@Override
	public void stopMonitors() 
	{
		slowPoller.stopPolling();
		fastPoller.stopPolling();
	}




	@Override
	public void generateConverters()
	{
		
		
		
	}




	public void setCanAddress(int canAddr) 
	{
		
		 // Every converter in both maps gets the new node address, so later requests go to that
		 // node.
		 Set<Integer> chiavi=canManager.converterMap.keySet();
		 
		 for(int k:chiavi)
		 {
			 Set<Integer>chiavi2=canManager.converterMap.get(k).keySet();
			 for(int k2:chiavi2)
				 canManager.converterMap.get(k).get(k2).setNodeAddress(canAddr);
		 }
		 Set<String>chiavis=canManager.converterAssociationMap.keySet();
				 
		 for(String s :chiavis)
		 {
			 canManager.converterAssociationMap.get(s).setNodeAddress(canAddr);
		 }
		 
		 this.canAddr=canAddr;
		 // Clearing pending communication drops traffic queued for the previous node.
		 canProtHandler.getCanOpenProtocol().clearComm();
		 
		 
	}




	@Override
	public void abortOpeartionInProgress() 
	{
		
		// Aborting stops polling and both passes, then reports event 3 even if a write pass was
		// the one cut short.
		stopMonitors();
		
		readtimer.restart();
		readtimer.stop();
		readinprogress=false;
		
		writeTimer.restart();
		writeTimer.stop();
		writeinprogress=false;
		
		DataManagerEvent ev=new DataManagerEvent();
		ev.event=3;
		ev.progress=0.0;
		
		fireDataManagerEvent(ev);
		canProtHandler.getCanOpenProtocol().clearComm();
		
	}


	
}
