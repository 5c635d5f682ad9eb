/*
 * Shows the upper byte of one holding register, the entry at regIndex-1 in the cached vector, as
 * an unsigned int from 0 to 255. While the panel is active, a 200 ms Swing timer calls
 * updateValue, which takes bits 8 to 15, scales them through convertRegToVal and stores the result
 * in dataByte. sendValue and updateDataPDCFromUI both read the current cached register and replace
 * only its upper byte, so the lower byte is kept. sendValue then fires a write-single-register
 * message. Both methods index the cache without the size check used in updateValue, so the
 * register must already be cached.
 */
package it.nornelix.NornelixInterface.DataUI.converters.HR;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class ParamUS8HDataConverterHR extends ParamDataConverter {
	
	// Serialization ID:
	//
	private static final long serialVersionUID = 7195157152720778664L;
	
	// Fields:
	//
	protected ModbusRtuConnectionHandler connHand;
	protected int reg;
	Timer refreshTimer;
	int regoldhi = 0 ;
	int regoldlow = 0 ; 
	/**
	 * Latest byte value in UI units, returned by getDataValue.
	 */
	int dataByte;
	
	// Constructor:
	//
	public ParamUS8HDataConverterHR(ModbusRtuConnectionHandler connHand, int regIndex, int devAddr) {
		super(connHand, regIndex, devAddr);
		
		this.reg=regIndex;
		
		this.connHand = connHand;
		
		changeInternalAddress();
		
		this.min = 0;
		this.max = 255;
		
		this.refreshTimer = new Timer(200, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateValue();				
			}
		});
	}
	
	// Set Converter configs:
	//
	public void setConfigs(double min, double max, double def, double num, double den) {
		super.setConfigs(min, max, def, num, den);
	}
	
	// Update data:
	//
	public void updateValue() {
		// A size of at least regIndex is enough because only index regIndex-1 is read; regIndex
		// must be at least 1.
		if((connHand != null) && 
				(connHand.getModbusProt().getModbusData().getDeviceData(devAddress) != null) &&
				(connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().size() > 0) &&
				(connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().size() >= (regIndex))) {
			
			int low  = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().get(regIndex-1);
			// E.g. register 0xAB12 gives 0xAB, which is 171.
			int uns8Var =  (low & 0xFF00) >> 8; 
			
			int uns8 =  (int) convertRegToVal(uns8Var);
			
			dataByte = uns8; 
			
			
			// Keeps the raw unscaled byte, unlike dataByte, which holds the scaled value.
			regoldlow = (low & 0xFF00) >> 8 ;
		}
		
		super.updateValue();
	}
	
	public void sendValue(Object data) {
		super.sendValue(data);
		
		// data must be a boxed Integer; any other boxed type throws ClassCastException at this
		// cast.
		int  uns8low = (int) data;		
				
		int low  = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().get(regIndex-1);
		int uns8c =   (int) convertValToReg(uns8low);
		
		
		// & binds tighter than |, so the lower byte of the cached word survives; e.g. cached
		// 0xAB12 and a new byte 0x05 give 0x0512, and any bits of uns8c above 8 are masked off.
		int reg =  (low & ~0xFF00 |  (uns8c << 8) & 0xFF00 ) ;
		
		connHand.getModbusProt().getModbusFunction().fireMessage(connHand.getModbusProt().getModbusFunction().WriteSingleRegister(devAddress, regIndex, reg));
	}
	
	public void updateDataPDCFromUI(Object data) {
		super.updateDataPDCFromUI(data);
		
		// Starts from the cached word so the merge below keeps its lower byte.
		int  low = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().get(regIndex-1);		
		int  uns8low = (int) data;		
		
		int uns8c =   (int) convertValToReg(uns8low);
		
		
		int reg =  (low & ~0xFF00 | (uns8c << 8) & 0xFF00 ) ;
		
		// Only local fields change; no message is sent and the cache is not written.
		regoldlow =  (reg & 0xFF00) >> 8 ;
		dataByte =  uns8low; 		
	}
	
	public void setPanelActive(Boolean enabled) {
		if(enabled)	refreshTimer.restart();
		else refreshTimer.stop();
	}
	
	public Object getDataValue() {
		return dataByte;
	}
	
	/* (non-Javadoc)
	 * @see it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter#getByteRegVar()
	 */
	public int[] getByteRegVar() {
		int  uns8low = Integer.valueOf(dataByte);		
				
		int uns8c =   (int) convertValToReg(uns8low);
		
		
		int[] reg = new int[1];
		// Puts the byte in the upper half with the lower half zero; e.g. an encoded byte of 5
		// gives 0x0500.
		reg[0] =     (uns8c << 8) & 0xFF00;				
		
		return reg;
	}

	/* (non-Javadoc)
	 * @see it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter#changeInternalAddress()
	 */
	@Override
	public void changeInternalAddress() {
		super.changeInternalAddress();
		// One register is enough, since both bytes share it.
		readFunction = connHand.getModbusFunctions().ReadHoldingRegisters(devAddress, regIndex, 1);
	}
}
