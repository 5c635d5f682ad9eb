/*
 * Carries one selection notification: the selected node's index and one frame name linked to it.
 */
package it.ConfigTool.InterfaceGeneration.tree;

public class TreeMapChangeEvent {
		
	public int nodeSource;
	public String frameToOpen;

	public TreeMapChangeEvent(int index, String frameAssociated) {
		super();
		this.nodeSource = index;
		this.frameToOpen = frameAssociated;
	}

}
