/*
 * Single-method callback through which CanOpenEvent objects reach their receivers.
 */
package it.elrilia.can.canopen.listenerInterface;

public interface CanOpenListener {
	
	public void dispatchCanOpenEvent(CanOpenEvent event);
	

}
