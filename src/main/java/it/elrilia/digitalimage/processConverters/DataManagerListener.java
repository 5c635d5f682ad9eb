/*
 * Callback contract for objects that take DataManagerEvent instances through handleManagerEvent.
 */
package it.elrilia.digitalimage.processConverters;

public interface DataManagerListener {

	public  void handleManagerEvent(DataManagerEvent event);

	
}
