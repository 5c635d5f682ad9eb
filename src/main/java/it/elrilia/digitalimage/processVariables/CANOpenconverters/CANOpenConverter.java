/*
 * Links one process variable to one entry of a CANopen node's object dictionary, addressed by
 * index, subindex and node address. send, update and getByteRegVar forward to type-specific
 * abstract methods, which decode cached dictionary bytes into the variable or encode the variable
 * for expedited SDO writes.
 */
package it.elrilia.digitalimage.processVariables.CANOpenconverters;

import it.elrilia.can.canopen.CANOPENProtocol;
import it.elrilia.can.canopen.dictionary.CANOpendictionary;
import it.elrilia.digitalimage.processConverters.ParamDataConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

public abstract class CANOpenConverter extends ParamDataConverter{
	
	int index = 0;
	int subindex = 0;
	CANOPENProtocol protocol;
	int canOpenType = 0;
	int nodeAddress = 0;
	public CANOpenConverter(ProcessVariable prcVar,CANOPENProtocol protocol) {
		super(prcVar);
		this.protocol = protocol;
		// The type code is fixed here, so the variable's type must be set before the converter is
		// built.
		canOpenType = parseType(prcVar.getType());
	}
	
	
	public abstract void updateCanopen();
	public abstract int[] getCanByteReg();
	public abstract void sendCanopen();

	@Override
	public void send() {
		sendCanopen();

	}

	@Override
	public void update() {
		updateCanopen();

	}

	@Override
	public int[] getByteRegVar() {
		return getCanByteReg();
	}
	public void updateRequest(){
		System.out.println("POLLLING "+this.getPrcVar().getID()+" index "+index+" sub "+subindex);
		this.protocol.proceedExpeidtedSDORead(index,subindex,canOpenType,nodeAddress);
	}
	
	
	public void setCanIndexing(int index,int subindex){
		this.index=index;
		this.subindex=subindex;
	}
	/**
	 * FLOAT gives 1 up to S8, which gives 7; any other string, including a different letter case,
	 * gives 0.
	 */
	private int parseType (String typeStr) {	  
		int ret = 0;				
		  switch(typeStr){			  
		 
			case "FLOAT":
				ret = 1;
				break;
			case "UNS32":
				ret = 2;
				break;
			case "S32":
				ret = 3;
				break;
			case "UNS16":
				ret = 4;
				break;
			case "S16":
				ret = 5;
				break;
			case "UNS8":
				ret = 6;
				break;
			case "S8":
				ret = 7;
				break;
			}
		  return ret;
		  }


	
	public int getNodeAddress() {
		return nodeAddress;
	}

	public void setNodeAddress(int nodeAddress) {
		this.nodeAddress = nodeAddress;
	}


	public CANOpendictionary getCandictionary() {
		
		// Null when the protocol holds no dictionary for this node; subclasses check this before
		// reading entries.
		return protocol.dictionariesMap.get(getNodeAddress());
	}


	public int getIndex() {
		return index;
	}


	public int getSubindex() {
		return subindex;
	}
	

}
