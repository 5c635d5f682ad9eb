/*
 * Shows one parameter from a ParamDataConverter as a small grey panel with absolute layout: the
 * converter's varCode label top-left, a centred editable text field, and the varUnit label to its
 * right. Edits turn the field yellow and flag the input as changed, and pressing Enter turns it
 * green and passes the text to the inherited sendData. updateGraphicsUi writes the converter's
 * value back into the field. With autodisable set, it also enables or greys out both this panel
 * and a linked partner panel depending on whether the value is above zero.
 */
package it.ConfigTool.ViewsGeneration.components;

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

@Deprecated
public class DataUI10pComp extends ParamDataUI{

	private static final long serialVersionUID = 1L;
	ParamDataConverter pdc;
	private JTextField textField;
	JLabel lblNewLabel_1;
	
	 //special components fields
	 Boolean enabled=true;
	 /**
	  * When true, updateGraphicsUi drives the enabled state of this panel and of additionalComp.
	  * That partner must be set through setAdditionalComp first, because it is dereferenced
	  * without a check.
	  */
	 public Boolean autodisable=false;

	 /**
	  * Partner panel whose enabled state and colours follow this panel's value when autodisable is
	  * on.
	  */
	 DataUI10pComp additionalComp= null;
	
	@Deprecated
	public DataUI10pComp(ParamDataConverter pdc) {//set up the structure of the Jtextfield
		super(pdc);
		
		
		setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED, null,null, null, null),
		new BevelBorder(BevelBorder.LOWERED, new Color(192, 192, 192),
		new Color(192, 192, 192), new Color(192, 192, 192),
		new Color(192, 192, 192))));
		this.pdc=pdc;
		setBackground(Color.lightGray);
		setSize(150, 50);
		setLayout(null);
		
		//this is the important component
		textField = new JTextField();
		textField.setHorizontalAlignment(JTextField.CENTER);
		textField.setBounds(44, 20, 68, 20);
		add(textField);
		textField.setColumns(10);
		
		// adding all the pdc info in to the labels and the textfield
		JLabel lblNewLabel = new JLabel("[-]");
		lblNewLabel.setHorizontalAlignment(SwingConstants.LEFT);
		lblNewLabel.setBounds(6, 5, 55, 14);
		add(lblNewLabel);
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblNewLabel.setText(this.pdc.varCode);
		// The default text is set before the document listener is attached, so the initial fill
		// neither marks the input as changed nor paints the field yellow.
		textField.setText(defaultText());
		
		lblNewLabel_1 = new JLabel("-");
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_1.setBounds(111, 24, 39, 14);
		add(lblNewLabel_1);
		lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblNewLabel_1.setText(this.pdc.varUnit);
		
		//
		//setting key Listener, is when the user press enter the connected data get sent
		//
		
		//KeyListener
		textField.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {}
			
			@Override
			public void keyReleased(KeyEvent e) {}
			
			@Override
	        public void keyPressed(KeyEvent e) {
	            // Swing reports Enter as the key char '\n', so only Enter sends; other keys only
	            // reach the document listener.
	            if (e.getKeyChar() == '\n') {
	            	System.out.println("updateeee");
	            	
	            	textField.setBackground(Color.green);
	            	sendData(textField.getText());
	                
	            }
	        }
		});
		//marks the input as changed on every edit of the textfield
		textField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				// Every kind of document change (insert, remove, attribute) is treated the same
				// way: pending, unsent input.
				setInputChanged(true);
				textField.setBackground(Color.yellow);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				setInputChanged(true);
				textField.setBackground(Color.yellow);

			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				setInputChanged(true);
				textField.setBackground(Color.yellow);

			}
		});

	}

	@Override
	public void updateGraphicsUi() {
		// setText fires the document listener, which paints yellow, so the white background must
		// be applied after it to show the value as synced.
		textField.setText(pdc.getDataValue().toString());
		textField.setBackground(Color.white);
		
		if(autodisable) {
			// The value is parsed as a float, so "0" or "-1.5" disables both panels and "0.1"
			// enables them; non-numeric text throws NumberFormatException.
			if(Float.parseFloat(pdc.getDataValue().toString())>0) {
				this.setBackground(Color.lightGray);
				this.enabled=true;
				textField.setEnabled(true);
				this.additionalComp.setBackground(Color.lightGray);
				this.additionalComp.enabled=true;
				this.additionalComp.getTextField().setEnabled(true);
			}
			else {
				this.setBackground(Color.gray);
				this.enabled=false;
				textField.setEnabled(false);
				this.additionalComp.setBackground(Color.gray);
				this.additionalComp.enabled=false;
				this.additionalComp.getTextField().setEnabled(false);
			}
		}
		super.updateGraphicsUi();
	}
	
	
	/**
	 * Links the partner panel that autodisable switches on and off together with this one.
	 */
	public void setAdditionalComp(DataUI10pComp additionalComp) {
		this.additionalComp=additionalComp;
	}

	@Override
	public String getStringData() {
		return textField.getText();
	}
	public void setUnit(String unit) {
		this.lblNewLabel_1.setText(unit);
	}
	public JTextField getTextField() {
		return textField;
	}

	public ParamDataConverter getDataC() {
		return pdc;
	}

	/**
	 * Stays true unless autodisable has disabled this panel, or a partner's update has disabled
	 * it.
	 */
	public boolean isFieldEnabled() {
		return enabled;
	}
	@Override
	public void notifyInputChanges() {
		super.notifyInputChanges();
		// Repaints yellow after the inherited notification, so the field shows unsent input.
		this.textField.setBackground(Color.yellow);
	}
	

}
