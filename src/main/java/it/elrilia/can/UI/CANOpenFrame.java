package it.elrilia.can.UI;

import it.BinaryMath.math.umath;
import it.elrilia.can.CANChannelHandler;
import it.elrilia.can.UI.panels.ExpeditedSDOPanel;
import it.elrilia.can.UI.panels.HearthbeatPanel;
import it.elrilia.can.UI.panels.NMTPanel;
import it.elrilia.can.UI.panels.SYNCPanel;
import it.elrilia.can.canopen.CANOPENProtocol;
import it.elrilia.can.canopen.listenerInterface.CanOpenEvent;
import it.elrilia.can.canopen.listenerInterface.CanOpenListener;
import it.elrilia.can.communication.CANMessage;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.Timer;

public class CANOpenFrame extends JFrame {

	private static final long serialVersionUID = 4664122443921414120L;
	CANOPENProtocol canopenProt;

	public CANOPENProtocol getCanopenProtocol() {
		return this.canopenProt;
	}

	NMTPanel panelNMT = new NMTPanel();
	ExpeditedSDOPanel expeditedSDOPanel;
	SYNCPanel syncpn = new SYNCPanel();
	Timer synctimer;

	HearthbeatPanel hbeatPanel = new HearthbeatPanel();

	CANChannelHandler canChannelHandler;

