package it.nornelix.NornelixInterface.data.handler;

/*
 * used to notify event of working of ModbusManager & watch progress
 */
public interface DataManagerListener {

	/**
	 * Called synchronously by the manager for every structure finished and once when a whole pass
	 * ends.
	 */
	public void handleManagerEvent(DataManagerEvent ev);
	
}
