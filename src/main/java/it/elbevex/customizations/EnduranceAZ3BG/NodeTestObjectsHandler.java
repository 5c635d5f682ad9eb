/*
 * Holds one test slot: the node address expected there, its 0-based output position, its module
 * index and the indicator that shows it. It switches and reads that slot's relay through the
 * module handler. The handler numbers outputs from 1, so each call adds 1 to the position.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.dravidex.components.PresenceSquareInd;

public class NodeTestObjectsHandler {

	public int assignedAddr;
	public int assignedPos;
	public int assignedmodule;
	/**
	 * Stays -1 unless set from the phasing table after construction.
	 */
	public int phasingType = -1;
	boolean isok = false;
	DigitalIOModuleZC24D0handler assignedHandler;
	PresenceSquareInd indicator;
	boolean nodeAddressAssigned = false;
	public boolean isFileParameterSaved = false;
	public boolean precomplianceOk = false;
		
	
	public NodeTestObjectsHandler(int assignedAddr, int assignedPos, int assignedmodule,
			DigitalIOModuleZC24D0handler assignedHandler, PresenceSquareInd indicator) {
		this.assignedAddr = assignedAddr;
		this.assignedPos = assignedPos;
		this.assignedmodule = assignedmodule;
		this.assignedHandler = assignedHandler;
		this.indicator = indicator;
	}
	
	public void activateRele(){
		this.assignedHandler.setDigOut(assignedPos+1, true);
	}
	
	public void deactivateRele(){
		this.assignedHandler.setDigOut(assignedPos+1, false);
	}
	
	// true when the relay output matches the expected state
	public boolean checkRele(boolean state){
		System.out.println("digout value: "+this.assignedHandler.getDigOut(assignedPos+1).getVariableValue());
		boolean b = assignedHandler.getDigOut(assignedPos+1).getVariableValue().equalsIgnoreCase("1");
		if(b==state)
			return true;
		return false;
	}
	
}
