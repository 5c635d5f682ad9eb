/*
 * Shows an unsigned 32-bit parameter as a long value for the UI. The parameter is held in two
 * Modbus holding registers, with the low word at regIndex-1 and the high word at regIndex. While
 * setPanelActive(true) is in effect, a Swing timer calls updateValue every 200 ms, which rebuilds
 * dataLong from the cached register vector and scales it with convertRegToVal. sendValue goes the
 * other way: it scales with convertValToReg, splits the result into two words and sends a
 * write-multiple-registers message.
 */
package it.nornelix.NornelixInterface.DataUI.converters.HR;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class ParamUS32DataHR extends ParamDataConverter {
	
	// Serialization ID:
	//
	private static final long serialVersionUID = 5970708223670108905L;
	
	// Fields:
	//
	protected ModbusRtuConnectionHandler connHand;
	protected int reg;
	Timer refreshTimer;
	int regoldhi = 0 ;
	int regoldlow = 0 ; 
	/**
	 * Latest value in UI units; getDataValue returns it and getByteRegVar encodes it back into
	 * register words.
	 */
	long dataLong;
	
	// Constructor:
	//
	public ParamUS32DataHR(ModbusRtuConnectionHandler connHand, int regIndex, int devAddr) {
		super(connHand, regIndex, devAddr);
		
		this.reg=regIndex;
		
		this.connHand = connHand;
		
		// Runs after connHand is assigned, because the override builds the read request through
		// connHand.
		changeInternalAddress();
		
		this.min = 0;
		// Default range is every non-negative long.
		this.max = Long.MAX_VALUE;
		
		// A Swing Timer fires on the event dispatch thread, so updateValue runs there; nothing
		// here starts the timer, only setPanelActive does.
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
		// A size of at least regIndex+1 makes regIndex a valid index; regIndex must also be at
		// least 1 so that regIndex-1 is valid.
		if((connHand != null) && 
				(connHand.getModbusProt().getModbusData().getDeviceData(devAddress) != null) &&
				(connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().size() > 0) &&
				(connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().size() >= (regIndex+1))) {
			
			int hi   = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().get(regIndex);
			
			int low  = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().get(regIndex-1);
			// Shift binds tighter than & and & tighter than |, so this is ((hi << 16) & ~0xFFFF) |
			// low; e.g. hi 0x0001 and low 0x2345 give 0x12345, which is 74565.
			long  rawLong =  (long) hi<<16 & ~0xFFFFL |low;
			
			long lonc =  (long) convertRegToVal(rawLong);
			
			dataLong = lonc; 
			
			regoldhi = hi;
			regoldlow = low;
		}
		
		// The parent update runs even when the guard fails, and then dataLong keeps its previous
		// value.
		super.updateValue();
	}
	
	public void sendValue(Object data) {
		System.out.println("SENDDDDDDDDDDDDDDDDDDDDDDDDDD");
		super.sendValue(data);		
		
		long longN = (long) data;		
		long longc = (long) convertValToReg(longN);
		int[] regs = new int[2];
		// Low word first, matching the order read in updateValue; e.g. 74565 gives regs[0] =
		// 0x2345 and regs[1] = 0x0001.
		regs[0] = (int)     (longc                  & 0xFFFF);
		regs[1] = (int)   (( longc                  & ~0xFFFF) >> 16);
		
		connHand.sendModsbusMessage(connHand.getModbusProt().getModbusFunction().WriteMultipleRegister(devAddress, regIndex, regs));
	}
	
	public void updateDataPDCFromUI(Object data) {
		super.updateDataPDCFromUI(data);
		
		long longN = (long) data;		
		long longc = (long) convertValToReg(longN);

		// Stores the UI value as given; no register or cache entry is written here.
		dataLong = longN;		
	}
	
	public void setPanelActive(Boolean enabled) {
		// restart starts a stopped timer and also resets the delay of one that is already running.
		if(enabled)	refreshTimer.restart();
		else refreshTimer.stop();
	}
	
	public Object getDataValue() {
		return dataLong;
	}
	
	/* (non-Javadoc)
	 * @see it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter#getByteRegVar()
	 */
	public int[] getByteRegVar() {
		long longN = Long.valueOf(dataLong) ;
		
		// Uses the same scaling and word split as sendValue, but only returns the words.
		long longc = (long) convertValToReg(longN);
		
		int[] regs = new int[2];
		regs[0] = (int)    (longc    & 0xFFFF);
		regs[1] = (int) (( longc         & ~0xFFFF) >> 16);
		
		return regs;
	}

	/* (non-Javadoc)
	 * @see it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter#changeInternalAddress()
	 */
	@Override
	public void changeInternalAddress() {
		super.changeInternalAddress();
		// Reads two registers so that both words of the value arrive together.
		readFunction = connHand.getModbusFunctions().ReadHoldingRegisters(devAddress, regIndex, 2);
	}
}
