/*
 * Converts an unsigned 8-bit CANopen dictionary entry to and from its process variable.
 * updateCanopen stores the first cached byte as 0 to 255 without scaling. getCanByteReg puts the
 * scaled byte in the high half of one 16-bit word, and sendCanopen writes the scaled value with an
 * expedited SDO.
 */
package it.elrilia.digitalimage.processVariables.CANOpenconverters;

import it.BinaryMath.math.umath;
import it.elrilia.can.canopen.CANOPENProtocol;
import it.elrilia.can.canopen.dictionary.CanDictionaryIndexes;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

public class CANOpenConverterUNS8 extends CANOpenConverter
{

	public CANOpenConverterUNS8(ProcessVariable prcVar,CANOPENProtocol protocol)
	{
		
		super(prcVar,protocol);
	}

	@Override 
	public void updateCanopen() {

		
		// Skips the update when the node has no dictionary.
		if(getCandictionary()!=null){
		
		CanDictionaryIndexes index=getCandictionary().canOpenDictonaryEntries.get(Long.valueOf(this.index));
		
		if(index!=null){
		
					byte[] bytes=index.subindexes.get(subindex);
					
					// Only the first byte is read, as an unsigned value, so 0xFF shows as "255".
					// No convertRegToVal scaling is applied here.
					int us=umath.unsigned(bytes[0]);
					
					getPrcVar().updateVar(Integer.toString(us));
		}
		
		
		
		
		
		}
	}

	@Override
	public int[] getCanByteReg() {

			
			int uns8low=Integer.parseInt(getPrcVar().getVar());
			int lowc = (int) getPrcVar().convertValToReg(uns8low);
			
			
			 int[] reg=new int[1];
			 
			 // The mask keeps only the low byte of lowc, shifted into bits 8 to 15. For example,
			 // 0x12 gives 0x1200, and 0x1FF gives 0xFF00.
			 reg[0]|=((lowc<<8)&0xff00);
			 
			 
			 return reg;
			
			
	
	}

	@Override
	public void sendCanopen()
	{

			int uns8low=Integer.parseInt(getPrcVar().getVar());

			// The full int is sent without being narrowed to 8 bits here.
			int u8 = (int) getPrcVar().convertValToReg(uns8low);
			
			protocol.proceedExpeidtedSDOWrite(index, subindex, canOpenType,u8, getNodeAddress());
		
		
		
	}
	


}
