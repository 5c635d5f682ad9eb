/*
 * Shows a signed 32-bit integer as an Integer. The value is stored in two Modbus input registers,
 * with the low word at regIndex-1 and the high word at regIndex. updateValue joins the cached
 * words into an int and scales it with convertRegToVal. updateDataPDCFromUI scales a UI value
 * back, splits it and writes both words into the locally cached input-register vector instead of
 * the device. No timer is created, so setPanelActive returns at once.
 */
package it.nornelix.NornelixInterface.DataUI.converters.IR;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import javax.swing.Timer;

public class ParamS32DataIR extends ParamDataConverter {
	
	// Serialization ID:
	//
	private static final long serialVersionUID = -888747535843104966L;
	
	// Fields:
	//
	protected ModbusRtuConnectionHandler connHand;
	protected int reg;
	Timer refreshTimer;
	int regoldhi = 0 ;
	int regoldlow = 0 ; 
	/**
	 * Latest value in UI units, returned by getDataValue.
	 */
	int dataInt;
	
	// Constructor:
	//
	public ParamS32DataIR(ModbusRtuConnectionHandler connHand, int regIndex, int devAddr) {
		super(connHand, regIndex, devAddr);
		
		this.reg=regIndex;
		
		this.connHand = connHand;
		
		changeInternalAddress();
		
				
		this.min = Integer.MIN_VALUE;
		// Default range matches the range of int.
		this.max = Integer.MAX_VALUE;
	}
	
	// Set Converter configs:
	//
	public void setConfigs(double min, double max, double def, double num, double den) {
		super.setConfigs(min, max, def, num, den);
	}
	
	// Update data:
	//
	public void updateValue() {
		if((connHand != null) && 
				(connHand.getModbusProt().getModbusData().getDeviceData(devAddress) != null) &&
				(connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().size() > 0) &&
				(connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().size() > (regIndex))) {
			
			int hi   = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().get(regIndex);
			int low  = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().get(regIndex-1);
			// The final int cast restores the sign; e.g. hi 0xFFFF and low 0xFFFE give 0xFFFFFFFE,
			// which is -2.
			int rawInt = (int) (low |   (hi&0x0000ffffL)<<16 & ~0xFFFF) ;
			
			int intc =  (int) convertRegToVal(rawInt);
			
			dataInt = intc; 
			
			regoldhi = hi;
			regoldlow = low;
		}
		
		super.updateValue();
	}
	
	public void sendValue(Object data) {
		super.sendValue(data);		
		
		int intN = (int) data;		
		int intc = (int) convertValToReg(intN);
		
		int[] regs = new int[2];
		regs[0] = intc & 0xFFFF;
		regs[1] = (intc & ~0xFFFF) >> 16;
	}
	
	public void updateDataPDCFromUI(Object data) {
		super.updateDataPDCFromUI(data);
		
		int intN = (int) data;		
		int intc = (int) convertValToReg(intN);
		
		// For negative values, >> keeps the sign, so -2 stores 0xFFFE low and -1 high; updateValue
		// still reads this back as -2 because it masks hi to 16 bits.
		connHand.getModbusProt().getModbusData().getDeviceData(devAddress).setInputRegister(regIndex -1,intc&0x0000ffff);			
		connHand.getModbusProt().getModbusData().getDeviceData(devAddress).setInputRegister(regIndex, (intc& 0xffff0000) >> 16);
		
		regoldlow = intc &0xFFFF;
		regoldhi =( (intc & ~0xFFFF) >> 16);
		// Stores the UI value before scaling.
		dataInt = intN; 		
	}
	
	public void setPanelActive(Boolean enabled) {
		if(refreshTimer == null) return;
		if(enabled)	refreshTimer.restart();
		else refreshTimer.stop();
	}
	
	public Integer getDataValue() {
		return (Integer)(dataInt);
	}
	
	/* (non-Javadoc)
	 * @see it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter#changeInternalAddress()
	 */
	@Override
	public void changeInternalAddress() {
		super.changeInternalAddress();
		// Two registers carry the two halves of the int.
		readFunction = connHand.getModbusFunctions().ReadInputRegisters(devAddress, regIndex, 2);
	}
}
