/*
 * STAND-IN for the RENROLOR VCI3 Java API (vendor library not available from any registry).
 * Only the members this project calls, written from its callers; the simulated device is
 * implemented in VciServer and bal.can.SimulatedCanLine, on simulated.can.SimulatedCanBus.
 */
package de.renrolor.vci3.bal.can;

public class CanMessage {
	public byte[] m_abData = new byte[8];
	public byte m_bDataLength;
	public int m_dwIdentifier;
	public int m_dwTimestamp;
	public boolean m_fExtendedFrameFormat;
	public boolean m_fRemoteTransmissionRequest;
	public boolean m_fSelfReception;

	public CanMessage() {
	}
}
