/*
 * Base settings page: fixes size and preferred size at 340x600 and uses a null layout, so
 * subclasses place children with setLocation.
 */
package it.nornelix.AZ2Interface.UI.Frames.settingsPanel;

import java.awt.Dimension;

import javax.swing.JPanel;

public class BasePanel extends JPanel{
	
	private static final long serialVersionUID = 1L;
	Dimension d = new Dimension(340,600);
	
	public BasePanel(){
		super();
		
		this.setSize(d);
		setPreferredSize(d);
		
		this.setLayout(null);
		
	}

}
