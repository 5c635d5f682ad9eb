/*
 * Unsigned 8-bit process value held in a Short, so 255 parses; writeVar stores and sends through
 * every converter, while updateVar only stores, and only the short range is enforced.
 */
package it.elrilia.digitalimage.processVariables;

public class ProcessVariableUNS8 extends ProcessVariable{

	private static final long serialVersionUID = 9161875906558686286L;

	public ProcessVariableUNS8(String ID) throws Exception {
		super(ID);
	}
	Short bite = 1; 
	@Override
	public void writeVar(String val) {
		bite = Short.parseShort(val);
		super.send();
	}

	@Override
	public String getVar() {
		return Short.toString(bite);
	}

	@Override
	public void updateVar(String val) {
		bite = Short.parseShort(val);
		
	}
}
