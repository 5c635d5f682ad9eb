package it.elrilia.digitalimage.processVariables.ModBusConverters.HR;

import it.elrilia.digitalimage.processVariables.ModBusConverters.MbConverter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

/**
 * 
 * On ModBus:  32bit integer 
 * On DigiMica: 32bit signed 
 * 
 */
public class MbConverterUNS32HR extends MbConverter
{
	public String MbType = "HOLDING_REG";

	public MbConverterUNS32HR(ProcessVariable prcVar, ModbusRtuConnectionHandler modbusConn, int index)
	{
		super(prcVar, modbusConn, index);
	}
	
	@Override
	public void sendMb()
	{
		long longN 	= Long.parseLong(getPrcVar().getVar());		
		long longc	= (long) getPrcVar().convertValToReg(longN);
		
		int regs[] = new int[2];
		
		// mask operations
		regs[0] 	= (int) ( longc        &  0xFFFFL );
		// Masking before the shift keeps bits 16 to 31 only after the cast: 0x12345678 gives
		// regs[0] 0x5678 and regs[1] 0x1234.
		regs[1] 	= (int) ((( longc     & ~0xFFFFL ) >>  16));
		
		// The *WriteMultipleRegister* modbus function tries to write a complete Holding Registers group
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusProt().getModbusFunction().WriteMultipleRegister(getModbusConn().getDevAddress(), getIndex(), regs));
	}
	
	@Override
	public void updateMb()
	{
		// read two registers
		if(getModbusConn() != null)
		{
			if(getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()) != null)
			{
				if(getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size() > 0)
				{
					// Strict greater-than because two cached entries are read, at getIndex()-1 and
					// getIndex().
					if(getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().size() > getIndex())
					{
						int hi 	= getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().get(getIndex());		//MSW of dwWord
						int low = getModbusConn().getModbusProt().getModbusData().getDeviceData(getModbusConn().getDevAddress()).getHoldingRegisterVector().get(getIndex()-1);	//LSW of dwWord

						// combine the two words
						long rawLong = (long) low;	//Questa variabile è di passaggio e serve solo per il cast a long del registro "low"
						// Shift binds before the AND, so only hi's bits move above bit 15; low is
						// not masked, so it must already fit 16 bits. hi 0x1234 and low 0x5678
						// give 0x12345678.
						rawLong = rawLong | ((long) hi << 16) & ~0xFFFFL;
						
						long lonc = (long) getPrcVar().convertRegToVal(rawLong);

						getPrcVar().updateVar(Long.toString(lonc));
						getPrcVar().update();
					}
				}
			}
		}
	}

	@Override
	public int[] getByteRegVarMb()
	{
		long longN 	= Long.parseLong(getPrcVar().getVar());		
		long longc	= (long) getPrcVar().convertValToReg(longN);
		
		int regs[] = new int[2];
		
		// mask operations
		regs[0] 	= (int) ( longc        &  0xFFFFL );
		regs[1] 	= (int) ((( longc     & ~0xFFFFL ) >>  16));
		return regs;
	}
	
	@Override
	public void updateMbRequest() 
	{	
		// The MbConverterUNS32HR type variable is contiguous in registers.
		// You must read the number of registers needed to reconstruct the value (2 registers to get a value of 32 bits)
		getModbusConn().sendModsbusMessage(getModbusConn().getModbusFunctions().ReadHoldingRegisters(getModbusConn().getDevAddress(), getIndex(), 2));		
	}

}
