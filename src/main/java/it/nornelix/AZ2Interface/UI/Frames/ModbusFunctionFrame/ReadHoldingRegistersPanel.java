/*
 * Builds a Modbus RTU "read holding registers" request from a device address, start address and
 * register count, and shows it as hex before sending. The spinner and the two text fields feed the
 * same call, modbusfunction.ReadHoldingRegisters, and its bytes are turned into text with
 * umath.bytesToHex for the preview field. A value change on the spinner or Enter in either text
 * field rebuilds the preview. SEND rebuilds the request from the current inputs and hands it to
 * fireMessage, so what is sent never depends on an earlier preview.
 */
package it.nornelix.AZ2Interface.UI.Frames.ModbusFunctionFrame;

import it.BinaryMath.math.umath;
import it.nornelix.Modbus.communication.ModbusRtuFunctionImplementation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ReadHoldingRegistersPanel extends JLayeredPane {
	private static final long serialVersionUID = 1L;
/**
 * Set from the constructor argument, so this field and the captured parameter modbusfunction refer
 * to the same object in every listener below.
 */
private ModbusRtuFunctionImplementation modbusFunction;
private JTextField textFieldStartAdrr;
private JTextField textFieldQuantityOfRegister;
private JTextField textFieldMessage;
	public ReadHoldingRegistersPanel(final ModbusRtuFunctionImplementation modbusfunction) {
		modbusFunction=modbusfunction;
		this.setBounds(0, 40, 284, 522);
		this.setLayout(null);
		// A JSpinner built with no model uses a SpinnerNumberModel of Integer values starting at
		// 0, which is why the listeners can cast getValue() straight to int.
		final JSpinner adressSpinner = new JSpinner();
		adressSpinner.setBounds(175, 47, 63, 27);
		add(adressSpinner);
		
		JLabel lblStartRegAddr = new JLabel("Start address:");
		lblStartRegAddr.setBounds(23, 99, 97, 27);
		add(lblStartRegAddr);
		
		JLabel lblQuantityOfHoldingRegisters = new JLabel("Quantity of Registers:");
		lblQuantityOfHoldingRegisters.setBounds(23, 150, 142, 27);
		add(lblQuantityOfHoldingRegisters);
		
		// The start address starts at 1 and the quantity at 0; both must hold decimal integers,
		// since every listener parses them with Integer.parseInt and a non-numeric or empty entry
		// throws before the preview is updated or anything is sent.
		textFieldStartAdrr = new JTextField("1");
		textFieldStartAdrr.setHorizontalAlignment(SwingConstants.RIGHT);
		textFieldStartAdrr.setBounds(175, 99, 63, 27);
		add(textFieldStartAdrr);
		textFieldStartAdrr.setColumns(10);
		
		textFieldQuantityOfRegister = new JTextField("0");
		textFieldQuantityOfRegister.setHorizontalAlignment(SwingConstants.RIGHT);
		textFieldQuantityOfRegister.setColumns(10);
		textFieldQuantityOfRegister.setBounds(175, 150, 63, 27);
		add(textFieldQuantityOfRegister);
		
		textFieldMessage = new JTextField();
		textFieldMessage.setBounds(23, 205, 145, 27);
		add(textFieldMessage);
		textFieldMessage.setColumns(10);
		// This listener is shared by both text fields and fires when Enter is pressed in either
		// one, re-encoding all three inputs rather than only the edited one.
		final ActionListener actionL = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				final String t =umath.bytesToHex(modbusfunction.ReadHoldingRegisters((int)adressSpinner.getValue(), Integer
						.parseInt(textFieldStartAdrr.getText()), Integer
						.parseInt(textFieldQuantityOfRegister.getText())));
				textFieldMessage.setText(t);
			}
		};
		// Fires on every spinner step, so moving from address 0 to 1 shows a new frame at once
		// without pressing Enter.
		adressSpinner.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				String t =umath.bytesToHex(modbusfunction.ReadHoldingRegisters((int)adressSpinner.getValue(), Integer
						.parseInt(textFieldStartAdrr.getText()), Integer
						.parseInt(textFieldQuantityOfRegister.getText())));
				textFieldMessage.setText(t);
				
				
			}
		});
		textFieldQuantityOfRegister.addActionListener(actionL);
		textFieldStartAdrr.addActionListener(actionL);
		
		JButton btnSend = new JButton("SEND");
		btnSend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Builds the request again rather than reusing the preview text, so any edits made
				// since the last preview are still picked up.
				modbusFunction.fireMessage(modbusfunction.ReadHoldingRegisters((int)adressSpinner.getValue(), Integer
						.parseInt(textFieldStartAdrr.getText()), Integer
						.parseInt(textFieldQuantityOfRegister.getText())));
				
			}
		});
		btnSend.setBounds(170, 203, 68, 31);
		add(btnSend);
		
		JLabel lblDeviceAddr = new JLabel("DEVICE ADDRESS");
		lblDeviceAddr.setBounds(23, 47, 120, 29);
		add(lblDeviceAddr);
		this.setVisible(true);
		
	}
}
