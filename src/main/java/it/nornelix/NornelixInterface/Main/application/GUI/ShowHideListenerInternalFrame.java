package it.nornelix.NornelixInterface.Main.application.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JInternalFrame;

/**
 * Menu action that shows its internal frame, or brings it to the front when already shown.
 */
public class ShowHideListenerInternalFrame implements ActionListener {

	private JInternalFrame frame;

	public ShowHideListenerInternalFrame(JInternalFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Despite the class name, it never hides the frame; a click on a visible frame only raises
		// it.
		if (frame.isVisible() == false) {
			frame.setVisible(true);
		} else {
			frame.toFront();
		}
	}
}
