/*
 * STAND-IN for the PEAK PCAN-Basic for Java API (vendor library not available from any registry).
 * Only the members this project calls, written from its callers; backed by the simulated bus in
 * simulated.can.SimulatedCanBus.
 */
package peak.can.basic;

/** Channel handles; the simulated hardware has an adapter on USB bus 1 only. */
public enum TPCANHandle {
	PCAN_USBBUS1, PCAN_USBBUS2;
}
