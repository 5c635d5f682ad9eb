/*
 * Stand-alone labelled text field panel with the same layout as the converter-backed panels but no
 * data binding. Name and unit come from the constructor, and the value is read or written through
 * the public textField. It starts at "0". Pressing Enter paints the field green and releasing any
 * key paints it white, so the green shows only while Enter is held down.
 */
package it.nornelix.NornelixInterface.UI.Tem;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;

public class DataUIHallPhJText extends  JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Public so that callers read and set the value directly.
	 */
	public JTextField textField;
	private JLabel lblNewLabel;
	private JLabel lblNewLabel_1;
	
	public DataUIHallPhJText(String NameOfVariable,String unitOfMeasure){
		setBorder(new CompoundBorder( new BevelBorder(BevelBorder.RAISED, null, null, null, null), new BevelBorder(BevelBorder.LOWERED, new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192))));
		setSize(150,50);
		setLayout(null);
		
		textField = new JTextField();
		textField.setHorizontalAlignment(SwingConstants.CENTER);
		textField.setBounds(44, 20, 68, 20);
		textField.setColumns(10);
		add(textField);
		textField.setText("0");
		
		
		lblNewLabel = new JLabel("[-]");
		lblNewLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		lblNewLabel.setBounds(6, 5, 55, 14);
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblNewLabel.setText(NameOfVariable);
		add(lblNewLabel);
		
		
		
		lblNewLabel_1 = new JLabel("-");
		lblNewLabel_1.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_1.setBounds(111, 24, 39, 14);
		lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
		lblNewLabel_1.setText(unitOfMeasure);
		add(lblNewLabel_1);



		textField.addKeyListener(new KeyListener(){

			@Override
			public void keyTyped(KeyEvent e) {

			}

			@Override
			public void keyReleased(KeyEvent e) {

				// Runs for every key, Enter included, so it clears the green set on press.
				textField.setBackground(Color.white);
			}

			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyChar() == (char)KeyEvent.VK_ENTER){
					System.out.println("updateeee");
					textField.setBackground(Color.green);
				}


			}

		});



	}




}
