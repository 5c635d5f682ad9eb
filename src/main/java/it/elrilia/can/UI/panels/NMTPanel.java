/*
 * Swing panel of NMT command buttons plus a target selector made of a broadcast checkbox and a
 * node spinner. No listeners are attached here: the public buttons are wired by the owning code,
 * which asks getAddress for the node to command.
 */
package it.elrilia.can.UI.panels;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

public class NMTPanel extends JPanel {
	private static final long serialVersionUID = -7573067285612917180L;
	public JButton btnResetCommunication;
	public JButton btnResetNode;
	public JButton btnEnterPreoperational;
	public JButton btnEnterStop;
	public JButton btnEnterOperational;
	public JCheckBox chckbxNewCheckBox;
	public JSpinner spinner;
	public NMTPanel() {
		this.setSize(250, 200);
		this.setBorder(new TitledBorder(null, "NMT", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		this.setLayout(null);
		
		chckbxNewCheckBox = new JCheckBox("BROADCAST");
		chckbxNewCheckBox.setBounds(18, 21, 97, 23);
		add(chckbxNewCheckBox);
		
		JLabel lblNode = new JLabel("NODE:");
		lblNode.setBounds(121, 25, 46, 14);
		add(lblNode);
		
		spinner = new JSpinner();
		// Node numbers run from 1 to 127 in steps of 1, starting at 1, so address 0 can only come
		// from the broadcast checkbox.
		spinner.setModel(new SpinnerNumberModel(1, 1, 127, 1));
		spinner.setBounds(160, 22, 66, 20);
		add(spinner);
		
		btnEnterOperational = new JButton("ENTER OPERATIONAL");
		btnEnterOperational.setBounds(18, 57, 208, 23);
		add(btnEnterOperational);
		
		btnEnterPreoperational = new JButton("ENTER PRE-OPERATIONAL");
		btnEnterPreoperational.setBounds(18, 109, 208, 23);
		add(btnEnterPreoperational);
		
		// Buttons are stacked by y position, so on screen STOP sits between OPERATIONAL and
		// PRE-OPERATIONAL although it is created after them.
		btnEnterStop = new JButton("ENTER STOP");
		btnEnterStop.setBounds(18, 83, 208, 23);
		add(btnEnterStop);
		
		btnResetNode = new JButton("RESET NODE");
		btnResetNode.setBounds(18, 136, 208, 23);
		add(btnResetNode);
		
		btnResetCommunication = new JButton("RESET COMMUNICATION");
		btnResetCommunication.setBounds(18, 163, 208, 23);
		add(btnResetCommunication);
	}
	
	public int getAddress()
	{
		// Broadcast wins over the spinner: when checked this returns 0 whatever node is selected;
		// otherwise the spinner's Integer value is unboxed by the cast, e.g. 5 for node 5.
		if(chckbxNewCheckBox.isSelected())
			return 0;
		else
			return (int)spinner.getValue();
	}
}
