/*
 * Swing window that lets the user pick a CAN channel and baud rate, switch the connected channel
 * on or off, and follow a text log. Outside code attaches handlers to the public CONNECT, REFRESH,
 * DISCONNECT and AUTO-CONNECT buttons and reports back through the setter methods and receive.
 * Clicks on the ON/OFF toggles reach listeners registered with addActionlistener as CANFrameAction
 * events. The constructor builds a message window and a CANopen window, holds them in static
 * fields shared by every instance, and later receives the active connection through
 * addProtocolPanel.
 */
package it.elrilia.can.UI;

import de.renrolor.vci3.VciDeviceInfo;

import it.elrilia.can.CANChannelHandler;
import it.elrilia.can.CANChannelObect;
import it.elrilia.can.CANOpenProtocolHandler;
import it.elrilia.can.canopen.CANOPENProtocol;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import peak.can.basic.TPCANHandle;

public class CANChannelHandlerUI extends JFrame {
	private static final long serialVersionUID = -3417460368407500654L;
	public JButton btnCreateConnection;
	public JButton btnRefresh;
	/**
	 * Static, so all instances share it and each constructor call replaces it; it stays null until
	 * a constructor has run.
	 */
	static CANOpenFrame canOpenFrame;

	public CANOpenFrame getCanOpenFrame() {
		return canOpenFrame;
	}

	static CANMessageFrame canMessageFrame;

	public CANMessageFrame getCanMessageFrame() {
		return canMessageFrame;
	}

	/**
	 * Shows display strings built by setAvailableConnections; the selected index, not the text,
	 * identifies the channel.
	 */
	JComboBox<String> comboBox = new JComboBox<String>();
	DefaultComboBoxModel<String> canBoxModel;
	DefaultComboBoxModel<CANOpenProtocolHandler.CANOPENBaudrate> canBdRateBoxModel;
	JComboBox<CANOpenProtocolHandler.CANOPENBaudrate> comboBoxBdRate;

	public JButton btnDisconnect;
	private JLabel lblNewLabel_1;
	private JTextField textFieldConnected;

	public JToggleButton tglbtnOFF;
	public JToggleButton tglbtnON;
	private JLabel lblEnable;

	private JCheckBox chckbxLog;

	/**
	 * Listeners notified, in order of registration, of ENABLE and DISABLE toggle clicks.
	 */
	private Vector<ActionListener> actionListeners;

	Color toggleBg;

	public JTextArea textArea;
	public JButton btnAutoconnect;
	private JTextField textFieldBusState;
	private JButton btnCan;
	private JButton btnCanopen;

