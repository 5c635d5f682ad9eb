package it.elrilia.digitalimage.processConverters;

import it.elrilia.digitalimage.processVariables.ProcessVariable;

public abstract class ParamDataConverter{
/******************
 * This class is to be extended in order to build specific data converters
 * concrete data converter extend and implement update and send function to
 * lnk the group of parametric variables of a process data to an interface
 * specific parametric variable. The update/send method are used to update/send
 * data to the interface. The getByteRegVar method is used to map every
 * interface parametric variable to Process data variable. The return vector
 * represent the bit mapping of the byte parametric variable
 * ***************/
	
	ProcessVariable prcVar=null;
	
	
	/**
	 * Registers this converter with the variable first, so prcVar must not be null.
	 */
	public ParamDataConverter(ProcessVariable prcVar) {
		prcVar.registerPdc(this);
		this.prcVar=prcVar;
	}
	
	public abstract void send();
	public abstract void update();
	public abstract int[] getByteRegVar();
	
	
	public abstract void updateRequest();
	
	/**
	 * Reads the interface value first, then tells the variable, so it sees the new data.
	 */
	public void updateVariable(){
		update();
		prcVar.update();
	}
	
	public ProcessVariable getPrcVar() {
		return prcVar;
	}
	
	
}
