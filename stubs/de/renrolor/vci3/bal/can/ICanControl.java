/*
 * STAND-IN for the RENROLOR VCI3 Java API (vendor library not available from any registry).
 * Only the members this project calls, written from its callers; the simulated device is
 * implemented in VciServer and bal.can.SimulatedCanLine, on simulated.can.SimulatedCanBus.
 */
package de.renrolor.vci3.bal.can;

import de.renrolor.vci3.bal.IBalResource;

public interface ICanControl extends IBalResource {
	/** The entry of the list the bus runs at; throws if none of them. */
	CanBitrate DetectBaud(int timeoutMs, CanBitrate[] bitrates);

	CanLineStatus GetLineStatus();

	void InitLine(int mode, CanBitrate bitrate);

	/** Standard-ID acceptance: an ID passes when it equals code on every bit set in mask. */
	void SetAccFilter(int select, int code, int mask);

	void AddFilterIds(int select, int code, int mask);

	void RemFilterIds(int select, int code, int mask);

	void StartLine();

	void Dispose();
}
