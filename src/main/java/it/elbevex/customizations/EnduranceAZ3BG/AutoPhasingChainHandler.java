/*
 * Runs a two-pass sequence over objGen's node handlers as a state machine, fsm(), which a 250 ms
 * Swing timer calls until state 15 stops it. A state either acts and moves on, or writes or
 * requests a process variable and waits. The update listener moves it on when [CM1], [CM2], [DF1],
 * [DF6] or [SV1] reports, the data manager listener does so on event code 3 after gatherAll, and
 * hBtNode does so when the node answers. Pass one turns each isok node's output on, records its
 * [CM2] value, writes [CM2] and [CM1], then turns the output off. Pass two waits for [DF6] true,
 * restores [CM2], writes [SV1], sends a CAN message, exports the data set and dispatches
 * SetupEvent 10.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elrilia.can.communication.CANMessage;
import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processConverters.DataManagerListener;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateEvent;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateListener;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenMediator.CANOpenMediator;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariablesNamedSet;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.elbevex.application.application.connectionhandler.ConnectionHandler;
import it.elbevex.application.generation.DeviceImageHandler;
import it.elbevex.filehandlers.DataSetFileConfigManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.Timer;

public class AutoPhasingChainHandler {

	ProcessVariable controlWord;
	ProcessVariable operatingMode;
	ProcessVariable phasingInprogress;
	ProcessVariable startPhasing;
	ProcessVariable autophased;

	ProcessVariable save;

	NodePresenceObjGenerator objGen;
	DeviceImageHandler imgHandler;
	ConnectionHandler connh;

	DataSetFileConfigManager dataFileManager;

	CANOpenMediator canOpMeaditor;

	/**
	 * Each tick runs one fsm() step, so a state that only waits repeats its send or request every
	 * tick until a listener changes fsmState; the delay states count these ticks in time.
	 */
	Timer fsmTimer = new Timer(250, new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			fsm();
		}
	});

	/**
	 * size is the node count taken in startFsm and counter is the index of the node under
	 * operation; both passes share them.
	 */
	int size;
	int counter;

	public AutoPhasingChainHandler(NodePresenceObjGenerator objGen, DeviceImageHandler imgHandler, ConnectionHandler connh,
			CANOpenMediator canOpMeaditor) {
		this.connh = connh;
		this.objGen = objGen;
		this.imgHandler = imgHandler;
		this.connh = connh;
		this.canOpMeaditor = canOpMeaditor;
		this.dataFileManager = new DataSetFileConfigManager(imgHandler.getProcessVarManager());

		controlWord = imgHandler.getProcessVarManager().getProcessVariables().get("[CM1]");
		operatingMode = imgHandler.getProcessVarManager().getProcessVariables().get("[CM2]");
		save = imgHandler.getProcessVarManager().getProcessVariables().get("[SV1]");
		phasingInprogress = imgHandler.getProcessVarManager().getProcessVariables().get("[DF1]");
		startPhasing = imgHandler.getProcessVarManager().getProcessVariables().get("[DF2]");
		autophased = imgHandler.getProcessVarManager().getProcessVariables().get("[DF6]");

		// Each transition below fires only in the state that waits for that variable, so a report
		// that arrives in any other state is ignored.
		this.imgHandler.getProcessVarManager().addUpdateListener(new ProcessVariableUpdateListener() {

			@Override
			public void notifyVariableUpdate(ProcessVariableUpdateEvent e) {
				if (e.ID.equalsIgnoreCase("[CM2]")) {
					// State 40 (mode written, pass one) goes on to 41, and state 51 (mode
					// restored, pass two) goes on to the save at 60.
					if (fsmState == 40)
						fsmState = 41;

					if (fsmState == 51)
						fsmState = 60;

				}

				if (e.ID.equalsIgnoreCase("[CM1]")) {
					if (fsmState == 41)
						fsmState = 42;

					// time is reset here because the 412 wait has already used it.
					if (fsmState == 4) {
						fsmState = 501;
						time = 0;
					}
				}

				// While 30 waits, a [DF6] report of false or of true ends the wait; state 32 moves
				// on only when false comes back, and state 43 only on true.
				if (e.ID.equalsIgnoreCase("[DF6]") && e.value.equalsIgnoreCase("false")) {
					if (fsmState == 30)
						fsmState = 31;
					if (fsmState == 32)
						fsmState = 33;
				}

				if (e.ID.equalsIgnoreCase("[DF6]") && e.value.equalsIgnoreCase("true")) {
					if (fsmState == 30)
						fsmState = 31;

					if (fsmState == 43) {
						time = 0;
						fsmState = 412;
					}

				}

				// After state 50, a [DF1] report of false starts the 4-tick wait of 511.
				if (e.ID.equalsIgnoreCase("[DF1]") && e.value.equalsIgnoreCase("false")) {

					if (fsmState == 50) {
						fsmState = 511;
						time = 0;

					}
				}

				if (e.ID.equalsIgnoreCase("[SV1]") && fsmState == 60)
					fsmState = 61;

			}
		});

		this.imgHandler.getProcessVarManager().addDataManagerListener(new DataManagerListener() {

			@Override
			public void handleManagerEvent(DataManagerEvent e) {

				// Event code 3 ends the waits of states 11, 63 and 9, which follow the gatherAll
				// calls in states 10, 62 and 8.
				if (e.event == 3) {

					if (fsmState == 11)
						fsmState = 30;

					if (fsmState == 63)
						fsmState = 5;

					if (fsmState == 9)
						fsmState = 21;
				}

				switch (e.event) {

				}

			}
		});

	}

	/**
	 * -1 is the idle state; fsm() has no case for it, nor for the waiting states 7, 9, 11 and 63,
	 * which only the listeners or hBtNode leave.
	 */
	int fsmState = -1;
	boolean loadfile = false;

	NodeTestObjectsHandler nodeUnderOp;

	ProcessVariablesNamedSet namedSet;

	/**
	 * size is read only once, so indexes added to the node list later are not visited; restart()
	 * starts the timer whether or not it was running.
	 */
	public void startFsm() {
		counter = 0;
		size = objGen.getNodeHandlers().size();
		fsmState = 1;
		fsmTimer.restart();
	}

	String opModeToRestore = "";
	/**
	 * Keyed by node handler so that pass two restores each node's own [CM2] value from pass one,
	 * while opModeToRestore keeps only the latest.
	 */
	HashMap<NodeTestObjectsHandler, String> opModesToRestore = new HashMap<NodeTestObjectsHandler, String>();
	/**
	 * Tick counter for the delay states 412, 501, 511 and 611; each transition into them sets it
	 * to 0 first.
	 */
	int time = 0;

	public void fsm() {
		System.out.println("--------------------FSM STATE: ------------------: " + fsmState);
		switch (fsmState) {

		// Example: with isok false, true, true and size 3, the scan leaves counter at 1 and node 1
		// is addressed; if all are false counter reaches 3 and pass two starts at 12.
		case 1:

			if (counter == size) {
				fsmState = 12;

				break;
			}

			// The scan runs to size, so the last node is also checked for isok.
			while (counter < size) {

				if (objGen.getNodeHandlers().get(counter).isok == false) {
					counter++;
				} else {
					break;
				}
			}

			if (counter == size) {
				fsmState = 12;

				break;
			}

			nodeUnderOp = objGen.getNodeHandlers().get(counter);
			canOpMeaditor.setCanAddress(nodeUnderOp.assignedAddr);
			connh.getCanOpenHandler().getCanOpenProtocol().nodeid = nodeUnderOp.assignedAddr;

			fsmState = 2;
			break;

		case 2:
			fsmState = 3;
			// Output index assignedPos + 1 is the one read back in state 3 and cleared in states
			// 22 and 42.
			nodeUnderOp.assignedHandler.setDigOut(nodeUnderOp.assignedPos + 1, true);

			break;

		case 3:

			// Waits without rewriting until the output reads back "1".
			if (nodeUnderOp.assignedHandler.getDigOut(nodeUnderOp.assignedPos + 1).getVariableValue().equalsIgnoreCase("1")) {
				fsmState = 10;
			}

			break;

		case 4:
			System.out.println("AUTOPHASING DONE");

			// Resent each tick until a [CM1] report moves the machine to 501.
			controlWord.updateVar("6");
			controlWord.send();

			break;

		case 5:

			// send reset
			fsmState = 6;

			break;

		case 6:

			System.out.println("SEND RESET " + nodeUnderOp.assignedAddr);
			// Two data bytes, 0x81 and the node address; the node's answer comes in through
			// hBtNode, which moves state 7 to 8.
			CANMessage mex = new CANMessage(new byte[] { (byte) 0x81, (byte) nodeUnderOp.assignedAddr }, 0, 6, 0);
			connh
					.getCanOpenHandler()
					.getCanChannelHandler().sendCanMessage(mex);
			fsmState = 7;
			// wait for command

			break;

		case 8:

			// DIFFERENT REQUEST

			imgHandler.getProcessVarManager().gatherAll();
			fsmState = 9;

			break;
		case 10:

			canOpMeaditor.setCanAddress(nodeUnderOp.assignedAddr);
			connh.getCanOpenHandler().getCanOpenProtocol().nodeid = nodeUnderOp.assignedAddr;
			// DIFFERENT REQUEST
			imgHandler.getProcessVarManager().gatherAll();
			fsmState = 11;

			break;

		// Starts pass two at the first isok node, or at size if there is none, which state 13
		// turns into the end state 15.
		case 12:
			counter = 0;
			while (counter < size && objGen.getNodeHandlers().get(counter).isok == false)
				counter++;
			fsmState = 13;
			break;

		case 13:
			if (counter == size) {
				fsmState = 15;

				break;
			}

			// The second pass visits every index up to size, with no isok check here; states 12
			// and 23 apply the skip.
			nodeUnderOp = objGen.getNodeHandlers().get(counter);

			connh.getCanOpenHandler().getCanOpenProtocol().nodeid = nodeUnderOp.assignedAddr;
			canOpMeaditor.setCanAddress(nodeUnderOp.assignedAddr);

			fsmState = 14;

			break;
		case 14:
			// Unlike states 2 and 3, the output is rewritten on every tick until it reads "1".
			nodeUnderOp.assignedHandler.setDigOut(nodeUnderOp.assignedPos + 1, true);
			if (nodeUnderOp.assignedHandler.getDigOut(nodeUnderOp.assignedPos + 1).getVariableValue().equalsIgnoreCase("1"))
				fsmState = 43;
			break;

		case 15:
			// With -1, later ticks and listener reports do nothing until startFsm runs again.
			fsmState = -1;
			fsmTimer.stop();

			SetupEvent se = new SetupEvent(10);
			dispatchSetupEvent(se);
			break;
		case 21:

			dataFileManager.exportDataSetElriliaToPath("aaaa", "./FASATAAAAAA");
			fsmState = 22;

			break;

		case 22:

			// Counter only advances, in state 23, once this output reads back "0".
			nodeUnderOp.assignedHandler.setDigOut(nodeUnderOp.assignedPos + 1, false);

			if (nodeUnderOp.assignedHandler.getDigOut(nodeUnderOp.assignedPos + 1).getVariableValue().equalsIgnoreCase("0"))
				fsmState = 23;
			break;

		case 23:
			// The skip loop runs to size. When counter reaches size, state 13 ends the pass.
			counter++;

			while (counter < size) {

				if (objGen.getNodeHandlers().get(counter).isok == false) {
					counter++;
				} else {
					break;
				}
			}
			fsmState = 13;
			break;

		case 30:

			// The value stored for this node here is the one state 51 writes back in pass two.
			opModeToRestore = operatingMode.getVariableValue();
			opModesToRestore.put(nodeUnderOp, opModeToRestore);
			System.out.println("OPERANTING MODE:-------------------------------------------------- " + opModeToRestore);
			autophased.updateReequest();

			// wait for answer

			break;

		case 31:
			// phasingType 0 skips clearing [DF6]; state 40 then sends [CM2] with its current
			// value, since only types 1 and 2 set one.
			if (nodeUnderOp.phasingType != 0) {

				fsmState = 32;

			} else {

				fsmState = 40;
			}
			break;
		case 32:

			autophased.updateVar("false");
			autophased.send();

			// wait for answer
			break;

		case 33:

			// set operating mode

			fsmState = 40;
			break;
		case 40:

			// Type 1 writes -4 and type 2 writes -8; the send repeats each tick until [CM2]
			// reports.
			switch (nodeUnderOp.phasingType) {
			case 1:
				operatingMode.updateVar("-4");
				break;
			case 2:
				operatingMode.updateVar("-8");
				break;
			}

			operatingMode.send();

			break;

		case 41:

			// Repeated each tick until [CM1] reports, which moves the machine to 42.
			controlWord.updateVar("15");
			controlWord.send();

			break;

		case 42:
			nodeUnderOp.assignedHandler.setDigOut(nodeUnderOp.assignedPos + 1, false);
			// Moving back to state 1 with counter advanced goes on to the next node, and state 1
			// skips any without isok.
			if (nodeUnderOp.assignedHandler.getDigOut(nodeUnderOp.assignedPos + 1).getVariableValue().equalsIgnoreCase("0")) {
				fsmState = 1;
				counter++;

			}
			break;
		case 43:

			// Requested each tick; only a report of true moves on, to the 412 wait.
			autophased.updateReequest();
			System.out.println("-------------------------: " + autophased.getVariableValue());

			break;
		case 50:

			// Written and resent each tick until [DF1] reports false.
			phasingInprogress.updateVar("false");
			phasingInprogress.send();

			break;
		case 51:

			// Restores the value recorded for this node in state 30.
			operatingMode.updateVar(opModesToRestore.get(nodeUnderOp));
			operatingMode.send();

			break;
		case 60:

			// This fixed value is written and sent each tick until [SV1] reports; state 61 then
			// polls it until it reads "0".
			imgHandler.getProcessVarManager().getProcessVariables().get("[SV1]").updateVar("1702257011");
			imgHandler.getProcessVarManager().getProcessVariables().get("[SV1]").send();

			break;
		case 61:
			imgHandler.getProcessVarManager().getProcessVariables().get("[SV1]").updateReequest();
			if (imgHandler.getProcessVarManager().getProcessVariables().get("[SV1]").getVariableValue().equalsIgnoreCase("0")) {
				fsmState = 611;
				time=0;
				System.out.println("DATA SAVEEEEEEEEEEEEEEEEEEEEEEEDDDDD  ");
			}
			break;

		case 62:

			// The node is addressed again before the gather that comes before the reset message of
			// state 6.
			connh.getCanOpenHandler().getCanOpenProtocol().nodeid = nodeUnderOp.assignedAddr;
			canOpMeaditor.setCanAddress(nodeUnderOp.assignedAddr);

			// DIFFERENT REQUEST
			imgHandler.getProcessVarManager().gatherAll();
			fsmState = 63;

			break;

		case 412:
			// At 250 ms per tick, 12 ticks make a 3 s wait; state 511 waits 4 ticks, 1 s.
			time++;
			
			if(time==12)
			fsmState = 4;

			break;
		
		case 501:
			time++;
			
			if(time==12)
			fsmState = 50;

			break;
		case 511:
			time++;
			
			if(time==4)
			fsmState = 51;

			break;
		case 611:
			time++;
			
			if(time==12)
			fsmState = 62;

			break;
		}

	}

	/**
	 * Listeners get SetupEvent 10 from state 15 through dispatchSetupEvent, in the order they were
	 * added.
	 */
	Vector<SetupHandlerListeners> listeners = new Vector();

	public void addSetupListener(SetupHandlerListeners se) {
		listeners.add(se);
	}

	public void removeSetupListener(SetupHandlerListeners se) {
		listeners.remove(se);
	}

	public void dispatchSetupEvent(SetupEvent se) {
		for (SetupHandlerListeners setupHandlerListeners : listeners) {
			setupHandlerListeners.setupEvent(se);
		}

	}

	/**
	 * Only the node under operation, and only in state 7 after the state 6 message, moves the
	 * machine on to 8.
	 */
	public void hBtNode(int node) {

		if (fsmState == 7) {
			if (node == nodeUnderOp.assignedAddr)
				fsmState = 8;
		}

	}

}
