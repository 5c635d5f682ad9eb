/*
 * Builds a Modbus "write multiple registers" request from a device address, a start address and a
 * variable list of register values typed into generated fields. Pressing Enter in the quantity
 * field rebuilds the scrollable row of value fields. Each of those fields re-reads every value on
 * Enter and refreshes the hex preview. SEND reads the values the same way and passes the encoded
 * request to fireMessage. Values come from two sources: the spinner, start-address and quantity
 * listeners encode the field regs, while the value-field and SEND handlers build a fresh local
 * array from the generated fields.
 */
package it.nornelix.AZ2Interface.UI.Frames.ModbusFunctionFrame;

import it.BinaryMath.math.umath;
import it.nornelix.Modbus.communication.ModbusRtuFunctionImplementation;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WriteMultipleRegisterPanel extends JLayeredPane {
	private static final long serialVersionUID = 1L;
	private ModbusRtuFunctionImplementation modbusFunction;
	private JTextField textFieldStartAdrr;
	private JTextField textFieldQuantityOfRegister;
	private JTextField textFieldMessage;
	/**
	 * The scroll pane shows textpanel, which holds the generated per-register input fields.
	 */
	JScrollPane scrollPane = new JScrollPane();
	JPanel textpanel = new JPanel();
	/**
	 * A one-element array, 0 when the panel is built, encoded by the preview from the spinner, the
	 * start-address field and the quantity field.
	 */
	int[] regs = new int[1];


	
	public WriteMultipleRegisterPanel(ModbusRtuFunctionImplementation modbusfunction) {
		modbusFunction=modbusfunction;

		this.setBounds(0, 40, 284, 522);
		this.setLayout(null);
		
		textpanel.setLayout(new FlowLayout());
		// FlowLayout wraps the 50x20 value fields into rows inside this fixed size, and the scroll
		// pane scrolls over the result.
		textpanel.setSize(200, 1230);
		
		final JSpinner adressSpinner = new JSpinner();
		adressSpinner.setBounds(175, 47, 63, 27);
		add(adressSpinner);
		
		JLabel lblStartRegAddr = new JLabel("Start address:");
		lblStartRegAddr.setBounds(23, 99, 97, 27);
		add(lblStartRegAddr);
		
		JLabel lblQuantityOfHoldingRegisters = new JLabel("Quantity of Registers:");
		lblQuantityOfHoldingRegisters.setBounds(23, 150, 142, 27);
		add(lblQuantityOfHoldingRegisters);
		
		// Both fields start as "1" and "0" and must parse as integers; Integer.parseInt throws on
		// empty or non-numeric text, which stops the handler before the preview changes.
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
		textFieldMessage.setBounds(20, 272, 145, 27);
		add(textFieldMessage);
		textFieldMessage.setColumns(10);
		final ActionListener actionL = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

                final String t =umath.bytesToHex(modbusfunction.WriteMultipleRegister((int)adressSpinner.getValue(), Integer
						.parseInt(textFieldStartAdrr.getText()), regs));
				textFieldMessage.setText(t);
			}
		};
		// Given to every generated value field. It sizes the array from the quantity field and
		// fills it from the fields in order, so quantity 3 with fields "5", "" and "7" gives [5,
		// 0, 7]. Fields beyond the quantity are skipped, and positions with no field stay 0.
		final ActionListener All = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int regs[]= new int [Integer.parseInt(textFieldQuantityOfRegister.getText())];
				Component comps[]=textpanel.getComponents();
				for(int i=0; i<comps.length;i++){
					if (i < regs.length){
					// The cast depends on textpanel holding only java.awt.TextField instances,
					// which the pull listener keeps true by adding nothing else.
					TextField tem =(TextField) comps[i];
					if (!tem.getText().isEmpty()) regs[i]= Integer.parseInt(tem.getText());
					else regs[i]=0;
					}
				}
				for(int i=0; i<regs.length;i++){
					// Prints each register index and value to standard output before the preview
					// is rebuilt.
					System.out.println("REG: " + i +" ->" + regs[i]);
				}
                final String t =umath.bytesToHex(modbusfunction.WriteMultipleRegister((int)adressSpinner.getValue(), Integer
						.parseInt(textFieldStartAdrr.getText()), regs));
				textFieldMessage.setText(t);
			}
		};
		// Runs on Enter in the quantity field. It first previews with the field regs, then removes
		// all value fields and creates one per register, so entering 4 leaves four empty fields
		// that each trigger All.
		final ActionListener pull = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
                final String t =umath.bytesToHex(modbusfunction.WriteMultipleRegister((int)adressSpinner.getValue(), Integer
						.parseInt(textFieldStartAdrr.getText()), regs));
				textFieldMessage.setText(t);
				textpanel.removeAll();
				for (int i=0; i<Integer.parseInt(textFieldQuantityOfRegister.getText());i++){
					TextField textfieldR = new TextField();
					textfieldR.setPreferredSize(new Dimension(50, 20));
					textfieldR.addActionListener(All);
					textpanel.add(textfieldR);
				}
				// Needed after removeAll and add, so the panel lays out the new fields and the
				// scroll pane picks up the new size.
				textpanel.revalidate();
			}
		};
		adressSpinner.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
                String t =umath.bytesToHex(modbusfunction.WriteMultipleRegister((int)adressSpinner.getValue(), Integer
						.parseInt(textFieldStartAdrr.getText()), regs));
				textFieldMessage.setText(t);	
				
			}
		});
		textFieldQuantityOfRegister.addActionListener(pull);
		textFieldStartAdrr.addActionListener(actionL);
		
		JButton btnSend = new JButton("SEND");
		btnSend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Repeats the read done in All, so SEND encodes what the value fields hold now,
				// even if Enter was never pressed in them.
				int regs[]= new int [Integer.parseInt(textFieldQuantityOfRegister.getText())];
				Component comps[]=textpanel.getComponents();
				for(int i=0; i<comps.length;i++){
					if (i < regs.length){
					TextField tem =(TextField) comps[i];
					if (!tem.getText().isEmpty()) regs[i]= Integer.parseInt(tem.getText());
					else regs[i]=0;
					}
				}
				for(int i=0; i<regs.length;i++){
					System.out.println("REG: " + i +" ->" + regs[i]);
				}
				modbusFunction.fireMessage(modbusfunction.WriteMultipleRegister((int)adressSpinner.getValue(), Integer
						.parseInt(textFieldStartAdrr.getText()), regs));
			}
		});
		btnSend.setBounds(175, 270, 68, 31);
		add(btnSend);
		
		JLabel lblDeviceAddr = new JLabel("DEVICE ADDRESS");
		lblDeviceAddr.setBounds(23, 47, 120, 29);
		add(lblDeviceAddr);

		// The viewport is set after the scroll pane is added, and textpanel becomes its scrolling
		// content.
		scrollPane.setBounds(23, 200, 215, 61);
		add(scrollPane);
		scrollPane.setViewportView(textpanel);
		this.setVisible(true);
		
	}
}
