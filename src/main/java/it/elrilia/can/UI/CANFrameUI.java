/*
 * Swing window for a PEAK adapter: pick a TPCANHandle and a TPCANBaudrate, switch the connection
 * on or off, write a standard CAN message and use preset CW and Vel buttons with a node number.
 * Outside code attaches handlers to the public buttons and to getSendButton, then reads the
 * message through getData and getID and the node from spinnerNodeAddrMex. Clicks on the ON/OFF
 * toggles reach listeners registered with addActionlistener as CANFrameAction events, and
 * setChannelConnected and setConnectedChannel show connection state.
 */
package it.elrilia.can.UI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import peak.can.basic.TPCANBaudrate;
import peak.can.basic.TPCANHandle;

public class CANFrameUI extends JFrame {
	private static final long serialVersionUID = -3417460368407500654L;
	public JButton btnCreateConnection;
	public JButton btnRefresh;
	/**
	 * Holds the TPCANHandle objects themselves, so getSelectedConn returns the handle rather than
	 * an index.
	 */
	JComboBox<TPCANHandle> comboBox = new JComboBox<TPCANHandle>();
	DefaultComboBoxModel<TPCANHandle> canBoxModel;
	DefaultComboBoxModel<TPCANBaudrate> canBdRateBoxModel;
	JComboBox<TPCANBaudrate> comboBoxBdRate;
	public JButton btnDisconnect;
	private JLabel lblNewLabel_1;
	private JTextField textFieldConnected;

	public JToggleButton tglbtnOFF;
	public JToggleButton tglbtnON;
	private JLabel lblEnable;

	private Vector<ActionListener> actionListeners;

	Color toggleBg;
	/**
	 * Message editor whose send button and fields are read through getSendButton, getData and
	 * getID.
	 */
	private CanStandardMessagePanel panel_1;

	public JTextArea textArea;
	public JButton btnCw_2;
	public JButton btnCw_1;
	public JButton btnCw;
	public JTextField textFieldTagetVel;
	public JSpinner spinnerNodeAddrMex;
	public JButton btnTargetVel;
	public JButton btnCw_3;
	public JButton btnVel;

