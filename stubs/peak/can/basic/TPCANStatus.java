/*
 * STAND-IN for the PEAK PCAN-Basic for Java API (vendor library not available from any registry).
 * Only the members this project calls, written from its callers; backed by the simulated bus in
 * simulated.can.SimulatedCanBus.
 */
package peak.can.basic;

/** Result codes; the numbers are this stand-in's own. */
public enum TPCANStatus {
	PCAN_ERROR_OK(0), PCAN_ERROR_BUSHEAVY(1), PCAN_ERROR_QRCVEMPTY(2), PCAN_ERROR_ILLHW(3),
	PCAN_ERROR_INITIALIZE(4), PCAN_ERROR_NODRIVER(5);

	private final int value;

	TPCANStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
