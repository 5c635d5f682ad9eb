/*
 * Maps a process variable onto the lower byte of one Modbus input register, read as a signed 8-bit
 * value. updateMbRequest requests one register at the variable's index. updateMb takes the cached
 * element at index minus one, keeps bits 0 to 7, converts them through the variable and stores the
 * result as text. getByteRegVarMb converts the text back and places it in the lower byte of a
 * single register, while sendMb does nothing.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.IR;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

public class MbConverterS8LIR extends MbConverter{

	
	public String MbType ="INPUT_REG";

	
	public MbConverterS8LIR(ProcessVariable prcVar, ModbusRtuConnectionHandler modbusConn,int index) {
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
		
		// lower byte of the register
		byte uns8Var =(byte)( low&0xff);
		byte u8=(byte)getPrcVar().convertRegToVal(uns8Var);
		

		getPrcVar().updateVar(Byte.toString(u8));
				
		getPrcVar().update();
		
	}
	@Override
	public int[] getByteRegVarMb() {

		int uns8low=Integer.parseInt(getPrcVar().getVar());
		// The text is parsed as an int, so any integer is accepted and the byte cast trims it; 300
		// becomes 44.
		byte u8=(byte)getPrcVar().convertValToReg(uns8low);
		int[] reg=new int[1]; 
		// Masking with 0xff undoes the byte's sign extension, so -16 becomes 0x00F0 and the upper
		// byte stays zero.
		reg[0] |= u8&0xff;
	
		return reg;
	}
	
	
	@Override
	public void updateMbRequest() {
		
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusFunctions().ReadInputRegisters(getModbusConn().getDevAddress(),getIndex(), 1));
		
		}

}
