/*
 * Converts an unsigned 16-bit CANopen dictionary entry to and from its process variable.
 * updateCanopen joins the first two cached bytes, least significant first, scales them with
 * convertRegToVal and stores the result as text. getCanByteReg returns the scaled register as a
 * single word, and sendCanopen writes that same value with an expedited SDO.
 */
package it.elrilia.digitalimage.processVariables.CANOpenconverters;

import it.BinaryMath.math.umath;
import it.elrilia.can.canopen.CANOPENProtocol;
import it.elrilia.can.canopen.dictionary.CanDictionaryIndexes;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

public class CANOpenConverterUNS16 extends CANOpenConverter
{
	
	public CANOpenConverterUNS16(ProcessVariable prcVar,CANOPENProtocol protocol) {
		
		super(prcVar,protocol);
	}

	@Override
	public void updateCanopen() {

		if (getCandictionary()==null)
			return;
		CanDictionaryIndexes index=getCandictionary().canOpenDictonaryEntries.get(Long.valueOf(this.index));
		if(index!=null){
	
		byte[] bytes=index.subindexes.get(subindex);
		
		// Two-byte little-endian join: {0x34, 0x12} gives 0x1234, which is 4660.
		int us=umath.unsigned(bytes[0])+(umath.unsigned(bytes[1])<<8);
		
		int lowc = (int) getPrcVar().convertRegToVal(us);
		getPrcVar().updateVar(Integer.toString(lowc));
		
		
		
		}
	}

	@Override
	public int[] getCanByteReg() {
		int[] intN=new int[1];
		
		int intNc=Integer.parseInt(getPrcVar().getVar());
		// Unlike the 8-bit converters, the register is returned unshifted in the low bits of the
		// single element.
		intN[0]=(int) getPrcVar().convertValToReg(intNc);
		
		
		return intN;
	}

	@Override
	public void sendCanopen() {

		// Integer.parseInt throws NumberFormatException on non-numeric or out-of-int-range text.
		int intN=Integer.parseInt(getPrcVar().getVar());
		int intNc=(int) getPrcVar().convertValToReg(intN);

		protocol.proceedExpeidtedSDOWrite(index, subindex, canOpenType,intNc, getNodeAddress());
		
		
	}
	


}
