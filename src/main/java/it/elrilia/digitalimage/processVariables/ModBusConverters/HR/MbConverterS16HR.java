/*
 * Maps a signed 16-bit integer process variable onto one holding register. sendMb parses the
 * variable, scales it with convertValToReg, narrows it to short and writes a single register.
 * updateMbRequest reads one register at index. updateMb reads the cached word as a signed short,
 * scales it back and notifies the variable.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.HR;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

public class MbConverterS16HR extends MbConverter{
	

	 public String MbType="HOLDING_REG";

	
	public MbConverterS16HR(ProcessVariable prcVar,ModbusRtuConnectionHandler modbusConn,int index) {
		super(prcVar,modbusConn,index);

	}
	
	@Override
	public void sendMb() {
		int intN= Integer.parseInt(getPrcVar().getVar());
		// The short cast keeps only the low 16 bits, so a scaled value of 40000 becomes -25536.
		short intNc= (short)(getPrcVar().convertValToReg(intN));
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusProt().getModbusFunction().WriteSingleRegister(getModbusConn().getDevAddress(), getIndex(), intNc));	
	}

	@Override
	public void updateMb() {
		// Uses a 1-based lookup: index n reads cached element n-1 and needs at least n entries.
		if (getModbusConn()!=null && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress())!=null && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size()>0 && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size()>=getIndex()){
			int low = getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().get(getIndex()-1);
			// (short)low turns a raw word such as 0xFFFF into -1 before scaling.
			short lowc= (short)(getPrcVar().convertRegToVal((short)low));
			getPrcVar().updateVar(Short.toString(lowc));
			getPrcVar().update();
		}
		
	}
	
	@Override
	public int[] getByteRegVarMb() {
		int [] intN = new int[1];
		// Short.parseShort throws NumberFormatException for text outside -32768..32767, while
		// sendMb's Integer.parseInt accepts such text.
		int intNc= Short.parseShort(getPrcVar().getVar());
		intN[0]=(short)(getPrcVar().convertValToReg(intNc));
		return intN;
	}

	@Override
	public void updateMbRequest() {
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusFunctions().ReadHoldingRegisters(getModbusConn().getDevAddress(),getIndex(),1));	
	}

	
	
	
	
	
	
	
	

	
	
	
	
	

}
