/*
 * Serial-port connection window: the user finds ports, picks one and connects through a
 * ModbusRtuConnectionHandler. The connection uses either the port name alone or baud, data, parity
 * and stop values chosen in combo boxes. addConnectionHandler wires the buttons to the handler and
 * reacts to its connection events by enabling or disabling the controls. On one event id it also
 * hooks read and write traffic into a hex log and enables sending text typed in the field. The
 * constructor creates every button those listeners attach to, so it has to run first.
 */
package it.nornelix.NornelixInterface.UI.Frames;

import it.BinaryMath.math.umath;
import it.MLab.JSSCSerialImplementation.ComEnumeratorJSSC;
import it.MLab.JSSCSerialImplementation.SerialEventReaderJSSC;
import it.MLab.JSSCSerialImplementation.SerialMonitorJSSC;
import it.MLab.JSSCSerialImplementation.SerialThreadedWritesJSSC;
import it.nornelix.Modbus.communication.ConnectionEvent;
import it.nornelix.Modbus.communication.ConnectionEventListener;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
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
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ConnectionFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private JButton btnDisconnect;
	private JButton btnFind;
	private JButton btnConnectCom;
	JButton btnOpenCom;
	/**
	 * Model for the port list filled by addComms; the constructor builds the port combo box on it.
	 */
	ComboBoxModel<Object> comboModel = new DefaultComboBoxModel<Object>();
	private JComboBox<Object> commComboBox ;
	ComboBoxModel<Object> dataBitcomboModel = new DefaultComboBoxModel<Object>();
	ComboBoxModel<Object> baudcomboModel = new DefaultComboBoxModel<Object>();
	ComboBoxModel<Object> stopcomboModel = new DefaultComboBoxModel<Object>();
	ComboBoxModel<Object> paritycomboModel = new DefaultComboBoxModel<Object>();
	private JComboBox<Object> dataBitComboBox = new JComboBox<Object>(dataBitcomboModel);
	private JComboBox<Object> baudComboBox = new JComboBox<Object>(baudcomboModel);
	private JComboBox<Object> stopBitComboBox = new JComboBox<Object>(stopcomboModel);
	private JComboBox<Object> parityBitComboBox = new JComboBox<Object>(paritycomboModel);
	private JTextField textField;
	private JTextArea textArea;
	private JCheckBox chckbxEnableUS;
	private JButton btnNewButton;
	
/**
 * Registers all handler-dependent behaviour. Until it is called, only Find and the checkbox have
 * listeners, and Connect, Disconnect, OPEN COM and the send button do nothing.
 */
