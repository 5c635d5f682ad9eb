/*
 * Lays out a label, a part-number text field and a reset button with absolute bounds; the field
 * and button are public so owning code can read the field and attach the button's action, since
 * none is attached here.
 */
package it.elbevex.customizations.TemTestReport;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PanelPnUnderTest extends JPanel {

	private static final long serialVersionUID = 615146905235514937L;
	public JButton btnResetPn;
	public JTextField textFieldPnUnderTest;

	/**
	 * Create the panel.
	 */
	public PanelPnUnderTest() {
		setBounds(20, 16, 424, 43);
		setLayout(null);
		
		JLabel lblNewLabel_10 = new JLabel("PART NUMBER UNDER TEST:");
		lblNewLabel_10.setBounds(10, 11, 172, 22);
		add(lblNewLabel_10);
		
		textFieldPnUnderTest = new JTextField();
		textFieldPnUnderTest.setBounds(179, 12, 172, 20);
		add(textFieldPnUnderTest);
		textFieldPnUnderTest.setColumns(10);
		
		btnResetPn = new JButton("<-");
		btnResetPn.setBounds(361, 11, 53, 23);
		add(btnResetPn);

	}
}
