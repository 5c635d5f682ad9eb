/*
 * Converts a signed 32-bit CANopen dictionary entry to and from its process variable.
 * updateCanopen reads four bytes, least significant first, from the cached dictionary subindex,
 * scales them with convertRegToVal and stores the result as decimal text. getCanByteReg and
 * sendCanopen go the other way: they parse the variable's text, scale it with convertValToReg, and
 * then either split it into two 16-bit words or write it with an expedited SDO.
 */
package it.elrilia.digitalimage.processVariables.CANOpenconverters;

import it.BinaryMath.math.umath;
import it.elrilia.can.canopen.CANOPENProtocol;
import it.elrilia.can.canopen.dictionary.CanDictionaryIndexes;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

public class CANOpenConverterS32 extends CANOpenConverter
{

	public CANOpenConverterS32(ProcessVariable prcVar,CANOPENProtocol protocol) {
		
		super(prcVar,protocol);
	}

	@Override 
	public void updateCanopen() {

		
		// Without a dictionary cache there is nothing to read, so the variable keeps its current
		// value.
		if (getCandictionary()==null)
			return;
		CanDictionaryIndexes index=getCandictionary().canOpenDictonaryEntries.get(Long.valueOf(this.index));
		
		// An index missing from the dictionary is skipped silently.
		if(index!=null){
		
		byte[] bytes=index.subindexes.get(subindex);
		
		
		// Little-endian assembly: bytes {0x78,0x56,0x34,0x12} give 0x12345678.
		long l=umath.unsigned(bytes[0])+(umath.unsigned(bytes[1])<<8)+(umath.unsigned(bytes[2])<<16)+(umath.unsigned(bytes[3])<<24);
		int lonc = (int) getPrcVar().convertRegToVal(l);
		getPrcVar().updateVar(Long.toString(lonc));
		
		
		
		}
	}

	@Override
	public int[] getCanByteReg() {

			// Long.parseLong throws NumberFormatException if the variable text is not an integer.
			Long longN=Long.valueOf(Long.parseLong(getPrcVar().getVar()));
			
			int longc = (int) getPrcVar().convertValToReg(longN);
			
			// The low word comes first, then the high word. For example, 0x12345678 becomes
			// {0x5678, 0x1234}.
			int[] regs={longc&0xffff,(longc&0xffff0000)>>16};
			
			return regs;
			
			
	
	}

	@Override
	public void sendCanopen()
	{

		Long longN=Long.valueOf(Long.parseLong(getPrcVar().getVar()));
						
		int longc = (int) getPrcVar().convertValToReg(longN);
		
		protocol.proceedExpeidtedSDOWrite(index, subindex, canOpenType,longc, getNodeAddress());
		
		
		
		
	}
	

}
