/*
 * STAND-IN for the PEAK PCAN-Basic for Java API (vendor library not available from any registry).
 * Only the members this project calls, written from its callers. The "hardware" is one simulated
 * USB adapter on PCAN_USBBUS1, attached to the simulated bus simulated.can.SimulatedCanBus.
 */
package peak.can.basic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import simulated.can.SimulatedCanBus;

public class PCANBasic {

	/** Initialized channels of the simulated adapter, shared by all PCANBasic objects. */
	private static final Map<TPCANHandle, SimulatedCanBus.Port> channels = new ConcurrentHashMap<TPCANHandle, SimulatedCanBus.Port>();
	private static final Map<TPCANHandle, Long> openedAt = new ConcurrentHashMap<TPCANHandle, Long>();

	private boolean loaded = false;

	private static SimulatedCanBus.Port port(TPCANHandle channel) {
		return channel == null ? null : channels.get(channel);
	}

	public PCANBasic() {
	}

	/** Loads the (simulated) driver library; always succeeds. */
	public boolean initializeAPI() {
		loaded = true;
		return true;
	}

	public TPCANStatus Initialize(TPCANHandle channel, TPCANBaudrate baudrate, TPCANType type, int ioPort, short interrupt) {
		if (!loaded)
			return TPCANStatus.PCAN_ERROR_NODRIVER;
		if (channel != TPCANHandle.PCAN_USBBUS1)
			return TPCANStatus.PCAN_ERROR_ILLHW;
		synchronized (channels) {
			if (channels.containsKey(channel))
				return TPCANStatus.PCAN_ERROR_INITIALIZE;
			channels.put(channel, SimulatedCanBus.open(baudrate.bitrate));
			openedAt.put(channel, System.currentTimeMillis());
		}
		return TPCANStatus.PCAN_ERROR_OK;
	}

	public TPCANStatus Uninitialize(TPCANHandle channel) {
		SimulatedCanBus.Port p = channel == null ? null : channels.remove(channel);
		if (p == null)
			return TPCANStatus.PCAN_ERROR_INITIALIZE;
		p.close();
		return TPCANStatus.PCAN_ERROR_OK;
	}

	/** Bus state of an initialized channel: OK, or BUSHEAVY when its bit rate does not match the bus. */
	public TPCANStatus GetStatus(TPCANHandle channel) {
		SimulatedCanBus.Port p = port(channel);
		if (p == null)
			return TPCANStatus.PCAN_ERROR_INITIALIZE;
		return p.isBitrateOk() ? TPCANStatus.PCAN_ERROR_OK : TPCANStatus.PCAN_ERROR_BUSHEAVY;
	}

	public TPCANStatus Write(TPCANHandle channel, TPCANMsg msg) {
		SimulatedCanBus.Port p = port(channel);
		if (p == null)
			return TPCANStatus.PCAN_ERROR_INITIALIZE;
		p.send(new SimulatedCanBus.Frame(msg.id, msg.data, msg.length, (msg.type & TPCANMsg.MSGTYPE_EXTENDED) != 0,
				(msg.type & TPCANMsg.MSGTYPE_RTR) != 0));
		return TPCANStatus.PCAN_ERROR_OK;
	}

	/**
	 * Takes the next received frame into msg (and its time into timestamp, if given). Returns
	 * QRCVEMPTY when nothing is waiting, or a bus error status once after one happened.
	 */
	public TPCANStatus Read(TPCANHandle channel, TPCANMsg msg, TPCANTimestamp timestamp) {
		SimulatedCanBus.Port p = port(channel);
		if (p == null)
			return TPCANStatus.PCAN_ERROR_INITIALIZE;
		if (p.takeBusError())
			return TPCANStatus.PCAN_ERROR_BUSHEAVY;
		SimulatedCanBus.Frame f = p.poll();
		if (f == null)
			return TPCANStatus.PCAN_ERROR_QRCVEMPTY;
		msg.id = f.id;
		msg.type = (byte) ((f.extended ? TPCANMsg.MSGTYPE_EXTENDED : 0) | (f.rtr ? TPCANMsg.MSGTYPE_RTR : 0));
		msg.length = (byte) f.data.length;
		msg.data = f.data.clone();
		if (timestamp != null) {
			long t = f.time - openedAt.getOrDefault(channel, f.time);
			timestamp.millis = t & 0xffffffffL;
			timestamp.millisOverflow = (short) (t >>> 32);
			// Always 0 in this stub. The library gives the microseconds within the millisecond.
			timestamp.micros = 0;
		}
		return TPCANStatus.PCAN_ERROR_OK;
	}

	/** The simulated adapter has no CAN FD channel: an initialized channel never has FD frames. */
	public TPCANStatus ReadFD(TPCANHandle channel, TPCANMsgFD msg, TPCANTimestampFD timestamp) {
		if (port(channel) == null)
			return TPCANStatus.PCAN_ERROR_INITIALIZE;
		return TPCANStatus.PCAN_ERROR_QRCVEMPTY;
	}
}
