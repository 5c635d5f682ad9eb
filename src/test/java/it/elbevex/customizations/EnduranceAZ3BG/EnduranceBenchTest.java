package it.elbevex.customizations.EnduranceAZ3BG;

import static it.nornelix.NornelixInterface.Main.application.GUI.MainElbevexJobsTest.button;
import static it.nornelix.NornelixInterface.Main.application.GUI.MainElbevexJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.elrilia.can.CANChannelObect;
import it.elrilia.cit.parser.FilePaser;
import it.elbevex.application.application.ELBEVEX;
import it.elbevex.application.application.connectionhandler.ConnectionHandler;
import it.elbevex.application.generation.DeviceImageHandler;
import it.nornelix.NornelixInterface.Main.MainElbevex;
import it.nornelix.NornelixInterface.Main.application.ApplicationArgOptions;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import simulated.can.SimulatedCanBus;

/**
 * The endurance benches on the simulated CAN bus at 125 kbit/s, with the AZ3 drive behind its
 * nodes (objects of stubs/az3-can-node.od) and, for PROVA, a relay module at node 64.
 */
public class EnduranceBenchTest {

	static final String DRIVE = "cw=0x2010,mode=0x2011,target=0x2012,actual=0x2051,save=0x2013,ro=0x2002,flags=0x2060";
	ConnectionHandler connh;

	@Before
	public void bus() {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SimulatedCanBus.load("stubs/az3-can-node.od");
		SimulatedCanBus.setBitrate(125000);
		connh = new ConnectionHandler();
		connh.getCanOpenHandler().getCanOpenProtocol().clearComm();
	}

	@After
	public void restore() {
		connh.getCanOpenHandler().closeConnection();
		SimulatedCanBus.configure("1", "", "");
		SimulatedCanBus.setBitrate(1000000);
	}

	/**
	 * PROVA: SCAN powers each relay, readdresses the drive that boots behind it (at 7); relay D3 has
	 * none. Node 1 stays on the bus for the windows of earlier tests that still poll it.
	 */
	@Test
	public void provaScanAddressesTheDrivesBehindTheRelays() throws Exception {
		SimulatedCanBus.configure("1,7@64:1,7@64:2", "64", DRIVE);
		EnduranceApp app = new EnduranceApp(connh);
		app.modulePositions[0][2] = 4;
		scan(app);
		Vector<NodeTestObjectsHandler> nodes = app.objGen.getNodeHandlers();
		assertTrue(nodes.get(0).isok && nodes.get(1).isok);
		assertFalse(nodes.get(2).isok);
		app.gui.getBtnGenera().doClick();
		assertEquals(2, app.driveBatch.getNodesEnd().size());
		app.gui.dispose();
	}

	/** PROVA: with a second relay module fitted (node 65), SCAN goes on into it and readdresses its drive. */
	@Test
	public void provaScanGoesOnIntoASecondModule() throws Exception {
		SimulatedCanBus.configure("1,7@64:1,7@65:1", "64,65", DRIVE);
		EnduranceApp app = new EnduranceApp(connh);
		app.moduleNodes[1] = 65;
		app.modulePositions[0][1] = 0;
		app.modulePositions[1][0] = 3;
		scan(app);
		Vector<NodeTestObjectsHandler> nodes = app.objGen.getNodeHandlers();
		assertTrue(nodes.get(0).isok && nodes.get(1).isok);
		app.gui.dispose();
	}

	/** endurancebg: START ENDURANCE cycles the node that passed and skips the last one, which did not. */
	@Test
	public void endurancebgCyclesTheNodesThatPassed() throws Exception {
		SimulatedCanBus.configure("1", "", DRIVE);
		EndBatchHandler batch = batch();
		EndMotorNodeHandler passed = batch.generateNewNodeHandler();
		EndMotorNodeHandler failed = batch.generateNewNodeHandler();
		passed.compliancek = true;
		JFrame views = new JFrame();
		views.getContentPane().setLayout(new FlowLayout());
		views.getContentPane().add(passed.getEndGui());
		views.getContentPane().add(failed.getEndGui());
		views.setSize(1300, 250);
		views.setVisible(true);
		final int[] inversions = new int[1];
		passed.addEnduranceListener(new EndNodeListener() {
			public void dispatchEnduranceNodeEvent(EnduranceNodeEvent e) {
				if (e.id == 5)
					inversions[0]++;
			}
		});
		batch.startEndurance();
		waitFor(() -> inversions[0] >= 2, 30000);
		batch.batchFsmTimer.stop();
		passed.stopMonitor();
		passed.hideMonitor();
		views.dispose();
	}

