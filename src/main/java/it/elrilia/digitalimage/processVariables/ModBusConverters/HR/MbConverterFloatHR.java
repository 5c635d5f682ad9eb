/*
 * Maps a float process variable onto two consecutive holding registers as single-precision bits,
 * low word first. sendMb scales the value and writes both words, and updateMbRequest reads two
 * registers starting at index. updateMb rebuilds the float from the cached pair, scales it back
 * with convertRegToVal and notifies the variable. getByteRegVarMb returns the same two-word array
 * that sendMb sends.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.HR;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

public class MbConverterFloatHR extends MbConverter {

	

 public String MbType="HOLDING_REG";
	
	public MbConverterFloatHR(ProcessVariable prcVar,ModbusRtuConnectionHandler modbusConn,int index) {
		super(prcVar,modbusConn,index);

	}
	
	/**
	 * Scales the value with convertValToReg before taking its IEEE 754 bits, so the device
	 * receives the register form and not the display value.
	 */
	public void sendMb() {

    	float f = Float.parseFloat(getPrcVar().getVar());
    	f=(float)getPrcVar().convertValToReg(f);
		// Example: 1.0f has the bits 0x3F800000, which gives reg {0x0000, 0x3F80}.
		int fbit = Float.floatToIntBits(f);
		// low word first, high word second
		int [] reg = {(fbit & 0x0000FFFF),(fbit & 0xFFFF0000)>>16};
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusProt().getModbusFunction().WriteMultipleRegister(getModbusConn().getDevAddress(), getIndex(), reg));	
	}
	
	public void updateMb() {
		// The low word is read at index-1 and the high word at index, so size must be greater than
		// index. For example, index 5 needs 6 entries and combines element 4 as low with element 5
		// as high.
		if (getModbusConn()!=null && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress())!=null && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size()>0 && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size()>getIndex()){
			int hi =getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().get(getIndex());
			int low =getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().get(getIndex()-1);
			// The high word is shifted into the upper 16 bits and ORed with low, so low 0x0000 and
			// hi 0x3F80 give 0x3F800000, which is 1.0f.
			int rawf=(int)(low|(long)hi<<16&0xFFFF0000);
			float f = Float.intBitsToFloat(rawf);
			float fc = (float)getPrcVar().convertRegToVal(f);
			getPrcVar().updateVar(Float.toString(fc));
			getPrcVar().update();
		}
	}

	
	
	
	
@Override
public int[] getByteRegVarMb() {
	float f = Float.parseFloat(getPrcVar().getVar());
	f=(float) getPrcVar().convertValToReg(f);
	int fbit = Float.floatToIntBits(f);
	int [] reg = {(fbit & 0x0000FFFF),(fbit & 0xFFFF0000)>>16};
	return reg;
}

	@Override
	public void updateMbRequest() {
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusFunctions().ReadHoldingRegisters(getModbusConn().getDevAddress(),getIndex(),2));	

	}

	
	
	
	
	
	
	

	
	
	
	
	

}
