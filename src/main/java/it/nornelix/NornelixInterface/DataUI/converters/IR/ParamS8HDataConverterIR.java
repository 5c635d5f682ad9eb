/*
 * Shows the upper byte of one input register, the entry at regIndex-1 in the cached vector, as a
 * signed value. updateValue takes bits 8 to 15, casts them to byte so values from 0x80 upward
 * become negative, scales the result through convertRegToVal and stores it in dataByte.
 * updateDataPDCFromUI scales a UI value back and merges it into the upper byte of the cached
 * register, keeping the lower byte. It then writes the merged word into the local cache, not to
 * the device. No timer is created, so setPanelActive returns at once.
 */
package it.nornelix.NornelixInterface.DataUI.converters.IR;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import javax.swing.Timer;

public class ParamS8HDataConverterIR extends ParamDataConverter {
	
	// Serialization ID:
	//
	private static final long serialVersionUID = -797751537225483936L;
	
	// Fields:
	//
	protected ModbusRtuConnectionHandler connHand;
	protected int reg;
	Timer refreshTimer;
	int regoldhi = 0 ;
	int regoldlow = 0 ; 
	/**
	 * Latest signed byte value in UI units, returned by getDataValue.
	 */
	int dataByte;
	
	// Constructor:
	//
	public ParamS8HDataConverterIR(ModbusRtuConnectionHandler connHand, int regIndex, int devAddr) {
		super(connHand, regIndex, devAddr);
		
		this.reg=regIndex;
		
		this.connHand = connHand;
		
		changeInternalAddress();
		
		this.min = -127;
		// Default range is -127 to 127.
		this.max = 127;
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
			// E.g. register 0xFE12 gives 0xFE, which the byte cast turns into -2.
			byte uns8Var =  (byte) ((low & 0xFF00) >> 8) ; 
			
			byte u8 =  (byte) convertRegToVal(uns8Var);
			
			dataByte = u8; 
			
			
			// Keeps the raw upper byte as an unsigned number, so 0xFE is stored as 254 rather than
			// -2.
			regoldlow = (low & 0xFF00) >> 8 ;
		}
		
		super.updateValue();
	}
	
	public void sendValue(Object data) {
		super.sendValue(data);
		
		int  uns8low = (int) (byte) data;		
				
		int low  = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().get(regIndex-1);
		byte lowc =   (byte) convertValToReg(uns8low);
		
		
		int reg =  (low & ~0xFF00 |  (lowc << 8) & 0xFF00 ) ;
	}
	
	public void updateDataPDCFromUI(Object data) {
		super.updateDataPDCFromUI(data);
		
		// data must be a boxed Byte; it is widened with its sign, and any other boxed type throws
		// ClassCastException.
		int  uns8low = (int)(byte) data;		
				
		int low  = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getInputRegisterVector().get(regIndex-1);
		byte lowc =   (byte) convertValToReg(uns8low);
		
		
		// Masking with 0xFF00 drops the sign bits that the shift spreads upward; e.g. cached
		// 0x0034 and a byte of -2 give 0xFE34.
		int reg =  (low & ~0xFF00 |  (lowc << 8) & 0xFF00 ) ;
		
		// Writes the merged word to the local cache of input registers only.
		connHand.getModbusProt().getModbusData().getDeviceData(devAddress).setInputRegister(regIndex -1,reg);			
		
		// Stores the unsigned raw byte, the same form that updateValue keeps.
		regoldlow =  (reg & 0xFF00) >> 8 ;
		dataByte =  uns8low; 		
	}
	
	public void setPanelActive(Boolean enabled) {
		if(refreshTimer == null) return;
		if(enabled)	refreshTimer.restart();
		else refreshTimer.stop();
	}
	
	public Integer getDataValue() {
		return dataByte;
	}
	
	/* (non-Javadoc)
	 * @see it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter#changeInternalAddress()
	 */
	@Override
	public void changeInternalAddress() {
		super.changeInternalAddress();
		// Reads the one register that holds the byte.
		readFunction = connHand.getModbusFunctions().ReadInputRegisters(devAddress, regIndex, 1);
	}
}
