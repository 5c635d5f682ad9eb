/*
 * Maps one Modbus input register to a scaled integer. updateValue takes the whole cached register
 * at regIndex-1, scales it with convertRegToVal and keeps it in dataInt for getDataValue.
 * updateDataPDCFromUI scales a UI Integer back with convertValToReg and stores the result whole in
 * the cache. changeInternalAddress points readFunction at one register at regIndex.
 */
package it.nornelix.NornelixInterface.DataUI.converters.IR;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import javax.swing.Timer;

public class ParamUS16DataIR extends ParamDataConverter{
	private static final long serialVersionUID = 4995481976608746042L;
	protected int reg ;
	protected ModbusRtuConnectionHandler connHand;
	Timer t2;
	int regoldhi = 0, regoldlow = 0, dataInt;
	
	public ParamUS16DataIR(ModbusRtuConnectionHandler connHand, int regIndex, int devAddr) {
		super(connHand,regIndex, devAddr);
		this.reg = regIndex;
		this.connHand = connHand;
		changeInternalAddress();
		// Range 0 to Integer.MAX_VALUE, assigned after the super constructor so it replaces any
		// parent values.
		min = 0;
		max = 2147483647;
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
	
			int lowc = (int) convertRegToVal(low);
			dataInt = lowc;
			// regoldlow keeps the raw register, unscaled.
			regoldlow = low;
		}
		super.updateValue();
	}
	
	public void sendValue(Object data) {
		super.sendValue(data);
		// Casting Object to int requires data to be an Integer.
		int intN = (int)(data);
		int intc = (int)convertValToReg(intN);
	}
	public void updateDataPDCFromUI(Object data) {
		super.updateDataPDCFromUI(data);
		int intN = (int) data;
		int intc = (int) convertValToReg(intN);
		// The converted value is stored without masking, so anything above 0xFFFF lands in the
		// cache unchanged.
		connHand.getModbusProt().getModbusData().getDeviceData(devAddress).setInputRegister(regIndex-1, intc);
		regoldlow = intc;
		// dataInt keeps the UI value before conversion.
		dataInt = intN;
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
		return dataInt;
	}
	@Override
	public void changeInternalAddress() {
		super.changeInternalAddress();
		// readFunction reads one register starting at regIndex.
		readFunction = connHand.getModbusFunctions().ReadInputRegisters(devAddress, regIndex, 1);
	}
	
}
