/*
 * Maps a process variable onto the upper byte of one Modbus input register, read as a signed 8-bit
 * value. updateMbRequest requests one register at the variable's index. updateMb takes the cached
 * element at index minus one, extracts bits 8 to 15, converts them through the variable and stores
 * the result as text. getByteRegVarMb converts the text back and places it in the upper byte of a
 * single register, while sendMb does nothing.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.IR;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

public class MbConverterS8HIR extends MbConverter{

	
	public String MbType ="INPUT_REG";

	
	public MbConverterS8HIR(ProcessVariable prcVar, ModbusRtuConnectionHandler modbusConn,int index) {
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
		
		// upper byte of the register
		byte uns8Var =(byte)( (low&0xff00)>>8);
		byte u8=(byte)getPrcVar().convertRegToVal(uns8Var);

		getPrcVar().updateVar(Byte.toString(u8));
				
		getPrcVar().update();
		
	}
	@Override
	public int[] getByteRegVarMb() {
		int uns8low=Integer.parseInt(getPrcVar().getVar());
		// The byte cast keeps only the low 8 bits of the converted value, so 300 becomes 44.
		byte lowc=(byte)getPrcVar().convertValToReg(uns8low);
		int[] reg=new int[1]; 
		// reg[0] starts at zero, so the OR just sets it; the lower byte stays zero. A value of -2
		// gives 0xFE00.
		reg[0] |= (lowc<<8)&0xff00;
		return reg;
		
	}
	
	
	@Override
	public void updateMbRequest() {
		
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusFunctions().ReadInputRegisters(getModbusConn().getDevAddress(),getIndex(), 1));
		
		}

}
