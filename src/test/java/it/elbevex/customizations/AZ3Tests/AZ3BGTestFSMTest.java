/*
 * Drives one MainElbevex program, started in testfact mode, through whole AZ3 test runs by
 * clicking its Swing buttons and reading its text fields, found by their labels. start prepares
 * the CAN bus (bitrate, objects read from a file, drive configuration) and the Modbus drive
 * script, and saves the serial-number file. It then walks the chooser into the test frame and
 * opens the channel; stop undoes all of this. The three tests share the frame held in a static
 * field and run in name order. The first two leave START TEST enabled for the next, and the last
 * disconnects.
 */
package it.elbevex.customizations.AZ3Tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.nornelix.NornelixInterface.Main.MainElbevex;
import it.nornelix.NornelixInterface.UI.PromptMessageFrame;
import it.syviro.utils.SerializedObjectImporter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import simulated.can.SimulatedCanBus;
import simulated.can.SimulatedCanDrive;

/**
 * MainElbevex testfact on one started program under a display: the chooser, the test frame and
 * AZ3BGTestFSM against the simulated CANopen drive (at the frame's 125 kbit/s) and the Modbus drive
 * stand-in (socat pty, stubs/modbus-drive.sh).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AZ3BGTestFSMTest {

	/**
	 * Serial port passed to the drive script in MODBUS_PORT.
	 */
	static final String PORT = "/dev/ttyUSB7";
	/**
	 * Typed as the test name in the chooser; it also names the batch file that the first test
	 * reads back and stop deletes.
	 */
	static final String BATCH = "junit-batch";
	static TestFrameManager frame;
	/**
	 * Contents of the serial-number file before the run, or null if it did not exist, so stop can
	 * put it back or delete it.
	 */
	static byte[] serialFileBefore;

	@BeforeClass
	public static void start() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SimulatedCanBus.setBitrate(125000);
		for (String line : Files.readAllLines(Paths.get("stubs/az3-can-node.od"))) {
			// Strips any # comment, trims and splits on runs of whitespace. Only lines with
			// exactly four fields, decoded so hex such as 0x2002 works, become bus objects, so
			// blank and comment lines are skipped.
			String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
			if (w.length == 4)
				SimulatedCanBus.putObject(Integer.decode(w[0]), Integer.decode(w[1]), Integer.decode(w[2]), Long.decode(w[3]));
		}
		SimulatedCanDrive.load("stubs/az3-can-drive.conf");
		drive("start", "stubs/az3-drive.preload");
		File serial = new File(AZ3TestReportHandler.serialFile);
		serialFileBefore = serial.isFile() ? Files.readAllBytes(serial.toPath()) : null;
		MainElbevex.main(new String[] { "testfact" });
		// The chooser appears some time after main returns, so it is polled for rather than looked
		// up once.
		AZ3TestFrameChooser chooser = (AZ3TestFrameChooser) waitFor(() -> visible(AZ3TestFrameChooser.class));
		onEdt(() -> {
			chooser.textFieldTestName.setText(BATCH);
			chooser.textFieldBatchNumber.setText("B-7");
			button(chooser, "OPEN TEST").doClick();
		});
		frame = (TestFrameManager) waitFor(() -> visible(TestFrameManager.class));
		onEdt(() -> button(frame, "OPEN CHANNEL").doClick());
		// Setup is done only once START TEST becomes enabled; the empty string is just a non-null
		// value that ends the wait.
		waitFor(() -> button(frame, "START TEST").isEnabled() ? "" : null);
	}

	@AfterClass
	public static void stop() throws Exception {
		drive("stop");
		SimulatedCanDrive.load(null);
		// Restores the 1 Mbit/s bitrate that the other CAN tests in this suite expect.
		SimulatedCanBus.setBitrate(1000000);
		new File(AZ3TestReportHandler.testDirecory + "/" + BATCH + ".dat").delete();
		File serial = new File(AZ3TestReportHandler.serialFile);
		if (serialFileBefore == null)
			serial.delete();
		else
			Files.write(serial.toPath(), serialFileBefore);
	}

	@Test
	public void a_testRunsToLabelPromptAndWritesItsFiles() throws Exception {
		onEdt(() -> button(frame, "START TEST").doClick());
		// A full run takes long, so this wait allows 90 s instead of the default 10 s.
		waitFor(() -> button(frame, "YES").isEnabled() ? "" : null, 90000);
		assertTrue(shows(frame, "TEST END") && shows(frame, "UART COMM OK") && shows(frame, "1.1"));
		onEdt(() -> button(frame, "YES").doClick());
		// The serial the run assigned must appear in three places: in node object 0x2002 sub 0, as
		// the last entry of the batch's list, and as the name of the per-drive data file.
		int serial = (int) frame.az3reporth.data.serial;
		assertEquals(Long.valueOf(serial), SimulatedCanBus.getObject(0x2002, 0)); // [RO1]
		AZ3TestBatchData batch = (AZ3TestBatchData) new SerializedObjectImporter(null)
				.importWithFilePath(AZ3TestReportHandler.testDirecory + "/" + BATCH + ".dat");
		assertEquals(Integer.valueOf(serial), batch.factorySerialNumbers.get(batch.factorySerialNumbers.size() - 1));
		File data = new File(AZ3TestReportHandler.testDirecoryData + "/" + serial + ".dat");
		Az3TestDriveData drive = (Az3TestDriveData) new SerializedObjectImporter(null).importWithFilePath(data.getPath());
		// Deleted as soon as it is read, so the run leaves no drive data file; the batch file is
		// removed in stop.
		data.delete();
		assertEquals("B-7", drive.batchNumber);
		assertEquals("Pass", drive.data.exitus);
		onEdt(() -> button(frame, "CONTINUE").doClick());
		PromptMessageFrame label = (PromptMessageFrame) waitFor(() -> visible(PromptMessageFrame.class));
		assertTrue(label.getLabel().getText().contains("APPLICARE ETICHETTA"));
		onEdt(() -> label.getReturnBtn().doClick());
		assertTrue(button(frame, "START TEST").isEnabled());
	}

	@Test
	public void b_abortStopsRun() throws Exception {
		onEdt(() -> button(frame, "START TEST").doClick());
		// Waits until a field reads RESET, so that the abort lands while the run is in progress.
		waitFor(() -> shows(frame, "RESET") ? "" : null, 30000);
		onEdt(() -> frame.btnAbort.doClick());
		assertTrue(shows(frame, "ABORTED") && button(frame, "CONTINUE").isEnabled());
		onEdt(() -> button(frame, "CONTINUE").doClick());
		PromptMessageFrame failed = (PromptMessageFrame) waitFor(() -> visible(PromptMessageFrame.class));
		assertTrue(failed.getLabel().getText().contains("NON SUPERATO"));
		onEdt(() -> failed.getReturnBtn().doClick());
		assertTrue(button(frame, "START TEST").isEnabled());
	}

	@Test
	public void c_silentNodeFailsIdentificationThenDisconnect() throws Exception {
		SimulatedCanBus.setBitrate(1000000); // the node no longer hears the 125 kbit/s channel
		// The finally puts 125 kbit/s back even if the wait times out, so the later clicks and
		// stop see the usual bus again.
		try {
			onEdt(() -> button(frame, "START TEST").doClick());
			waitFor(() -> shows(frame, "CAN IDENTIFICATION FAILED") ? "" : null, 10000);
		} finally {
			SimulatedCanBus.setBitrate(125000);
		}
		// Abort and then CONTINUE run as one event-thread task, in this order.
		onEdt(() -> {
			frame.btnAbort.doClick();
			button(frame, "CONTINUE").doClick();
		});
		PromptMessageFrame failed = (PromptMessageFrame) waitFor(() -> visible(PromptMessageFrame.class));
		onEdt(() -> {
			failed.getReturnBtn().doClick();
			button(frame, "DISCONNECT").doClick();
		});
		assertTrue(shows(frame, "DISCONNECTED") && !button(frame, "START TEST").isEnabled());
	}

	/**
	 * Runs the Modbus drive script with the given arguments and waits for the sh process to exit;
	 * drive("stop") runs sh stubs/modbus-drive.sh stop.
	 */
	static void drive(String... args) throws Exception {
		String[] cmd = new String[args.length + 2];
		cmd[0] = "sh";
		cmd[1] = "stubs/modbus-drive.sh";
		System.arraycopy(args, 0, cmd, 2, args.length);
		// not inherited: the drive left in the background must not hold the test's output open
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
		pb.environment().put("MODBUS_PORT", PORT);
		// The script receives this JVM's class path.
		pb.environment().put("MODBUS_DRIVE_CLASSES", System.getProperty("java.class.path"));
		pb.start().waitFor();
	}

	static Frame visible(Class<?> type) {
		for (Frame f : Frame.getFrames())
			if (type.isInstance(f) && f.isVisible())
				return f;
		return null;
	}

	/**
	 * Depth-first search of the component tree for the first button whose text equals the label
	 * exactly. It returns null if there is none, so a caller that uses the result at once throws,
	 * and inside waitFor that exception ends the wait instead of counting as not yet.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = button((Container) k, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/**
	 * Same tree walk: true as soon as a JTextField at any depth holds exactly this text. Other
	 * component types are only descended into, never matched.
	 */
	static boolean shows(Container c, String text) {
		for (Component k : c.getComponents())
			if (k instanceof JTextField && text.equals(((JTextField) k).getText())
					|| k instanceof Container && shows((Container) k, text))
				return true;
		return false;
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static Object waitFor(Callable<Object> c) throws Exception {
		// Default limit of 10 s.
		return waitFor(c, 10000);
	}

	static Object waitFor(Callable<Object> c, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		Object o;
		// The condition is called at least once and once more after the deadline passes. Null
		// means not yet, and any other value ends the wait and is returned; that is why callers
		// return a frame or an empty string.
		while ((o = c.call()) == null && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertTrue("not reached in " + millis + " ms", o != null);
		return o;
	}
}
