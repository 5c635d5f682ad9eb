/*
 * Binds a boolean process variable to one read-only Modbus discrete input. updateMbRequest asks
 * the device for one input at index, and updateMb copies the cached value into the process
 * variable and notifies it. sendMb does nothing and getByteRegVarMb returns null, because nothing
 * is ever written.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.BitMb;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

public class MbConverterBitDiscreteInputs  extends MbConverter {
	

	public String MbType="DI";

	
	public MbConverterBitDiscreteInputs(ProcessVariable prcVar,ModbusRtuConnectionHandler modbusConn,int index) {
		super(prcVar,modbusConn,index);

	}
	
	
	@Override
	public void sendMb() {
		// discrete inputs are read-only: nothing to write
	}

	@Override
	public void updateMb() {
		// Uses a 1-based lookup: index n reads cached element n-1 and needs at least n inputs.
		// Otherwise the variable keeps its previous value.
		if (getModbusConn()!=null && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress())!=null  && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getDiscreteInputVector().size()>0 && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getDiscreteInputVector().size()>=getIndex()){
			Boolean coil =getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getDiscreteInputVector().get(getIndex()-1);
			getPrcVar().updateVar(Boolean.toString(coil));
			getPrcVar().update();
		}
			
		
	
	}


	@Override
	public int[] getByteRegVarMb() {

		return null;
	}

	@Override
	public void updateMbRequest() {
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusFunctions().ReadDiscreteInputsCode(getModbusConn().getDevAddress(),getIndex(),1));	
	}



	


	

	

	
	
	
	
	

}
