/*
 * STAND-IN for the RENROLOR VCI3 Java API (vendor library not available from any registry).
 * Only the members this project calls, written from its callers; the simulated device is
 * implemented in VciServer and bal.can.SimulatedCanLine, on simulated.can.SimulatedCanBus.
 */
package de.renrolor.vci3.bal.can;

public class CanLineStatus {
	private final String text;

	CanLineStatus(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
