/*
 * Converts a signed 16-bit CANopen dictionary entry to and from a short process variable, applying
 * the variable's register scaling and clamping.
 */
package it.elrilia.digitalimage.processVariables.CANOpenconverters;

import it.BinaryMath.math.umath;
import it.elrilia.can.canopen.CANOPENProtocol;
import it.elrilia.can.canopen.dictionary.CanDictionaryIndexes;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

public class CANOpenConverterS16 extends CANOpenConverter{
	public CANOpenConverterS16(ProcessVariable prcVar,CANOPENProtocol protocol) {
		super(prcVar,protocol);
	}


	@Override
	public void updateCanopen() {
		if (getCandictionary()==null)
			return;
		CanDictionaryIndexes index = getCandictionary().canOpenDictonaryEntries.get((long)(this.index));
		if (index!=null){
			byte[] bytes = index.subindexes.get(subindex);
			int us = umath.unsigned(bytes[0])+ (umath.unsigned(bytes[1])<<8);
			// Casting to short restores the sign: bytes 0xFF, 0xFF give 65535, which becomes -1.
			short lowc = (short)(us); 
			double d = this.getPrcVar().convertRegToVal(lowc);
			// The scaled double is truncated toward zero and narrowed to short before it is
			// stored, so 2.7 is stored as 2.
			this.getPrcVar().updateVar(Integer.toString((short)(int)d));			
		}
		
	}


	@Override
	public int[] getCanByteReg() {
		int[] intN = new int[1];
		int intNc =  Integer.parseInt(this.getPrcVar().getVar());
		intN[0]= (short) this.getPrcVar().convertValToReg(intNc);
		return intN;
	}


	@Override
	public void sendCanopen() {
		int intN =  Integer.parseInt(this.getPrcVar().getVar());
		// Narrowing keeps only the low 16 bits of the scaled value.
		short intNc = (short) this.getPrcVar().convertValToReg(intN);
		protocol.proceedExpeidtedSDOWrite(this.index,this.subindex,this.canOpenType,intNc,getNodeAddress());
		return;
	}
}
