/*
 * Builds the motor panel of the report test on an absolute layout and holds the button states that
 * step an operator through a run. Parameters are entered and checked, START runs the test, and
 * CONFIRM accepts the results; only then is SAVE REPORT enabled. The handler passed in is kept and
 * given this panel and the countdown label, and getMotorTestData asks it for the motor data. The
 * last outcome passed to setExitus is held so that isPass can answer later; clearResults resets
 * it.
 */
package it.elbevex.customizations.TemTestReport;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Motor test panel: the test parameters, the run commands and the CW/CCW results that the
 * AutomaticMotorTestHandler fills in. The area at getOffX/getOffY is left free for the monitor
 * panel, which the frame places over it.
 */
public class MotorTestPanel extends JPanel {

	private static final long serialVersionUID = -3380645813702871846L;

	/**
	 * Kept so that getMotorTestData can forward to it.
	 */
	public AutomaticMotorTestHandler autoMaticTest;

	public JTextField textFieldSpeed;
	public JTextField textFieldRunTime;
	public JTextField textFieldRunPerCent;
	public JTextField textFieldSupplyVolt;
	public JTextField textFieldTolSpeed;
	public JTextField textFieldTolVbus;
	public JTextField textFieldTolArms;

	// CW results: speed, Vbus, mean current, max current
	public JTextField textField_4;
	public JTextField textField_5;
	public JTextField textField_6;
	public JTextField textField_10;
	// CCW results: speed, Vbus, mean current, max current
	public JTextField textField_7;
	public JTextField textField_8;
	public JTextField textField_9;
	public JTextField textField_11;

	public JCheckBox samplingMaxAcw;
	public JCheckBox samplingMaxAccW;

	public JToggleButton tglbtnConfirmData;
	public JButton btnStart;
	public JButton btnAbort;
	public JButton btnConfirm;
	public JButton btnSaveReport;

	JPanel panelParameters;
	JPanel panelRun;
	JLabel lblCountDown;
	JLabel lblExitus;
	/**
	 * Empty until setExitus runs; isPass reads it, so an empty value counts as not passed.
	 */
	String exitus = "";

	/**
	 * 262 px parameter column plus a 4 px gap. The run panel starts at y 158, so the area from x
	 * 266, y 0 down to 158 is the free space that getOffX and getOffY report.
	 */
	private static final int OFF_X = 266;
	private static final int OFF_Y = 0;

