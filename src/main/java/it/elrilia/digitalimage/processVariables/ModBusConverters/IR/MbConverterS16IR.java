/*
 * Maps a process variable onto one Modbus input register read as a signed 16-bit value.
 * updateMbRequest requests one register at the variable's index. updateMb takes the cached element
 * at index minus one, runs it through the variable's conversion and stores the result as text
 * before calling update(). getByteRegVarMb parses the text, converts it back and returns it as a
 * single register, while sendMb does nothing.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.IR;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

public class MbConverterS16IR extends MbConverter{

	
	public String MbType ="INPUT_REG";

	
	public MbConverterS16IR(ProcessVariable prcVar, ModbusRtuConnectionHandler modbusConn,int index) {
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
		
		
		// The short cast keeps the low 16 bits and sign-extends them, so a register of 0xFFFF
		// reaches the conversion as -1.
		short lowc=(short)getPrcVar().convertRegToVal((short)low);
		

		
		getPrcVar().updateVar(Short.toString(lowc));
				
		getPrcVar().update();
		
	}
	@Override
	public int[] getByteRegVarMb() {

		int[] intN=new int[1];	
		// Short.parseShort throws NumberFormatException on non-numeric text or on values outside
		// -32768..32767, such as "40000".
		int intNc=Short.parseShort(getPrcVar().getVar());
			
		intN[0]=(short)getPrcVar().convertValToReg(intNc);
	
		return intN;
	}
	
	
	@Override
	public void updateMbRequest() {
		
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusFunctions().ReadInputRegisters(getModbusConn().getDevAddress(),getIndex(), 1));
		
		}

}
