/*
 * Maps one Modbus input register to a signed 8-bit value kept in the register's low byte.
 * updateValue reads the cached register from the connection handler's device data, sign-extends
 * its low byte through a byte cast, scales it with convertRegToVal and stores it in dataByte,
 * which getDataValue returns. updateDataPDCFromUI goes the other way: it scales a UI value with
 * convertValToReg and writes it into the cached register, keeping the high byte. readFunction
 * requests the register at regIndex, while the cache is indexed at regIndex-1.
 */
package it.nornelix.NornelixInterface.DataUI.converters.IR;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import javax.swing.Timer;

public class ParamS8LDataConverterIR extends ParamDataConverter{
	private static final long serialVersionUID = -8433261778528310533L;
	protected int reg ;
	protected ModbusRtuConnectionHandler connHand;
	Timer t2;
	int regoldhi = 0, regoldlow = 0, dataByte;
	
	public ParamS8LDataConverterIR(ModbusRtuConnectionHandler connHand, int regIndex, int devAddr) {
		super(connHand,regIndex, devAddr);
		this.reg = regIndex;
		this.connHand = connHand;
		changeInternalAddress();
		// These limits are assigned after the super constructor, so they replace any the parent
		// set. The range is the largest finite float magnitude in each direction.
		min = -3.4028234663852886e+38;
		max = 3.4028234663852886e+38;
	}

	public void setConfigs(double min, double max, double def,double num, double den) {
		super.setConfigs(min, max, def,num, den);
		
	}
	
	public void updateValue() {
		// The read is skipped when there is no handler, no device data or too short a cache.
		// regIndex counts from 1, so size >= regIndex means entry regIndex-1 exists.
		// super.updateValue runs either way.
		if(connHand != null &&
				connHand.getModbusProt().getModbusData().getDeviceData(devAddress)!= null &&
				connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().size()>0 &&	
				connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().size()>= regIndex) {
			int low = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().get(regIndex-1);
			// signed value stored in the low byte of the register
			byte uns8Var = (byte) ( low & 0xFF); 
			// Example: register 0x12F6 gives low byte 0xF6, cast to byte -10. The scaled result is
			// narrowed to byte again, so a result outside -128..127 wraps.
			byte u8 = (byte) convertRegToVal(uns8Var);	
			dataByte = u8;
			// regoldlow keeps the raw unsigned low byte: 246 in the example, not -10.
			regoldlow = (low & 0xFF);
		}
		super.updateValue();
	}
	
	public void sendValue(Object data) {
		super.sendValue(data);
		// Casting Object to byte requires data to be a boxed Byte; any other type throws
		// ClassCastException.
		int uns8low = (int)((byte)data);
		int low=connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().get(regIndex-1);
		byte u8 = (byte)convertValToReg(uns8low);
		int reg;
		reg  = (low & 0xFFFFFF00) | (u8&0xFF);
	}
	public void updateDataPDCFromUI(Object data) {
		super.updateDataPDCFromUI(data);
		// data must be a Byte here too; it is sign-extended to int before scaling.
		int uns8low = (int) ((byte) data);
		int low=connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().get(regIndex-1);
		byte u8 = (byte) convertValToReg(uns8low);
		int reg;
		// replace only the low byte, keep the high byte of the register
		reg  = (low & 0xFFFFFF00) | (u8&0xFF);
		// Masking with u8&0xFF stops a negative byte from filling the high bits. Example: cached
		// 0x12F6 with a converted value 0xFD writes 0x12FD back at regIndex-1.
		connHand.getModbusProt().getModbusData().getDeviceData(devAddress).setInputRegister(regIndex-1, reg);
		regoldlow = (u8&0xFF);
		// dataByte gets the UI value as given, before convertValToReg, while updateValue stores
		// the scaled value.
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
