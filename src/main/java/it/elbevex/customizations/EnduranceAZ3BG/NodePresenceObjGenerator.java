/*
 * Turns the bench's slot tables into one NodeTestObjectsHandler per occupied output, then routes
 * bus events to those handlers. Heartbeats are matched by node address, and discovery and
 * addressing results are matched by module index and output position. Each match updates the
 * slot's indicator and the handler's flags. The handler vector is shared through getNodeHandlers,
 * so later steps see the same objects.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.dravidex.components.PresenceSquareInd;

import java.awt.Color;
import java.util.Vector;

public class NodePresenceObjGenerator {

	Vector<NodeTestObjectsHandler> nodeTestHandlerVector = new Vector<NodeTestObjectsHandler>();
	/**
	 * The four arrays share the indexing [module][position]. A positive modulePositions value is
	 * the node address expected in that slot, and phasingProc supplies that slot's phasing type.
	 * For example, modulePositions[1][3] = 12 yields a handler with address 12, position 3 and
	 * module 1.
	 */
	public NodePresenceObjGenerator(int[][] phasingProc,int[] moduleNodes, int[][] modulePositions, PresenceSquareInd[][] arrayInd, DigitalIOModuleZC24D0handler[] arrayHand) {

		for (int i = 0; i < moduleNodes.length; i++) {
			if(moduleNodes[i] > 0){
				for (int j = 0; j < 24; j++) {
					if(modulePositions[i][j] > 0){		
						NodeTestObjectsHandler nodeHandler = new NodeTestObjectsHandler(modulePositions[i][j],j,i,arrayHand[i],arrayInd[i][j]);
						nodeHandler.phasingType = phasingProc[i][j];
						nodeTestHandlerVector.add(nodeHandler);
					}
				}
			}
		}
	}
	
	public void printNodes(){
		for (NodeTestObjectsHandler nodeTestObjectsHandler : nodeTestHandlerVector) {
			System.out.println("NODE TEST OBJ Assigned node: "+nodeTestObjectsHandler.assignedAddr + " state: "+nodeTestObjectsHandler.isok);
		}
	}

	/**
	 * The cyan border toggles only while the slot's relay output reads on, so a heartbeat from a
	 * node whose relay is off leaves its indicator unchanged.
	 */
	public void hbeatNode(int id){
		for (NodeTestObjectsHandler nodeTestObjectsHandler : nodeTestHandlerVector) {
			if(nodeTestObjectsHandler.assignedAddr==id){
				if(nodeTestObjectsHandler.checkRele(true)){
					nodeTestObjectsHandler.indicator.toggleBorder(Color.cyan);				
				}			
			}		
		}
	}
	
	/**
	 * Updates only the displayed number; the isok and address flags stay as they were.
	 */
	public void nodefound(int modindex, int posindex, int number){
		for (NodeTestObjectsHandler nodeTestObjectsHandler : nodeTestHandlerVector) {
			if(nodeTestObjectsHandler.assignedPos==posindex && nodeTestObjectsHandler.assignedmodule==modindex){
				nodeTestObjectsHandler.indicator.setNumber(number);
			}
		}	
	}
	
	/**
	 * This is the only method here that sets isok to true, and printNodes reports that flag.
	 */
	public void nodeAddressOk(int modindex, int posindex, int number){
		for (NodeTestObjectsHandler nodeTestObjectsHandler : nodeTestHandlerVector) {
			if(nodeTestObjectsHandler.assignedPos==posindex && nodeTestObjectsHandler.assignedmodule==modindex){
				nodeTestObjectsHandler.indicator.setNumber(number);
				nodeTestObjectsHandler.indicator.setGreen();
				nodeTestObjectsHandler.isok = true;
			}
		}
	}
	
	public void nodeAddressNotOk(int modindex, int posindex, int number){
		for (NodeTestObjectsHandler nodeTestObjectsHandler : nodeTestHandlerVector) {
			if(nodeTestObjectsHandler.assignedPos==posindex && nodeTestObjectsHandler.assignedmodule==modindex){
				nodeTestObjectsHandler.indicator.setRed();
				nodeTestObjectsHandler.isok = false;
			}
		}
	}
	
	public void nodeAddressAssigned(int modindex, int posindex, int number){
		for (NodeTestObjectsHandler nodeTestObjectsHandler : nodeTestHandlerVector) {
			if(nodeTestObjectsHandler.assignedPos==posindex && nodeTestObjectsHandler.assignedmodule==modindex){
				nodeTestObjectsHandler.nodeAddressAssigned = true;
			}
		}
	}

	public Vector<NodeTestObjectsHandler> getNodeHandlers() {
		return nodeTestHandlerVector;
	}

}
