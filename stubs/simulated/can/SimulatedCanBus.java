/*
 * STAND-IN (simulation, not vendor code): the one CAN bus behind the stand-ins for the PEAK
 * PCAN-Basic API (peak.can.*) and the RENROLOR VCI3 API (de.renrolor.vci3.*). Both stand-in
 * adapters attach ports to this bus; on it sits one simulated CANopen node.
 *
 * The node (id NODE_ID, at bit rate getBitrate()) keeps an in-memory object dictionary and answers
 * expedited SDO upload/download on 0x600+id / 0x580+id; NMT (id 0) changes its state and a reset
 * sends the boot-up frame 0x700+id; SYNC (0x80) and heartbeats (0x700+n) are accepted.
 * Replies are queued to the ports a few ms after the request, never from inside the send call.
 * A frame sent by a port whose bit rate differs from the bus is not seen by anyone and marks that
 * port with a bus error. Sent frames are not looped back to their own port.
 *
 * Dictionary: 0x1000 and 0x1018 sub 0..4 are preloaded (read-only); any other index/sub that is
 * written is stored and read back; reading an unknown one answers an SDO abort. Preload more with
 * putObject(...), or with -Dsimcan.od=FILE, lines "index sub size value" (hex index and value with
 * 0x, size in bytes; '#' starts a comment). The bus bit rate is -Dsimcan.bitrate (bit/s);
 * -Dsimcan.drive=FILE puts a drive behind the node (SimulatedCanDrive).
 */
