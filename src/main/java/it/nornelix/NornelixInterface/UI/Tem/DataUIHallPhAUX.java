/*
 * Read-only parameter display: a framed 150 by 50 panel with the variable code above a centered
 * text field and the unit to its right. The field starts at the converter default and is refreshed
 * from the converter's current value in updateGraphicsUi. notifyInputChanges turns it yellow until
 * the next refresh paints it white again. getStringData hands back whatever the field currently
 * shows.
 */
package it.nornelix.NornelixInterface.UI.Tem;

import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataUI;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

public class DataUIHallPhAUX extends ParamDataUI {

	private static final long serialVersionUID = 1L;
	ParamDataConverter pdc;
	private JTextField textField;
	
	JLabel lblNewLabel_1; 
	Boolean enabled = true;
	public Boolean autodisable = false;
	DataUIHallPhIR additionalComp = null;
	public DataUIHallPhAUX(final ParamDataConverter pdc){
		
		super(pdc);
		setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null), new BevelBorder(BevelBorder.LOWERED, new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192))));

		this.pdc = pdc;
		setSize(150,50);
		// With a null layout, every child below is placed only by its explicit bounds.
		setLayout(null);
		
		
		textField = new JTextField();
		textField.setHorizontalAlignment(SwingConstants.CENTER);
		textField.setBounds(44, 20, 68, 20);
		add(textField);
		textField.setColumns(10);
		
		
		// Before the first update, the field shows the converter default, e.g. 5 shows as "5".
		textField.setText(defaultText());
		// Users cannot type here, so the value changes only through updateGraphicsUi or through
		// the field returned by getTextField.
		textField.setEditable(false);
		
		
		
		
		JLabel lblNewLabel = new JLabel("[-]");
		lblNewLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		lblNewLabel.setBounds(6, 5, 55, 14);
		add(lblNewLabel);
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblNewLabel.setText(this.pdc.varCode);
		
		
		
		lblNewLabel_1 = new JLabel("-");
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_1.setBounds(111, 24, 39, 14);
		add(lblNewLabel_1);
		lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblNewLabel_1.setText(this.pdc.varUnit);
		
		
		
	

	}
	
	
	@Override
	public void updateGraphicsUi() {
		// The value's toString is shown as is, with no scaling. The white background clears any
		// yellow left by notifyInputChanges.
		textField.setText(pdc.getDataValue().toString());
		textField.setBackground(Color.white);
		super.updateGraphicsUi();
	}
	
	public void setAdditionalComp(DataUIHallPhIR additionalComp){
		this.additionalComp = additionalComp;
	}
	
	@Override
	public String getStringData() {
		return textField.getText();
	}
	

	
	/**
	 * Replaces the unit text taken from the converter in the constructor.
	 */
	public void setUnit(String s){
		lblNewLabel_1.setText(s);
	}
	
	public JTextField getTextField(){
		return this.textField;
	}

	public ParamDataConverter getDataC() {
		return pdc;
	}
	
	@Override
	public void notifyInputChanges() {
		super.notifyInputChanges();
		textField.setBackground(Color.yellow);
	}
	
}
