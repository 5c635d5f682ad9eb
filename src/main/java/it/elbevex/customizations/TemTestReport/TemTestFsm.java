/*
 * Runs the operator workflow for testing a batch of part numbers. The constructor attaches Swing
 * listeners to the frame's panels. Each listener sets one or more of four int state fields and
 * calls testFsmCall, which dispatches on testFsmState either to a screen or to one of three
 * sub-machines: sensor phasing, motor test, or phasing followed by motor test. The expected order
 * is IDLE, then CHOICE after the batch is confirmed, a *_UTIL state after a mode button, and a
 * *_FSM state once testEnable runs after the part-number check. Sensor and motor results are added
 * to the report handler's TestReportData and exported under the part number typed in
 * PnUnderTestPanel. After a saved report, prossimoCollaudo moves the field to the next part number
 * and runs the presence check again.
 */
package it.elbevex.customizations.TemTestReport;

import it.nornelix.NornelixInterface.UI.PromptErrorFrame;
import it.nornelix.NornelixInterface.UI.PromptMessageFrame;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.TemPhasingModelHandler;
import it.syviro.utils.SerializedObjectExporter;
import it.syviro.utils.SerializedObjectImporter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.border.LineBorder;

public class TemTestFsm {

	/**
	 * Used only by stopProcedure, to stop phasing or movement.
	 */
	TemPhasingModelHandler modelH;
	InternalFrameTemTest temTestFrame;
	/**
	 * Built from the frame in the constructor; supplies the start, chooser and collaudo panels
	 * whose buttons are wired below.
	 */
	TemTestReportUIHandler temTestUi;

	/**
	 * Top-level state. It stays 0 until the end of the constructor sets TEST_IDLE; testFsmCall's
	 * switch has no case for 0.
	 */
	int testFsmState = 0;
	/**
	 * Sub-machine states. The reset button sets all three to 0, which matches no case in their
	 * switches, so their steps do nothing until a button assigns a real state.
	 */
	int phasingState = 0;
	int motorTestState = 0;
	int motorAndSendorTestState = 0;

	/**
	 * Top-level states. The *_UTIL states only show a panel and wait for a part number. The
	 * matching *_FSM states forward each testFsmCall to a sub-machine.
	 */
	public static final int TEST_IDLE = 1;
	public static final int TEST_CHOICE = 2;
	public static final int TEST_SENSOR_UTIL = 3;
	public static final int TEST_MOTOR_UTIL = 4;
	public static final int TEST_MOTOR_AND_TEST_UTIL = 5;
	public static final int TEST_SENSOR_FSM = 6;
	public static final int TEST_MOTOR_FSM = 7;
	public static final int TEST_MOTOR_AND_SENSOR_FSM = 8;

	/**
	 * Each machine's constants sit in their own band (1–8, 21–27, 41–46, 61–70), so a value
	 * printed in the trace output shows which field and state it came from.
	 */
	public static final int PHASING_STATES_OFFS = 20;
	public static final int PHASING_IDLE = PHASING_STATES_OFFS + 1;
	public static final int PHASING_SENSOR_SELECTION = PHASING_STATES_OFFS + 2;
	public static final int PHASING_START = PHASING_STATES_OFFS + 3;
	public static final int PHASING_DONE = PHASING_STATES_OFFS + 4;
	public static final int PHASING_DONE_OK = PHASING_STATES_OFFS + 5;
	public static final int PHASING_DONE_NOT_OK = PHASING_STATES_OFFS + 6;
	public static final int PHASING_DONE_NEXT = PHASING_STATES_OFFS + 7;

	public static final int MOTOR_STATES_OFFS = 40;
	public static final int MOTOR_STATES_IDLE = MOTOR_STATES_OFFS + 1;
	public static final int MOTOR_STATES_CHECK = MOTOR_STATES_OFFS + 2;
	public static final int MOTOR_STATES_START = MOTOR_STATES_OFFS + 3;
	public static final int MOTOR_STATES_DONE = MOTOR_STATES_OFFS + 4;
	public static final int MOTOR_STATES_CHECK_OK = MOTOR_STATES_OFFS + 5;
	public static final int MOTOR_STATES_CHECK_NOT_OK = MOTOR_STATES_OFFS + 6;

	public static final int MOTOR_SENSOR_STATES_OFFS = 60;
	public static final int MOTOR_SENSOR_IDLE = MOTOR_SENSOR_STATES_OFFS + 1;
	public static final int MOTOR_SENSOR_INPUT_CHECK = MOTOR_SENSOR_STATES_OFFS + 2;
	public static final int MOTOR_SENSOR_INPUT_CHECK_OK = MOTOR_SENSOR_STATES_OFFS + 3;
	public static final int MOTOR_SENSOR_START_PHASING = MOTOR_SENSOR_STATES_OFFS + 4;
	public static final int MOTOR_SENSOR_DONE_PHASING = MOTOR_SENSOR_STATES_OFFS + 5;
	public static final int MOTOR_SENSOR_PHASING_OK = MOTOR_SENSOR_STATES_OFFS + 6;
	public static final int MOTOR_SENSOR_PHASING_NOT_OK = MOTOR_SENSOR_STATES_OFFS + 7;
	public static final int MOTOR_SENSOR_START_MOTOR = MOTOR_SENSOR_STATES_OFFS + 8;
	public static final int MOTOR_SENSOR_DONE_MOTOR = MOTOR_SENSOR_STATES_OFFS + 9;
	public static final int MOTOR_SENSOR_MTEST_CHECK = MOTOR_SENSOR_STATES_OFFS + 10;

	/**
	 * A single instance is handed to every show* call, so its one listener serves all three test
	 * screens.
	 */
	JButton backButton = new JButton("<-");

