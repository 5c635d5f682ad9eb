/*
 * Builds a fixed-layout Swing window for picking a PEAK CAN channel and baud rate, switching the
 * channel on and off, and sending a standard CAN frame typed into an embedded message panel. The
 * ON/OFF toggle pair keeps itself mutually exclusive and reports each change to registered
 * listeners as a CANFrameAction with command "ENABLE" (id 0) or "DISABLE" (id 1). The connect,
 * refresh, disconnect, ping and autobaud buttons are public fields with no handlers here, so the
 * owner wires them and pushes state back through setAvailableConnections, setChannelConnected,
 * setConnectedChannel and setBaud. The message panel's send button goes straight to the
 * PeakCanHandler given to the constructor.
 */
package it.elrilia.can.UI;

import it.elrilia.can.Peak.PeakCanHandler;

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
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import peak.can.basic.TPCANBaudrate;
import peak.can.basic.TPCANHandle;

public class CANFrameUIBootLoaderProva extends JFrame {
	private static final long serialVersionUID = -3417460368407500654L;
	public JButton btnCreateConnection;
	public JButton btnRefresh;
	/**
	 * Created at field initialisation so it exists when the constructor runs; its model is then
	 * replaced with canBoxModel.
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
	private CanStandardMessagePanel panel_1;
	public JToggleButton tglbtnSendPing;
	public JButton button_1;
	public JButton button_2;
	public JButton btnSendPing;
	public JButton btnSendMex;
	public JButton btnAutobaud;
	public CANFrameUIBootLoaderProva(PeakCanHandler canHandle) {
		this.setSize(535, 535);
		actionListeners = new Vector<>();
		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		// With a null layout every child must get its bounds explicitly, or it has zero size and
		// stays invisible; panel_1 only gets a location, so its size must come from the panel
		// itself.
		panel.setLayout(null);
		
		btnCreateConnection = new JButton("CONNECT");
		btnCreateConnection.setBounds(242, 59, 134, 25);
		panel.add(btnCreateConnection);
		
		btnRefresh = new JButton("REFRESH");
		btnRefresh.setBounds(242, 30, 134, 25);
		panel.add(btnRefresh);
		
	
		comboBox.setBounds(30, 30, 185, 25);
		panel.add(comboBox);
		
		
		canBoxModel = new DefaultComboBoxModel<>();
		comboBox.setModel(canBoxModel);
		
		JLabel lblNewLabel = new JLabel("AVAILABLE CONNECTIONS");
		lblNewLabel.setHorizontalAlignment(SwingConstants.LEFT);
		lblNewLabel.setBounds(30, 11, 161, 20);
		panel.add(lblNewLabel);
		
		btnDisconnect = new JButton("DISCONNECT");
		btnDisconnect.setBounds(242, 88, 134, 25);
		panel.add(btnDisconnect);
		
		
		comboBoxBdRate = new JComboBox<>();
		comboBoxBdRate.setBounds(30, 88, 185, 25);
		panel.add(comboBoxBdRate);
		
		// A DefaultComboBoxModel selects the first element added, so 10K is preselected until
		// setBaud or the user changes it.
		canBdRateBoxModel = new DefaultComboBoxModel<>();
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
		
		JLabel lblBaudRate =new JLabel("BAUD RATE");
		lblBaudRate.setHorizontalAlignment(SwingConstants.LEFT);
		lblBaudRate.setBounds(30, 66, 151, 20);
		panel.add(lblBaudRate);
		
		lblNewLabel_1 = new JLabel("CONNECTED CHANNEL");
		lblNewLabel_1.setBounds(30, 137, 185, 25);
		panel.add(lblNewLabel_1);
		
		textFieldConnected = new JTextField();
		// Read-only; its text changes only through the setConnectedChannel overloads.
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
		// The handler acts only when the click leaves OFF selected; it then disables OFF so it
		// cannot be clicked again, and re-enables and unselects ON, so at most one of the pair is
		// ever active.
		tglbtnOFF.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				tglbtnOFF.setText("OFF");
				if(tglbtnOFF.isSelected()) {
					tglbtnOFF.setForeground(Color.red);
				
					
					tglbtnON.setEnabled(true);
					tglbtnON.setSelected(false);
					tglbtnON.setForeground(Color.black);
					tglbtnOFF.setEnabled(false);
					// Inside the anonymous class, this is the listener, so receivers see the
					// listener, not the frame, as the event source.
					dispatchUiEvent(new CANFrameAction(this, 1, "DISABLE"));
				}
			}
			
		});
		
		// Mirror of the OFF handler: a selecting click locks ON, paints it green, frees OFF and
		// reports ENABLE with id 0.
		tglbtnON.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				tglbtnON.setText("ON");
				if(tglbtnON.isSelected()) {
					tglbtnOFF.setEnabled(true);
					tglbtnOFF.setSelected(false);
					tglbtnOFF.setForeground(Color.black);
					tglbtnON.setEnabled(false);
					tglbtnON.setForeground(Color.green);
					dispatchUiEvent(new CANFrameAction(this, 0, "ENABLE"));
				}
			}
			
		});
		// Both toggles start locked; only setChannelConnected(true) frees OFF, and clicking OFF is
		// what frees ON.
		tglbtnON.setEnabled(false);
		tglbtnOFF.setEnabled(false);
		tglbtnON.setSelected(false);
		tglbtnOFF.setSelected(false);
		
		
		

		 panel_1 = new CanStandardMessagePanel();
		 panel_1.setLocation(30, 201);
		panel.add(panel_1);
		
		tglbtnSendPing = new JToggleButton("SEND PING");
		tglbtnSendPing.setBounds(344, 319, 121, 23);
		panel.add(tglbtnSendPing);
		
		button_1 = new JButton("1");
		button_1.setBounds(199, 334, 89, 23);
		panel.add(button_1);
		
		button_2 = new JButton("2");
		button_2.setBounds(199, 368, 89, 23);
		panel.add(button_2);
		
		JButton RESET = new JButton("NMT RESET");
		RESET.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
			}
		});
		RESET.setBounds(30, 437, 121, 23);
		panel.add(RESET);
		
		btnSendPing = new JButton("SEND PING");
		btnSendPing.setBounds(30, 319, 89, 23);
		panel.add(btnSendPing);
		
		btnSendMex = new JButton("SEND MEX & PING");
		btnSendMex.setBounds(30, 353, 134, 23);
		panel.add(btnSendMex);
		
		
		
		btnAutobaud = new JButton("AUTOBAUD");
		btnAutobaud.setBounds(344, 368, 89, 23);
		panel.add(btnAutobaud);	
		// Must run after panel_1 is created above, since getSendButton reads panel_1's button.
		getSendButton().addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// With no active connection the click is ignored without any message.
				if(canHandle.activeConnection != null) {
					if(getData() != null) {
						// getID returns a long, and the cast keeps only its low 32 bits, e.g.
						// 0x100000005 becomes 5.
						canHandle.sendPeakCanStandardMessage(getData(), (int)getID());
					}else {
						System.out.println("ERROR SENDING MESSAGE");
					}
				}
				
				
			}
		});
	}
	
	
	/**
	 * The list is cleared before refilling, so an empty vector leaves the combo empty and
	 * getSelectedConn then returns null.
	 */
	public void setAvailableConnections(Vector<TPCANHandle> connections) {
		if(this.canBoxModel != null) {
			canBoxModel.removeAllElements();
			for(int i=0; i<connections.size(); i++) {		
				canBoxModel.addElement(connections.get(i));
			}
		}
	}
	public TPCANHandle getSelectedConn() {
		// Returns null when the combo holds no entries.
		return (TPCANHandle)comboBox.getSelectedItem();
	}
	public TPCANBaudrate getSelectedBaudRate() {
		return (TPCANBaudrate)comboBoxBdRate.getSelectedItem();
	}
	/**
	 * Listeners are stored in registration order; adding the same one twice makes it run twice per
	 * event.
	 */
	public void addActionlistener(ActionListener lis) {
		actionListeners.add(lis);
	}
	/**
	 * Listeners run synchronously on the caller's thread, in registration order, which is the
	 * Swing event thread when triggered by a toggle click.
	 */
	private void dispatchUiEvent(ActionEvent e) {
		for(int i=0; i<actionListeners.size(); i++) {
			actionListeners.get(i).actionPerformed(e);
		}
	}
	
