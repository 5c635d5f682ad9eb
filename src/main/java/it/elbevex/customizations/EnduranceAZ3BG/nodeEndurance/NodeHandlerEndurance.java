/*
 * Wires one connected node. It builds the node's process-variable model from a device image and
 * binds it to the CAN bus through a CANOpen mediator. It creates the drive model (endModel) and
 * the test handler on top of that model. The handler connects the node's panel buttons to commands
 * on those objects and turns the model's numeric test events into panel updates. It also converts
 * them into EnduranceNodeEvent ids for registered listeners. A borderless frame with the monitor
 * panel appears only while the MON button is pressed or when showMonitor is called.
 */
package it.elbevex.customizations.EnduranceAZ3BG.nodeEndurance;

import it.elrilia.citdata.devicedata.DeviceDataImage;
import it.elrilia.citdata.devicedata.ProcessVariableMap;
import it.elrilia.citdata.devicedata.protocolData.CanOpenProtocolDataMap;
import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processConverters.DataManagerListener;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenMediator.CANOpenMediator;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.elbevex.application.application.connectionhandler.ConnectionHandler;
import it.elbevex.application.generation.DeviceImageHandler;
import it.elbevex.customizations.EnduranceAZ3BG.DriveNodePrcHandler;
import it.elbevex.customizations.EnduranceAZ3BG.EndNodeListener;
import it.elbevex.customizations.EnduranceAZ3BG.EnduranceNodeEvent;
import it.elbevex.customizations.EnduranceAZ3BG.EnduranceTestHandler;
import it.elbevex.customizations.EnduranceAZ3BG.NodeTestObjectsHandler;
import it.elbevex.customizations.EnduranceAZ3BG.PanelMonitor;
import it.elbevex.customizations.EnduranceAZ3BG.TestEvent;
import it.elbevex.customizations.EnduranceAZ3BG.TestListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * reaggrega le componenti e dialoga con il gestore dei test 
 * adotta il gestore del processo per mandare i comandi primari al nodo 
 * contiene il pannello Gui
 */	
public class NodeHandlerEndurance {

	/**
	 * Created in a field initializer, so the panel exists before the constructor attaches any
	 * listener to it.
	 */
	NodeEnduranceGUI endGui = new NodeEnduranceGUI();
	ConnectionHandler connHandler;
	DeviceImageHandler devImgHandler ;
	CANOpenMediator canMediator;
	DriveNodePrcHandler endModel;
	EnduranceTestHandler testHandler;
	NodeTestObjectsHandler obj;
	
	
	/**
	 * Listeners notified in registration order by dispatchNodeEvent; the same listener can be
	 * added twice and will then be called twice.
	 */
	Vector <EndNodeListener> listeners = new Vector<EndNodeListener>();
	public void addEnduranceListener(EndNodeListener e) {
	listeners.add(e);	
		
	}
	
	public void removeEnduranceListener(EndNodeListener e) {
		listeners.remove(e);
	
	}
	JFrame monitorFrame = new JFrame();
	/**
	 * Set to true only by model test event 1; neither reset nor abort clears it here.
	 */
	boolean compliancek = false;

