/*
 * Tests the Modbus RTU master against a separately launched drive JVM, with socat joining the two
 * over a linked pseudo-terminal pair. Each test starts socat and, usually, the drive. It opens the
 * program side with a ModbusRtuConnectionHandler and sends requests one at a time: each send waits
 * until a new reply has arrived and the handler's queue is empty. Connection state ids and
 * response events are collected into shared lists by listeners. Every launched process is recorded
 * so the teardown can kill it.
 */
package it.nornelix.Modbus.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.BinaryMath.math.umath;
import it.elrilia.citdata.devicedata.protocolData.ModbusProtocolDataMap;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.elrilia.digitalimage.processVariables.ProcessVariableBit;
import it.elrilia.digitalimage.processVariables.ProcessVariableS16;
import it.elrilia.digitalimage.processVariables.ProcessVariableUNS32;
import it.elrilia.digitalimage.processVariables.ProcessVariableUNS8;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator.MbProtocolMediator;
import it.MLab.JSSCSerialImplementation.ComEnumeratorJSSC;
import it.nornelix.NornelixInterface.DataUI.converters.HR.ParamS8HDataConverterHR;
import it.nornelix.NornelixInterface.Main.application.routines.ModbusConnectionCheckerRoutine;
import it.nornelix.NornelixInterface.Main.application.routines.ModbusRtuAutomaticConnection;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * The Modbus RTU master over a socat pseudo-terminal pair, with the simulated drive
 * (stubs/modbusdrive) on the other side. Needs socat.
 */
public class ModbusRtuDriveTest {

	/**
	 * Each socat and drive process a test launches, in launch order. The teardown destroys them in
	 * that order, so socat goes before its drive.
	 */
	private final List<Process> started = new Vector<Process>();
	/**
	 * Written by listener callbacks and polled from the test thread. The copy-on-write list lets
	 * the test read and iterate it while entries are appended, without a
	 * ConcurrentModificationException.
	 */
	private final List<Integer> events = new CopyOnWriteArrayList<Integer>();
	private final List<ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent> replies = new CopyOnWriteArrayList<ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent>();
	/**
	 * The most recent drive process. The checker tests destroy it alone, leaving socat and the
	 * port open while nothing answers.
	 */
	private Process drive;

	@After
	public void stop() throws Exception {
		for (Process p : started) {
			p.destroy();
			// Waits for the process to exit so that no socat or drive outlives its test.
			p.waitFor();
		}
	}

