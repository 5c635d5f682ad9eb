/*
 * Runs one node's endurance sequence as a numbered state machine. A 500 ms Swing timer calls
 * testFms while testActive is set; each state issues a command to the model and moves on. Waiting
 * states advance only when the model dispatches the matching TestEvent to the listener registered
 * in the constructor. find must be called first: it stores the target address and puts the machine
 * in state 2. A 5 s timeout guards the first read. Event 12 ends the run, and events 27 and 28
 * abort it.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenMediator.CANOpenMediator;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariablesNamedSet;
import it.syviro.utils.SerializedObjectImporter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class EnduranceTestHandler {
	DriveNodePrcHandler model;

	public DriveNodePrcHandler getModel() {
		return model;
	}

	/**
	 * -1 before find. States with no case in testFms (such as 1, 3, 31 or 33) hold until an event
	 * or find moves them.
	 */
	int testState = -1;
	protected boolean testActive = false;
	public Timer fsmTimer = new Timer(500, new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			if (testActive)
				testFms();

		}
	});
	ProcessVariableManager manager;
	CANOpenMediator canOpneMediator;
	private boolean debug = false;

	public EnduranceTestHandler(DriveNodePrcHandler modell, ProcessVariableManager manager,
			CANOpenMediator canOpneMediator) {
		this.model = modell;
		this.canOpneMediator = canOpneMediator;
		this.manager = manager;
		this.model.addListener(new TestListener() {

			public void dispatchTestEvent(TestEvent e) {
				// Each check pairs an event id with the one state that waits for it, so an event
				// arriving in any other state is ignored, except ids 12, 27 and 28.
				if (e.id == 9) {
					if (testState == 19)
						testState = 20;
				}

				if (e.id == 1) {
					if (testState == 26)
						testState = 27;
				}

				if (e.id == 3) {
					if (testState == 28)
						testState = 29;
				}
				if (e.id == 7) {
					if (testState == 3) {
						// restart resets the countdown and stop then halts it, so the pending 5 s
						// timeout is cancelled once the first read completes.
						timeoutTimer.restart();
						timeoutTimer.stop();
						testState = 4;

						// With debug on, events 5 and 1 are sent out through the model and the
						// state jumps straight to 31, skipping the address change, reset and test
						// steps.
						if (debug) {
							TestEvent ev = new TestEvent();
							ev.id = 5;
							model.dispatchTestEvent(ev);

							ev = new TestEvent();
							ev.id = 1;
							model.dispatchTestEvent(ev);
							testState = 31;
						}
					}
					if (testState == 10)
						testState = 11;

					if (testState == 17)
						testState = 18;
					if (testState == 24)
						testState = 25;

				}

				if (e.id == 5) {
					if (testState == 5)
						testState = 6;
				}

				if (e.id == 6) {
					if (testState == 6)
						testState = 7;

					if (testState == 13)
						testState = 14;

					if (testState == 18)
						testState = 19;
				}

				if (e.id == 8) {
					if (testState == 12)
						testState = 13;
				}

				if (e.id == 12) {
					testActive = false;
					testState = 32;
				}

				if (e.id == 27 || e.id == 28)
					abortEndTest();

			}
		});
	}

	public void assignTestAddress(int addr) {
		canOpneMediator.setCanAddress(addr);
	}

	/**
	 * Armed by state 2. If event 7 does not arrive within 5000 ms, it reports event 29 and cancels
	 * the mediator operation. It then parks the machine in state 1, which has no case, and stops
	 * itself so it fires only once.
	 */
	Timer timeoutTimer = new Timer(5000, new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			TestEvent ev = new TestEvent();
			ev.id = 29;
			model.dispatchTestEvent(ev);
			canOpneMediator.abortOpeartionInProgress();
			testState = 1;
			model.abortTest();
			timeoutTimer.stop();
		}
	});

	int waitCount = 0;
	String canAddr;

	public void testFms() {
		switch (testState) {
		case 2:
			model.readAll();
			testState = 3;
			timeoutTimer.restart();
			break;
		case 4:
			model.changeCanAddress(canAddr);
			testState = 5;
			break;
		case 6:
			waitCount = 0;
			break;
		case 7:
			waitCount++;
			// At 500 ms per tick, 6 ticks wait about 3 s before the reset; the 10-tick waits that
			// follow last about 5 s.
			if (waitCount == 6) {
				waitCount = 0;
				model.sendReset();
				testState = 8;
			}
			break;
		case 8:
			waitCount++;
			if (waitCount == 10) {
				waitCount = 0;
				testState = 9;
			}
			break;

		case 9:
			// Integer.parseInt throws NumberFormatException if the address passed to find is not a
			// plain decimal number.
			assignTestAddress(Integer.parseInt(canAddr));
			model.readAll();
			testState = 10;
			break;

		case 11:
			SerializedObjectImporter importer = new SerializedObjectImporter(null);
			// The cast throws ClassCastException if the file holds any other type.
			Object o = importer.importWithFilePath("Modules/TestReport/NorneLixAZ3Endurance/DriveConfigFiles/EnduranceTestProva.dat");
			model.downloadAndSave((ProcessVariablesNamedSet) o);
			testState = 12;
			break;

		case 14:
			model.sendReset();
			waitCount = 0;
			testState = 15;
			break;
		case 15:
			waitCount++;
			if (waitCount == 10) {
				waitCount = 0;
				testState = 16;
			}
			break;
		case 16:
			model.readAll();
			testState = 17;
			break;

		case 18:
			model.autophasing();
			testState = 19;
			break;

		case 19:
			waitCount = 0;
			break;

		case 20:
			waitCount++;

			if (waitCount == 4) {
				waitCount = 0;
				testState = 21;
			}
			break;

		case 21:
			model.sendReset();
			waitCount = 0;
			testState = 22;
			break;
		case 22:
			waitCount++;
			if (waitCount == 10) {
				waitCount = 0;
				testState = 23;
			}
			break;

		case 23:
			model.readAll();
			testState = 24;
			break;

		case 25:
			model.startMonitoring(manager);
			model.starTestOne();

			testState = 26;
			break;

		case 27:
			model.zerospeed();
			testState = 28;
			break;

		case 29:
			model.stopMonitoring(manager);
			testState = 30;
			break;

		case 30:
			testState = 31;
			break;

		// Stops this machine's timer and parks it in state 33, which has no case.
		case 32:
			fsmTimer.restart();
			fsmTimer.stop();
			testActive = false;
			testState=33;
			break;

		}

	}

	/**
	 * Reads at CAN address 1 first, while the stored string is the address applied later in states
	 * 4 and 9.
	 */
	public void find(String address) {
		canAddr = address;
		assignTestAddress(1);
		testState = 2;
		fsmTimer.restart();
		testActive = true;
		model.fsmTimer.restart();

	}

	/**
	 * Same as the other overload, but reads at the given address and also sets the model's own
	 * state machine to 1.
	 */
	public void find(String address, int addr) {
		canAddr = address;
		assignTestAddress(addr);
		testState = 2;
		fsmTimer.restart();
		model.fsmState = 1;
		model.fsmTimer.restart();
		testActive = true;

	}

	public void abortEndTest() {
		model.abortTest();
	}

	public int getTestState() {
		return testState;
	}

	public void setTestActive(boolean b) {
		this.testActive = b;

	}

}
