/*
 * Signed 8-bit process value: writeVar parses, stores and sends through every converter, while
 * updateVar only stores; text outside -128 to 127 throws NumberFormatException.
 */
package it.elrilia.digitalimage.processVariables;

public class ProcessVariableS8  extends ProcessVariable {

	private static final long serialVersionUID = -5852446090134518255L;
	public ProcessVariableS8(String ID) throws Exception {
		super(ID);
	}
	Byte bite = 1;
	@Override
	public void writeVar(String val) {
		bite = Byte.parseByte(val);
		super.send();
	}

	@Override
	public String getVar() {
		return Byte.toString(bite);
	}

	@Override
	public void updateVar(String val) {
		bite = Byte.parseByte(val);
		
	}
}
