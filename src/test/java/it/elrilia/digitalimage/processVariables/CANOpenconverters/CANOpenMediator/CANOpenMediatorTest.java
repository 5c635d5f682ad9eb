/*
 * Builds a one-index CANopen map by hand, with two read-write variables at index 0x2100. It checks
 * that CANOpenMediator moves their values both ways over an open channel: gatherAll copies the
 * node's objects into the variables, and storeAll writes the edited variables back. Completion
 * shows up as the mediator's data-manager events, 3 after gathering and 4 after storing. The test
 * polls for them because the jobs finish asynchronously. The finally closes the channel and clears
 * the protocol queue.
 */
package it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenMediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.elrilia.can.CANOpenProtocolHandler;
import it.elrilia.citdata.devicedata.protocolData.CanIndex;
import it.elrilia.citdata.devicedata.protocolData.CanOpenProtocolDataMap;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.elrilia.digitalimage.processVariables.ProcessVariableS32;
import it.elrilia.digitalimage.processVariables.ProcessVariableUNS16;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

import simulated.can.SimulatedCanBus;

/** gatherAll and storeAll over a channel opened on the stand-in adapter (needs a display). */
public class CANOpenMediatorTest {

	@Test
	public void gatherAllReadsTheNodeAndStoreAllWritesIt() throws Exception {
		CANOpenProtocolHandler handler = CANOpenProtocolHandler.getCanProtocolHandler();
		HashMap<String, ProcessVariable> vars = new HashMap<String, ProcessVariable>();
		vars.put("SPEED", new ProcessVariableUNS16("SPEED"));
		vars.put("TORQUE", new ProcessVariableS32("TORQUE"));
		vars.get("SPEED").setData("speed", "rpm", "UNS16", "0", "0", "65535");
		vars.get("TORQUE").setData("torque", "mNm", "S32", "0", "-100000", "100000");
		CanIndex index = new CanIndex();
		index.index = 0x2100;
		for (String id : new String[] { "SPEED", "TORQUE" }) {
			vars.get(id).setAccessType("RW");
			CanIndex sub = new CanIndex();
			sub.PrcVarCode = id;
			// Subindexes are numbered from 1 in insertion order, so SPEED is sub 1 and TORQUE sub
			// 2, matching the objects put on the bus below.
			index.subindexes.put(index.subindexes.size() + 1, sub);
		}
		CanOpenProtocolDataMap map = new CanOpenProtocolDataMap();
		map.manufacturerArea.indexes.put(index.index, index);
		SimulatedCanBus.putObject(0x2100, 1, 2, 1500);
		// -7 is stored as its 32-bit two's-complement pattern in a long; the S32 variable is
		// expected to read it back as -7.
		SimulatedCanBus.putObject(0x2100, 2, 4, -7 & 0xffffffffL);

		// lets the window's first REFRESH, queued when the handler is built, fill its list first
		SwingUtilities.invokeAndWait(() -> {});
		// Opens the first listed channel at 1 Mbit/s.
		assertTrue(handler.openChannel(handler.gatherAvailableChannels().get(0), 1000000));
		try {
			CANOpenMediator mediator = new CANOpenMediator(handler);
			Vector<Integer> done = new Vector<Integer>();
			mediator.addDataManagerListener(e -> done.add(e.event));
			mediator.generateConverters(map, vars);
			mediator.setCanAddress(SimulatedCanBus.NODE_ID);

			mediator.gatherAll();
			// Polls 10 ms at a time for about 2 s at most; on timeout the value asserts below
			// report the failure.
			for (int i = 0; i < 200 && !done.contains(3); i++)
				Thread.sleep(10);
			assertEquals("1500", vars.get("SPEED").getVar());
			assertEquals("-7", vars.get("TORQUE").getVar());

			vars.get("SPEED").updateVar("4321");
			vars.get("TORQUE").updateVar("-12");
			mediator.storeAll();
			for (int i = 0; i < 200 && !done.contains(4); i++)
				Thread.sleep(10);
			assertEquals(Long.valueOf(4321), SimulatedCanBus.getObject(0x2100, 1));
			// The negative write must reach the bus as the same 32-bit pattern: -12 masked gives
			// 0xFFFFFFF4.
			assertEquals(Long.valueOf(-12 & 0xffffffffL), SimulatedCanBus.getObject(0x2100, 2));
		} finally {
			handler.getCanChannelHandler().closeConnection();
			handler.getCanOpenProtocol().clearComm();
		}
	}
}
