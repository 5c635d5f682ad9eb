/*
 * Serializable tree node that links a value to its parent, its children and the owning
 * TreeViewData, and carries an index taken from that tree's shared counter. addChildren is the one
 * linking step: it adds each child to its parent's children and to the tree's flat vector, which
 * index and value lookups scan.
 */
package it.nornelix.tctdata.application.dataViews;

import java.io.Serializable;
import java.util.Vector;

public class TreeViewDataNode<T> implements Serializable{

	private static final long serialVersionUID = 6683469899174859856L;
	
	
    private T data;
	private TreeViewDataNode<T> parent;
	private Vector<TreeViewDataNode<T>> children;
	private TreeViewData<T> dataT;
	private int index;
	
    public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	private boolean isRoot = false;

    public boolean isRoot() {
		return isRoot;
	}

	public void setRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}

	public TreeViewDataNode( T data ) {
	   this.data = data;
    }
    
    public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public TreeViewDataNode<T> getParent() {
		return parent;
	}

	public void setParent(TreeViewDataNode<T> parent) {
		this.parent = parent;
	}

	public Vector<TreeViewDataNode<T>> getChildren() {
		return children;
	}

	public void setChildren(Vector<TreeViewDataNode<T>> children) {
		this.children = children;
	}

	public void setDataTree(TreeViewData<T> dataTree) {
		dataT = dataTree;
	}
	
	public TreeViewData<T> getTreeViewData(){
		return dataT; 
	}
	
	/**
	 * The call fails unless this node already has an owning tree. Each call raises the tree
	 * counter by one and gives that value to the child, so a root at 1 gives its children 2, then
	 * 3. It always returns true.
	 */
	public boolean addChildren(TreeViewDataNode<T> child){

		if (children == null)
			setChildren(new Vector<TreeViewDataNode<T>>());
		
		child.setParent(this);
		child.setDataTree(dataT);
		dataT.indexTree++;
		child.setIndex(dataT.indexTree);
		dataT.getVector().add(child);
		children.add(child);
		
		return true;
	}
	
}
