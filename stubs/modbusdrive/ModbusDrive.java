/*
 * Stand-in for the motor drive on the Modbus RTU serial line (the device the Modbus jobs talk to).
 * It opens the device side of a socat pseudo-terminal pair and answers, as slave, from in-memory
 * coil, discrete-input, holding-register and input-register tables: function codes 01, 02, 03,
 * 04, 05, 06, 0F, 10, 2B/0E (basic device identification) and 41 (save to flash). Writes are
 * stored and read back; an address beyond the tables gets exception 02, an unknown function
 * exception 01; a request with a bad CRC or for another slave address gets no reply.
 *
 * java modbusdrive.ModbusDrive <device> [preload ...]
 *   preload: a file with lines "HR|IR|COIL|DI <address> <value>" ('#' starts a comment), or the
 *   same entry inline as TYPE:address=value. Addresses are 1-based as the project gives them
 *   (wire address + 1). A register value outside -32768..65535 takes two registers, low word
 *   first.
 * System properties (modbusdrive.*): address (1), vendor ("ELBEVEX"), product ("Taurus AZ3"),
 *   revision ("1.1"), size (10000 entries per table), saveFlagCoil (1-based coil that the drive
 *   clears again after a write sets it; 0 = none), verbose (false).
 */
package modbusdrive;

