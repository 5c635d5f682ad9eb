/*
 * Converts a CANopen dictionary entry holding an IEEE 754 float into a float process variable,
 * scaling through the variable's register conversion in both directions. Updates store the value
 * without calling update, so no GUI or listener is refreshed from here.
 */
package it.elrilia.digitalimage.processVariables.CANOpenconverters;

import it.BinaryMath.math.umath;
import it.elrilia.can.canopen.CANOPENProtocol;
import it.elrilia.can.canopen.dictionary.CanDictionaryIndexes;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

public class CANOpenConverterFloat extends CANOpenConverter {
	
	public CANOpenConverterFloat(ProcessVariable prcVar,CANOPENProtocol protocol) {
		super(prcVar,protocol);
	}


	@Override
	public void updateCanopen() {
		// Returns without updating when the node has no dictionary.
		if (getCandictionary() == null) {
			return;
		}
		CanDictionaryIndexes index = getCandictionary().canOpenDictonaryEntries.get((long)(this.index));
		if (index!=null){
			byte[] bytes = index.subindexes.get(subindex);
			// The four little-endian bytes are reassembled into raw bits; 0x00, 0x00, 0x80, 0x3F
			// give 1.0f.
			float fl = Float.intBitsToFloat(umath.unsigned(bytes[0])+ (umath.unsigned(bytes[1])<<8) + (umath.unsigned(bytes[2])<<16) + (umath.unsigned(bytes[3])<<24));			
			double d = this.getPrcVar().convertRegToVal(fl);
			this.getPrcVar().updateVar(Double.toString(d));			
		}
		
	}


	@Override
	public int[] getCanByteReg() {
		float f =  Float.parseFloat(this.getPrcVar().getVar());
		float regVal = (float)this.getPrcVar().convertValToReg(f);
		int fbit = Float.floatToIntBits(regVal);
		
		int [] regs = new int[2]; 
		
		// Splits the scaled float's bits into two 16-bit words, low word first: 1.0f gives 0x0000
		// and then 0x3F80.
		regs [0] = fbit& 0xffff;
		regs [1] = (fbit& 0xffff0000)>>16;
		
		return regs;
	}

	public void sendCanopen()
	  {
	    float f = Float.parseFloat(getPrcVar().getVar());
	    
	    float regVal = (float) getPrcVar().convertValToReg(f);
	    this.protocol.proceedExpeidtedSDOWrite(this.index, this.subindex, this.canOpenType, regVal, this.getNodeAddress());
	  }
	
	
}
