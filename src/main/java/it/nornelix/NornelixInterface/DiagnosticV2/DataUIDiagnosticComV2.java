/*
 * Shows one process variable as an editable field between an ID label and a unit label, on a fixed
 * 150x50 panel. Any edit to the text marks the input as changed and turns the field yellow.
 * Pressing Enter turns it green and hands the value to the inherited send(). updateUserInput
 * writes a value into both the process variable and the field, then resets the colour to white.
 */
package it.nornelix.NornelixInterface.DiagnosticV2;

import it.elrilia.digitalimage.processConverters.ParamDataGUIHandler;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DataUIDiagnosticComV2 extends ParamDataGUIHandler {

	private static final long serialVersionUID = 1L;
	private JTextField textField;
	

	JLabel lblNewLabel_1;
	Boolean enabled = true;

	JPanel panel = new JPanel();
	
	public Boolean autodisable = false;
	

	public DataUIDiagnosticComV2(ProcessVariable pdc) {
		super(pdc);

		// With no layout manager, the setBounds calls below fix each child's position by pixels
		// inside the 150x50 panel, so moving or resizing one means editing its bounds by hand.
		panel.setLayout(null);

		panel.setSize(new Dimension(150, 50));

		panel.setBorder(new CompoundBorder(
				new BevelBorder(BevelBorder.RAISED, null, null, null, null),
				new BevelBorder(BevelBorder.LOWERED, new Color(192, 192, 192), new Color(192, 192, 192),
						new Color(192, 192, 192), new Color(192, 192, 192))));

		textField = new JTextField();
		textField.setHorizontalAlignment(SwingConstants.CENTER);
		textField.setBounds(44, 20, 68, 20);
		panel.add(textField);
		textField.setColumns(10);

		JLabel lblNewLabel = new JLabel("[-]");
		lblNewLabel.setHorizontalAlignment(SwingConstants.LEFT);
		lblNewLabel.setBounds(6, 5, 55, 14);
		panel.add(lblNewLabel);
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));

		// The label starts as "[-]" and is at once replaced by the variable's ID.
		lblNewLabel.setText(getPrcVar().getID());

		// Setting the default text here runs before the document listener is added, so the initial
		// value does not mark the input as changed.
		textField.setText(getPrcVar().getDefault());

		lblNewLabel_1 = new JLabel("-");
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_1.setBounds(111, 24, 39, 14);
		panel.add(lblNewLabel_1);
		lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 11));

		lblNewLabel_1.setText(getPrcVar().getUnit());


		textField.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
				
			}

			@Override
			public void keyReleased(KeyEvent e) {
				
				
			}

			@Override
			public void keyPressed(KeyEvent e) {
				
				// Enter arrives as the char '\n' in keyPressed; other keys only reach the document
				// listener if they edit the text.
				if(e.getKeyChar() == '\n') {
					
					System.out.println("updateeee");
				
					// Green is set before send(), so a later listener or a call to updateUserInput
					// can still change the colour.
					textField.setBackground(Color.green);
					DataUIDiagnosticComV2.this.send();
					
					
				}
			}

		});

		// All three document callbacks do the same thing, so any insert, removal or attribute
		// change flags the input and shows it yellow.
		textField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e)  {
				DataUIDiagnosticComV2.this.signalInputChange();
				textField.setBackground(Color.yellow);
				
				
			}

			@Override
			public void insertUpdate(DocumentEvent e)  {
					
						DataUIDiagnosticComV2.this.signalInputChange();
						textField.setBackground(Color.yellow);
						
											
			}

			@Override
			public void changedUpdate(DocumentEvent e)  {
				DataUIDiagnosticComV2.this.signalInputChange();
				textField.setBackground(Color.yellow);
			
				
			}

		});

		
	}

	public void setUnit(String u) {
		lblNewLabel_1.setText(u);
	}

	public JTextField getTextField() {
		return textField;
	}

	public boolean isFieldEnabled() {
		return enabled;
	}

	@Override
	public String getUserInput() {
		return textField.getText();
	}

	@Override
	public void updateUserInput(String u) {
		// setText fires the document listener, which sets the changed flag and paints yellow. The
		// white background set afterwards wins visually, but the flag stays true.
		this.getPrcVar().updateVar(u);
		this.textField.setText(u);
		this.textField.setBackground(Color.white);
	}

	@Override
	public void signalInputChange() {
		super.setInputchanged(true);
		

		this.textField.setBackground(Color.yellow);
	}

	

}
