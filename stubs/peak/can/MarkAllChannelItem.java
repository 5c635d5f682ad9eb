/*
 * STAND-IN for peak.can.MarkAllChannelItem of the PEAK PCAN-Basic for Java package (not available
 * from any registry). Only the members this project calls, written from its callers.
 */
package peak.can;

/** The single "all channels" entry of a channel list; it stands for no channel itself. */
public class MarkAllChannelItem extends ChannelItem {
	private static final MarkAllChannelItem instance = new MarkAllChannelItem();

	private MarkAllChannelItem() {
		super(null, false, false);
	}

	public static MarkAllChannelItem getInstance() {
		return instance;
	}
}
