/*
 * Shows a signed 32-bit integer that spans two consecutive holding registers of one Modbus device.
 * updateValue joins the high word at regIndex with the low word at regIndex-1 and passes the
 * result through convertRegToVal. sendValue converts with convertValToReg, splits the value low
 * word first and writes both registers, and getByteRegVar returns that split unsent. A 200 ms
 * Swing timer, toggled by setPanelActive, keeps refreshing the value.
 */
package it.nornelix.NornelixInterface.DataUI.converters.HR;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class ParamS32DataHR extends ParamDataConverter
{

	private static final long serialVersionUID = -8324257857982418176L;

	protected ModbusRtuConnectionHandler connHand;
	protected int reg;
	Timer t2;

	int regoldhi = 0;
	int regoldlow = 0;

	int dataInt;

	public ParamS32DataHR(ModbusRtuConnectionHandler cHand, int regIndex, int devAddr)
	{
		super(cHand, regIndex, devAddr);
		this.reg = regIndex;
		this.connHand = cHand;

		// connHand must be set before this call, since the override builds the two-register read
		// request from it.
		changeInternalAddress();
		this.min = Integer.MIN_VALUE;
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
			// The strict > requires position regIndex to exist, and the low word read also
			// requires regIndex to be at least 1.
			if(connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().size()>regIndex)
			{
				// high word at regIndex, low word at regIndex-1
				int hi = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().get(regIndex);
				int low = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().get(regIndex-1);
				
				// The shifted high word is masked to the top 16 bits and OR'd with the low word.
				// For example, hi 0xFFFF and low 0xFFFE give 0xFFFFFFFE, which the int cast reads
				// as -2, and hi 0x0001 with low 0 gives 65536.
				long rawInt = low  | ((((long)hi ) << 16)& 0xFFFF0000L);
				int intc = (int) convertRegToVal((int)rawInt);
				dataInt = intc;
				
				regoldhi = hi;
				regoldlow = low;
			}
		}
		super.updateValue();
	}

	public void sendValue(Object data)
	{
		super.sendValue(data);
		System.out.println("called send Us32");
		int intN=((Integer)data).intValue();

		int intc = (int) convertValToReg(intN);
		int reg[] =new int[2];
		// The split mirrors the read. For example, 65536 gives reg[0] 0x0000 and reg[1] 0x0001.
		reg[0]=intc & 0x0000FFFF;
		// >> is arithmetic, so -2 gives reg[0] 0xFFFE and reg[1] -1, whose low 16 bits are 0xFFFF.
		reg[1]=(intc & 0xFFFF0000) >> 16;
		System.out.println("sendvalue: "+reg[0] + " "+reg[1]);
		connHand.getModbusProt().getModbusFunction().fireMessage(connHand.getModbusProt().getModbusFunction().WriteMultipleRegister(devAddress, regIndex, reg));

	}
	/**
	 * Stores the UI Integer unconverted in dataInt without writing it to the device.
	 */
	public void updateDataPDCFromUI(Object data)
	{
		super.updateDataPDCFromUI(data);
		int intN=((Integer)data).intValue();
		int intc = (int) convertValToReg(intN);
		dataInt = intN;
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
		return dataInt;

	}

	/**
	 * Produces the same two words that sendValue writes, without sending them.
	 */
	public int[] getByteRegVar()
	{
		int intN = Integer.valueOf(dataInt);
		int intc = (int) convertValToReg(intN);
		int reg[] =new int[2];
		reg[0]=intc & 0x0000FFFF;
		reg[1]=(intc & 0xFFFF0000) >> 16;
		return reg;
	}

	@Override
	public void changeInternalAddress()
	{
		super.changeInternalAddress();
		readFunction = connHand.getModbusFunctions().ReadHoldingRegisters(devAddress, regIndex, 2);
	}


}
