/*
 * Toolbar button that shows a given internal frame when clicked. The frame is only made visible
 * here; it is never created or hidden.
 */
package it.nornelix.NornelixInterface.UI.MainFrame.components.toolbarbtn;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;

public class BtnCommander extends JButton {

	private static final long serialVersionUID = 1L;
	
	
	public BtnCommander(JInternalFrame intframe, ImageIcon icon) {
		// The icon must not be null. Its image is rescaled to 36 by 25 pixels before use.
		Image im= icon.getImage().getScaledInstance(36, 25, Image.SCALE_DEFAULT);
		setIcon(new ImageIcon(im));
		setSize(20,20);
		
		setToolTipText("open the remote commands panel");
		
		addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				intframe.setVisible(true);
			}
		});
		
		
	}

}