import it.BinaryMath.math.umath;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ModbusDrive {

	final int slave = Integer.getInteger("modbusdrive.address", 1);
	final String vendor = System.getProperty("modbusdrive.vendor", "ELBEVEX");
	final String product = System.getProperty("modbusdrive.product", "Taurus AZ3");
	final String revision = System.getProperty("modbusdrive.revision", "1.1");
	final int saveFlagCoil = Integer.getInteger("modbusdrive.saveFlagCoil", 0);
	final boolean verbose = Boolean.getBoolean("modbusdrive.verbose");
	final int size = Integer.getInteger("modbusdrive.size", 10000);

	final boolean[] coils = new boolean[size];
	final boolean[] inputs = new boolean[size];
	final int[] holding = new int[size];
	final int[] inputRegs = new int[size];

	public static void main(String[] args) throws IOException {
		ModbusDrive drive = new ModbusDrive();
		for (int i = 1; i < args.length; i++) {
			if (args[i].contains(":") && args[i].contains("=")) {
				drive.preload(args[i].replace(':', ' ').replace('=', ' '));
			} else {
				drive.preloadFile(args[i]);
			}
		}
		System.out.println("modbus drive " + drive.slave + " (" + drive.vendor + " / " + drive.product + " / "
				+ drive.revision + ") on " + args[0]);
		try (InputStream in = new FileInputStream(args[0]); OutputStream out = new FileOutputStream(args[0])) {
			drive.serve(in, out);
		} catch (IOException e) {
			System.out.println("modbus drive: line closed (" + e.getMessage() + ")");
		}
	}

	void preloadFile(String path) throws IOException {
		try (BufferedReader r = new BufferedReader(new FileReader(path))) {
			for (String line; (line = r.readLine()) != null;) {
				preload(line);
			}
		}
	}

	/** One entry "TYPE address value"; blank lines and '#' comments are skipped. */
	void preload(String line) {
		int hash = line.indexOf('#');
		String[] f = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
		if (f.length < 3) {
			return;
		}
		int index = Integer.parseInt(f[1]) - 1;
		long value = Long.parseLong(f[2]);
		switch (f[0].toUpperCase()) {
		case "COIL":
			coils[index] = value != 0;
			break;
		case "DI":
			inputs[index] = value != 0;
			break;
		case "HR":
		case "IR":
			int[] table = f[0].equalsIgnoreCase("HR") ? holding : inputRegs;
			table[index] = (int) (value & 0xFFFF);
			if (value < -32768 || value > 65535) {
				table[index + 1] = (int) ((value >> 16) & 0xFFFF);
			}
			break;
		default:
			throw new IllegalArgumentException("unknown table " + f[0]);
		}
	}

	/** Reads requests until the line closes; a pause of more than 50 ms drops a partial frame. */
	void serve(InputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		byte[] chunk = new byte[512];
		long last = 0;
		for (int n; (n = in.read(chunk)) >= 0;) {
			long now = System.nanoTime();
			if (now - last > 50_000_000L) {
				frame.reset();
			}
			last = now;
			frame.write(chunk, 0, n);
			byte[] buf = frame.toByteArray();
			int len = requestLength(buf);
			while (len > 0 && buf.length >= len) {
				byte[] req = java.util.Arrays.copyOf(buf, len);
				byte[] reply = answer(req);
				if (verbose) {
					System.out.println("<< " + umath.bytesToHex(req) + (reply != null ? "  >> " + umath.bytesToHex(reply) : ""));
				}
				if (reply != null) {
					out.write(reply);
					out.flush();
				}
				buf = java.util.Arrays.copyOfRange(buf, len, buf.length);
				len = requestLength(buf);
			}
			frame.reset();
			frame.write(buf, 0, buf.length);
		}
	}

	/** Length of the request at the head of buf, 0 while it cannot be told yet. */
	static int requestLength(byte[] buf) {
		if (buf.length < 2) {
			return 0;
		}
		switch (buf[1]) {
		case 0x0F:
		case 0x10:
			return buf.length < 7 ? 0 : 9 + umath.unsigned(buf[6]);
		case 0x2B:
			return 7;
		default:
			// 01..06, 41 and unknown codes: address, code, four bytes, CRC
			return 8;
		}
	}

	/** The reply to one whole request, or null when none is due. */
	byte[] answer(byte[] req) {
		byte[] crc = umath.crc(req.length - 2, req);
		if (crc[0] != req[req.length - 2] || crc[1] != req[req.length - 1] || umath.unsigned(req[0]) != slave) {
			return null;
		}
		int fc = req[1] & 0xFF;
		int start = umath.packHilowReg(req[2], req[3]);
		int qty = umath.packHilowReg(req[4], req[5]);
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		r.write(req[0]);
		r.write(fc);
		switch (fc) {
		case 0x01:
		case 0x02:
			if (start + qty > size) {
				return exception(req, 2);
			}
			boolean[] bits = fc == 1 ? coils : inputs;
			byte[] packed = new byte[(qty + 7) / 8];
			for (int i = 0; i < qty; i++) {
				if (bits[start + i]) {
					packed[i / 8] |= 1 << (i % 8);
				}
			}
			r.write(packed.length);
			r.write(packed, 0, packed.length);
			break;
		case 0x03:
		case 0x04:
			if (start + qty > size) {
				return exception(req, 2);
			}
			int[] regs = fc == 3 ? holding : inputRegs;
			r.write(qty * 2);
			for (int i = 0; i < qty; i++) {
				r.write(regs[start + i] >> 8);
				r.write(regs[start + i]);
			}
			break;
		case 0x05:
			if (start >= size) {
				return exception(req, 2);
			}
			// Modbus accepts only FF00 (on) and 0000 (off) and answers any other value with
			// exception 03. Here any nonzero high byte turns the coil on, and the low byte is
			// ignored.
			coils[start] = req[4] != 0;
			return echo(req);
		case 0x06:
			if (start >= size) {
				return exception(req, 2);
			}
			holding[start] = qty;
			return echo(req);
		case 0x0F:
			if (start + qty > size) {
				return exception(req, 2);
			}
			for (int i = 0; i < qty; i++) {
				coils[start + i] = (req[7 + i / 8] & (1 << (i % 8))) != 0;
			}
			return echo(req);
		case 0x10:
			if (start + qty > size) {
				return exception(req, 2);
			}
			for (int i = 0; i < qty; i++) {
				holding[start + i] = umath.packHilowReg(req[7 + 2 * i], req[8 + 2 * i]);
			}
			return echo(req);
		case 0x2B:
			if (req[2] != 0x0E) {
				return exception(req, 1);
			}
			r.write(0x0E);
			r.write(0x01); // read device id code: basic
			r.write(0x01); // conformity level: basic
			r.write(0x00); // no more follows
			r.write(0x00); // next object id
			r.write(3);
			String[] objects = { vendor, product, revision };
			for (int id = 0; id < objects.length; id++) {
				byte[] text = objects[id].getBytes(StandardCharsets.US_ASCII);
				r.write(id);
				r.write(text.length);
				r.write(text, 0, text.length);
			}
			break;
		case 0x41:
			System.out.println("modbus drive: data saved to flash");
			return echo(req);
		default:
			return exception(req, 1);
		}
		return withCrc(r.toByteArray());
	}

	/** Write replies: the first six request bytes and their CRC; a set save flag reads 0 again. */
	private byte[] echo(byte[] req) {
		if (saveFlagCoil > 0 && coils[saveFlagCoil - 1]) {
			coils[saveFlagCoil - 1] = false;
			System.out.println("modbus drive: data saved to flash");
		}
		return withCrc(java.util.Arrays.copyOf(req, 6));
	}

	private static byte[] exception(byte[] req, int code) {
		return withCrc(new byte[] { req[0], (byte) (req[1] | 0x80), (byte) code });
	}

	private static byte[] withCrc(byte[] body) {
		byte[] out = java.util.Arrays.copyOf(body, body.length + 2);
		byte[] crc = umath.crc(body.length, body);
		out[body.length] = crc[0];
		out[body.length + 1] = crc[1];
		return out;
	}
}
