/*
 * Runs a single pass over objGen's node handlers as a state machine, fsm(), which a 250 ms Swing
 * timer calls after startFsm. Each node with both isok and isFileParameterSaved set has its output
 * turned on and its values gathered, and its [CM2] value is recorded. [DF6] is cleared unless it
 * reads "0", then [CM2] and [CM1] are written and the machine waits for [DF6] to read "true". Then
 * [CM1] and [DF1] are written, [CM2] is restored and [SV1] is written. A CAN message follows, the
 * data set is exported, and the machine moves to the next node. Waiting states are left through
 * the update listener, the data manager listener on event code 3, or hBtNode.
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

import javax.swing.Timer;

public class AutoPhasingHandler {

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
	 * Each tick runs one fsm() step, and a state that sends or requests keeps doing so every tick
	 * until a listener or a read-back moves it on.
	 */
	Timer fsmTimer = new Timer(250, new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			fsm();
		}
	});

	/**
	 * size is fixed by startFsm and counter indexes the node under operation.
	 */
	int size;
	int counter;

	public AutoPhasingHandler(NodePresenceObjGenerator objGen, DeviceImageHandler imgHandler, ConnectionHandler connh,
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

		imgHandler.getProcessVarManager().addUpdateListener(new ProcessVariableUpdateListener() {

			@Override
			public void notifyVariableUpdate(ProcessVariableUpdateEvent e) {
				// Each transition below fires only in the state that waits for that variable.
				if (e.ID.equalsIgnoreCase("[CM2]")) {
					if (fsmState == 40)
						fsmState = 41;

				}

				if (e.ID.equalsIgnoreCase("[CM1]")) {
					if (fsmState == 41)
						fsmState = 42;

				}

				// Any [DF6] report, whatever its value, ends the waits of states 30 and 32.
				if (e.ID.equalsIgnoreCase("[DF6]")) {
					if (fsmState == 30)
						fsmState = 31;
					if (fsmState == 32)
						fsmState = 33;
				}

				if (e.ID.equalsIgnoreCase("[SV1]") && fsmState == 60)
					fsmState = 61;

			}
		});

		imgHandler.getProcessVarManager().addDataManagerListener(new DataManagerListener() {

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
	 * -1 is idle; fsm() has no case for it, nor for the waiting states 7, 9, 11 and 63.
	 */
	int fsmState = -1;
	boolean loadfile = false;

	NodeTestObjectsHandler nodeUnderOp;

	ProcessVariablesNamedSet namedSet;

	/**
	 * size is read only once here; restart() starts the timer whether or not it was running.
	 */
	public void startFsm() {
		counter = 0;
		size = objGen.getNodeHandlers().size();
		fsmState = 1;
		fsmTimer.restart();
	}

	/**
	 * Holds only the current node's [CM2] value, recorded in state 30 and written back in state
	 * 51.
	 */
	String opModeToRestore = "";

	public void fsm() {
		System.out.println("--------------------FSM STATE: ------------------: " + fsmState);
		switch (fsmState) {

		case 1:

			if (counter == size) {
				fsmState = 12;

				break;
			}

			// Skips nodes that are not ok or whose file parameters are not saved.
			while (counter < size) {

				if (objGen.getNodeHandlers().get(counter).isok == false
						|| objGen.getNodeHandlers().get(counter).isFileParameterSaved == false) {
					counter++;
				} else {
					break;
				}
			}

			if (counter == size) {
				fsmState = 12;

				break;
			}

			// Example: isok true, true with isFileParameterSaved false, true leaves counter at 1,
			// so node 1 is the first addressed.
			nodeUnderOp = objGen.getNodeHandlers().get(counter);
			connh.getCanOpenHandler().getCanOpenProtocol().nodeid = nodeUnderOp.assignedAddr;
			canOpMeaditor.setCanAddress(nodeUnderOp.assignedAddr);
			fsmState = 2;
			break;

		case 2:
			fsmState = 3;
			// Turns on output assignedPos + 1; state 3 waits for it to read "1".
			nodeUnderOp.assignedHandler.setDigOut(nodeUnderOp.assignedPos + 1, true);

			break;

		case 3:

			if (nodeUnderOp.assignedHandler.getDigOut(nodeUnderOp.assignedPos + 1).getVariableValue().equalsIgnoreCase("1")) {
				fsmState = 10;
			}

			break;

		case 4:
			System.out.println("AUTOPHASING DONE");

			controlWord.updateVar("6");
			controlWord.send();

			// Moves on to 50 only once [CM1] reads "6"; until then the write and send repeat each
			// tick.
			if (controlWord.getVariableValue().equalsIgnoreCase("6"))
				fsmState = 50;

			break;

		case 5:

			// send reset
			fsmState = 6;

			break;

		case 6:

			System.out.println("SEND RESET " + nodeUnderOp.assignedAddr);
			// Two data bytes, 0x81 and the node address; the node's answer comes in through
			// hBtNode.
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

			// DIFFERENT REQUEST
			imgHandler.getProcessVarManager().gatherAll();
			fsmState = 11;

			break;
		case 21:

			dataFileManager.exportDataSetElriliaToPath("aaaa", "./FASATAAAAAA");
			fsmState = 22;

			break;

		case 22:

			// Goes on to the next node; state 1 skips any that fail either check.
			counter++;
			fsmState = 1;

			break;

		case 30:

			// Recorded after the gather of state 10; state 51 writes it back.
			opModeToRestore = operatingMode.getVariableValue();
			autophased.updateReequest();

			// wait for answer

			break;

		case 31:
			// A [DF6] value of "0" skips the clearing write of state 32.
			if (autophased.getVariableValue().equalsIgnoreCase("0")) {
				fsmState = 40;
			} else {
				fsmState = 32;
			}
			break;
		case 32:

			// Written and sent each tick until a [DF6] report moves the state to 33.
			autophased.updateVar("0");
			autophased.send();

			// wait for answer
			break;

		case 33:

			// set operating mode

			fsmState = 40;
			break;
		case 40:

			// Type 1 writes -4 and type 2 writes -8; any other type sends [CM2] with its current
			// value.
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

			controlWord.updateVar("15");
			controlWord.send();

			break;

		case 42:
			// Requested each tick; only a value of "true" moves on to state 4.
			autophased.updateReequest();
			System.out.println("-------------------------: " + autophased.getVariableValue());
			if (autophased.getVariableValue().equalsIgnoreCase("true"))
				fsmState = 4;
			break;

		case 50:

			phasingInprogress.updateVar("0");
			phasingInprogress.send();
			
			// Moves on only when [DF1] reads "false"; until then the write and send repeat each
			// tick.
			if (phasingInprogress.getVariableValue().equalsIgnoreCase("false"))
				fsmState = 51;

			break;
		case 51:

			operatingMode.updateVar(opModeToRestore);
			operatingMode.send();

			// Resent each tick until [CM2] reads back equal to the recorded value.
			if (operatingMode.getVariableValue().equalsIgnoreCase(opModeToRestore))
				fsmState = 60;

			break;
		case 60:

			// This fixed value is written and sent each tick until the update listener sees [SV1]
			// report.
			imgHandler.getProcessVarManager().getProcessVariables().get("[SV1]").updateVar("1702257011");
			imgHandler.getProcessVarManager().getProcessVariables().get("[SV1]").send();

			break;
		case 61:
			imgHandler.getProcessVarManager().getProcessVariables().get("[SV1]").updateReequest();
			// Polls [SV1] each tick until it reads "0".
			if (imgHandler.getProcessVarManager().getProcessVariables().get("[SV1]").getVariableValue().equalsIgnoreCase("0")) {
				fsmState = 62;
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
