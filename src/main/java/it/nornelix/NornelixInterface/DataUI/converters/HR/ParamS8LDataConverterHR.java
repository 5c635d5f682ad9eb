/*
 * Shows a signed 8-bit value kept in the low byte of one holding register. updateValue extracts
 * that byte from the cached register vector. sendValue replaces only the low byte of the cached
 * word and writes the whole word back. getByteRegVar returns a word holding just the converted low
 * byte. Conversions go through convertRegToVal and convertValToReg, and a 200 ms Swing timer,
 * toggled by setPanelActive, drives repeated updates.
 */
package it.nornelix.NornelixInterface.DataUI.converters.HR;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class ParamS8LDataConverterHR extends ParamDataConverter
{

	private static final long serialVersionUID = -4193264250652462825L;

	protected ModbusRtuConnectionHandler connHand;
	protected int reg;
	Timer t2;

	int regoldhi = 0;
	int regoldlow = 0;

	int dataByte;

	public ParamS8LDataConverterHR(ModbusRtuConnectionHandler cHand, int regIndex, int devAddr)
	{
		super(cHand, regIndex, devAddr);
		this.reg = regIndex;
		this.connHand = cHand;

		// connHand must be set first, because the override builds the one-register read request
		// from it.
		changeInternalAddress();
		this.min = -Float.MAX_VALUE;
		this.max = Float.MAX_VALUE;
		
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
			// >= lets a vector of exactly regIndex entries pass, and regIndex must be at least 1
			// for the read at regIndex-1.
			if(connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().size()>=regIndex)
			{
				int low = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().get(regIndex-1);

				// value lives in the low byte of the register
				byte uns8Var = (byte) (low & 0xFF);

				// For the word 0x12FE, the low byte 0xFE becomes -2 through the byte cast, and
				// regoldlow keeps it unsigned as 254.
				byte u8 = (byte) convertRegToVal(uns8Var);
				dataByte = u8;

				regoldlow = low & 0xFF;
			}
		}
		super.updateValue();
	}

	public void sendValue(Object data)
	{
		super.sendValue(data);

		int uns8low = ((Integer)data).intValue();

		// The cached word is read with no size or null check, so device data must already hold
		// position regIndex-1.
		int low = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().get(regIndex-1);
		
		byte u8 = (byte) convertValToReg(uns8low);

		// Keeps the high byte and replaces the low one. For example, a cached 0x1234 with u8 -2
		// gives 0x1200 | 0xFE = 0x12FE.
		int reg = ((low & ~0x00FF) | (u8 & 0x00FF));

		connHand.getModbusProt().getModbusFunction().fireMessage(connHand.getModbusProt().getModbusFunction().WriteSingleRegister(devAddress, regIndex, reg));

	}
	public void updateDataPDCFromUI(Object data)
	{
		super.updateDataPDCFromUI(data);
		
		// Unboxing throws if data is null or not an Integer.
		int uns8low = (Integer)data;
		System.out.println("device adderess "+devAddress);
		
		byte u8 = (byte) convertValToReg(uns8low);

		// regoldlow takes the converted byte unsigned, the register form, while dataByte keeps the
		// UI form.
		regoldlow = u8 & 0x00FF ;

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


		byte u8 = (byte) convertValToReg(uns8low);

		int reg[] =new int[1];

		// Only the low byte is set, so the high byte of the returned word is 0.
		reg[0] |= (u8 & 0x00FF);

		return reg;
	}


	@Override
	public void changeInternalAddress()
	{
		super.changeInternalAddress();
		readFunction = connHand.getModbusFunctions().ReadHoldingRegisters(devAddress, regIndex, 1);
	}


}
