/*
 * Maps the high byte of one Modbus input register to an unsigned 8-bit value. updateValue shifts
 * the cached register at regIndex-1 down by 8, scales the byte with convertRegToVal and keeps it
 * in dataByte. updateDataPDCFromUI scales a UI Integer back with convertValToReg, places it in the
 * high byte while keeping the low byte, and updates dataByte on the same scale as a read.
 * readFunction reads one register at regIndex.
 */
package it.nornelix.NornelixInterface.DataUI.converters.IR;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import javax.swing.Timer;

public class ParamUS8HDataConverterIR extends ParamDataConverter{
	private static final long serialVersionUID = -2181951501694521834L;
	protected int reg ;
	protected ModbusRtuConnectionHandler connHand;
	Timer t2;
	int regoldhi = 0, regoldlow = 0, dataByte;
	
	public ParamUS8HDataConverterIR(ModbusRtuConnectionHandler connHand, int regIndex, int devAddr) {
		super(connHand,regIndex, devAddr);
		this.reg = regIndex;
		this.connHand = connHand;
		changeInternalAddress();
		// Range 0..255, assigned after the super constructor so it replaces any parent values.
		min = 0;
		max = 255;
	}

	public void setConfigs(double min, double max, double def,double num, double den) {
		super.setConfigs(min, max, def,num, den);
		
	}
	
	public void updateValue() {
		// Skips the read when the handler, device data or entry regIndex-1 is missing.
		// super.updateValue still runs.
		if(connHand != null &&
				connHand.getModbusProt().getModbusData().getDeviceData(devAddress)!= null &&
				connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().size()>0 &&	
				connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().size()>= regIndex) {
			int low = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().get(regIndex-1);
			// value stored in the high byte of the register
			int uns8Var = ( (low & 0xFF00) >> 8); 
		 		
			// Example: register 0xAB12 gives high byte 0xAB, which is 171, before scaling.
			int uns8 = (int) convertRegToVal(uns8Var);	
			dataByte = uns8;
			// regoldlow stores the raw high byte: 171 in the example.
			regoldlow = (low & 0xFF00) >> 8;
		}
		super.updateValue();
	}
	
	public void sendValue(Object data) {
		super.sendValue(data);
			// Data may be any Number here, while updateDataPDCFromUI expects an Integer.
			int uns8low = ((Number) data).intValue();
			int low=connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().get(regIndex-1);
			
			int uns8c = (int) convertValToReg(uns8low);
			
			int reg;
	
			reg  = (low & 0xFFFF00FF) | ((uns8c<<8)&0xFF00);
		
	}
	public void updateDataPDCFromUI(Object data) {
		super.updateDataPDCFromUI(data);
		int low=connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().get(regIndex-1);
		// Here data must be an Integer, or the cast throws ClassCastException.
		int uns8low = (int) data;
		int uns8c = (int) convertValToReg(uns8low);
		int reg;
		// replace only the high byte, keep the low byte of the register
		reg  = (low & 0xFFFF00FF) | ((uns8c<<8)&0xFF00);
		// Example: cached 0xAB12 with a converted value of 5 gives 0x0012 | 0x0500, which is
		// 0x0512. The 0xFF00 mask keeps only 8 bits, so a converted 0x105 is stored as 0x05.
		connHand.getModbusProt().getModbusData().getDeviceData(devAddress).setInputRegister(regIndex-1, reg);
		// regoldlow gets the new raw high byte: 5 in the example.
		regoldlow = (reg& 0xFF00)>>8;
		// dataByte holds the value on the same scale as after updateValue.
		dataByte = (int) convertRegToVal(uns8c & 0xFF);
	}
	public void setPanelActive(Boolean b){
		// Does nothing until t2 has been set.
		if(t2 == null)
			return;
		if(b) 
			t2.restart();
		else
			t2.stop();
	}		
	
	
	
	public Integer getDataValue() {
		return dataByte;
	}
	
	@Override
	public void changeInternalAddress() {
		super.changeInternalAddress();
		// readFunction reads one register starting at regIndex.
		readFunction = connHand.getModbusFunctions().ReadInputRegisters(devAddress, regIndex, 1);
	}
	
}
