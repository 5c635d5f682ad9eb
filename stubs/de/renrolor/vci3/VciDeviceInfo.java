/*
 * STAND-IN for the RENROLOR VCI3 Java API (vendor library not available from any registry).
 * Only the members this project calls, written from its callers; the simulated device is
 * implemented in VciServer and bal.can.SimulatedCanLine, on simulated.can.SimulatedCanBus.
 */
package de.renrolor.vci3;

/** Description of one device found by the enumerator. */
public class VciDeviceInfo {
	public long m_qwVciObjectId;
	public String m_strDescription;

	public VciDeviceInfo(long id, String description) {
		m_qwVciObjectId = id;
		m_strDescription = description;
	}
}
