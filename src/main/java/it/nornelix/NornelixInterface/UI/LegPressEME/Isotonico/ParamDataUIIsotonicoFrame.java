/*
 * Shows one parameter of the given converter as a small bordered panel with its code label, an
 * editable value field and a unit label. Editing turns the field yellow and calls the inherited
 * setInputChanged. Pressing Enter turns it green and passes the raw text to the inherited
 * sendData. updateGraphicsUi rewrites the field from the converter's current value and turns it
 * white. The background therefore tells whether the shown text is edited, just sent, or in sync.
 */
package it.nornelix.NornelixInterface.UI.LegPressEME.Isotonico;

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

public class ParamDataUIIsotonicoFrame extends ParamDataUI {
	private static final long serialVersionUID = 1L;
	ParamDataConverter pdc;
	private JTextField textField;
	JLabel lblNewLabel_1;
	Boolean enabled = true;
	public Boolean autodisable = false;
	DataUIHallPhHR additionalComp = null;

	public ParamDataUIIsotonicoFrame(ParamDataConverter pdc) {
		super(pdc);

		setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null), new BevelBorder(BevelBorder.LOWERED, new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192))));
		
		this.pdc = pdc;
		
		setSize(150, 50);
		
		// With no layout manager, each child keeps the pixel bounds set below inside the 150 by 50
		// size set above: the field spans x 44 to 112 and the unit label starts at x 111.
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
		{
			// The default text is written before the document listener is attached, so it neither
			// marks the input changed nor turns the field yellow.
			textField.setText(defaultText());

		}
		lblNewLabel_1 = new JLabel("-");
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_1.setBounds(111, 24, 39, 14);
		add(lblNewLabel_1);
		lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblNewLabel_1.setText(this.pdc.varUnit);

		// Enter sends the typed value
		textField.addKeyListener(
				new KeyListener() {

					@Override
					public void keyTyped(KeyEvent e) {

					}

					@Override
					public void keyReleased(KeyEvent e) {

					}

					@Override
					public void keyPressed(KeyEvent e) {
						// For Enter, AWT reports '\n' as the key char, so the test is on the
						// character rather than on the key code.
						if (e.getKeyChar() == '\n'){
							System.out.println("updateeee");
							textField.setBackground(Color.green);
							sendData(textField.getText());
						}
					}
				}
			);



		// Any edit marks the input as changed
		textField.getDocument().addDocumentListener(
			new DocumentListener() {
		
			public void removeUpdate(DocumentEvent e) {
				setInputChanged(true);
				textField.setBackground(Color.YELLOW);
			}
		
			public void insertUpdate(DocumentEvent e) {
					setInputChanged(true);
				textField.setBackground(Color.YELLOW);
			}
	
			public void changedUpdate(DocumentEvent e) {
					setInputChanged(true);
				textField.setBackground(Color.YELLOW);
				
			}
		});	
		
	}

	@Override
	public void updateGraphicsUi() {
		// setText fires the document listener, which turns the field yellow, so white must be set
		// after it; swapping the two lines would leave a freshly refreshed value looking edited.
		// getDataValue must not return null here.
		textField.setText(pdc.getDataValue().toString());

		textField.setBackground(Color.white);
		super.updateGraphicsUi();
	}
	public void setAdditionalComp(DataUIHallPhHR additionalComp) {
		this.additionalComp=additionalComp;
		
	}
	@Override
	public String getStringData() {
		return textField.getText();
	}
	public void setUnit(String unit) {
		lblNewLabel_1.setText(unit);		
	}
	public JTextField getTextField() {
		return textField;
	}

	public ParamDataConverter getDataC() {
		return pdc;
	}

	/**
	 * The flag starts true and nothing in this class changes it.
	 */
	public boolean isFieldEnabled() {
		return enabled;
	}
	@Override
	public void notifyInputChanges() {
		super.notifyInputChanges();
		textField.setBackground(Color.YELLOW);

	}
}
