/*
 * Shows a signed 16-bit value held in one holding register of a Modbus device. updateValue decodes
 * it from the cached register vector through convertRegToVal. sendValue converts a UI Short with
 * convertValToReg and writes one register, and getByteRegVar returns that word without sending it.
 * A 200 ms Swing timer, switched by setPanelActive, repeats updateValue while it runs.
 */
package it.nornelix.NornelixInterface.DataUI.converters.HR;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class ParamS16DataHR extends ParamDataConverter
{

	private static final long serialVersionUID = -2965946852240217166L;

	protected ModbusRtuConnectionHandler connHand;
	protected int reg;
	Timer t2;

	int regoldhi = 0;
	int regoldlow = 0;

	short dataShort;

	public ParamS16DataHR(ModbusRtuConnectionHandler cHand, int regIndex, int devAddr)
	{
		super(cHand, regIndex, devAddr);
		this.reg = regIndex;
		this.connHand = cHand;

		// connHand must be assigned before this call, because the override reads it to build the
		// one-register request.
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
			// Only vector position regIndex-1 is read, so regIndex must be at least 1.
			if(connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().size()>regIndex)

			{
				int low = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().get(regIndex-1);
				// The (short) cast sign-extends the raw word before conversion, so 0xFFFE is read
				// as -2 rather than 65534.
				short lowc = (short) convertRegToVal((short) low);
				dataShort = lowc;
				regoldlow = low;
			}
		}	

		super.updateValue();

	}	

	public void sendValue(Object data)
	{
		super.sendValue(data);
		// data must be a Short, and any other type throws ClassCastException.
		int intN = ((Short)data).shortValue();
		short intNc = (short) convertValToReg(intN);
		connHand.getModbusProt().getModbusFunction().fireMessage(connHand.getModbusProt().getModbusFunction().WriteSingleRegister(devAddress, regIndex, intNc));
	}
	public void updateDataPDCFromUI(Object data)
	{
		super.updateDataPDCFromUI(data);
		int intN = ((Short)data).shortValue();
		short intNc = (short) convertValToReg(intN);
		// dataShort keeps the unconverted UI value, in the same units updateValue stores.
		dataShort = (short) intN;
	}
	/**
	 * restart begins polling again after a full 200 ms delay, and stop halts it until the next
	 * activation.
	 */
	public void setPanelActive(Boolean enabled){

		if(enabled){

			t2.restart();	

		}else{

			t2.stop();

		}

	}

	public Object getDataValue()
	{
		return dataShort;

	}

	public int[] getByteRegVar()
	{
		int []intN = new int[1];
		int intNc = (int)dataShort;
		// The converted value is cast to short, so a negative result is sign-extended in the int
		// slot. For example, -2 becomes 0xFFFFFFFE, not 0xFFFE.
		intN[0] = (short) convertValToReg(intNc) ;
		return intN;
	}

	@Override
	public void changeInternalAddress()
	{
		super.changeInternalAddress();
		readFunction = connHand.getModbusFunctions().ReadHoldingRegisters(devAddress, regIndex, 1);
	}

}
