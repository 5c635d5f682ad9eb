/*
 * Receives every PhasingEvent that TemPhasingModelHandler dispatches to its registered listeners.
 */
package it.nornelix.NornelixInterface.UI.customizations.Tem.phasing;

public interface PhasingModelListener {

	public void phasingModelUpdate(PhasingEvent phasingE);
}
