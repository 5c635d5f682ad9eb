/*
 * Serializable pair of maps keyed by integer node index: one lists frame names for each node, and
 * the other gives each node a name. Both start empty, and either can be replaced whole through its
 * setter.
 */
package it.nornelix.tctdata.application.data.treeMap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class TreeViewMap implements Serializable{

	private static final long serialVersionUID = -5563818992351498836L;
	
	
	private HashMap<Integer, Vector<String>> nodeToFrames;
	private HashMap<Integer, String> nodeIndexName = new HashMap<Integer, String>();

	public TreeViewMap(){
		nodeToFrames = new HashMap<Integer, Vector<String>>();
		
	}
	
	public HashMap<Integer, Vector<String>> getNodeToFrames() {
		return nodeToFrames;
	}

	public void setNodeToFrames(HashMap<Integer, Vector<String>> nodeToFrames) {
		this.nodeToFrames = nodeToFrames;
	}

	public HashMap<Integer, String> getNodeIndexName() {
		return nodeIndexName;
	}

	public void setNodeIndexName(HashMap<Integer, String> nodeIndexName) {
		this.nodeIndexName = nodeIndexName;
	}
	
}
