/*
 * Swing panel for SYNC: a button for a single SYNC, a cyclic checkbox and an interval field in
 * milliseconds, all public for the owning code to wire and read.
 */
package it.elrilia.can.UI.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class SYNCPanel extends JPanel {
	private static final long serialVersionUID = -3411719350365560356L;
	public JTextField textFieldms;
	public JButton btnSync;
	public JCheckBox chckbxcycle;
	public SYNCPanel() {
		this.setBorder(new TitledBorder(null, "SYNC", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		this.setSize(252, 75);
		this.setLayout(null);
		
		btnSync = new JButton("SYNC");
		btnSync.setBounds(10, 30, 89, 23);
		add(btnSync);
		
		chckbxcycle = new JCheckBox("cyclic");
		chckbxcycle.setBounds(126, 12, 75, 23);
		add(chckbxcycle);
		
		textFieldms = new JTextField();
		textFieldms.setText("1000");
		textFieldms.setBounds(126, 42, 75, 20);
		add(textFieldms);
		textFieldms.setColumns(10);
		
		JLabel lblNewLabel = new JLabel("ms");
		lblNewLabel.setBounds(211, 45, 27, 14);
		add(lblNewLabel);
		
		// While cyclic is checked the one-shot SYNC button is disabled, and clearing the box
		// enables it again; the interval field is not read here.
		chckbxcycle.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnSync.setEnabled(!chckbxcycle.isSelected());
			}
		});
	}
}
