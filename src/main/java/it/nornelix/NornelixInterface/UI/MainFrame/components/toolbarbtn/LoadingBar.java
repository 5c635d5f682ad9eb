/*
 * Small panel that pairs a text label with a progress bar, for showing the name and progress of a
 * running action. Callers set the text with setLabelAction and the percentage with setProgress.
 */
package it.nornelix.NornelixInterface.UI.MainFrame.components.toolbarbtn;

import it.dravidex.ProgressZBar;
import it.nornelix.NornelixInterface.UI.MainFrame.components.ToolBar;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class LoadingBar extends JPanel{
	
	private static final long serialVersionUID = 897183573005126159L;
	
	JLabel mexLabel = new JLabel("-----");
	ProgressZBar progBar = new ProgressZBar(100, 15);
	
	public LoadingBar() {
		
		// A null background makes the panel take its parent's color.
		setBackground(null);
		
		setLayout(null);
		
		setBorder(ToolBar.ToolBarBorder);
		
		setSize(120, 56);
		
		progBar.setBarColors(Color.yellow, Color.green);
		// This needs the panel size set above. With the panel 120 wide and a bar 100 wide, x = 60
		// - 50 = 10.
		progBar.setLocation(getWidth()/2-progBar.getWidth()/2, 30);
		progBar.setMax(100.0d);
		progBar.setMin(0.0d);
		progBar.setValue(0.0d);
		add(progBar);  
		
		mexLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		mexLabel.setHorizontalAlignment(SwingConstants.CENTER);
		mexLabel.setBounds(10, 11, 100, 15);
		
		add(mexLabel);
		
	}
	
	public void setLabelAction(String s){
		mexLabel.setText(s);
	}
	
	/**
	 * Values outside 0 to 100 are ignored, e.g. 120 or -1, and so is NaN, which fails both tests.
	 * The bar is left unchanged.
	 */
	public void setProgress(double d){
		if(d>=0 && d<=100.0)
			progBar.setValue(d);
	}
}
