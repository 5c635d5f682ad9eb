/*
 * Swing tree node that also carries the data-tree index; index stays -1 until TreeViewGenerator
 * assigns it, and the selection listener uses it to look up frames.
 */
package it.ConfigTool.InterfaceGeneration.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
*
*  tree view node definition : extension of default mutable tree node 
* 
*/
public class TreeViewNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;
	
	public int index = -1;
	
	public Boolean hasFrame;

	public TreeViewNode(Object userObj, boolean allowsChildren) {
		super(userObj, allowsChildren);
		
	}

	public TreeViewNode(Object userObj) {
		super(userObj);
		
	}

	public TreeViewNode() {
		super();
		
	}
	
}
