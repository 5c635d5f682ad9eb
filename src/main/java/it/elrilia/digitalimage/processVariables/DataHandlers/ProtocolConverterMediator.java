package it.elrilia.digitalimage.processVariables.DataHandlers;

import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processConverters.DataManagerListener;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

import java.util.HashMap;
import java.util.Vector;

/**
 * Base for a protocol bridge: subclasses manage slow and fast polling sets and converters, and
 * this class fans events out to registered listeners.
 */
public abstract class ProtocolConverterMediator
{


	private Vector<DataManagerListener> DataManagerList = new Vector<DataManagerListener>();	//Invia variabili ai sistemi che lo richiedono
	/**
	 * The same listener can be added twice and will then receive each event twice.
	 */
	public void addDataManagerListener(DataManagerListener dataManLis) {
		DataManagerList.add(dataManLis); 
	}
	public void removeDataManagerListener(DataManagerListener dataManLis) {
		DataManagerList.remove(dataManLis);
	}
	
	/**
	 * Listeners are called in registration order on the calling thread; an exception from one
	 * stops delivery to the rest.
	 */
	protected void fireDataManagerEvent (DataManagerEvent ev) {for (int i=0; i<DataManagerList.size(); i++) DataManagerList.get(i).handleManagerEvent(ev);}
	





	private String protocolName = "";
	private boolean active=false;


	/**
	 * The protocol name is fixed at construction; the mediator starts inactive.
	 */
	public ProtocolConverterMediator(String protocolName) {
		this.protocolName = protocolName;
	}


	
	public abstract void addSlowPool(String prcVarName);
	public abstract void removeSlowPool(String prcVarName);
	
	public abstract void addFastPool(String prcVarName);
	public abstract void removeFastPool(String prcVarName);
	
	
	public abstract void setSlowTimer(int time);
	public abstract void setFastTimer(int time);
	
	
	
	//Aggiorna con i dati arrivati i dati processo internamente e emette l'evento di notifica
	public abstract void gatherAll();
	
	//Salva sull'interfaccia i dati del processo o manda degli update per farlo
	public abstract void storeAll();
	
	
	//Genera dei converter che si vanno a iscrivere alle richieste di salva e aggiorna
	public abstract void generateConverters();
	public abstract void abortOpeartionInProgress();
	
	//Genera dei converter che si vanno a iscrivere alle richieste di salva e aggiorna
	public abstract void generateConverters(Object owner,HashMap<String,ProcessVariable> prcVars);
	
	
	
	
	public abstract void stopMonitors();


	public String getProtocolName() {
		return protocolName;
	}



	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}






}
