/*
 * Runs an automatic two-direction motor test, driven by Swing timers whose callbacks run on the
 * event dispatch thread. startMotorTest commands clockwise motion and starts timerTest, whose
 * ticks step the testMotorFSM state machine: wait for target speed, run for the configured time
 * while maxAcheck tracks peak current and tcountdown shows elapsed seconds, collect averaged
 * readings, then do the same counterclockwise. Once the drive reports state 0, doTestExitus checks
 * the means and peaks against the panel tolerances, colours the fields, fills a fresh MotorData
 * and notifies the AZ3BGTestFSM. addGUI and addLabel must be called before starting, because every
 * state reads or writes the panel and label.
 */
package it.elbevex.customizations.AZ3Tests;

import it.elbevex.customizations.TemTestReport.MotorData;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.TemPhasingModelHandler;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.Timer;

public class Az3AutomaticMotorTestHandler {

	TemPhasingModelHandler modelHandler;

	/**
	 * Default only; the START state overwrites it from the panel's run-time field, in seconds
	 * times 1000.
	 */
	int runTime = 5000;
	String speed = "1000";
	/**
	 * Percentage of the run time to wait before peak-current tracking begins.
	 */
	int runTpercent = 80;

	String exitus = "Not pass";
	
	/**
	 * Replaced with a new instance by each doTestExitus, so callers of getMotorData see the last
	 * evaluated test.
	 */
	MotorData motorData = new MotorData();
	
	public MotorData getMotorData() {
		return motorData;
	}
	
	String exitusCCwSpeed = "Not pass";
	String exitusCCwArms = "Not pass";
	String exitusCCwVbus = "Not pass";

	String exitusCwSpeed = "Not pass";
	String exitusCwArms = "Not pass";
	String exitusCwVbus = "Not pass";

	public static final int AUTOTEST_IDLE = 1;
	public static final int AUTOTEST_TURNCW = 2;
	public static final int AUTOTEST_TURNCCW = 3;
	public static final int AUTOTEST_INV_MOVEMENTT = 4;
	public static final int AUTOTEST_SAMPLE = 5;
	public static final int AUTOTEST_DONE = 6;
	
	private static final int AUTOTEST_STOP = 7;
	private static final int AUTOTEST_START = 8;
	private static final int AUTOTEST_SAMPLE_CCW = 9;
	private static final int AUTOTEST_SAMPLE_CW = 10;
	private static final int AUTOTEST_CHECH_SAMPLE_CW = 11;

	int testState = AUTOTEST_IDLE;

	JLabel lblCountDouwn;

	int count = 0;

	/**
	 * Signed peak currents captured at the end of each direction's sampling phase.
	 */
	double maxACW,maxACCW;

	/**
	 * Running peak shared between currentCheck and the FSM; reset to 0 before each direction
	 * starts.
	 */
	double maxA = 0;

	Az3MotorRunTestPanel testPanel;

	DecimalFormat format = new DecimalFormat("#######.###");

