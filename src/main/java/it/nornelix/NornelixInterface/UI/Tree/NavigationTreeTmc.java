/*
 * Builds the fixed navigation tree from GROUPS. The root AZ2 holds one node per group, and each
 * group node holds one leaf per remaining name in its row.
 */
package it.nornelix.NornelixInterface.UI.Tree;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Navigation tree of the AZ2 main window; its leaves are the button names that InternalFrameMap
 * pairs with the parameter frames.
 */
public class NavigationTreeTmc extends JTree {

	private static final long serialVersionUID = 1L;

	/**
	 * Slot 0 of each row is the group label and the rest are leaf names, so the Profile row yields
	 * three leaves; Monitor is both a group label and a leaf name.
	 */
	static final String[][] GROUPS = {
		{"Parameters", "Drive Parameters", "Device configs", "Device flags", "Factors", "Torque Factors", "VL PARAMS"},
		{"Profile", "PROFILE 10p", "10p Speed", "10p Time"},
		{"Regulators", "PID Id", "PID Iq", "PID SPEED", "PID TUNING"},
		{"Monitor", "Monitor", "Monitor variables", "Digital inputs", "ANALOG INPUTS", "Drive flags", "COMMANDS", "Commands Coil", "REMOTE"},
		{"Diagnostic", "Alarm", "DIAGNOSTIC", "Diagnostic log", "Diagnostic RAM log", "Diagnostic exchange area", "Diagnostic log headers", "Diagnostic log commands", "Time stamp"},
		{"Debug", "VIRTUAL SCOPE", "Spidac", "canDebug", "debug Ints", "debug float", "Channel selectors", "POSITION POINTS DEMO"}
	};

	public NavigationTreeTmc() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("AZ2");
		for (String[] group : GROUPS) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(group[0]);
			// Starts at 1 so the label in slot 0 is not also added as a leaf.
			for (int i = 1; i < group.length; i++)
				node.add(new DefaultMutableTreeNode(group[i]));
			root.add(node);
		}
		setModel(new DefaultTreeModel(root));
		setRowHeight(20);
	}
}
