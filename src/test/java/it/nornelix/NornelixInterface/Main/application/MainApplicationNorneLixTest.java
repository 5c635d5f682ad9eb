package it.nornelix.NornelixInterface.Main.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.SyviRo.areaTextStream.Console;
import it.elrilia.cit.parser.protocolMaps.modbus.ModBusMapHandler;
import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.AZ2Interface.application.ProductChooser.NornelixProductIdentifiers;
import it.nornelix.Modbus.communication.ConnectionEvent;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.Main.MainElbevex;
import it.nornelix.NornelixInterface.UI.MainFrame.components.ToolBarButtonPanel;
import it.nornelix.NornelixInterface.UI.Tem.DataUIHallPhHR;
import it.nornelix.NornelixInterface.UI.customFrames.profile10p.InternalFrame10pProfile;
import it.nornelix.NornelixInterface.data.MapFilesHandler.ConfigFileHandlerNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The AZ2 application as MainAZ2 builds it, against the simulated Modbus drive (stubs/modbusdrive)
 * behind a socat pseudo-terminal pair. Needs socat and a display (xvfb-run).
 */
public class MainApplicationNorneLixTest {

	static final String PORT = "/tmp/az2test-drive";
	Process socat, drive;

	@After
	public void stopDrive() throws Exception {
		for (Process p : new Process[] { drive, socat })
			if (p != null) {
				p.destroy();
				p.waitFor();
			}
	}

	private static void waitFor(BooleanSupplier cond, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue("condition not met in " + millis + " ms", cond.getAsBoolean());
	}