	/**
	 * Registers every listener first and then enters TEST_IDLE. The listeners only change fields
	 * and call testFsmCall, so none of them runs during construction. Last, it loads motor test
	 * parameters saved earlier, if the file gives back an object.
	 */
	public TemTestFsm(TemPhasingModelHandler modelH, InternalFrameTemTest temTestFrame) {
		this.modelH = modelH;
		this.temTestFrame = temTestFrame;

		temTestUi = new TemTestReportUIHandler(this.temTestFrame);

		// LISTENERS ---------------------------------------

		temTestUi.startPn .btnConfirm.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Splits the selection on '_' and keeps the second token as the batch key. For
				// example, "A_42_x" yields "42", which importData loads into the collaudo panel.
				String fileSel = temTestUi.startPn.getListSelection();
				StringTokenizer tok = new StringTokenizer(fileSel, "_");
				tok.nextToken();
				String f = tok.nextToken();
				if (f != null) {
					System.out.println(" --- " + f);

					temTestUi.pannelloCollaudo();
					temTestUi.pnCollaudo .importData(f);
				}

			}
		});

		// Checks the batch data, then walks part numbers from startPN to startPN+quantity-1. For
		// startPN 1000 and quantity 3 it looks up 1000, 1001 and 1002. The generate button's
		// border becomes red if any report is missing, green if every report has both sensor and
		// motor data, and gray otherwise. Red wins over gray.
		temTestUi.pnCollaudo.btnConferma.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				temTestUi.pnCollaudo.checkDataInput();
				temTestUi.pannelloCollaudo();
				// The walk and the move to TEST_CHOICE happen only when the report handler holds
				// batch data. TEST_CHOICE reads startPN from that data.
				if (temTestUi.frame.reportHandler .dataCollaudo != null) {
					long spn = Long .parseLong(temTestUi.frame.reportHandler.dataCollaudo.startPN);
					long qn = Long .parseLong(temTestUi.frame.reportHandler.dataCollaudo.quantity);
					boolean generaOk = true;
					boolean pnMiss = false;

					for (long i = spn; i < spn + qn; i++) {
						TestReportData d = null;

						d = temTestUi.frame.reportHandler .getTestReport(Long.toString(i));

						System.out.println("CHECK: " + spn + " " + qn + " REPORT: " + Long.toString(i));

						if (d == null) {
							pnMiss = true;
							
							System.out.println("CHECK: PMISS");

						} else if (d.getSensorData() == null
								|| d.getMotorData() == null)
							generaOk = false;

					}

					if (pnMiss)
						temTestUi.chooserPanel.btnGen
								.setBorder(new LineBorder(Color.red));
					else if (generaOk)
						temTestUi.chooserPanel.btnGen
								.setBorder(new LineBorder(Color.green));
					else
						temTestUi.chooserPanel.btnGen
								.setBorder(new LineBorder(Color.gray));

					testFsmState = TEST_CHOICE;
					testFsmCall();

				}
			}
		});

		backButton.setSize(100, 25);
		backButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {

				// Stops whatever is running before the screen changes, so a phasing run or motor
				// test is not left going behind the chooser.
				stopProcedure();

				testFsmState = TEST_CHOICE;
				testFsmCall();
			}
		});

		temTestUi.chooserPanel.btnPhasing.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				testFsmState = TEST_SENSOR_UTIL;
				testFsmCall();
			}
		});

		temTestUi.chooserPanel.btnMotorTest.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				testFsmState = TEST_MOTOR_UTIL;
				testFsmCall();
			}
		});

		temTestFrame.phasingNext.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Acts only after a passed phasing in sensor-only mode. Setting PHASING_IDLE
				// afterwards makes a repeated click do nothing until the next passed run.
				if (phasingState == PHASING_DONE_OK
						&& testFsmState == TEST_SENSOR_FSM) {
					prossimoCollaudo();

					temTestFrame.phasingNext.setBorder(new LineBorder(
							Color.black));
					temTestFrame.phasingNext.setEnabled(false);
					phasingState = PHASING_IDLE;
				}
			}
		});

		temTestUi.chooserPanel.btnPhasingPlusTest .addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				testFsmState = TEST_MOTOR_AND_TEST_UTIL;
				testFsmCall();
			}
		});

		temTestUi.chooserPanel.btnBack.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				stopProcedure();

				testFsmState = TEST_IDLE;
				testFsmCall();
			}
		});

		temTestUi.chooserPanel.btnGen.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The password frame's btnNo serves as its confirm button. The frame stays open
				// when checkPassword fails.
				PromptPasswordFrame frame = new PromptPasswordFrame(
						"INSERIRE PASSWORD");
				frame.setVisible(true);
				frame.btnNo.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent arg0) {
						if (frame.checkPassword()) {

							if (temTestUi.frame.reportHandler .dataCollaudo != null) {
								long spn = Long .parseLong(temTestUi.frame.reportHandler.dataCollaudo.startPN);
								long qn = Long .parseLong(temTestUi.frame.reportHandler.dataCollaudo.quantity);

								// Generates a PDF only for part numbers whose report holds both
								// sensor and motor data. Others in the range are skipped without a
								// message.
								for (long i = spn; i < spn + qn; i++) {

									TestReportData d = temTestUi.frame.reportHandler .getTestReport(Long.toString(i));

									if (d != null
											&& d.getSensorData() != null
											&& d.getMotorData() != null)
										temTestUi.frame.generatePDFReport( d.getSensorData(),d.getMotorData(), temTestUi.frame.reportHandler.dataCollaudo, Long.toString(i));
								}

							}

							frame.dispose();
						}

					}
				});

			}
		});

		temTestFrame.DevPNPanel.btnConfirmPn
				.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent arg0) {
						// If parsing fails, pn stays -1, so the field is colored red and the
						// presence check is skipped. A parsed negative number is skipped the same
						// way, but the field is not colored.
						long pn = -1;
						try {
							pn = Long
									.parseLong(temTestFrame.DevPNPanel.textFieldPn
											.getText());
						} catch (Exception e) {
							temTestFrame.DevPNPanel.textFieldPn
									.setBackground(Color.red);
						}

						if (pn >= 0) {

							temTestFrame.updatePartNumber();

							firstTestPresenceCheck();

						}

					}
				});

		temTestFrame.motorTestPn.btnConfirm
				.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent arg0) {

						// Moves whichever motor machine is in its running state to its check
						// state. The two tests are independent, so only the active one changes.
						temTestFrame.motorTestPn.disableTestRoutine();

						if (motorTestState == MOTOR_STATES_START)
							motorTestState = MOTOR_STATES_CHECK;

						if (motorAndSendorTestState == MOTOR_SENSOR_START_MOTOR)
							motorAndSendorTestState = MOTOR_SENSOR_MTEST_CHECK;

						testFsmCall();
					}
				});

		temTestFrame.motorTestPn.btnSaveReport
				.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent arg0) {
						// Changes no state itself. The save happens in testFsmCall only when the
						// active machine has already reached MOTOR_STATES_DONE or
						// MOTOR_SENSOR_DONE_MOTOR.
						temTestFrame.motorTestPn.btnSaveReport
								.setBorder(new LineBorder(Color.gray));

						testFsmCall();
					}
				});

		temTestFrame.phasingPanel.btnDone
				.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {

						// Sets both phasing-done states. Only the one read by the sub-machine that
						// testFsmState selects takes effect.
						motorAndSendorTestState = MOTOR_SENSOR_DONE_PHASING;
						phasingState = PHASING_DONE;
						testFsmCall();
					}
				});

		temTestFrame.PnUnderTestPanel.btnResetPn
				.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Clears the panels and all sub-states, and steps a *_FSM state back to
						// its *_UTIL state without calling testFsmCall. The next run of
						// testEnable, after a part-number check, moves it into the FSM state
						// again.
						temTestFrame.resetPhasing();
						temTestFrame.resetMotorTest();
						motorAndSendorTestState = 0;
						motorTestState = 0;
						phasingState = 0;

						if (testFsmState == TEST_MOTOR_FSM)
							testFsmState = TEST_MOTOR_UTIL;
						if (testFsmState == TEST_SENSOR_FSM)
							testFsmState = TEST_SENSOR_UTIL;
						if (testFsmState == TEST_MOTOR_AND_SENSOR_FSM)
							testFsmState = TEST_MOTOR_AND_TEST_UTIL;
					}
				});

		temTestFrame.phasingPanel.btnStart
				.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent arg0) {

						// In combined mode, phasing may start only after both inputs passed the
						// check. Otherwise the combined state is left as it is, and only the
						// phasing-only machine sees PHASING_START.
						if (motorAndSendorTestState == MOTOR_SENSOR_INPUT_CHECK_OK)
							motorAndSendorTestState = MOTOR_SENSOR_START_PHASING;

						phasingState = PHASING_START;
						testFsmCall();
					}
				});

		temTestFrame.phasingPanel .tglbtnSensorSelection.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// In sensor-only mode, confirming a sensor on a non-zero tab locks the selection
				// and enables phasing. Tab index 0 counts as no sensor: the tab strip flashes
				// green for 400 ms, and the timer stops itself on its first tick.
				if (testFsmState == TEST_SENSOR_FSM) {
					if (temTestFrame.phasingPanel.tglbtnSensorSelection
							.isSelected()
							&& temTestFrame.phasingPanel.tabbedPane
									.getSelectedIndex() != 0) {
						temTestFrame.phasingPanel.tglbtnSensorSelection
								.setText("UNLOCK");
						temTestFrame.phasingPanel .setSensorSelectionenabled(false);
						temTestFrame.phasingPanel.setPhasingEnabled(true);
						temTestFrame.yetEnabled = true;
					} else if (temTestFrame.phasingPanel.tabbedPane
								.getSelectedIndex() != 0) {
									temTestFrame.phasingPanel.tglbtnSensorSelection .setText("CONFIRM");
									temTestFrame.phasingPanel .setSensorSelectionenabled(true);
									temTestFrame.phasingPanel.setPhasingEnabled(false);
					} else {
						temTestFrame.phasingPanel.tabbedPane.setForeground(Color.green);
						temTestFrame.t = new javax.swing.Timer(400 , new ActionListener() {

									@Override
									public void actionPerformed(ActionEvent e) {
										temTestFrame.phasingPanel.tabbedPane.setForeground(Color.black);
										temTestFrame.t.stop();
									}
								});
						temTestFrame.t.restart();
					}

				}

				// In combined mode, confirming only locks the selection. Phasing is enabled later,
				// by MOTOR_SENSOR_INPUT_CHECK_OK, once the motor data is also confirmed.
				if (testFsmState == TEST_MOTOR_AND_SENSOR_FSM) {
					if (temTestFrame.phasingPanel.tglbtnSensorSelection
							.isSelected()
							&& temTestFrame.phasingPanel.tabbedPane
									.getSelectedIndex() != 0) {
						temTestFrame.phasingPanel.tglbtnSensorSelection
								.setText("UNLOCK");
						temTestFrame.phasingPanel
								.setSensorSelectionenabled(false);
					} else if (temTestFrame.phasingPanel.tabbedPane
							.getSelectedIndex() != 0) {
						temTestFrame.phasingPanel.tglbtnSensorSelection
								.setText("CONFIRM");
						temTestFrame.phasingPanel
								.setSensorSelectionenabled(true);
						temTestFrame.phasingPanel.setPhasingEnabled(false);
					} else {

						temTestFrame.phasingPanel.tabbedPane
								.setForeground(Color.green);
						temTestFrame.t = new javax.swing.Timer(400,
								new ActionListener() {

									@Override
									public void actionPerformed(ActionEvent e) {
										temTestFrame.phasingPanel.tabbedPane
												.setForeground(Color.black);
										temTestFrame.t.stop();
									}
								});
						temTestFrame.t.restart();
					}

					// Until phasing has passed, every toggle re-runs the input check. After it has
					// passed, the toggle only switches the motor test routine according to the
					// data-confirm toggle and the input check.
					if ( motorAndSendorTestState != MOTOR_SENSOR_PHASING_OK ) {
						motorAndSendorTestState = MOTOR_SENSOR_INPUT_CHECK;
						testFsmCall();

					} else {
						if( temTestFrame.motorTestPn.tglbtnConfirmData .isSelected() ) {
							if (temTestFrame.motorTestPn.isInputOk())
								temTestFrame.motorTestPn.enableTestRoutine();	
						}else {
							temTestFrame.motorTestPn.disableTestRoutine();
						}
					}
				}
			}
		});

		temTestFrame.chckbxNewCheckBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Unchecked collapses the frame to 350 pixels high, disables the movement panel
				// and stops movement. Checked expands the frame to 550 pixels and enables
				// movement.
				if (!temTestFrame.chckbxNewCheckBox.isSelected()) {
					temTestFrame.setSize(650, 350);
					temTestFrame.contentPane
							.setPreferredSize(new Dimension((int) temTestFrame.contentPane
									.getPreferredSize().getWidth(), 350));
					temTestFrame.movementPanel.setMovementEnabled(false);
					temTestFrame.modelHnadler.stopMovement();
				} else {
					temTestFrame.setSize(650, 550);
					temTestFrame.contentPane
							.setPreferredSize(new Dimension((int) temTestFrame.contentPane
									.getPreferredSize().getWidth(), 550));
					temTestFrame.movementPanel.setMovementEnabled(true);

				}
			}
		});

		temTestFrame.motorTestPn.btnStart
				.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						// Sets the motor-only state to START every time. The combined state moves
						// only if phasing has already passed. testFsmCall then acts on whichever
						// machine testFsmState selects.
						temTestFrame.motorTestPn.btnAbort.setEnabled(true);

						motorTestState = MOTOR_STATES_START;

						if (motorAndSendorTestState == MOTOR_SENSOR_PHASING_OK)
							motorAndSendorTestState = MOTOR_SENSOR_START_MOTOR;

						testFsmCall();
					}
				});

		temTestFrame.motorTestPn.tglbtnConfirmData
				.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {

						// Selecting the toggle with valid input locks the inputs and saves the
						// parameters to TestParam/Mtp.dat under testDirecory. Invalid input only
						// turns the border red. Deselecting needs a password.
						if (testFsmState == TEST_MOTOR_FSM) {

							if (temTestFrame.motorTestPn.tglbtnConfirmData
									.isSelected()) {
								if (temTestFrame.motorTestPn.isInputOk()) {
									temTestFrame.motorTestPn
											.setInputEnabled(false);
									temTestFrame.motorTestPn.tglbtnConfirmData
											.setSelected(true);
									temTestFrame.motorTestPn.tglbtnConfirmData
											.setText("MODIFY");
									temTestFrame.motorTestPn.tglbtnConfirmData
											.setBorder(new LineBorder(
													Color.gray));
									temTestFrame.motorTestPn
											.enableTestRoutine();
									temTestFrame.motorTestPn
											.disableDataInput();
									temTestFrame.yetEnabled = true;
									MotorTestParameters mtp = temTestFrame.motorTestPn .getMotorTestParameters();

									SerializedObjectExporter exporter = new SerializedObjectExporter(
											null);

									// Saves the parameters where the constructor's loader can find
									// them on a later start.
									exporter.exportToFilePath( mtp,TemTestReportHandler.testDirecory+ "/TestParam/Mtp.dat" );

								} else {
									temTestFrame.motorTestPn.tglbtnConfirmData
											.setBorder(new LineBorder(Color.red));

								}

							} else {
								// Re-selects the toggle at once, so the inputs stay locked unless
								// the password is accepted. The password handler then deselects
								// the toggle itself.
								temTestFrame.motorTestPn.tglbtnConfirmData
										.setSelected(true);
								final PromptPasswordFrame frame = new PromptPasswordFrame(
										"IMMETTERE PASSWORD");
								frame.setVisible(true);
								frame.btnNo.addActionListener(new ActionListener() {

									@Override
									public void actionPerformed(ActionEvent arg0) {
										if (frame.checkPassword()) {
											frame.dispose();
											temTestFrame.motorTestPn
													.enableDataInput();
											temTestFrame.motorTestPn
													.disableTestRoutine();
											temTestFrame.motorTestPn
													.setInputEnabled(true);
											temTestFrame.motorTestPn.tglbtnConfirmData
													.setSelected(false);
										}

									}
								});
							}
						}

						// Same locking and password flow as motor-only mode, except the test
						// routine is not enabled here. It waits for the combined input check
						// below.
						if (testFsmState == TEST_MOTOR_AND_SENSOR_FSM) {

							if (temTestFrame.motorTestPn.tglbtnConfirmData
									.isSelected()) {
								if (temTestFrame.motorTestPn.isInputOk()) {
									temTestFrame.motorTestPn
											.setInputEnabled(false);
									temTestFrame.motorTestPn.tglbtnConfirmData
											.setSelected(true);
									temTestFrame.motorTestPn.tglbtnConfirmData
											.setText("MODIFY");
									temTestFrame.motorTestPn.tglbtnConfirmData
											.setBorder(new LineBorder(
													Color.gray));
									temTestFrame.motorTestPn
											.disableDataInput();

									MotorTestParameters mtp = temTestFrame.motorTestPn .getMotorTestParameters();

									SerializedObjectExporter exporter = new SerializedObjectExporter(
											null);

									exporter.exportToFilePath( mtp,TemTestReportHandler.testDirecory+ "/TestParam/Mtp.dat" );

								} else {
									temTestFrame.motorTestPn.tglbtnConfirmData
											.setBorder(new LineBorder(Color.red));

								}

							} else {
								temTestFrame.motorTestPn.tglbtnConfirmData.setSelected(true);
								final PromptPasswordFrame frame = new PromptPasswordFrame( "IMMETTERE PASSWORD");
								frame.setVisible(true);
								frame.btnNo.addActionListener(new ActionListener() {

									@Override
									public void actionPerformed( ActionEvent arg0) {
										if (frame.checkPassword()) {
											frame.dispose();
											temTestFrame.motorTestPn .enableDataInput();
											temTestFrame.motorTestPn .disableTestRoutine();
											temTestFrame.motorTestPn .setInputEnabled(true);
											temTestFrame.motorTestPn.tglbtnConfirmData .setSelected(false);
										}
									}
								});
							}
							// Mirrors the sensor toggle: before phasing passes, this re-runs the
							// input check; after it passes, this only switches the test routine.
							if (motorAndSendorTestState != MOTOR_SENSOR_PHASING_OK) {
								motorAndSendorTestState = MOTOR_SENSOR_INPUT_CHECK;
								testFsmCall();
							} else {
								if( temTestFrame.motorTestPn.tglbtnConfirmData .isSelected() ) {
									if (temTestFrame.motorTestPn.isInputOk())
										temTestFrame.motorTestPn.enableTestRoutine();	
								}else {
									temTestFrame.motorTestPn.disableTestRoutine();
								}
							}

						}

					}
				});

		temTestFrame.motorTestPn.btnAbort
				.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {

						// Aborts the automatic test and re-enables btnConfirm, so the operator can
						// still move the machine to its check state.
						temTestFrame.motorTestPn.autoMaticTest.abort();

						temTestFrame.motorTestPn.btnConfirm.setEnabled(true);

						temTestFrame.motorTestPn.autoMaticTest.abortExitus();
					}
				});

		// Shows the start panel and sets all three sub-states to their IDLE values.
		testFsmState = TEST_IDLE;
		testFsmCall();

		SerializedObjectImporter importert = new SerializedObjectImporter(null);
		// Reads from a fixed relative path. When an object comes back, it is cast to
		// MotorTestParameters and applied to the motor panel.
		Object o = importert
				.importWithFilePath("./Modules/TestReport/TemMotorsReports/TestParam/Mtp.dat");
		System.out
				.println("TEST FILEEEEEEE????      "
						+ TemTestReportHandler.testDirecory + "/TestParam/Mtp.dat"
						+ "   " + o);
		if (o != null) {
			MotorTestParameters param = (MotorTestParameters) o;
			temTestUi.frame.motorTestPn.setMotorTestParamenters(param);
		}

	}

	/**
	 * Enables the controls for the chosen mode and promotes the *_UTIL state to its *_FSM state.
	 * yetEnabled is cleared in TEST_CHOICE. While it is false, the data-confirm toggle is
	 * pre-selected and labeled MODIFY. After that, the controls are restored from the toggles'
	 * current selection.
	 */
	protected void testEnable() {

		if (temTestFrame.yetEnabled == false) {
			if (testFsmState == TEST_MOTOR_UTIL
					|| testFsmState == TEST_MOTOR_AND_TEST_UTIL) {

				temTestFrame.motorTestPn.tglbtnConfirmData.setEnabled(true);
				temTestFrame.motorTestPn.tglbtnConfirmData.setSelected(true);
				temTestFrame.motorTestPn.tglbtnConfirmData.setText("MODIFY");

				if (testFsmState == TEST_MOTOR_UTIL)
					temTestFrame.motorTestPn.enableTestRoutine();

			}

			if (testFsmState == TEST_SENSOR_UTIL
					|| testFsmState == TEST_MOTOR_AND_TEST_UTIL) {
				if (!temTestFrame.phasingPanel.tglbtnSensorSelection.isSelected())
					temTestFrame.phasingPanel.setSensorSelectionenabled(true);

				temTestFrame.phasingPanel.tglbtnSensorSelection.setEnabled(true);
			}

		} else {
			if (testFsmState == TEST_MOTOR_UTIL
					|| testFsmState == TEST_MOTOR_FSM) {

				temTestFrame.motorTestPn.tglbtnConfirmData.setEnabled(true);

				if (temTestFrame.motorTestPn.tglbtnConfirmData.isSelected())
					temTestFrame.motorTestPn.enableTestRoutine();
				else
					temTestFrame.motorTestPn.enableDataInput();
			}

			if (testFsmState == TEST_SENSOR_UTIL
					|| testFsmState == TEST_SENSOR_FSM) {
				temTestFrame.phasingPanel.tglbtnSensorSelection.setEnabled(true);
				if (temTestFrame.phasingPanel.tglbtnSensorSelection.isSelected())
					temTestFrame.phasingPanel.setPhasingEnabled(true);
				else
					temTestFrame.phasingPanel.setSensorSelectionenabled(true);
			}
		}
		// Promotion works for each mode: motor-only always moves to MOTOR_FSM, and sensor-only
		// also collapses the frame to 350 pixels and stops movement.
		if (testFsmState == TEST_MOTOR_UTIL)
			testFsmState = TEST_MOTOR_FSM;
		if (testFsmState == TEST_SENSOR_UTIL) {

			temTestFrame.chckbxNewCheckBox.setSelected(false);
			temTestFrame.contentPane.setPreferredSize(new Dimension(
					(int) temTestFrame.contentPane.getPreferredSize()
							.getWidth(), 350));
			temTestFrame.movementPanel.setMovementEnabled(true);
			temTestFrame.modelHnadler.stopMovement();

			testFsmState = TEST_SENSOR_FSM;

		}
		// Also accepts the combined FSM state itself, so a retry re-runs the input check. If both
		// toggles are already selected, this goes straight on to MOTOR_SENSOR_INPUT_CHECK_OK.
		if (testFsmState == TEST_MOTOR_AND_TEST_UTIL
				|| testFsmState == TEST_MOTOR_AND_SENSOR_FSM) {

			testFsmState = TEST_MOTOR_AND_SENSOR_FSM;
			motorAndSendorTestState = MOTOR_SENSOR_INPUT_CHECK;
			testFsmCall();
		}

	}

	/**
	 * Dispatcher, called after every state change. The *_UTIL cases only show a screen. The *_FSM
	 * cases run one step of a sub-machine, and that step may set a new sub-state and call back in,
	 * chaining several steps in one click.
	 */
	public void testFsmCall() {
		System.out.println("TEST STATE: " + testFsmState);

		switch (testFsmState) {
		case TEST_IDLE:

			temTestUi.startPanel();

			// Resetting the sub-states here means a new batch starts every machine from IDLE.
			phasingState = PHASING_IDLE;
			motorAndSendorTestState = MOTOR_SENSOR_IDLE;
			motorTestState = MOTOR_STATES_IDLE;

			break;
		case TEST_CHOICE:

			temTestUi.resetPanel();
			temTestFrame.yetEnabled = false;
			// Reads startPN from the batch data that the batch confirm listener checked, and puts
			// it in the part-number field.
			temTestUi.frame.setPn(temTestUi.frame.reportHandler.dataCollaudo.startPN);

			break;
		case TEST_SENSOR_UTIL:

			temTestFrame.showPhasing(backButton);

			break;
		case TEST_MOTOR_UTIL:

			temTestFrame.showMotorTest(backButton);

			break;
		case TEST_MOTOR_AND_TEST_UTIL:

			temTestFrame.showMotorTestAndPhasing(backButton);

			break;
		case TEST_SENSOR_FSM:

			System.out.println("PHASING: " + phasingState);

			sensorPhasingFsm();

			break;
		case TEST_MOTOR_FSM:

			motorTestFsm();

			break;
		case TEST_MOTOR_AND_SENSOR_FSM:

			System.out.println("SENSOR PHASING AND MOTOR TEST: "
					+ motorAndSendorTestState);

			motorAndSensorTestFsm();

			break;

		default:
			break;
		}

	}

	/**
	 * Combined sequence: INPUT_CHECK, then INPUT_CHECK_OK once both toggles are selected,
	 * START_PHASING on the phasing start button, DONE_PHASING on done, PHASING_OK or
	 * PHASING_NOT_OK, START_MOTOR on the motor start button, MTEST_CHECK on confirm, and
	 * DONE_MOTOR, which saves on the save button.
	 */
	public void motorAndSensorTestFsm() {
		String esito;

		boolean pass = false;

		switch (motorAndSendorTestState) {
		case MOTOR_SENSOR_INPUT_CHECK:

			// Stays in INPUT_CHECK until both the motor data and the sensor selection are
			// confirmed. The toggle listeners re-enter this state on each change.
			if (temTestFrame.motorTestPn.tglbtnConfirmData.isSelected())
			{
				if (temTestFrame.phasingPanel.tglbtnSensorSelection
						.isSelected())
				{
					motorAndSendorTestState = MOTOR_SENSOR_INPUT_CHECK_OK;

					testFsmCall();
				}

			}
			break;
		case MOTOR_SENSOR_INPUT_CHECK_OK:

			temTestFrame.yetEnabled = true;
			temTestFrame.phasingPanel.setPhasingEnabled(true);

			break;

		case MOTOR_SENSOR_START_PHASING:

			temTestFrame.movementPanel.setMovementEnabled(false);

			temTestFrame.phasingPanel.startPhasing();

			break;
		case MOTOR_SENSOR_DONE_PHASING:

			// Movement was disabled while phasing ran; it is enabled again before the result is
			// read.
			temTestFrame.movementPanel.setMovementEnabled(true);

			esito = "";
			pass = false;
			if (temTestFrame.phasingPanel.testOk) {
				esito = "Pass";
				pass = true;
			} else{
				esito = "Not pass";
			}

			// Creates the report only if none is held yet. The motor result is added later to this
			// same object.
			if (temTestFrame.reportHandler.data == null)

				temTestFrame.reportHandler.data = new TestReportData();

			SensorData dataSens;
			// A selectedSensor of 1 produces an encoder report from the angle error. Any other
			// value produces a Hall report from the minus and plus fields, unlike
			// sensorPhasingFsm, which writes no report for values other than 1 and 2.
			if (temTestFrame.phasingPanel.selectedSensor == 1)
				dataSens = temTestFrame.reportHandler.generateSensorIncEncReport(
							esito,
							temTestFrame.modelHnadler.phasingAngleError
							.getVariableValue(),
							temTestFrame.modelHnadler.angleTolerance
							.getVar());
			else
				dataSens = temTestFrame.reportHandler.generateSensorHallReport(
							esito,
							temTestFrame.phasingPanel.textFieldMinus.getText(),
							temTestFrame.phasingPanel.textFieldPlus.getText(),
							temTestFrame.modelHnadler.angleTolerance
							.getVar());

			temTestFrame.reportHandler.data.addSensorReport(dataSens);

			// Exports at once, so the sensor result is stored under the part number before the
			// motor test begins.
			temTestFrame.reportHandler
					.exportTestReport(temTestFrame.PnUnderTestPanel.textFieldPnUnderTest
							.getText());

			temTestFrame.phasingPanel.setPhasingEnabled(false);
			temTestFrame.phasingPanel.stopPhasing();

			if (pass)
				motorAndSendorTestState = MOTOR_SENSOR_PHASING_OK;
			else
				motorAndSendorTestState = MOTOR_SENSOR_PHASING_NOT_OK;

			// Chains into PHASING_OK, which enables the test routine, or into PHASING_NOT_OK,
			// which opens the retry prompt.
			testFsmCall();

			break;
		case MOTOR_SENSOR_PHASING_OK:
			temTestFrame.motorTestPn.enableTestRoutine();
			break;
		// Yes goes back to the input check for another phasing run. No moves on to the motor test
		// as if phasing had passed. The exported report still says "Not pass".
		case MOTOR_SENSOR_PHASING_NOT_OK:
			final PromptAgainFrame frame = new PromptAgainFrame(
					"TEST NON SUPERATO - RIPETERE? ");

			frame.btnYes.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					frame.dispose();

					motorAndSendorTestState = MOTOR_SENSOR_INPUT_CHECK;
					testFsmCall();
				}
			});

			frame.btnNo.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					frame.dispose();

					motorAndSendorTestState = MOTOR_SENSOR_PHASING_OK;
					testFsmCall();
				}
			});

			frame.setVisible(true);
			break;
		case MOTOR_SENSOR_START_MOTOR:

			// Passes the speed text as typed. Start, confirm and both toggles stay disabled until
			// btnConfirm moves the state to MTEST_CHECK.
			temTestFrame.motorTestPn.autoMaticTest.setSpeed(temTestFrame.motorTestPn.textFieldSpeed.getText());

			temTestFrame.motorTestPn.autoMaticTest.startMotorTest();

			temTestFrame.motorTestPn.btnStart.setEnabled(false);

			temTestFrame.motorTestPn.btnConfirm.setEnabled(false);

			temTestFrame.motorTestPn.tglbtnConfirmData.setEnabled(false);
			temTestFrame.phasingPanel.tglbtnSensorSelection.setEnabled(false);
			break;
		case MOTOR_SENSOR_MTEST_CHECK:

			// A pass waits here for the save button, shown in green. On a failure, yes returns to
			// PHASING_OK and enables the routine for another run; no also waits for save.
			if (temTestFrame.motorTestPn.isPass()) {
				motorAndSendorTestState = MOTOR_SENSOR_DONE_MOTOR;

				temTestFrame.motorTestPn.btnSaveReport
						.setBorder(new LineBorder(Color.green));

			} else {

				final PromptAgainFrame frameM = new PromptAgainFrame(
						"TEST NON SUPERATO - RIPETERE? ");

				frameM.btnYes.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						frameM.dispose();

						motorAndSendorTestState = MOTOR_SENSOR_PHASING_OK;
						temTestFrame.motorTestPn.clearResults();
						temTestFrame.motorTestPn.tglbtnConfirmData
								.setEnabled(true);
						testFsmCall();
					}
				});

				frameM.btnNo.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						frameM.dispose();

						motorAndSendorTestState = MOTOR_SENSOR_DONE_MOTOR;
						temTestFrame.motorTestPn.btnSaveReport
								.setBorder(new LineBorder(Color.green));
					}
				});

				frameM.setVisible(true);
			}
			break;
		case MOTOR_SENSOR_DONE_MOTOR:

			// Saves only when phasing left a report object. Otherwise nothing is stored and the
			// state stays DONE_MOTOR.
			if (temTestFrame.reportHandler.data != null) {
				temTestFrame.motorTestPn.btnSaveReport.setEnabled(false);
				temTestFrame.motorTestPn.tglbtnConfirmData.setEnabled(true);
				temTestFrame.phasingPanel.tglbtnSensorSelection.setEnabled(true);

				temTestFrame.motorTestPn.clearResults();

				// The motor report is added to the object that already holds this part number's
				// sensor report, and the whole object is exported again.
				temTestFrame.reportHandler.data
						.addMotorReport(temTestFrame.motorTestPn
								.getMotorTestData());

				temTestFrame.reportHandler
						.exportTestReport(temTestFrame.PnUnderTestPanel.textFieldPnUnderTest
								.getText());

				temTestFrame.checkCollaudoFinito();

				// Asks the operator to connect the next part number, or reports that the batch is
				// finished.
				prossimoCollaudo();
			}

			break;

		case MOTOR_SENSOR_IDLE:

			break;

		default:
			break;
		}

	}

	/**
	 * Motor-only sequence: START on the start button, CHECK on confirm, DONE on a pass or on the
	 * operator's no, a save on the save button, then IDLE.
	 */
	public void motorTestFsm() {

		switch (motorTestState) {
		case MOTOR_STATES_START:

			temTestFrame.motorTestPn.autoMaticTest.setSpeed(temTestFrame.motorTestPn.textFieldSpeed.getText());

			temTestFrame.motorTestPn.autoMaticTest.startMotorTest();

			temTestFrame.motorTestPn.btnStart.setEnabled(false);

			temTestFrame.motorTestPn.btnConfirm.setEnabled(false);

			temTestFrame.motorTestPn.tglbtnConfirmData.setEnabled(false);

			break;
		case MOTOR_STATES_CHECK:

			if (temTestFrame.motorTestPn.isPass()) {
				motorTestState = MOTOR_STATES_DONE;

				temTestFrame.motorTestPn.btnSaveReport
						.setBorder(new LineBorder(Color.green));

			} else {

				final PromptAgainFrame frameM = new PromptAgainFrame(
						"TEST NON SUPERATO - RIPETERE? ");

				// Yes returns to IDLE, so the next start press begins a new run. No accepts the
				// failure and enables saving.
				frameM.btnYes.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						frameM.dispose();

						motorTestState = MOTOR_STATES_IDLE;

						temTestFrame.motorTestPn.clearResults();
						temTestFrame.motorTestPn.tglbtnConfirmData
								.setEnabled(true);
						temTestFrame.motorTestPn.enableTestRoutine();
					}
				});

				frameM.btnNo.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						frameM.dispose();

						motorTestState = MOTOR_STATES_DONE;

						temTestFrame.motorTestPn.btnSaveReport
								.setBorder(new LineBorder(Color.green));

					}
				});

				frameM.setVisible(true);
			}

			break;

		case MOTOR_STATES_DONE:

			// Creates the report if none exists, so a motor-only report can be saved with no
			// sensor data.
			if (temTestFrame.reportHandler.data == null)
				temTestFrame.reportHandler.data = new TestReportData();

			if (temTestFrame.reportHandler.data != null) {
				temTestFrame.motorTestPn.btnSaveReport.setEnabled(false);
				temTestFrame.motorTestPn.tglbtnConfirmData.setEnabled(true);

				temTestFrame.reportHandler.data
						.addMotorReport(temTestFrame.motorTestPn
								.getMotorTestData());

				temTestFrame.reportHandler
						.exportTestReport(temTestFrame.PnUnderTestPanel.textFieldPnUnderTest
								.getText());

				// Results are cleared only after getMotorTestData has read them into the report.
				temTestFrame.motorTestPn.clearResults();

				temTestFrame.checkCollaudoFinito();

				prossimoCollaudo();
			}

			// The state returns to IDLE, so a second Save press does nothing.
			motorTestState = MOTOR_STATES_IDLE;
			break;

		case MOTOR_STATES_IDLE:

			break;

		default:
			break;
		}
	}

	/**
	 * Sensor-only sequence: START on the phasing start button, DONE on the done button, then
	 * DONE_OK or DONE_NOT_OK.
	 */
	public void sensorPhasingFsm() {

		String esito;

		boolean pass = false;

		switch (phasingState) {
		case PHASING_START:
			temTestFrame.phasingPanel.startPhasing();
			// Disables the movement checkbox while phasing runs, so movement cannot be toggled
			// mid-run. PHASING_DONE enables it again.
			temTestFrame.chckbxNewCheckBox.setEnabled(false);
			break;
		case PHASING_DONE:

			// Next is enabled even after a failure. Its listener acts only in PHASING_DONE_OK.
			temTestFrame.phasingNext.setEnabled(true);
			temTestFrame.phasingNext.setBorder(new LineBorder(Color.green));

			temTestFrame.chckbxNewCheckBox.setEnabled(true);

			esito = "";
			pass = false;
			if (temTestFrame.phasingPanel.testOk) {
				pass = true;
				esito = "Pass";
			} else
				esito = "Not pass";

			if (temTestFrame.reportHandler.data == null)

				temTestFrame.reportHandler.data = new TestReportData();

			// A selectedSensor of 2 gives a Hall report and 1 gives an encoder report. Any other
			// value exports nothing, but the result still sets the next state.
			if (temTestFrame.phasingPanel.selectedSensor == 2) {

				SensorData dataSens = temTestFrame.reportHandler.generateSensorHallReport(
								esito,
								temTestFrame.phasingPanel.textFieldMinus.getText(),
								temTestFrame.phasingPanel.textFieldPlus.getText(),
								temTestFrame.modelHnadler.angleTolerance
										.getVar());
				temTestFrame.reportHandler.data.addSensorReport(dataSens);

				temTestFrame.reportHandler .exportTestReport(temTestFrame.PnUnderTestPanel.textFieldPnUnderTest .getText());
			} else if (temTestFrame.phasingPanel.selectedSensor == 1) {

				SensorData dataSens = temTestFrame.reportHandler.generateSensorIncEncReport(
								esito,
								temTestFrame.modelHnadler.phasingAngleError
										.getVariableValue(),
								temTestFrame.modelHnadler.angleTolerance
										.getVar());
				temTestFrame.reportHandler.data.addSensorReport(dataSens);

				temTestFrame.reportHandler
						.exportTestReport(temTestFrame.PnUnderTestPanel.textFieldPnUnderTest
								.getText());
			}

			temTestFrame.phasingPanel.stopPhasing();

			temTestFrame.phasingPanel.setPhasingEnabled(false);
			if (pass)
				phasingState = PHASING_DONE_OK;
			else
				phasingState = PHASING_DONE_NOT_OK;

			testFsmCall();

			break;
		// Yes calls testEnable to re-enable the controls; the state stays NOT_OK until the start
		// button sets PHASING_START. No marks the run OK so Next can be used, while the report
		// keeps "Not pass".
		case PHASING_DONE_NOT_OK:

			final PromptAgainFrame frame = new PromptAgainFrame(
					"TEST NON SUPERATO - RIPETERE? ");

			frame.btnYes.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					frame.dispose();

					testEnable();
				}
			});

			frame.btnNo.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					frame.dispose();

					phasingState = PHASING_DONE_OK;
					testFsmCall();
				}
			});

			frame.setVisible(true);
			break;
		case PHASING_DONE_OK:
			break;
		case PHASING_IDLE:

			break;
		default:
			break;
		}
	}

	/**
	 * Looks up a stored report for the part number in the field. If one exists, a dialog shows
	 * which results are present and asks a question that depends on the mode. Return keeps this
	 * part number and enables testing; Skip moves to the next number and checks again. Without a
	 * stored report, the part-number panel is shown and testEnable runs directly.
	 */
	protected void testPresenceCheck() {
		TestReportData testdata = temTestFrame.reportHandler .getTestReport(temTestFrame.PnUnderTestPanel.textFieldPnUnderTest .getText());
		System.out.println("REPORT PART NUMBER: "+testdata);

		if (testdata != null) {

			SensorData sdata = testdata.getSensorData();
			MotorData mdata = testdata.getMotorData();

			String s1 = "REPORT SENSORE";
			if (sdata == null)
				s1 += " NON";
			s1 += " PRESENTE<br>";

			// The date pattern uses KK, the hour 0–11, followed by the AM/PM marker and the zone
			// offset.
			if (sdata != null)
				s1 += "SENSORE: " + sdata.sensor + " ESITO: " + sdata.exitus
						+ "<br>DATA: "+ new SimpleDateFormat("MM/dd/yyyy KK:mm a Z").format(sdata.date);
							

			String s2 = "<br><br>REPORT MOTORE";

			if (mdata == null)
				s2 += " NON";
			s2 += " PRESENTE<br>";

			if (mdata != null){

				s2 += "ESITO: " + mdata.exitus;
				
				if( mdata.date != null )
					s2+= "<br>DATA: "+ new SimpleDateFormat("MM/dd/yyyy KK:mm a Z").format(mdata.date);
				
			}

			String s3 = "<br>";
			if (testFsmState == TEST_SENSOR_UTIL)
				s3 += "RIPETERE FASATURA? ";
			if (testFsmState == TEST_MOTOR_UTIL)
				s3 += "COLLAUDARE MOTORE? ";
			if (testFsmState == TEST_MOTOR_AND_TEST_UTIL)
				s3 += "RIPETERE COLLAUDO? ";
			ReportMessageFrame reportPresent = new ReportMessageFrame(
					"REPORT "
							+ temTestFrame.PnUnderTestPanel.textFieldPnUnderTest
									.getText() + "<br> GIA' PRESENTE!<br><br>"
							+ s1 + s2 + s3);

			reportPresent.setTitle("REPORT ALREADY PRESENT");
			reportPresent.setVisible(true);

			reportPresent.getReturnBtn().addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {

							temTestFrame.DevPNPanel.setVisible(false);
							temTestFrame.contentPane .add(temTestFrame.PnUnderTestPanel);
							temTestFrame.PnUnderTestPanel.setVisible(true);

							testEnable();

						}
					});

			reportPresent.getSkipBtn().addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {


					// Skip example: field 1005 becomes 1006, and the recursive call may open
					// another dialog if 1006 also has a report.
					temTestFrame.PnUnderTestPanel.textFieldPnUnderTest
							.setText(Long
									.toString(Long
											.parseLong(temTestFrame.PnUnderTestPanel.textFieldPnUnderTest
													.getText()) + 1));

					testPresenceCheck();

					reportPresent.dispose();
				}
			});
		} else {
			temTestFrame.DevPNPanel.setVisible(false);
			temTestFrame.contentPane.add(temTestFrame.PnUnderTestPanel);
			temTestFrame.PnUnderTestPanel.setVisible(true);
			testEnable();

		}
		
		// Runs at the end of every call, whichever branch was taken, so a range warning can appear
		// beside the report dialog.
		partNumberCheck();

	}

