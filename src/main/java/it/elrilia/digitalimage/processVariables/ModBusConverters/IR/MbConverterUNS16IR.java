/*
 * Maps a process variable onto one Modbus input register read as an unsigned 16-bit value.
 * updateMbRequest requests one register at the variable's index. updateMb passes the cached
 * element at index minus one straight into the variable's conversion and stores the result as text
 * before calling update(). getByteRegVarMb parses the text, converts it back and returns it as a
 * single register, while sendMb does nothing.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.IR;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

public class MbConverterUNS16IR extends MbConverter{

	
	public String MbType ="INPUT_REG";

	
	public MbConverterUNS16IR(ProcessVariable prcVar, ModbusRtuConnectionHandler modbusConn,int index) {
		super(prcVar, modbusConn,index);
		
	}
	@Override
	public void sendMb() {
			
	}
	


	
	@Override
	public void updateMb() {
		
		if (getModbusConn()==null) return;
		if (getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress())==null) return;
		if (getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getInputRegisterVector().size()<=0) return;
		// A size equal to the index passes, because only the element at index minus one is read.
		if (!(getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getInputRegisterVector().size()>=getIndex())) return;
		
		int low = getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getInputRegisterVector().get(getIndex()-1);
		
		// The raw element is neither masked nor cast to short, so a stored 0xFFFF reaches the
		// conversion as 65535.
		int lowc=(int)getPrcVar().convertRegToVal(low);

		


		getPrcVar().updateVar(Integer.toString(lowc));


		
		getPrcVar().update();
		
	}
	@Override
	public int[] getByteRegVarMb() {

		int[] intN=new int[1];	
		int intNc=Integer.parseInt(getPrcVar().getVar());
			
		// No masking is applied, so whatever int the conversion returns becomes the register
		// value.
		intN[0]=(int)getPrcVar().convertValToReg(intNc);
		return intN;
	}
	
	
	@Override
	public void updateMbRequest() {
		
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusFunctions().ReadInputRegisters(getModbusConn().getDevAddress(),getIndex(), 1));
		
		}

}
