/*
 * Maps a process variable onto the lower byte of one Modbus input register, read as an unsigned
 * 8-bit value. updateMbRequest requests one register at the variable's index. updateMb takes the
 * cached element at index minus one, keeps bits 0 to 7, converts them through the variable and
 * stores the result as text, printing trace lines along the way. getByteRegVarMb converts the text
 * back and places it in the lower byte of a single register, while sendMb does nothing.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.IR;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

public class MbConverterUNS8LIR extends MbConverter{

	
	public String MbType ="INPUT_REG";

	
	public MbConverterUNS8LIR(ProcessVariable prcVar, ModbusRtuConnectionHandler modbusConn,int index) {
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
		System.out.println("IR UNS8 LOW "+getPrcVar().getID());
		int low = getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getInputRegisterVector().get(getIndex()-1);

		// lower byte of the register
		int uns8Var =( low&0xff);
		int u8=(int)getPrcVar().convertRegToVal(uns8Var);	
		// The trace prints the variable ID, the converted value and the raw register together.
		System.out.println("IR UNS8 LOW "+getPrcVar().getID()+" "+u8+" "+low);
		getPrcVar().updateVar(Integer.toString(u8));
				
		getPrcVar().update();
		
	}
	@Override
	public  int[] getByteRegVarMb() {

		int uns8low=Integer.parseInt(getPrcVar().getVar());
		int u8=(int)getPrcVar().convertValToReg(uns8low);
		int[] reg=new int[1]; 
		// reg[0] starts at zero, so only the lower byte is set; 300 is trimmed to 44.
		reg[0] |= u8&0xff;
		
		
		return reg;

	}
	
	
	@Override
	public void updateMbRequest() {
		
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusFunctions().ReadInputRegisters(getModbusConn().getDevAddress(),getIndex(), 1));
		
		}

}
