/*
 * STAND-IN (simulation, not vendor code): the motor drive behind the simulated CANopen node of
 * SimulatedCanBus. Without it the node is a plain object dictionary; with a drive file
 * some of its objects behave as a drive's do (with -Dsimcan.drivefile=FILE):
 *   control INDEX          control word; 15 runs the motor, anything else stops it
 *   target INDEX           target speed (signed)
 *   speed INDEX            actual speed: the target while running, else 0
 *   vbus INDEX VALUE       bus voltage, constant
 *   current INDEX VALUE    current: VALUE while running, else 0
 *   save INDEX KEY         writing KEY stores the parameters; the command reads 0 again SAVE_MS later
 *   reset INDEX BIT        writing a word with BIT set restarts the drive: motor stopped, commands
 *                          cleared, boot-up frame sent
 *   inputs INDEX VALUE     digital inputs word; writes to it do not change the inputs
 *   phasing INDEX          phasing command: writing 1 (Hall) or 2 (encoder index) aligns the rotor
 *                          for the alignment time, then the sensor's angle error is measured; 0 stops
 *   aligntime INDEX        alignment time, in 0.1 ms (the phasing panel waits a tenth of it in ms)
 *   angleerror INDEX       phasing angle error, rad (float): 0 from a phasing command until the
 *                          alignment ends, then the sensor offset
 *   indexfound INDEX BIT   word whose BIT the encoder phasing sets at the end of the alignment (the
 *                          index is found); a phasing command clears it
 *   offset RAD             setting, not an object: the sensor's offset from the rotor, in rad
 * One line each (hex with 0x; '#' starts a comment). The objects are 16-bit except target, save,
 * aligntime and angleerror (32-bit).
 */
package simulated.can;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class SimulatedCanDrive {

	static final int SAVE_MS = 300;
	/** role -> {index, value} */
	private static final Map<String, long[]> roles = new HashMap<String, long[]>();
	/** The sensor offset of the drive file, rad. */
	private static double offset;
	private static ScheduledFuture<?> alignment;
	private static final ScheduledExecutorService flash = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "simulated-can-drive");
		t.setDaemon(true);
		return t;
	});

	private SimulatedCanDrive() {
	}

	/** Puts the drive of FILE behind the node; null takes it away. */
	public static void load(String file) {
		roles.clear();
		offset = 0;
		if (file == null)
			return;
		try {
			for (String line : Files.readAllLines(Paths.get(file))) {
				String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
				if (w[0].equals("offset"))
					offset = Double.parseDouble(w[1]);
				else if (w.length >= 2)
					roles.put(w[0], new long[] { Integer.decode(w[1]), w.length > 2 ? Long.decode(w[2]) : 0 });
			}
		} catch (Exception e) {
			System.out.println("simulated CAN drive: cannot load " + file + ": " + e);
		}
		put("control", 2, 0);
		put("target", 4, 0);
		put("save", 4, 0);
		put("reset", 2, 0);
		update();
	}

	private static boolean is(String role, int index) {
		return roles.containsKey(role) && roles.get(role)[0] == index;
	}

	private static long value(String role) {
		return roles.containsKey(role) ? roles.get(role)[1] : 0;
	}

	private static void put(String role, int size, long v) {
		if (roles.containsKey(role))
			SimulatedCanBus.putObject((int) roles.get(role)[0], 0, size, v);
	}

	private static long get(String role) {
		Long v = roles.containsKey(role) ? SimulatedCanBus.getObject((int) roles.get(role)[0], 0) : null;
		return v == null ? 0 : v;
	}

	/** Actual speed and current from the commands in force; inputs and bus voltage as wired. */
	private static void update() {
		boolean running = get("control") == 15;
		put("inputs", 2, value("inputs"));
		put("vbus", 2, value("vbus"));
		put("speed", 2, running ? (int) get("target") : 0);
		put("current", 2, running ? value("current") : 0);
	}

	/** Called by the node after an SDO download stored the value. */
	static void written(int index, int sub, long v) {
		if (roles.isEmpty() || sub != 0)
			return;
		if (is("save", index) && v == value("save"))
			flash.schedule(() -> put("save", 4, 0), SAVE_MS, TimeUnit.MILLISECONDS);
		if (is("reset", index) && (v & (1L << value("reset"))) != 0) {
			put("control", 2, 0);
			put("target", 4, 0);
			put("save", 4, 0);
			put("reset", 2, 0);
			SimulatedCanBus.reply(0x700 + SimulatedCanBus.NODE_ID, new byte[] { 0x00 }, 3); // boot-up
		}
		if (is("phasing", index))
			phase(v);
		update();
	}

	/** A phasing command: the rotor aligns for the alignment time, then the angle error is the sensor offset. */
	private static void phase(long command) {
		if (alignment != null)
			alignment.cancel(false);
		put("angleerror", 4, 0);
		put("indexfound", 2, get("indexfound") & ~(1L << value("indexfound")));
		if (command == 1 || command == 2)
			alignment = flash.schedule(() -> {
				put("angleerror", 4, Float.floatToIntBits((float) offset) & 0xFFFFFFFFL);
				if (command == 2)
					put("indexfound", 2, get("indexfound") | 1L << value("indexfound"));
			}, get("aligntime") / 10, TimeUnit.MILLISECONDS);
	}
}
