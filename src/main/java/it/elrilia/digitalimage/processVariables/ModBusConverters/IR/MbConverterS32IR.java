/*
 * Maps a process variable onto two Modbus input registers read as one signed 32-bit integer.
 * updateMbRequest requests two registers at the variable's index. updateMb combines the cached
 * word at the index (high) with the word before it (low), converts the result through the variable
 * and stores it as text. getByteRegVarMb parses the text, converts it back and splits it into low
 * and high words, while sendMb does nothing.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.IR;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

public class MbConverterS32IR extends MbConverter{

	
	public String MbType ="INPUT_REG";

	
	public MbConverterS32IR(ProcessVariable prcVar, ModbusRtuConnectionHandler modbusConn,int index) {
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
		// The comparison is strict here because both the index and index minus one are read.
		if (!(getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getInputRegisterVector().size()>getIndex())) return;
		
		int hi = getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getInputRegisterVector().get(getIndex());
		int low = getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getInputRegisterVector().get(getIndex()-1);
		
		// high word in the upper 16 bits, low word OR-ed below
		long rawInt = ((long) hi<<16)&0xffff0000;
		rawInt |= low;
		
		// Casting to int keeps the lower 32 bits, so two words of 0xFFFF each become -1.
		int intc=(int)getPrcVar().convertRegToVal((int) rawInt);
	
		getPrcVar().updateVar(Integer.toString(intc));
				
		getPrcVar().update();
		
	}
	@Override
	public int[] getByteRegVarMb() {
		// Integer.parseInt throws NumberFormatException when the variable's text is not an
		// integer.
		int intN=Integer.valueOf(Integer.parseInt(getPrcVar().getVar()));				
		int intc=(int)getPrcVar().convertValToReg(intN);	
		int[] regs=new int[2];								
		// The low word goes first: 65538 gives regs[0]=2 and regs[1]=1.
		regs[0]=intc&0xffff;
		regs[1]=(intc&0xffff0000) >> 16;
		return regs;
	}
	
	
	@Override
	public void updateMbRequest() {
		
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusFunctions().ReadInputRegisters(getModbusConn().getDevAddress(),getIndex(), 2));
		
		}

}
