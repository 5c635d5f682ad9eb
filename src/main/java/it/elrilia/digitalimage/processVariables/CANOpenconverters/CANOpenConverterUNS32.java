/*
 * Converts an unsigned 32-bit CANopen dictionary entry to and from its process variable, working
 * in long so that values above 2147483647 stay positive. updateCanopen joins four cached bytes,
 * least significant first, scales them and stores decimal text. getCanByteReg splits the scaled
 * value into low and high 16-bit words, and sendCanopen writes it boxed as a Long with an
 * expedited SDO.
 */
package it.elrilia.digitalimage.processVariables.CANOpenconverters;

import it.BinaryMath.math.umath;
import it.elrilia.can.canopen.CANOPENProtocol;
import it.elrilia.can.canopen.dictionary.CanDictionaryIndexes;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

public class CANOpenConverterUNS32 extends CANOpenConverter
{

	public CANOpenConverterUNS32(ProcessVariable prcVar,CANOPENProtocol protocol) {
		
		super(prcVar,protocol);
	}

	@Override
	public void updateCanopen() {

		
		if (getCandictionary()==null)
			return;
		CanDictionaryIndexes index=getCandictionary().canOpenDictonaryEntries.get(Long.valueOf(this.index));
		
		if(index!=null){
	
		byte[] bytes=index.subindexes.get(subindex);
		
		
		// The (long) cast on the top byte makes that shift run in long arithmetic. Bytes
		// {0,0,0,0x80} therefore give 2147483648 instead of a negative int.
		long l=umath.unsigned(bytes[0])+(umath.unsigned(bytes[1])<<8)+(umath.unsigned(bytes[2])<<16)+((long)umath.unsigned(bytes[3])<<24);
		long lonc = (long) getPrcVar().convertRegToVal(l);
		getPrcVar().updateVar(Long.toString(lonc));
		
		
		
		}
	}

	@Override
	public int[] getCanByteReg() {

			Long longN=Long.valueOf(Long.parseLong(getPrcVar().getVar()));
			
			long longc = (long) getPrcVar().convertValToReg(longN);
			
			// The int literal 0xffff0000 widens to a long mask that keeps every bit above bit 15.
			// For 32-bit values the result is {low, high}: for example, 0x89ABCDEF gives {0xCDEF,
			// 0x89AB}.
			int[] regs={(int)(longc&0xffff),(int)((longc&0xffff0000)>>16)};
			
			return regs;
			
			
	
	}

	@Override
	public void sendCanopen()
	{

		Long longN=Long.valueOf(Long.parseLong(getPrcVar().getVar()));
						
		long longc = (long) getPrcVar().convertValToReg(longN);
		
		// Boxing to Long passes the full unsigned 32-bit range to the SDO write.
		protocol.proceedExpeidtedSDOWrite(index, subindex, canOpenType,(Long)longc, getNodeAddress());
		
		
		
		
	}
	



}