	public MotorTestPanel(AutomaticMotorTestHandler autoMaticTest) {
		this.autoMaticTest = autoMaticTest;
		setBounds(20, 50, 554, 420);
		setLayout(null);

		panelParameters = new JPanel();
		panelParameters.setLayout(null);
		panelParameters.setBounds(0, 0, 262, 252);
		panelParameters.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), "TEST PARAMETERS"));
		add(panelParameters);

		textFieldSpeed = addParameter("Speed [rpm]", "1000", 0);
		// Two defaults differ from the AZ3 bench: a 5 s run and a 48 V supply.
		textFieldRunTime = addParameter("Run time [s]", "5", 1);
		textFieldRunPerCent = addParameter("Max I sampling from [%]", "80", 2);
		textFieldSupplyVolt = addParameter("Supply voltage [V]", "48", 3);
		textFieldTolSpeed = addParameter("Speed tolerance [rpm]", "50", 4);
		textFieldTolVbus = addParameter("Vbus tolerance [V]", "2", 5);
		textFieldTolArms = addParameter("Max current [A]", "5", 6);

		// No listener is attached to this toggle here; disableConfirm greys it out along with the
		// CONFIRM and SAVE REPORT buttons of the run panel.
		tglbtnConfirmData = new JToggleButton("CONFIRM");
		tglbtnConfirmData.setBounds(148, 218, 104, 25);
		panelParameters.add(tglbtnConfirmData);

		panelRun = new JPanel();
		panelRun.setLayout(null);
		panelRun.setBounds(OFF_X, 158, 288, 94);
		panelRun.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), "TEST"));
		add(panelRun);

		btnStart = new JButton("START");
		btnStart.setBounds(10, 20, 84, 30);
		panelRun.add(btnStart);

		btnAbort = new JButton("ABORT");
		btnAbort.setBounds(100, 20, 84, 30);
		panelRun.add(btnAbort);

		lblCountDown = new JLabel("-");
		lblCountDown.setHorizontalAlignment(SwingConstants.CENTER);
		lblCountDown.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		lblCountDown.setBounds(190, 20, 88, 30);
		panelRun.add(lblCountDown);

		btnConfirm = new JButton("CONFIRM");
		btnConfirm.setBounds(10, 56, 120, 28);
		panelRun.add(btnConfirm);

		btnSaveReport = new JButton("SAVE REPORT");
		btnSaveReport.setBounds(136, 56, 142, 28);
		panelRun.add(btnSaveReport);

		JPanel panelResults = new JPanel();
		panelResults.setLayout(null);
		panelResults.setBounds(0, 258, 554, 158);
		panelResults.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), "RESULTS"));
		add(panelResults);

		String[] headers = { "Speed [rpm]", "Vbus [mV]", "I rms [A]", "Max I [A]" };
		for (int i = 0; i < headers.length; i++) {
			JLabel lbl = new JLabel(headers[i]);
			lbl.setHorizontalAlignment(SwingConstants.CENTER);
			lbl.setBounds(60 + i * 95, 18, 90, 16);
			panelResults.add(lbl);
		}
		JLabel lblCw = new JLabel("CW");
		lblCw.setBounds(12, 40, 45, 22);
		panelResults.add(lblCw);
		JLabel lblCcw = new JLabel("CCW");
		lblCcw.setBounds(12, 70, 45, 22);
		panelResults.add(lblCcw);

		// Columns step 95 px from x 60 to match the headers, so column 3 spans 345 to 435 and the
		// sampling boxes at x 442 sit just right of it.
		textField_4 = addResult(panelResults, 0, 40);
		textField_5 = addResult(panelResults, 1, 40);
		textField_6 = addResult(panelResults, 2, 40);
		textField_10 = addResult(panelResults, 3, 40);
		textField_7 = addResult(panelResults, 0, 70);
		textField_8 = addResult(panelResults, 1, 70);
		textField_9 = addResult(panelResults, 2, 70);
		textField_11 = addResult(panelResults, 3, 70);

		// Ticked by the handler while it samples the peak current of that direction.
		samplingMaxAcw = new JCheckBox("");
		samplingMaxAcw.setEnabled(false);
		samplingMaxAcw.setBounds(442, 40, 24, 22);
		panelResults.add(samplingMaxAcw);
		samplingMaxAccW = new JCheckBox("");
		samplingMaxAccW.setEnabled(false);
		samplingMaxAccW.setBounds(442, 70, 24, 22);
		panelResults.add(samplingMaxAccW);

		lblExitus = new JLabel("-");
		lblExitus.setFont(new Font("Tahoma", Font.BOLD, 18));
		lblExitus.setHorizontalAlignment(SwingConstants.CENTER);
		lblExitus.setBounds(12, 102, 530, 44);
		panelResults.add(lblExitus);

		// Results confirmed: they can now be saved.
		btnConfirm.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnSaveReport.setEnabled(true);
			}
		});

		// Starting state: START keeps Swing's default enabled state, while ABORT, CONFIRM and SAVE
		// REPORT start disabled.
		btnAbort.setEnabled(false);
		btnConfirm.setEnabled(false);
		btnSaveReport.setEnabled(false);

		// Registered after the button states are set, so the handler first sees the panel in its
		// starting state.
		autoMaticTest.addGUI(this);
		autoMaticTest.addLabel(lblCountDown);
	}

	private JTextField addParameter(String label, String value, int row) {
		JLabel lbl = new JLabel(label);
		lbl.setBounds(10, 20 + row * 27, 158, 22);
		panelParameters.add(lbl);
		JTextField field = new JTextField(value);
		field.setHorizontalAlignment(SwingConstants.CENTER);
		field.setBounds(172, 20 + row * 27, 80, 22);
		panelParameters.add(field);
		return field;
	}

	private JTextField addResult(JPanel panel, int column, int y) {
		JTextField field = new JTextField();
		field.setEditable(false);
		field.setHorizontalAlignment(SwingConstants.CENTER);
		field.setBackground(Color.white);
		field.setBounds(60 + column * 95, y, 90, 22);
		panel.add(field);
		return field;
	}

	/**
	 * The same seven inputs that isInputOk checks; setInputEnabled walks this list.
	 */
	private JTextField[] parameterFields() {
		return new JTextField[] { textFieldSpeed, textFieldRunTime, textFieldRunPerCent, textFieldSupplyVolt,
				textFieldTolSpeed, textFieldTolVbus, textFieldTolArms };
	}

	private JTextField[] resultFields() {
		return new JTextField[] { textField_4, textField_5, textField_6, textField_10, textField_7, textField_8,
				textField_9, textField_11 };
	}

	public int getOffX() {
		return OFF_X;
	}

	public int getOffY() {
		return OFF_Y;
	}

	public void enableTestRoutine() {
		btnStart.setEnabled(true);
		// Starting a new run disables SAVE REPORT again, so the new results must be confirmed
		// before they can be saved.
		btnSaveReport.setEnabled(false);
		panelRun.setBorder(new TitledBorder(new LineBorder(Color.green, 2), "TEST"));
	}

	public void disableTestRoutine() {
		btnStart.setEnabled(false);
		btnAbort.setEnabled(false);
		panelRun.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), "TEST"));
	}

	public void enableDataInput() {
		setInputEnabled(true);
		panelParameters.setBorder(new TitledBorder(new LineBorder(Color.green, 2), "TEST PARAMETERS"));
	}

	public void disableDataInput() {
		setInputEnabled(false);
		panelParameters.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), "TEST PARAMETERS"));
	}

	public void disableConfirm() {
		tglbtnConfirmData.setEnabled(false);
		btnConfirm.setEnabled(false);
		btnSaveReport.setEnabled(false);
	}

	/**
	 * Only the seven parameter fields change; the CONFIRM toggle keeps its own state.
	 */
	public void setInputEnabled(boolean b) {
		JTextField[] fields = parameterFields();
		for (int i = 0; i < fields.length; i++)
			fields[i].setEnabled(b);
	}

	/**
	 * Checks each parameter as the test handler parses it: whole numbers for speed, percentage
	 * and speed tolerance, decimals for run time, supply voltage and the other tolerances. A field
	 * that fails turns red.
	 */
	public boolean isInputOk() {
		// &= is used rather than && so every check runs and every bad field turns red, not only
		// the first bad one.
		boolean ok = true;
		// Speed must be at least 1, so "0" turns red. Run time must be at least 0.001, so 0 fails.
		// Percent accepts 0 to 100 inclusive: "100" passes, while "101" and "80.5" fail.
		ok &= check(textFieldSpeed, true, 1, Integer.MAX_VALUE);
		ok &= check(textFieldRunTime, false, 0.001, Double.MAX_VALUE);
		ok &= check(textFieldRunPerCent, true, 0, 100);
		ok &= check(textFieldSupplyVolt, false, 0, Double.MAX_VALUE);
		ok &= check(textFieldTolSpeed, true, 0, Integer.MAX_VALUE);
		ok &= check(textFieldTolVbus, false, 0, Double.MAX_VALUE);
		ok &= check(textFieldTolArms, false, 0, Double.MAX_VALUE);
		return ok;
	}

	private boolean check(JTextField field, boolean whole, double min, double max) {
		boolean ok;
		try {
			// Integer.parseInt rejects decimals and surrounding spaces, so "3.5" or " 1000" fails
			// in a whole-number field, while Double.parseDouble accepts surrounding spaces. "NaN"
			// parses but fails both comparisons, and "Infinity" is above Double.MAX_VALUE, so both
			// turn red.
			double v = whole ? Integer.parseInt(field.getText()) : Double.parseDouble(field.getText());
			ok = v >= min && v <= max;
		} catch (NumberFormatException e) {
			ok = false;
		}
		// A field that passes is set back to white, so correcting a value clears its earlier red.
		field.setBackground(ok ? Color.white : Color.red);
		return ok;
	}

	public void setExitus(String exitus) {
		// exitus must not be null. It is stored before the colour is chosen because isPass reads
		// the field.
		this.exitus = exitus;
		lblExitus.setText(exitus.toUpperCase());
		lblExitus.setForeground(isPass() ? new Color(50, 150, 50) : Color.red);
	}

	public boolean isPass() {
		return exitus.equalsIgnoreCase("Pass");
	}

	public void clearResults() {
		JTextField[] fields = resultFields();
		for (int i = 0; i < fields.length; i++) {
			fields[i].setText("");
			fields[i].setBackground(Color.white);
		}
		samplingMaxAcw.setSelected(false);
		samplingMaxAccW.setSelected(false);
		// Clearing also resets the pass state, so isPass returns false until the next setExitus.
		exitus = "";
		lblExitus.setText("-");
		lblExitus.setForeground(Color.black);
	}

	/**
	 * The data comes from the handler, not from the result fields shown on this panel.
	 */
	public MotorData getMotorTestData() {
		return autoMaticTest.getMotorData();
	}

	/**
	 * Builds a new object from the text as typed, with no parsing or range check; isInputOk is the
	 * check that tells whether the values are numeric and in range.
	 */
	public MotorTestParameters getMotorTestParameters() {
		MotorTestParameters p = new MotorTestParameters();
		p.speed = textFieldSpeed.getText();
		p.runTime = textFieldRunTime.getText();
		p.runPerCent = textFieldRunPerCent.getText();
		p.supplyVolt = textFieldSupplyVolt.getText();
		p.tolSpeed = textFieldTolSpeed.getText();
		p.tolVbus = textFieldTolVbus.getText();
		p.tolArms = textFieldTolArms.getText();
		return p;
	}

	/**
	 * Copies p into the inputs without checking the values; a later isInputOk call turns any bad
	 * one red.
	 */
	public void setMotorTestParamenters(MotorTestParameters p) {
		textFieldSpeed.setText(p.speed);
		textFieldRunTime.setText(p.runTime);
		textFieldRunPerCent.setText(p.runPerCent);
		textFieldSupplyVolt.setText(p.supplyVolt);
		textFieldTolSpeed.setText(p.tolSpeed);
		textFieldTolVbus.setText(p.tolVbus);
		textFieldTolArms.setText(p.tolArms);
	}
}
