/*
 * STAND-IN for the PEAK PCAN-Basic for Java API (vendor library not available from any registry).
 * Only the members this project calls, written from its callers; backed by the simulated bus in
 * simulated.can.SimulatedCanBus.
 */
package peak.can.basic;

/** Reception time: milliseconds (with 32-bit overflow count) and the microseconds within it. */
public class TPCANTimestamp {
	long millis;
	short millisOverflow;
	short micros;

	public TPCANTimestamp() {
	}

	public long getMillis() {
		return millis;
	}

	public short getMillis_overflow() {
		return millisOverflow;
	}

	public short getMicros() {
		return micros;
	}
}
