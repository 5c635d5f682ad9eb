/*
 * Exercises the Tem test frame without a device: how the motor test is judged, how reports are
 * saved and how the PDF is exported. Each test builds a TemPhasingModelHandler over an empty
 * ProcessVariableManager, an InternalFrameTemTest on it and a TemTestFsm on both. It gives the
 * report handler a run starting at part 990001 with quantity 2. Tests either set the motor test's
 * measured means directly and call doTestExitus, or put the FSM into a state and click the panel's
 * buttons. tearDown deletes the data and PDF files these parts can leave and disposes all frames.
 */
package it.elbevex.customizations.TemTestReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.TemPhasingModelHandler;

import java.awt.Frame;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TemTestFsmTest {

	/**
	 * Report directory shared by the handler and tearDown; files land under its TestData and
	 * TestForms folders.
	 */
	static final String DIR = TemTestReportHandler.testDirecory;
	TemPhasingModelHandler model;
	InternalFrameTemTest frame;
	TemTestFsm fsm;

	@Before
	public void setUp() {
		model = new TemPhasingModelHandler(new ProcessVariableManager());
		frame = new InternalFrameTemTest(model);
		fsm = new TemTestFsm(model, frame);
		frame.reportHandler.dataCollaudo = new CollaudoData();
		frame.reportHandler.dataCollaudo.startPN = "990001";
		// Start and quantity are strings; tearDown cleans up after both 990001 and 990002.
		frame.reportHandler.dataCollaudo.quantity = "2";
	}

	@After
	public void tearDown() {
		for (String f : new String[] { "/TestData/990001.dat", "/TestData/990002.dat", "/TestForms/990001.pdf" })
			new File(DIR + f).delete();
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	@Test
	public void motorResultsAreJudgedAgainstTheTolerances() {
		MotorTestPanel panel = frame.motorTestPn;
		AutomaticMotorTestHandler test = panel.autoMaticTest;
		MotorTestParameters p = new MotorTestParameters();
		p.speed = "1000";
		p.tolSpeed = "50";
		p.supplyVolt = "48";
		p.tolVbus = "2";
		p.tolArms = "5";
		p.runTime = "5";
		p.runPerCent = "80";
		panel.setMotorTestParamenters(p);
		// The expected verdicts follow these numbers. CW speed 1030 is 30 from the 1000 setting,
		// inside the tolerance of 50. CCW 1100 in magnitude is 100 off.
		test.meanSpeedCw = 1030;
		test.meanSpeedCCw = -1100;
		test.meanVbusCw = 48500;
		test.meanVbusCCw = 50500;
		// exitusArmsCCw is expected to pass with maxACCW at 5.0, the same value as tolArms.
		test.maxACW = 4.0;
		test.maxACCW = 5.0;
		test.doTestExitus();
		MotorData d = panel.getMotorTestData();
		assertEquals("Pass", d.exitusSpeedCw);
		assertEquals("Not pass", d.exitusSpeedCCw);
		assertEquals("Pass", d.exitusVbusCw);
		assertEquals("Not pass", d.exitusVbusCCw);
		assertEquals("Pass", d.exitusArmsCCw);
		// A single failing check is enough for the overall exitus to be Not pass, and isPass
		// agrees.
		assertEquals("Not pass", d.exitus);
		assertFalse(panel.isPass());

		assertTrue(panel.isInputOk());
		// After both edits, a run percentage of 120 and a supply of 48.5 typed in, the form is
		// expected to be rejected.
		panel.textFieldRunPerCent.setText("120");
		panel.textFieldSupplyVolt.setText("48.5");
		assertFalse(panel.isInputOk());
	}

	@Test
	public void aDecimalSupplyVoltageIsJudgedAndRecorded() {
		MotorTestPanel panel = frame.motorTestPn;
		AutomaticMotorTestHandler test = panel.autoMaticTest;
		// Only the supply field is set. The Vbus means are expected to fail CW and pass CCW
		// against 24.5, and the decimal text is kept unchanged in vbusRef.
		panel.textFieldSupplyVolt.setText("24.5");
		test.meanSpeedCw = 1000;
		test.meanSpeedCCw = -1000;
		test.meanVbusCw = 22300;
		test.meanVbusCCw = 26200;
		test.doTestExitus();
		MotorData d = panel.getMotorTestData();
		assertEquals("Not pass", d.exitusVbusCw);
		assertEquals("Pass", d.exitusVbusCCw);
		assertEquals("Not pass", d.exitus);
		assertEquals("24.5", d.vbusRef);
	}

	@Test
	public void motorTestStartsAtThePanelsSpeed() {
		frame.motorTestPn.textFieldSpeed.setText("1500");
		// startMotorTest is expected to copy the panel's speed text into the model's targetSpeed;
		// abort ends the run started here.
		frame.motorTestPn.autoMaticTest.startMotorTest();
		assertEquals("1500", model.targetSpeed.getVar());
		frame.motorTestPn.autoMaticTest.abort();
	}

	@Test
	public void motorOnlyFlowSavesTheReportOfANewPart() {
		frame.PnUnderTestPanel.textFieldPnUnderTest.setText("990002");
		assertNull(frame.reportHandler.getTestReport("990002"));
		// Puts the FSM straight into the motor state with the motor test marked done, so one
		// testFsmCall reaches the save step without a real test.
		fsm.testFsmState = TemTestFsm.TEST_MOTOR_FSM;
		fsm.motorTestState = TemTestFsm.MOTOR_STATES_DONE;
		fsm.testFsmCall();
		assertNotNull(frame.reportHandler.getTestReport("990002").getMotorData());
	}

	@Test
	public void anAbortedMotorTestIsSavedAsNotPass() {
		frame.PnUnderTestPanel.textFieldPnUnderTest.setText("990002");
		fsm.testFsmState = TemTestFsm.TEST_MOTOR_FSM;
		frame.motorTestPn.enableTestRoutine();
		frame.motorTestPn.btnStart.doClick();
		frame.motorTestPn.btnAbort.doClick();
		frame.motorTestPn.btnConfirm.doClick();
		// Any visible PromptAgainFrame is answered No before the report is saved.
		for (Frame f : Frame.getFrames())
			if (f instanceof PromptAgainFrame && f.isVisible())
				((PromptAgainFrame) f).btnNo.doClick();
		frame.motorTestPn.btnSaveReport.doClick();
		MotorData d = frame.reportHandler.getTestReport("990002").getMotorData();
		assertEquals("Not pass", d.exitus);
		assertEquals("Not pass", d.exitusSpeedCw);
		assertEquals(frame.motorTestPn.textFieldSpeed.getText(), d.speedRef);
	}

	@Test
	public void pdfNeedsThePasswordAndIsWrittenOnlyForPartsWithData() {
		TestReportData data = new TestReportData();
		SensorData sensor = new SensorData();
		sensor.tolerance = "0.1";
		data.addSensorReport(sensor);
		data.addMotorReport(new MotorData());
		frame.reportHandler.data = data;
		// Only 990001 gets report data, so no PDF may appear for 990002.
		frame.reportHandler.exportTestReport("990001");
		File pdf = new File(DIR + "/TestForms/990001.pdf");

		fsm.temTestUi.chooserPanel.btnGen.doClick();
		PromptPasswordFrame prompt = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof PromptPasswordFrame && f.isVisible())
				prompt = (PromptPasswordFrame) f;
		// A wrong password must leave the prompt open and write nothing; the correct one closes it
		// and writes a non-empty PDF.
		prompt.passfield.setText("wrong");
		prompt.btnNo.doClick();
		assertTrue(prompt.isDisplayable());
		assertFalse(pdf.exists());

		prompt.passfield.setText("PASSWORD_PLACEHOLDER");
		prompt.btnNo.doClick();
		assertFalse(prompt.isDisplayable());
		assertTrue(pdf.length() > 0);
		assertFalse(new File(DIR + "/TestForms/990002.pdf").exists());
	}
}
