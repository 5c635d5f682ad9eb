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
 * 0x, size in bytes; '#' starts a comment).
 *
 * -Dsimcan.bitrate=B sets the bus bit rate (default 1000000).
 * Several nodes (the endurance benches): -Dsimcan.nodes=ID[@MODULE:OUTPUT],... lists the drive
 * nodes (default "1"), each with its own copy of the dictionary above; a node given as ID@M:O is
 * powered only while output O of the I/O module at node M is on, and sends its boot-up 1 s after
 * power-on. -Dsimcan.iomodules=M,... adds I/O modules: nodes whose 24 1-bit outputs are the objects
 * 0x6220 sub 1..24 (written 1 = on, all off at start). -Dsimcan.drive=cw=I,mode=I,target=I,actual=I,save=I,ro=I,flags=I
 * names the drive's objects (hex indexes, sub 0) and turns on its behaviour: actual speed follows
 * the target while the control word is 15 (0 otherwise); a written save command reads back 0 once
 * done; ro, ro+1, ro+2 take value, code and command, and code 11 with command 3245 makes the value
 * the node's address at its next NMT reset (a reset to either address is taken); setting bit 1
 * (start phasing) of the flags word phases the motor: bits 0 (phasing run) and 5 (autophased) are
 * set and bit 1 is cleared; so is bit 5 when the control word goes to 15 in operating mode (mode=I)
 * -4 (hall) or -8 (encoder).
 * -Dsimcan.drivefile=FILE puts the AZ3 bench's drive behind the node (SimulatedCanDrive).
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

	/** A node on the bus: a drive (powered always or from a module output) or an I/O module. */
	static final class Node {
		volatile int id;
		volatile int newId = -1;
		final Map<Integer, long[]> dictionary = new ConcurrentHashMap<Integer, long[]>();
		/** NMT state: 0x00 boot-up, 0x04 stopped, 0x05 operational, 0x7F pre-operational. */
		volatile int nmtState = 0x7F;
		final int module, output;
		final boolean ioModule;
		volatile boolean powered;

		Node(int id, int module, int output, boolean ioModule) {
			this.id = id;
			this.module = module;
			this.output = output;
			this.ioModule = ioModule;
			powered = module < 0;
		}
	}

	public static final int NODE_ID = 1;
	public static final int ABORT_NO_OBJECT = 0x06020000;
	public static final int ABORT_NO_SUBINDEX = 0x06090011;
	public static final int ABORT_READ_ONLY = 0x06010002;
	public static final int ABORT_BAD_COMMAND = 0x05040001;

	private static volatile int bitrate = Integer.getInteger("simcan.bitrate", 1000000);
	private static final List<Port> ports = new CopyOnWriteArrayList<Port>();
	/** key index<<8|sub -> {size in bytes, value, read-only 0/1}: what every drive node starts with */
	private static final Map<Integer, long[]> dictionary = new ConcurrentHashMap<Integer, long[]>();
	private static final List<Node> nodes = new CopyOnWriteArrayList<Node>();
	/** role (cw, target, actual, save, ro, flags) -> object index of the drive */
	private static final Map<String, Integer> drive = new ConcurrentHashMap<String, Integer>();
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
		if (od != null)
			load(od);
		configure(System.getProperty("simcan.nodes", "" + NODE_ID), System.getProperty("simcan.iomodules", ""),
				System.getProperty("simcan.drive", ""));
		SimulatedCanDrive.load(System.getProperty("simcan.drivefile"));
	}

	/** Preloads the "index sub size value" lines of a file into every drive node (as -Dsimcan.od). */
	public static void load(String od) {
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

	/** Puts new nodes on the bus, as -Dsimcan.nodes, -Dsimcan.iomodules and -Dsimcan.drive give them. */
	public static synchronized void configure(String nodeList, String moduleList, String driveRoles) {
		nodes.clear();
		drive.clear();
		for (String n : nodeList.split(",")) {
			String[] w = n.trim().split("[@:]");
			Node node = new Node(Integer.parseInt(w[0]), w.length == 3 ? Integer.parseInt(w[1]) : -1,
					w.length == 3 ? Integer.parseInt(w[2]) : -1, false);
			node.dictionary.putAll(copy(dictionary));
			nodes.add(node);
		}
		for (String m : moduleList.split(","))
			if (!m.trim().isEmpty()) {
				Node module = new Node(Integer.parseInt(m.trim()), -1, -1, true);
				module.dictionary.put(0x6220 << 8, new long[] { 1, 24, 1 });
				for (int o = 1; o <= 24; o++)
					module.dictionary.put((0x6220 << 8) | o, new long[] { 1, 0, 0 });
				nodes.add(module);
			}
		for (String r : driveRoles.split(","))
			if (r.contains("="))
				drive.put(r.split("=")[0].trim(), Integer.decode(r.split("=")[1].trim()));
	}

	private static Map<Integer, long[]> copy(Map<Integer, long[]> d) {
		Map<Integer, long[]> c = new ConcurrentHashMap<Integer, long[]>();
		for (Map.Entry<Integer, long[]> e : d.entrySet())
			c.put(e.getKey(), e.getValue().clone());
		return c;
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

	/** Adds or replaces a writable object dictionary entry of size 1, 2 or 4 bytes, on every drive node. */
	public static void putObject(int index, int sub, int size, long value) {
		dictionary.put((index << 8) | sub, new long[] { size, value, 0 });
		for (Node n : nodes)
			if (!n.ioModule)
				n.dictionary.put((index << 8) | sub, new long[] { size, value, 0 });
	}

	private static void putReadOnly(int index, int sub, int size, long value) {
		dictionary.put((index << 8) | sub, new long[] { size, value, 1 });
	}

	/** The stored value of the first drive node, or null when it has no such entry. */
	public static Long getObject(int index, int sub) {
		long[] e = nodes.get(0).dictionary.get((index << 8) | sub);
		return e == null ? null : e[1];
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

	static void reply(int id, byte[] data, int ms) {
		final Frame f = new Frame(id, data, data.length, false, false);
		replies.schedule(() -> {
			for (Port p : ports)
				if (p.bitrate == bitrate)
					p.rx.add(f);
		}, ms, TimeUnit.MILLISECONDS);
	}

	private static void node(Frame f) {
		// A node guarding request (an RTR frame on 0x700+id) is dropped here, so it gets no
		// answer, unlike a CANopen node that supports guarding.
		if (f.extended || f.rtr)
			return;
		for (Node n : nodes) {
			if (!n.powered)
				continue;
			if (f.id == 0 && f.data.length >= 2 && (f.data[1] == 0 || f.data[1] == n.id || f.data[1] == n.newId)) {
				switch (f.data[0] & 0xff) {
				case 0x01: n.nmtState = 0x05; break;
				case 0x02: n.nmtState = 0x04; break;
				case 0x80: n.nmtState = 0x7F; break;
				// Both resets keep every written value here. In CANopen, a reset node (0x81) also
				// sets the application objects back to their power-on values.
				case 0x81:
				case 0x82:
					n.nmtState = 0x7F;
					if (n.newId > 0)
						n.id = n.newId;
					n.newId = -1;
					reply(0x700 + n.id, new byte[] { 0x00 }, 3); // boot-up
					break;
				}
			} else if (f.id == 0x600 + n.id && f.data.length == 8 && n.nmtState != 0x04) {
				sdo(n, f.data);
			}
		}
		// SYNC (0x80), heartbeats (0x701..0x77F) and any other frame: accepted, nothing to answer.
	}

	private static void sdo(Node n, byte[] d) {
		int index = (d[1] & 0xff) | ((d[2] & 0xff) << 8);
		int sub = d[3] & 0xff;
		int key = (index << 8) | sub;
		byte[] r = new byte[8];
		r[1] = d[1];
		r[2] = d[2];
		r[3] = d[3];
		int ccs = (d[0] & 0xE0) >> 5;
		if (ccs == 2 && role("actual") == index && sub == 0) // the motor turns at the target while enabled
			n.dictionary.put(key, new long[] { size(n, index), value(n, "cw") == 15 ? value(n, "target") : 0, 0 });
		long[] e = n.dictionary.get(key);
		if (ccs == 2) { // initiate upload
			if (e == null) {
				abort(n, r, indexExists(n, index) ? ABORT_NO_SUBINDEX : ABORT_NO_OBJECT);
				return;
			}
			r[0] = (byte) (0x43 | ((4 - (int) e[0]) << 2));
			for (int i = 0; i < e[0]; i++)
				r[4 + i] = (byte) (e[1] >> (8 * i));
		} else if (ccs == 1 && (d[0] & 0x02) != 0) { // initiate download, expedited
			if (e != null && e[2] == 1) {
				abort(n, r, ABORT_READ_ONLY);
				return;
			}
			int size = (d[0] & 0x01) != 0 ? 4 - ((d[0] >> 2) & 0x03) : 4;
			long v = 0;
			for (int i = 0; i < size; i++)
				v |= (long) (d[4 + i] & 0xff) << (8 * i);
			// A write creates any index, taking its size from the request. A CANopen node answers
			// abort 0x06020000 for an unknown object and 0x06070010 for a length that does not
			// match the object.
			n.dictionary.put(key, new long[] { size, v, 0 });
			written(n, index, sub, v);
			SimulatedCanDrive.written(index, sub, v);
			r[0] = 0x60;
		} else {
			// Only expedited transfers are served. A segmented upload or download gets this abort,
			// where a CANopen node would run the segmented protocol for objects longer than 4
			// bytes.
			abort(n, r, ABORT_BAD_COMMAND);
			return;
		}
		reply(0x580 + n.id, r, 3);
	}

	/** What the device does with a value written to it. */
	private static void written(Node n, int index, int sub, long v) {
		if (n.ioModule && index == 0x6220) {
			for (Node d : nodes)
				if (d.module == n.id && d.output == sub && d.powered != (v != 0)) {
					d.powered = v != 0;
					d.nmtState = 0x7F;
					if (d.powered)
						reply(0x700 + d.id, new byte[] { 0x00 }, 1000); // boot-up once the drive has started
				}
		}
		if (sub != 0 || n.ioModule)
			return;
		if (index == role("save"))
			n.dictionary.put(index << 8, new long[] { size(n, index), 0, 0 }); // saved
		if (index == role("ro") + 2 && v == 3245 && value(n, "ro", 1) == 11)
			n.newId = (int) value(n, "ro", 0);
		if (index == role("flags") && (v & 0x02) != 0)
			n.dictionary.put(index << 8, new long[] { size(n, index), (v & ~0x02) | 0x21, 0 }); // phased
		if (index == role("cw") && v == 15 && (value(n, "mode") == -4 || value(n, "mode") == -8))
			n.dictionary.put(role("flags") << 8, new long[] { size(n, role("flags")), value(n, "flags") | 0x20, 0 }); // phased in the phasing mode
	}

	private static int role(String r) {
		Integer i = drive.get(r);
		return i == null ? -10 : i;
	}

	private static long value(Node n, String r) {
		return value(n, r, 0);
	}

	/** The signed value of the object at the role's index plus offset (0 when missing). */
	private static long value(Node n, String r, int offset) {
		long[] e = n.dictionary.get((role(r) + offset) << 8);
		if (e == null)
			return 0;
		int bits = 8 * (int) e[0];
		return bits == 64 ? e[1] : (e[1] << (64 - bits)) >> (64 - bits);
	}

	private static long size(Node n, int index) {
		long[] e = n.dictionary.get(index << 8);
		return e == null ? 4 : e[0];
	}

	private static boolean indexExists(Node n, int index) {
		for (int k : n.dictionary.keySet())
			if ((k >> 8) == index)
				return true;
		return false;
	}

	private static void abort(Node n, byte[] r, int code) {
		r[0] = (byte) 0x80;
		for (int i = 0; i < 4; i++)
			r[4 + i] = (byte) (code >> (8 * i));
		reply(0x580 + n.id, r, 3);
	}
}
