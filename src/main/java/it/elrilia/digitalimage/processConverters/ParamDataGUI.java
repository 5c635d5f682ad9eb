package it.elrilia.digitalimage.processConverters;

import it.elrilia.digitalimage.processVariables.ProcessVariable;

/**
 * Links a process variable to one GUI view; input flows from view to variable.
 */
public abstract class ParamDataGUI {
/*********************
 * This abstract class must be extended in order to provide the interface between the p data 
 * variable and specific GUI interface. 
 * Througt the abstact methods send, update is possible to manage the communication between the 
 * interface and the updater of variable 
 *  FROM INTERFACE TO VARIABLE UPDATER
 *  ****/
	
	ProcessVariable p;
	
	
	boolean inputChanged=false;
	
	
	/**
	 * A null variable is allowed here, but methods that use p will then fail.
	 */
	public ParamDataGUI(ProcessVariable p) {
		
		this.p=p;
		if(this.p!=null) this.p.registerGuiPresentation(this);
	
	}
	
	public abstract void update(String x);//from variable to user interface
	public abstract void send();
	
	public abstract boolean isInputOk();
	
	public abstract String getInput();//from guiInterface to variable
	
	
	public ProcessVariable getPrcVar() {
		return p;
	}
	public void setInputchanged(boolean b){
		this.inputChanged=b;
	}
	public boolean isInputChanged() {
		return inputChanged;
	}
	
	public void notifyInputChange(){
		setInputchanged(true);
	}
	
	/**
	 * Updates the variable only when the input changed and is valid; the changed flag is not
	 * cleared here.
	 */
	public void updateVarIfValidInput(){
		if(isInputChanged()){
			if(isInputOk()){
				p.updateVar(getInput());
			}
		}
	}
	/**
	 * Checks that s parses for the variable type; unknown types are false. BIT always passes,
	 * since parseBoolean never throws. A null string fails for number types.
	 */
	public boolean isInputStringFormatOk(String s){
		boolean isOk=true;
		try {
			switch (p.getType()) {
			case "FLOAT":
				Float.parseFloat(s);
				break;
			case "S32":
				Integer.parseInt(s);
				break;
			case "S16":
				Integer.parseInt(s);
				break;
			case "S8":
				Integer.parseInt(s);
				break;
			case "BIT":
				Boolean.parseBoolean(s);
				break;
			case "UNS32":
				// UNS32 is read as long so values above the int range still parse.
				Long.parseLong(s);
				break;
			case "UNS16":
				Integer.parseInt(s);
				break;
			case "UNS8":
				Integer.parseInt(s);
				break;
			default:
				isOk=false;
				break;
			}
		} catch (NumberFormatException e) {
		isOk=false;
		}
		return isOk;
	}
	
	
	public abstract void signalInputChange();
}
