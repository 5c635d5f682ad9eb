/*
 * Maps a signed 32-bit integer process variable onto two consecutive holding registers, low word
 * first. sendMb and getByteRegVarMb both scale the parsed value with convertValToReg and split it
 * into the same two-word array. updateMbRequest reads two registers at index. updateMb joins the
 * cached pair, scales it back with convertRegToVal and notifies the variable.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.HR;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

public class MbConverterS32HR extends MbConverter{
	

	 public String MbType="HOLDING_REG";
	
	public MbConverterS32HR(ProcessVariable prcVar,ModbusRtuConnectionHandler modbusConn,int index) {
		super(prcVar,modbusConn,index);

	}
	
	@Override
	public void sendMb() {
		int intN= Integer.valueOf(Integer.parseInt(getPrcVar().getVar()));
		// Example: a scaled value of 70000 (0x00011170) splits into {0x1170, 0x0001}.
		int intc=(int)(getPrcVar().convertValToReg(intN));
		// low word first, high word second
		int [] reg = {(intc & 0x0000FFFF),(intc & 0xFFFF0000)>>16};
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusProt().getModbusFunction().WriteMultipleRegister(getModbusConn().getDevAddress(), getIndex(), reg));	
	}

	@Override
	public void updateMb() {
		// The low word sits at index-1 and the high word at index, so size must be greater than
		// index; for example, index 10 needs 11 entries.
		if (getModbusConn()!=null && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress())!=null && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size()>0 && getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size()>getIndex()){
			int hi =getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().get(getIndex());
			int low =getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().get(getIndex()-1);
			// Rejoining low 0x1170 with hi 0x0001 gives 0x00011170, which is 70000, before
			// convertRegToVal.
			int rawInt=(int)(low|(long)hi<<16&0xFFFF0000);
			int intc=(int)getPrcVar().convertRegToVal(rawInt);
			getPrcVar().updateVar(Integer.toString(intc));
			getPrcVar().update();
		}
			
		
	
	}
	
	@Override
	public int[] getByteRegVarMb() {
		int intN= Integer.valueOf(Integer.parseInt(getPrcVar().getVar()));
		int intc=(int)(getPrcVar().convertValToReg(intN));
		// Same split as sendMb, returned instead of sent.
		int [] reg = {(intc & 0x0000FFFF),(intc & 0xFFFF0000)>>16};
		return reg;
	}

	@Override
	public void updateMbRequest() {
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusFunctions().ReadHoldingRegisters(getModbusConn().getDevAddress(),getIndex(),2));	
	}

	
	
	
	
	
	

	
	
	
	
	

}
