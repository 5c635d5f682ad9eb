/*
 * Panel that builds a read-coils request from a device address spinner and the start address and
 * quantity fields. The request's hex is previewed in the message field when the spinner changes or
 * Enter is pressed in either field, and the SEND button hands the same request bytes to
 * fireMessage on the shared function object.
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

/**
 * Pannello dove abilitare la funzione di lettura dei coils modbus.
 */
public class ReadCoilsPanel extends JLayeredPane {
	private static final long serialVersionUID = 1L;
	private ModbusRtuFunctionImplementation modbusFunction;
	private JTextField textFieldStartAdrr;
	private JTextField textFieldQuantityOfCoils;
	private JTextField textFieldMessage;

	/**
	 * Costruttore.
	 * @param modbusfunction riferimento istanza di modbus function.
	 */
	public ReadCoilsPanel(final ModbusRtuFunctionImplementation modbusfunction) {
		this.modbusFunction = modbusfunction;
		setBounds(0, 40, 284, 522);
		setLayout(null);

		// A default JSpinner uses an integer number model starting at 0 with no bounds, which is
		// why its value is cast to Integer.
		final JSpinner adressSpinner = new JSpinner();
		adressSpinner.setBounds(175, 47, 63, 27);
		this.add(adressSpinner);

		JLabel lblStartCoilAddr = new JLabel("Start address:");
		lblStartCoilAddr.setBounds(23, 99, 97, 27);
		add(lblStartCoilAddr);

		JLabel lblQuantityOfCoils = new JLabel("Quantity of coils:");
		lblQuantityOfCoils.setBounds(23, 150, 97, 27);
		add(lblQuantityOfCoils);

		// Start address and quantity are parsed with Integer.parseInt on each use; non-numeric
		// text throws NumberFormatException out of the listener and leaves the preview as it was.
		textFieldStartAdrr = new JTextField("1");
		textFieldStartAdrr.setHorizontalAlignment(SwingConstants.RIGHT);
		textFieldStartAdrr.setBounds(175, 99, 63, 27);
		add(textFieldStartAdrr);
		textFieldStartAdrr.setColumns(10);

		// Quantity starts at 0, so a preview made before editing uses a count of zero coils.
		textFieldQuantityOfCoils = new JTextField("0");
		textFieldQuantityOfCoils.setHorizontalAlignment(SwingConstants.RIGHT);
		textFieldQuantityOfCoils.setColumns(10);
		textFieldQuantityOfCoils.setBounds(175, 150, 63, 27);
		add(textFieldQuantityOfCoils);

		textFieldMessage = new JTextField();
		textFieldMessage.setBounds(23, 205, 145, 27);
		add(textFieldMessage);
		textFieldMessage.setColumns(10);

		// Shared by both text fields: pressing Enter in either one rebuilds the request and shows
		// its hex without sending anything.
		ActionListener actionL = new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				String t = umath.bytesToHex(
						modbusfunction.ReadCoils(
								(Integer)adressSpinner.getValue(), 
								Integer.parseInt(textFieldStartAdrr.getText()),
								Integer.parseInt(textFieldQuantityOfCoils.getText())));
				textFieldMessage.setText(t);
			}
		};

		// Same preview as actionL, rebuilt on each spinner step so the shown frame tracks the
		// device address.
		adressSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				String t = umath.bytesToHex(
						modbusfunction.ReadCoils(
								(Integer)adressSpinner.getValue(), 
								Integer.parseInt(textFieldStartAdrr.getText()),
								Integer.parseInt(textFieldQuantityOfCoils.getText())));
				textFieldMessage.setText(t);
			}
		});

		textFieldQuantityOfCoils.addActionListener(actionL);
		textFieldStartAdrr.addActionListener(actionL);

		JButton btnSend = new JButton("SEND");

		btnSend.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				
				// modbusFunction and the modbusfunction parameter are the same instance, assigned
				// at the top of the constructor, so the request is built and fired on one object.
				ReadCoilsPanel.this.modbusFunction.fireMessage(
				modbusfunction.ReadCoils(
						((Integer)adressSpinner.getValue()).intValue(), 
						Integer.parseInt(textFieldStartAdrr.getText()),
						Integer.parseInt(textFieldQuantityOfCoils.getText())));
			}
		});
		btnSend.setBounds(170, 203, 68, 31);
		add(btnSend);

		JLabel lblDeviceAddr = new JLabel("DEVICE ADDRESS");
		lblDeviceAddr.setBounds(23, 47, 120, 29);
		add(lblDeviceAddr);

		JButton btnSendCoil = new JButton("SEND COIL");
		btnSendCoil.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				Boolean[] coilprova = new Boolean[3];
				coilprova[0] = true;
				coilprova[1] = true;
				coilprova[2] = true;
				
				ReadCoilsPanel.this.modbusFunction.fireMessage(
				ReadCoilsPanel.this.modbusFunction.writeMultipleCoils(
						(Integer)adressSpinner.getValue(), 
						Integer.parseInt(textFieldStartAdrr.getText()),
						coilprova));
			}
		});
		btnSendCoil.setBounds(23, 262, 131, 31);
		this.setVisible(true);
	}
}