/**
 * Same check as testPresenceCheck, called from the part-number confirm button. Its Skip button
 * continues through testPresenceCheck.
 */
public void firstTestPresenceCheck() {
	TestReportData testdata = temTestFrame.reportHandler .getTestReport(temTestFrame.PnUnderTestPanel.textFieldPnUnderTest .getText());
	System.out.println("REPORT PART NUMBER: "+testdata);

	if (testdata != null) {

		SensorData sdata = testdata.getSensorData();
		MotorData mdata = testdata.getMotorData();

		String s1 = "REPORT SENSORE";
		if (sdata == null)
			s1 += " NON";
		s1 += " PRESENTE<br>";

		if (sdata != null)
			s1 += "SENSORE: " + sdata.sensor + " ESITO: " + sdata.exitus
					+ "<br>DATA: "+ new SimpleDateFormat("MM/dd/yyyy KK:mm a Z").format(sdata.date);
						

		String s2 = "<br><br>REPORT MOTORE";

		if (mdata == null)
			s2 += " NON";
		s2 += " PRESENTE<br>";

		if (mdata != null){

			s2 += "ESITO: " + mdata.exitus;
			
			if( mdata.date != null )
				s2+= "<br>DATA: "+ new SimpleDateFormat("MM/dd/yyyy KK:mm a Z").format(mdata.date);
			
		}

		String s3 = "<br>";
		if (testFsmState == TEST_SENSOR_UTIL)
			s3 += "RIPETERE FASATURA? ";
		if (testFsmState == TEST_MOTOR_UTIL)
			s3 += "COLLAUDARE MOTORE? ";
		if (testFsmState == TEST_MOTOR_AND_TEST_UTIL)
			s3 += "RIPETERE COLLAUDO? ";
		ReportMessageFrame reportPresent = new ReportMessageFrame(
				"REPORT "
						+ temTestFrame.PnUnderTestPanel.textFieldPnUnderTest
								.getText() + "<br> GIA' PRESENTE!<br><br>"
						+ s1 + s2 + s3);

		reportPresent.setTitle("REPORT ALREADY PRESENT");
		reportPresent.setVisible(true);

		reportPresent.getReturnBtn().addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						
						temTestFrame.DevPNPanel.setVisible(false);
						temTestFrame.contentPane .add(temTestFrame.PnUnderTestPanel);
						temTestFrame.PnUnderTestPanel.setVisible(true);
					
						testEnable();

					}
				});

		reportPresent.getSkipBtn().addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {


				temTestFrame.PnUnderTestPanel.textFieldPnUnderTest
						.setText(Long
								.toString(Long
										.parseLong(temTestFrame.PnUnderTestPanel.textFieldPnUnderTest
												.getText()) + 1));

				testPresenceCheck();

				reportPresent.dispose();
			}
		});
	} else {
		temTestFrame.DevPNPanel.setVisible(false);
		temTestFrame.contentPane.add(temTestFrame.PnUnderTestPanel);
		temTestFrame.PnUnderTestPanel.setVisible(true);
		testEnable();
	}
	
	partNumberCheck();

}

	/**
	 * Range check against the batch. For startPN 1000 and quantity 10, last is 1009. A part number
	 * below 1000 or above 1010 opens a warning, so 1000 through 1010 pass. The warning only
	 * informs and does not stop the test.
	 */
	public void partNumberCheck() {
		long quantity = Long
				.parseLong(temTestFrame.reportHandler.dataCollaudo.quantity);
		long startPn = Long
				.parseLong(temTestFrame.reportHandler.dataCollaudo.startPN);
		long last = quantity + startPn - 1;

		long undertst = Long .parseLong(temTestFrame.PnUnderTestPanel.textFieldPnUnderTest .getText());

		if (undertst > last + 1) {

			final PromptErrorFrame err = new PromptErrorFrame(
					"PART NUMBER NON APPARTENENTE AL LOTTO");

			err.setTitle("WARNING");
			err.setVisible(true);

		} else if (undertst < startPn) {


			final PromptErrorFrame err = new PromptErrorFrame(
					"PART NUMBER NON APPARTENENTE AL LOTTO");

			err.setTitle("WARNING");
			err.setVisible(true);
		}
	}

	public void prossimoCollaudo() {
		// When the batch is not finished, the message names the current part number and the next
		// one, computed as the current one plus 1. The field is increased only when the operator
		// presses return, and the presence check then runs for the new number.
		boolean finito = temTestFrame.checkCollaudoFinito();

		if (!finito) {
			final PromptMessageFrame prfrErrorFrame = new PromptMessageFrame(
					"REPORT GENERATO! <br> SCOLLEGARE PART NUMBER "
							+ temTestFrame.PnUnderTestPanel.textFieldPnUnderTest
									.getText()
							+ "<br> E CONNETTERE "
							+ "IL PART NUMBER "
							+ Long.toString(Long
									.parseLong(temTestFrame.PnUnderTestPanel.textFieldPnUnderTest
											.getText()) + 1) + "<br>"
							+ "PROCEDERE NUOVAMENTE UNA VOLTA ESEGUITO IL COLLEGAMENTO");

			prfrErrorFrame.setTitle("TEST END");
			prfrErrorFrame.setVisible(true);

			prfrErrorFrame.getReturnBtn().addActionListener(
					new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							prfrErrorFrame.dispose();

							temTestFrame.PnUnderTestPanel.textFieldPnUnderTest.setText(Long.toString(Long .parseLong(temTestFrame.PnUnderTestPanel .textFieldPnUnderTest .getText()) + 1));

							testPresenceCheck();

						}
					});
		} else {
			final PromptErrorFrame err = new PromptErrorFrame(
					"LOTTO DI COLLAUDO FINITO");

			err.setTitle("FINISHED");
			err.setVisible(true);
		}
	}

	/**
	 * Stops only the first running activity it finds, checking sensor-only phasing, combined
	 * phasing, combined motor test and motor-only test, in that order. If none is running, it
	 * stops movement only when the control word reads "15". Sub-states are not reset here; the
	 * callers change testFsmState afterwards.
	 */
	public void stopProcedure() {

		if (phasingState == PHASING_START) {
			modelH.stopPhasing();
			temTestFrame.phasingPanel.resetPanel();
		} else if (motorAndSendorTestState == MOTOR_SENSOR_START_PHASING) {
			modelH.stopPhasing();
			temTestFrame.phasingPanel.resetPanel();
		} else if (motorAndSendorTestState == MOTOR_SENSOR_START_MOTOR) {

			temTestFrame.motorTestPn.autoMaticTest.abort();

		} else if (motorTestState == MOTOR_STATES_START) {
			temTestFrame.motorTestPn.autoMaticTest.abort();
		} else if (modelH.controlWord.getVariableValue().equalsIgnoreCase("15")) {
			modelH.stopMovement();
		}
	}

}
