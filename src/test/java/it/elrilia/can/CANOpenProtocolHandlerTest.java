/*
 * Runs CANopen jobs through CANOpenProtocolHandler on the simulated bus. It covers opening a
 * channel on each adapter type, an expedited SDO write and read, the bit-rate search of
 * autoConnect, SDO aborts and a bit-rate mismatch. Each test registers a listener that adds every
 * CanOpenEvent to events. close removes that listener, closes the channel and clears the protocol
 * queue, so the next test starts with nothing pending. Results are checked through event ids and
 * bytes, the protocol state and the log text in the handler's window.
 */
package it.elrilia.can;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import it.BinaryMath.math.umath;
import it.elrilia.can.canopen.CANOPENProtocol;
import it.elrilia.can.canopen.listenerInterface.CanOpenEvent;
import it.elrilia.can.canopen.listenerInterface.CanOpenListener;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import simulated.can.SimulatedCanBus;

/** The CAN channel jobs on the stand-in adapters (needs a display). */
public class CANOpenProtocolHandlerTest {

	CANOpenProtocolHandler handler = CANOpenProtocolHandler.getCanProtocolHandler();
	CANOPENProtocol protocol = handler.getCanOpenProtocol();
	/**
	 * A Vector because its methods are synchronized, and the listener may add to it on a thread
	 * other than the test's.
	 */
	Vector<CanOpenEvent> events = new Vector<CanOpenEvent>();
	CanOpenListener listener = e -> events.add(e);

	/**
	 * Polls every 10 ms for at most 200 rounds, about 2 s, and returns quietly on timeout; the
	 * asserts after it report a condition that never came true.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
	}

	/**
	 * First listed channel whose type string matches, or null when none of that type is listed.
	 */
	CANChannelObect channel(String type) {
		for (CANChannelObect c : handler.gatherAvailableChannels())
			if (c.type.equals(type))
				return c;
		return null;
	}

	@Before
	public void listen() throws Exception {
		protocol.addCanOpenListener(listener);
		// Lets the window's first REFRESH, queued when the handler is built, fill the list.
		SwingUtilities.invokeAndWait(() -> {});
	}

	@After
	public void close() {
		protocol.removeCanOpenListener(listener);
		handler.getCanChannelHandler().closeConnection();
		protocol.clearComm();
	}

	@Test
	public void bothAdaptersConnectAndWriteThenReadBackAnSdo() throws Exception {
		for (String type : new String[] { "PEAK", "RENROLOR" }) {
			assertTrue(handler.openChannel(channel(type), 1000000));
			// REFRESH while connected: the RENROLOR probe cannot open the controller the channel holds
			assertEquals(type, type.equals("PEAK"), channel(type) != null);
			events.clear();
			protocol.proceedExpeidtedSDOWrite(0x2000, 1, CANOPENProtocol.UINT16_TYPE, 1234, 1);
			protocol.proceedExpeidtedSDORead(0x2000, 1, CANOPENProtocol.UINT16_TYPE, 1);
			// Two events are expected: id 2 for the write, then id 1 for the read, carrying the
			// bytes read back.
			waitFor(() -> events.size() >= 2);
			assertEquals(type, 2, events.get(0).id);
			assertEquals(type, 1, events.get(1).id);
			assertEquals(type, "D2040000", umath.bytesToHex(events.get(1).bytes));
			// -1 is the state each test here expects once the queued jobs have finished.
			assertEquals(-1, protocol.getState());
			handler.getCanChannelHandler().closeConnection();
		}
	}

	@Test
	public void autoConnectFindsTheBitRateAndReadsTheIdentity() throws Exception {
		// The bus runs at 250 kbit/s here, so autoConnect has to find that rate itself; the
		// finally restores 1 Mbit/s for the other tests.
		SimulatedCanBus.setBitrate(250000);
		try {
			assertTrue(handler.autoConnect(channel("PEAK")));
			assertNotNull(handler.getCanChannelHandler().getChannel());
			protocol.proceedExpeidtedSDORead(0x1018, 1, CANOPENProtocol.UINT32_TYPE);
			waitFor(() -> events.size() >= 2);
			assertEquals(1, events.get(1).id);
			assertEquals(0x1018, events.get(1).index);
			assertEquals("CDAB0000", umath.bytesToHex(events.get(1).bytes));
		} finally {
			SimulatedCanBus.setBitrate(1000000);
		}
	}

	@Test
	public void readOfAnUnknownObjectIsAbortedAndLeavesTheProtocolIdle() throws Exception {
		assertTrue(handler.openChannel(channel("PEAK"), 1000000));
		protocol.proceedExpeidtedSDORead(0x3000, 1, CANOPENProtocol.UINT32_TYPE);
		// Waits for the start of the abort frame in the window's log, then checks its full data.
		waitFor(() -> handler.getUi().textArea.getText().contains("ID: 581 DATA- 80003001"));
		assertTrue(handler.getUi().textArea.getText().contains("ID: 581 DATA- 8000300100000206"));
		assertEquals(-1, protocol.getState());
		// No read-complete event (id 1) may be fired for the aborted read.
		assertTrue(events.stream().noneMatch(e -> e.id == 1));
	}

	@Test
	public void abortedReadIsDroppedAndTheNextQueuedReadIsAnswered() throws Exception {
		assertTrue(handler.openChannel(channel("PEAK"), 1000000));
		events.clear();
		protocol.proceedExpeidtedSDORead(0x1018, 1, CANOPENProtocol.UINT32_TYPE, 1);
		// The middle read asks for an object the node lacks. Only two events may arrive, and the
		// last must be the third read (0x1018 sub 2): the aborted job is dropped without stalling
		// the queue.
		protocol.proceedExpeidtedSDORead(0x3000, 2, CANOPENProtocol.UINT32_TYPE, 1);
		protocol.proceedExpeidtedSDORead(0x1018, 2, CANOPENProtocol.UINT32_TYPE, 1);
		waitFor(() -> events.size() >= 2);
		assertEquals(2, events.size());
		assertEquals(1, events.get(1).id);
		assertEquals(0x1018, events.get(1).index);
		assertEquals(2, events.get(1).subindex);
		assertEquals("01100000", umath.bytesToHex(events.get(1).bytes));
		assertEquals(-1, protocol.getState());
	}

	@Test
	public void wrongBitRateGetsNoReplyAndShowsABusError() throws Exception {
		// Opened at a rate the bus is not running at, so no reply can come.
		assertTrue(handler.openChannel(channel("PEAK"), 250000));
		protocol.proceedExpeidtedSDORead(0x1018, 1, CANOPENProtocol.UINT32_TYPE);
		waitFor(() -> handler.getUi().textArea.getText().contains("BUS STATE: BUSHEAVY"));
		// After a short pause the error must still show, and the protocol must still wait in
		// STATE_EXPSDO_READRQ because the request was never answered.
		Thread.sleep(50);
		assertTrue(handler.getUi().textArea.getText().contains("BUS STATE: BUSHEAVY"));
		assertTrue(events.stream().noneMatch(e -> e.id == 1));
		assertEquals(CANOPENProtocol.STATE_EXPSDO_READRQ, protocol.getState());
	}
}
