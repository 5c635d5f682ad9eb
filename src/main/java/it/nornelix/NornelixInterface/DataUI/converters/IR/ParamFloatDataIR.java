/*
 * Shows an IEEE-754 single-precision float as a Float. The float is stored in two Modbus input
 * registers, with the low word at regIndex-1 and the high word at regIndex. updateValue joins the
 * two cached words into raw bits, turns them into a float with Float.intBitsToFloat and then
 * scales the result with convertRegToVal. updateDataPDCFromUI does the reverse and writes both
 * words into the locally cached input-register vector rather than to the device.
 */
package it.nornelix.NornelixInterface.DataUI.converters.IR;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import javax.swing.Timer;

public class ParamFloatDataIR extends ParamDataConverter {
	
	// Serialization ID:
	//
	private static final long serialVersionUID = 5100562601458718508L;
	
	// Fields:
	//
	protected ModbusRtuConnectionHandler connHand;
	protected int reg;
	Timer refreshTimer;
	int regoldhi = 0 ;
	int regoldlow = 0 ; 
	/**
	 * Latest float in UI units, boxed by getDataValue.
	 */
	float dataFloat;
	
	// Constructor:
	//
	public ParamFloatDataIR(ModbusRtuConnectionHandler connHand, int regIndex, int devAddr) {
		super(connHand, regIndex, devAddr);
		
		this.reg=regIndex;
		
		this.connHand = connHand;
		
		changeInternalAddress();
		
				
		this.min = -Float.MAX_VALUE;
		// Default range is the full float range, negative and positive.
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
		// Unlike the holding-register converters, no refresh timer is created here, so
		// setPanelActive finds refreshTimer null and does nothing.
		if((connHand != null) && 
				(connHand.getModbusProt().getModbusData().getDeviceData(devAddress) != null) &&
				(connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().size() > 0) &&
				(connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().size() > regIndex)) {
			
			// A size greater than regIndex makes regIndex valid, and regIndex must be at least 1
			// so that regIndex-1 is valid too.
			int hi   = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().get(regIndex);
			int low  = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().get(regIndex-1);
			// Masking hi to 16 bits before the shift keeps the high word clean; e.g. hi 0x3F80 and
			// low 0x0000 give bits 0x3F800000, which is 1.0f.
			int rawF = (int) (low |   (hi&0x0000ffffL)<<16 & ~0xFFFF) ;
			float f=  Float.intBitsToFloat(rawF);	
			// Scaling applies to the decoded float, not to its raw bits.
			float fc =  (float) convertRegToVal(f);
			
			dataFloat = fc; 
			
			regoldhi = hi;
			regoldlow = low;
		}
		
		super.updateValue();
	}
	
	public void sendValue(Object data) {
		super.sendValue(data);		
		
		float f = (float) data;		
		float f2 = (float) convertValToReg(f);		
		int fbit = Float.floatToIntBits(f2);	
		
		int[] regs = new int[2];
		regs[0] = fbit                  & 0xFFFF;
		regs[1] = ( fbit                  & ~0xFFFF) >> 16;
	}
	
	public void updateDataPDCFromUI(Object data) {
		super.updateDataPDCFromUI(data);
		
		float f = (float) data;		
		float f2 = (float) convertValToReg(f);		
		int fbit = Float.floatToIntBits(f2);		
			
		// The low word goes to regIndex-1 and the high word to regIndex, the same layout
		// updateValue reads; e.g. 1.0f stores 0x0000 and then 0x3F80.
		connHand.getModbusProt().getModbusData().getDeviceData(devAddress).setInputRegister(regIndex -1,fbit&0x0000ffff);			
		connHand.getModbusProt().getModbusData().getDeviceData(devAddress).setInputRegister(regIndex, (fbit& 0xffff0000) >> 16);
		
		
		// Keeps the raw words of the encoded value in the same split as the cache.
		regoldhi = (fbit & ~0xFFFF) >> 16 ;
		regoldlow = fbit &0xFFFF;
		// Stores the UI value before scaling, so getDataValue returns exactly what the UI passed
		// in.
		dataFloat = f; 		
	}
	
	public void setPanelActive(Boolean enabled) {
		if(refreshTimer == null) return;
		if(enabled)	refreshTimer.restart();
		else refreshTimer.stop();
	}
	
	public Float getDataValue() {
		return (Float)(dataFloat);
	}
	
	/* (non-Javadoc)
	 * @see it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter#changeInternalAddress()
	 */
	@Override
	public void changeInternalAddress() {
		super.changeInternalAddress();
		// Two registers are needed for the 32 bits of the float.
		readFunction = connHand.getModbusFunctions().ReadInputRegisters(devAddress, regIndex, 2);
	}
}
