/*
 * Builds a Modbus "save data to flash" request that needs only a device address, previews it as
 * hex and sends it on demand. The spinner's value goes to modbusFunction.SaveDataFlash. The
 * preview is refreshed only when the spinner changes, so the message field stays empty until the
 * address is first moved. SEND encodes the current address again and passes the result to
 * fireMessage.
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

public class SaveDataFlashPanel extends JLayeredPane {
private ModbusRtuFunctionImplementation modbusFunction;
private JTextField textFieldMessage;
	private static final long serialVersionUID = 1L;

	public SaveDataFlashPanel(final ModbusRtuFunctionImplementation modbusfunction) {
		modbusFunction=modbusfunction;
		setBounds(0, 40, 284, 522);
		setLayout(null);
		
		// The default JSpinner model holds Integer values starting at 0, so the (int) casts below
		// unbox the current value.
		final JSpinner adressSpinner = new JSpinner();
		adressSpinner.setBounds(175, 47, 63, 27);
		add(adressSpinner);
		
		
		JLabel lblDeviceAddr = new JLabel("DEVICE ADDRESS");
		lblDeviceAddr.setBounds(23, 47, 120, 29);
		add(lblDeviceAddr);
		
		textFieldMessage = new JTextField();
		textFieldMessage.setBounds(23, 205, 145, 27);
		add(textFieldMessage);
		textFieldMessage.setColumns(10);
		adressSpinner.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {

				// umath.bytesToHex turns the returned bytes into the text shown in the message
				// field.
				String t =umath.bytesToHex(modbusFunction.SaveDataFlash((int)adressSpinner.getValue()));
				textFieldMessage.setText(t);
			
				
				
			}
		});
		
		JButton btnSend = new JButton("SEND");
		btnSend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Encodes from the spinner value at the moment of the click, so no earlier preview
				// is needed before sending.
				modbusFunction.fireMessage(modbusFunction.SaveDataFlash((int)adressSpinner.getValue()));
				
			}
		});
		btnSend.setBounds(170, 203, 68, 31);
		add(btnSend);
		
		this.setVisible(true);

	}
}
