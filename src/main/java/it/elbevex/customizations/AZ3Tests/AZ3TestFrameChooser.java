package it.elbevex.customizations.AZ3Tests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * First window of the factory bench: the operator names the batch test and its numbers, or asks
 * for a trial run, and OPEN TEST hands them to the test frame and shows it.
 */
public class AZ3TestFrameChooser extends JFrame {

	private static final long serialVersionUID = -8137395720165460121L;
	AZ3TestReportHandler az3reporth;
	TestFrameManager testFrame;
	JTextField textFieldTestName;
	JTextField textFieldBatchNumber;
	private JTextField textFieldBenchNumber;
	private JCheckBox chckbxTryOnly;

	public AZ3TestFrameChooser(AZ3TestReportHandler az3reporth) {
		this.az3reporth = az3reporth;
		setTitle("AZ3 FACTORY TEST");
		setSize(420, 250);
		// Closing the chooser ends the program; openTest only hides it.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel panel = new JPanel();
		panel.setLayout(null);
		getContentPane().add(panel);

		textFieldTestName = addField(panel, "TEST NAME", "", 20);
		textFieldBatchNumber = addField(panel, "BATCH NUMBER", "", 55);
		textFieldBenchNumber = addField(panel, "BENCH NUMBER", "1", 90);

		chckbxTryOnly = new JCheckBox("TRY TEST ONLY");
		chckbxTryOnly.setBounds(150, 125, 200, 23);
		panel.add(chckbxTryOnly);

		JButton btnOpen = new JButton("OPEN TEST");
		btnOpen.setBounds(150, 160, 200, 28);
		panel.add(btnOpen);
		btnOpen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openTest();
			}
		});
	}

	/**
	 * y is the top of the row: the label sits at x 20 and the field at x 150.
	 */
	private JTextField addField(JPanel panel, String label, String value, int y) {
		JLabel lbl = new JLabel(label);
		lbl.setBounds(20, y, 120, 22);
		panel.add(lbl);
		JTextField field = new JTextField(value);
		field.setBounds(150, y, 200, 22);
		panel.add(field);
		return field;
	}

	/**
	 * openTest uses the test frame without a check, so this must be called before OPEN TEST is
	 * pressed.
	 */
	public void addTestFrame(TestFrameManager testFrame) {
		this.testFrame = testFrame;
	}

	/**
	 * Loads the batch and the last serial, sets them on the test frame and shows it. A batch that
	 * is not a trial is written at once, so its file exists from the first drive on.
	 */
	void openTest() {
		String name = textFieldTestName.getText().trim();
		boolean tryOnly = chckbxTryOnly.isSelected();
		// An empty name is accepted only for a trial run.
		if (name.isEmpty() && !tryOnly)
			return;
		// This must run first: the serial and the batch read below come from it.
		az3reporth.importTestData(name, tryOnly);
		testFrame.setBenchTestName(name);
		testFrame.setTryTestOnly(tryOnly);
		// Both setters fill the same field; the batch number is shown when one is given.
		testFrame.setAz3TestBenchNumber(Long.parseLong(textFieldBenchNumber.getText().trim()));
		if (!textFieldBatchNumber.getText().trim().isEmpty())
			testFrame.setBatchNumber(textFieldBatchNumber.getText().trim());
		testFrame.setAz3FactorySerialNumber(az3reporth.data.serial);
		// The number of serials already in the batch is passed on as the count generated so far.
		testFrame.setGeneratedSerials(az3reporth.testBatchData.factorySerialNumbers.size());
		if (!tryOnly)
			testFrame.exportDataTest();
		testFrame.setVisible(true);
		// The chooser is hidden, not disposed, so it still exists after the test frame opens.
		setVisible(false);
	}
}
