/*
 * Runs an automatic motor test: it spins the motor clockwise, then counter-clockwise, records mean
 * speed, bus voltage and current plus the peak current for each direction, then grades the results
 * against tolerances read from a MotorTestPanel. Three Swing timers drive it on the event dispatch
 * thread. timerTest steps the state machine in testMotorFSM, maxAcheck tracks peak current into
 * maxA, and tcountdown counts seconds into a label. addGUI and addLabel must be called before
 * startMotorTest, because nearly every step reads or writes the panel or the label. The graded
 * outcome ends up in a fresh MotorData returned by getMotorData.
 */
package it.elbevex.customizations.TemTestReport;

import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.TemPhasingModelHandler;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.Timer;

public class AutomaticMotorTestHandler {

	TemPhasingModelHandler modelHandler;
	
	/**
	 * Default run length in ms. The START step replaces it with the panel's run-time field in
	 * seconds times 1000, so "5" gives 5000.
	 */
	int runTime = 5000;
	String speed = "1000";
	/**
	 * Percent of the run after which peak-current sampling begins. With a 5000 ms run, 80 starts
	 * maxAcheck at (5000/100)*80 = 4000 ms.
	 */
	int runTpercent = 80;
	String exitus = "Not pass";
	/**
	 * newMotorData replaces this with a new object, so a reference taken from getMotorData before
	 * a test finishes keeps the earlier results.
	 */
	MotorData motorData = new MotorData();
	public MotorData getMotorData() {
		return motorData;
	}
	/**
	 * Per-direction verdicts, each "Pass" or "Not pass". doTestExitus sets all of them to "Pass"
	 * and downgrades each one whose check fails.
	 */
	String exitusCCwSpeed = "Not pass";
	String exitusCCwArms = "Not pass";
	String exitusCCwVbus = "Not pass";
	
	String exitusCwSpeed = "Not pass";
	String exitusCwArms = "Not pass";
	String exitusCwVbus = "Not pass";
	

	
	public AutomaticMotorTestHandler(TemPhasingModelHandler modelHandler) {
		this.modelHandler = modelHandler;
		
	}
	
	public void setRunTime(int ms){
		
		this.runTime = ms;
		// Both delays are set because a Swing Timer uses the initial delay for the first tick
		// after a start or restart and the plain delay for later ticks.
		timerTest.setDelay(ms);
		timerTest.setInitialDelay(ms);
	
	}
	
	public void setSpeed(String speed){
		this.speed = speed;
	}
	
	/**
	 * States of testMotorFSM. A run moves through START, SAMPLE_CW, CHECH_SAMPLE_CW, TURNCW,
	 * INV_MOVEMENTT, SAMPLE_CCW, CHECH_SAMPLE_CCW and STOP, and abort returns it to IDLE.
	 */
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
	private static final int AUTOTEST_CHECH_SAMPLE_CCW = 12;
	int testState = AUTOTEST_IDLE;
	JLabel lblCountDouwn;
	int count=0;
	
	double maxACW;
	double maxACCW;
	/**
	 * Running peak of the absolute current since the last reset to zero. currentCheck writes it,
	 * and the check states copy it into maxACW or maxACCW once that direction's averages are
	 * ready.
	 */
	double maxA = 0;
	MotorTestPanel testPanel;
	/**
	 * Shows up to three decimals with no grouping, so 1234.56789 becomes "1234.568".
	 */
	DecimalFormat format = new DecimalFormat("#######.###");
	
