/*
 * Treats 24 process variables, fetched from the manager by the keys "[OCV1]" to "[OCV24]", as
 * digital outputs numbered 1 to 24. setDigOut writes "1" or "0" and sends it at once, and
 * printState prints each ID and value.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

import java.util.Vector;

public class DigitalIOModuleZC24D0handler {
	
	Vector<ProcessVariable> digOutputs = new Vector<ProcessVariable>();
	ProcessVariableManager prcVarMng;
	
	public DigitalIOModuleZC24D0handler(ProcessVariableManager prcVarMng)
	{
		this.prcVarMng = prcVarMng;
		for(int i = 0; i < 24;i++)
		{
			digOutputs.add(prcVarMng.getProcessVariables().get("[OCV"+Integer.toString(i+1)+"]"));
		}
	}
	
	
	public void setDigOut(int index,boolean state)
	{
		if(state)
		{
			getDigOut(index).updateVar("1");
			getDigOut(index).send();
		}
		else
		{
			getDigOut(index).updateVar("0");
			getDigOut(index).send();
		}
	}
	
	
	public ProcessVariable getDigOut(int index)
	{
		// Index 1 maps to element 0, so an index of 0 or 25 throws ArrayIndexOutOfBoundsException.
		return digOutputs.get(index - 1);
	}
	
	
	public void printState()
	{
		for(ProcessVariable prcVar : digOutputs)
		{
			System.out.println(" "+prcVar.getID() + " " + prcVar.getVariableValue());
		}
	}
	
	public void gatherDigState()
	{
		if(prcVarMng != null)
			prcVarMng.gatherAll();
	}
	
}
