/*
 * Stand-alone frame showing six Modbus function tabs, each built on the function object of the
 * given master protocol, plus a status field and a text area for replies. The constructor
 * registers a response listener on the protocol: each reply turns the status field green or red by
 * its CRC result, a good reply is dumped as hex with its address, function code and, where
 * present, byte count or device-id strings, and a 250 ms timer is then restarted to clear the
 * status. The listener uses textField and textArea, which are assigned later in the constructor,
 * so replies are expected only after construction ends.
 */
package it.nornelix.AZ2Interface.UI.Frames.ModbusFunctionFrame;

import it.BinaryMath.math.umath;
import it.nornelix.Modbus.communication.ModbusRtuFunctionImplementation;
import it.nornelix.Modbus.communication.ModbusRtuMasterProtocolImplementation;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Finestra contenente le diverse funzioni modbus.
 */
public class ModbusfunctionFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private ModbusRtuMasterProtocolImplementation modbusRtuProtocol;

	/**
	 * Ritorna un riferimento all'implementazione delle funzioni modbus.
	 * @return riferimento istanza delle funzioni modbus.
	 */
	public ModbusRtuFunctionImplementation getModbusFunction() {
		return modbusRtuProtocol.getModbusFunction();
	}

	/**
	 * Ritorna un riferimento dell'istanza del protocollo master.
	 * @return riferimento all'istanza del protocollo master.
	 */
	public ModbusRtuMasterProtocolImplementation getModbusRtuProtocolImpl() {
		return modbusRtuProtocol;
	}

	/**
	 * Swing Timer runs this on the event thread 250 ms after each restart; nothing here stops it,
	 * so once started it keeps resetting the status field every 250 ms.
	 */
	Timer cleartext = new Timer(250,new ActionListener() {		

		public void actionPerformed(ActionEvent e) {
			textField.setText("");
			textField.setBackground(Color.white);
		}
	});
	private JTextField textField;
	private JTextArea textArea;
	
	/**
	 * Costruttore.
	 * @param modbusProtocol riferimento dell'implementazione modbus master protocol.
	 */
	public ModbusfunctionFrame(ModbusRtuMasterProtocolImplementation modbusProtocol) {
		setDefaultLookAndFeelDecorated(false);
		this.modbusRtuProtocol = modbusProtocol;

		setBounds(600, 0, 400, 600);

		modbusRtuProtocol.addModbusResponseListener(new ModbusRtuMasterProtocolImplementation.ModbusResponseListener() {

			@Override
			public void dispatchModbusResponse(
					ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) {
				if (modbusMesasge.getCrcOk()) {
					textField.setText("CRC RESPONSE OK");
					textField.setBackground(Color.green);
					// arg holds the raw reply frame: index 0 is the device address and index 1 the
					// function code.
					byte[] mb = (byte[])modbusMesasge.arg;
					textArea.setText("BYTE RESPONSE "+umath.bytesToHex(mb)+"\n");
					textArea.append("DEV. ADDR: "+umath.hex(mb[0])+"\n");
					textArea.append("F. CODE: "+umath.hex(mb[1])+"\n");
					// Function codes 1 to 4 are the read functions whose reply carries a byte
					// count at index 2.
					if (modbusMesasge.getCodeFunction() == 0x03 || modbusMesasge.getCodeFunction() == 0x04||
						modbusMesasge.getCodeFunction() == 0x01||modbusMesasge.getCodeFunction() == 0x02) {
						textArea.append("N bytes: "+umath.hex(mb[2])+"\n");
					}
					if (modbusMesasge.getCodeFunction() == 0x2b) {
						// In a read-device-id reply, index 7 holds the object count and index 9
						// the first object's length, so the first string starts at index 10; the
						// guard requires the frame to reach the byte after that string.
						int offs = 7;
						if (mb.length > 9 && mb.length > (10 + mb[offs + 2])) {
							int mode = 0;
							System.out.println("VALUE OF: "+mb[offs + 2+mb[offs + 2]+1]);
							// The byte right after the first string picks the step between
							// strings. Example: mb[9] = 3, string at 10..12, mb[13] checked;
							// nonzero moves offs from 7 to 12, so the next length is mb[14] and
							// its text starts at 15; zero moves offs to 13, giving length mb[15]
							// and text at 16.
							if (mb[offs + 2+mb[offs + 2]+1] != 0) {
								mode = 1;
							}
							else {
								mode = 2;
							}
							// Runs mb[7] times; a pass appends a string only if the string's last
							// byte lies inside the frame, and otherwise leaves offs unchanged.
							for (int i = 0; i < mb[7]; i++) {
								if (mode == 1) {
									if (mb.length > (offs + 2 + mb[offs + 2])) {
										textArea.append(new String(mb, offs+3, mb[offs+2])+"\n");
										offs = offs + 2 + mb[offs + 2];
									}
								}
								else {
									if (mb.length > (offs + 2 + mb[offs + 2])) {
										textArea.append(new String(mb, offs+3, mb[offs+2])+"\n");
										offs = offs + 3 + mb[offs + 2];
									}
								}
							}
						}
					}
				} 
				else {
					textField.setText("ERROR CRC");
					textField.setBackground(Color.red);
				}
				cleartext.restart();
			}
		});
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Null layout: every child below is placed only by its own setBounds.
		getContentPane().setLayout(null);
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setBounds(0, 0, 384, 350);
		getContentPane().add(tabbedPane);
		final WriteSingleCoilPanel wscPanel = new WriteSingleCoilPanel(
				modbusRtuProtocol.getModbusFunction());
		final ReadCoilsPanel reacCoilsPanel = new ReadCoilsPanel(
				modbusRtuProtocol.getModbusFunction());
		final ReadDeviceIDPanel readDevPanel = new ReadDeviceIDPanel(
				modbusRtuProtocol.getModbusFunction());
		final WriteSingleRegisterPanel wsrPanel = new WriteSingleRegisterPanel(
				modbusRtuProtocol.getModbusFunction());
		final ReadHoldingRegistersPanel readHoldingRegPn = new ReadHoldingRegistersPanel(
				modbusRtuProtocol.getModbusFunction());
		final WriteMultipleRegisterPanel wmrPanel = new WriteMultipleRegisterPanel(
				modbusRtuProtocol.getModbusFunction());
		tabbedPane.insertTab("WSC", null, wscPanel,
				"write single coil", 0);
		tabbedPane.insertTab("RC ", null, reacCoilsPanel,
				"read coils", 1);
		tabbedPane.insertTab("WSR ", null, wsrPanel,
				"write single register", 2);
		tabbedPane.insertTab("RHR ", null, readHoldingRegPn,
				"read holding register id", 3);
		tabbedPane.insertTab("RID ", null, readDevPanel,
				"read device basic id", 4);
		tabbedPane.insertTab("WMR ", null, wmrPanel,
				"write multiple register", 5);

		textField = new JTextField();
		textField.setBounds(10, 511, 175, 27);
		getContentPane().add(textField);
		textField.setColumns(10);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 361, 364, 139);
		getContentPane().add(scrollPane);
		
		textArea = new JTextArea();
		scrollPane.setViewportView(textArea);
	}
}
