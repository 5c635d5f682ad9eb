/*
 * Callback that receives each SetupEvent SetupHandler dispatches to registered listeners.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

public abstract class SetupHandlerListeners {
	
	public abstract void setupEvent(SetupEvent e);
}
