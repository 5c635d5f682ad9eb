package it.elrilia.can;

import it.elrilia.can.Peak.AutobaudListener;
import it.elrilia.can.communication.CANEvent;
import it.elrilia.can.communication.CANMessage;
import it.elrilia.can.communication.CANMessageListener;

import java.util.Vector;

/**
 * CANHandler gives commodity methods for implementing CAN communication with a
 * set of interconnected hardware devices.
 * 
 * <p>It is used to send and receive data from the underlying CAN network and
 * it dispatches when necessary channel events for low level subscribed objects.
 * 
 */
public abstract class CANHandler {

	/**
	 * Shared by all handlers because it is static.
	 */
	public static boolean debug = false;
	/**
	 * Vector keeps add and remove synchronized, but the dispatch loops below are not locked as a
	 * whole. A listener removed during dispatch can cause one to be skipped.
	 */
	private Vector<CANMessageListener> listeners = new Vector<CANMessageListener>();

	/**
	 *  Subscribe an object to the CANHandler.
	 */
	public void addListener(CANMessageListener lis) {
		listeners.add(lis);
	}
	/**
	 *  Unsubscribe an object from the CANHandler.
	 */
	public boolean removeListener(CANMessageListener lis) {
		// Only the first equal listener is removed; registering the same one twice makes it
		// receive each message twice.
		return listeners.remove(lis);
	}

	/**
	 *  Dispatches a can message from the UnderLying channel to the listeners
	 */
	public void dispatchCanMessage(CANMessage mex) {

		// Listeners are called in the order they subscribed, on the caller's thread.
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).dispathcCanMessage(mex);
		}	
	}
	
	/**
	 *  Dispatches a can Event from the UnderLying channel to the listeners
	 */
	public void dispatchCanEvent(CANEvent ev){

		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).dispatchCanEvent(ev);
		}
	}
	
	/**
	 *  Method for subclass to dispatch event of A message sent to the UnderLying channel
	 */
	protected void dispatchSendMessage(CANMessage mex){
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).dispatchSendMessage(mex);
		}
	}

	/**
	 * Sends a can message to the underlying channel.
	 */
	public abstract void sendCanMesage(CANMessage mex);

	/**
	 * Closes underlying CAN channels
	 */
	public abstract void closeConnection();
	
	/**
	 * Initialize underlying CAN channel 
	 */
	public abstract void initChannel();
	
	/**
	 * Sets active or inActive the channel
	 */
	public abstract void setChannelActive(boolean active);

	public abstract void autobaud(CANChannelObect obj, AutobaudListener baudlis);

	public abstract Object getActiveChannel();

	public abstract boolean isAutoBaudAvailable();

	public void removeAllListeners() {
		listeners.removeAllElements();
	}
}
