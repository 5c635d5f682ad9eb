/*
 * Panel that builds a read-basic-device-id request for the device address in the spinner. Each
 * spinner change previews the request as hex in the message field, which stays empty until the
 * first change, and SEND passes the request for the current address to fireMessage.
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Pannello per la lettura del basic device id
 */
public class ReadDeviceIDPanel extends JLayeredPane {
	private ModbusRtuFunctionImplementation modbusFunction;
	private JTextField textFieldMessage;
	private static final long serialVersionUID = 1L;

	public ReadDeviceIDPanel(final ModbusRtuFunctionImplementation modbusfunction) {
		this.modbusFunction = modbusfunction;
		setBounds(0, 40, 284, 522);
		setLayout(null);

		final JSpinner adressSpinner = new JSpinner();
		adressSpinner.setBounds(175, 47, 63, 27);
		this.add(adressSpinner);

		JLabel lblDeviceAddr = new JLabel("DEVICE ADDRESS");
		lblDeviceAddr.setBounds(23, 47, 120, 29);
		add(lblDeviceAddr);

		textFieldMessage = new JTextField();
		textFieldMessage.setBounds(23, 205, 145, 27);
		add(textFieldMessage);
		textFieldMessage.setColumns(10);

		// Recomputed on every spinner step; the default number model yields Integer values, so the
		// cast holds.
		adressSpinner.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				String t = umath.bytesToHex(ReadDeviceIDPanel.this.modbusFunction
						.readDeviceBasicID(
								(Integer)adressSpinner.getValue()));
				textFieldMessage.setText(t);
			}
		});

		JButton btnSend = new JButton("SEND");
		btnSend.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The request is rebuilt at click time rather than taken from the preview text, so
				// it always matches the current spinner value.
				ReadDeviceIDPanel.this.modbusFunction.fireMessage(
						modbusFunction.readDeviceBasicID(
								(Integer)adressSpinner.getValue()));
			}
		});
		btnSend.setBounds(170, 203, 68, 31);
		add(btnSend);


		this.setVisible(true);
	}
}
