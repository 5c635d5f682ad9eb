/*
 * Maps a process variable onto the low byte of one Modbus holding register, treated as a signed
 * 8-bit value. sendMb reads the cached register for the device address, replaces only its low 8
 * bits with the converted value and writes the whole word back, so the high byte keeps its cached
 * value. updateMb goes the other way: it takes the low byte from the cache, sign-extends it
 * through a byte cast and stores the converted result in the variable. updateMbRequest asks the
 * device for that single register. getByteRegVarMb returns the packed low byte without using the
 * connection.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.HR;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator.MbDataConverterManager;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

/**
 * 
 * On ModBus:  signed 8bit value on 8 LSB of a 16 bit Holding Register
 * On DigiMica:  8 bit signed  on 8 dt signal
 *
 */
public class MbConverterS8LHR extends MbConverter
{
	public String MbType = "HOLDING_REG";
	
	public MbConverterS8LHR(ProcessVariable prcVar, ModbusRtuConnectionHandler modbusConn, int index)
	{
		super(prcVar, modbusConn, index);
	}
	
	@Override
	public void sendMb()
	{
		// Each nested check guards the next. A missing connection, no cached data for the device,
		// an empty vector or a vector shorter than getIndex() all make the method return without
		// sending.
		if(getModbusConn() != null)
		{
			if(getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()) != null)
			{
				if(getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size() > 0)
				{
					if(getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size() >= getIndex())
					{
						
						int uns8low 		= Integer.parseInt(getPrcVar().getVar());						
						int low 			= getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().get(getIndex()-1);
						
						// The byte cast keeps only the low 8 bits of the converted result, so a
						// result of 200 becomes -56, bit pattern 0xC8.
						byte u8 = (byte) getPrcVar().convertValToReg(uns8low);
						
						int reg;
						reg = low & ~0x00FF; 	//clears the 8 less significant bits
						// Masking with 0xFF removes the sign extension before the OR. With a
						// cached 0x12AB and u8 = -2 (0xFE), reg becomes 0x1200 | 0xFE = 0x12FE.
						reg = (u8&0xFF) | reg;

						getModbusConn().sendModsbusMessage(getModbusConn().getModbusProt().getModbusFunction().WriteSingleRegister(getModbusConn().getDevAddress(), getIndex(), reg));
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
						int low 		= getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().get(getIndex()-1);

						// The byte cast makes the masked low byte signed, so 0xFE reaches
						// convertRegToVal as -2.
						byte uns8Var 	= (byte)(( low & 0x00FF ));

						byte u8 		= (byte)getPrcVar().convertRegToVal(uns8Var);
						
						getPrcVar().updateVar(Byte.toString(u8));
						getPrcVar().update();

						MbDataConverterManager.println("PRC: " + getPrcVar().getVariableName()+ " " + getPrcVar().getVariableValue()	+" byte "+u8);
					}
				}
			}
		}
	}

	@Override
	public int[] getByteRegVarMb() 
	{
		int uns8low = Integer.parseInt(getPrcVar().getVar()); 

		byte u8	= (byte) getPrcVar().convertValToReg(uns8low);
		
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
