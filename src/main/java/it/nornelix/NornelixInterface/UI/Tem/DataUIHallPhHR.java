/*
 * Editable parameter field that shows the converter value unscaled and sends the typed text when
 * Enter is pressed. Edits mark the input changed and paint the field yellow. Enter paints it green
 * and sends, and updateGraphicsUi rewrites the value and paints it white. getStringData returns
 * the raw field text.
 */
package it.nornelix.NornelixInterface.UI.Tem;

import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataUI;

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

public class DataUIHallPhHR extends ParamDataUI {

	private static final long serialVersionUID = 1L;
	ParamDataConverter pdc;
	private JTextField textField;
	
	JLabel lblNewLabel_1; 
	Boolean enabled = true;
	public Boolean autodisable = false;
	DataUIHallPhHR additionalComp = null;
	public DataUIHallPhHR(final ParamDataConverter pdc){
		
		super(pdc);
		setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null), new BevelBorder(BevelBorder.LOWERED, new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192))));

		this.pdc = pdc;
		setSize(150,50);
		setLayout(null);
		
		
		
		
		
		textField = new JTextField();
		textField.setHorizontalAlignment(SwingConstants.CENTER);
		textField.setBounds(44, 20, 68, 20);
		add(textField);
		textField.setColumns(10);
		
		
		JLabel lblNewLabel = new JLabel("[-]");
		lblNewLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		lblNewLabel.setBounds(6, 5, 55, 14);
		add(lblNewLabel);
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblNewLabel.setText(this.pdc.varCode);
		
		
		// Before the first update, the field shows the default, a whole one without decimals.
		textField.setText(defaultText());
		lblNewLabel_1 = new JLabel("-");
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_1.setBounds(111, 24, 39, 14);
		add(lblNewLabel_1);
		lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblNewLabel_1.setText(this.pdc.varUnit);
		
		
		textField.addKeyListener(new KeyListener(){
			
			@Override
			public void keyTyped(KeyEvent e) {
				
			}

			@Override
			public void keyReleased(KeyEvent e) {
				
				
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// No parsing or check happens here, so empty or non-numeric text is passed on as
				// typed.
				if(e.getKeyChar() == (char)KeyEvent.VK_ENTER){
					System.out.println("updateeee");
					// Green is set before sendData, so it is painted whatever sendData then does.
					textField.setBackground(Color.green);
					DataUIHallPhHR.this.sendData(textField.getText());
				}
				
				
			}
			
		});
		
		// Registered after the default text is set, so the default does not mark the input
		// changed.
		textField.getDocument().addDocumentListener(new DocumentListener(){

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
		// setText fires the document listener, which sets the change flag and paints the field
		// yellow. The white set just after overrides that color.
		textField.setText(pdc.getDataValue().toString());
		textField.setBackground(Color.white);
		super.updateGraphicsUi();
	}
	
	public void setAdditionalComp(DataUIHallPhHR additionalComp){
		this.additionalComp = additionalComp;
	}
	
	@Override
	public String getStringData() {
		return textField.getText();
	}
	

	
	public void setUnit(String s){
		lblNewLabel_1.setText(s);
	}
	
	public JTextField getTextField(){
		return this.textField;
	}

	public ParamDataConverter getDataC() {
		return pdc;
	}

	/**
	 * Returns the enabled flag, which starts as true.
	 */
	public boolean isFieldEnabled() {
		return enabled;
	}
	
	
	/**
	 * The base notification runs first, then the field turns yellow to flag pending input.
	 */
	@Override
	public void notifyInputChanges() {
		super.notifyInputChanges();
		textField.setBackground(Color.yellow);
	}
	
}
