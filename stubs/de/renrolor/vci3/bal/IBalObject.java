/*
 * STAND-IN for the RENROLOR VCI3 Java API (vendor library not available from any registry).
 * Only the members this project calls, written from its callers; the simulated device is
 * implemented in VciServer and bal.can.SimulatedCanLine, on simulated.can.SimulatedCanBus.
 */
package de.renrolor.vci3.bal;

public interface IBalObject {
	BalFeatures GetFeatures();

	/** type 0: the bus controller (an ICanControl, one holder at a time); type 2: a message socket (an ICanSocket). */
	IBalResource OpenSocket(int busNo, int type);
}
