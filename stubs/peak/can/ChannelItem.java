/*
 * STAND-IN for peak.can.ChannelItem of the PEAK PCAN-Basic for Java package (not available from
 * any registry). Only the members this project calls, written from its callers.
 */
package peak.can;

import peak.can.basic.TPCANHandle;

/** A channel in a list of connected channels. */
public class ChannelItem {
	private final TPCANHandle handle;
	private final boolean working;
	private final boolean canFd;

	public ChannelItem(TPCANHandle handle, boolean working, boolean canFd) {
		this.handle = handle;
		this.working = working;
		this.canFd = canFd;
	}

	public TPCANHandle getHandle() {
		return handle;
	}

	public boolean getWorking() {
		return working;
	}

	public boolean isCanFd() {
		return canFd;
	}
}
