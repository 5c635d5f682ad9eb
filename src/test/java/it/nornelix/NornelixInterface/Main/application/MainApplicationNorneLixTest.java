package it.nornelix.NornelixInterface.Main.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.elrilia.cit.parser.protocolMaps.modbus.ModBusMapHandler;
import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.AZ2Interface.application.ProductChooser.NornelixProductIdentifiers;
import it.nornelix.Modbus.communication.ConnectionEvent;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.data.MapFilesHandler.ConfigFileHandlerNode;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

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
		int addr = holdingRegister("[CM1]");
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + PORT, "pty,raw,echo=0,link=" + PORT + "-dev").start();
		waitFor(() -> new File(PORT).exists() && new File(PORT + "-dev").exists(), 3000);
		drive = new ProcessBuilder(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"modbusdrive.ModbusDrive", PORT + "-dev", "HR:" + addr + "=1234")).inheritIO().start();
		Thread.sleep(1000);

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

	/** A missing map file gives no device map and shows the "not found" frame. */
	@Test
	public void missingMapFileIsReported() {
		ConfigFileHandlerNode node = new ConfigFileHandlerNode(null);
		node.imporConfigtFile("NoSuchMap.dat");
		assertNull(node.getDeviceMap());
		assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(f -> f.isVisible() && f.getClass().getName().endsWith("ErrorFrame")));
	}
}
