/*
 * Drives a sensor-phasing screen: parameter widgets bound to the TemPhasingModelHandler, an error
 * indicator with START/DONE buttons, and tabs that pick encoder or Hall phasing by index. An inner
 * listener registered with the handler receives phasing events and gates them with the okToupdate
 * flag and a timer tied to the alignment time. It feeds positive and negative angle errors into
 * two moving-average filters and shows their means and difference in the Hall tab. The
 * okCheckTimer marks DONE green and sets testOk once two seconds pass without a turn-direction
 * event. startPhasing, stopPhasing and resetPanel start and clear this state.
 */
package it.elbevex.customizations.TemTestReport;

import it.elbevex.utils.filters.MobileAverageFilter;
import it.dravidex.AnalogValueIndicator;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.PanelPhasingPrcRW;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.PanelPhasingPrcRW2Div4;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.PhasingEvent;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.PhasingModelListener;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.TemPhasingModelHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelSensorPhasing extends JPanel {
	public static final int NO_SENSOR_SELECTED = 1;
	/**
	 * Sensor codes match tab indexes: tab 1 is encoder phasing and tab 2 is Hall phasing, while
	 * tab 0 is a blank tab.
	 */
	public static final int SENSOR_ENCODER = 1;
	public static final int SENSOR_HALL = 2;
	private static final long serialVersionUID = 2564064993371581176L;
	public JToggleButton tglbtnSensorSelection;
	public JPanel phasingIndicatorPn;
	public JButton btnStart;
	public JButton btnDone;
	public AnalogValueIndicator errorIndicator;
	public JTabbedPane tabbedPane;
	TemPhasingModelHandler modelHandler;
	public JTextField textFieldPlus;
	public JTextField textFieldMinus;
	public JTextField textFieldDev;
	public JLabel lblPhasingMessages;
	/**
	 * Set false when alignment starts, and true again by the alignment timer or an angle-error
	 * event; while false, incoming values are neither shown nor filtered.
	 */
	public boolean okToupdate = false;
	/**
	 * Becomes true only when okCheckTimer fires; events 1 and 2 and startPhasing set it back to
	 * false.
	 */
	public boolean testOk;
	public Timer okCheckTimer;
	/**
	 * Five-sample moving averages, one for non-negative errors and one for negative errors;
	 * stopPhasing resets both.
	 */
	public MobileAverageFilter filter = new MobileAverageFilter(5);
	public MobileAverageFilter filterNeg = new MobileAverageFilter(5);
    /**
     * Index of the selected tab, kept in step by the tab change listener and read by startPhasing.
     */
    public int selectedSensor=0;
    /**
     * Used to write and parse the Hall-tab text fields; the constructor fixes '.' and ',' as
     * separators so parse reads back what format wrote, whatever the default locale. Up to five
     * fraction digits are kept, e.g. 1234.5678912 prints as 1,234.56789.
     */
    DecimalFormat format = new DecimalFormat("###,###.#####");

	/**
	 * Create the panel.
	 */
	public PanelSensorPhasing(TemPhasingModelHandler modelHandler) {
		
		DecimalFormatSymbols sym=new DecimalFormatSymbols();
		sym.setDecimalSeparator('.');
		sym.setGroupingSeparator(',');
		format.setDecimalFormatSymbols(sym);
		

		this.modelHandler = modelHandler;
		setBounds(20, 77, 576, 210);
		// A repeating 2000 ms timer: turn-direction events restart it, so it fires only after two
		// quiet seconds, and it keeps firing until stopped.
		okCheckTimer = new Timer(2000, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnDone.setForeground(new Color(50, 150, 50));
				testOk = true;

			}
		});

		setLayout(null);
		tglbtnSensorSelection = new JToggleButton("CONFIRM");
		tglbtnSensorSelection.setBounds(483, 180, 88, 23);

		phasingIndicatorPn = new JPanel();
		phasingIndicatorPn.setBounds(0, 46, 251, 163);
		add(phasingIndicatorPn);
		phasingIndicatorPn.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, Color.GRAY));
		phasingIndicatorPn.setLayout(null);

		btnStart = new JButton("START");
		btnStart.setBounds(35, 118, 86, 40);
		phasingIndicatorPn.add(btnStart);

		btnDone = new JButton("DONE");
		btnDone.setBounds(125, 118, 86, 40);
		phasingIndicatorPn.add(btnDone);
		add(tglbtnSensorSelection);

		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setBounds(248, 46, 328, 163);
		add(tabbedPane);
		tabbedPane.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, Color.GRAY));

		JPanel panel_5 = new JPanel();
		panel_5.setBounds(0, 0, 576, 45);
		add(panel_5);
		panel_5.setLayout(null);

		JLabel lblNewLabel_2 = new JLabel("Phasing current reference");
		lblNewLabel_2.setBounds(0, 0, 122, 40);
		panel_5.add(lblNewLabel_2);
		lblNewLabel_2.setText(String.format(
				"<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>", lblNewLabel_2.getWidth(),
				lblNewLabel_2.getText()));

		PanelPhasingPrcRW alignmentRef = new PanelPhasingPrcRW(modelHandler.alignmentCurreRef);
		alignmentRef.setBounds(114, 0, 170, 40);
		panel_5.add(alignmentRef);

		JLabel lblNewLabel_3 = new JLabel("Angle tolerance:");
		lblNewLabel_3.setBounds(292, 0, 115, 40);
		panel_5.add(lblNewLabel_3);
		lblNewLabel_3.setHorizontalAlignment(SwingConstants.CENTER);

		PanelPhasingPrcRW angleTol = new PanelPhasingPrcRW(modelHandler.angleTolerance);
		angleTol.setBounds(406, 0, 170, 40);
		panel_5.add(angleTol);

		errorIndicator = new AnalogValueIndicator();
		// This local pattern, not the field of the same name, formats the error indicator,
		// allowing at most three fraction digits.
		DecimalFormat format = new DecimalFormat("#####.###");

		lblPhasingMessages = new JLabel("PHASING UTILITY");
		lblPhasingMessages.setBounds(0, 0, 250, 49);
		phasingIndicatorPn.add(lblPhasingMessages);
		lblPhasingMessages.setBorder(null);
		lblPhasingMessages.setFont(new Font("Tahoma", Font.BOLD, 18));
		lblPhasingMessages.setHorizontalAlignment(SwingConstants.CENTER);
		errorIndicator.setBounds(0, 46, 250, 70);
		phasingIndicatorPn.add(errorIndicator);
		errorIndicator.setRange(-3.14, 3.14);
		errorIndicator.setFormat(format);

		JPanel panel = new JPanel();
		// A blank tab at index 0, so no sensor is chosen until the user switches tabs.
		tabbedPane.addTab("", null, panel, null);

		JPanel panel_2 = new JPanel();
		tabbedPane.addTab("ENCODER PHASING", null, panel_2, null);
		panel_2.setLayout(null);

		PanelPhasingPrcRW2Div4 encpulsesPn = new PanelPhasingPrcRW2Div4(modelHandler.encoderPulses);
		encpulsesPn.setBounds(139, 61, 170, 40);
		panel_2.add(encpulsesPn);

		PanelPhasingPrcRW encDispla = new PanelPhasingPrcRW(modelHandler.encoderPhaseDisplacement);
		encDispla.setBounds(139, 10, 170, 40);
		panel_2.add(encDispla);

		JLabel lblNewLabel_6 = new JLabel("Encoder ticks:");
		lblNewLabel_6.setToolTipText("encoder ticks is the number of ticks of the encoder disk,\r\n"
				+ "the number of generated pulses per mechanical\r\n" + "round can be differenrt: usually 4*(encoder ticks).\r\n");
		lblNewLabel_6.setBounds(10, 61, 129, 40);
		panel_2.add(lblNewLabel_6);

		JLabel lblNewLabel_7 = new JLabel("Encoder displacement:");
		lblNewLabel_7.setBounds(10, 11, 129, 40);
		panel_2.add(lblNewLabel_7);

		JPanel panel_3 = new JPanel();
		tabbedPane.addTab("HALL PHASING", null, panel_3, null);
		panel_3.setLayout(null);

		PanelPhasingPrcRW delayHall = new PanelPhasingPrcRW(modelHandler.hallAlignTime);
		delayHall.setBounds(139, 2, 170, 40);
		panel_3.add(delayHall);

		textFieldPlus = new JTextField();
		textFieldPlus.setBounds(115, 53, 106, 20);
		panel_3.add(textFieldPlus);
		textFieldPlus.setColumns(10);

		textFieldMinus = new JTextField();
		textFieldMinus.setBounds(115, 74, 106, 20);
		panel_3.add(textFieldMinus);
		textFieldMinus.setColumns(10);

		textFieldDev = new JTextField();
		textFieldDev.setBounds(115, 95, 106, 20);
		panel_3.add(textFieldDev);
		textFieldDev.setColumns(10);

		JLabel lblNewLabel_4 = new JLabel("Time for alignment:");
		lblNewLabel_4.setBounds(10, 11, 119, 20);
		panel_3.add(lblNewLabel_4);

		JLabel lblNewLabel_5 = new JLabel("Mean err. CW");
		lblNewLabel_5.setBounds(27, 56, 112, 14);
		panel_3.add(lblNewLabel_5);

		JLabel lblMeanErrCcw = new JLabel("Mean err. CCW");
		lblMeanErrCcw.setBounds(27, 77, 112, 14);
		panel_3.add(lblMeanErrCcw);

		JLabel lblTotalDeviation = new JLabel("Total deviation");
		lblTotalDeviation.setBounds(27, 98, 112, 14);
		panel_3.add(lblTotalDeviation);
		delayHall.getlblUnit().setText(String.format(
				"<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>", delayHall.getlblUnit().getWidth(),
				delayHall.getlblUnit().getText()));
		tabbedPane.setSelectedIndex(0);

		tabbedPane.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent e) {
				System.out.println("TAB: "+tabbedPane.getSelectedIndex());
				selectedSensor=tabbedPane.getSelectedIndex();
				
			}
			
		});
		btnDone.setEnabled(false);
		PanelPhasiongListener lis = new PanelPhasiongListener();
		// Registered last, after every widget the listener touches has been created.
		this.modelHandler.addPhasingListener(lis);

	}

	/**
	 * Turns handler events into screen state; the branch that runs depends on eventId and on
	 * modelHandler.isIndexFound().
	 */
	class PanelPhasiongListener implements PhasingModelListener {
		/**
		 * Works as a one-shot: its first firing reopens updates, restarts okCheckTimer and stops
		 * this timer.
		 */
		Timer t = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okToupdate = true;
				okCheckTimer.restart();

				t.stop();

			}
		});

		@Override
		public void phasingModelUpdate(PhasingEvent phasingE) {
			// alignment started, event data holds the alignment time
			if (phasingE.eventId == 4) {
				okToupdate = false;
				lblPhasingMessages.setForeground(Color.BLACK);
				lblPhasingMessages.setText("-ALIGNMENT-");

				// The delay is a tenth of the reported time, e.g. "5000" gives 500 ms; non-numeric
				// data throws NumberFormatException out of the listener.
				int time = Integer.parseInt(phasingE.eventdata);
				t.setInitialDelay(time / 10);
				t.setDelay(time / 10);
				t.restart();
			}
			// event data holds the current angle error
			if (phasingE.eventId == 6) {
				float val = Float.parseFloat(phasingE.eventdata);
				errorIndicator.setValue(val);
				// An angle-error event reopens updates at once, without waiting for the alignment
				// timer.
				okToupdate = true;

			}
			// Whatever its id, every event reaching this branch while okToupdate is true has its
			// eventdata parsed as a float, so such events must carry a number.
			if (modelHandler.isIndexFound()) {

				if (okToupdate) {
					float val = Float.parseFloat(phasingE.eventdata);
					errorIndicator.setValue(val);

					if (val >= 0) {

						// values far above the running mean are ignored once the filter is filled
						if ((val < filter.getMean() * 4 || !filter.isAverage())) {
							// Example: once the filter is filled with a mean of 0.1, the limit is
							// 0.4, so 0.3 is averaged and 0.5 is dropped; before that, every value
							// is taken.
							double d = filter.estimateMeanValue(val);
							System.out.println("VALUE +: " + d);
							textFieldPlus.setText(format.format(d));
							deltaEstimation();
						}

					}
					else {
						// Mirror of the positive case: with a mean of -0.1 the limit is -0.4, so
						// -0.3 is averaged and -0.5 is dropped.
						if ((val > filterNeg.getMean() * 4 || !filterNeg.isAverage())) {
							double d = filterNeg.estimateMeanValue(val);
							System.out.println("VALUE -: " + d);

							textFieldMinus.setText(format.format(d));
							deltaEstimation();
						}

					}

					// Events 3, 1 and 2 change the message only after the value above is
					// processed; 3 shows the green success text, while 1 and 2 ask for a turn.
					if (phasingE.eventId == 3) {
						lblPhasingMessages.setFont(new Font("Tahoma", Font.BOLD, 18));
						lblPhasingMessages.setText("OK! STRINGERE LE VITI");
						lblPhasingMessages.setForeground(Color.GREEN);

					} else if (phasingE.eventId == 1) {
						lblPhasingMessages.setFont(new Font("Tahoma", Font.BOLD, 18));
						lblPhasingMessages.setText("GIRARE IN SENSO ORARIO");
						lblPhasingMessages.setForeground(Color.BLACK);
						btnDone.setForeground(Color.red);
						// A direction request voids any earlier pass and restarts the two-second
						// wait before testOk can become true.
						testOk = false;
						okCheckTimer.restart();

					} else if (phasingE.eventId == 2) {
						lblPhasingMessages.setFont(new Font("Tahoma", Font.BOLD, 18));
						lblPhasingMessages.setText("GIRARE IN SENSO ANTIORARIO");
						lblPhasingMessages.setForeground(Color.BLACK);
						btnDone.setForeground(Color.red);
						testOk = false;
						okCheckTimer.restart();

					}
				}
			} else {
				// Until the index is found, only events 4, 6 and 0 have an effect; event 0 shows a
				// prompt wrapped in HTML to fit the label width and resets the indicator to zero.
				if (phasingE.eventId == 0) {
					lblPhasingMessages.setFont(new Font("Tahoma", Font.BOLD, 14));
					lblPhasingMessages.setText("GIRARE IL DISCO PER TROVARE LO ZERO");
					lblPhasingMessages.setText(String.format(
							"<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>",
							lblPhasingMessages.getWidth(), lblPhasingMessages.getText()));

					lblPhasingMessages.setForeground(Color.RED);
					errorIndicator.setValue(0.0);
				}
			}

		}

	}

	/**
	 * Recomputes the total deviation as mean positive error minus mean negative error, e.g. 0.12
	 * and -0.05 give 0.17. If either field cannot be parsed, such as an empty field before its
	 * first value, the deviation keeps its old text.
	 */
	private void deltaEstimation() {
		if (textFieldPlus.getText() != null && textFieldMinus.getText() != null) {
			boolean checkOk = true;
			double errPlus = 0;
			double errMinus = 0;
			try {
				errPlus = format.parse(textFieldPlus.getText()).doubleValue();
				errMinus = format.parse(textFieldMinus.getText()).doubleValue();
				
			} catch (Exception e) {
				checkOk = false;
			}

			if (checkOk) {
				double deviationMax = errPlus - errMinus;
				textFieldDev.setText(format.format(deviationMax));

			}
		}
	}

	public void startPhasing() {
		// With tab 0 selected, no phasing is started, yet the toggle and DONE below are still
		// switched.
		if (selectedSensor == SENSOR_HALL) {
			modelHandler.startHallPhasing();

		} else if (selectedSensor == SENSOR_ENCODER) {
			modelHandler.startEncIndexPhasing();
		}
		tglbtnSensorSelection.setEnabled(false);

		testOk = false;
		btnDone.setEnabled(true);
	}

	public void stopPhasing() {
		modelHandler.stopPhasing();
		lblPhasingMessages.setForeground(Color.black);
		lblPhasingMessages.setText("PHASING UTILITY");
		filterNeg.reset();
		filter.reset();
		// Restarting and then stopping cancels any pending firing, so DONE is not turned green
		// after phasing ends.
		okCheckTimer.restart();
		okCheckTimer.stop();
		btnDone.setForeground(Color.black);
		tglbtnSensorSelection.setEnabled(true);
		btnDone.setEnabled(false);
		errorIndicator.setValue(0.0);
		// The fields are reset to "0", which deltaEstimation can parse on the next run.
		textFieldDev.setText("0");
		textFieldMinus.setText("0");
		textFieldPlus.setText("0");

	}

	/**
	 * A green border marks the indicator area as active; disabling restores the etched grey
	 * border.
	 */
	public void setPhasingEnabled(boolean b) {
		btnStart.setEnabled(b);
		if(b) {
			phasingIndicatorPn.setBorder(new LineBorder(Color.green, 2));
		}else {
			phasingIndicatorPn.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, Color.GRAY));
		}

	}

	/**
	 * Enabling frames the tabs in green; disabling leaves a plain grey line, not the etched border
	 * set in the constructor.
	 */
	public void setSensorSelectionenabled(boolean b) {
		tabbedPane.setEnabled(b);
		if(b) {

			tabbedPane.setBorder(new LineBorder(Color.green, 2));
		}else {
			tabbedPane.setBorder(new LineBorder(Color.gray));


		}

	}
	/**
	 * Clears the DONE state and the message as stopPhasing does, but neither stops the handler nor
	 * resets the filters and text fields.
	 */
	public void resetPanel() {
		okCheckTimer.restart();
		okCheckTimer.stop();
		lblPhasingMessages.setForeground(Color.black);
		lblPhasingMessages.setText("PHASING UTILITY");
		btnDone.setForeground(Color.black);
		btnDone.setEnabled(false);
		
	}
}
