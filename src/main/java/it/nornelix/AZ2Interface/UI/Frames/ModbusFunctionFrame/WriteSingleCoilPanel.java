/*
 * Builds a Modbus "write single coil" request from a device address, a coil number and an ON/OFF
 * toggle, previews it as hex and sends it on demand. Changing any input (a spinner step, Enter in
 * the coil field, or a toggle click) calls modbusFunction.WriteSingleCoil with all three current
 * values and shows the umath.bytesToHex result. SEND encodes the same three values again and
 * passes the bytes to fireMessage. The toggle's selected state is the coil value sent, and its
 * label is kept in step with it.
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
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WriteSingleCoilPanel extends JLayeredPane {
	private static final long serialVersionUID = 1L;
	private JTextField textFieldCoilNumber;
	private JTextField textFieldMessage;
    private ModbusRtuFunctionImplementation modbusFunction;
	public WriteSingleCoilPanel(final ModbusRtuFunctionImplementation modbusfunction) {
		
		modbusFunction=modbusfunction;
		this.setBounds(0, 40, 284, 522);
		this.setLayout(null);
		// The panel is made visible before its children are added; they still appear because the
		// container is shown as a whole.
		this.setVisible(true);
		// A JSpinner with no explicit model counts in Integers from 0, so its getValue() can be
		// cast to int.
		final JSpinner adressSpinner = new JSpinner();
		adressSpinner.setBounds(163, 56, 82, 29);
		add(adressSpinner);
		
		JLabel addresslabel = new JLabel("DEVICE ADDRESS");
		addresslabel.setBounds(28, 56, 115, 29);
		add(addresslabel);
		
		// Starts at "0" and is read with Integer.parseInt, so empty or non-numeric text throws and
		// the preview or send does not happen.
		textFieldCoilNumber = new JTextField("0");
		textFieldCoilNumber.setHorizontalAlignment(SwingConstants.RIGHT);
		textFieldCoilNumber.setBounds(163, 123, 86, 29);
		add(textFieldCoilNumber);
		textFieldCoilNumber.setColumns(10);
		
		JLabel lblNewLabel = new JLabel("COIL NUMBER:");
		lblNewLabel.setBounds(28, 123, 115, 29);
		add(lblNewLabel);
		
		// Unselected means OFF, and the selected state is passed as the boolean coil value.
		final JToggleButton tglButtonStatus = new JToggleButton("OFF");
		tglButtonStatus.setBounds(163, 186, 86, 29);
		add(tglButtonStatus);
		
		textFieldMessage = new JTextField();
		textFieldMessage.setBounds(10, 261, 140, 37);
		add(textFieldMessage);
		textFieldMessage.setColumns(10);
		// Fires on Enter in the coil number field only and re-encodes all three inputs.
		final ActionListener actionL = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
                final String t =umath.bytesToHex(modbusFunction.WriteSingleCoil((int)adressSpinner.getValue(), Integer
						.parseInt(textFieldCoilNumber.getText()), tglButtonStatus.isSelected()));
				textFieldMessage.setText(t);
			}
		};
		textFieldCoilNumber.addActionListener(actionL);
		adressSpinner.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
                String t =umath.bytesToHex(modbusFunction.WriteSingleCoil((int)adressSpinner.getValue(), Integer
						.parseInt(textFieldCoilNumber.getText()), tglButtonStatus.isSelected()));
				textFieldMessage.setText(t);	
				
			}
		});
		
		tglButtonStatus.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Relabels the toggle before encoding, so after a click the label and the coil
				// value in the preview match, for example selected shows "ON" and encodes true.
				if (!tglButtonStatus.isSelected()) tglButtonStatus.setText("OFF");
				else tglButtonStatus.setText("ON");
				
		                String t =umath.bytesToHex(modbusFunction.WriteSingleCoil((int)adressSpinner.getValue(), Integer
								.parseInt(textFieldCoilNumber.getText()), tglButtonStatus.isSelected()));
						textFieldMessage.setText(t);	
				
				
			}
		});
		
		JLabel lblNewLabel_1 = new JLabel("STATUS: ");
		lblNewLabel_1.setBounds(28, 186, 115, 29);
		add(lblNewLabel_1);
		
		JButton btnNewButton_2 = new JButton("SEND");
		btnNewButton_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Re-encodes from the live inputs instead of reading the preview text.
				modbusFunction.fireMessage(modbusFunction.WriteSingleCoil((int)adressSpinner.getValue(), Integer
						.parseInt(textFieldCoilNumber.getText()), tglButtonStatus.isSelected()));		
				}
		});
		btnNewButton_2.setBounds(163, 261, 86, 37);
		add(btnNewButton_2);
	}
}
