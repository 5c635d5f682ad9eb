/*
 * Serializable name-keyed map of string-valued tree views, which starts empty.
 */
package it.nornelix.tctdata.application.dataViews;

import java.io.Serializable;
import java.util.HashMap;

public class TreeViewsConfigsData implements Serializable{

	private static final long serialVersionUID = -7514251672424545209L;

	private HashMap<String, TreeViewData<String>> TreeViewsMap = new HashMap<String, TreeViewData<String>>();

	/**
	 * Marked deprecated, yet it is the only constructor, so every instance comes from it and each
	 * call site gets a deprecation warning when compiled.
	 */
	@Deprecated
	public TreeViewsConfigsData() {}

	public HashMap<String, TreeViewData<String>> getTreeViewsMap() {
		return TreeViewsMap;
	}

	public void setTreeViewsMap(
			HashMap<String, TreeViewData<String>> treeViewsMap) {
		TreeViewsMap = treeViewsMap;
	}
	
	
}
