/*
 * Maps an 8-bit process variable onto the high byte of one holding register. sendMb reads the
 * cached register, swaps in the scaled byte and writes the whole word back, so the low byte keeps
 * its last cached value. updateMbRequest reads one register at index. updateMb takes the high
 * byte, scales it with convertRegToVal, notifies the variable and logs the result through
 * MbDataConverterManager.println. getByteRegVarMb returns only the high byte, with a zero low
 * byte.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.HR;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator.MbDataConverterManager;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

public class MbConverterS8HHR extends MbConverter{
	

	public String MbType="HOLDING_REG";
	
	
	public MbConverterS8HHR(ProcessVariable prcVar,ModbusRtuConnectionHandler modbusConn,int index) {
		super(prcVar,modbusConn,index);

	}
	
	@Override
	public void sendMb() {
		int uns8low=Integer.parseInt(getPrcVar().getVar());
		// Stays 0 when device data or the cached register is missing, and then the write also
		// clears the low byte.
		int low=0;
		if (getModbusConn()!=null && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress())!=null && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size()>0 && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size()>=getIndex())
			low =getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().get(getIndex()-1);
		// The byte cast keeps only the low 8 bits of the scaled value, so 200 becomes -56.
		byte lowc= (byte)(getPrcVar().convertValToReg(uns8low));
		// keep the low byte of the current register, replace the high byte
		int reg = low & 0xFFFF00FF | (lowc << 8) & 0x0000FF00;
		// Example: cached 0x1234 with byte 0x56 gives 0x5634. The 0x0000FF00 mask also drops the
		// sign bits that a negative byte spreads after the shift.
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusProt().getModbusFunction().WriteSingleRegister(getModbusConn().getDevAddress(), getIndex(), reg));	
	}

	@Override
	public void updateMb() {
		if (getModbusConn()!=null && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress())!=null && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size()>0 && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size()>=getIndex()){
			int low =getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().get(getIndex()-1);
			// Takes bits 8 to 15, and the byte cast makes 0x80 to 0xFF negative (0xC8 becomes -56)
			// before convertRegToVal.
			byte uns8Var=(byte)((low & 0x0000FF00)>>8);
			byte u8 = (byte)(getPrcVar().convertRegToVal(uns8Var));
			getPrcVar().updateVar(Byte.toString(u8));
			getPrcVar().update();
			MbDataConverterManager.println("PRC: " + getPrcVar().getVariableName() + " " + getPrcVar().getVariableValue() + " byte " + u8);
		}
			
		
	
	}
	
	@Override
	public int[] getByteRegVarMb() {
		int uns8low=Integer.parseInt(getPrcVar().getVar());

		byte lowc= (byte)(getPrcVar().convertValToReg(uns8low));

		// The low byte is zero here, unlike sendMb, which merges in the cached low byte.
		int [] reg ={(lowc << 8) & 0x0000FF00};
		return reg;
	}

	@Override
	public void updateMbRequest() {
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusFunctions().ReadHoldingRegisters(getModbusConn().getDevAddress(),getIndex(),1));	

	}


	
	
	
	
	
	

	
	
	
	
	

}