	/** socat's pair on PORT and the drive stand-in behind it, answering at the given slave address. */
	private void startDrive(int address, String preload) throws Exception {
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + PORT, "pty,raw,echo=0,link=" + PORT + "-dev").start();
		waitFor(() -> new File(PORT).exists() && new File(PORT + "-dev").exists(), 3000);
		drive = new ProcessBuilder(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-Dmodbusdrive.address=" + address, "-cp",
				System.getProperty("java.class.path"), "modbusdrive.ModbusDrive", PORT + "-dev", preload)).inheritIO().start();
		Thread.sleep(1000);
	}

	/** Every component of the given class inside c. */
	private static <T> List<T> find(Container c, Class<T> cls, List<T> found) {
		for (Component k : c.getComponents()) {
			if (cls.isInstance(k))
				found.add(cls.cast(k));
			if (k instanceof Container)
				find((Container) k, cls, found);
		}
		return found;
	}

	/** Waits for the file dialog that a toolbar action opened and chooses f in it. */
	private static void choose(File f) throws Exception {
		JFileChooser[] fc = new JFileChooser[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && !find(w, JFileChooser.class, new ArrayList<JFileChooser>()).isEmpty())
					fc[0] = find(w, JFileChooser.class, new ArrayList<JFileChooser>()).get(0);
			return fc[0] != null;
		}, 5000);
		SwingUtilities.invokeAndWait(() -> {
			fc[0].setSelectedFile(f);
			fc[0].approveSelection();
		});
	}

	/** The Modbus holding register the map gives a variable. */
	private static int holdingRegister(String code) {
		ConfigFileHandlerNode node = new ConfigFileHandlerNode(null);
		node.imporConfigtFile("TaurusMap19-04-2018v3.dat");
		ModBusMapHandler mbMap = new ModBusMapHandler();
		mbMap.generateModbusMapFromDevMap(node.getDeviceMap());
		return mbMap.getMbMap().getHoldingRegistersMap().get(code);
	}

	/**
	 * The map file is loaded at start; a port opened as the connection window opens it links the
	 * drive, toolbar Read all reads the map's variables from it and Write all writes them back; a
	 * drive that stops answering is unlinked.
	 */
	@Test
	public void readAllAndWriteAllGoThroughTheDrive() throws Exception {
		startDrive(1, "HR:" + holdingRegister("[CM1]") + "=1234");

		MainApplicationNorneLix app = new MainApplicationNorneLix(null, false, NornelixProductIdentifiers.AZ2_15A, new ApplicationArgOptions());
		ModbusRtuConnectionHandler conn = app.mbConnHand;
		ProcessVariable cm1 = (ProcessVariable) app.prcVarManger.getProcessVariables().get("[CM1]");
		int[] done = new int[6]; // counts by event: reads completed (3), writes completed (4)
		app.prcVarManger.addDataManagerListener(e -> done[e.event]++);
		conn.connectSerial(PORT);
		conn.addSerialEventListener(conn.getModbusProt().getSerialListener());
		waitFor(() -> conn.isDevConncted() && done[DataManagerEvent.DATA_READ] == 1, 10000); // linking reads all
		assertEquals("1234", cm1.getVariableValue());

		cm1.updateByImport("4321");
		conn.getConnListener().fireConnectionEvent(new ConnectionEvent(this, 5, null)); // Write all
		waitFor(() -> done[DataManagerEvent.DATA_WRITTEN] == 1, 10000);
		cm1.updateByImport("0");
		conn.getConnListener().fireConnectionEvent(new ConnectionEvent(this, 7, null)); // Read all
		waitFor(() -> done[DataManagerEvent.DATA_READ] == 2, 10000);
		assertEquals("4321", cm1.getVariableValue());

		drive.destroy();
		waitFor(() -> !conn.isDevConncted(), 10000);
		conn.disconnectSerial();
		app.mainApplicationGui.disposeGUI();
	}

	/**
	 * PROFILE 10p right after linking: Enter in a point's untouched field writes the default it
	 * shows, and READ then shows the same value from the drive.
	 */
	@Test
	public void profile10pEnterOnTheShownDefaultWritesIt() throws Exception {
		startDrive(1, "HR:" + holdingRegister("[PT1]") + "=77");
		MainApplicationNorneLix app = new MainApplicationNorneLix(null, false, NornelixProductIdentifiers.AZ2_15A, new ApplicationArgOptions());
		ModbusRtuConnectionHandler conn = app.mbConnHand;
		conn.connectSerial(PORT);
		conn.addSerialEventListener(conn.getModbusProt().getSerialListener());
		waitFor(() -> conn.isDevConncted(), 10000);
		InternalFrame10pProfile profile = find(app.mainApplicationGui.getMainFrame(), InternalFrame10pProfile.class, new ArrayList<InternalFrame10pProfile>()).get(0);
		JTextField point1 = find(profile, DataUIHallPhHR.class, new ArrayList<DataUIHallPhHR>()).get(0).getTextField();
		String shown = point1.getText();
		KeyEvent enter = new KeyEvent(point1, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
		SwingUtilities.invokeAndWait(() -> Arrays.stream(point1.getKeyListeners()).forEach(l -> l.keyPressed(enter)));
		Thread.sleep(1000);
		AbstractButton read = find(profile, AbstractButton.class, new ArrayList<AbstractButton>()).stream().filter(b -> "READ".equals(b.getText())).findFirst().get();
		SwingUtilities.invokeAndWait(() -> read.doClick());
		waitFor(() -> shown.equals(point1.getText()), 5000);

		conn.disconnectSerial();
		app.mainApplicationGui.disposeGUI();
	}

	/**
	 * Save config (data set name, SAVE, file dialog) writes the variables to a file; after a
	 * variable is changed, Load config (file dialog) reads the saved value back into it. The data
	 * set files print to the shared console, which the test creates as MainAZ2 does.
	 */
	@Test
	public void saveConfigThenLoadConfigRestoresAChangedValue() throws Exception {
		MainElbevex.console = new Console(1000, false);
		MainApplicationNorneLix app = new MainApplicationNorneLix(null, false, NornelixProductIdentifiers.AZ2_15A, new ApplicationArgOptions());
		ProcessVariable sf1 = (ProcessVariable) app.prcVarManger.getProcessVariables().get("[SF1]");
		ToolBarButtonPanel toolBtn = find(app.mainApplicationGui.getMainFrame(), ToolBarButtonPanel.class, new ArrayList<ToolBarButtonPanel>()).get(0);
		File dir = Files.createTempDirectory("az2set").toFile(), saved = new File(dir, "set.dat");

		sf1.updateByImport("3000");
		SwingUtilities.invokeAndWait(() -> toolBtn.getButtonSaveConfig().doClick());
		Frame exporter = Arrays.stream(Frame.getFrames()).filter(f -> f.isVisible() && "SAVE PARAMETERS ON FILE".equals(f.getTitle())).findFirst().get();
		AbstractButton save = find(exporter, AbstractButton.class, new ArrayList<AbstractButton>()).stream().filter(b -> "SAVE".equals(b.getText())).findFirst().get();
		SwingUtilities.invokeLater(() -> save.doClick());
		choose(new File(dir, "set")); // the exporter adds .dat
		waitFor(() -> saved.length() > 0 && !exporter.isVisible(), 5000);

		sf1.updateByImport("1500");
		SwingUtilities.invokeLater(() -> toolBtn.getButtonLoadConfig().doClick());
		choose(saved);
		waitFor(() -> "3000".equals(sf1.getVariableValue()), 5000);

		saved.delete();
		dir.delete();
		exporter.dispose();
		app.mainApplicationGui.disposeGUI();
	}

	/**
	 * With the device address spinner on 2, a drive answering at address 2 is linked and read,
	 * and stays linked: the connection checker polls address 2 too.
	 */
	@Test
	public void addressSpinnerKeepsDriveAtAddress2Linked() throws Exception {
		startDrive(2, "HR:" + holdingRegister("[CM1]") + "=1234");
		MainApplicationNorneLix app = new MainApplicationNorneLix(null, false, NornelixProductIdentifiers.AZ2_15A, new ApplicationArgOptions());
		ModbusRtuConnectionHandler conn = app.mbConnHand;
		int[] done = new int[6];
		app.prcVarManger.addDataManagerListener(e -> done[e.event]++);
		SwingUtilities.invokeAndWait(() -> app.mainApplicationGui.getSpinner().setValue(2));
		conn.connectSerial(PORT);
		conn.addSerialEventListener(conn.getModbusProt().getSerialListener());
		waitFor(() -> conn.isDevConncted() && done[DataManagerEvent.DATA_READ] == 1, 10000);
		assertEquals("1234", app.prcVarManger.getProcessVariables().get("[CM1]").getVariableValue());

		Thread.sleep(8000); // several check periods (read ID 2000 ms, disconnection 1500 ms)
		assertTrue(conn.isDevConncted());

		conn.disconnectSerial();
		app.mainApplicationGui.disposeGUI();
	}

	/** A missing map file gives no device map and shows the "not found" frame. */
	@Test
	public void missingMapFileIsReported() {
		ConfigFileHandlerNode node = new ConfigFileHandlerNode(null);
		node.imporConfigtFile("NoSuchMap.dat");
		assertNull(node.getDeviceMap());
		assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isVisible() && f.getClass().getName().endsWith("ErrorFrame")));
	}
}
