/*
 * Maps a process variable onto two Modbus input registers read as one unsigned 32-bit value held
 * in a long. updateMbRequest requests two registers at the variable's index. updateMb joins the
 * cached word at the index (high) with the word before it (low), converts the result through the
 * variable and stores it as text. getByteRegVarMb parses the text as a long, converts it back and
 * splits bits 0 to 31 into a low word and a high word, while sendMb does nothing.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.IR;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

public class MbConverterUNS32IR extends MbConverter{

	
	public String MbType ="INPUT_REG";

	
	public MbConverterUNS32IR(ProcessVariable prcVar, ModbusRtuConnectionHandler modbusConn,int index) {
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
		long rawLong = ((long) hi<<16)&0xffff0000;
		rawLong |= low;
		


		long lonc=(long)getPrcVar().convertRegToVal(rawLong);
		


		getPrcVar().updateVar(Long.toString(lonc));


		
		getPrcVar().update();
		
	}
	@Override
	public int[] getByteRegVarMb() {
		// Long.parseLong throws NumberFormatException when the variable's text is not an integer.
		long longN=Long.valueOf(Long.parseLong(getPrcVar().getVar()));				
		long longc=(long)getPrcVar().convertValToReg(longN);		
		int[] regs=new int[2];										
		// The low word goes first: 65538 gives regs[0]=2 and regs[1]=1, and 4294967295 gives
		// 0xFFFF in both.
		regs[0]=(int) (longc&0xffff);
		regs[1]=(int) ((longc&0xffff0000) >> 16);
		return regs;
	}
	
	
	@Override
	public void updateMbRequest() {
		
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusFunctions().ReadInputRegisters(getModbusConn().getDevAddress(),getIndex(), 2));
		
		}

}
