/*
 * Writes a parameter file to each usable node, one node at a time, on a 250 ms timer state
 * machine. startFsm fixes the node count and starts the timer. Each node then goes through these
 * steps: its digital output is switched on and confirmed, its variables are read, the file for its
 * module and position is imported and stored, [SV1] is written and polled until it reads 0, the
 * variables are read again, a CAN message is sent, a heartbeat is awaited through hBtNode, the
 * variables are read once more, and the output is switched off. Listener callbacks from the
 * process-variable manager move the machine out of the states that wait for reads, stores or
 * variable values.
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
import it.syviro.utils.SerializedObjectImporter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

public class FileWriterHandler {

	NodePresenceObjGenerator objGen;
	String[][] filese;
	DeviceImageHandler imgHandler;
	ConnectionHandler connh;
	DataSetFileConfigManager dataFileManager;
	CANOpenMediator canOpMeaditor;
	
	/**
	 * The Timer repeats, so states with no exit of their own (such as 60, 61 or 100) repeat their
	 * action every 250 ms until a callback moves the state on.
	 */
	Timer fsmTimer = new Timer(250, new ActionListener() {

		public void actionPerformed(ActionEvent e) {
			fsm();
		}
	});
	int size;
	int counter;

	public FileWriterHandler(NodePresenceObjGenerator objGen, String[][] filese, DeviceImageHandler imgHandler,
			ConnectionHandler connh, CANOpenMediator canOpMeaditor) {
		this.connh=connh;
		this.objGen = objGen;
		this.filese = filese;
		this.imgHandler = imgHandler;
		this.connh = connh;
		this.canOpMeaditor=canOpMeaditor;
		dataFileManager = new DataSetFileConfigManager(this.imgHandler.getProcessVarManager());
		imgHandler.getProcessVarManager().addUpdateListener(new ProcessVariableUpdateListener() {

			public void notifyVariableUpdate(ProcessVariableUpdateEvent e) {
				// Both checks run on the same callback. An [SV1] update in state 60 moves to 61,
				// and if its value is already 0 the next check moves on to 51 at once.
				if (e.ID.equalsIgnoreCase("[SV1]") && fsmState == 60)
					fsmState = 61;

				if (e.ID.equalsIgnoreCase("[SV1]") && e.value.equalsIgnoreCase("0")&& fsmState == 61)
					fsmState = 51;

				if (e.ID.equalsIgnoreCase("[DF6]") && e.value.equalsIgnoreCase("false")&& fsmState == 100)
					fsmState = 60;
				
			}
		});

		imgHandler.getProcessVarManager().addDataManagerListener(new DataManagerListener() {

			public void handleManagerEvent(DataManagerEvent e) {
				// Event 3 is a completed read and event 4 a completed store. The completed read
				// ends the waits in 41, 52 and 9, which then go to 42, 5 and 10.
				if (e.event == 3) {
					System.out.println("VAR REAddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddd");
					if (fsmState == 41)
						fsmState = 42;
					
					if (fsmState == 52)
						fsmState = 5;
					
					if (fsmState == 9) {
						fsmState = 10;
					}
				}
				
				if (e.event == 4) {
					System.out.println("VAR storedddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddddd");
					if (fsmState == 50)
						fsmState = 60;
				}

			}
		});
	}

	int fsmState = -1;
	boolean loadfile = false;
	NodeTestObjectsHandler nodeUnderOp;
	ProcessVariablesNamedSet namedSet;

	public void startFsm() {
		counter = 0;
		// The node count is taken once here, so nodes added to the list afterwards are not visited
		// in this run.
		size = objGen.getNodeHandlers().size();
		fsmState = 1;
		fsmTimer.restart();
	}

	public void fsm() {
		System.out.println("--------------------FSM STATE: ------------------: " + fsmState);
		switch (fsmState) {
		case 1:
			// skip nodes that are not ok; when none is left the setup is complete
			while (counter < size && !objGen.getNodeHandlers().get(counter).isok) {
				counter++;
			}
			if (counter == size) {
				fsmState = 12;
				break;
			}
			nodeUnderOp = objGen.getNodeHandlers().get(counter);
			fsmState = 2;
			
			break;
		case 2:
			fsmState = 3;
			// assignedPos indexes the file table from 0, while the digital output is addressed one
			// higher.
			nodeUnderOp.assignedHandler.setDigOut(nodeUnderOp.assignedPos + 1, true);
			break;

		case 3:
			if (nodeUnderOp.assignedHandler.getDigOut(nodeUnderOp.assignedPos + 1).getVariableValue().equalsIgnoreCase("1")) {
				fsmState = 40;
				loadfile=false;
			}
			break;

		case 4:
			// The file is imported and stored only once per visit; states 3, 40 and 50 clear the
			// flag.
			if(!loadfile)
			{
			System.out.println(" WRITE DATAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA------ ");
			loadfile=true;
			SerializedObjectImporter importer = new SerializedObjectImporter(null);
			Object o = importer.importWithFilePath(EnduranceApp.testpath+filese[nodeUnderOp.assignedmodule][nodeUnderOp.assignedPos]);
			namedSet = (ProcessVariablesNamedSet) o;
			System.out.println(" -----------------------------------------NAMED SET: "+namedSet.processVariableSet.size());
			System.out.println(" -----------------------------------------NAMED SET: "+namedSet.prcVarsValueSet.size());
			dataFileManager.importDataSetElrilia(namedSet);
			imgHandler.getProcessVarManager().storeAll();
			fsmState=50;
			}
			break;

		case 5:
			dataFileManager.exportDataSetElriliaToPath("aaaa", "./PROVAAAAAAAAAAAAAAAAA-BIS");
			fsmState = 6;
			break;

		case 6:
			System.out.println("VARIABLES WRITTEN");
			System.out.println("SEND RESET "+nodeUnderOp.assignedAddr);
			// Two data bytes, the second being the node's address; the machine then waits in state
			// 7 until hBtNode reports that same node.
			connh.getCanOpenHandler().getCanChannelHandler().sendCanMessage(new CANMessage(new byte[] { (byte) 0x81, (byte) nodeUnderOp.assignedAddr }, 0, 6, 0));
			fsmState = 7;

			break;

		

		

		case 8:
			imgHandler.getProcessVarManager().gatherAll();
			fsmState = 9;
			break;

	

			
		
		case 10:
			nodeUnderOp.isFileParameterSaved = true;
			dataFileManager.exportDataSetElriliaToPath("aaaa", "./PROVAAAAAAAAAAAAAAAA-TRIS");
			fsmState = 13;
			break;

		case 11:
			
			counter++;
			fsmState = 1;
			break;

		case 12:
			System.out.println("FILES APPLYED");
			// Stops the timer, so the setup event is dispatched once, from this tick.
			fsmTimer.restart();
			fsmTimer.stop();
			SetupEvent se = new SetupEvent(9);
			dispatchSetupEvent(se);
			break;

		case 13:
			nodeUnderOp.assignedHandler.setDigOut(nodeUnderOp.assignedPos + 1, false);
			fsmState = 14;
			break;

		case 14:
			if (nodeUnderOp.assignedHandler.getDigOut(nodeUnderOp.assignedPos + 1).getVariableValue().equalsIgnoreCase("0")) {
				fsmState = 11;
			}
			break;
			
		case 40:
			loadfile=false;
			connh.getCanOpenHandler().getCanOpenProtocol().nodeid=nodeUnderOp.assignedAddr;
			canOpMeaditor.setCanAddress(nodeUnderOp.assignedAddr);
			imgHandler.getProcessVarManager().gatherAll();
			fsmState=41;
			break;
			
		case 42:
			dataFileManager.exportDataSetElriliaToPath("aaaa", "./PROVAAAAAAAAAAAAAAAAAAA");
			fsmState = 4;
			break;
			
		case 50: 
			loadfile=false;
			break;
			
		case 51: 
			System.out.println("DATA SAVEEEEEEEEEEEEEEEEEEEEEEEDDDDD  ");
			connh.getCanOpenHandler().getCanOpenProtocol().nodeid=nodeUnderOp.assignedAddr;
			canOpMeaditor.setCanAddress(nodeUnderOp.assignedAddr);
			imgHandler.getProcessVarManager().gatherAll();
			fsmState=52;
			break;
			
			
		case 52:
			break;
			
		case 60:
			// The same value is written and sent on every tick until an [SV1] update arrives.
			imgHandler.getProcessVarManager().getProcessVariables().get("[SV1]").updateVar("1702257011");
			imgHandler.getProcessVarManager().getProcessVariables().get("[SV1]").send();
			break;
			
			case 61: 
				imgHandler.getProcessVarManager().getProcessVariables().get("[SV1]").updateReequest();break;
				
			// Writes and sends [DF6]=false on every tick until it reads back false, then moves to
			// 60.
			case 100: 
				imgHandler.getProcessVarManager().getProcessVariables().get("[DF6]").updateVar("false");
				imgHandler.getProcessVarManager().getProcessVariables().get("[DF6]").send();break;	

		}
	}

	public void hBtNode(int node) {
		// The state is checked first, so nodeUnderOp is read only in state 7, after a node has
		// been chosen.
		if (fsmState == 7 && node == nodeUnderOp.assignedAddr) {
			fsmState = 8;
		}
	}

	Vector<SetupHandlerListeners> listeners = new Vector<SetupHandlerListeners>();

	public void addSetupListener(SetupHandlerListeners se) {
		listeners.add(se);
	}

	public void removeSetupListener(SetupHandlerListeners se) {
		listeners.remove(se);
	}

	/**
	 * Listeners are called in the order they were added, on the thread that dispatches, which for
	 * state 12 is the timer's thread.
	 */
	public void dispatchSetupEvent(SetupEvent se) {
		for (SetupHandlerListeners setupHandlerListeners : listeners) {
			setupHandlerListeners.setupEvent(se);
		}
	}
}
