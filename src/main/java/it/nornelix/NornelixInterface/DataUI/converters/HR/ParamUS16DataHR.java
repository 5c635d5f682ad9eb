/*
 * Shows an unsigned 16-bit value held in one holding register of a Modbus device. updateValue
 * reads the cached word at regIndex-1 and converts it with convertRegToVal. sendValue converts a
 * UI Integer with convertValToReg and writes one register, and getByteRegVar returns that word
 * unsent. A 200 ms Swing timer, switched by setPanelActive, repeats updateValue.
 */
package it.nornelix.NornelixInterface.DataUI.converters.HR;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class ParamUS16DataHR extends ParamDataConverter
{

	private static final long serialVersionUID = 705320655774630839L;

	protected ModbusRtuConnectionHandler connHand;
	protected int reg ;
	Timer t2;

	int regoldhi = 0;
	int regoldlow = 0;

	int dataInt;

	public ParamUS16DataHR(ModbusRtuConnectionHandler cHand, int regIndex, int devAddr)
	{	
		super(cHand, regIndex, devAddr);
		this.reg = regIndex;
		this.connHand = cHand;

		changeInternalAddress();
		// The lower limit of 0 keeps UI values non-negative, while the upper limit is the int
		// maximum rather than 65535.
		this.min = 0;
		this.max = Integer.MAX_VALUE;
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
			// >= lets a vector of exactly regIndex entries pass, and the read at regIndex-1
			// requires regIndex of at least 1.
			if(connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().size()>=regIndex)

			{
				int low = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().get(regIndex-1);
				// The word is passed as an int with no short cast, so 0xFFFE is read as 65534,
				// unlike in the signed 16-bit converter.
				int lowc = (int) convertRegToVal(low);
				dataInt = lowc;
				regoldlow = low;
			}
		}
		super.updateValue();
	}
	public void sendValue(Object data)
	{
		super.sendValue(data);
		// data must be an Integer, and the converted int goes out as a single register.
		int intN = ((Integer)data).intValue();
		int intc = (int) convertValToReg(intN);
		connHand.getModbusProt().getModbusFunction().fireMessage(connHand.getModbusProt().getModbusFunction().WriteSingleRegister(devAddress, regIndex, intc));
	}

	public void updateDataPDCFromUI(Object data)
	{
		super.updateDataPDCFromUI(data);			
		int intN = ((Integer)data).intValue();
		int intc = (int) convertValToReg(intN);
		// regoldlow takes the register form of the value, and dataInt takes the UI form of the
		// same value.
		regoldlow = intc;
		dataInt = intN;		
	}

	public void setPanelActive(Boolean enabled){

		if(enabled){

			t2.restart();	

		}else{

			t2.stop();

		}

	}

	@Override		
	public Object getDataValue()
	{
		return dataInt;

	}
	/**
	 * Returns the converted stored value as the single word that sendValue would write.
	 */
	public int[] getByteRegVar()
	{
		int intN = Integer.valueOf(dataInt);
		int intc = (int) convertValToReg(intN);
		int []reg = new int[1] ;
		reg[0] = intc;
		return reg;
	}

	@Override
	public void changeInternalAddress()
	{
		super.changeInternalAddress();
		// The read request covers exactly one register, starting at regIndex.
		readFunction = connHand.getModbusFunctions().ReadHoldingRegisters(devAddress, regIndex, 1);
	}
}
