/*
 * Shows the lower byte of one holding register, the entry at regIndex-1 in the cached vector, as
 * an int. While the panel is active, a 200 ms Swing timer calls updateValue, which masks bits 0 to
 * 7, scales them with convertRegToVal and stores the result in dataByte. sendValue reads the
 * cached register, replaces only its lower byte and fires a write-single-register message, so the
 * upper byte is kept. updateDataPDCFromUI only updates the local fields.
 */
package it.nornelix.NornelixInterface.DataUI.converters.HR;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class ParamUS8LDataConverterHR extends ParamDataConverter {
	
	// Serialization ID:
	//
	private static final long serialVersionUID = -1523454436196963745L;
	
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
	public ParamUS8LDataConverterHR(ModbusRtuConnectionHandler connHand, int regIndex, int devAddr) {
		super(connHand, regIndex, devAddr);
		
		this.reg=regIndex;
		
		this.connHand = connHand;
		
		changeInternalAddress();
		
				
		// Default range is the full float range; this differs from the 0–255 default of the
		// upper-byte converter.
		this.min = -Float.MAX_VALUE;
		this.max = Float.MAX_VALUE;
		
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
		// A size of at least regIndex covers index regIndex-1, the only entry read; regIndex must
		// be at least 1.
		if((connHand != null) && 
				(connHand.getModbusProt().getModbusData().getDeviceData(devAddress) != null) &&
				(connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().size() > 0) &&
				(connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().size() >= (regIndex))) {
			
			int low  = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().get(regIndex-1);
			// E.g. register 0xAB12 gives 0x12, which is 18.
			int uns8Var =  (low & 0xFF) ; 
			
			int uns8 =  (int) convertRegToVal(uns8Var);
			
			dataByte = uns8; 
			
			
			// Raw unscaled lower byte, kept apart from the scaled dataByte.
			regoldlow = (low & 0xFF) ;
		}
		
		super.updateValue();
	}
	
	public void sendValue(Object data) {
		super.sendValue(data);
		
		// data must be a boxed Integer, or this cast throws ClassCastException.
		int  uns8low = (int) data;		
				
		// The cache is read without the size check, so the register must already be present.
		int low  = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().get(regIndex-1);
		int uns8c =   (int) convertValToReg(uns8low);
		
		
		// & binds before |, so this keeps the upper byte and truncates the new value to 8 bits;
		// e.g. cached 0xAB12 and a new byte 0x05 give 0xAB05.
		int reg =  (low & ~(0xFF) |  uns8c  & 0xFF ) ;
		
		connHand.getModbusProt().getModbusFunction().fireMessage(connHand.getModbusProt().getModbusFunction().WriteSingleRegister(devAddress, regIndex, reg));
	}
	
	public void updateDataPDCFromUI(Object data) {
		super.updateDataPDCFromUI(data);
		
		int  uns8low = (int) data;		
		
		int uns8c =   (int) convertValToReg(uns8low);
		
		// Only the truncated encoded byte is remembered; no register is written here.
		regoldlow = uns8c  & 0xFF ;
		dataByte = uns8low; 		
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
		// Single-element array with the value in the lower byte and the upper byte zero.
		reg[0] =       uns8c  & 0xFF;				
		
		return reg;
	}

	/* (non-Javadoc)
	 * @see it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter#changeInternalAddress()
	 */
	@Override
	public void changeInternalAddress() {
		super.changeInternalAddress();
		// Reads the one register that holds both bytes.
		readFunction = connHand.getModbusFunctions().ReadHoldingRegisters(devAddress, regIndex, 1);
	}
}