	/**
	 * Peak-current poller. The state machine sets its first tick to runTpercent of the run and its
	 * later ticks to every 50 ms.
	 */
	Timer maxAcheck = new Timer(1, new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			currentCheck();
		}
	});
	public double meanArmsCw;
	public double meanSpeedCw;
	public double meanVbusCw;
	
	public double meanArmsCCw;
	public double meanSpeedCCw;
	public double meanVbusCCw;
	
	
	
	
	/**
	 * Main step timer; each tick handles one state of testMotorFSM. Its delay switches between 100
	 * ms polling and the full run time.
	 */
	Timer timerTest = new Timer(1 , new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			testMotorFSM();

		}
	});
	
	/**
	 * Sends the clockwise command with the panel's speed text and starts polling in START every
	 * 100 ms until the motor is at speed.
	 */
	public void startMotorTest(){
		if(checkUserInputOk()){
			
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
	
	public boolean isAverageOk(){
		
		return modelHandler.isMonitorFilterAverage();
	}

	/**
	 * Waiting states (START, both CHECH states, INV_MOVEMENTT and STOP) leave testState unchanged
	 * until their condition holds, so the 100 ms tick retries them. Every other state acts once
	 * and moves on.
	 */
	public void testMotorFSM(){
		switch (testState) {
			
		case AUTOTEST_START:

			modelHandler.startSampling();
			
			speed = testPanel.textFieldSpeed.getText();
			// A field that does not parse throws NumberFormatException out of the timer tick and
			// leaves testState at START.
			runTime =(int) (Double.parseDouble(testPanel.textFieldRunTime.getText())*1000);
			runTpercent = Integer.parseInt(testPanel.textFieldRunPerCent.getText());
			
			// At speed: the second count restarts, the next step is scheduled after the full run
			// time, and the peak-current poller is armed for the final part of the run.
			if(checkSpeed(modelHandler.velocityActualValue.getVariableValue())){
				tcountdown.restart();
				// The restart-then-stop pair cancels any pending tick, so the final restart counts
				// the new run-time delay from this moment.
				timerTest.restart();
				timerTest.stop();
				timerTest.setDelay(runTime);
				timerTest.setInitialDelay(runTime);
				maxAcheck.setInitialDelay((runTime/100)*runTpercent);
				maxAcheck.setDelay(50);
				maxAcheck.restart();
				maxA = 0;
				testState = AUTOTEST_SAMPLE_CW;
				count = 0;
				lblCountDouwn.setText(Integer.toString(count));
				timerTest.restart();
				
				
			}
			break;
	
		case AUTOTEST_SAMPLE_CW:
			

			// Reached once the run time has passed. The timer switches back to 100 ms polling
			// until the averaged values are ready.
			testState= AUTOTEST_CHECH_SAMPLE_CW;

			tcountdown.stop();
			lblCountDouwn.setText("SAMPLIMG");
			
			timerTest.restart();
			timerTest.stop();

			timerTest.setDelay(100);
			timerTest.setInitialDelay(100);
			
			timerTest.restart();

			break;
	

			
			
		case AUTOTEST_CHECH_SAMPLE_CW:
			if(isAverageOk()){
				meanArmsCw = modelHandler.meanArms;
				meanSpeedCw = modelHandler.meanSpeed;
				meanVbusCw = modelHandler.meanVbus;
				maxACW = maxA;
				// Clockwise results go to fields 10 (peak current), 4 (speed), 5 (bus voltage) and
				// 6 (mean current). STOP fills the counter-clockwise set in 11, 7, 8 and 9.
				testPanel.textField_10.setText(format.format(maxACW));
				testPanel.textField_4.setText(format.format(meanSpeedCw));
				testPanel.textField_5.setText(format.format(meanVbusCw));
				testPanel.textField_6.setText(format.format(meanArmsCw));
				maxAcheck.stop();
				testState = AUTOTEST_TURNCW;
			}
			break;
	
		case AUTOTEST_TURNCW:
			System.out.println("TURN CCW ");
			
			// The counter-clockwise command is issued from the state named TURNCW.
			modelHandler.turnCCW(speed);
			testState = AUTOTEST_INV_MOVEMENTT;
			
			break;
		
		case AUTOTEST_INV_MOVEMENTT:
			System.out.println("INV MOV ");
			lblCountDouwn.setText("-");
		
			// wait until the motor actually runs counter-clockwise at the requested speed
			if(Integer.parseInt(modelHandler.velocityActualValue.getVariableValue())<0){
				// checkSpeed compares the absolute value, so only the sign test above tells the
				// two directions apart.
				if(checkSpeed(modelHandler.velocityActualValue.getVariableValue())){
					
					tcountdown.restart();
					timerTest.restart();
					timerTest.stop();
					timerTest.setDelay(runTime);
					timerTest.setInitialDelay(runTime);
					maxAcheck.setInitialDelay((runTime/100)*runTpercent);
					maxAcheck.setDelay(50);
					maxAcheck.restart();
					maxA = 0;
					testState = AUTOTEST_SAMPLE_CCW;
					count = 0;
					lblCountDouwn.setText(Integer.toString(count));
					timerTest.restart();
				}	
			}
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
			
			testState= AUTOTEST_CHECH_SAMPLE_CCW;
			break;
			
			
		case AUTOTEST_CHECH_SAMPLE_CCW:
			if(isAverageOk()){
				
				
				meanArmsCCw = modelHandler.meanArms;
				meanSpeedCCw = modelHandler.meanSpeed;
				meanVbusCCw = modelHandler.meanVbus;
				
				maxAcheck.stop();
				maxACCW = maxA;
				// STOP then polls getState until it returns 0 before showing results and grading.
				modelHandler.stopMovement();
				tcountdown.stop();
				testState = AUTOTEST_STOP;}
			break;
	
		case AUTOTEST_STOP:
			
			if(modelHandler.getState()==0 ){
				System.out.println("STOP");
				testPanel.textField_7.setText(format.format(meanSpeedCCw));
				testPanel.textField_8.setText(format.format(meanVbusCCw));
				testPanel.textField_9.setText(format.format(meanArmsCCw));
				testPanel.textField_11.setText(format.format(maxACCW));
				lblCountDouwn.setText("-");
				timerTest.restart();
				timerTest.stop();
				modelHandler.stopSampling();
				testPanel.btnConfirm.setEnabled(true);
				// Grades the values just shown and builds the MotorData.
				doTestExitus();
			
			}
			break;
		
		default:
			break;
		}
	}

	/**
	 * Marks every verdict as failed without grading and paints the speed, voltage and peak-current
	 * fields red. It still records a MotorData with the measured values it holds.
	 */
	public void abortExitus() {
		
		exitus = "Not pass";
		
    	exitusCCwSpeed = "Not pass";
    	exitusCCwArms  = "Not pass";
    	exitusCCwVbus = "Not pass";
    	
    	exitusCwSpeed= "Not pass";
    	exitusCwArms= "Not pass";
    	exitusCwVbus= "Not pass";
			
		testPanel.textField_4.setBackground(Color.red);
		testPanel.textField_5.setBackground(Color.red);
		testPanel.textField_7.setBackground(Color.red);
		testPanel.textField_8.setBackground(Color.red);
		testPanel.textField_10.setBackground(Color.red);
		testPanel.textField_11.setBackground(Color.red);
		
		testPanel.setExitus(exitus);
		newMotorData(testPanel.textFieldSupplyVolt.getText());
		
	}

	/**
	 * Each check can downgrade its own verdict and the overall exitus, and turns its field red on
	 * failure or white on success. The current verdicts use the peaks maxACW and maxACCW, with the
	 * Arms tolerance field as the limit on the absolute peak.
	 */
	public void doTestExitus() {
		
		 exitus = "Pass";
		
		 exitusCCwSpeed = "Pass";
		 exitusCCwArms  = "Pass";
		 exitusCCwVbus  = "Pass";
		 
		 exitusCwSpeed = "Pass";
		 exitusCwArms  = "Pass";
		 exitusCwVbus  = "Pass";
		
		
		String VbusRef = testPanel.textFieldSupplyVolt.getText();
		
		
		if( Math.abs(maxACCW)> Double.parseDouble(testPanel.textFieldTolArms.getText())){
			testPanel.textField_11.setBackground(Color.red);
			exitus = "Not pass";
			exitusCCwArms = "Not pass";
			
		}
		else {
			testPanel.textField_11.setBackground(Color.white);
		}

		if(Math.abs(maxACW) > Double.parseDouble(testPanel.textFieldTolArms.getText())){
			testPanel.textField_10.setBackground(Color.red);
			exitus = "Not pass";
			exitusCwArms = "Not pass";
			
		}
		else {
			testPanel.textField_10.setBackground(Color.white);
		}
		
		// Passes when speed minus tolerance is at most the mean and the mean is at most speed plus
		// tolerance. With speed 1000 and tolerance 50, the accepted range is 950 to 1050.
		if(meanSpeedCw>Integer.parseInt(testPanel.textFieldTolSpeed.getText())+Integer.parseInt(speed)||meanSpeedCw<-Integer.parseInt(testPanel.textFieldTolSpeed.getText())+Integer.parseInt(speed)){
			testPanel.textField_4.setBackground(Color.red);
			exitus = "Not pass";
			exitusCwSpeed = "Not pass";
			
		}
		else {
			testPanel.textField_4.setBackground(Color.white);
		}
		
		// counter-clockwise speed is expected to be negative
		if(meanSpeedCCw>Integer.parseInt(testPanel.textFieldTolSpeed.getText())+Integer.parseInt("-"+speed)||meanSpeedCCw<-Integer.parseInt(testPanel.textFieldTolSpeed.getText())+Integer.parseInt("-"+speed)){
			testPanel.textField_7.setBackground(Color.red);
			exitus = "Not pass";
			exitusCCwSpeed = "Not pass";
			}
		else {
			testPanel.textField_7.setBackground(Color.white);
		}
		
		// supply voltage and tolerance are given in volts, the measured values in millivolts
		if(meanVbusCCw>(int)(Double.parseDouble(testPanel.textFieldTolVbus.getText())*1000)+(Double.parseDouble(VbusRef)*1000)||meanVbusCCw<-(int)(Double.parseDouble(testPanel.textFieldTolVbus.getText())*1000)+(Double.parseDouble(VbusRef)*1000)){
			testPanel.textField_8.setBackground(Color.red);
			exitus = "Not pass";
			exitusCCwVbus = "Not pass";
			}
		else {
			testPanel.textField_8.setBackground(Color.white);
		}
		
		if(meanVbusCw>(int)(Double.parseDouble(testPanel.textFieldTolVbus.getText())*1000)+(Double.parseDouble(VbusRef)*1000)||meanVbusCw<-(int)(Double.parseDouble(testPanel.textFieldTolVbus.getText())*1000)+(Double.parseDouble(VbusRef)*1000)){
			testPanel.textField_5.setBackground(Color.red);
			exitus = "Not pass";
			exitusCwVbus = "Not pass";
			
			}
		else {
			testPanel.textField_5.setBackground(Color.white);
		}
		
		testPanel.setExitus(exitus);   
		newMotorData(VbusRef);
	}

	/**
	 * Copies the verdicts, the mean values as Double.toString text and the panel settings into a
	 * new MotorData. ArmsMax takes the Arms tolerance text, and the bus voltages come from the
	 * formatted panel fields rather than the raw means.
	 */
	void newMotorData(String VbusRef) {
		
		
	    
		motorData = new MotorData();
		
		motorData.exitusSpeedCw= exitusCwSpeed;
		motorData.exitusSpeedCCw = exitusCCwSpeed;
		
		motorData.exitusArmsCCw = exitusCCwArms;
		motorData.exitusArmsCw = exitusCwArms;
		
		motorData.exitusVbusCCw = exitusCCwVbus;
		motorData.exitusVbusCw = exitusCwVbus;	

		motorData.exitus = exitus;
	
		
		motorData.speedCCw =Double.toString(meanSpeedCCw);
		motorData.speedCw = Double.toString(meanSpeedCw);
		motorData.speedRef = speed;
		
		motorData.ArmsCCw = Double.toString(meanArmsCCw);
		motorData.ArmsCw = Double.toString(meanArmsCw);
		motorData.ArmsTol = "";
		motorData.ArmsMax = testPanel.textFieldTolArms.getText();
		
		
		motorData.vbusRef = VbusRef;
		
		motorData.vbusTol = testPanel.textFieldTolVbus.getText();
		motorData.speedTol = testPanel.textFieldTolSpeed.getText();
		
		motorData.runTime = testPanel.textFieldRunTime.getText();
		motorData.percSample = testPanel.textFieldRunPerCent.getText();
		
		motorData.vBusCCw = testPanel.textField_8.getText();
		motorData.vBusCw = testPanel.textField_5.getText();
		
	}

	// true when the measured speed is within 1% below the requested speed (or above it)
	private boolean checkSpeed(String variableValue) {
		System.out.println("CHECK SPEED ");
		// Integer division: speed "1000" gives 1000 - 10 = 990, so the absolute reading must
		// exceed 990, and "150" gives 150 - 1 = 149. Non-numeric text throws
		// NumberFormatException.
		if(Math.abs(Integer.parseInt(variableValue))>Integer.parseInt(speed)-(Integer.parseInt(speed)/100)*1)
			return true;
		else
			return false;
	}

	public void addLabel(JLabel lblCountDouwn) {
		this.lblCountDouwn = lblCountDouwn;
		}
	
	/**
	 * Ticks once a second while a run is timed and shows the elapsed whole seconds. Each direction
	 * resets it to 0 when the motor reaches speed.
	 */
	Timer tcountdown = new Timer(1000, new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			
			count++;
			lblCountDouwn.setText(Integer.toString(count));
			
		}
	});
	
	/**
	 * Also ticks a panel checkbox for the direction being run, so the panel shows that peak
	 * sampling has begun.
	 */
	private void currentCheck() {
		if(testState == AUTOTEST_SAMPLE_CW)
			{testPanel.samplingMaxAcw.setSelected(true);}
		if(testState == AUTOTEST_SAMPLE_CCW)
			{testPanel.samplingMaxAccW.setSelected(true);}
		
	if(maxA< Math.abs(Double.parseDouble(modelHandler.currentActualValue.getVariableValue())))
			maxA = Math.abs(Double.parseDouble(modelHandler.currentActualValue.getVariableValue()));
		
	}

	public void addGUI(MotorTestPanel MotorRunTestPanel) {
		this.testPanel = MotorRunTestPanel;
	}

	/**
	 * Stops all three timers and the motor and returns to IDLE so startMotorTest can begin again.
	 * Verdicts and measured values are left as they were.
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
