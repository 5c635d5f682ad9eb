/*
 * Boolean process value: writeVar stores the value and pushes it through every converter, while
 * updateVar only stores it; any text but true, in any case, becomes false.
 */
package it.elrilia.digitalimage.processVariables;

public class ProcessVariableBit extends ProcessVariable{

	private static final long serialVersionUID = -776916216961915752L;

	public ProcessVariableBit(String ID) throws Exception {
		super(ID);
	}
	Boolean bit = false;
	@Override
	public void writeVar(String val) {
		
		bit = Boolean.parseBoolean(val);
		super.send();
		
	}
	@Override
	public String getVar() {
		return Boolean.toString(bit);
	}
	@Override
	public void updateVar(String val) {
		bit = Boolean.parseBoolean(val); 	 	
		
	}

}
