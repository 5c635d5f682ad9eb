/*
 * Maps one bit of a 32-bit CANopen dictionary value to a boolean process variable. Updates decode
 * four cached bytes little-endian, store true or false by testing the configured bit, and then
 * refresh the variable's GUIs and listeners through update. Sends keep the other 31 bits by
 * starting from the cached value. They skip read-only variables and nodes without a dictionary or
 * entry.
 */
package it.elrilia.digitalimage.processVariables.CANOpenconverters;

import it.BinaryMath.math.umath;
import it.elrilia.can.canopen.CANOPENProtocol;
import it.elrilia.can.canopen.dictionary.CanDictionaryIndexes;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

public class CANOpenConverterBITMAP32 extends CANOpenConverter {
	

	int bit = -1;
	public CANOpenConverterBITMAP32(ProcessVariable prcVar,CANOPENProtocol protocol,int bit) {
		super(prcVar,protocol);
		
		this.bit = bit;
	}

	

	
	public void updateCanopen() {
		System.out.println("UPDATTEEEEEEEE BITTTTTTTT "+this.getPrcVar().getVariableCodeID()+" "+this.getPrcVar().getVariableValue());
		
		if (getCandictionary()==null)
			return;
		CanDictionaryIndexes index = super.getCandictionary().canOpenDictonaryEntries.get((long)(this.index));
		if (index!=null){
			
			System.out.println("data "+ index.subindexes.get(subindex));
			byte[] bytes = index.subindexes.get(subindex);
			// Bytes 0x01, 0x00, 0x00, 0x80 give 0x80000001, a negative int. The bit test uses != 0,
			// so bit 31 reads true whenever it is set.
			int us = umath.unsigned(bytes[0])+ (umath.unsigned(bytes[1])<<8) + (umath.unsigned(bytes[2])<<16) + (umath.unsigned(bytes[3])<<24);			
				    
			if((us&((1)<<bit))!=0){
				
					System.out.println("VAR "+this.getPrcVar().getVariableCodeID()+"TRUE ");
					this.getPrcVar().updateVar(Boolean.toString(true));
					
				}else{
					
					System.out.println("VAR "+this.getPrcVar().getVariableCodeID()+"FALSE ");
					this.getPrcVar().updateVar(Boolean.toString(false));
				}
			
			
			
			// Pushes the newly stored boolean into the variable's cached value, its GUIs and its
			// listeners.
			this.getPrcVar().update();			
		}
		
	}


	@Override
	public int[] getCanByteReg() {
		// Only the configured bit can be 1 here: bit 3 set true gives 8, and false gives 0.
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
		
		if(this.getPrcVar().getAccessType().equalsIgnoreCase("RO"))
			return;
		int us =0;
		
		if (getCandictionary()==null)
			return;
		CanDictionaryIndexes indexd = getCandictionary().canOpenDictonaryEntries.get((long)(this.index));  
		System.out.println(" AAAAAA "+indexd);
		if (indexd==null)
			return;
			byte[] bytes = indexd.subindexes.get(subindex);
			System.out.println("BYTESSSSS: "+umath.bytesToHex(bytes));
		// Read-modify-write: a cached 0x00000010 with bit 0 set true becomes 0x00000011.
		us = umath.unsigned(bytes[0])+ (umath.unsigned(bytes[1])<<8)+ (umath.unsigned(bytes[2])<<16)+ (umath.unsigned(bytes[3])<<24);			
				    
		Boolean d = Boolean.parseBoolean(this.getPrcVar().getVar());
		
		if(d)
			us = us|(1<<bit);
		else
			us = us&~(1<<bit); 
		
		
		System.out.println("SEN CAN BIT "+this.index+" "+this.subindex+" "+us);
		
			// Type code 2 matches UNS32 in the base class mapping.
			protocol.proceedExpeidtedSDOWrite(this.index,this.subindex,2,(long)us,getNodeAddress());
	return;
	}

}
