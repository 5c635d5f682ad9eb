/*
 * Maps a process variable onto two Modbus input registers that together hold a 32-bit IEEE float.
 * updateMbRequest asks the device for two input registers starting at the variable's index.
 * updateMb later reads the device's cached register vector, joins the word at the index (high)
 * with the word just before it (low), runs the variable's register-to-value conversion and stores
 * the result as text. getByteRegVarMb runs the reverse path and splits the converted float's bits
 * into two words, while sendMb does nothing.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.IR;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

public class MbConverterFloatIR extends MbConverter{

	
	public String MbType ="INPUT_REG";

	
	public MbConverterFloatIR(ProcessVariable prcVar, ModbusRtuConnectionHandler modbusConn,int index) {
		super(prcVar, modbusConn,index);
		
	}
	@Override
	public void sendMb() {
			
	}
	


	
	@Override
	public void updateMb() {
		
		// Each guard returns silently and leaves the variable unchanged: no connection, no cached
		// data for the device address, an empty vector, or a vector too short to hold the element
		// at the index.
		if (getModbusConn()==null) return;
		if (getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress())==null) return;
		if (getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getInputRegisterVector().size()<=0) return;
		if (!(getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getInputRegisterVector().size()>getIndex())) return;
		
		int hi = getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getInputRegisterVector().get(getIndex());
		int low = getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getInputRegisterVector().get(getIndex()-1);	
	
		// high word in the upper 16 bits, low word OR-ed below
		long rawF = ((long) hi<<16)&0xffff0000;
		rawF |= low;
		
		// The 32 bits are reinterpreted, not converted numerically, so a high word of 0x3F80 and a
		// low word of 0x0000 give 1.0f.
		float f=Float.intBitsToFloat((int) rawF);
		float fc =(float) getPrcVar().convertRegToVal(f);

		getPrcVar().updateVar(Float.toString(fc));
		
		getPrcVar().update();
		
		System.out.println("updateeeeeeeeeeeeeeeeeeeeeeeeeeeee irrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr floaaaaaaaaaaaaaatttttttt  " +getPrcVar().getID() );
		
		
	
	}
	@Override
	public int[] getByteRegVarMb() {	
		float f = Float.parseFloat(getPrcVar().getVar());
		f= (float)getPrcVar().convertValToReg(f);
		int fbit=Float.floatToIntBits(f);
		int[] regs=new int[2];						
		// The low word goes in regs[0] and the high word in regs[1].
		regs[0]=fbit&0xffff;
		regs[1]=(fbit&0xffff0000) >> 16;
			
		return regs;
	}
	
	
	@Override
	public void updateMbRequest() {
		
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusFunctions().ReadInputRegisters(getModbusConn().getDevAddress(),getIndex(), 2));
		
		}

}
