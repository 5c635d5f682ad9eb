/*
 * Shows a fixed-size bordered box with a serial-number label, a code label and an address spinner,
 * all placed by absolute bounds. Callers fill the labels through setID and setCode and read the
 * address through getAddress, while the spinner's listener keeps the value within 1..255.
 */
package it.nornelix.NornelixInterface.UI.MainFrame.components;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IDBoardPanel extends JPanel {
	
	private static final long serialVersionUID = 4107295549756418038L;
	
	JLabel lblCode = new JLabel("CODE: ");
	JLabel lblId = new JLabel("SN:");
	JLabel lblcodice = new JLabel("-------------------------");
	JLabel lblID = new JLabel("----");
	private JSpinner spinnerAddress;
	
	/**
	 * Starts at 1, which is also the spinner's first value; the listener rewrites it on every
	 * change.
	 */
	int address = 1;
	
	public IDBoardPanel(){
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);
		setLocation(2, 2);
		setSize(198,56);
		
		lblId.setHorizontalAlignment(SwingConstants.LEFT);
		lblId.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblId.setBounds(10, 2, 35, 25);
		add(lblId);
		
		lblID.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblID.setBounds(55, 4, 82, 25);
		add(lblID);
		
		lblcodice.setFont(new Font("Tahoma", Font.PLAIN, 10));
		lblcodice.setBounds(55, 36, 125, 14);
		add(lblcodice);
		
		lblCode.setHorizontalAlignment(SwingConstants.LEFT);
		lblCode.setFont(new Font("Tahoma", Font.BOLD, 10));
		lblCode.setBounds(10, 36, 43, 15);
		add(lblCode);

	
		spinnerAddress = new JSpinner();
		spinnerAddress.setBounds(136,6,52,21);
		spinnerAddress.setValue(address);
		// keep the address within 1..255
		spinnerAddress.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e) {
				// Writing the clamped value back fires this listener again, but that pass finds it
				// in range and sets it unchanged, so the chain ends; typing 300, for example,
				// leaves 255.
				address = (int)spinnerAddress.getValue();
				if(address<1) address=1;
				else if (address>255) address = 255;
				spinnerAddress.setValue(address);
			}
			
		});
		add(spinnerAddress);
	}
	
	public void setID(String id){
		lblID.setText(id);
	}
	public void setCode(String code){
		lblcodice.setText(code);
	}
	public int getAddress(){
		// Reads the spinner rather than the field; both hold the same value once the listener has
		// run.
		return (int)spinnerAddress.getValue();
	}
	
	public JSpinner getSpinner(){
		return spinnerAddress;
	}
}
