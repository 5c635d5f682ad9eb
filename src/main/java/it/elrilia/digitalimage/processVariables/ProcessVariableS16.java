/*
 * Signed 16-bit process value: writeVar parses, stores and sends through every converter, while
 * updateVar only stores; text outside -32768 to 32767 throws NumberFormatException.
 */
package it.elrilia.digitalimage.processVariables;

public class ProcessVariableS16 extends ProcessVariable {

	private static final long serialVersionUID = -447258977325193230L;

	public ProcessVariableS16(String ID) throws Exception {
		
		super(ID);
	}
	Short sh = 1;
	@Override
	public void writeVar(String val) {
		sh = Short.parseShort(val);
		super.send();
	}

	@Override
	public String getVar() {
		return Short.toString(sh);
	}

	@Override
	public void updateVar(String val) {
		sh=Short.parseShort(val);
		
	}
}