	/**
	 * true shows the enabled look: ON green and locked, OFF clickable; false resets both toggles
	 * to black, unselected and locked, as at construction.
	 */
	public void setChannelConnected(boolean b) {
		if(b) {
			this.tglbtnON.setForeground(Color.green);
			this.tglbtnOFF.setForeground(Color.black);
			this.tglbtnOFF.setEnabled(true);
			this.tglbtnOFF.setSelected(false);
			this.tglbtnON.setEnabled(false);
		}else {
			this.tglbtnOFF.setForeground(Color.black);
			this.tglbtnON.setForeground(Color.black);
			this.tglbtnON.setEnabled(false);
			this.tglbtnON.setSelected(false);
			this.tglbtnOFF.setEnabled(false);
			this.tglbtnOFF.setSelected(false);
		}
	}
	public void setConnectedChannel(TPCANHandle channel) {
		textFieldConnected.setText(channel.toString());
	}
	
	/**
	 * Lets the caller show any text in the read-only field instead of a channel name.
	 */
	public void setConnectedChannel(String s) {
		textFieldConnected.setText(s);
	}
	public JButton getSendButton() {
		return this.panel_1.btnSend;
	}
	public byte[] getData(){
		return this.panel_1.getData();
	}
	/**
	 * Returned as a long; the send handler narrows it to int.
	 */
	public long getID() {
		return this.panel_1.getID();
	}

	public void setBaud(TPCANBaudrate bdrate) {
		canBdRateBoxModel.setSelectedItem(bdrate);
	}
}
