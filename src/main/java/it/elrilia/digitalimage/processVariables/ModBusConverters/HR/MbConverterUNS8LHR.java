/*
 * Maps a process variable onto the low byte of one Modbus holding register as an unsigned 8-bit
 * value. sendMb merges the converted value into the low 8 bits of the cached register at position
 * getIndex()-1, keeping the high byte. It then writes the word to address getIndex() and logs the
 * variable. updateMb masks the low byte out of the cache, converts it and stores it in the
 * variable as a decimal string. updateMbRequest requests that one register.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.HR;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator.MbDataConverterManager;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

/**
 * 
 * On ModBus:  unsigned 8bit value on 8 LSB of a 16 bit Holding Register
 * On DigiMica: 8bit unsigned on 8 dt signal
 * 
 *
 */
public class MbConverterUNS8LHR extends MbConverter
{
	public String MbType = "HOLDING_REG";
	
	public MbConverterUNS8LHR(ProcessVariable prcVar, ModbusRtuConnectionHandler modbusConn, int index)
	{
		super(prcVar, modbusConn, index);
	}
	
	@Override
	public void sendMb()
	{
		int uns8low 	= Integer.parseInt(getPrcVar().getVar());
		int low 		= 0;

		if(getModbusConn() != null)
		{
			if(getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()) != null)
			{
				if(getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size() > 0)
				{
					// A vector of size getIndex() is enough, because the element read is at
					// getIndex()-1. If any check fails, both the write and the log line are
					// skipped.
					if(getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size() >= getIndex())
					{					
						low 		= getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().get(getIndex()-1);

						int u8 = (int) getPrcVar().convertValToReg(uns8low);
						
						int reg;
						reg = low & ~0x00FF; 	//clears the 8 less significant bits
						// Because & binds tighter than |, this is (u8 & 0xFF) | reg. With a cached
						// 0x12AB and u8 = 0x3C, reg = 0x1200 | 0x3C = 0x123C. A u8 of 0x13C would
						// lose its ninth bit.
						reg = u8&0xFF | reg;

						getModbusConn().sendModsbusMessage(getModbusConn().getModbusProt().getModbusFunction().WriteSingleRegister(getModbusConn().getDevAddress(), getIndex(), reg));
						
						MbDataConverterManager.println("PRC: " + getPrcVar().getVariableName()+ " " + getPrcVar().getVariableValue()	+" byte "+u8);
					}
				}
			}
		}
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

						// No byte cast follows, so 0xFE reaches convertRegToVal as 254, not -2 as
						// in the signed converter.
						int uns8Var = low & 0x00FF;	//clears the 8 most significant bits			

						int u8 = (int)getPrcVar().convertRegToVal(uns8Var);
						getPrcVar().updateVar(Integer.toString(u8));
						getPrcVar().update();
					}
				}
			}
		}
	}

	@Override
	public int[] getByteRegVarMb() 
	{
		int uns8low = Integer.parseInt(getPrcVar().getVar());

		int u8 = (int)getPrcVar().convertValToReg(uns8low);
		
		int[] reg = new int[1];
		reg[0] = u8&0xFF;
		
		return reg;
	}

	
	@Override
	public void updateMbRequest() 
	{
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusFunctions().ReadHoldingRegisters(getModbusConn().getDevAddress(), getIndex(), 1));
	}
}
