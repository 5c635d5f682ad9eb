package it.nornelix.tctdata.application.data.tree;

import java.io.Serializable;
import java.util.Vector;

public class TreeViewData<T> implements Serializable{

	private static final long serialVersionUID = 5301999116030331587L;
	
	
	private TreeViewDataNode<T> root;
	private Vector<TreeViewDataNode<T>> nodeMap;
	public int indexTree = 0;
	private String TreeConfigName = "Tree-View";
	
	public String getTreeConfigName() {
		return TreeConfigName;
	}

	public void setTreeConfigName(String treeConfigName) {
		TreeConfigName = treeConfigName;
	}
	
	/**
	 * The root gets index 1, because indexTree is incremented before use. Each later node added
	 * through addChildren takes the next value, so indexes stay unique within one tree.
	 */
	public TreeViewData(T rootData){
		
		nodeMap = new Vector<TreeViewDataNode<T>>();
		root = new TreeViewDataNode<T>(rootData);
		root.setData(rootData);
		root.setRoot(true);
		root.setChildren(new Vector<TreeViewDataNode<T>>());
		root.setDataTree(this);
		indexTree++;
		root.setIndex(indexTree);
		
		nodeMap.add(root);
		
	}
	
	public TreeViewDataNode<T> getRoot(){
		
		return root;
	}

	//Ritorna la lista dei nodi con data T -> permette di mappare un dato con un nodo
	@SuppressWarnings("rawtypes")
	public TreeViewDataNode<?>[] getNode(T data) {
		
		Vector<TreeViewDataNode<T>> nodes = new Vector<TreeViewDataNode<T>>();
		
		for (int i = 0; i < nodeMap.size(); i++) {
			if (nodeMap.get(i).getData().equals(data))
				nodes.add(nodeMap.get(i));
		}
		
		TreeViewDataNode[] nodeArray = new TreeViewDataNode[nodes.size()];
		
		for (int i = 0; i < nodes.size(); i++) {
			nodeArray[i] = nodes.get(i);
		}

		if (nodeArray.length > 0) 
			return nodeArray;
		else
			return null;
		
	}
	
	//Ritorna il nodo con l'indice X -> ogni nodo dovrebbe avere un indice diverso
	public TreeViewDataNode<?> getNode(int index) {
		
		TreeViewDataNode<T> nodeToReturn = null;
		
		for (int i = 0; i < nodeMap.size(); i++) {
			if (nodeMap.get(i).getIndex() == index){
				nodeToReturn = nodeMap.get(i);
				return nodeToReturn;
			}
		}
		
		return null;
	}
	
	/**
	 * Mantiene i dati dei nodi in un vettore delle intere definizioni.
	 * @return
	 */
	public Vector<TreeViewDataNode<T>> getVector() {
		
		
		return nodeMap;
		
	}
	
}
