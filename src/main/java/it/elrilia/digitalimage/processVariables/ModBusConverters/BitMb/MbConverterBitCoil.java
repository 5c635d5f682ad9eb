/*
 * Binds a boolean process variable to one Modbus coil. updateMbRequest asks the device to read a
 * single coil at the converter's index. updateMb then copies the cached coil value into the
 * process variable and notifies it. sendMb writes the variable's current value with a single-coil
 * write, through the connection handler that MbConverter holds.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.BitMb;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

public class MbConverterBitCoil extends MbConverter{
	

	public String MbType="COIL";
	
	
	public MbConverterBitCoil(ProcessVariable prcVar,ModbusRtuConnectionHandler modbusConn,int index) {
		super(prcVar,modbusConn,index);

	}
	
	
	
	@Override
	public void sendMb() {
		
		// Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
		// including null, is written as false.
		Boolean d = Boolean.parseBoolean(getPrcVar().getVar());
		System.out.println("Coil state: " + d);
		getModbusConn().getModbusProt().getModbusFunction().fireMessage(getModbusConn().getModbusProt().getModbusFunction().WriteSingleCoil(getModbusConn().getDevAddress(),getIndex() ,d));	
	
	}

	@Override
	public void updateMb() {
		System.out.println("update MB-coil-aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
		// The coil vector is read at index-1, so index counts from 1: index 3 reads element 2 and
		// needs at least 3 cached coils. Missing device data or an empty vector leaves the
		// variable unchanged.
		if (getModbusConn()!=null && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress())!=null && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getCoilsVector().size()>0 && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getCoilsVector().size()>=getIndex()){
			Boolean coil =getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getCoilsVector().get(getIndex()-1);
			System.out.println("coil "+ (getIndex()-1) + " " + coil+ " coil size "+getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getCoilsVector().size());
			getPrcVar().updateVar(Boolean.toString(coil));
			getPrcVar().update();
		}
		
	
	}



	/**
	 * Coils have no register image, so this returns null instead of an array.
	 */
	@Override
	public int[] getByteRegVarMb() {
	
				return null;
	}



	@Override
	public void updateMbRequest() {
		// Requests exactly one coil, starting at index as the address.
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusFunctions().ReadCoils(getModbusConn().getDevAddress(),getIndex(),1));	

	}


	


	

	

	
	
	
	
	

}
