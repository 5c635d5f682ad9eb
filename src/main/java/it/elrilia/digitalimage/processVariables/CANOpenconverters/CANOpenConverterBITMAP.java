/*
 * Maps one bit of a 16-bit CANopen dictionary value to a boolean process variable. Reads decode
 * the first two cached bytes little-endian and test the configured bit. Writes start from the same
 * cached value, change only that bit and send the result back by SDO.
 */
package it.elrilia.digitalimage.processVariables.CANOpenconverters;

import it.BinaryMath.math.umath;
import it.elrilia.can.canopen.CANOPENProtocol;
import it.elrilia.can.canopen.dictionary.CanDictionaryIndexes;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

public class CANOpenConverterBITMAP extends CANOpenConverter {
	
	
	int bit = -1;
	public CANOpenConverterBITMAP(ProcessVariable prcVar,CANOPENProtocol protocol,int bit) {
		super(prcVar,protocol);
		
		this.bit = bit;
	}

	public void updateCanopen() {
		
		if (getCandictionary()==null)
			return;
		CanDictionaryIndexes index = super.getCandictionary().canOpenDictonaryEntries.get((long)(this.index));
		if (index!=null){
			
			byte[] bytes = index.subindexes.get(subindex);
			// Little-endian: bytes 0x05, 0x00 give 5, so bit 2 reads true and bit 1 reads false.
			int us = umath.unsigned(bytes[0])+ (umath.unsigned(bytes[1])<<8);			
				    
			if((us&((1)<<bit))>0){
				
					this.getPrcVar().updateVar(Boolean.toString(true));
					
				}else{
					
					this.getPrcVar().updateVar(Boolean.toString(false));
				}
			
			
			
			this.getPrcVar().update();			
		}
		
	}


	@Override
	public int[] getCanByteReg() {
		// Starts from zero, so the result holds only the configured bit and every other bit is 0.
		int us = 0;
		
		Boolean d = Boolean.parseBoolean(this.getPrcVar().getVar());
		
		if(d)
			us = us|(1<<bit);
		else
			us = us&~(1<<bit); 
		return new int[]{us};
	}


	@Override
	public void sendCanopen() {
		
		System.out.println("SEN CAN BIT ");
		// Variables marked RO, in any letter case, are never written.
		if(this.getPrcVar().getAccessType().equalsIgnoreCase("RO"))
			return;
		int us =0;
		
		CanDictionaryIndexes indexd=null;
		if (getCandictionary()!=null)
		 indexd = super.getCandictionary().canOpenDictonaryEntries.get((long)(this.index));
		if (indexd!=null){
			
			byte[] bytes = indexd.subindexes.get(subindex);
			System.out.println("BYTESSSSS: "+umath.bytesToHex(bytes));
			us = umath.unsigned(bytes[0])+ (umath.unsigned(bytes[1])<<8);			
				    
			Boolean d = Boolean.parseBoolean(this.getPrcVar().getVar());
			
			if(d)
				us = us|(1<<bit);
			else
				us = us&~(1<<bit); 
		
		
		System.out.println("SEN CAN BIT "+this.index+" "+this.subindex+" "+us);
		
			// Type code 4 matches UNS16 in the base class mapping; with a cached 5, setting bit 1
			// true sends 7.
			protocol.proceedExpeidtedSDOWrite(this.index,this.subindex,4,us,getNodeAddress());
		}
	return;
	}

}
