package it.nornelix.NornelixInterface.Main.application;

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

	/** The map file is loaded at start; toolbar Read all reads its variables from the drive and Write all writes them back. */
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
		conn.connectSerial(PORT);
		conn.addSerialEventListener(conn.getModbusProt().getSerialListener());
		ProcessVariable cm1 = (ProcessVariable) app.prcVarManger.getProcessVariables().get("[CM1]");

		conn.getConnListener().fireConnectionEvent(new ConnectionEvent(this, 7, null)); // Read all
		waitFor(() -> "1234".equals(cm1.getVariableValue()), 10000);

		boolean[] written = { false };
		app.prcVarManger.addDataManagerListener(e -> written[0] |= e.event == DataManagerEvent.DATA_WRITTEN);
		cm1.updateByImport("4321");
		conn.getConnListener().fireConnectionEvent(new ConnectionEvent(this, 5, null)); // Write all
		waitFor(() -> written[0], 10000);
		conn.disconnectSerial();

		ModbusRtuConnectionHandler check = new ModbusRtuConnectionHandler();
		check.connectSerial(PORT);
		check.addSerialEventListener(check.getModbusProt().getSerialListener());
		check.sendModsbusMessage(check.getModbusFunctions().ReadHoldingRegisters(1, addr, 1));
		waitFor(() -> check.getModbusProt().getModbusData().getDeviceData(1) != null
				&& check.getModbusProt().getModbusData().getDeviceData(1).getHoldingRegisterVector().get(addr - 1) == 4321, 5000);
		check.disconnectSerial();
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