	public NodeHandlerEndurance(DeviceDataImage image,ConnectionHandler connHandler,NodeTestObjectsHandler obj) {
		this.connHandler=connHandler;
		this.obj = obj;
		canMediator = new CANOpenMediator(connHandler.getCanOpenHandler());
		devImgHandler = new DeviceImageHandler();
		// The protocol map stored under the key "CANOPEN" is cast directly, so the device image
		// must provide a CanOpenProtocolDataMap under that key.
		CanOpenProtocolDataMap canOMap=(CanOpenProtocolDataMap)image.getProtocolMaps().get("CANOPEN");
		ProcessVariableMap map = (ProcessVariableMap) image.getProcessVariableMap();
		
		// The process-variable map must be generated first, because the next call builds CAN
		// converters from the manager's generated variables.
		devImgHandler.generateProcessVariableMap(map);
		canMediator.generateConverters(canOMap, devImgHandler.getProcessVarManager().getProcessVariables());
	
		// The mediator starts at CAN address 1 until setcanAddress assigns the node's real
		// address.
		canMediator.setCanAddress(1);
		canMediator.setActive(true);
		devImgHandler.getProcessVarManager().addProtocolMeadiators(canMediator);
			
		ProcessVariable vbus = devImgHandler.getProcessVarManager().getProcessVariables().get("[MV4]");
		ProcessVariable rmsCurrent = devImgHandler.getProcessVarManager().getProcessVariables().get("[MV8]");
		ProcessVariable speed = devImgHandler.getProcessVarManager().getProcessVariables().get("[MV7]");
		// The monitor panel is bound to the variables with keys [MV4], [MV8] and [MV7], passed in
		// the order vbus, rmsCurrent, speed.
		PanelMonitor pn = new PanelMonitor(vbus,rmsCurrent,speed);
		// The frame is 20 px larger than the panel in each dimension and is borderless.
		monitorFrame.setSize(pn.getWidth()+20,pn.getHeight()+20);
		monitorFrame.setUndecorated(true);
		monitorFrame.add(pn);
		
		endGui.getBtnReset().setEnabled(false);
		endGui.getBtnNewButton().addMouseListener(new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent e) {
				
			}

			@Override
			public void mousePressed(MouseEvent e) {
				
				monitorFrame.setVisible(true);
				// The frame is placed 100 px to the right of and 100 px above the pointer's screen
				// position.
				monitorFrame.setLocation(e.getLocationOnScreen().x+100, e.getLocationOnScreen().y-100);
				
				
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				
				monitorFrame.setVisible(false);
					
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				
			}

			@Override
			public void mouseExited(MouseEvent e) {
				
				// The frame is hidden on release and also on exit, so dragging off the button
				// closes it too.
				monitorFrame.setVisible(false);
				
				
			}});
		
		endGui.getRadioButton().addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
					if (endGui.getRadioButton().isSelected()) {
					
					// endModel is assigned later in this constructor. The listener reads the field
					// only when the radio button is clicked, by which time it is set.
					endModel.startMonitoring(devImgHandler.getProcessVarManager());
					
				}else {
					
					endModel.stopMonitoring(devImgHandler.getProcessVarManager());
					
				}
				
				
				
			}});
	endModel = new DriveNodePrcHandler (devImgHandler.getProcessVarManager(),connHandler);
	testHandler = new EnduranceTestHandler(endModel,devImgHandler.getProcessVarManager(),canMediator);
	devImgHandler.getProcessVarManager().addDataManagerListener(new DataManagerListener(){
				@Override
				public void handleManagerEvent(DataManagerEvent e) {
				
						// Manager event 3 copies the [SN2] variable value into the FSN field and
						// then emits node event 7.
						if (e.event == 3) {
							endGui.setFSN (devImgHandler.getProcessVarManager().getProcessVariables().get("[SN2]").getVariableValue());
							EnduranceNodeEvent ee = new EnduranceNodeEvent();
							ee.id=7;
							dispatchNodeEvent(ee);
							
							}
						
					
				}});
		
	endGui.getBtnReset().addActionListener(new ActionListener(){

		@Override
		public void actionPerformed(ActionEvent e) {
			
			
			connHandler.getCanOpenHandler().getCanOpenProtocol().clearComm();
		// Reset clears CAN communication, restarts the test handler's fsmTimer and greys both
		// lights. It then disables itself, so it can be used only once after each abort enables
		// it.
		testHandler.fsmTimer.restart();
		
		endGui.reset();
		endGui.getBtnReset().setEnabled(false);
			
		}});
	
	// Shows the status text for every model event first, then forwards selected ids as node
	// events. The mapping is 5→1 (which also greens the address light), 1→2 (which also greens the
	// setup light and sets compliancek), 2→3, 13→4, 4→5, 12→6, 30→8 and 3→9.
	endModel.addListener(new TestListener(){
		@Override
		public void dispatchTestEvent(TestEvent e) {
			
			endGui.setOp(e.id);	
			if (e.id == 5 ) {
			
			endGui.setNodeAssigned();
			EnduranceNodeEvent ee = new EnduranceNodeEvent();
			ee.id=1;
			dispatchNodeEvent(ee);
				
			}
			if(e.id == 13) {
				
				EnduranceNodeEvent ee = new EnduranceNodeEvent();
				ee.id=4;
				dispatchNodeEvent(ee);	
			}
			if(e.id == 30) {
				
				EnduranceNodeEvent ee = new EnduranceNodeEvent();
				ee.id=8;
				dispatchNodeEvent(ee);	
			}
			if(e.id == 3) {
				
				EnduranceNodeEvent ee = new EnduranceNodeEvent();
				ee.id=9;
				dispatchNodeEvent(ee);	
			}		
			if (e.id == 1) {
				
				endGui.setSetupDone();
				compliancek = true;
				EnduranceNodeEvent ee = new EnduranceNodeEvent();
				ee =new EnduranceNodeEvent();
				ee.id=2;
				dispatchNodeEvent(ee);
			
			}
			// Event 20 marks the panel aborted but stops the two fsmTimers only while the test
			// state is below 4. Event 12 always stops both timers and emits node event 6.
			if(e.id == 20) {
				endGui.aborted();
				if(testHandler.getTestState() <4) {
					endModel.fsmTimer.stop();
				testHandler.fsmTimer.stop();
				}
			}
			if(e.id == 12 ) {
				endGui.aborted();
				endModel.fsmTimer.stop();
				testHandler.fsmTimer.stop();
				EnduranceNodeEvent ee = new EnduranceNodeEvent();
				ee =new EnduranceNodeEvent();
				ee.id=6;
				dispatchNodeEvent(ee);			
			}
			if (e.id == 2 ) {
				EnduranceNodeEvent ee = new EnduranceNodeEvent();
				ee =new EnduranceNodeEvent();
				ee.id=3;
				dispatchNodeEvent(ee);
			}
			if(e.id == 4){
				 System.out.println("------------------------------------------------SPEEEED -----------------------------------------------------------");
	                EnduranceNodeEvent ee = new EnduranceNodeEvent();
	                ee =new EnduranceNodeEvent();
	                ee.id=5;
	                dispatchNodeEvent(ee);
			}
		}
	});

	endGui.btnInv.addActionListener(new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {


			testHandler.getModel().inverspeed();


		}});
	// Abort restarts the test fsmTimer, cancels the mediator's running operation, aborts the
	// endurance test and clears CAN communication. It then enables Reset.
	endGui.btnAbort.addActionListener(new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			testHandler.fsmTimer.restart();
			canMediator.abortOpeartionInProgress();
			testHandler.abortEndTest();
			connHandler.getCanOpenHandler().getCanOpenProtocol().clearComm();
			 
			endGui.getBtnReset().setEnabled(true);	
			
		}});
	 
	
	// The profile buttons send fixed string triples (c1, c2, T): U sends 10000/10000/10000, P1
	// sends 10000/10000/-25000, P2 sends 40000/40000/25000 and P3 sends 50000/50000/15000.
	endGui.btnU.addActionListener(new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			updateProfile("10000","10000","10000");
			
			
		}});
	
	endGui.btnP_1.addActionListener(new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			updateProfile("40000","40000","25000");
			
			
		}});
	endGui.btnP.addActionListener(new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			updateProfile("10000","10000","-25000");
			
			
		}});
	
	endGui.btnP_2.addActionListener(new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			updateProfile("50000","50000","15000");
			
		}});
	 
		
	endGui.btnR.addActionListener(new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

			// R asks the process-variable manager to gather all variables.
			devImgHandler.getProcessVarManager().gatherAll();
			
			}});
	
	}
	

	public NodeEnduranceGUI getEndGui() {
		return endGui;
	}

	/**
	 * Uses an index loop over the Vector, so a listener appended during dispatch is also called in
	 * the same pass.
	 */
	public void dispatchNodeEvent(EnduranceNodeEvent e) {
		
		for(int i = 0;i<listeners.size();i++) {
		
			listeners.get(i).dispatchEnduranceNodeEvent(e);
		}
	}
	
	public void starTestTwo() {
			
		endModel.starTestTwo();
	}

	public boolean isComplianceOK() {
		return compliancek;
	}
	
	public void powerOn() {
		
		endModel.powerOn();
		
	}
	
	public void invertSpeed() {
		
		
		endModel.inverspeed();
	
	}
	public void starMonitor() {
		
        endModel.startMonitoring(devImgHandler.getProcessVarManager());
		
	}
	public void stopMonitor() {
		
		endModel.stopMonitoring(devImgHandler.getProcessVarManager());
		
	}
	/**
	 * getLocationOnScreen throws IllegalComponentStateException if the MON button is not showing
	 * on screen, so call this only while the panel is displayed.
	 */
	public void showMonitor() {
		
		
		monitorFrame.setVisible(true);
		monitorFrame.setLocation(endGui.getBtnNewButton().getLocationOnScreen().x+100, endGui.getBtnNewButton().getLocationOnScreen().y-100);
	}
	public void hideMonitor() {
		
		monitorFrame.setVisible(false);
	
	}
	/**
	 * Retargets the mediator from the initial address 1 to the node's assigned address.
	 */
	public void setcanAddress(int assignedAddr) {
		
		canMediator.setCanAddress(assignedAddr);
		
	}
	public void setModuleIntenfier(String string) {

	
    endGui.setIdentifier(string);
	
    
	}
	public NodeTestObjectsHandler getNodeHandler() {
	return obj;	
	}
	/**
	 * Restarts the test fsmTimer before changing the active flag.
	 */
	public void setTestActive(boolean b) {
		testHandler.fsmTimer.restart();
		testHandler.setTestActive(b);
		
	}
	public void blinkHb() {

		endGui.blinkAlive();
		
		
	}
	/**
	 * Passes the three strings unchanged to the test handler's model.
	 */
	public void updateProfile(String c1, String c2 ,String T) {
		
		testHandler.getModel().updateProfile(c1, c2, T);
		
	}
	/**
	 * Restarts the test fsmTimer, then powers the drive off through the test handler's model.
	 */
	public void stopNode() {
		
		
		testHandler.fsmTimer.restart();
		testHandler.getModel().powerOff();
		
		
	}
	/**
	 * Unlike stopNode, this sends the zero-speed command before restarting the timer.
	 */
	public void sendZeroSp() {
		testHandler.getModel().zerospeed();
		testHandler.fsmTimer.restart();
		
		
	}
}
