/*
 * Turns a leaf selection in the navigation tree into a request to the frame map to show the frame
 * named by that leaf.
 */
package it.nornelix.NornelixInterface.UI.Tree;

import it.nornelix.NornelixInterface.UI.InternalFrameMap;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Shows the frame paired with the selected leaf of the navigation tree.
 */
public class NavigationTreeListener implements TreeSelectionListener {

	private NavigationTreeTmc tree;
	private InternalFrameMap map;

	public NavigationTreeListener(NavigationTreeTmc tree, InternalFrameMap map) {
		this.tree = tree;
		this.map = map;
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		// Null when the selection is cleared; group and root nodes are skipped.
		if (node != null && node.isLeaf())
			map.hifeShowFrame(node.getUserObject().toString());
	}
}
