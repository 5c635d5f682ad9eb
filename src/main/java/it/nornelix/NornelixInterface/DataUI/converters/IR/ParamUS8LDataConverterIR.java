/*
 * Maps the low byte of one Modbus input register to an unsigned 8-bit value. updateValue masks the
 * cached register at regIndex-1 with 0xFF, scales it with convertRegToVal and keeps it in
 * dataByte. updateDataPDCFromUI scales a UI Integer back with convertValToReg, replaces only the
 * low byte in the cache and stores the unscaled UI value in dataByte. readFunction reads one
 * register at regIndex.
 */
package it.nornelix.NornelixInterface.DataUI.converters.IR;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import javax.swing.Timer;

public class ParamUS8LDataConverterIR extends ParamDataConverter{
	private static final long serialVersionUID = 5212748779033516739L;
	protected int reg ;
	protected ModbusRtuConnectionHandler connHand;
	Timer t2;
	int regoldhi = 0, regoldlow = 0, dataByte;
	
	public ParamUS8LDataConverterIR(ModbusRtuConnectionHandler connHand, int regIndex, int devAddr) {
		super(connHand,regIndex, devAddr);
		this.reg = regIndex;
		this.connHand = connHand;
		changeInternalAddress();
		// This is the same wide range as the signed low-byte converter, unlike the 0..255 limit of
		// the high-byte one. It is assigned after the super constructor.
		min = -3.4028234663852886e+38; 
		max = 3.4028234663852886e+38; 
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
			// value stored in the low byte of the register
			int uns8Var = ( low & 0xFF); 
		 	
			
			// Masking into an int keeps the byte unsigned. Example: 0x34C8 gives 0xC8, which is
			// 200, where the signed converter would get -56.
			int uns8 = (int) convertRegToVal(uns8Var);	
			dataByte = uns8;
			regoldlow = (low & 0xFF);
		}
		super.updateValue();
	}
	
	public void sendValue(Object data) {
		super.sendValue(data);
		// data must be an Integer, or the cast throws ClassCastException.
		int uns8low = (int)((Integer)data);
		int low=connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().get(regIndex-1);
		
		int uns8c = (int) convertValToReg(uns8low);
		
		int reg = (low & 0xFFFFFF00) | (uns8c&0xFF);
	}
	public void updateDataPDCFromUI(Object data) {
		super.updateDataPDCFromUI(data);
		
		// The same rule applies here: data must be an Integer.
		int uns8low = (int) data;
		int low=connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().get(regIndex-1);
		int uns8c = (int) convertValToReg(uns8low);
		int reg;
		// replace only the low byte, keep the high byte of the register
		reg  = (low & 0xFFFFFF00) | (uns8c&0xFF);
		// Example: cached 0x34C8 with a converted value of 7 writes 0x3407. Any bits above 8 in
		// the converted value are dropped by the mask.
		connHand.getModbusProt().getModbusData().getDeviceData(devAddress).setInputRegister(regIndex-1, reg);
		regoldlow = (uns8c&0xFF);
		// dataByte keeps the UI value before conversion, while updateValue stores the scaled
		// value.
		dataByte = uns8low;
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
