/*
 * Maps a process variable onto one whole Modbus holding register as an unsigned 16-bit value.
 * sendMb and getByteRegVarMb parse the variable's string, pass it through convertValToReg and use
 * the result as the full register. updateMb reads the cached register at position getIndex()-1 and
 * stores the converted value back into the variable as a decimal string. updateMbRequest asks the
 * device for that one register.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.HR;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

/**
 * 
 * On ModBus:  unsigned 16bit integer on a whole Holding Register
 * On DigiMica: 16bit unsigned on MSB of DT
 * 
 *
 */
public class MbConverterUNS16HR extends MbConverter
{
	public String MbType = "HOLDING_REG";

	public MbConverterUNS16HR(ProcessVariable prcVar, ModbusRtuConnectionHandler modbusConn, int index)
	{
		super(prcVar, modbusConn, index);
	}
	
	@Override
	public void sendMb()
	{
		// This method does not read the cache first, because the whole register is replaced. A
		// non-numeric variable makes Integer.parseInt throw NumberFormatException.
		int intN 	= Integer.parseInt(getPrcVar().getVar());
		int intNc	= (int) getPrcVar().convertValToReg(intN);

		getModbusConn().sendModsbusMessage(getModbusConn().getModbusProt().getModbusFunction().WriteSingleRegister(getModbusConn().getDevAddress(), getIndex(), intNc));
	}
	
	@Override
	public void updateMb()
	{
		if(getModbusConn() != null)
		{
			if(getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()) != null)
			{
				if(getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size() > 0)
				{
					if(getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size() >= getIndex())
					{
						int low = getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().get(getIndex()-1);

						// The cached value is not masked, so it goes to convertRegToVal unchanged.
						int lowc = (int) getPrcVar().convertRegToVal(low);
						getPrcVar().updateVar(Integer.toString(lowc));
						getPrcVar().update();
					}
				}
			}
		}
	}

	
	@Override
	public int[] getByteRegVarMb()
	{
		int[] intN = new int[1];
		int intNc = Integer.parseInt(getPrcVar().getVar());
		intN[0] = (int) getPrcVar().convertValToReg(intNc);
		return intN;
	}
	
	@Override
	public void updateMbRequest() 
	{
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusFunctions().ReadHoldingRegisters(getModbusConn().getDevAddress(), getIndex(), 1));
	}

}
