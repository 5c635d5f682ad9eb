/*
 * Builds a Modbus "write single register" request from a device address, a register address and a
 * value, previews it as hex and sends it on demand. A spinner change, or Enter in either the
 * address or the value field, calls modbusFunction.WriteSingleRegister with all three current
 * inputs and shows the umath.bytesToHex result in the message field. SEND encodes the inputs again
 * and passes the bytes to fireMessage.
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

public class WriteSingleRegisterPanel extends JLayeredPane {
	private static final long serialVersionUID = 1L;
	private JTextField textFieldRegAddress;
	private JTextField textFieldMessage;
    private ModbusRtuFunctionImplementation modbusFunction;
	/**
	 * Created at the end of the constructor, but the listeners read this field when they run
	 * rather than when they are created, so they see the assigned field.
	 */
	private JTextField textFieldValue;
	public WriteSingleRegisterPanel(final ModbusRtuFunctionImplementation modbusfunction) {
		
		modbusFunction=modbusfunction;
		this.setBounds(0, 40, 284, 522);
		this.setLayout(null);
		// Visibility is set before children are added; the children still show when the panel is
		// displayed.
		this.setVisible(true);
		// The default spinner model holds Integer values from 0, which the (int) casts unbox.
		final JSpinner adressSpinner = new JSpinner();
		adressSpinner.setBounds(163, 56, 82, 29);
		add(adressSpinner);
		
		JLabel addresslabel = new JLabel("DEVICE ADDRESS");
		addresslabel.setBounds(28, 56, 115, 29);
		add(addresslabel);
		
		// Register address and value both start at "0" and go through Integer.parseInt, so an
		// empty or non-numeric entry in either field throws and nothing is previewed or sent.
		textFieldRegAddress = new JTextField("0");
		textFieldRegAddress.setHorizontalAlignment(SwingConstants.RIGHT);
		textFieldRegAddress.setBounds(163, 123, 86, 29);
		add(textFieldRegAddress);
		textFieldRegAddress.setColumns(10);
		
		JLabel lblNewLabel = new JLabel("REG ADDRES:");
		lblNewLabel.setBounds(28, 123, 115, 29);
		add(lblNewLabel);
		
		
		textFieldMessage = new JTextField();
		textFieldMessage.setBounds(10, 261, 140, 37);
		add(textFieldMessage);
		textFieldMessage.setColumns(10);
		// Shared by the register address and value fields, so Enter in either one rebuilds the
		// preview from all three inputs.
		final ActionListener actionL = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
                final String t =umath.bytesToHex(modbusFunction.WriteSingleRegister((int)adressSpinner.getValue(), Integer
						.parseInt(textFieldRegAddress.getText()), Integer.parseInt(textFieldValue.getText())));
				textFieldMessage.setText(t);
			}
		};
		textFieldRegAddress.addActionListener(actionL);
		adressSpinner.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
                String t =umath.bytesToHex(modbusFunction.WriteSingleRegister((int)adressSpinner.getValue(), Integer
						.parseInt(textFieldRegAddress.getText()), Integer.parseInt(textFieldValue.getText())));
				textFieldMessage.setText(t);	
				
			}
		});
		
		JLabel lblRegValue = new JLabel("REG  VALUE:");
		lblRegValue.setBounds(28, 186, 115, 29);
		add(lblRegValue);
		
		JButton btnNewButton_2 = new JButton("SEND");
		btnNewButton_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Reads the inputs again at the moment of the click, so the frame sent reflects
				// the current fields even if no preview was refreshed.
				modbusFunction.fireMessage(modbusFunction.WriteSingleRegister((int)adressSpinner.getValue(), Integer
						.parseInt(textFieldRegAddress.getText()), Integer.parseInt(textFieldValue.getText())));		
				}
		});
		btnNewButton_2.setBounds(163, 261, 86, 37);
		add(btnNewButton_2);
		
		textFieldValue = new JTextField("0");
		textFieldValue.setHorizontalAlignment(SwingConstants.RIGHT);
		textFieldValue.setColumns(10);
		textFieldValue.setBounds(163, 190, 86, 29);
		add(textFieldValue);
		// Registered last because the field is created last; this gives the value field the same
		// Enter-to-preview behaviour as the address field.
		textFieldValue.addActionListener(actionL);
	}
}