	public CANChannelHandlerUI() {
		super();
		setSize(540, 685);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		actionListeners = new Vector<ActionListener>();
		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		// With a null layout every component is placed by its setBounds coordinates, so resizing
		// the frame does not move or resize anything.
		panel.setLayout(null);

		btnCreateConnection = new JButton("CONNECT");
		btnCreateConnection.setBounds(30, 40, 134, 25);
		panel.add(btnCreateConnection);

		btnRefresh = new JButton("REFRESH");
		btnRefresh.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

			}
		});
		btnRefresh.setBounds(30, 9, 134, 25);
		panel.add(btnRefresh);

		comboBox.setBounds(191, 40, 318, 25);
		panel.add(comboBox);
		canBoxModel = new DefaultComboBoxModel<String>();
		comboBox.setModel(canBoxModel);

		JLabel lblNewLabel = new JLabel("AVAILABLE CONNECTIONS");
		lblNewLabel.setHorizontalAlignment(SwingConstants.LEFT);
		lblNewLabel.setBounds(191, 11, 161, 20);
		panel.add(lblNewLabel);

		btnDisconnect = new JButton("DISCONNECT");
		btnDisconnect.setBounds(30, 101, 134, 25);
		panel.add(btnDisconnect);

		comboBoxBdRate = new JComboBox<CANOpenProtocolHandler.CANOPENBaudrate>();
		comboBoxBdRate.setBounds(191, 101, 318, 25);
		panel.add(comboBoxBdRate);

		// Listed fastest first, so the model selects CAN_BAUD_1M as soon as it is added, and
		// getSelectedBaudRate returns its value until the user picks another rate.
		canBdRateBoxModel = new DefaultComboBoxModel<CANOpenProtocolHandler.CANOPENBaudrate>();
		canBdRateBoxModel.addElement(CANOpenProtocolHandler.CANOPENBaudrate.CAN_BAUD_1M);
		canBdRateBoxModel.addElement(CANOpenProtocolHandler.CANOPENBaudrate.CAN_BAUD_800K);
		canBdRateBoxModel.addElement(CANOpenProtocolHandler.CANOPENBaudrate.CAN_BAUD_500K);
		canBdRateBoxModel.addElement(CANOpenProtocolHandler.CANOPENBaudrate.CAN_BAUD_250K);
		canBdRateBoxModel.addElement(CANOpenProtocolHandler.CANOPENBaudrate.CAN_BAUD_125K);
		canBdRateBoxModel.addElement(CANOpenProtocolHandler.CANOPENBaudrate.CAN_BAUD_50K);
		canBdRateBoxModel.addElement(CANOpenProtocolHandler.CANOPENBaudrate.CAN_BAUD_20K);
		canBdRateBoxModel.addElement(CANOpenProtocolHandler.CANOPENBaudrate.CAN_BAUD_10K);
		comboBoxBdRate.setModel(canBdRateBoxModel);

		JLabel lblBaudRate = new JLabel("BAUD RATE");
		lblBaudRate.setHorizontalAlignment(SwingConstants.LEFT);
		lblBaudRate.setBounds(191, 72, 151, 20);
		panel.add(lblBaudRate);

		lblNewLabel_1 = new JLabel("CONNECTED CHANNEL");
		lblNewLabel_1.setBounds(30, 137, 185, 25);
		panel.add(lblNewLabel_1);

		textFieldConnected = new JTextField();
		textFieldConnected.setEditable(false);
		textFieldConnected.setBounds(30, 165, 185, 25);
		panel.add(textFieldConnected);
		textFieldConnected.setColumns(10);

		tglbtnON = new JToggleButton("ON");
		tglbtnON.setBounds(242, 166, 68, 23);
		panel.add(tglbtnON);

		tglbtnOFF = new JToggleButton("OFF");
		tglbtnOFF.setBounds(308, 166, 68, 23);
		panel.add(tglbtnOFF);

		lblEnable = new JLabel("ENABLE");
		lblEnable.setBounds(242, 137, 107, 25);
		panel.add(lblEnable);

		toggleBg = tglbtnOFF.getBackground();
		// Acts only when the click leaves OFF selected. It then locks OFF, makes ON clickable and
		// tells listeners with id 1 and command DISABLE.
		tglbtnOFF.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				tglbtnOFF.setText("OFF");
				if (tglbtnOFF.isSelected()) {
					tglbtnOFF.setForeground(Color.red);
					tglbtnON.setEnabled(true);
					tglbtnON.setSelected(false);
					tglbtnON.setForeground(Color.black);
					tglbtnOFF.setEnabled(false);
					dispatchUiEvent(new CANFrameAction(this, 1, "DISABLE"));
				}

			}
		});
		// Mirrors the OFF handler. Selecting ON locks ON, makes OFF clickable and sends id 0 with
		// command ENABLE, so after each change only one toggle can be clicked.
		tglbtnON.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				tglbtnON.setText("ON");

				if (tglbtnON.isSelected()) {
					tglbtnOFF.setEnabled(true);
					tglbtnOFF.setSelected(false);
					tglbtnOFF.setForeground(Color.black);
					tglbtnON.setEnabled(false);
					tglbtnON.setForeground(Color.green);
					dispatchUiEvent(new CANFrameAction(this, 0, "ENABLE"));

				}
			}
		});

		// Both toggles start locked and unselected; setChannelConnected(true), also reached
		// through setConnectedChannel, makes OFF clickable.
		tglbtnON.setEnabled(false);
		tglbtnOFF.setEnabled(false);
		tglbtnON.setSelected(false);
		tglbtnOFF.setSelected(false);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(30, 241, 346, 384);
		panel.add(scrollPane);

		textArea = new JTextArea();
		scrollPane.setViewportView(textArea);

		btnAutoconnect = new JButton("AUTO-CONNECT");
		btnAutoconnect.setBounds(30, 70, 134, 25);
		panel.add(btnAutoconnect);

		chckbxLog = new JCheckBox("LOG");
		// Logging starts on; while it is unchecked, receive drops lines instead of keeping them.
		chckbxLog.setSelected(true);
		chckbxLog.setBounds(30, 211, 97, 23);
		panel.add(chckbxLog);

		JLabel lblNewLabel_2 = new JLabel("BUS STATE:");
		lblNewLabel_2.setHorizontalAlignment(SwingConstants.RIGHT);
		lblNewLabel_2.setBounds(139, 211, 76, 23);
		panel.add(lblNewLabel_2);

		textFieldBusState = new JTextField();
		textFieldBusState.setBounds(242, 210, 97, 20);
		panel.add(textFieldBusState);
		textFieldBusState.setColumns(10);

		btnCan = new JButton("CAN");
		btnCan.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Shows the shared message window built at the end of the constructor; the click
				// can only happen after that assignment has run.
				if (!getCanMessageFrame().isVisible())
					getCanMessageFrame().setVisible(true);
			}
		});
		btnCan.setBounds(388, 242, 121, 23);
		panel.add(btnCan);

		btnCanopen = new JButton("CANOPEN");
		btnCanopen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!getCanOpenFrame().isVisible())
					getCanOpenFrame().setVisible(true);
			}
		});
		btnCanopen.setBounds(388, 278, 121, 23);
		panel.add(btnCanopen);
		// Created last; the CAN and CANOPEN button handlers read these static fields only when
		// clicked, so building the windows after the buttons is enough.
		canMessageFrame = new CANMessageFrame();
		canOpenFrame = new CANOpenFrame();

	}

	/**
	 * Rebuilds the list in the same order as canChannels, so a combo index also indexes
	 * canChannels. getSelectedConn returns that index. The PEAK and RENROLOR labels match
	 * case-insensitively, and any other type is shown with only its name. A null canChannels
	 * throws.
	 */
	public void setAvailableConnections(Vector<CANChannelObect> canChannels) {
		if (canBoxModel != null)
		{canBoxModel.removeAllElements();
			for (int i = 0; i < canChannels.size(); i++) {
				// The label begins with the type and a space. For example, a PEAK entry becomes
				// the type, a space, "- " and the handle's text.
				String s = canChannels.get(i).type + " ";
				// The casts expect channelObj to match its type label; a PEAK or RENROLOR entry
				// holding another class throws ClassCastException.
				if (canChannels.get(i).type.equalsIgnoreCase("PEAK"))
					s += "- " + (TPCANHandle) canChannels.get(i).channelObj;
				if (canChannels.get(i).type.equalsIgnoreCase("RENROLOR"))
					s += "- " + ((VciDeviceInfo) canChannels.get(i).channelObj).m_qwVciObjectId + " "
							+ ((VciDeviceInfo) canChannels.get(i).channelObj).m_strDescription;

				canBoxModel.addElement(s);
			}

		
		}
	}

	/**
	 * Returns -1 when the list is empty or has no selection; otherwise it returns an index into
	 * the vector last passed to setAvailableConnections.
	 */
	public int getSelectedConn() {
		return comboBox.getSelectedIndex();
	}

	public int getSelectedBaudRate() {

		// Unwraps the selected enum to its numeric value through getValue; the model starts with
		// CAN_BAUD_1M selected, so this has a value from the start.
		return ((CANOpenProtocolHandler.CANOPENBaudrate) comboBoxBdRate.getSelectedItem()).getValue();
	}

	public void addActionlistener(ActionListener lis) {
		actionListeners.add(lis);
	}

	/**
	 * Calls each listener on the caller's thread, which is the Swing event thread for toggle
	 * clicks; an exception from one listener stops the rest.
	 */
	private void dispatchUiEvent(ActionEvent e) {
		for (int i = 0; i < actionListeners.size(); i++) {
			actionListeners.get(i).actionPerformed(e);

		}

	}

	/**
	 * Connected shows ON in green and locked, with OFF clickable. Disconnected locks and clears
	 * both toggles, so no ENABLE or DISABLE event can be sent.
	 */
	public void setChannelConnected(boolean connected) {
		if (connected) {
			tglbtnON.setForeground(Color.green);
			tglbtnOFF.setForeground(Color.black);
			tglbtnOFF.setEnabled(true);
			tglbtnOFF.setSelected(false);

			tglbtnON.setEnabled(false);
		} else {
			tglbtnOFF.setForeground(Color.black);
			tglbtnON.setForeground(Color.black);
			tglbtnON.setEnabled(false);
			tglbtnON.setSelected(false);

			tglbtnOFF.setEnabled(false);
			tglbtnOFF.setSelected(false);
		}

	}

	/**
	 * Moving the caret to the end makes the scroll pane follow each new line.
	 */
	public void receive(String s) {
		if (chckbxLog.isSelected()) {
			textArea.append(s + "\n");
			textArea.setCaretPosition(textArea.getDocument().getLength());
		}
	}

	/**
	 * Also marks the channel as connected. RENROLOR channels show only their type here, unlike the
	 * available-connections list.
	 */
	public void setConnectedChannel(CANChannelObect channel) {
		setChannelConnected(true);
		String s = channel.type + " ";
		if (channel.type.equalsIgnoreCase("PEAK"))
			s += "- " + (TPCANHandle) channel.channelObj;
		textFieldConnected.setText(s);
	}

	/**
	 * Changes only the text and leaves the toggles as they are, unlike the CANChannelObect
	 * overload.
	 */
	public void setConnectedChannel(String s) {
		textFieldConnected.setText(s);
	}

	/**
	 * An empty string is ignored and the previous bus state stays on screen; a null argument
	 * throws NullPointerException.
	 */
	public void setBusState(String busState) {
		if(!busState.equalsIgnoreCase(""))
		textFieldBusState.setText(busState);
		
	}

	/**
	 * Passes the active connection to both shared protocol windows; these are built by the
	 * constructor, so an instance must exist first.
	 */
	public void addProtocolPanel(CANChannelHandler channelHandler, CANOPENProtocol canopenProt) {
		canOpenFrame.setCanopenConnection(channelHandler, canopenProt);
		canMessageFrame.setChannel(channelHandler);
		
	}

}
