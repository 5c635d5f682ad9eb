/*
 * Base class for the Modbus converters. It stores the connection handler and the index, and maps
 * ParamDataConverter's updateRequest, send, update and getByteRegVar onto abstract Modbus methods
 * that each subclass implements. updateRequest sends a read message, update reads the values
 * already cached in the connection's data, and send writes the variable's value.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters;

import it.elrilia.digitalimage.processConverters.ParamDataConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

public abstract class MbConverter extends ParamDataConverter{
	
	public static final String HOLDING_REGISTERS="HOLDING_REGISTERS";
	public static final String INPUT_REGISTERS="INPUT_REGISTERS";
	public static final String COILS="COILS";
	public static final String DISCRETE_INPUTS="DISCRETE_INPUTS";

	ModbusRtuConnectionHandler modbusConn = null;
	
	/**
	 * Subclasses send index unchanged as the start address of reads and writes, but read cached
	 * vectors at index-1.
	 */
	private int index;
	
	
	public MbConverter(ProcessVariable prcVar,ModbusRtuConnectionHandler modbusConn,int index) {
		super(prcVar);
		this.modbusConn=modbusConn;
		this.index=index;

	}

	
	
	
	public abstract void sendMb();
	public abstract void updateMb();

	
	
	public abstract int [] getByteRegVarMb();
	
	
	
	public abstract void updateMbRequest();
	
	
	
	
	@Override
	public void updateRequest(){
		updateMbRequest();
	}
	
	@Override
	public void send() {
		sendMb();
		
	}

	@Override
	public void update() {
		updateMb();
		
	}
	@Override
	public int []getByteRegVar() {
		return getByteRegVarMb();
		
	}

	
	
	
	
	

	/**
	 * @return the modbusConn
	 */
	public ModbusRtuConnectionHandler getModbusConn() {
		return modbusConn;
	}


	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}
	
	


}
