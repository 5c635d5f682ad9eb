/*
 * STAND-IN for the RENROLOR VCI3 Java API (vendor library not available from any registry).
 * Only the members this project calls, written from its callers; the simulated device is
 * implemented in VciServer and bal.can.SimulatedCanLine, on simulated.can.SimulatedCanBus.
 */
package de.renrolor.vci3.bal;

public class BalFeatures {
	public short m_wBusSocketCount;
	/** Bus type of each socket: 1 = CAN. */
	public short[] m_awBusType;
}
