/*
 * Console stub of ParamDataGUI. update prints the value, and notifyInputChange prints a notice
 * instead of setting the changed flag. isInputOk always returns false, so updateVarIfValidInput
 * never updates the variable.
 */
package it.elrilia.digitalimage.processConverters;

import it.elrilia.digitalimage.processVariables.ProcessVariable;

public class ParamDataGUIProva extends ParamDataGUI {

	

	public ParamDataGUIProva(ProcessVariable p) {
		super(p);
		
	}

	@Override
	public void send() {
		
	}

	@Override
	public void update(String s) {
		System.out.println("Value: " + s);
		
	}
	
	public void notifyInputChange() {
		System.out.println("USER FEEDBACK FOR INPUT EDITED OR CHANGED EXTERNALLY REPRESENTATION OUT OF SYNCH WITH VAR VALUE" );
	}

	@Override
	public boolean isInputOk() {
		return false;
	}

	@Override
	public String getInput() {
		return null;
	}

	@Override
	public void signalInputChange() {
		
	}

}