	/**
	 * CANOpenFrame, panels for the CANopen protocols.
	 * <p>
	 * <br>
	 * Currently implemented: <br>
	 * -one panel for all nmt control, Node ID is programmable <br>
	 * -one panel for writing/reading expedited SDO, Node ID is programmable
	 * <br>
	 * -one panel for sending SYNC, once or cyclic <br>
	 * -one panel for sending heartbeat <br>
	 */
	public CANOpenFrame() {
		this.setSize(800, 600);
		getContentPane().setLayout(null);

		// canChannelHandler is still null here, because it is only assigned in
		// setCanopenConnection, so the SDO panel gets null.
		this.expeditedSDOPanel = new ExpeditedSDOPanel(this.canChannelHandler);

		this.add(this.panelNMT);
		this.add(this.expeditedSDOPanel);

		this.add(this.syncpn);

		this.add(this.hbeatPanel);
		// With a null layout the panels are placed by hand: the SDO panel to the right of NMT,
		// then SYNC and heartbeat stacked under NMT.
		this.expeditedSDOPanel.setLocation(this.panelNMT.getX() + this.panelNMT.getWidth(), 0);
		this.syncpn.setLocation(0, this.panelNMT.getHeight());
		this.hbeatPanel.setLocation(0, (int) (this.syncpn.getLocation().getY() + this.syncpn.getHeight()));

		/*
		 * NMT COMMANDS
		 */
		// CallBacks
		this.panelNMT.btnEnterOperational.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {

				byte addr = (byte) CANOpenFrame.this.panelNMT.getAddress();

				// The NMT frame uses id 0 with two bytes, the command (0x01 here) and the node
				// address from the panel. The address is cast to byte, so values above 127 wrap.
				CANMessage mex = new CANMessage(new byte[] { 0x01, addr }, 0, 6, 0L);
				CANOpenFrame.this.canChannelHandler.sendCanMessage(mex);
				// enter operational.
			}
		});

		this.panelNMT.btnEnterPreoperational.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				byte addr = (byte) CANOpenFrame.this.panelNMT.getAddress();
				// The NMT command byte is 0x80 here; the frame has the same form as enter
				// operational, with id 0 and the node address.
				CANMessage mex = new CANMessage(new byte[] { (byte) 0x80, addr }, 0, 6, 0L);
				CANOpenFrame.this.canChannelHandler.sendCanMessage(mex);
			}
		});

		this.panelNMT.btnEnterStop.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				byte addr = (byte) CANOpenFrame.this.panelNMT.getAddress();
				// The NMT command byte is 0x02 here.
				CANMessage mex = new CANMessage(new byte[] { 0x02, addr }, 0, 6, 0L);
				CANOpenFrame.this.canChannelHandler.sendCanMessage(mex);
			}
		});

		this.panelNMT.btnResetNode.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				byte addr = (byte) CANOpenFrame.this.panelNMT.getAddress();
				// The NMT command byte is 0x81 here.
				CANMessage mex = new CANMessage(new byte[] { (byte) 0x81, addr }, 0, 6, 0L);
				CANOpenFrame.this.canChannelHandler.sendCanMessage(mex);
			}
		});

		this.panelNMT.btnResetCommunication.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				byte addr = (byte) CANOpenFrame.this.panelNMT.getAddress();
				// The NMT command byte is 0x82 here.
				CANMessage mex = new CANMessage(new byte[] { (byte) 0x82, addr }, 0, 6, 0L);
				CANOpenFrame.this.canChannelHandler.sendCanMessage(mex);

			}
		});

		/*
		 * END NMT COMMANDS
		 */
		/*
		 * CALLBACK FOR EXPEDITED SDO READ
		 */
		this.expeditedSDOPanel.btnRead.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {

				final byte[] canMessage = new byte[8];

				// Retrieve Expedited SDO type
				String type = (String) CANOpenFrame.this.expeditedSDOPanel.comboBox.getSelectedItem();
				// If the combo holds none of the listed names, typeCanopen stays -1 and is passed
				// on unchanged.
				int typeCanopen = -1;

				// The switch throws NullPointerException when nothing is selected in the combo.
				switch (type) {
					case "INT8":
						typeCanopen = 7;
						break;
					case "UINT8":
						typeCanopen = 6;
						break;
					case "INT16":
						typeCanopen = 5;
						break;
					case "UINT16":
						typeCanopen = 4;
						break;
					case "INT32":
						typeCanopen = 3;
						break;
					case "UINT32":
						typeCanopen = 2;
						break;
					case "FLOAT":
						typeCanopen = 1;
						break;

				}

				// retrieve index and subindex and node if ok, proceed with
				// expedited sdo read
				int index = Integer.parseInt(CANOpenFrame.this.expeditedSDOPanel.textFieldIndex.getText(), 16);
				int subindex = Integer.parseInt(CANOpenFrame.this.expeditedSDOPanel.textFieldSubindex.getText(), 16);
				// nodeid is written into the shared protocol object before the request, so later
				// replies are matched against this node.
				CANOpenFrame.this.canopenProt.nodeid = (Integer) CANOpenFrame.this.expeditedSDOPanel.spinner.getValue();
				CANOpenFrame.this.canopenProt.proceedExpeidtedSDORead(index, subindex, typeCanopen);

			}
		});
		/*
		 * END CALLBACK FOR EXPEDITED SDO READ
		 */

		/*
		 * CALLBACK FOR EXPEDITED SDO WRITE
		 */
		this.expeditedSDOPanel.btnWrite.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {

				String type = (String) CANOpenFrame.this.expeditedSDOPanel.comboBox.getSelectedItem();
				// The initial 0 is always overwritten by getValue on the next line.
				Object data = 0;
				int typeCanopen = -1;
				int n = 0;

				data = CANOpenFrame.this.expeditedSDOPanel.getValue();
				switch (type) {
					case "INT8":
						typeCanopen = 7;
						break;
					case "UINT8":
						typeCanopen = 6;
						break;
					case "INT16":

						typeCanopen = 5;
						break;
					case "UINT16":

						typeCanopen = 4;
						break;
					case "INT32":

						typeCanopen = 3;
						break;
					case "UINT32":

						typeCanopen = 2;
						break;
					case "FLOAT":

						typeCanopen = 1;
						break;

				}
				// retrieve index and subindex and node if ok, proceed with
				// expedited sdo write
				int index = Integer.parseInt(CANOpenFrame.this.expeditedSDOPanel.textFieldIndex.getText(), 16);
				int subindex = Integer.parseInt(CANOpenFrame.this.expeditedSDOPanel.textFieldSubindex.getText(), 16);
				CANOpenFrame.this.canopenProt.nodeid = (Integer) CANOpenFrame.this.expeditedSDOPanel.spinner.getValue();

				CANOpenFrame.this.canopenProt.proceedExpeidtedSDOWrite(index, subindex, typeCanopen, data);

			}
		});
		/*
		 * END CALLBACK FOR EXPEDITED SDO WRITE
		 */

		/*
		 * CALLBACK AND TIMER FOR SYNC
		 */
		this.syncpn.btnSync.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {

				// cid is standard and non programmable set to 0x80, do not
				// check parameters
				CANMessage mex = new CANMessage(new byte[] {}, 0x80, 6, 0L);
				CANOpenFrame.this.canChannelHandler.canhandle.sendCanMesage(mex);
			}
		});

		/**
		 * Timer task
		 */
		this.synctimer = new Timer(1000, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// cid is standard and non programmable set to 0x80, do not
				// check parameters
				CANMessage mex = new CANMessage(new byte[] {}, 0x80, 6, 0L);
				CANOpenFrame.this.canChannelHandler.canhandle.sendCanMesage(mex);

			}
		});

		this.syncpn.chckbxcycle.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (CANOpenFrame.this.syncpn.chckbxcycle.isSelected()) {
					// The period in ms is parsed as decimal, and the same value is used as the
					// initial delay, so the first SYNC comes one period after the box is ticked.
					int delay;
					try {
						delay = Integer.parseInt(CANOpenFrame.this.syncpn.textFieldms.getText());
					} catch (NumberFormatException ex) {
						// A non-numeric or empty period field leaves the SYNC disabled.
						CANOpenFrame.this.syncpn.chckbxcycle.setSelected(false);
						return;
					}
					CANOpenFrame.this.synctimer.setDelay(delay);
					CANOpenFrame.this.synctimer.setInitialDelay(delay);
					CANOpenFrame.this.synctimer.restart();
				} else {
					// The timer is restarted and then stopped, which leaves it stopped.
					CANOpenFrame.this.synctimer.restart();
					CANOpenFrame.this.synctimer.stop();
				}
			}
		});
		/*
		 * END CALLBACK AND TIMER FOR SYNC
		 */
		/*
		 * HEARTBEAT PANEL CALLBACK AND TIMER
		 */
		this.hbeatPanel.createTimer(1000, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// retrieve id
				int id = Integer.parseInt(CANOpenFrame.this.hbeatPanel.textFieldId.getText(), 16);
				// set up state based on toggle value
				int toggle;
				if (CANOpenFrame.this.hbeatPanel.toggle)
					toggle = 0x80;
				else
					toggle = 0;
				CANOpenFrame.this.hbeatPanel.toggle = !CANOpenFrame.this.hbeatPanel.toggle;
				// State 5 is sent with the toggle in bit 7, where node guarding keeps it, so the byte
				// alternates between 5 and 0x85.
				CANMessage mex = new CANMessage(new byte[] { (byte) (5 + toggle) }, 0x700 + id, 6, 0L);
				CANOpenFrame.this.canChannelHandler.canhandle.sendCanMesage(mex);

			}
		});
		/* END HEARTBEAT PANEL CALLBACK */

	}

	/**
	 * Returns the same type codes as the button callbacks: 7 is INT8 down to 1 for FLOAT, and -1
	 * for an unknown name.
	 */
	public int getSDOtype() {
		String type = (String) this.expeditedSDOPanel.comboBox.getSelectedItem();
		int typeCanopen = -1;
		switch (type) {
			case "INT8":
				typeCanopen = 7;
				break;
			case "UINT8":
				typeCanopen = 6;
				break;
			case "INT16":
				typeCanopen = 5;
				break;
			case "UINT16":
				typeCanopen = 4;
				break;
			case "INT32":
				typeCanopen = 3;
				break;
			case "UINT32":
				typeCanopen = 2;
				break;
			case "FLOAT":
				typeCanopen = 1;
				break;

		}
		return typeCanopen;
	}

	/**
	 * This must be called before any button or timer fires, because every callback reads
	 * canChannelHandler and canopenProt through these fields.
	 */
	public void setCanopenConnection(final CANChannelHandler canChannelHandler, final CANOPENProtocol canopenProt) {
		this.canopenProt = canopenProt;
		this.canChannelHandler = canChannelHandler;
		canopenProt.addCanOpenListener(new CanOpenListener() {
			@Override
			public void dispatchCanOpenEvent(CanOpenEvent e) {
				// Event 1 updates the value field from the dictionary; event 2 only resets its
				// background to white.
				switch (e.id) {
					case 1: {
						boolean ok = true; // true if no execption handled in
											// retreaving data
						int sdot = 0; // type
						long index = 0; // idx
						int subindex = 0; // subidx
						int node = 0; // node id

						try {
							// retrieve parameters form the textfields
							sdot = CANOpenFrame.this.getSDOtype();
							// The index is parsed as a long so it matches e.index and the
							// dictionary key; any parse failure only clears ok and skips the
							// display.
							index = Long.parseLong(CANOpenFrame.this.expeditedSDOPanel.textFieldIndex.getText(), 16);
							subindex = Integer.parseInt(CANOpenFrame.this.expeditedSDOPanel.textFieldSubindex.getText(), 16);
							node = (int) CANOpenFrame.this.expeditedSDOPanel.spinner.getValue();

						} catch (Exception e2) {

							ok = false;

						}
						// receiving a sdo for me, node still in canopenprotocol
						// dictionaries
						// the dict is not null
						// the entry is not null
						if (ok && e.index == index && e.node == node && e.subindex == subindex && canopenProt.dictionariesMap.get(node) != null && canopenProt.dictionariesMap.get(node).canOpenDictonaryEntries.get(index) != null) {

							// The subindex value is cast to byte[] and read from data[0] upward,
							// so it must hold at least as many bytes as the selected type.
							if (canopenProt.dictionariesMap.get(node).canOpenDictonaryEntries.get(index).subindexes.get(subindex) != null) {
								// subindex retrieve dat
								byte[] data = canopenProt.dictionariesMap.get(node).canOpenDictonaryEntries.get(index).subindexes.get(subindex);
								switch (sdot) {
									case 7: {

										byte b = data[0];
										CANOpenFrame.this.expeditedSDOPanel.textFieldValue.setText(Byte.toString(b));
										break;
									}
									case 6: {
										// umath.unsigned maps the raw byte to 0..255, so 0xFF
										// shows 255 and not -1.
										int ub = umath.unsigned(data[0]);
										System.out.println("AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
										CANOpenFrame.this.expeditedSDOPanel.textFieldValue.setText(Integer.toString(ub));
										break;
									}
									case 5: {

										// Bytes are read little-endian and the 16-bit sum is cast
										// to short, so the sign comes from the high byte: { 0xFE,
										// 0xFF } gives 0xFFFE, shown as -2.
										short s = (short) (umath.unsigned(data[0]) + (umath.unsigned(data[1])<<8 ));
										CANOpenFrame.this.expeditedSDOPanel.textFieldValue.setText(Short.toString(s));
										break;
									}
									case 4: {
										int us = umath.unsigned(data[0]) + (umath.unsigned(data[1])<<8 );
										CANOpenFrame.this.expeditedSDOPanel.textFieldValue.setText(Integer.toString(us));
										break;
									}
									case 3: {
										// Bytes are assembled little-endian into a signed int, so
										// a top byte of 0x80 or more gives a negative value.
										int ii = umath.unsigned(data[0]) + (umath.unsigned(data[1])<<8 ) + (umath.unsigned(data[2])<<16 ) + (umath.unsigned(data[3])<<24 );
										CANOpenFrame.this.expeditedSDOPanel.textFieldValue.setText(Integer.toString(ii));
										break;
									}
									case 2: {
										// Only the top byte is widened to long before shifting, so
										// a high byte of 0x80 or more stays positive: { 0xFF,
										// 0xFF, 0xFF, 0xFF } shows 4294967295 instead of -1.
										long l = umath.unsigned(data[0]) + (umath.unsigned(data[1])<<8) + (umath.unsigned(data[2])<<16 ) + ((long) umath.unsigned(data[3])<<24 );
										CANOpenFrame.this.expeditedSDOPanel.textFieldValue.setText(Long.toString(l));
										break;
									}
									case 1: {
										// The four little-endian bytes are taken as IEEE 754 bits:
										// { 0x00, 0x00, 0x80, 0x3F } gives 1.0.
										float fl = Float.intBitsToFloat(umath.unsigned(data[0]) + (umath.unsigned(data[1])<<8 ) + (umath.unsigned(data[2])<<16 ) + (umath.unsigned(data[3])<<24 ));
										CANOpenFrame.this.expeditedSDOPanel.textFieldValue.setText(Float.toString(fl));
										break;
									}

								}

							} else {
								System.out.println("CANOPEN FRAME NULL ENTRY");
								// the respective subindex does not exist
							}
						}
					}
						break;
					case 2: {
						CANOpenFrame.this.expeditedSDOPanel.textFieldValue.setBackground(Color.white);
						break;
					}
				}

			}

		});

	}

}
