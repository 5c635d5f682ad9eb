/*
 * Builds a bordered panel of fixed size for one parameter of the converter passed in: its code on
 * top, its value in an editable field, and its unit at the right. The field's background tracks
 * its state. Any edit makes it yellow and sets the inherited input-changed flag. Enter makes it
 * green and hands the text to the inherited sendData. A later updateGraphicsUi call reloads the
 * converter's value and restores white. setUnit can relabel the unit after construction.
 */
package it.nornelix.NornelixInterface.UI.LegPressEME.StartPanel;

import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataUI;
import it.nornelix.NornelixInterface.UI.Tem.DataUIHallPhHR;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ParamDataUIStartPanelFrame extends ParamDataUI {
	private static final long serialVersionUID = 1L;
	ParamDataConverter pdc;
	private JTextField textField;
	JLabel lblNewLabel_1;
	Boolean enabled = true;
	public Boolean autodisable = false;
	DataUIHallPhHR additionalComp = null;

	public ParamDataUIStartPanelFrame(ParamDataConverter pdc) {
		super(pdc);

		
		setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null), new BevelBorder(BevelBorder.LOWERED, new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192))));
		
		this.pdc = pdc;
		
		setSize(150, 50);
		
		// Absolute positioning is used, so the setBounds calls below fix where each child sits:
		// the code label at the top left, the field in the middle, and the unit at x 111 to 150.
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
			// The field is filled before any listener is added, so this initial text leaves the
			// input-changed flag and the background untouched.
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
						// A key press of Enter carries '\n' as its key char, which is what
						// triggers the send.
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

	private void setFrameIcon(ImageIcon logoico32) {
		
	}

	@Override
	public void updateGraphicsUi() {
		// Replacing the text raises document events that turn the background yellow, so white is
		// set only afterwards; in the other order a reloaded value would look edited. A null data
		// value would fail on toString.
		textField.setText(pdc.getDataValue().toString());

		textField.setBackground(Color.white);
		super.updateGraphicsUi();
	}
	/**
	 * Only stores the reference; nothing in this class reads it.
	 */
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

	public boolean isFieldEnabled() {
		return enabled;
	}
	@Override
	public void notifyInputChanges() {
		super.notifyInputChanges();
		textField.setBackground(Color.YELLOW);

	}
}
