/*
 * Callback type for the node events that EndMotorNodeHandler.dispatchNodeEvent sends to each
 * registered listener.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

public abstract class EndNodeListener {
	public abstract void dispatchEnduranceNodeEvent(EnduranceNodeEvent e);

}