package simulated.can;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class SimulatedCanBus {

	/** One CAN frame on the bus. */
	public static final class Frame {
		public final int id;
		public final byte[] data;
		public final boolean extended;
		public final boolean rtr;
		public final long time = System.currentTimeMillis();

		public Frame(int id, byte[] data, int length, boolean extended, boolean rtr) {
			this.id = id;
			this.data = new byte[Math.max(0, Math.min(8, length))];
			if (data != null)
				System.arraycopy(data, 0, this.data, 0, Math.min(this.data.length, data.length));
			this.extended = extended;
			this.rtr = rtr;
		}
	}

	/** An adapter's attachment to the bus: its own receive queue, at its own bit rate. */
	public static final class Port {
		public final int bitrate;
		private final ConcurrentLinkedQueue<Frame> rx = new ConcurrentLinkedQueue<Frame>();
		private volatile boolean busError;

		private Port(int bitrate) {
			this.bitrate = bitrate;
			busError = bitrate != SimulatedCanBus.bitrate;
		}

		public void send(Frame f) {
			transmit(this, f);
		}

		/** Next received frame, or null when the queue is empty. */
		public Frame poll() {
			return rx.poll();
		}

		/** True once after the port saw a bus error (wrong bit rate). */
		public boolean takeBusError() {
			boolean b = busError;
			busError = false;
			return b;
		}

		/** The bus state as the port's controller sees it. */
		public boolean isBitrateOk() {
			return bitrate == SimulatedCanBus.bitrate;
		}

		public void close() {
			ports.remove(this);
			rx.clear();
		}
	}

	public static final int NODE_ID = 1;
	public static final int ABORT_NO_OBJECT = 0x06020000;
	public static final int ABORT_NO_SUBINDEX = 0x06090011;
	public static final int ABORT_READ_ONLY = 0x06010002;
	public static final int ABORT_BAD_COMMAND = 0x05040001;

	private static volatile int bitrate = Integer.getInteger("simcan.bitrate", 1000000);
	private static final List<Port> ports = new CopyOnWriteArrayList<Port>();
	/** key index<<8|sub -> {size in bytes, value, read-only 0/1} */
	private static final Map<Integer, long[]> dictionary = new ConcurrentHashMap<Integer, long[]>();
	/** NMT state: 0x00 boot-up, 0x04 stopped, 0x05 operational, 0x7F pre-operational. */
	private static volatile int nmtState = 0x7F;
	private static final ScheduledExecutorService replies = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "simulated-can-node");
		t.setDaemon(true);
		return t;
	});

	static {
		putReadOnly(0x1000, 0, 4, 0x00020192L); // device type
		putReadOnly(0x1018, 0, 1, 4); // identity: number of entries
		putReadOnly(0x1018, 1, 4, 0x0000ABCDL); // vendor id
		putReadOnly(0x1018, 2, 4, 0x00001001L); // product code
		putReadOnly(0x1018, 3, 4, 0x00010000L); // revision
		putReadOnly(0x1018, 4, 4, 0x00000001L); // serial number
		String od = System.getProperty("simcan.od");
		if (od != null) {
			try {
				for (String line : Files.readAllLines(Paths.get(od))) {
					String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
					if (w.length == 4)
						putObject(Integer.decode(w[0]), Integer.decode(w[1]), Integer.decode(w[2]), Long.decode(w[3]));
				}
			} catch (Exception e) {
				System.out.println("simulated CAN node: cannot load " + od + ": " + e);
			}
		}
		SimulatedCanDrive.load(System.getProperty("simcan.drive"));
	}

	private SimulatedCanBus() {
	}

	/** Attaches a port at the given bit rate (bit/s). */
	public static Port open(int portBitrate) {
		Port p = new Port(portBitrate);
		ports.add(p);
		return p;
	}

	/** The node's bit rate in bit/s (1 Mbit/s unless changed). */
	public static int getBitrate() {
		return bitrate;
	}

	public static void setBitrate(int b) {
		bitrate = b;
	}

	/** Adds or replaces a writable object dictionary entry of size 1, 2 or 4 bytes. */
	public static void putObject(int index, int sub, int size, long value) {
		dictionary.put((index << 8) | sub, new long[] { size, value, 0 });
	}

	private static void putReadOnly(int index, int sub, int size, long value) {
		dictionary.put((index << 8) | sub, new long[] { size, value, 1 });
	}

	/** The stored value, or null when the node has no such entry. */
	public static Long getObject(int index, int sub) {
		long[] e = dictionary.get((index << 8) | sub);
		return e == null ? null : e[1];
	}

	public static int getNmtState() {
		return nmtState;
	}

	private static void transmit(Port from, Frame f) {
		if (from.bitrate != bitrate) {
			from.busError = true; // nobody acknowledges: error frames
			return;
		}
		for (Port p : ports)
			if (p != from && p.bitrate == bitrate)
				p.rx.add(f);
		node(f);
	}

	static void reply(int id, byte[] data) {
		final Frame f = new Frame(id, data, data.length, false, false);
		replies.schedule(() -> {
			for (Port p : ports)
				if (p.bitrate == bitrate)
					p.rx.add(f);
		}, 3, TimeUnit.MILLISECONDS);
	}

	private static void node(Frame f) {
		if (f.extended || f.rtr)
			return;
		if (f.id == 0 && f.data.length >= 2 && (f.data[1] == 0 || f.data[1] == NODE_ID)) {
			switch (f.data[0] & 0xff) {
			case 0x01: nmtState = 0x05; break;
			case 0x02: nmtState = 0x04; break;
			case 0x80: nmtState = 0x7F; break;
			case 0x81:
			case 0x82:
				nmtState = 0x7F;
				reply(0x700 + NODE_ID, new byte[] { 0x00 }); // boot-up
				break;
			}
		} else if (f.id == 0x600 + NODE_ID && f.data.length == 8 && nmtState != 0x04) {
			sdo(f.data);
		}
		// SYNC (0x80), heartbeats (0x701..0x77F) and any other frame: accepted, nothing to answer.
	}

	private static void sdo(byte[] d) {
		int index = (d[1] & 0xff) | ((d[2] & 0xff) << 8);
		int sub = d[3] & 0xff;
		int key = (index << 8) | sub;
		byte[] r = new byte[8];
		r[1] = d[1];
		r[2] = d[2];
		r[3] = d[3];
		int ccs = (d[0] & 0xE0) >> 5;
		long[] e = dictionary.get(key);
		if (ccs == 2) { // initiate upload
			if (e == null) {
				abort(r, indexExists(index) ? ABORT_NO_SUBINDEX : ABORT_NO_OBJECT);
				return;
			}
			r[0] = (byte) (0x43 | ((4 - (int) e[0]) << 2));
			for (int i = 0; i < e[0]; i++)
				r[4 + i] = (byte) (e[1] >> (8 * i));
		} else if (ccs == 1 && (d[0] & 0x02) != 0) { // initiate download, expedited
			if (e != null && e[2] == 1) {
				abort(r, ABORT_READ_ONLY);
				return;
			}
			int size = (d[0] & 0x01) != 0 ? 4 - ((d[0] >> 2) & 0x03) : 4;
			long v = 0;
			for (int i = 0; i < size; i++)
				v |= (long) (d[4 + i] & 0xff) << (8 * i);
			putObject(index, sub, size, v);
			SimulatedCanDrive.written(index, sub, v);
			r[0] = 0x60;
		} else {
			abort(r, ABORT_BAD_COMMAND);
			return;
		}
		reply(0x580 + NODE_ID, r);
	}

	private static boolean indexExists(int index) {
		for (int k : dictionary.keySet())
			if ((k >> 8) == index)
				return true;
		return false;
	}

	private static void abort(byte[] r, int code) {
		r[0] = (byte) 0x80;
		for (int i = 0; i < 4; i++)
			r[4 + i] = (byte) (code >> (8 * i));
		reply(0x580 + NODE_ID, r);
	}
}
