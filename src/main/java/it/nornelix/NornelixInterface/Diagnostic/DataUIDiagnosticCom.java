/*
 * A fixed-layout Swing panel for one parameter converter: a label with the variable code, an
 * editable text field with the value, and a unit label. The field's colour tracks its state. Any
 * edit flags the input as changed and paints it yellow, and Enter paints it green and passes the
 * text to sendData. updateGraphicsUi rewrites the field from the converter's value and paints it
 * white, while notifyInputChanges gives the same yellow when the change is signalled from
 * elsewhere.
 */
package it.nornelix.NornelixInterface.Diagnostic;

import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataUI;
import it.nornelix.NornelixInterface.UI.Tem.DataUIHallPhHR;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DataUIDiagnosticCom extends ParamDataUI {
	private static final long serialVersionUID = 1L;
	
	
	ParamDataConverter pdc;
	private JTextField textField;
	JLabel lblNewLabel_1;
	
	Boolean enabled = true;
	public Boolean autodisable = false;
	 DataUIHallPhHR additionalComp = null;

	public DataUIDiagnosticCom(ParamDataConverter pdc) {
		super(pdc);
		
			
		setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null), new BevelBorder(BevelBorder.LOWERED, new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192))));
		this.pdc = pdc;
		setSize(150, 50);
		
		// With no layout manager, every child needs the explicit bounds set below, all placed
		// inside the 150 by 50 size.
		setLayout(null);
		
		textField = new JTextField();
		
		textField.setHorizontalAlignment(SwingConstants.CENTER);
		textField.setBounds(44, 20, 68, 20);
		add(textField);
		textField.setColumns(10);
		
		JLabel lblNewLabel = new JLabel("[-]");
		lblNewLabel.setHorizontalAlignment(SwingConstants.LEFT);	
		lblNewLabel.setBounds(6, 5, 55, 14);
		add(lblNewLabel);
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblNewLabel.setText(this.pdc.varCode);
		
		// Filled before the document listener is attached, so the starting text neither flags a
		// change nor turns the field yellow.
		textField.setText(defaultText());
		
		lblNewLabel_1 = new JLabel("-");
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_1.setBounds(111, 24, 39, 14);
		add(lblNewLabel_1);
		lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblNewLabel_1.setText(this.pdc.varUnit);
		
		textField.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
				
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// VK_ENTER equals 10, the newline character that the Enter key produces, so
				// comparing the key char against it detects Enter.
				if (e.getKeyChar() == KeyEvent.VK_ENTER){
					System.out.println("updateeee");
					textField.setBackground(Color.green);
					sendData(textField.getText());
				}
				
			}
		});
		
		textField.getDocument().addDocumentListener(new DocumentListener() {
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				
				setInputChanged(true);
				textField.setBackground(Color.yellow);
				
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				
				setInputChanged(true);
				textField.setBackground(Color.yellow);
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				
				setInputChanged(true);
				textField.setBackground(Color.yellow);
			}
		});
	}

	@Override
	public void updateGraphicsUi() {
		// setText fires the document listener, which flags the input as changed and paints the
		// field yellow; the white set next overrides that colour.
		textField.setText(pdc.getDataValue().toString());
		textField.setBackground(Color.white);
		super.updateGraphicsUi();
	}
	
	public void setAdditionalComp(DataUIHallPhHR additionalComp) {
		this.additionalComp = additionalComp;

	}
	/**
	 * Returns the raw field text, which may be an edit not yet sent rather than the converter's
	 * current value.
	 */
	@Override
	public String getStringData() {
		return textField.getText();
	}
	
	public void setUnit(String unit){
		lblNewLabel_1.setText(unit);
	}
	
	public JTextField getTextField() {
		return textField;
	}
	
	public ParamDataConverter getDataC(){
		return pdc;
	}
	
	public boolean isFieldEnabled(){
		return enabled;
	}

	@Override
	public void notifyInputChanges(){
		super.notifyInputChanges();
		textField.setBackground(Color.yellow);
		
	}
}
