/*
 * Shows a small fixed-layout window that collects a data set name and an optional filename prefix.
 * On SAVE it passes them to the given DataSetFileConfigManager's prompted export. Every component
 * is placed with absolute pixel bounds because the content pane has no layout manager. The
 * checkbox only shades the prefix field and decides whether its text is used; the field stays
 * editable either way.
 */
package it.elbevex.filehandlers.GUI;

import it.elbevex.filehandlers.DataSetFileConfigManager;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ExporterFrame extends JFrame {

	private static final long serialVersionUID = 6958579463661581485L;
	private JTextField textFieldName;
	private JTextField textFieldPrefix;
	
	public ExporterFrame(DataSetFileConfigManager filemanger ) {
		this.setTitle("SAVE PARAMETERS ON FILE");
		this.setBounds(new Rectangle(0, 0, 400, 200));
		getContentPane().setBounds(new Rectangle(0, 0, 400, 200));
		getContentPane().setLayout(null);
		
		textFieldName = new JTextField("");
		textFieldName.setBounds(163, 58, 186, 21);
		getContentPane().add(textFieldName);
		textFieldName.setColumns(10);
		
		JLabel lblNewLabel_2 = new JLabel("DATA SET NAME:");
		lblNewLabel_2.setBounds(49, 58, 104, 21);
		getContentPane().add(lblNewLabel_2);
		
		JLabel lblNewLabel_3 = new JLabel("Assign a name to saved configuration or leave it blank");
		lblNewLabel_3.setBounds(40, 22, 281, 21);
		getContentPane().add(lblNewLabel_3);
		
		JCheckBox chckbxAddPrefixTo = new JCheckBox("Add prefix to filename");
		chckbxAddPrefixTo.setBounds(56, 129, 154, 21);
		getContentPane().add(chckbxAddPrefixTo);
		
		textFieldPrefix = new JTextField();
		textFieldPrefix.setColumns(10);
		textFieldPrefix.setBounds(163, 90, 186, 21);
		getContentPane().add(textFieldPrefix);
		
		
		// A grey background signals that the prefix will be ignored, and white that it will be
		// used.
		chckbxAddPrefixTo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (chckbxAddPrefixTo.isSelected()) {
                    textFieldPrefix.setBackground(Color.white);
                } else {
                	textFieldPrefix.setBackground(Color.lightGray);
                }
            }
        });
		
		// The listener runs only on user clicks, so the starting colour is set here to match the
		// unchecked box.
		chckbxAddPrefixTo.setSelected(false);
        if (chckbxAddPrefixTo.isSelected()) {
        	textFieldPrefix.setBackground(Color.white);
        } else {
        	textFieldPrefix.setBackground(Color.lightGray);
        }
		
		
		JLabel lblNewLabel_4 = new JLabel("FILENAME PREFIX:");
		lblNewLabel_4.setBounds(49, 90, 105, 21);
		getContentPane().add(lblNewLabel_4);
		
		JButton btnNewButton = new JButton("SAVE");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With the box unchecked, the prefix sent is the empty string, even if the field
				// holds text.
				String prefix = "";
				if(chckbxAddPrefixTo.isSelected())
					prefix = textFieldPrefix.getText();
				filemanger.exportDataSetElrilia(textFieldName.getText(), prefix);
				// The frame is hidden, not disposed, so it can be shown again with the typed name
				// and prefix still in place.
				setVisible(false);
			}
		});
		btnNewButton.setBounds(216, 129, 133, 21);
		getContentPane().add(btnNewButton);
		
		
	}
}
