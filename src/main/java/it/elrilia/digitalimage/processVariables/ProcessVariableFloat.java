/*
 * Float process value, starting at 1.0: writeVar parses, stores and pushes through every
 * converter, while updateVar only stores; text that does not parse throws NumberFormatException.
 */
package it.elrilia.digitalimage.processVariables;

public class ProcessVariableFloat extends ProcessVariable{

	private static final long serialVersionUID = -8579646592922602465L;

	public ProcessVariableFloat(String ID) throws Exception {
		
		super(ID);
	}
	Float f = 1.0f;
	@Override
	public void writeVar(String val) {
		f = Float.parseFloat(val);
		super.send();
	}

	@Override
	public String getVar() {
		return Float.toString(f);
	}

	@Override
	public void updateVar(String val) {
		f = Float.parseFloat(val);
		
	}
}
