/*
 * Unsigned 32-bit process value held in a long, so 4294967295 parses; writeVar stores and sends
 * through every converter, while updateVar only stores.
 */
package it.elrilia.digitalimage.processVariables;

public class ProcessVariableUNS32 extends ProcessVariable {

	private static final long serialVersionUID = 9042740461600991464L;

	public ProcessVariableUNS32(String ID) throws Exception {
		super(ID);
	}
	long longInt = 1L; 
	@Override
	public void writeVar(String val) {
		longInt = Long.parseLong(val);
		super.send();
	}

	@Override
	public String getVar() {
		return Long.toString(longInt);
	}

	@Override
	public void updateVar(String val) {
		longInt = Long.parseLong(val);
		
	}
}
