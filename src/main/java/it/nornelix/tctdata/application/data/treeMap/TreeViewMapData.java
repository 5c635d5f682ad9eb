/*
 * Serializable map from a string key to a TreeViewMap of node-to-frame and node-name associations.
 * It starts empty, and the setter swaps in the caller's map as given.
 */
package it.nornelix.tctdata.application.data.treeMap;

import java.io.Serializable;
import java.util.HashMap;

public class TreeViewMapData implements Serializable{

	private static final long serialVersionUID = 424159057929616339L;

	private HashMap<String, TreeViewMap> treeViewsAssociations = new HashMap<String, TreeViewMap>();

	public HashMap<String, TreeViewMap> getTreeViewsAssociations() {
		return treeViewsAssociations;
	}

	public void setTreeViewsAssociations(
			HashMap<String, TreeViewMap> treeViewsAssociations) {
		this.treeViewsAssociations = treeViewsAssociations;
	}
	
	
	
	
}
