/*
 * Shows a signed 8-bit value kept in the high byte of one holding register. updateValue extracts
 * that byte from the cached register vector. sendValue merges a new high byte into the cached word
 * so the low byte survives the write. getByteRegVar yields a word with only the high byte filled.
 * Values pass through convertRegToVal and convertValToReg, and a 200 ms Swing timer, switched by
 * setPanelActive, repeats updateValue.
 */
package it.nornelix.NornelixInterface.DataUI.converters.HR;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class ParamS8HDataConverterHR extends ParamDataConverter
{

	private static final long serialVersionUID = 6369919204359866654L;

	protected ModbusRtuConnectionHandler connHand;
	protected int reg;
	Timer t2;

	int regoldhi = 0;
	int regoldlow = 0;

	int dataByte;

	public ParamS8HDataConverterHR(ModbusRtuConnectionHandler cHand, int regIndex, int devAddr)
	{

		super(cHand, regIndex, devAddr);
		this.reg = regIndex;
		this.connHand = cHand;

		changeInternalAddress();
		// The limits are ±127, because the lower bound is the negated maximum, so -128 falls
		// outside.
		this.min = -Byte.MAX_VALUE;
		this.max = Byte.MAX_VALUE;
		t2 = new Timer(200, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateValue();
			}
		});

	}

	@Override
	public void setConfigs(double minParam, double maxParam, double defParam, double num, double den)
	{
		super.setConfigs(minParam, maxParam, defParam, num, den);
	}

	@Override
	public void updateValue()
	{
		if(connHand != null &&  connHand.getModbusProt().getModbusData().getDeviceData(devAddress)!=null && connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().size()>0)
		{
			// >= lets a vector of exactly regIndex entries pass, and the read at regIndex-1 still
			// requires regIndex of at least 1.
			if(connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().size()>=regIndex)
			{
				int low = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().get(regIndex-1);

				// value lives in the high byte of the register
				byte uns8Var = (byte) ((low & 0xFF00)>>8);

				// For the word 0x8A12, the masked and shifted high byte is 0x8A, which the byte
				// cast turns into -118 before conversion.
				byte u8 = (byte) convertRegToVal(uns8Var);
				dataByte = u8;

				// regoldlow keeps that byte unsigned, which is 138 in the same example.
				regoldlow = (low & 0xFF00)>>8;
			}
		}
		super.updateValue();
	}

	public void sendValue(Object data)
	{
		super.sendValue(data);

		// data must be an Integer, or the cast throws.
		int uns8low = ((Integer)data).intValue();

		int low = 0;

		// If the cache lacks the register, low stays 0, so the written word's low byte becomes 0.
		if(connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().size()>=regIndex)
		{
			low = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().get(regIndex-1);
		}	
		byte lowc = (byte) convertValToReg(uns8low);

		// Clears the high byte and inserts the converted one. For example, a cached 0x1234 with
		// lowc 5 gives 0x0534, and lowc -1 shifts to -256, which masks to 0xFF00 and gives 0xFF34.
		int reg = ((low & ~0xFF00) | ((lowc << 8) & 0xFF00));

		connHand.getModbusProt().getModbusFunction().fireMessage(connHand.getModbusProt().getModbusFunction().WriteSingleRegister(devAddress, regIndex, reg));

	}
	public void updateDataPDCFromUI(Object data)
	{
		super.updateDataPDCFromUI(data);
		// The byte cast truncates the UI value, so 300 would be stored as 44.
		byte uns8low = (byte) ((Integer)data).intValue();

		dataByte = uns8low;
	}
	public void setPanelActive(Boolean enabled){

		if(enabled){

			t2.restart();	

		}else{

			t2.stop();

		}

	}

	public Object getDataValue()
	{
		return dataByte;

	}

	public int[] getByteRegVar()
	{
		int uns8low = (byte) dataByte;

		byte lowc = (byte) convertValToReg(uns8low);

		int reg[] =new int[1];

		// The array starts at 0, so the returned word's low byte is always 0, unlike sendValue,
		// which keeps the cached low byte.
		reg[0] |= (((lowc << 8) & 0xFF00));

		return reg;
	}

	@Override
	public void changeInternalAddress()
	{
		super.changeInternalAddress();
		readFunction = connHand.getModbusFunctions().ReadHoldingRegisters(devAddress, regIndex, 1);
	}


}