	/**
	 * Ticks every 50 ms once armed; its delays are set before each use.
	 */
	Timer maxAcheck = new Timer(1, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			currentCheck();
		}
	});

	public double meanArmsCw,meanSpeedCw,meanVbusCw,meanArmsCCw,meanSpeedCCw,meanVbusCCw;
	
	Timer timerTest = new Timer(1, new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			testMotorFSM();
		}
	});

	AZ3BGTestFSM az3bGtestFSM;

	public Az3AutomaticMotorTestHandler(TemPhasingModelHandler modelHandler,
			AZ3BGTestFSM az3bGtestFSM) {
		this.modelHandler =modelHandler;
		this.az3bGtestFSM =az3bGtestFSM;

	}

	public void setRunTime(int ms) {
		runTime = ms;
		timerTest.setDelay(ms);
		timerTest.setInitialDelay(ms);
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public void startMotorTest() {
		// checkUserInputOk always returns true, so this branch is always taken.
		if (checkUserInputOk()) {
			// A 100 ms tick lets the START state poll until the motor reaches speed.
			timerTest.setDelay(100);
			timerTest.setInitialDelay(100);
			testState = AUTOTEST_START;
			speed = testPanel.textFieldSpeed.getText();
			modelHandler.turnCW(speed);
			timerTest.restart();
		}
	}

	private boolean checkUserInputOk() {
		return true;
	}

	public boolean isAverageOk() {
		return modelHandler.isMonitorFilterAverage();
	}

	/**
	 * Each tick does one step for the current state; waiting states leave testState unchanged and
	 * are retried on the next tick.
	 */
	public void testMotorFSM() {
		switch (testState) {
		case AUTOTEST_START:
			// Called on every tick until the speed check passes.
			modelHandler.startSampling();
			speed = testPanel.textFieldSpeed.getText();
			// Throws NumberFormatException if the field is not a number, which escapes the timer
			// callback.
			runTime = (int) (Double.parseDouble(testPanel.textFieldRunTime.getText()) * 1000);
			runTpercent = Integer.parseInt(testPanel.textFieldRunPerCent
					.getText());
			if (checkSpeed(modelHandler.velocityActualValue
					.getVariableValue())) {
				// restart then stop on timerTest leaves it idle so the new delays take effect at
				// the following restart.
				tcountdown.restart();
				timerTest.restart();
				timerTest.stop();
				
				timerTest.setDelay(runTime);
				timerTest.setInitialDelay(runTime);
				// Integer arithmetic: run time 5000 ms and 80 percent give 5000/100*80 = 4000 ms;
				// a run time under 100 ms gives a delay of 0.
				maxAcheck.setInitialDelay((runTime / 100 * runTpercent));
				maxAcheck.setDelay(50);
				maxAcheck.restart();
				
				maxA = 0;
				// The next tick arrives one run time later, ending the clockwise run.
				testState = AUTOTEST_SAMPLE_CW;
				count = 0;
				lblCountDouwn.setText(Integer.toString(count));
				timerTest.restart();
			}

			break;
			
		case AUTOTEST_TURNCW:
			// This state issues the counterclockwise command and hands over to the state that
			// waits for reverse speed.
			System.out.println("TURN CCW ");
			modelHandler.turnCCW(speed);
			testState = AUTOTEST_INV_MOVEMENTT;
			break;
		case AUTOTEST_TURNCCW:
			// Polls every 100 ms until the model reports the averaging filter is done.
			if (isAverageOk()) {
				
				meanArmsCCw = modelHandler.meanArms;
				meanSpeedCCw = modelHandler.meanSpeed;
				meanVbusCCw = modelHandler.meanVbus;
				
				// Peak tracking stops here so maxA stays frozen for maxACCW.
				maxAcheck.stop();
				maxACCW = maxA;
				
				modelHandler.stopMovement();
				tcountdown.stop();
				testState = AUTOTEST_STOP;
			}
			break;

		case AUTOTEST_INV_MOVEMENTT:
			System.out.println("INV MOV ");
			lblCountDouwn.setText("-");
			// Requires negative actual velocity plus the magnitude check, so leftover clockwise
			// speed cannot start the reverse run.
			if ((Integer.parseInt(modelHandler.velocityActualValue
					.getVariableValue()) < 0)
					&& (checkSpeed(modelHandler.velocityActualValue
							.getVariableValue()))) {

				tcountdown.restart();
				timerTest.restart();
				timerTest.stop();
				timerTest.setDelay(runTime);
				timerTest.setInitialDelay(runTime);
				maxAcheck.setInitialDelay(runTime / 100 * runTpercent);
				maxAcheck.setDelay(50);
				maxAcheck.restart();
				maxA = 0;
				count = 0;
				lblCountDouwn.setText(Integer.toString(count));
				timerTest.restart();
				testState = AUTOTEST_SAMPLE_CCW;
			}
			break;

		case AUTOTEST_STOP:
			// Waits for the drive to report state 0 after stopMovement before reporting and
			// evaluating.
			if (modelHandler.getState()==0) {
				System.out.println("STOP");

				testPanel.textField_7.setText(format.format(meanSpeedCCw));
				testPanel.textField_8.setText(format.format(meanVbusCCw));
				testPanel.textField_9.setText(format.format(meanArmsCCw));
				testPanel.textField_11.setText(format.format(maxACCW));
				lblCountDouwn.setText("-");
				timerTest.restart();
				timerTest.stop();
				modelHandler.stopSampling();
				doTestExitus();
				// Tells the caller's sequence that this test is finished; the FSM stays in STOP
				// with timerTest stopped.
				az3bGtestFSM.motorTestFinish();
			}
			break;
		case AUTOTEST_SAMPLE_CW:

			// Reached one run time after the speed was reached; maxAcheck keeps running until
			// averaging finishes.
			testState = AUTOTEST_CHECH_SAMPLE_CW;

			tcountdown.stop();
			
			lblCountDouwn.setText("SAMPLIMG");
			timerTest.restart();
			timerTest.stop();
			timerTest.setDelay(100);
			timerTest.setInitialDelay(100);
			timerTest.restart();

			break;
		case AUTOTEST_SAMPLE_CCW:

			tcountdown.restart();
			tcountdown.stop();
			

			lblCountDouwn.setText("SAMPLING");
			timerTest.restart();
			timerTest.stop();
			timerTest.setDelay(100);
			timerTest.setInitialDelay(100);
			timerTest.restart();

			// The state named TURNCCW collects the counterclockwise averages on the next ticks.
			testState = AUTOTEST_TURNCCW;

			break;
		case AUTOTEST_CHECH_SAMPLE_CW:
			// Same polling as the counterclockwise case; results are shown immediately, while CCW
			// results wait for the STOP state.
			if (isAverageOk()) {
				meanArmsCw = modelHandler.meanArms;
				meanSpeedCw = modelHandler.meanSpeed;
				meanVbusCw = modelHandler.meanVbus;

				maxACW = maxA;

				testPanel.textField_10.setText(format.format(maxACW));
				testPanel.textField_4.setText(format.format(meanSpeedCw));
				testPanel.textField_5.setText(format.format(meanVbusCw));
				testPanel.textField_6.setText(format.format(meanArmsCw));

				maxAcheck.stop();
				testState = AUTOTEST_TURNCW;
			}
			break;
		default:
			break;
		}

	}

	public void abortExitus() {

		// Marks every result as failed and paints the speed, bus voltage and peak current fields
		// red.
		exitus = "Not pass";

		exitusCCwSpeed = "Not pass";
		exitusCCwArms = "Not pass";
		exitusCCwVbus = "Not pass";

		exitusCwSpeed = "Not pass";
		exitusCwArms = "Not pass";
		exitusCwVbus = "Not pass";


		testPanel.textField_4.setBackground(Color.red);
		testPanel.textField_5.setBackground(Color.red);
		testPanel.textField_7.setBackground(Color.red);
		testPanel.textField_8.setBackground(Color.red);
		testPanel.textField_10.setBackground(Color.red);
		testPanel.textField_11.setBackground(Color.red);
		
		testPanel.setExitus(exitus);

	}

	public void doTestExitus() {
		// Starts from all passing; each check below downgrades its own result and the overall
		// exitus.
		exitus = "Pass";

		exitusCCwSpeed = "Pass";
		exitusCCwArms = "Pass";
		exitusCCwVbus = "Pass";

		exitusCwSpeed = "Pass";
		exitusCwArms = "Pass";
		exitusCwVbus = "Pass";

		String VbusRef = testPanel.textFieldSupplyVolt.getText();

		// Compares the absolute peak current with the Arms tolerance field, taken as an upper
		// limit.
		if (Math.abs(maxACCW) > Double
				.parseDouble(testPanel.textFieldTolArms.getText())) {
			testPanel.textField_11.setBackground(Color.red);
			exitus = "Not pass";
			exitusCCwArms = exitus;
		} else {
			testPanel.textField_11.setBackground(Color.white);
		}

		if (Math.abs(maxACW) > Double.parseDouble(testPanel.textFieldTolArms
				.getText())) {
			testPanel.textField_10.setBackground(Color.red);
			exitus = "Not pass";
			exitusCwArms = exitus;
		} else {
			testPanel.textField_10.setBackground(Color.white);
		}

		// Pass band is inclusive: speed 1000 and tolerance 50 accept a mean from 950 to 1050.
		if ((meanSpeedCw > (Integer.parseInt(testPanel.textFieldTolSpeed
				.getText()) + Integer.parseInt(speed)))
				|| (meanSpeedCw < (-Integer.parseInt(testPanel.textFieldTolSpeed
						.getText()) + Integer.parseInt(speed)))) {
			testPanel.textField_4.setBackground(Color.red);
			exitus = "Not pass";
			exitusCwSpeed = exitus;
		} else {
			testPanel.textField_4.setBackground(Color.white);
		}

		// Same band around the negated target: speed 1000, tolerance 50 accept -1050 to -950.
		if ((meanSpeedCCw > (Integer
				.parseInt(testPanel.textFieldTolSpeed.getText()) + Integer
				.parseInt("-" + speed)))
				|| (meanSpeedCCw < (-Integer
						.parseInt(testPanel.textFieldTolSpeed.getText()) + Integer
						.parseInt("-" + speed)))) {
			testPanel.textField_7.setBackground(Color.red);
			exitus = "Not pass";
			exitusCCwSpeed = exitus;
		} else {
			testPanel.textField_7.setBackground(Color.white);
		}

		// Reference and tolerance are scaled by 1000 before comparing with the mean; the tolerance
		// is truncated to int after scaling, so 24 V and 0.5 give 23500 to 24500.
		if ((meanVbusCCw > ((int) (Double
			.parseDouble(testPanel.textFieldTolVbus.getText()) * 1000) + (Double
			.parseDouble(VbusRef) * 1000)))
			|| (meanVbusCCw < (-(int) (Double
				.parseDouble(testPanel.textFieldTolVbus.getText()) * 1000) + (Double
				.parseDouble(VbusRef) * 1000)))) {
			testPanel.textField_8.setBackground(Color.red);
			exitus = "Not pass";
			exitusCCwVbus = exitus;
		} else {
			testPanel.textField_8.setBackground(Color.white);
		}

		if ((meanVbusCw > ((int) (Double
			.parseDouble(testPanel.textFieldTolVbus.getText()) * 1000) + (Double
			.parseDouble(VbusRef) * 1000)))
			|| (meanVbusCw < (-(int) (Double
				.parseDouble(testPanel.textFieldTolVbus.getText()) * 1000) + (Double
				.parseDouble(VbusRef) * 1000)))) {
			testPanel.textField_5.setBackground(Color.red);
			exitus = "Not pass";
			exitusCwVbus = exitus;
		} else {
			testPanel.textField_5.setBackground(Color.white);
		}

		testPanel.setExitus(exitus);
		
		// A new object, so a MotorData returned earlier is not changed by this run.
		motorData = new MotorData();
		
		motorData.exitusSpeedCw =exitusCwSpeed ;
		motorData.exitusSpeedCCw =exitusCCwSpeed ;			
		
		motorData.exitusArmsCCw =exitusCCwArms;
		motorData.exitusArmsCw =exitusCwArms ;		
		 
		motorData.exitusVbusCCw =exitusCCwVbus ;	
		motorData.exitusVbusCw =exitusCwVbus ;					
		
		motorData.exitus= exitus ;					
		
		motorData.speedCCw =Double.toString(meanSpeedCCw);
		motorData.speedCw =Double.toString( meanSpeedCw);
		motorData.speedRef =speed;		
		
		motorData.ArmsCCw =Double.toString( meanArmsCCw);
		motorData.ArmsCw =Double.toString( meanArmsCw);
		 
		motorData.ArmsTol ="";
		motorData.ArmsMax =testPanel.textFieldTolArms.getText();
		motorData.vbusRef =VbusRef;
		motorData.vbusTol =testPanel.textFieldTolVbus.getText();				
		motorData.speedTol = testPanel.textFieldTolSpeed.getText();
		motorData.runTime = testPanel.textFieldRunTime.getText();
		motorData.percSample =testPanel.textFieldRunPerCent.getText();
		// The bus voltages are taken from the formatted text fields, not from the raw means.
		motorData.vBusCCw =testPanel.textField_8.getText();
		motorData.vBusCw =testPanel.textField_5.getText();
					
	}

	/**
	 * Passes when the magnitude exceeds the target less one percent, using integer division:
	 * target 1000 needs more than 990, and target 50 needs more than 50.
	 */
	private boolean checkSpeed(String variableValue) {
		System.out.println("CHECK SPEED ");
		if (Math.abs((Integer.parseInt(variableValue))) > ((Integer
				.parseInt(speed)) - (Integer.parseInt(speed) / 100) * 1)) {
			return true;
		}

		return false;
	}

	public void addLabel(JLabel lblCountDouwn) {
		this.lblCountDouwn = lblCountDouwn;
	}

	/**
	 * Counts elapsed seconds of a run on the label; count is reset by the FSM when each run
	 * starts.
	 */
	Timer tcountdown = new Timer(1000, new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			count++;
			lblCountDouwn.setText(Integer.toString(count));
		}
	});

	private void currentCheck() {
		/* tracks the peak of the actual current value */
		if (testState == AUTOTEST_SAMPLE_CW) {
			// Marks on the panel which direction's peak tracking is active.
			testPanel.samplingMaxAcw.setSelected(true);
		}
		if (testState == AUTOTEST_SAMPLE_CCW) {
			testPanel.samplingMaxAccW.setSelected(true);
		}
		// Keeps the sample with the largest magnitude but stores it with its sign, so -3.2
		// replaces 2.5.
		if (Math.abs(maxA) < Math.abs(Double.parseDouble(modelHandler
				.currentActualValue.getVariableValue()))) {
			maxA = Double.parseDouble(modelHandler.currentActualValue
					.getVariableValue());
		}

	}

	public void addGUI(Az3MotorRunTestPanel motorTestPanel) {
		testPanel = motorTestPanel;

	}

	/**
	 * Stops all three timers and commands the motor to stop; returning to IDLE makes further FSM
	 * ticks do nothing.
	 */
	public void abort() {
		lblCountDouwn.setText("-");
		tcountdown.restart();
		tcountdown.stop();
		timerTest.restart();
		timerTest.stop();
		maxAcheck.restart();
		maxAcheck.stop();
		testState = AUTOTEST_IDLE;
		modelHandler.stopMovement();
	}

}
