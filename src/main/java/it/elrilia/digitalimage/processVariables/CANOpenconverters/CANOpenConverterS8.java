/*
 * Converts a signed 8-bit CANopen dictionary entry to and from its process variable. updateCanopen
 * copies the first cached byte as signed text without scaling. getCanByteReg scales the variable
 * and places the byte in the high half of one 16-bit word. sendCanopen writes the scaled byte with
 * an expedited SDO.
 */
package it.elrilia.digitalimage.processVariables.CANOpenconverters;

import it.elrilia.can.canopen.CANOPENProtocol;
import it.elrilia.can.canopen.dictionary.CanDictionaryIndexes;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

public class CANOpenConverterS8 extends CANOpenConverter
{

	public CANOpenConverterS8(ProcessVariable prcVar,CANOPENProtocol protocol)
	{
		
		super(prcVar,protocol);
	}

	@Override 
	public void updateCanopen() {

		
		if (getCandictionary()==null)
			return;
CanDictionaryIndexes index=getCandictionary().canOpenDictonaryEntries.get(Long.valueOf(this.index));
		

		if(index!=null){
	
					byte[] bytes=index.subindexes.get(subindex);
					
					// Byte.toString keeps the sign, so a cached 0xFF shows as "-1". No
					// convertRegToVal scaling is applied on this path.
					getPrcVar().updateVar(Byte.toString( bytes[0]));
		
		
		
		
		
		}
	}

	@Override
	public int[] getCanByteReg() {

			
			int uns8low=Integer.parseInt(getPrcVar().getVar());
			// The cast keeps only the low 8 bits of the scaled value, so 200 becomes -56.
			byte lowc = (byte) (int) getPrcVar().convertValToReg(uns8low);
			
			
			 int[] reg=new int[1];
			 
			 // A negative byte sign-extends when shifted, and the 0xff00 mask drops those extra
			 // bits. For example, lowc = -1 gives 0xff00.
			 reg[0]|=((lowc<<8)&0xff00);
			 
			 
			 return reg;
			
			
	
	}

	@Override
	public void sendCanopen()
	{

			int uns8low=Integer.parseInt(getPrcVar().getVar());

			byte u8 = (byte) (int) this.getPrcVar().convertValToReg(uns8low);			
			
			// The value is boxed as a Byte before being handed to the SDO write.
			protocol.proceedExpeidtedSDOWrite(index, subindex, canOpenType,(Byte)u8, getNodeAddress());
		
		
		
	}
	

}
