/*
 * Wires one drive node together: it builds process variables and CANopen converters from a device
 * data image, then creates the node panel, a drive model and a test handler and connects them with
 * listeners. Button presses on the panel go to the mediator, the model or the test handler. Events
 * coming back from the model update the panel and are turned into EnduranceNodeEvent notifications
 * for the registered EndNodeListener objects. A separate undecorated frame holds a live monitor of
 * three process variables. The compliancek flag records that the model reported compliance ok and
 * is read through isComplianceOK.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elrilia.citdata.devicedata.DeviceDataImage;
import it.elrilia.citdata.devicedata.ProcessVariableMap;
import it.elrilia.citdata.devicedata.protocolData.CanOpenProtocolDataMap;
import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processConverters.DataManagerListener;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenMediator.CANOpenMediator;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.elbevex.application.application.connectionhandler.ConnectionHandler;
import it.elbevex.application.generation.DeviceImageHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JFrame;

public class EndMotorNodeHandler {

	/**
	 * Created at field initialisation, before the constructor body runs, so the listeners below
	 * can be attached to it.
	 */
	EndMororNodeGUI endGui = new EndMororNodeGUI();
	ConnectionHandler connHandler;
	DeviceImageHandler devImgHandler;
	CANOpenMediator canMediator;
	DriveNodePrcHandler endModel;
	EnduranceTestHandler testHandler;
	Vector<EndNodeListener> listeners = new Vector<EndNodeListener>();
	/**
	 * Set to true by the compliance-ok event and never cleared in this class, so it stays true
	 * after an abort or reset.
	 */
	boolean compliancek = false;
	
	public void addEnduranceListener(EndNodeListener e){
		listeners.add(e);
	}
	public void removeEnduranceListener(EndNodeListener e){
		listeners.remove(e);
	}
	/**
	 * Frame for the monitor panel; it starts hidden and is shown only through the MON button or
	 * showMonitor.
	 */
	JFrame fr = new JFrame();
	
	public EndMotorNodeHandler(DeviceDataImage image, ConnectionHandler connHandler) {
		this.connHandler = connHandler;
		canMediator = new CANOpenMediator(connHandler.getCanOpenHandler());
		devImgHandler= new DeviceImageHandler();
		CanOpenProtocolDataMap canOMap =(CanOpenProtocolDataMap) image.getProtocolMaps().get("CANOPEN");
		ProcessVariableMap map =(ProcessVariableMap) image.getProcessVariableMap();
		devImgHandler.generateProcessVariableMap(map);
		// The process variable map must be generated first, because the converters are built over
		// the variables it produces.
		canMediator.generateConverters(canOMap,devImgHandler. getProcessVarManager().getProcessVariables());
		// The mediator talks to node address 1 until the operator applies another address through
		// the button returned by getbtnSet.
		canMediator.setCanAddress(1);
		canMediator.setActive(true);
		devImgHandler.getProcessVarManager().addProtocolMeadiators(canMediator);
		
		ProcessVariable vbus =devImgHandler. getProcessVarManager().getProcessVariables().get("[MV4]");
		ProcessVariable rmsCurrent =devImgHandler. getProcessVarManager().getProcessVariables().get("[MV8]");
		ProcessVariable speed =devImgHandler. getProcessVarManager().getProcessVariables().get("[MV7]");
		
		
		
			
		// The three variables fetched by key above are handed to the monitor panel, and the frame
		// is made 20 pixels larger than the panel in each direction.
		PanelMonitor monitorPanel = new PanelMonitor(vbus, rmsCurrent ,speed);
		fr.setSize(monitorPanel.getWidth()+20,monitorPanel.getHeight()+20);
		fr.setUndecorated(true);
		fr.add(monitorPanel);
		// RESET starts disabled: the ABORT handler enables it, and RESET disables itself again
		// after it runs.
		endGui.getBtnReset().setEnabled(false);
		
		// A mouse listener gives press-and-hold behaviour: the monitor frame is visible only
		// between press and release, or until the pointer leaves the button, and it is placed 100
		// pixels right of and 100 pixels above the press point.
		endGui.getBtnNewButton().addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {	
				fr.setVisible(false);	
			}

			@Override
			public void mousePressed(MouseEvent e) {
				fr.setVisible(true);
				fr.setLocation(e.getLocationOnScreen().x+100,e.getLocationOnScreen().y-100);
				
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				
			}

			@Override
			public void mouseExited(MouseEvent e) {
				fr.setVisible(false);
				
			}
		});
		
		// endModel is assigned further down, but this listener reads the field only when clicked,
		// by which time the constructor has finished.
		endGui.getRadioButton().addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if(endGui.getRadioButton().isSelected())endModel.startMonitoring(devImgHandler. getProcessVarManager());	
				else endModel.stopMonitoring(devImgHandler. getProcessVarManager());
				
			}
		});
		
		endModel = new DriveNodePrcHandler(devImgHandler. getProcessVarManager(), connHandler);
		testHandler= new EnduranceTestHandler(endModel, devImgHandler. getProcessVarManager(), canMediator);
		
		devImgHandler.getProcessVarManager().addDataManagerListener(new DataManagerListener() {
			
			@Override
			public void handleManagerEvent(DataManagerEvent e) {
				// Every manager event updates the operation progress bar with its progress
				// truncated to int; event code 3 also copies the value of "[SN2]" into the FSN
				// field.
				endGui.setOpProgress((int) e.progress);
				if(e.event==3){
					endGui.setFSN(devImgHandler. getProcessVarManager().getProcessVariables().get("[SN2]").getVariableValue());
				
				}
				
			}
		});
		
		endGui.getFindBtn().addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				testHandler.find(endGui.getLabelAddr(),endGui.getSetAddr());
				
			}
		});
		endGui.getbtnSet().addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Sets the mediator's CAN address to the spinner value; for example, with the
				// spinner at 7 the mediator is set to address 7.
				canMediator.setCanAddress(endGui.getSetAddr());
				
			}
		});

		endGui.getBtnAbort().addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The mediator operation and the test are aborted first; RESET is then enabled and
				// the CANopen protocol communication is cleared.
				canMediator.abortOpeartionInProgress();
				testHandler.abortEndTest();
				endGui.getBtnReset().setEnabled(true);
				connHandler.getCanOpenHandler().getCanOpenProtocol().clearComm();
				
			}
		});
		
		endGui.getBtnReset().addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				connHandler.getCanOpenHandler().getCanOpenProtocol().clearComm();
				endGui.reset();
				endGui.getBtnReset().setEnabled(false);
				
			}
		});
		
		endGui.getBtnCycle().addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				endModel.inverspeed();
			}
		});
				
		endModel.addListener(new TestListener() {
			
			@Override
			public void dispatchTestEvent(TestEvent e) {
				// The caption is updated for every event, and the checks below then forward node
				// events: model id 5 becomes node event 1, 13 becomes 4, 1 becomes 2, 2 becomes 3
				// and 4 becomes 5. Each carries the address label parsed as an int; for example,
				// with the label at "2", model event 1 sends node event id 2 for node 2.
				endGui.setOp(e.id);
				// address change
				if(e.id == 5){
					endGui.setNodeAssigned();	
					String assignedNodeAddr = endGui.getLabelAddr();
					EnduranceNodeEvent ee = new EnduranceNodeEvent();
					ee.id=1;
					ee.node = Integer.parseInt(assignedNodeAddr);
					dispatchNodeEvent(ee);
				}
				// power on
				if(e.id == 13){
					
					String assignedNodeAddr = endGui.getLabelAddr();
					EnduranceNodeEvent ee = new EnduranceNodeEvent();
					ee.id=4;
					ee.node = Integer.parseInt(assignedNodeAddr);
					dispatchNodeEvent(ee);
				}
				// compliance ok
				if(e.id == 1){
					endGui.setSetupDone();
					endGui.getBtnCycle().setEnabled(true);
					String assignedNodeAddr = endGui.getLabelAddr();
					compliancek = true;
					EnduranceNodeEvent ee = new EnduranceNodeEvent();
					ee =new EnduranceNodeEvent();
					ee.id=2;
					ee.node = Integer.parseInt(assignedNodeAddr);
					dispatchNodeEvent(ee);
				}
				// abort
				if(e.id == 20){
					endGui.aborted();
					// After an ABORT event both FSM timers are stopped only while the test
					// handler's state is below 4; the ABORTED event below stops them
					// unconditionally.
					if(testHandler.getTestState()<4){
						endModel.fsmTimer.stop();
						testHandler.fsmTimer.stop();
						}
					
				}
				// aborted
				if(e.id == 12){
					endGui.aborted();
					endModel.fsmTimer.stop();
					testHandler.fsmTimer.stop();
				}
				// endurance
				if(e.id == 2){
					String assignedNodeAddr = endGui.getLabelAddr();
					EnduranceNodeEvent ee = new EnduranceNodeEvent();
					ee =new EnduranceNodeEvent();
					ee.id=3;
					ee.node = Integer.parseInt(assignedNodeAddr);
					dispatchNodeEvent(ee);
					
				}
				// inversion
				if(e.id == 4){
					String assignedNodeAddr = endGui.getLabelAddr();
					EnduranceNodeEvent ee = new EnduranceNodeEvent();
					ee =new EnduranceNodeEvent();
					ee.id=5;
					ee.node = Integer.parseInt(assignedNodeAddr);
					dispatchNodeEvent(ee);
					
				}
			}
		});	
	
	}
	public EndMororNodeGUI getEndGui() {
		return endGui;
		
	}
	
	public void dispatchNodeEvent(EnduranceNodeEvent e){
		// Listeners are called one at a time in registration order, on the thread that raised the
		// event.
		for(int i=0; i<listeners.size();i++){
			listeners.get(i).dispatchEnduranceNodeEvent(e);
			
		}
	}
	
	public void starTestTwo(){
		
		endModel.starTestTwo();
	}
	public boolean isComplianceOK(){
		return compliancek;
	}
	public int getNodeAddr() {
		String assignedNodeAddr = endGui.getLabelAddr();
		// The label text only ever comes from an integer spinner value or its initial "2", so the
		// parse yields that number.
		return (Integer.parseInt(assignedNodeAddr));
		
	}
	public void powerOn() {
		endModel.powerOn();
	}
	public void invertSpeed() {
		endModel.inverspeed();
	}
	public void starMonitor() {
		endModel.startMonitoring(devImgHandler. getProcessVarManager());
		
	}
	public void stopMonitor() {
		endModel.stopMonitoring(devImgHandler. getProcessVarManager());	
	}
	public void showMonitor(){		
		fr.setVisible(true);
		// Places the frame the same way a MON press does, but relative to the button's screen
		// position; getLocationOnScreen throws if the button is not showing on screen.
		fr.setLocation(endGui.getBtnNewButton().getLocationOnScreen().x+100,endGui.getBtnNewButton().getLocationOnScreen().y-100);
		
	}
	public void hideMonitor(){
		fr.setVisible(false);
		
	}
	
}
