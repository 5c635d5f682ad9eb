/*
 * Shows a signed 16-bit value as a Short; the value comes from the single input register at index
 * regIndex-1 in the cached vector. updateValue casts the cached register to short, so raw values
 * from 0x8000 upward become negative, then scales the result through convertRegToVal and stores it
 * in dataShort. updateDataPDCFromUI scales a UI value back and writes it into the locally cached
 * input-register vector, not to the device. No refresh timer is created, so setPanelActive returns
 * at once.
 */
package it.nornelix.NornelixInterface.DataUI.converters.IR;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import javax.swing.Timer;

public class ParamS16DataIR extends ParamDataConverter {
	
	// Serialization ID:
	//
	private static final long serialVersionUID = -1894013638392595997L;
	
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
	short dataShort;
	
	// Constructor:
	//
	public ParamS16DataIR(ModbusRtuConnectionHandler connHand, int regIndex, int devAddr) {
		super(connHand, regIndex, devAddr);
		
		this.reg=regIndex;
		
		this.connHand = connHand;
		
		changeInternalAddress();
		
		this.min = -Float.MAX_VALUE;
		this.max = Float.MAX_VALUE;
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
				(connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().size() >= (regIndex))) {
			
			int low  = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().get(regIndex-1);
			// The cast to short gives the sign; e.g. 0xFFFE becomes -2 before scaling.
			short lowc =  (short) convertRegToVal((short)low);
			
			dataShort = lowc; 
			
			regoldlow = low;
		}
		
		super.updateValue();
	}
	
	public void sendValue(Object data) {
		super.sendValue(data);		
		
		int intN = (int) data;		
		short intNc = (short) convertValToReg(intN);
	}
	
	public void updateDataPDCFromUI(Object data) {
		super.updateDataPDCFromUI(data);
		
		
	    // data must be a boxed Short; it is unboxed to short and then widened to int, and any
	    // other boxed type throws ClassCastException.
	    int intN = (int) ((short) data);		
		short intNc = (short) convertValToReg(intN);
		
		// Only the local cache of input registers is changed.
		connHand.getModbusProt().getModbusData().getDeviceData(devAddress).setInputRegister(regIndex -1,intNc);			
		
		regoldlow =  intNc;
		// Stores the UI value before scaling, not the encoded register value.
		dataShort = (short) intN;		
	}
	
	public void setPanelActive(Boolean enabled) {
		if(refreshTimer == null) return;
		if(enabled)	refreshTimer.restart();
		else refreshTimer.stop();
	}
	
	public Short getDataValue() {
		return dataShort;
	}
	
	/* (non-Javadoc)
	 * @see it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter#changeInternalAddress()
	 */
	@Override
	public void changeInternalAddress() {
		super.changeInternalAddress();
		// One input register holds all 16 bits.
		readFunction = connHand.getModbusFunctions().ReadInputRegisters(devAddress, regIndex, 1);
	}
}
