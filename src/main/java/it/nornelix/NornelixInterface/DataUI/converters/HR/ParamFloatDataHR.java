/*
 * Shows a 32-bit IEEE float that spans two consecutive holding registers of one Modbus device.
 * updateValue rebuilds the float from the cached register vector. sendValue splits a UI value into
 * two words and writes them. getByteRegVar builds the same two words without sending them. Reads
 * pass through the base class's convertRegToVal and writes through convertValToReg, and dataFloat
 * holds the value in UI units.
 */
package it.nornelix.NornelixInterface.DataUI.converters.HR;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class ParamFloatDataHR extends ParamDataConverter
{

	private static final long serialVersionUID = -3782917463767388804L;

	protected ModbusRtuConnectionHandler connHand;
	protected int reg;
	Timer t2;

	int regoldhi = 0;
	int regoldlow = 0;

	float dataFloat;

	public ParamFloatDataHR(ModbusRtuConnectionHandler cHand, int regIndex, int devAddr)
	{
		super(cHand, regIndex, devAddr);
		this.reg = regIndex;
		this.connHand = cHand;

		// connHand must already be set here, because the override uses it to build the
		// two-register read request.
		changeInternalAddress();
		this.min = -Float.MAX_VALUE;
		this.max = Float.MAX_VALUE;
		// This Swing timer calls updateValue every 200 ms once it is started, and Swing timers
		// fire on the event dispatch thread.
		t2 = new Timer(200, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("MADOOOOOOOOOOOOOOOOOOO");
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
		// The decode is skipped when there is no connection, no data for this device or an empty
		// register cache, but super.updateValue still runs below.
		if(connHand != null &&  connHand.getModbusProt().getModbusData().getDeviceData(devAddress)!=null 
				&& connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().size()>0)
		{

			// The strict > requires vector position regIndex to exist, and the low word at
			// regIndex-1 also requires regIndex to be at least 1.
			if(connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().size()>regIndex)
			{
				// high word at regIndex, low word at regIndex-1
				int hi = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().get(regIndex);
				int low = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getHoldingRegisterVector().get(regIndex-1);

				// The high word is shifted and masked to the top 16 bits, then OR'd with the low
				// word. For example, hi 0x3F80 and low 0x0000 give 0x3F800000, which
				// intBitsToFloat turns into 1.0f, and hi 0xC000 gives -2.0f.
				long rawF = low  | ((((long)hi ) << 16)& 0xFFFF0000L);
				float f = Float.intBitsToFloat((int) rawF);
				float fc = (float) convertRegToVal(f);
				dataFloat = fc;

				regoldhi = hi;
				regoldlow = low;
			}
		}

		super.updateValue();
	}

	public void sendValue(Object data)
	{
		super.sendValue(data);
		System.out.println("called send float");
		float f=((Float)data).floatValue();
		float f2=(float) convertValToReg(f);
		int fbit = Float.floatToIntBits(f2);
		int reg[] =new int[2];
		// The low word goes first, which mirrors the read layout. For example, 1.0f (bits
		// 0x3F800000) gives reg[0] 0x0000 and reg[1] 0x3F80.
		reg[0]=fbit & 0x0000FFFF;
		// >> is an arithmetic shift, so -2.0f (0xC0000000) yields reg[1] = -16384, whose low 16
		// bits are 0xC000.
		reg[1]=(fbit & 0xFFFF0000) >> 16;
		connHand.getModbusProt().getModbusFunction().fireMessage(connHand.getModbusProt().getModbusFunction().WriteMultipleRegister(devAddress, regIndex, reg));
	}
	/**
	 * Records a value typed in the UI without sending it, and dataFloat keeps it in UI units, the
	 * same units updateValue stores.
	 */
	public void updateDataPDCFromUI(Object data)
	{
		super.updateDataPDCFromUI(data);			
		float f=((Float)data).floatValue();
		float f2=(float) convertValToReg(f);
		dataFloat = f;
	}

	public Object getDataValue()
	{
		return dataFloat;

	}

	/**
	 * Produces the two-word layout that sendValue writes, taken from the stored value, without any
	 * bus traffic.
	 */
	public int[] getByteRegVar()
	{
		float f=Float.valueOf(dataFloat).floatValue();
		float f2=(float) convertValToReg(f);
		int fbit = Float.floatToIntBits(f2);
		int reg[] =new int[2];
		reg[0]=fbit & 0x0000FFFF;
		reg[1]=(fbit & 0xFFFF0000) >> 16;
		return reg;
	}

	@Override
	public void changeInternalAddress()
	{
		super.changeInternalAddress();
		// The read request covers the two registers a float occupies, starting at regIndex.
		readFunction = connHand.getModbusFunctions().ReadHoldingRegisters(devAddress, regIndex, 2);
	}


}
