/*
 * ActionEvent subtype used to send ENABLE and DISABLE toggle commands to listeners.
 */
package it.elrilia.can.UI;

import java.awt.event.ActionEvent;

public class CANFrameAction extends ActionEvent {

	private static final long serialVersionUID = 9142019933125048187L;

	public CANFrameAction(Object source, int id, String command) {
		super(source, id, command);
	}

}
