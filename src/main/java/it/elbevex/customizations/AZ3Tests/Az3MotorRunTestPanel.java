/*
 * Builds the motor-run view of the AZ3 bench on an absolute layout. On the left is a parameter
 * column. Beside it is a MOTOR column with three live monitors from the model handler and a
 * countdown label. Below them is a results grid with one CW row and one CCW row. The constructor
 * hands the finished panel and the countdown label to the test handler, which fills in the public
 * result fields and the sampling boxes. clearResults resets a run, setExitus shows its outcome and
 * setMotorTestParamenters loads saved parameters into the inputs.
 */
package it.elbevex.customizations.AZ3Tests;

import it.elbevex.customizations.TemTestReport.MotorTestParameters;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.PanelPhasingPrcRW;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.TemPhasingModelHandler;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Motor run of the AZ3 bench: the test parameters, the live speed, current and bus voltage, and
 * the CW/CCW results that Az3AutomaticMotorTestHandler fills in. The run itself is started by the
 * test sequence, so the panel has no commands of its own.
 */
public class Az3MotorRunTestPanel extends JPanel {

	private static final long serialVersionUID = 4417302935617025544L;

	/**
	 * Parameter inputs start with the same values as AZ3TestReportHandler.defaultParameters until
	 * setMotorTestParamenters replaces them; they are plain text, and nothing in this panel parses
	 * or checks them.
	 */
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

	JPanel panelParameters;
	JPanel panelRun;
	JLabel lblExitus;

	public Az3MotorRunTestPanel(Az3AutomaticMotorTestHandler handler, TemPhasingModelHandler modelH) {
		setLayout(null);

		panelParameters = new JPanel();
		panelParameters.setLayout(null);
		panelParameters.setBounds(0, 0, 262, 222);
		panelParameters.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), "TEST PARAMETERS"));
		add(panelParameters);

		// Rows step 27 px down from y 20, so row 6 lies at 182 to 204 and fits inside the 222 px
		// tall parameter panel.
		textFieldSpeed = addParameter("Speed [rpm]", "1000", 0);
		textFieldRunTime = addParameter("Run time [s]", "3", 1);
		textFieldRunPerCent = addParameter("Max I sampling from [%]", "80", 2);
		textFieldSupplyVolt = addParameter("Supply voltage [V]", "24", 3);
		textFieldTolSpeed = addParameter("Speed tolerance [rpm]", "50", 4);
		textFieldTolVbus = addParameter("Vbus tolerance [V]", "2", 5);
		textFieldTolArms = addParameter("Max current [A]", "5", 6);

		panelRun = new JPanel();
		panelRun.setLayout(null);
		panelRun.setBounds(268, 0, 330, 222);
		panelRun.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), "MOTOR"));
		add(panelRun);

		// monitor[i] labels panels[i], so the two arrays must keep the same length and order:
		// speed, current, bus voltage.
		String[] monitor = { "Speed", "Current", "Vbus" };
		PanelPhasingPrcRW[] panels = { new PanelPhasingPrcRW(modelH.velocityActualValue),
				new PanelPhasingPrcRW(modelH.currentActualValue), new PanelPhasingPrcRW(modelH.vBusmv) };
		// Each monitor row is 46 px apart and each label sits 10 px below the top of its panel;
		// row 2 starts at y 112, which leaves room for the countdown at 164.
		for (int i = 0; i < panels.length; i++) {
			JLabel lbl = new JLabel(monitor[i]);
			lbl.setBounds(10, 30 + i * 46, 80, 22);
			panelRun.add(lbl);
			panels[i].setLocation(90, 20 + i * 46);
			panelRun.add(panels[i]);
		}
		// Only a local variable here: the panel keeps no reference, and the label reaches the
		// handler through addLabel at the end of the constructor.
		JLabel lblCountDown = new JLabel("-");
		lblCountDown.setHorizontalAlignment(SwingConstants.CENTER);
		lblCountDown.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		lblCountDown.setBounds(90, 164, 170, 30);
		panelRun.add(lblCountDown);

		JPanel panelResults = new JPanel();
		panelResults.setLayout(null);
		panelResults.setBounds(0, 226, 598, 150);
		panelResults.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED), "RESULTS"));
		add(panelResults);

		String[] headers = { "Speed [rpm]", "Vbus [mV]", "I rms [A]", "Max I [A]" };
		for (int i = 0; i < headers.length; i++) {
			JLabel lbl = new JLabel(headers[i]);
			lbl.setHorizontalAlignment(SwingConstants.CENTER);
			lbl.setBounds(60 + i * 105, 18, 100, 16);
			panelResults.add(lbl);
		}
		JLabel lblCw = new JLabel("CW");
		lblCw.setBounds(12, 40, 45, 22);
		panelResults.add(lblCw);
		JLabel lblCcw = new JLabel("CCW");
		lblCcw.setBounds(12, 70, 45, 22);
		panelResults.add(lblCcw);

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
		samplingMaxAcw.setBounds(482, 40, 24, 22);
		panelResults.add(samplingMaxAcw);
		samplingMaxAccW = new JCheckBox("");
		samplingMaxAccW.setEnabled(false);
		samplingMaxAccW.setBounds(482, 70, 24, 22);
		panelResults.add(samplingMaxAccW);

		lblExitus = new JLabel("-");
		lblExitus.setFont(new Font("Tahoma", Font.BOLD, 18));
		lblExitus.setHorizontalAlignment(SwingConstants.CENTER);
		lblExitus.setBounds(12, 100, 574, 40);
		panelResults.add(lblExitus);

		// Registered last, so every field the handler can reach through this panel already exists
		// when it receives it.
		handler.addGUI(this);
		handler.addLabel(lblCountDown);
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
		field.setBounds(60 + column * 105, y, 100, 22);
		panel.add(field);
		return field;
	}

	/**
	 * Marks the panel as the one the test sequence runs.
	 */
	public void enableTestRoutine() {
		// Only the MOTOR border changes, to a 2 px green frame; no field or box is enabled or
		// disabled by this call.
		panelRun.setBorder(new TitledBorder(new LineBorder(Color.green, 2), "MOTOR"));
	}

	/**
	 * exitus must not be null. The match is case-insensitive, so "pass" or "PASS" shows in green
	 * and any other text, an empty one included, shows in red; the label always shows the text
	 * upper-cased.
	 */
	public void setExitus(String exitus) {
		lblExitus.setText(exitus.toUpperCase());
		lblExitus.setForeground(exitus.equalsIgnoreCase("Pass") ? new Color(50, 150, 50) : Color.red);
	}

	public void clearResults() {
		// Same eight fields as built in the constructor, CW row first; setting each background
		// back to white undoes any colour given to a field during a run.
		JTextField[] fields = { textField_4, textField_5, textField_6, textField_10, textField_7, textField_8,
				textField_9, textField_11 };
		for (int i = 0; i < fields.length; i++) {
			fields[i].setText("");
			fields[i].setBackground(Color.white);
		}
		samplingMaxAcw.setSelected(false);
		samplingMaxAccW.setSelected(false);
		// Back to the neutral dash in black, as the constructor first set it.
		lblExitus.setText("-");
		lblExitus.setForeground(Color.black);
	}

	/**
	 * Copies each field of p straight into the matching input; p must not be null.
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
