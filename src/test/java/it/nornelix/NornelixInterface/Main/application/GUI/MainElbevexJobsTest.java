/*
 * Drives the whole desktop application once per test class under a real display. It fills the
 * simulated CANopen bus from an object file, starts the Modbus drive through a shell script, calls
 * MainElbevex.main and captures the chooser frame and its application. The tests run in name order
 * and build on each other's state: b_ loads the image and registers the read and write flag
 * listener, c_ and d_ connect, h_ opens the diagnostic frame that ha_ uses, and the TEM frame is
 * created once and reused. Swing work is done through onEdt. Waits poll a check on the event
 * thread until it gives something other than null.
 */
package it.nornelix.NornelixInterface.Main.application.GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ONWORK.Boccacci.VOSCTimer;
import it.ConfigTool.ViewsGeneration.components.definitions.DefaultPrcVarGUI;
import it.elbevex.application.application.ELBEVEX;
import it.elbevex.customizations.TemTestReport.CollaudoData;
import it.elbevex.customizations.TemTestReport.InternalFrameTemTest;
import it.elbevex.customizations.TemTestReport.PanelSensorPhasing;
import it.elbevex.customizations.TemTestReport.TemTestReportUIHandler;
import it.elbevex.filehandlers.DataSetFileConfigManager;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariablesNamedSet;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.NornelixInterface.DiagnosticV2.DiagnosticInternalFrame;
import it.nornelix.NornelixInterface.Main.MainElbevex;
import it.syviro.utils.SerializedObjectImporter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.JTextField;
import javax.swing.JTree;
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
 * The normal-mode jobs of MainElbevex, run in order on one started program under a display, against
 * the Modbus drive stand-in (socat pty, stubs/modbus-drive.sh) and the simulated CANopen node.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainElbevexJobsTest {

	/**
	 * Handed to the drive script as MODBUS_PORT, so the script and the application use the same
	 * port name.
	 */
	static final String PORT = "/dev/ttyUSB1";
	static DBChooserFrame chooser;
	static ELBEVEX app;
	/** Set by the process variable manager's events 3 (all data read) and 4 (all data written). */
	static volatile boolean allRead, allWritten;

	@BeforeClass
	public static void start() throws Exception {
		// Skips the whole class when there is no display.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// the simulated CANopen node answers for the image's objects (the bus may already be up in this JVM)
		for (String line : Files.readAllLines(Paths.get("stubs/az3-can-node.od"))) {
			// Text after # is dropped and the rest is split on whitespace. Only lines with exactly
			// four words become objects. Integer.decode and Long.decode accept decimal or 0x hex.
			String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
			if (w.length == 4)
				SimulatedCanBus.putObject(Integer.decode(w[0]), Integer.decode(w[1]), Integer.decode(w[2]), Long.decode(w[3]));
		}
		SimulatedCanBus.setBitrate(1000000);
		// Starts the drive with the preload file; drive() returns when the script exits.
		drive("start", "stubs/az3-drive.preload");
		MainElbevex.main(new String[0]);
		// Waits for the first visible DBChooserFrame. Its application object becomes app, which
		// every later test shares.
		chooser = (DBChooserFrame) waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof DBChooserFrame && f.isVisible())
					return f;
			return null;
		});
		app = chooser.elbevexApp;
	}

	@AfterClass
	public static void stop() throws Exception {
		// If start never reached the chooser, app is null and only the drive script is stopped.
		if (app != null)
			onEdt(() -> {
				// Clicks quick connect again while a connection is in progress, as c_ does to end
				// its own connection.
				if (app.connectionInProgress)
					app.getGUI().btnPanel.getBtnQuickConnect().doClick();
				pvm().stopPolling();
				for (Frame f : Frame.getFrames())
					f.dispose();
			});
		drive("stop");
	}

	static void drive(String... args) throws Exception {
		// The command is "sh", the script, then the caller's arguments.
		String[] cmd = new String[args.length + 2];
		cmd[0] = "sh";
		cmd[1] = "stubs/modbus-drive.sh";
		System.arraycopy(args, 0, cmd, 2, args.length);
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD);
		pb.environment().put("MODBUS_PORT", PORT);
		pb.environment().put("MODBUS_DRIVE_CLASSES", System.getProperty("java.class.path"));
		// Blocks until the script exits; its output and errors are discarded.
		pb.start().waitFor();
	}

	@Test
	public void a_startShowsChooserTileAndDevWindows() throws Exception {
		assertEquals(1, chooser.buttonVector.size());
		assertEquals("AZ3", chooser.buttonVector.get(0).getText());
		// Each click runs through invokeAndWait, so the assertion after it sees the state the
		// click left.
		onEdt(() -> chooser.getBtnDev().doClick());
		assertTrue(chooser.devFrame.isVisible());
		onEdt(() -> button(chooser.devFrame, "MB FUNCTIONS").doClick());
		assertTrue(app.conFrame.isVisible() && app.mbFFrame.isVisible());
		onEdt(() -> button(chooser.devFrame, "CAN CONNECTION").doClick());
		assertTrue(app.getConnHandler().getCanOpenHandler().getUi().isVisible());
	}

	@Test
	public void b_tileLoadsImageAndShowsMainFrame() throws Exception {
		onEdt(() -> chooser.buttonVector.get(0).getProductButton().doClick());
		// Read right after the click returns on the event thread, so loading must already be
		// complete.
		assertEquals(100, chooser.progressBar.getValue());
		assertTrue(app.getGUI().isVisible());
		assertEquals("1.1", app.getImageVersion());
		assertNotNull(pvm().getProcessVariables().get("[SN1]"));
		// Registered once and never removed. Tests that wait on the flags reset them first.
		pvm().addDataManagerListener(e -> {
			// The OR keeps a flag set once its event has been seen, until a test clears it.
			allRead |= e.event == 3;
			allWritten |= e.event == 4;
		});
	}

	@Test
	public void c_modbusQuickConnectIdentifiesReadsWritesAndSaves() throws Exception {
		// Cleared before connecting so writeAndReadBack waits for this connection's own full read.
		allRead = false;
		onEdt(() -> {
			app.getGUI().getTglbtnModbus().doClick();
			app.getGUI().btnPanel.getBtnQuickConnect().doClick();
		});
		// waitFor needs a non-null result, so the ternary turns true into "" and false into null.
		waitFor(() -> "1001".equals(value("[SN1]")) && shows(app.getGUI(), "AZ3") && shows(app.getGUI(), "1001") ? "" : null);
		assertEquals("1500", value("[MV4]"));
		writeAndReadBack("[SF2]", "77");
		AbstractButton save = app.getGUI().btnPanel.getBtnSaveonFlash();
		onEdt(() -> save.doClick());
		// The save button turning green is taken as the sign that the save finished.
		waitFor(() -> Color.green.equals(save.getBackground()) ? "" : null);
		// Ends the Modbus link before d_ connects over CANopen.
		onEdt(() -> app.getGUI().btnPanel.getBtnQuickConnect().doClick());
	}

	@Test
	public void d_canOpenConnectIdentifiesThrough1018ReadsAndWrites() throws Exception {
		// Clears [SN1] locally so reading 1001 again proves a fresh read over the CAN link.
		onEdt(() -> pvm().getProcessVariables().get("[SN1]").updateByImport("0"));
		allRead = false;
		onEdt(() -> {
			app.getGUI().getTglbtnCANOpen().doClick();
			app.getGUI().btnPanel.getBtnQuickConnect().doClick();
		});
		waitFor(() -> "1001".equals(value("[SN1]")) && shows(app.getGUI(), "3") ? "" : null);
		writeAndReadBack("[SF2]", "66");
	}

	@Test
	public void e_treeNodeShowsFramesAndFieldWritesValue() throws Exception {
		// Picks the first tree that has exactly 5 rows.
		JTree tree = (JTree) find(app.getGUI(), c -> c instanceof JTree && ((JTree) c).getRowCount() == 5);
		onEdt(() -> tree.setSelectionRow(2)); // Commands: COMMANDS and IDENTITY
		JInternalFrame commands = (JInternalFrame) find(app.getGUI().getDesktopPane(), c -> c instanceof JInternalFrame && "COMMANDS".equals(((JInternalFrame) c).getTitle()));
		assertTrue(commands.isVisible());
		assertTrue(find(app.getGUI().getDesktopPane(), c -> c instanceof JInternalFrame && "IDENTITY".equals(((JInternalFrame) c).getTitle())).isVisible());
		// The panel is the first DefaultPrcVarGUI that has a label reading exactly "[CM4]".
		DefaultPrcVarGUI panel = (DefaultPrcVarGUI) find(commands, c -> c instanceof DefaultPrcVarGUI && shows((Container) c, "[CM4]"));
		JTextField field = (JTextField) find(panel, c -> c instanceof JTextField);
		onEdt(() -> {
			field.setText("-1200");
			// A KEY_PRESSED Enter event is dispatched to the field itself, so its key listeners
			// commit the typed text.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
		// A fixed pause lets the write go out before the local value is cleared.
		Thread.sleep(1000);
		// Cleared locally so that seeing -1200 after the read proves the device kept the write.
		onEdt(() -> pvm().getProcessVariables().get("[CM4]").updateByImport("0"));
		onEdt(() -> app.getGUI().btnRead.doClick());
		waitFor(() -> "-1200".equals(value("[CM4]")) ? "" : null);
	}

	@Test
	public void f_saveAndLoadConfig() throws Exception {
		DataSetFileConfigManager files = new DataSetFileConfigManager(pvm());
		File f = File.createTempFile("dataset", ".dat");
		onEdt(() -> pvm().getProcessVariables().get("[PRF1]").updateByImport("9"));
		// Exported while [PRF1] is 9, then changed to 2, so the import must restore 9.
		files.exportDataSetElriliaToPath("test set", f.getPath());
		onEdt(() -> pvm().getProcessVariables().get("[PRF1]").updateByImport("2"));
		// The saved file is read back as a serialized ProcessVariablesNamedSet.
		ProcessVariablesNamedSet set = (ProcessVariablesNamedSet) new SerializedObjectImporter(null).importWithFilePath(f.getPath());
		onEdt(() -> files.importDataSetElrilia(set));
		assertEquals("9", value("[PRF1]"));
		f.delete();
	}

	@Test
	public void g_scopePlotsAndLogsOscChannels() throws Exception {
		onEdt(() -> app.getGUI().btnScope.doClick());
		// oscTimer is a private field of the main GUI and is reached by reflection.
		java.lang.reflect.Field f = app.getGUI().getClass().getDeclaredField("oscTimer");
		f.setAccessible(true);
		VOSCTimer osc = (VOSCTimer) f.get(app.getGUI());
		Frame scope = osc.VIRTUALOSC.getFrame();
		assertTrue(scope.isVisible());
		// the logger window the user sees (shown with the scope)
		Frame log = (Frame) waitFor(() -> {
			for (Frame w : Frame.getFrames())
				if (w.isShowing() && button(w, "CREATE LOG") != null)
					return w;
			return null;
		});
		assertTrue(log.isShowing() && log == osc.logframe);
		// Removes any pippo.csv left in the working directory, so the existence check sees only
		// this run's log.
		new File("pippo.csv").delete();
		onEdt(() -> {
			button(log, "CREATE LOG").doClick();
			button(log, "START LOG").doClick();
			button(scope, "Start/Pause").doClick();
		});
		// Waits until the log has more than two lines, so the third line exists.
		waitFor(() -> new File("pippo.csv").exists() && Files.readAllLines(new File("pippo.csv").toPath()).size() > 2 ? "" : null);
		// The third line must end with the four channel values 100, -200, 300 and 400.
		assertTrue(Files.readAllLines(new File("pippo.csv").toPath()).get(2).endsWith(";100;-200;300;400;"));
		onEdt(() -> {
			button(scope, "Start/Pause").doClick();
			button(log, "STOP LOG").doClick();
		});
		new File("pippo.csv").delete();
	}

	@Test
	public void h_alarmPanelOpensDiagnosticFrame() throws Exception {
		// A press at (5, 5) with click count 1 on the global alarm panel.
		onEdt(() -> app.getGUI().globalAlarmPn.dispatchEvent(new MouseEvent(app.getGUI().globalAlarmPn, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
		assertTrue(find(app.getGUI().getDesktopPane(), c -> c instanceof DiagnosticInternalFrame).isVisible());
	}

	/** LOAD shows the total time: the hours of [TS1] plus 1024 for each hour overflow counted in [TS6]. */
	@Test
	public void ha_diagnosticLoadShowsTheTotalHours() throws Exception {
		// Uses the diagnostic frame opened by h_. Name order puts h_ first because '_' (0x5F)
		// sorts before 'a' (0x61).
		Container diag = (Container) find(app.getGUI().getDesktopPane(), c -> c instanceof DiagnosticInternalFrame);
		String[] total = new String[1];
		onEdt(() -> {
			// 5 << 6 | 7 = 327, that is 5 in the bits above the low six and 7 in the low six. With
			// [TS6] = 2 the expected total is 5 + 2 × 1024 = 2053 hours and 7 minutes.
			pvm().getProcessVariables().get("[TS1]").updateByImport(Integer.toString(5 << 6 | 7));
			pvm().getProcessVariables().get("[TS5]").updateByImport("1");
			pvm().getProcessVariables().get("[TS6]").updateByImport("2");
			button(diag, "LOAD").doClick();
			// The field is read in the same event-thread task as the LOAD click, so it already
			// shows LOAD's result.
			total[0] = ((JTextField) find(diag, c -> c instanceof JTextField && ((JTextField) c).getText().startsWith(" h: "))).getText();
		});
		assertTrue(total[0], total[0].startsWith(" h: 2053 m: 7 "));
	}

	@Test
	public void i_temHallPhasingWritesTheCommandAndShowsTheDrivesAngleError() throws Exception {
		PanelSensorPhasing p = hallPhasingOnTheDrive("0.05");
		// Polls until both the panel message and the indicator's angle error match the 0.05 offset
		// given to the drive.
		waitFor(() -> "OK! STRINGERE LE VITI".equals(p.lblPhasingMessages.getText()) && "0.05".equals(angleErrorShown(p)) ? "" : null);
		assertEquals(Long.valueOf(1), SimulatedCanBus.getObject(0x2070, 0)); // [PH1] Hall phasing
		// Phasing is stopped so j_ can start it again on the same panel.
		onEdt(() -> p.stopPhasing());
	}

	@Test
	public void j_temHallPhasingAsksToTurnAnOffsetOutsideTheTolerance() throws Exception {
		PanelSensorPhasing p = hallPhasingOnTheDrive("-0.3");
		waitFor(() -> "GIRARE IN SENSO ORARIO".equals(p.lblPhasingMessages.getText()) && "-0.3".equals(angleErrorShown(p)) ? "" : null);
		onEdt(() -> p.stopPhasing());
	}

	/**
	 * Set by the first hallPhasingOnTheDrive call and reused by later calls.
	 */
	static InternalFrameTemTest tem;

	/**
	 * Over the CANopen link of d_: the TEM frame (Customizations > TEM OPTIONS > UTILITA' COLLAUDI)
	 * on SENSOR PHASING, a part number and the Hall sensor; then the simulated drive is given the
	 * sensor offset through a drive file and START is pressed.
	 */
	static PanelSensorPhasing hallPhasingOnTheDrive(String offset) throws Exception {
		// The menu, part number and sensor setup runs only on the first call. Later calls only
		// load a new drive file and press START.
		if (tem == null) {
			onEdt(() -> menuItem((JMenuBar) find(app.getGUI(), c -> c instanceof JMenuBar), "UTILITA' COLLAUDI").doClick());
			tem = (InternalFrameTemTest) find(app.getGUI().getDesktopPane(), c -> c instanceof InternalFrameTemTest);
			assertTrue(tem.isVisible());
			// The TEM screens are reached through the GUI's private "model" field and that field
			// type's "temTestUi" field.
			Field fsm = app.getGUI().getClass().getDeclaredField("model"), ui = fsm.getType().getDeclaredField("temTestUi");
			fsm.setAccessible(true);
			ui.setAccessible(true);
			TemTestReportUIHandler screens = (TemTestReportUIHandler) ui.get(fsm.get(app.getGUI()));
			tem.reportHandler.dataCollaudo = new CollaudoData(); // the batch of a NEW PROCEDURE
			tem.reportHandler.dataCollaudo.startPN = "990003";
			tem.reportHandler.dataCollaudo.quantity = "1";
			onEdt(() -> {
				screens.chooserPanel.btnPhasing.doClick();
				tem.DevPNPanel.textFieldPn.setText("990003");
				tem.DevPNPanel.btnConfirmPn.doClick();
				// Selects the Hall sensor tab before confirming the sensor choice.
				tem.phasingPanel.tabbedPane.setSelectedIndex(PanelSensorPhasing.SENSOR_HALL);
				tem.phasingPanel.tglbtnSensorSelection.doClick();
			});
		}
		File conf = File.createTempFile("drive", ".conf");
		// Copies the base drive file and appends an "offset" line with the requested value.
		Files.write(conf.toPath(), (new String(Files.readAllBytes(Paths.get("stubs/az3-can-drive.conf"))) + "offset " + offset + "\n").getBytes());
		// Loaded before START so the simulated drive reports this offset.
		SimulatedCanDrive.load(conf.getPath());
		conf.delete();
		onEdt(() -> tem.phasingPanel.btnStart.doClick());
		return tem.phasingPanel;
	}

	/** The angle error on the phasing panel's indicator. */
	static String angleErrorShown(PanelSensorPhasing p) {
		return ((JTextField) find(p.errorIndicator, c -> c instanceof JTextField)).getText();
	}

	/**
	 * Depth-first search of the menu tree. It returns the first JMenuItem whose text matches
	 * exactly, or null if none does.
	 */
	static JMenuItem menuItem(MenuElement m, String text) {
		for (MenuElement e : m.getSubElements()) {
			if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
				return (JMenuItem) e;
			JMenuItem i = menuItem(e, text);
			if (i != null)
				return i;
		}
		return null;
	}

	static ProcessVariableManager pvm() {
		return app.getProcessVariablesManager();
	}

	static String value(String code) {
		ProcessVariable p = pvm().getProcessVariables().get(code);
		// A code with no variable gives a NullPointerException. Inside waitFor that counts as "not
		// yet" and polling goes on.
		return p.getVariableValue();
	}

	/** Write through the toolbar, then clear the value locally and read it back from the device. */
	static void writeAndReadBack(String code, String v) throws Exception {
		// Waits for the first full read after connecting before writing.
		waitFor(() -> allRead ? "" : null);
		allWritten = false;
		onEdt(() -> pvm().getProcessVariables().get(code).updateByImport(v));
		onEdt(() -> app.getGUI().btnWrite.doClick());
		waitFor(() -> allWritten ? "" : null);
		// Set locally to "1" so that only a read from the device can bring back v.
		onEdt(() -> pvm().getProcessVariables().get(code).updateByImport("1"));
		onEdt(() -> app.getGUI().btnRead.doClick());
		try {
			waitFor(() -> v.equals(value(code)) ? "" : null);
		} catch (AssertionError e) {
			// Replaces the plain timeout with the variable code and both values.
			throw new AssertionError(code + " read back " + value(code) + ", written " + v);
		}
	}

	public interface Check {
		boolean test(Component c);
	}

	/**
	 * Pre-order depth-first search. It returns the first component the check accepts, or null.
	 * Callers cast the result without checking for null.
	 */
	public static Component find(Container root, Check check) {
		for (Component c : root.getComponents()) {
			if (check.test(c))
				return c;
			if (c instanceof Container) {
				Component r = find((Container) c, check);
				if (r != null)
					return r;
			}
		}
		return null;
	}

	static boolean shows(Container root, String text) {
		// Only a JLabel whose text matches exactly counts.
		return find(root, c -> c instanceof JLabel && text.equals(((JLabel) c).getText())) != null;
	}

	public static AbstractButton button(Container root, String text) {
		return (AbstractButton) find(root, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
	}

	static void onEdt(Runnable r) throws Exception {
		// Blocks until r has run on the event thread. invokeAndWait throws an Error if called from
		// the event thread itself.
		SwingUtilities.invokeAndWait(r);
	}

	/** Polls (on the event thread) until the call gives non-null, for at most 30 s. */
	static Object waitFor(Callable<Object> c) throws Exception {
		// At most 300 rounds with 100 ms sleeps, about 30 s plus the time the checks take.
		for (int i = 0; i < 300; i++) {
			Object[] r = new Object[1];
			// The check runs on the event thread, so it reads Swing state between events.
			SwingUtilities.invokeAndWait(() -> {
				try {
					r[0] = c.call();
				} catch (Exception e) {
					// Any exception from the check counts as "not yet" rather than failing the
					// wait.
					r[0] = null;
				}
			});
			if (r[0] != null)
				return r[0];
			Thread.sleep(100);
		}
		// Reached only when all 300 rounds gave null.
		throw new AssertionError("timed out");
	}
}
