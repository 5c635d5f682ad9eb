/*
 * Callback that receives TestEvent notifications; SetupHandler registers one on the drive handler.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

public abstract class TestListener {

	public abstract void dispatchTestEvent(TestEvent e);
}