	/** socat pair: program side at port, device side at port + "-dev". */
	private String pty(String port) throws Exception {
		// Two raw pseudo-terminals with echo off, so frames pass byte for byte and are not echoed
		// back. One is linked at port, the other at port + "-dev".
		started.add(new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + port + "-dev").start());
		// Both links must exist before anyone opens them. The wait allows up to 3 s and fails the
		// test otherwise.
		waitFor(() -> new File(port).exists() && new File(port + "-dev").exists(), 3000);
		return port + "-dev";
	}

	/** The drive with its settings (-D...) and preload entries. */
	private void startDrive(String port, String... args) throws Exception {
		// The drive runs in a child JVM with the same java binary and class path as the test.
		List<String> cmd = new Vector<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path")));
		// Arguments starting with -D go before the main class so they become system properties of
		// the child. All other arguments go after the port as program arguments, such as the
		// preload entry "HR:1=4660".
		Arrays.stream(args).filter(a -> a.startsWith("-D")).forEach(cmd::add);
		cmd.add("modbusdrive.ModbusDrive");
		cmd.add(pty(port));
		Arrays.stream(args).filter(a -> !a.startsWith("-D")).forEach(cmd::add);
		// The drive's output goes to a log in the temp directory named after the port's last path
		// element; /tmp/mbtest-rw gives mbtest-rw.log.
		File log = new File(System.getProperty("java.io.tmpdir"), new File(port).getName() + ".log");
		drive = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
		started.add(drive);
		// A fixed one-second pause gives the drive time to open its side before the master sends.
		Thread.sleep(1000);
	}

	private ModbusRtuConnectionHandler connect(String port) {
		ModbusRtuConnectionHandler h = new ModbusRtuConnectionHandler();
		h.addConnectionStateListener(e -> events.add(e.id));
		h.getModbusProt().addModbusResponseListener(replies::add);
		h.connectSerial(port);
		// The protocol's serial listener is attached only after connectSerial has opened the port.
		h.addSerialEventListener(h.getModbusProt().getSerialListener());
		return h;
	}

	/**
	 * Polls every 20 ms until the condition holds or the deadline passes, then asserts once more.
	 * With 3000 ms it polls at most about 150 times.
	 */
	private static void waitFor(BooleanSupplier cond, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue("condition not met in " + millis + " ms", cond.getAsBoolean());
	}

	/** Sends through the scheduler and waits for the queue to empty. */
	private void send(ModbusRtuConnectionHandler h, byte[] request) throws InterruptedException {
		// Counts replies before sending, so a reply to an earlier request cannot satisfy the wait.
		int before = replies.size();
		h.sendModsbusMessage(request);
		// Both conditions are needed: a new reply has arrived and the queue is empty, so the next
		// request starts on an idle master.
		waitFor(() -> replies.size() > before && h.getQueueSize() == 0, 3000);
	}

	@Test
	public void aPortThatCannotBeOpenedIsNotReportedOpen() {
		ModbusRtuConnectionHandler h = new ModbusRtuConnectionHandler();
		h.addConnectionStateListener(e -> events.add(e.id));
		h.connectSerial("/tmp/mbtest-missing");
		// Only the absence of state id 2 is checked after opening a path that does not exist.
		assertFalse(events.contains(2));
	}

	@Test
	public void writesAreReadBack() throws Exception {
		startDrive("/tmp/mbtest-rw", "HR:1=4660", "COIL:2=1");
		ModbusRtuConnectionHandler h = connect("/tmp/mbtest-rw");
		ModbusRtuFunctionImplementation f = h.getModbusFunctions();
		// Slave 1, registers 10 to 12.
		send(h, f.WriteMultipleRegister(1, 10, new int[] { 11, 22, 33 }));
		send(h, f.WriteSingleRegister(1, 3, 4242));
		send(h, f.ReadHoldingRegisters(1, 1, 12));
		// Register address n sits at index n-1 of the holding register vector. So preloaded
		// register 1 (4660) is index 0, register 3 (4242) is index 2, and registers 10 to 12 are
		// indices 9 to 11.
		assertEquals(Arrays.asList(4660, 0, 4242, 0, 0, 0, 0, 0, 0, 11, 22, 33),
				h.getModbusProt().getModbusData().getDeviceData(1).getHoldingRegisterVector().subList(0, 12));
		send(h, f.WriteSingleCoil(1, 4, true));
		send(h, f.ReadCoils(1, 1, 5));
		// Preloaded coil 2 is index 1 and the coil 4 just written is index 3.
		assertEquals(Arrays.asList(false, true, false, true, false),
				h.getModbusProt().getModbusData().getDeviceData(1).getCoilsVector().subList(0, 5));
	}

	/** A signed 8-bit parameter in a register's high byte is scaled for writing and keeps the low byte. */
	@Test
	public void highByteParameterIsScaledForWritingAndKeepsTheLowByte() throws Exception {
		// 171 is 0xAB, so the register starts with low byte 171 and high byte 0.
		startDrive("/tmp/mbtest-s8", "HR:3=171");
		ModbusRtuConnectionHandler h = connect("/tmp/mbtest-s8");
		ModbusRtuFunctionImplementation f = h.getModbusFunctions();
		// Reads registers 1 to 3 first so the master's copy of register 3 holds 171 before the
		// parameter is written.
		send(h, f.ReadHoldingRegisters(1, 1, 3));
		ParamS8HDataConverterHR p = new ParamS8HDataConverterHR(h, 3, 1);
		// With these settings the test expects a sent value of 10 to arrive as 20 in the high
		// byte.
		p.setConfigs(-100, 100, 0, 1, 2);
		int before = replies.size();
		// sendValue queues its own request, so the send helper's wait is repeated here by hand.
		p.sendValue(10);
		waitFor(() -> replies.size() > before && h.getQueueSize() == 0, 3000);
		send(h, f.ReadHoldingRegisters(1, 1, 3));
		// (20 << 8) | 171 = 5120 + 171 = 5291, expected at index 2, which is register 3.
		assertEquals(Integer.valueOf((20 << 8) | 171), h.getModbusProt().getModbusData().getDeviceData(1).getHoldingRegisterVector().get(2));
	}

	@Test
	public void deviceIdAndSaveFlash() throws Exception {
		startDrive("/tmp/mbtest-id");
		ModbusRtuConnectionHandler h = connect("/tmp/mbtest-id");
		send(h, h.getModbusFunctions().readDeviceBasicID(1));
		assertEquals(Arrays.asList("ELBEVEX", "Taurus AZ3", "1.1"), h.getModbusProt().getModbusData().getDeviceData(1).getBasicID());
		send(h, h.getModbusFunctions().SaveDataFlash(1));
		// The last reply, the one to the save request, must carry function code 0x41.
		assertEquals(0x41, replies.get(replies.size() - 1).getCodeFunction());
	}

	@Test
	public void exceptionReplyLeavesTheQueue() throws Exception {
		startDrive("/tmp/mbtest-ex");
		ModbusRtuConnectionHandler h = connect("/tmp/mbtest-ex");
		// Address 20000 draws an exception reply: 0x83 is function 3 with its high bit set. The
		// CRC must still check out.
		send(h, h.getModbusFunctions().ReadHoldingRegisters(1, 20000, 2));
		ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent e = replies.get(replies.size() - 1);
		assertTrue(e.getCrcOk());
		assertEquals((byte) 0x83, e.getCodeFunction());
		// A normal read afterwards still completes, because send waits for the queue to empty. So
		// the exception reply did not leave the failed request stuck in the queue.
		send(h, h.getModbusFunctions().ReadHoldingRegisters(1, 1, 1));
		assertEquals(3, replies.get(replies.size() - 1).getCodeFunction());
	}

	@Test
	public void crcErrorIsReportedAndTheRequestResent() throws Exception {
		// No drive is started; the test itself plays the device on the device side of the pair.
		String device = pty("/tmp/mbtest-crc");
		ModbusRtuConnectionHandler h = connect("/tmp/mbtest-crc");
		try (DataInputStream in = new DataInputStream(new FileInputStream(device)); FileOutputStream out = new FileOutputStream(device)) {
			// A read holding registers request is 8 bytes: address, function, two bytes of start,
			// two bytes of count and two bytes of CRC.
			byte[] req = new byte[8];
			h.sendModsbusMessage(h.getModbusFunctions().ReadHoldingRegisters(1, 1, 1));
			in.readFully(req);
			// Address 1, function 3, byte count 2 and value 0x1234, followed by two zero bytes
			// where the CRC belongs. The master must flag this reply as a CRC error.
			out.write(umath.hexStringToByteArray("01030212340000"));
			waitFor(() -> replies.size() == 1, 2000);
			assertFalse(replies.get(0).getCrcOk());
			// The master sends the same 8-byte request again after the bad reply, and it is read
			// before the good answer goes out.
			in.readFully(req);
			byte[] good = umath.hexStringToByteArray("0103021234");
			out.write(good);
			// The CRC is computed over the 5 payload bytes and appended, giving a well-formed
			// reply.
			out.write(umath.crc(good.length, good));
			waitFor(() -> h.getQueueSize() == 0, 2000);
		}
		assertTrue(replies.get(replies.size() - 1).getCrcOk());
		// 0x1234 lands in register 1, which is index 0.
		assertEquals(0x1234, (int) h.getModbusProt().getModbusData().getDeviceData(1).getHoldingRegisterVector().get(0));
	}

	@Test
	public void autoConnectionLinksAndCheckerNoticesTheDriveStop() throws Exception {
		// The pty link must live under /dev so the jssc enumerator lists it. Without write access
		// to /dev the test is skipped rather than failed.
		Assume.assumeTrue("needs a writable /dev for a port name jssc lists", new File("/dev").canWrite());
		startDrive("/dev/ttyUSB73", "-Dmodbusdrive.address=73");
		ComEnumeratorJSSC enumerator = new ComEnumeratorJSSC();
		enumerator.listSerialPorts();
		Vector<String> ports = enumerator.listSerialPorts();
		// The drive's port must appear exactly once in the second listing.
		assertEquals(1, ports.stream().filter("/dev/ttyUSB73"::equals).count());

		ModbusRtuConnectionHandler h = new ModbusRtuConnectionHandler();
		h.addConnectionStateListener(e -> events.add(e.id));
		h.setDevAddress(73);
		ModbusRtuAutomaticConnection auto = new ModbusRtuAutomaticConnection(h);
		auto.setAddress(73);
		auto.search();
		// The automatic search gets up to 10 s to raise state id 1 for the drive at address 73.
		waitFor(() -> events.contains(1), 10000);
		auto.stop();
		assertEquals("/dev/ttyUSB73", h.getPortName());

		ModbusConnectionCheckerRoutine checker = new ModbusConnectionCheckerRoutine(h, 73);
		checker.setConnCheckerTimer(2000);
		checker.setDisconnectionTimer(1500);
		checker.startChecks();
		// Sleeps past one 2000 ms check period before asserting that the link still holds.
		Thread.sleep(2500);
		assertTrue(h.isDevConncted());
		drive.destroy();
		waitFor(() -> !h.isDevConncted(), 6000);
		// After the drive stops, the last state event must be id 0.
		assertEquals(0, (int) events.get(events.size() - 1));
		checker.stopChecks();
	}

	@Test
	public void checkerWithEqualDelaysNoticesTheDriveStop() throws Exception {
		startDrive("/tmp/mbtest-chk");
		ModbusRtuConnectionHandler h = connect("/tmp/mbtest-chk");
		ModbusConnectionCheckerRoutine checker = new ModbusConnectionCheckerRoutine(h, 1);
		checker.setConnCheckerTimer(1500);
		checker.setDisconnectionTimer(1500);
		checker.startChecks();
		// The finally block stops the checker even when a wait or assertion fails.
		try {
			waitFor(h::isDevConncted, 5000);
			drive.destroy();
			waitFor(() -> !h.isDevConncted(), 6000);
			assertEquals(0, (int) events.get(events.size() - 1));
		} finally {
			checker.stopChecks();
		}
	}

	/** A variable of the device image, registered in group g at address addr of the given tables. */
	private static void variable(ProcessVariableManager pvm, ProcessVariable p, String type, double num, HashMap<String, Vector<String>> groups,
			HashMap<String, Integer> addresses, String g, int addr) {
		// Every variable gets the same range of ±100000 and denominator 1; only the numerator
		// varies.
		p.setType(type);
		p.setMin("-100000");
		p.setMax("100000");
		p.setNum(num);
		p.setDen(1);
		pvm.getProcessVariables().put(p.getID(), p);
		// The group's ID list is created on first use. IDs are kept in the order they are added.
		groups.computeIfAbsent(g, k -> new Vector<String>()).add(p.getID());
		addresses.put(p.getID(), addr);
	}

	@Test
	public void processVariablesAreGatheredAndStored() throws Exception {
		// 1283 is 0x0503, so register 4 holds high byte 5 and low byte 3.
		startDrive("/tmp/mbtest-pv", "HR:1=-7", "HR:2=100000", "HR:4=1283", "IR:5=321", "COIL:2=1");
		ModbusRtuConnectionHandler h = connect("/tmp/mbtest-pv");
		ProcessVariableManager pvm = new ProcessVariableManager();
		ModbusProtocolDataMap map = new ModbusProtocolDataMap();
		variable(pvm, new ProcessVariableS16("[A]"), "S16", 1, map.getHoldingRegistersGroupMap(), map.getHoldingRegistersMap(), "G1", 1);
		variable(pvm, new ProcessVariableUNS32("[B]"), "UNS32", 1, map.getHoldingRegistersGroupMap(), map.getHoldingRegistersMap(), "G1", 2);
		variable(pvm, new ProcessVariableUNS8("[E]"), "UNS8", 1, map.getHoldingRegistersGroupMap(), map.getHoldingRegistersMap(), "G1", 4);
		// [E] and [F] share register 4. The expected reads show [E] as 3, the low byte, and [F] as
		// 50, the high byte 5 times numerator 10.
		variable(pvm, new ProcessVariableUNS8("[F]"), "UNS8", 10, map.getHoldingRegistersGroupMap(), map.getHoldingRegistersMap(), "G1", 4);
		variable(pvm, new ProcessVariableS16("[C]"), "S16", 1, map.getInputRegistersGroupMap(), map.getInputRegistersMap(), "G2", 5);
		variable(pvm, new ProcessVariableBit("[D]"), "BIT", 1, map.getCoilsGroupMap(), map.getCoilsMap(), "G3", 2);
		// G1 starts at register 1 and spans 4 registers, covering [A], [B] (registers 2 and 3) and
		// the shared register 4.
		map.getGroupAddr().put("G1", 1);
		map.getGroupSize().put("G1", 4);
		map.getGroupAddr().put("G2", 5);
		map.getGroupSize().put("G2", 1);
		map.getGroupAddr().put("G3", 2);
		map.getGroupSize().put("G3", 1);
		MbProtocolMediator mediator = new MbProtocolMediator(h, pvm);
		pvm.addProtocolMeadiators(mediator);
		mediator.setActive(true);
		mediator.generateConverters(map, pvm.getProcessVariables());

		pvm.gatherAll();
		// The gather is taken as done when a connection state event with id 4 arrives.
		waitFor(() -> events.contains(4), 5000);
		HashMap<String, ProcessVariable> vars = pvm.getProcessVariables();
		assertEquals(Arrays.asList("-7", "100000", "3", "50", "321", "true"), Arrays.asList(vars.get("[A]").getVar(),
				vars.get("[B]").getVar(), vars.get("[E]").getVar(), vars.get("[F]").getVar(), vars.get("[C]").getVar(), vars.get("[D]").getVar()));

		// Cleared so the next wait sees the id 4 from the store, not the one from the gather.
		events.clear();
		vars.get("[A]").updateByImport("-5");
		vars.get("[B]").updateByImport("70000");
		vars.get("[F]").updateByImport("70");
		vars.get("[D]").updateByImport("false");
		pvm.storeAll();
		waitFor(() -> events.contains(4), 5000);
		send(h, h.getModbusFunctions().ReadHoldingRegisters(1, 1, 4));
		// -5 as a 16-bit word is 65531. 70000 is 0x11170, so register 2 holds the low word 0x1170
		// and register 3 holds the high word 1. [F] = 70 over numerator 10 gives 7 in the high
		// byte, and [E]'s low byte 3 is kept, giving 0x0703.
		assertEquals(Arrays.asList(65531, 70000 & 0xFFFF, 1, 0x0703), h.getModbusProt().getModbusData().getDeviceData(1).getHoldingRegisterVector().subList(0, 4));
		send(h, h.getModbusFunctions().ReadCoils(1, 2, 1));
		// Coil 2 is index 1 of the coil vector.
		assertEquals(false, h.getModbusProt().getModbusData().getDeviceData(1).getCoilsVector().get(1));
	}
}
