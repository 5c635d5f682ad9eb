/*
 * Callback that TreeViewGenerator invokes once for each frame linked to a selected node.
 */
package it.ConfigTool.InterfaceGeneration.tree;

public interface TreeMapChangeListener {

	public void changeEventDispatch(TreeMapChangeEvent treEv);
}
