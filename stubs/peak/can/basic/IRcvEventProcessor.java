/*
 * STAND-IN for the PEAK PCAN-Basic for Java API (vendor library not available from any registry).
 * Only the members this project calls, written from its callers; backed by the simulated bus in
 * simulated.can.SimulatedCanBus.
 */
package peak.can.basic;

public interface IRcvEventProcessor {
	void processRcvEvent(TPCANHandle channel);
}
