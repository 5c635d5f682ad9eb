/*
 * Unsigned 16-bit process value held in an int, so 65535 parses; writeVar stores and sends through
 * every converter, while updateVar only stores, and only the int range is enforced.
 */
package it.elrilia.digitalimage.processVariables;

public class ProcessVariableUNS16 extends ProcessVariable{

	private static final long serialVersionUID = 5261644679461402420L;

	public ProcessVariableUNS16(String ID) throws Exception {
		super(ID);
	}
	int unsShort = 1; 
	@Override
	public void writeVar(String val) {
		unsShort = Integer.parseInt(val);
		super.send();
	}

	@Override
	public String getVar() {
		return Integer.toString(unsShort);
	}

	@Override
	public void updateVar(String val) {
		unsShort = Integer.parseInt(val);
	}

}
