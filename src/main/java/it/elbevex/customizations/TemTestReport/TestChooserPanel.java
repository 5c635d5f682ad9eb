/*
 * Lays out a fixed 300x350 menu panel at absolute positions: a title, three test-choice buttons, a
 * back arrow and a PDF button. The buttons are public and carry no listeners here. The owner adds
 * the listeners, and TemTestReportUIHandler.resetPanel shows this panel.
 */
package it.elbevex.customizations.TemTestReport;

import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TestChooserPanel extends JPanel {

	private static final long serialVersionUID = -573310309724519722L;
	public JButton btnPhasing;
	public JButton btnPhasingPlusTest;
	public JButton btnMotorTest;
	public JButton btnBack;
	public JButton btnGen;
	
	public TestChooserPanel() {
		// These bounds give the panel the width and height that resizeTofitPanel reads when it
		// sizes the frame.
		setBounds(new Rectangle(0, 0, 300, 350));
		setLayout(null);
		
		JLabel lblNewLabel = new JLabel("PHASING & TEST UTILITY");
		lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel.setBounds(10, 34, 285, 38);
		add(lblNewLabel);
		
		btnPhasing = new JButton("SENSOR PHASING");
		
		btnPhasing.setBounds(34, 99, 241, 31);
		add(btnPhasing);
		
		btnMotorTest = new JButton("MOTOR TEST");
		btnMotorTest.setBounds(34, 158, 241, 31);
		add(btnMotorTest);
		
		btnPhasingPlusTest = new JButton("SENSOR PHASING & MOTOR TEST");
		
		btnPhasingPlusTest.setBounds(34, 220, 241, 31);
		add(btnPhasingPlusTest);
		
		btnBack = new JButton("<-");
		btnBack.setBounds(250, 10, 45, 23);
		add(btnBack);
		
		btnGen = new JButton("Genera pdf");
		btnGen.setLocation(34, 272);
		btnGen.setSize(241, 31);
		add(btnGen);
	}
}
