/*
 * Editable parameter field that shows the device value divided by 4 and sends typed values
 * multiplied by 4. updateGraphicsUi divides the converter value, Enter parses the text and passes
 * four times it to sendData, and getStringData applies the same factor. Every edit marks the input
 * changed and paints the field yellow. Enter with a whole number paints it green, and the next
 * refresh paints it white.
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

public class DataUIHallPhDiv4 extends ParamDataUI {

	private static final long serialVersionUID = 1L;
	ParamDataConverter pdc;
	private JTextField textField;
	
	JLabel lblNewLabel_1; 
	Boolean enabled = true;
	public Boolean autodisable = false;
	DataUIHallPhHR additionalComp = null;
	public DataUIHallPhDiv4(final ParamDataConverter pdc){
		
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
		
		
		// The default is shown divided by 4 like every later value, e.g. 4096 as "1024", so Enter
		// and getStringData parse it.
		textField.setText(Integer.toString((int) pdc.def / 4));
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
				// The Enter key's char equals VK_ENTER, so only that key sends; other keys just
				// edit the text.
				if(e.getKeyChar() == (char)KeyEvent.VK_ENTER){
					System.out.println("updateeee");
					int value;
					try {
						value = Integer.parseInt(textField.getText());
					} catch (NumberFormatException ex) {
						// Text that is not a whole number, e.g. "12.5" or empty, sends nothing and
						// leaves the field yellow.
						return;
					}
					// the device stores four times the displayed value
					DataUIHallPhDiv4.this.sendData(Integer.toString(value*4));
					textField.setBackground(Color.green);
				}
				
				
			}
			
		});
		
		
		
		
		
		
		
		// This is added after the default text is set, so the default does not count as a change.
		// setText in updateGraphicsUi does fire these events.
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
		// The converter value must print as a plain integer, or parseInt throws. The remainder is
		// dropped, e.g. 4099 shows as 1024. White is set after setText because setText fires the
		// document listener, which paints the field yellow.
		textField.setText(Integer.toString(Integer.parseInt(pdc.getDataValue().toString())/4));
		textField.setBackground(Color.white);
		super.updateGraphicsUi();
	}
	
	public void setAdditionalComp(DataUIHallPhHR additionalComp){
		this.additionalComp = additionalComp;
	}
	
	@Override
	public String getStringData() {
		
		// Inverse of the display scaling: "1024" gives "4096". Text that is not a whole number
		// throws NumberFormatException here, since nothing catches it.
		return Integer.toString(Integer.parseInt(textField.getText())*4);
		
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

	public boolean isFieldEnabled() {
		return enabled;
	}
	
	
	@Override
	public void notifyInputChanges() {
		super.notifyInputChanges();
		textField.setBackground(Color.yellow);
	}
	
}
