/*
 * Signed 32-bit process value: writeVar parses, stores and sends through every converter, while
 * updateVar only stores; values outside the int range throw NumberFormatException.
 */
package it.elrilia.digitalimage.processVariables;

public class ProcessVariableS32 extends ProcessVariable{

	private static final long serialVersionUID = -9137931374948614073L;

	public ProcessVariableS32(String ID) throws Exception {
		
		super(ID);
	}
	Integer integer = 1;
	@Override
	public void writeVar(String val) {
		integer = Integer.parseInt(val);
		super.send();
	}

	@Override
	public String getVar() {
		return Integer.toString(integer);
	}

	@Override
	public void updateVar(String val) {
		integer=Integer.parseInt(val);
	}

}
