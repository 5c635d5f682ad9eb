/*
 * Splits the left side bar vertically into two empty scroll panes, top and bottom, which callers
 * fill through the getters; the preferred width is fixed at 200 while the height stays the
 * computed one.
 */
package it.nornelix.NornelixInterface.UI.MainFrame.components;

import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class SideBarLeft extends JSplitPane {
	
	private static final long serialVersionUID = 1L;
	JScrollPane treeScrollPane = new JScrollPane();
	JScrollPane bottomScrollPane = new JScrollPane();
	
	

	public SideBarLeft(){
		setOrientation(JSplitPane.VERTICAL_SPLIT);
		
		setTopComponent(treeScrollPane);
		setBottomComponent(bottomScrollPane);
		
		setPreferredSize(new Dimension(200, (int)getPreferredSize().getHeight()));
	}
	
	public JScrollPane getTopPanel(){
		return this.treeScrollPane;
	}
	
	public JScrollPane getBottomPanel(){
		return this.bottomScrollPane;
	}
	
}
