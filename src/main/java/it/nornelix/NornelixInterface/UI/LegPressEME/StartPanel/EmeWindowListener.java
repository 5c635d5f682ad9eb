package it.nornelix.NornelixInterface.UI.LegPressEME.StartPanel;

import ONWORK.Boccacci.VirtualOscilloscope;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Listens to an EME frame. The frame's handler reads the oscilloscope channels itself, so while
 * the frame is in use the virtual oscilloscope is hidden, which also stops its own polling of the
 * same channels.
 */
public class EmeWindowListener extends InternalFrameAdapter {

	VirtualOscilloscope scope;

	public EmeWindowListener(VirtualOscilloscope scope) {
		this.scope = scope;
	}

	@Override
	public void internalFrameActivated(InternalFrameEvent e) {
		// Hides the scope only when it is showing; with a null scope the listener does nothing.
		if (scope != null && scope.getFrame().isVisible())
			scope.getFrame().setVisible(false);
	}
}
