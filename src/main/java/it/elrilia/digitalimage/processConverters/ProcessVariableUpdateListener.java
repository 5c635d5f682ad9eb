package it.elrilia.digitalimage.processConverters;

public interface ProcessVariableUpdateListener {

	/**
	 * ID names the variable that was read or written; an empty ID means all variables.
	 */
	public void notifyVariableUpdate(ProcessVariableUpdateEvent event);
	//Called by the handler to notify that the variable has been
	//written or read to/from the device
	//ID of the var which has been written or read
	//"" ALL VARIABLES
	
}
