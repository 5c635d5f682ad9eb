/*
 * Maps two consecutive Modbus input registers to one scaled long: the low word is at cache index
 * regIndex-1 and the high word at regIndex. updateValue joins the two words, scales them with
 * convertRegToVal and keeps the result in dataLong. updateDataPDCFromUI scales a UI Long back,
 * splits it into two 16-bit words and writes both to the cache. readFunction asks for two
 * registers starting at regIndex.
 */
package it.nornelix.NornelixInterface.DataUI.converters.IR;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import javax.swing.Timer;

public class ParamUS32DataIR extends ParamDataConverter{
	private static final long serialVersionUID = 721762362297548135L;
	protected int reg ;
	protected ModbusRtuConnectionHandler connHand;
	Timer t2;
	int regoldhi = 0, regoldlow = 0;
	long dataLong;
	
	public ParamUS32DataIR(ModbusRtuConnectionHandler connHand, int regIndex, int devAddr) {
		super(connHand,regIndex, devAddr);
		this.reg = regIndex;
		this.connHand = connHand;
		changeInternalAddress();
		min = 0;
		// The upper limit is Long.MAX_VALUE as a double; it is assigned after the super
		// constructor.
		max = 9.223372036854776E18;
	}

	public void setConfigs(double min, double max, double def,double num, double den) {
		super.setConfigs(min, max, def,num, den);
		
	}
	
	public void updateValue() {
		// Needs size >= regIndex+1 because entries regIndex-1 and regIndex are both read.
		if(connHand != null &&
				connHand.getModbusProt().getModbusData().getDeviceData(devAddress)!= null &&
				connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().size()>0 &&	
				connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().size()>= regIndex+1) {
			
			// low word at regIndex-1, high word at regIndex
			int hi = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().get(regIndex);
			int low = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().get(regIndex-1);
			
			// Example: hi 0x0001 and low 0x0002 give 0x00010002, which is 65538. low is ORed in
			// unmasked, so it must stay within 0..0xFFFF to leave the high word intact.
			long rawLong = ((((long) hi << 16) & 0xFFFF0000) | low);
			long lonc = (long) convertRegToVal(rawLong);
			dataLong = lonc;
			// regoldhi and regoldlow keep the raw words before scaling.
			regoldhi = hi;
			regoldlow = low;
		}
		super.updateValue();
	}
	
	public void sendValue(Object data) {
		super.sendValue(data);
		// Casting Object to long requires data to be a Long.
		long longN = (long)(data);
		long longc = (long)convertValToReg(longN);
		int[] regs = new int[2];
		regs[0] = (int) (longc & 0xFFFF);
		regs[1] = (int) ((longc & 0xFFFF0000) >> 16); 
	}
	public void updateDataPDCFromUI(Object data) {
		super.updateDataPDCFromUI(data);
		long longN = (long) data;
		long longc = (long) convertValToReg(longN);
		// Splits the value into words. Example: 65538 writes 2 at regIndex-1 and 1 at regIndex.
		connHand.getModbusProt().getModbusData().getDeviceData(devAddress).setInputRegister(regIndex-1, (int) (longc & 0xFFFF));
		connHand.getModbusProt().getModbusData().getDeviceData(devAddress).setInputRegister(regIndex, (int)  ((longc & 0xFFFF0000) >> 16));
		regoldhi = (int)  ((longc & 0xFFFF0000) >> 16);
		regoldlow = (int) (longc & 0xFFFF);
		// dataLong keeps the UI value before conversion.
		dataLong = longN;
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
	
	
	
	public Long getDataValue() {
		return dataLong;
	}
	@Override
	public void changeInternalAddress() {
		super.changeInternalAddress();
		// Reads two registers, matching the pair of cache entries used above.
		readFunction = connHand.getModbusFunctions().ReadInputRegisters(devAddress, regIndex, 2);
	}
	
}