	/** FIND on an address where no drive answers: the read times out and the test is aborted. */
	@Test
	public void findOnANodeThatDoesNotAnswerTimesOut() throws Exception {
		SimulatedCanBus.configure("5", "", DRIVE);
		EndBatchHandler batch = batch();
		final EndMotorNodeHandler node = batch.generateNewNodeHandler();
		final boolean[] timedOut = new boolean[1];
		node.endModel.addListener(new TestListener() {
			public void dispatchTestEvent(TestEvent e) {
				timedOut[0] |= e.id == TestEvent.NODE_TIMEOUT;
			}
		});
		node.getEndGui().getFindBtn().doClick();
		waitFor(() -> timedOut[0], 10000);
		SwingUtilities.invokeAndWait(() -> {}); // the timeout's action sets the state after its event
		assertEquals(1, node.testHandler.getTestState());
		batch.batchFsmTimer.stop();
		node.endModel.fsmTimer.stop();
		node.testHandler.fsmTimer.stop();
	}

	/**
	 * endurancebg right after start: CONNECT CAN BUS on the console, then BUS TEST READ shows the
	 * monitor values of the drive at the main frame's address (node 1).
	 */
	@Test
	public void endurancebgBusTestReadShowsTheDriveRightAfterStart() throws Exception {
		SimulatedCanBus.configure("1", "", DRIVE);
		SimulatedCanBus.putObject(0x2050, 0, 2, 24000); // [MV4]
		SimulatedCanBus.putObject(0x2052, 0, 2, 2); // [MV8]
		MainElbevex.main(new String[] { "endurancebg" });
		EnduranceBGFrame[] console = new EnduranceBGFrame[1];
		EnduranceBusTestFrame[] busTest = new EnduranceBusTestFrame[1];
		waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof EnduranceBGFrame && f.isShowing())
					console[0] = (EnduranceBGFrame) f;
				if (f instanceof EnduranceBusTestFrame && f.isShowing())
					busTest[0] = (EnduranceBusTestFrame) f;
			}
			return console[0] != null && busTest[0] != null;
		}, 30000);
		try {
			SwingUtilities.invokeAndWait(() -> button(console[0], "CONNECT CAN BUS").doClick());
			waitFor(() -> find(console[0], c -> c instanceof JTextField && "CHANNEL OPENED".equals(((JTextField) c).getText())) != null, 10000);
			SwingUtilities.invokeAndWait(() -> button(busTest[0], "READ").doClick());
			PanelMonitor monitor = (PanelMonitor) find(busTest[0], c -> c instanceof PanelMonitor);
			JTextField vbus = (JTextField) find(monitor, c -> c instanceof JTextField);
			JTextField current = (JTextField) find((Container) monitor.getComponent(1), c -> c instanceof JTextField);
			waitFor(() -> "24000".equals(vbus.getText()) && "2".equals(current.getText()), 10000);
		} finally {
			console[0].connh.getCanOpenHandler().closeConnection();
			SwingUtilities.invokeAndWait(() -> {
				for (Frame f : Frame.getFrames())
					f.dispose();
			});
		}
	}

	/** PROVA's window on the bus: CONNECT, then SCAN run to its end. */
	static void scan(EnduranceApp app) throws Exception {
		app.creaGui();
		app.linkDigitalIOmodule();
		app.refreshAvailableChannels();
		app.linkProdetureHandler();
		app.gui.getBtnConnect().doClick();
		app.gui.getBtnScan().doClick();
		waitFor(() -> app.setupHandler.scanState == 100, 60000);
	}

	/** The batch as EnduranceTestFrame makes it, on the AZ3 image, with the channel CONNECT CAN BUS opens. */
	EndBatchHandler batch() {
		ELBEVEX app = new ELBEVEX(new ApplicationArgOptions());
		app.setDbParser(new FilePaser());
		app.setDeviceImagesHandler(new DeviceImageHandler());
		app.loadDBDeviceImage("AZ3", "Taurus-1.1.dat");
		connh.getCanOpenHandler().openChannel((CANChannelObect) connh.getCanOpenHandler().gatherAvailableChannels().firstElement(), 125000);
		return new EndBatchHandler(app, connh);
	}

	static void waitFor(Callable<Boolean> c, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!c.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
	}
}
