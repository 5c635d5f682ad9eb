/*
 * Maps a process variable onto the high byte of one Modbus holding register as an unsigned 8-bit
 * value. sendMb reads the cached register for the device, keeps its low byte and puts the
 * converted value in the high byte before writing the word back. updateMb shifts the high byte
 * down and stores the converted result in the variable. getByteRegVarMb returns the packed word
 * with the low byte at zero. updateMbRequest requests the single register.
 */
package it.elrilia.digitalimage.processVariables.ModBusConverters.HR;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator.MbDataConverterManager;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

/**
 * 
 * On ModBus:  unsigned 8bit value on 8 MSB of a 16 bit Holding Register
 * On DigiMica: 8bit unsigned on 8 MSB DT signal
 * 
 *
 */
public class MbConverterUNS8HHR extends MbConverter
{
	public String MbType = "HOLDING_REG";

	public MbConverterUNS8HHR(ProcessVariable prcVar, ModbusRtuConnectionHandler modbusConn, int index)
	{
		super(prcVar, modbusConn, index);
	}
	
	@Override
	public void sendMb()
	{
		// The variable is parsed before any connection check, so a non-numeric value throws
		// NumberFormatException even when nothing would be sent.
		int uns8low 	= Integer.parseInt(getPrcVar().getVar());
		int low 		= 0;

		if(getModbusConn() != null)
		{
			if(getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()) != null)
			{
				if(getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size() > 0)
				{
					if(getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size() >= getIndex())
					{											
						low 		= getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().get(getIndex()-1);
						
						// Locate the value on the high byte of the source word
						int lowc = (int) getPrcVar().convertValToReg(uns8low);
						int reg;
						reg = low & ~0xFF00; 	//clears  8 msb bits
						// Shifting and then masking keeps only 8 bits of the value, and & binds
						// tighter than |. With a cached 0x34CD and a converted 0x12, the result is
						// 0x1200 | 0x00CD = 0x12CD. A converted 0x1FF would give 0xFF00, dropping
						// the ninth bit.
						reg = (lowc << 8) & 0xFF00 | reg;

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
						int low = getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().get(getIndex()-1);

						// This reverses the packing: 0x12CD & 0xFF00 = 0x1200, and shifting right
						// by 8 gives 0x12.
						int uns8Var = ( low & 0xFF00 ) >> 8;	

						int u8 = (int)getPrcVar().convertRegToVal(uns8Var);
						getPrcVar().updateVar(Integer.toString(u8));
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

		int lowc = (int)getPrcVar().convertValToReg(uns8low);

		int[] reg = new int[1];
		// Only the high byte is set here. The low byte of the returned word is zero, not the
		// cached low byte that sendMb keeps.
		reg[0] = (lowc << 8) & 0xFF00;

		return reg;
	}
	
	@Override
	public void updateMbRequest() 
	{
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusFunctions().ReadHoldingRegisters(getModbusConn().getDevAddress(),  getIndex(), 1));		
	}
}