public void addConnectionHandler(final ModbusRtuConnectionHandler connH){
	
	
	connH.addConnectionStateListener(new ConnectionEventListener.ConnectionEventListenerInterface(){

		@Override
		public void dispatchEvent(ConnectionEvent connE) {
			
			// The event id selects how the controls change; ids other than 0 to 3 leave the frame
			// as it is.
			switch(connE.id){
			
			
			// Ids 0 and 3 return the controls to the not-connected state through enableConnection.
			case 0:
				
				enableConnection();
				
				break;
				
				
			case 1:
				
				disableConnection();
				// The port list is replaced by the single port name the handler reports, so the
				// combo shows the port in use.
				commComboBox.removeAllItems();
				commComboBox.addItem(connH.getPortName());
				break;
				
				
			case 2:
				
				disableConnection();
				// Listener registration runs on a separate thread, so dispatchEvent returns
				// without waiting for it.
				new Thread(new Runnable(){

					@Override
					public void run() {
						connH.addSerialEventListener(new SerialEventReaderJSSC.SerialMessageEventListener() {
							
							@Override
							public void dispatchSerialMessage(SerialEventReaderJSSC.SerialMessageEvent serialMessageEvent) {
								
								// Each received message is logged as hex on its own line. The
								// caret then moves to the end so the view follows the newest
								// entry.
								textArea.append(umath.bytesToHex(serialMessageEvent.getMessage())+"\n");
								textArea.setCaretPosition(textArea.getDocument().getLength());
							}
						});
						connH.addSerialMessageWriteListener(new SerialMonitorJSSC.SerialMessageWriteTolistener() {
							
							@Override
							public void dispatchSerialMessage(SerialMonitorJSSC.SerialMessageWriteToEvent serialMessageEvent) {
								
								// Outgoing messages go to the same log in the same format, so
								// reads and writes interleave as they occur.
								textArea.append(umath.bytesToHex(serialMessageEvent.getMessage())+"\n");
								textArea.setCaretPosition(textArea.getDocument().getLength());
							}
						});
						btnNewButton.addActionListener(new ActionListener() {
							
							@Override
							public void actionPerformed(ActionEvent e) {
								// The field's text is converted by umath.hexStringToByteArray and
								// written to the serial connection. run() is invoked directly, so
								// the write executes on the thread handling the click rather than
								// on a thread of its own.
								new SerialThreadedWritesJSSC(connH.getSerialConnection(), umath.hexStringToByteArray(textField.getText())).run();
							}
						});
						
					}
					
				}).start();
				
				
				
				break;
				
				
			case 3:
				
				
				enableConnection();
				
			
				
				
				
			}
			
			
		}
		
		
		
		
	});
	
	
	
	this.btnConnectCom.addActionListener(new ActionListener(){

		@Override
		public void actionPerformed(ActionEvent e) {
			
			// getSelectedItem() is null when the list is empty; nothing is connected then.
			if(commComboBox.getSelectedItem()==null){
				return;
			}
			
			// With the box unchecked, only the port name is passed; with it checked, every combo's
			// current value is passed as well.
			if(!chckbxEnableUS.isSelected()){
			
			connH.connectSerial(commComboBox.getSelectedItem().toString());
			
			
			}
			else{
				
				// Combo values go in as their toString() text, e.g. 19200, "8", "PARITY_EVEN",
				// "STOPBITS_1".
				connH.connectSerial(commComboBox.getSelectedItem().toString(),
						
						baudComboBox.getSelectedItem().toString(),
						
						dataBitComboBox.getSelectedItem().toString(),
						
						parityBitComboBox.getSelectedItem().toString(),
						
						stopBitComboBox.getSelectedItem().toString());
				
				
				
			}
			
			
			// Route incoming serial data to the Modbus protocol listener
			
			connH.addSerialEventListener(connH.getModbusProt().getSerialListener());
			
			
			
			// After a connect request the controls switch to the connected layout at once, without
			// waiting for a connection event.
			btnDisconnect.setEnabled(true);
			btnConnectCom.setEnabled(false);
			commComboBox.setEnabled(false);
			
		}
		
	});
	
	btnDisconnect.addActionListener(new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
		
			// Disconnect restores the selectable state at once, including Find, which stays
			// disabled after a search.
			connH.disconnectSerial();
			btnFind.setEnabled(true);
			commComboBox.setEnabled(true);
			btnConnectCom.setEnabled(true);
			btnDisconnect.setEnabled(false);
			
		}
	});
	
	
	
	btnOpenCom.addActionListener(new ActionListener(){

		@Override
		public void actionPerformed(ActionEvent e) {
			
			// An enabled Disconnect button is taken as the sign that a connection is already open,
			// so a second open is ignored. An empty port list also stops here.
			if(commComboBox.getSelectedItem()==null || btnDisconnect.isEnabled()){
				return;
			}
						
			// Only the port name is passed here; the line-setting combos are ignored even when
			// user settings are enabled.
			connH.connectSerial(commComboBox.getSelectedItem().toString());
			
			
			// Route incoming serial data to the Modbus protocol listener
			
			new Thread(new Runnable(){

				@Override
				public void run() {
					connH.addSerialEventListener(connH.getModbusProt().getSerialListener());
					
				}
				
				
				
			}).start();
			
			
			
		}
		
	});
	
}

	
	public ConnectionFrame() {
		
		commComboBox = new JComboBox<Object>(comboModel);
		btnOpenCom = new JButton("OPEN COM");
		JFrame.setDefaultLookAndFeelDecorated(false);
		this.setLocation(100, 50);
		this.setVisible(false);
		
		// A failure to load the system look and feel is only printed, and the frame is built with
		// the current look and feel.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}

		
		
	
		this.setSize(400, 650);
		// With a null layout, every component below is placed by its own setBounds, so moving or
		// resizing a control means editing its numbers.
		getContentPane().setLayout(null);
		
		// Closing only hides the frame, so its state and the handler's listeners stay in place for
		// the next show.
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		
		btnConnectCom = new JButton("Connect");
		btnDisconnect = new JButton("Disconnect");
		btnFind = new JButton("Find COMs");		
		
		
		// At start nothing can be selected or connected until Find has filled the port list.
		btnDisconnect.setEnabled(false);
		btnConnectCom.setEnabled(false);
		commComboBox.setEnabled(false);
		
		commComboBox.setBounds(105, 10, 83, 25);
		commComboBox.setVisible(true);
		getContentPane().add(commComboBox);
		
		btnConnectCom.setBounds(193, 9, 83, 26);
		getContentPane().add(btnConnectCom);
		
		
		
		btnDisconnect.setBounds(281, 9, 95, 26);
		getContentPane().add(btnDisconnect);
		
		btnFind.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Each press enumerates the ports anew. Find then disables itself until Disconnect
				// or an id 0 or 3 event enables it again.
				ComEnumeratorJSSC comfinder = new ComEnumeratorJSSC();
				
				addComms(comfinder.listSerialPorts());
				
				commComboBox.setEnabled(true);
				btnConnectCom.setEnabled(true);
				btnFind.setEnabled(false);
				
			}
		});
		
		btnFind.setFont(new Font("Tahoma", Font.PLAIN, 10));
		btnFind.setBounds(10, 9, 89, 26);
		getContentPane().add(btnFind);
		
		JPanel panel = new JPanel();
		panel.setBounds(0, 46, 384, 314);
		getContentPane().add(panel);
		panel.setLayout(null);
		
		
		// The line-setting combos start disabled and follow the checkbox. Their first items are
		// the selected defaults: 19200 baud, 8 data bits, PARITY_EVEN and STOPBITS_1.
		baudComboBox.setEnabled(false);
		baudComboBox.setBounds(207, 47, 128, 26);
		panel.add(baudComboBox);
		baudComboBox.addItem(19200);
		baudComboBox.addItem(9600);
		
		
		
		
		dataBitComboBox.setEnabled(false);
		dataBitComboBox.setBounds(207, 84, 128, 26);
		panel.add(dataBitComboBox);
		dataBitComboBox.addItem(8);
		dataBitComboBox.addItem(7);
		
		parityBitComboBox.setEnabled(false);
		parityBitComboBox.setBounds(207, 121, 128, 26);
		panel.add(parityBitComboBox);
		parityBitComboBox.addItem("PARITY_EVEN");
		parityBitComboBox.addItem("PARITY_ODD");
		parityBitComboBox.addItem("PARITY_NONE");
		
		stopBitComboBox.setEnabled(false);
		stopBitComboBox.setBounds(207, 158, 128, 26);
		stopBitComboBox.addItem("STOPBITS_1");
		stopBitComboBox.addItem("STOPBITS_1_5");
		stopBitComboBox.addItem("STOPBITS_2");
		panel.add(stopBitComboBox);
		
		 chckbxEnableUS = new JCheckBox("Enable user settings");
		chckbxEnableUS.setBounds(24, 7, 152, 23);
		panel.add(chckbxEnableUS);
		
		JLabel lblNewLabel = new JLabel("Baudrate");
		lblNewLabel.setBounds(78, 47, 119, 26);
		panel.add(lblNewLabel);
		
		JLabel lblDataBits = new JLabel("Data bits");
		lblDataBits.setBounds(78, 84, 119, 26);
		panel.add(lblDataBits);
		
		JLabel lblParity = new JLabel("Parity");
		lblParity.setBounds(78, 121, 119, 26);
		panel.add(lblParity);
		
		JLabel lblStopBits = new JLabel("Stop bits");
		lblStopBits.setBounds(78, 158, 119, 26);
		panel.add(lblStopBits);
		
		
		btnOpenCom.setBounds(207, 211, 128, 23);
		panel.add(btnOpenCom);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBounds(0, 358, 384, 220);
		getContentPane().add(panel_1);
		panel_1.setLayout(new BorderLayout(0, 0));
		JScrollPane scrollPane = new JScrollPane();
		panel_1.add(scrollPane,BorderLayout.CENTER);
		
		textArea = new JTextArea();
		scrollPane.setViewportView(textArea);
		// The row count sets the area's preferred height in lines, so the scroll pane sees a tall
		// area from the start.
		textArea.setRows(10000);
		
		
		this.textField = new JTextField();
		this.textField.setBounds(0,589, 314, 20);
		getContentPane().add(this.textField);
		this.textField.setColumns(10);
		
		this.btnNewButton = new JButton(">");
		this.btnNewButton.setBounds(316, 588,60, 21);
		getContentPane().add(this.btnNewButton);
		
		chckbxEnableUS.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				
			// The checkbox state enables or disables all four line-setting combos together.
			if(chckbxEnableUS.isSelected()){
				
				
				baudComboBox.setEnabled(true);
				parityBitComboBox.setEnabled(true);
				stopBitComboBox.setEnabled(true);
				dataBitComboBox.setEnabled(true);
				
			}
			else{
				
				baudComboBox.setEnabled(false);
				parityBitComboBox.setEnabled(false);
				stopBitComboBox.setEnabled(false);
				dataBitComboBox.setEnabled(false);
				
			}
				
				
				
			}
			
			
		});
		
		
	}
	
	
	
	
	/**
	 * Replaces the port list with commList, keeping its order. An empty vector leaves the list
	 * empty, and Connect then returns at its null check.
	 */
	public void addComms(Vector<String> commList){
		
		// Clearing first stops repeated Find presses from adding duplicate entries.
		if(this.commComboBox.getItemCount()>0){
			
			this.commComboBox.removeAllItems();
			
		}
		
		for(int i=0;i<commList.size();i++){
			
			this.commComboBox.addItem(commList.get(i));
		
		}
		
		
	}
	
	
	
	/**
	 * Not-connected layout: Find, the port list and Connect are usable, and Disconnect is not.
	 */
	public void  enableConnection(){
		
		this.btnConnectCom.setEnabled(true);
		this.btnFind.setEnabled(true);
		this.btnDisconnect.setEnabled(false);
		this.commComboBox.setEnabled(true);
		
		
	}
	
	/**
	 * Exact mirror of enableConnection, used while a connection is active.
	 */
	public void disableConnection(){
		
		this.btnConnectCom.setEnabled(false);
		this.btnFind.setEnabled(false);
		this.btnDisconnect.setEnabled(true);
		this.commComboBox.setEnabled(false);
		
		
	}
	
	
	
	
}