	public CANFrameUI() {
		super();
		setSize(535, 700);
		actionListeners = new Vector<ActionListener>();
		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		// With a null layout every component needs explicit bounds or a size; nothing is laid out
		// automatically.
		panel.setLayout(null);

		btnCreateConnection = new JButton("CONNECT");
		btnCreateConnection.setBounds(242, 59, 134, 25);
		panel.add(btnCreateConnection);

		btnRefresh = new JButton("REFRESH");
		btnRefresh.setBounds(242, 30, 134, 25);
		panel.add(btnRefresh);

		comboBox.setBounds(30, 30, 185, 25);
		panel.add(comboBox);
		canBoxModel = new DefaultComboBoxModel<TPCANHandle>();
		comboBox.setModel(canBoxModel);

		JLabel lblNewLabel = new JLabel("AVAILABLE CONNECTIONS");
		lblNewLabel.setHorizontalAlignment(SwingConstants.LEFT);
		lblNewLabel.setBounds(30, 11, 161, 20);
		panel.add(lblNewLabel);

		btnDisconnect = new JButton("DISCONNECT");
		btnDisconnect.setBounds(242, 88, 134, 25);
		panel.add(btnDisconnect);

		comboBoxBdRate = new JComboBox<TPCANBaudrate>();
		comboBoxBdRate.setBounds(30, 88, 185, 25);
		panel.add(comboBoxBdRate);

		// Listed slowest first, unlike CANChannelHandlerUI, so PCAN_BAUD_10K is the default
		// selection until the user picks another.
		canBdRateBoxModel = new DefaultComboBoxModel<TPCANBaudrate>();
		canBdRateBoxModel.addElement(TPCANBaudrate.PCAN_BAUD_10K);
		canBdRateBoxModel.addElement(TPCANBaudrate.PCAN_BAUD_20K);
		canBdRateBoxModel.addElement(TPCANBaudrate.PCAN_BAUD_33K);
		canBdRateBoxModel.addElement(TPCANBaudrate.PCAN_BAUD_47K);
		canBdRateBoxModel.addElement(TPCANBaudrate.PCAN_BAUD_50K);
		canBdRateBoxModel.addElement(TPCANBaudrate.PCAN_BAUD_83K);
		canBdRateBoxModel.addElement(TPCANBaudrate.PCAN_BAUD_95K);
		canBdRateBoxModel.addElement(TPCANBaudrate.PCAN_BAUD_100K);
		canBdRateBoxModel.addElement(TPCANBaudrate.PCAN_BAUD_125K);
		canBdRateBoxModel.addElement(TPCANBaudrate.PCAN_BAUD_250K);
		canBdRateBoxModel.addElement(TPCANBaudrate.PCAN_BAUD_500K);
		canBdRateBoxModel.addElement(TPCANBaudrate.PCAN_BAUD_800K);
		canBdRateBoxModel.addElement(TPCANBaudrate.PCAN_BAUD_1M);
		comboBoxBdRate.setModel(canBdRateBoxModel);

		JLabel lblBaudRate = new JLabel("BAUD RATE");
		lblBaudRate.setHorizontalAlignment(SwingConstants.LEFT);
		lblBaudRate.setBounds(30, 66, 151, 20);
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
		// Acts only when OFF ends up selected: it locks OFF, makes ON clickable and sends id 1
		// with command DISABLE to listeners.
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
		// Selecting ON locks ON, makes OFF clickable and sends id 0 with command ENABLE, so only
		// one toggle can be clicked after each change.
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

		// Both toggles start locked; setChannelConnected(true) makes OFF clickable.
		tglbtnON.setEnabled(false);
		tglbtnOFF.setEnabled(false);
		tglbtnON.setSelected(false);
		tglbtnOFF.setSelected(false);
		// Only setLocation is called here, so under the null layout the panel shows only if it
		// gives itself a size.
		panel_1 = new CanStandardMessagePanel();
		panel_1.setLocation(30, 201);
		panel.add(panel_1);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(30, 322, 436, 163);
		panel.add(scrollPane);

		textArea = new JTextArea();
		scrollPane.setViewportView(textArea);

		btnCw = new JButton("CW 0");
		btnCw.setBounds(30, 525, 89, 23);
		panel.add(btnCw);

		btnCw_1 = new JButton("CW 6");
		btnCw_1.setBounds(126, 525, 89, 23);
		panel.add(btnCw_1);

		btnCw_2 = new JButton("CW 15");
		btnCw_2.setBounds(221, 525, 89, 23);
		panel.add(btnCw_2);

		JLabel lblNofr = new JLabel("NODE");
		lblNofr.setBounds(30, 496, 46, 14);
		panel.add(lblNofr);

		spinnerNodeAddrMex = new JSpinner();
		// Node number limited to 1 through 127 in steps of 1, starting at 1.
		spinnerNodeAddrMex.setModel(new SpinnerNumberModel(1, 1, 127, 1));
		spinnerNodeAddrMex.setBounds(86, 493, 52, 20);
		panel.add(spinnerNodeAddrMex);

		btnTargetVel = new JButton("Target vel.");
		btnTargetVel.setBounds(30, 559, 89, 23);
		panel.add(btnTargetVel);

		textFieldTagetVel = new JTextField();
		// Starts at 0; nothing here checks the text, so code that reads it must handle non-numeric
		// input.
		textFieldTagetVel.setText("0");
		textFieldTagetVel.setBounds(126, 559, 89, 20);
		panel.add(textFieldTagetVel);
		textFieldTagetVel.setColumns(10);

		btnCw_3 = new JButton("CW 4");
		btnCw_3.setBounds(320, 525, 89, 23);
		panel.add(btnCw_3);

		btnVel = new JButton("Vel 0");
		btnVel.setBounds(30, 589, 89, 23);
		panel.add(btnVel);

	}

	/**
	 * Replaces the list with the given handles in the same order; the first one added becomes
	 * selected, and a null vector throws.
	 */
	public void setAvailableConnections(Vector<TPCANHandle> connections) {
		if (canBoxModel != null) {
			canBoxModel.removeAllElements();
			for (int i = 0; i < connections.size(); i++)
				canBoxModel.addElement(connections.get(i));

		}
	}

	/**
	 * Returns null when the list is empty.
	 */
	public TPCANHandle getSelectedConn() {
		return (TPCANHandle) comboBox.getSelectedItem();
	}

	public TPCANBaudrate getSelectedBaudRate() {

		// The model starts with PCAN_BAUD_10K selected, so this returns a rate from the start.
		return (TPCANBaudrate) comboBoxBdRate.getSelectedItem();
	}

	public void addActionlistener(ActionListener lis) {
		actionListeners.add(lis);
	}

	private void dispatchUiEvent(ActionEvent e) {
		for (int i = 0; i < actionListeners.size(); i++) {
			actionListeners.get(i).actionPerformed(e);

		}

	}

	/**
	 * Connected shows ON in green and locked with OFF clickable; disconnected locks and clears
	 * both toggles.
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
	 * Shows the handle's toString and, unlike CANChannelHandlerUI, leaves the toggles alone, so
	 * setChannelConnected must be called separately; a null handle throws.
	 */
	public void setConnectedChannel(TPCANHandle channel) {
		textFieldConnected.setText(channel.toString());
	}

	public void setConnectedChannel(String channel) {
		textFieldConnected.setText(channel);
	}

	public JButton getSendButton() {

		return panel_1.btnSend;
	}

	/**
	 * Delegates to the message panel, so the bytes and the id come from what the user entered
	 * there.
	 */
	public byte[] getData() {
		return panel_1.getData();
	}

	public long getID() {
		return panel_1.getID();
	}
}
