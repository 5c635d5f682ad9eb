/*
 * Adapts ParamDataGUI to a concrete widget through two hooks. update pushes a value out through
 * updateUserInput, and getInput and isInputOk read the user's text back through getUserInput.
 */
package it.elrilia.digitalimage.processConverters;

import it.elrilia.digitalimage.processVariables.ProcessVariable;

public abstract class ParamDataGUIHandler extends ParamDataGUI {

	public abstract String getUserInput();
	
	public abstract void updateUserInput(String x);
	
	public ParamDataGUIHandler(ProcessVariable p) {
		super(p);
		
	}

	@Override
	public void update(String s) {
		updateUserInput(s);
	}

	
	/**
	 * Text that passes the format check for the variable's type goes to updateVar and then
	 * writeVar; invalid text is dropped without notice.
	 */
	@Override
	public void send() {
		if(isInputStringFormatOk(this.getUserInput())){
			this.getPrcVar().updateVar(this.getUserInput());
			this.getPrcVar().writeVar(this.getUserInput());
		}
	}

	@Override
	public boolean isInputOk() {
		return (isInputStringFormatOk(this.getUserInput()));
	}
	
	
	

	@Override
	public String getInput() {
		
		return this.getUserInput();
	}

}
