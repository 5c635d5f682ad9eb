/*
 * Serializable registry of string-valued tree views keyed by name. The map starts empty, and the
 * setter replaces it whole, so a caller still holding the old map sees no later changes.
 */
package it.nornelix.tctdata.application.data.tree;

import java.io.Serializable;
import java.util.HashMap;

public class TreeViewsConfigsData implements Serializable{

	private static final long serialVersionUID = -7514251672424545209L;

	private HashMap<String, TreeViewData<String>> TreeViewsMap = new HashMap<String, TreeViewData<String>>();

	public HashMap<String, TreeViewData<String>> getTreeViewsMap() {
		return TreeViewsMap;
	}

	public void setTreeViewsMap(
			HashMap<String, TreeViewData<String>> treeViewsMap) {
		TreeViewsMap = treeViewsMap;
	}
	
	
}
