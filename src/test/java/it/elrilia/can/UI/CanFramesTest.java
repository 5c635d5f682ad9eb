/*
 * Drives the CAN message and CANopen windows of the shared protocol handler through their buttons.
 * Before each test, the first available channel is opened at 1 Mbit/s; after each test, it is
 * closed and the communication state is cleared. Some tests also open a simulated bus port to
 * capture the frames the windows send.
 */
package it.elrilia.can.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.elrilia.can.CANChannelObect;
import it.elrilia.can.CANOpenProtocolHandler;
import it.elrilia.can.UI.panels.ExpeditedSDOPanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import simulated.can.SimulatedCanBus;

/** The CAN message and CANopen windows, driven through their buttons (needs a display). */
public class CanFramesTest {

	/**
	 * A single shared handler serves every test, so its windows and state live on between tests.
	 */
	CANOpenProtocolHandler handler = CANOpenProtocolHandler.getCanProtocolHandler();

	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Polls for at most 200 × 10 ms, about two seconds, then returns without failing; the
		// caller's assertion reports a timeout.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
	}

	@Before
	public void connect() throws Exception {
		// lets the window's first REFRESH, queued when the handler is built, fill its list first
		SwingUtilities.invokeAndWait(() -> {});
		CANChannelObect peak = handler.gatherAvailableChannels().get(0);
		assertTrue(handler.openChannel(peak, 1000000));
	}

	@After
	public void close() {
		handler.getCanChannelHandler().closeConnection();
		handler.getCanOpenProtocol().clearComm();
	}

	@Test
	public void sdoPanelWritesAnUint8AndReadsItBack() throws Exception {
		ExpeditedSDOPanel sdo = handler.getCanOpenFrame().expeditedSDOPanel;
		SwingUtilities.invokeAndWait(() -> {
			// Writes 200 as UINT8 to index 0x2001 sub 3; the fields take index and subindex as
			// typed text.
			sdo.comboBox.setSelectedItem("UINT8");
			sdo.textFieldIndex.setText("2001");
			sdo.textFieldSubindex.setText("3");
			sdo.textFieldValue.setText("200");
			sdo.btnWrite.doClick();
		});
		// Gives the write time to complete before the read of the same object is sent.
		Thread.sleep(50);
		SwingUtilities.invokeAndWait(() -> {
			// The value field is cleared, so a later 200 can only come from the read.
			sdo.textFieldValue.setText("");
			sdo.btnRead.doClick();
		});
		waitFor(() -> sdo.textFieldValue.getText().equals("200"));
		assertEquals("200", sdo.textFieldValue.getText());
	}

	@Test
	public void aWiredRowSendsItsFrame() throws Exception {
		CANMessageFrame frame = handler.getCanMessageFrame();
		List<JTextField> row = fields(frame.canMexPanels[3]);
		SwingUtilities.invokeAndWait(() -> {
			row.get(0).setText("123");
			// The ID field and data byte 0 are filled. The log shows all 8 data bytes, so AB is
			// followed by seven 00 bytes: 16 hex digits.
			row.get(1).setText("AB");
			frame.canMexPanels[3].btnSend.doClick();
		});
		assertTrue(handler.getUi().textArea.getText().contains("PC->BUS | ID: 123 DATA- AB00000000000000"));
	}

	@Test
	public void aRowWithExtendedIdTickedSendsAnExtendedFrame() throws Exception {
		// The port is opened before the click, so it captures the frame that is sent.
		SimulatedCanBus.Port bus = SimulatedCanBus.open(1000000);
		CANMessageFrame frame = handler.getCanMessageFrame();
		List<JTextField> row = fields(frame.canMexPanels[3]);
		SwingUtilities.invokeAndWait(() -> {
			row.get(0).setText("123");
			for (Component c : frame.canMexPanels[3].getComponents())
				if (c instanceof JCheckBox && ((JCheckBox) c).getText().equals("Extended ID"))
					((JCheckBox) c).setSelected(true);
			frame.canMexPanels[3].btnSend.doClick();
		});
		SimulatedCanBus.Frame sent = bus.poll();
		bus.close();
		// The ID typed as 123 arrives as 0x123, so the field is read as hexadecimal.
		assertEquals(0x123, sent.id);
		assertTrue(sent.extended);
	}

	/** Every heartbeat the CANopen window produces carries state 5 (operational) in bits 0..6. */
	@Test
	public void heartbeatsCarryTheOperationalState() throws Exception {
		SimulatedCanBus.Port bus = SimulatedCanBus.open(1000000);
		CANOpenFrame frame = handler.getCanOpenFrame();
		SwingUtilities.invokeAndWait(() -> {
			// Sets a 20 ms period, then ticks the box to start heartbeats.
			frame.hbeatPanel.textFieldms.setText("20");
			frame.hbeatPanel.chckbxActivateHBeat.doClick();
		});
		List<SimulatedCanBus.Frame> beats = new ArrayList<SimulatedCanBus.Frame>();
		waitFor(() -> {
			// Drains every queued frame on each poll. Under CANopen, a heartbeat uses COB-ID 0x700
			// plus the node ID, so 0x740 belongs to node 64.
			for (SimulatedCanBus.Frame f = bus.poll(); f != null; f = bus.poll())
				if (f.id == 0x740)
					beats.add(f);
			return beats.size() >= 3;
		});
		// Unticking stops the heartbeats before the port is closed.
		SwingUtilities.invokeAndWait(() -> frame.hbeatPanel.chckbxActivateHBeat.doClick());
		bus.close();
		assertTrue(beats.size() >= 3);
		for (SimulatedCanBus.Frame f : beats)
			assertEquals(5, f.data[0] & 0x7F);
	}

	/** The panel's text fields in the order it adds them: ID, data 0..7, cyclic period. */
	static List<JTextField> fields(CanStandardMessagePanel panel) {
		List<JTextField> list = new ArrayList<JTextField>();
		for (Component c : panel.getComponents())
			if (c instanceof JTextField)
				list.add((JTextField) c);
		return list;
	}
}
