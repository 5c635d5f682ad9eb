/*
 * Builds a Swing JTree from a TreeViewData hierarchy and turns node selections into frame events.
 * generateTreeView copies the data tree breadth-first into TreeViewNode objects through two
 * parallel queues held as fields, then reloads and fully expands the view. It installs a selection
 * listener that looks up the frames listed for the selected node's index and, for each one, sends
 * a TreeMapChangeEvent to every registered listener. Listeners may be registered before or after
 * generateTreeView, since the list is read at selection time.
 */
package it.ConfigTool.InterfaceGeneration.tree;

import it.nornelix.tctdata.application.data.tree.TreeViewData;
import it.nornelix.tctdata.application.data.tree.TreeViewDataNode;
import it.nornelix.tctdata.application.data.treeMap.TreeViewMap;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

public class TreeViewGenerator {

	// main interface tree view panel
	JTree treeView;
	
	DefaultTreeModel treeModel;
	
	/**
	 * Parallel queues: entry k of nodeToexpand is the data node whose view node is entry k of
	 * nodeToexpandView; generateTreeView drains both to empty, so the next call starts clean.
	 */
	Vector<TreeViewDataNode<String>> nodeToexpand = new Vector<TreeViewDataNode<String>>();
	Vector<TreeViewNode> nodeToexpandView = new  Vector<TreeViewNode>();

	
	// list of frame change listener 
	Vector<TreeMapChangeListener> treeChangeListenerList = new Vector<TreeMapChangeListener>();

	// selection listener installed by the last generateTreeView call
	TreeSelectionListener selectionListener;


	public TreeViewGenerator() {

		treeView = new JTree();
		treeView.setSize(200, 400);
		treeModel = (DefaultTreeModel) treeView.getModel();
		treeView.setRowHeight(25);
		
	}
	
	public JTree getTreePanel(){
		
		return treeView;
	}


	public void generateTreeView(TreeViewData<String> treeData , TreeViewMap m) {

		// Setting a fresh model discards any tree built by an earlier call; only the root is
		// created here, and its children are attached below.
		treeView.setModel(new DefaultTreeModel(new TreeViewNode(treeData.getRoot().getData())));
		
		// root of the model
		TreeViewNode root = (TreeViewNode) treeView.getModel().getRoot();
		
	
		if(root != null)
		{
			root.index = treeData.getRoot().getIndex();
		
			TreeViewDataNode<String> start = treeData.getRoot();
			
		
			for (int i = 0 ; i < start.getChildren().size() ; i++) {
	
				TreeViewNode anode = new TreeViewNode(start.getChildren().get(i).getData() );
				root.add(anode);
			
				anode.index = start.getChildren().get(i).getIndex();
				
				nodeToexpand.add(start.getChildren().get(i));
				nodeToexpandView.add(anode);
			}
			
		
			// breadth-first visit of the remaining data nodes
			while(nodeToexpand.size() > 0) {
				
				TreeViewDataNode<String> nodeToVisit = nodeToexpand.get(0);
				TreeViewNode nodeToVisitView = nodeToexpandView.get(0);
				addToTree(nodeToVisit,nodeToVisitView);
				
				nodeToexpand.remove(0);
				nodeToexpandView.remove(0);
			}
			
			
			
			((DefaultTreeModel) treeView.getModel()).reload();
			
			
			// Nodes were attached with add, which fires no model events, hence the reload above;
			// getRowCount is re-read on each pass, so rows revealed by expanding row i are reached
			// too and every level ends expanded.
			for(int i=0 ; i < treeView.getRowCount() ; i++)
				treeView.expandRow(i);
		}
	
		
		
		
		
		// The listener from an earlier call is removed before a new one is added, so each selection
		// is dispatched once.
		if (selectionListener != null)
			treeView.removeTreeSelectionListener(selectionListener);
		// The listener captures this call's map, so selections use the data passed to the latest
		// generateTreeView call.
		treeView.addTreeSelectionListener(selectionListener = new TreeSelectionListener() {
			
			@Override
			public void valueChanged(TreeSelectionEvent arg0) {
				
					 System.out.println("TREE VIEW SOURCE: " + arg0.getSource());
					
					 if (arg0.getNewLeadSelectionPath() != null) {
						 
						 System.out.println("SELECTION PATH: " + arg0.getNewLeadSelectionPath());
						 System.out.println("LAST PATH ELEMENT: " + arg0.getNewLeadSelectionPath().getLastPathComponent());
						 System.out.println("LAST PATH ELEMENT CLASS: " + arg0.getNewLeadSelectionPath().getLastPathComponent().getClass());
						 
						 if(arg0.getNewLeadSelectionPath().getLastPathComponent() != null){
						 
							 TreeViewNode selectedNode = (TreeViewNode) arg0.getNewLeadSelectionPath().getLastPathComponent();
							 System.out.println("TREEVIEWH-NODE INDEX: " + selectedNode.index);
							 System.out.println("TREEVIEWH-LEVEL" + selectedNode.getLevel());
							 
							 // An index with no entry gives null and no events; a node with three
							 // frames yields three events, each sent to all listeners before the
							 // next is built.
							 Vector<String> frames = m.getNodeToFrames().get(selectedNode.index);
							 if(frames != null){
								 
								 for(int i=0 ; i < frames.size() ; i++){
	
									 System.out.println("Frame associati a : " + m.getNodeIndexName().get(selectedNode.index) + "  " + frames.get(i));
									 
									 TreeMapChangeEvent treeEv = new TreeMapChangeEvent(selectedNode.index,frames.get(i));
									 throwSelectionEvent(treeEv);
								 }
						 }
						 
					 }
	        	}
				
			}
		});
		
	}
	
	/**
	 * Creates a view node for each child of one data node, copies the child's index and enqueues
	 * the pair; a null child list is treated as a leaf.
	 */
	private void addToTree(TreeViewDataNode<String> nodeToVisit, TreeViewNode nodeToVisitView) {
			
		if(nodeToVisit.getChildren() != null){
		
			for (int i = 0 ; i < nodeToVisit.getChildren().size() ; i++) {
			
				TreeViewNode anode = new TreeViewNode(nodeToVisit.getChildren().get(i).getData() );
				nodeToVisitView.add(anode);
				
				anode.index = nodeToVisit.getChildren().get(i).getIndex();
				
				nodeToexpand.add(nodeToVisit.getChildren().get(i));
				nodeToexpandView.add(anode);
				
			}
		}
		
	}
	
	public void addTreeChangeListener(TreeMapChangeListener lis) {
		
		treeChangeListenerList.add(lis);
	}

	public void removeTreeChangeListener(TreeMapChangeListener lis) {
		treeChangeListenerList.remove(lis);
	}
	
	
	/**
	 * Calls listeners in the order they were added; a listener added twice runs twice per event,
	 * and removeTreeChangeListener drops only the first matching entry.
	 */
	protected void throwSelectionEvent(TreeMapChangeEvent ev) {
		
		for (int i = 0; i < treeChangeListenerList.size(); i++) {
			
								treeChangeListenerList.get(i).changeEventDispatch(ev);

		}
	}
	
	
}
