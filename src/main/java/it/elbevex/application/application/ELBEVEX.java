/*
 * Builds a working device view from a serialized device image picked from a database: the image
 * becomes process variables, Modbus and CANopen converters, tree views and a diagnostic frame
 * inside the main GUI. Identity data read from the drive, either CANopen object 0x1018 subindexes
 * 1 to 3 or the Modbus basic ID, goes to loadImage, which reloads the image that fits the reported
 * firmware; a full data read follows. Listeners share the current image version, one identity
 * object, the diagnostic frame and the CANopen polling step. The parser, image handler, CANopen
 * mediator and chooser setters must run before setDbName, and linkConnectionHandler must run
 * before either channel link method.
 */
package it.elbevex.application.application;

import it.BinaryMath.math.umath;
import it.ConfigTool.InterfaceGeneration.InterfaceGuiFactory;
import it.MLab.JSSCSerialImplementation.SerialEventReaderJSSC;
import it.MLab.JSSCSerialImplementation.SerialMonitorJSSC;
import it.elrilia.can.CANChannelObect;
import it.elrilia.can.canopen.listenerInterface.CanOpenEvent;
import it.elrilia.can.canopen.listenerInterface.CanOpenListener;
import it.elrilia.can.communication.CANEvent;
import it.elrilia.can.communication.CANMessage;
import it.elrilia.can.communication.CANMessageListener;
import it.elrilia.cit.parser.FilePaser;
import it.elrilia.citdata.devicedata.DeviceDataImage;
import it.elrilia.citdata.devicedata.ProcessVariableMap;
import it.elrilia.citdata.devicedata.protocolData.CanOpenProtocolDataMap;
import it.elrilia.citdata.devicedata.protocolData.ModbusProtocolDataMap;
import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processConverters.DataManagerListener;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenMediator.CANOpenMediator;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator.MbProtocolMediator;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.elbevex.application.GUI.MainFrameSieg;
import it.elbevex.application.application.connectionhandler.ConnectionHandler;
import it.elbevex.application.generation.DeviceImageHandler;
import it.elbevex.filehandlers.DataSetFileConfigManager;
import it.elbevex.filehandlers.GUI.ExporterFrame;
import it.nornelix.AZ2Interface.UI.Frames.ModbusFunctionFrame.ModbusfunctionFrame;
import it.nornelix.Modbus.communication.ConnectionEvent;
import it.nornelix.Modbus.communication.ConnectionEventListener;
import it.nornelix.NornelixInterface.DiagnosticV2.DiagnosticFSM;
import it.nornelix.NornelixInterface.DiagnosticV2.DiagnosticInternalFrame;
import it.nornelix.NornelixInterface.DiagnosticV2.Diagnostic_debug_frame;
import it.nornelix.NornelixInterface.Main.application.ApplicationArgOptions;
import it.nornelix.NornelixInterface.Main.application.GUI.DBChooserFrame;
import it.nornelix.NornelixInterface.UI.Frames.ConnectionFrame;
import it.nornelix.NornelixInterface.UI.PromptMessageFrame;
import it.syviro.utils.SerializedObjectImporter;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ELBEVEX { 

	/**
	 * Set by setProductName and setDbName; loadImage uses it to list the product's images and to
	 * build image file names.
	 */
	public String productName = "";
	
    FilePaser dbParser;
	DeviceImageHandler devImgHandler;
	
	DBChooserFrame chooserframe;
	
	/**
	 * Firmware version of the loaded image, null until setDbName or loadDBDeviceImage has run;
	 * loadImage compares the device firmware against it to decide whether to reload.
	 */
	String imageVersion;
	 
	
	public ModbusfunctionFrame mbFFrame;
	public ConnectionFrame conFrame;
	
	MainFrameSieg siegGui;
	
	public ConnectionHandler connHandler;
	public DeviceDataImage getDeviceImage() {
		return deviceImage;
	}

	DeviceDataImage deviceImage ;
	/**
	 * A single Identity is filled in place by both the CANopen and the Modbus listeners and then
	 * handed to loadImage.
	 */
	Identity identityobj;
	
	/**
	 * Both button listeners read devImgHandler when clicked, so setDeviceImagesHandler must have
	 * run before Read or Write is pressed.
	 */
	public ELBEVEX(ApplicationArgOptions appOptions) {
		super();
		this.appOptions = appOptions;
		this.identityobj = new Identity();
		
		this.siegGui =new MainFrameSieg();
		
		
		this.getGUI().btnRead.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				devImgHandler.getProcessVarManager().gatherAll();
			}
		});
		
		this.getGUI().btnWrite.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				devImgHandler.getProcessVarManager().storeAll();
			}
		});
		
		
	}
	/**
	 * Used without a null check in setDbName and in every connection listener, while mbMediator is
	 * treated as optional throughout.
	 */
	CANOpenMediator canMediator;
	public void setCanopenMediator(CANOpenMediator canMediator) {
		this.canMediator = canMediator;
	}
	
	MbProtocolMediator mbMediator;
	
	public void setMbMediator(MbProtocolMediator mbMediator) {
		this.mbMediator = mbMediator;
	}

	public static String version = "4.1";
	private ApplicationArgOptions appOptions;
	
	
	/**
	 * Orders names by length first and alphabetically only on equal length, so "P-9.dat" sorts
	 * before "P-10.dat" (7 < 8 characters), and the last element is the longest name.
	 */
	private class MyComparator implements Comparator<String>{
	    @Override
	    public int compare(String o1, String o2){
	        if(o1.length() > o2.length()){
	           return 1;
	        }
	        if(o1.length() < o2.length()){
	           return -1;
	        }
	        else return o1.compareTo(o2);
	    }
	}
	
	/**
	 * Compares dot-separated parts as integers, padding the shorter version with zeros: "3.10" vs
	 * "3.9" returns 1 because 10 > 9 in the second part, and "4" vs "4.0" returns 0.
	 */
	private static int compareVersions(String a, String b){
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for(int i = 0 ; i < Math.max(pa.length, pb.length) ; i++){
			int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
			int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
			if(va != vb) return va < vb ? -1 : 1;
		}
		return 0;
	}
	
	
	public MainFrameSieg getGUI() {
		return siegGui;
	}
	
	public void setDbParser(FilePaser dbParser) {
		this.dbParser = dbParser;
	}
	
	public void setProductName(String productName) {
		this.productName = productName;
		
	}
	
	/**
	 * Loads the image whose name sorts last under MyComparator and rebuilds variables, converters,
	 * views and the diagnostic frame from it, moving the chooser progress through 0, 50, 70 and
	 * 100. An empty image list makes get(size-1) throw IndexOutOfBoundsException.
	 */
	public void setDbName(String productName) {
		
		
		this.productName = productName;
		
		if(chooserframe != null) chooserframe.setprogress(0);
		
		ArrayList <String> dbImages = dbParser.getDBImagesList( productName);

		Collections.sort(dbImages, new MyComparator());

		String imagepath = dbParser.checkpath(productName,dbImages.get(dbImages.size()-1));

		System.out.println("Loading image: "+dbImages.get(dbImages.size()-1));
		System.out.println(" path: "+imagepath);
		
		SerializedObjectImporter importer = 
			new SerializedObjectImporter(null);
		System.out.println("IMPORTING FILE");
		deviceImage = (DeviceDataImage) importer.importWithFilePath(imagepath);

		System.out.println("Firmware version: "+  deviceImage.getFwVersion() );

		// This is the value loadImage later compares with the firmware the device reports.
		imageVersion = deviceImage.getFwVersion();
  
		this.siegGui.setFwVers( imageVersion  );
		
		ProcessVariableMap map =  (ProcessVariableMap) deviceImage.getProcessVariableMap();
		    
		System.out.println(" "+map.processVariableDataMap.size());
		

		 ModbusProtocolDataMap mbMap = (ModbusProtocolDataMap)deviceImage.getProtocolMaps().get("MODBUS");
		 CanOpenProtocolDataMap canOMap = (CanOpenProtocolDataMap)deviceImage.getProtocolMaps().get("CANOPEN");
		
		 System.out.println(" "+ mbMap);
		 System.out.println(" "+ canOMap);
		 
		 System.out.println("MAP GENERATION");
		 // Process variables must exist first, because both mediators receive the manager's
		 // variable collection on the next lines.
		 devImgHandler.generateProcessVariableMap(map);
		 

		if(mbMediator != null ) mbMediator.generateConverters(mbMap, devImgHandler.getProcessVarManager().getProcessVariables());
		 // Requires setCanopenMediator to have been called, since there is no null check here.
		 canMediator.generateConverters(canOMap , devImgHandler.getProcessVarManager().getProcessVariables());
		 
		 if(mbMediator!= null && mbMediator.getManager().getDataConverterMap().size() == 0) System.out.println("MODBUS VOIDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD");
		 
		 System.out.println("VIEW GENERATION");
		 
		 // Only tree views are cleared here; loadDBDeviceImage also empties the desktop pane.
		 this.getGUI().clearTreeViews();
		 System.out.println("");
		 System.out.println("ElbeVex: > Generating interface");
		 InterfaceGuiFactory interfaceGuiFact = new InterfaceGuiFactory();
		 interfaceGuiFact.extractGUI(deviceImage, devImgHandler.getProcessVarManager());
		 
		 // The progress updates from here on require setChooseFrame to have been called.
		 chooserframe.setprogress(50);

		 if(this.getGUI().getDesktopPane()!=null) interfaceGuiFact.linkDesktop(this.getGUI().getDesktopPane());

		 System.out.println("ElbeVex: > interface generated");
		 System.out.println("");
		 
		 for(int i = 0 ; i < interfaceGuiFact.getViews().size() ; i++  )this.getGUI().addTreeView(interfaceGuiFact.getViews().get(i), interfaceGuiFact.getTreeViews());
		  
		 chooserframe.setprogress(70);
		 
		 this.getGUI().doCUSTOMS(devImgHandler.getProcessVarManager(), productName); 
		 System.out.println("INSTANTIATE DIAGNOSTIC HANDLER");
		 // A new diagnostic frame replaces the field, and the DiagnosticFSM is bound to it and to
		 // the current process variables.
		 frame = new DiagnosticInternalFrame();
		 this.getGUI().getDesktopPane().add(frame);
		 frame.setFrameIcon(new ImageIcon(this.siegGui.getIconImage()));
		 
		 fsm = new DiagnosticFSM(devImgHandler.getProcessVarManager(), frame);

			// The listener reads the frame field when the panel is pressed, so it always shows the
			// most recently created diagnostic frame.
			this.getGUI().globalAlarmPn.addMouseListener(new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {
				}
				
				@Override
				public void mousePressed(MouseEvent e) {
					frame.setVisible(true);
					
				}
				
				@Override
				public void mouseExited(MouseEvent e) {
				}
				
				@Override
				public void mouseEntered(MouseEvent e) {
				}
				
				@Override
				public void mouseClicked(MouseEvent e) {
				}
			});
			
			chooserframe.setprogress(100);

	}	

	
	/**
	 * Updates the product code and firmware labels, then reloads an image only when the device
	 * firmware differs from imageVersion, ignoring case. An exact file is used when a listed name
	 * contains the firmware string; otherwise the version comparison below picks the newest or
	 * oldest image.
	 */
	public void loadImage(Identity identityobj){ 
		
		
		System.out.println("Image version: "+imageVersion);
		
		System.out.println("String 1018 : "+identityobj.firmwareVersion);
		
		this.getGUI().setPcode(identityobj.productCode);
		this.getGUI().setFwVers( identityobj.firmwareVersion  );
		if(imageVersion.equalsIgnoreCase(identityobj.firmwareVersion) == false   ){

			ArrayList <String> strlist = dbParser.getDBImagesList(productName);
			Collections.sort(strlist, 
				new MyComparator());

			// Removes every name containing "db"; i-- re-checks the slot, because removing index 2
			// of five shifts the old index 3 into index 2.
			for(int i = 0 ; i < strlist.size() ; i++ ){
				System.out.println(" string list "+i+" "+strlist.get(i)); 
				if (strlist.get(i).contains("db")  ) {
					strlist.remove(i);
					i--;
				}

			}
			
			String s = null;
			
			// Later matches overwrite earlier ones, so s ends as the last matching name in sorted
			// order.
			for(int i = 0 ; i < strlist.size() ; i++ ){
				System.out.println(" string list "+i+" "+strlist.get(i)); 
				if (strlist.get(i).contains(identityobj.firmwareVersion)    ) s= (strlist.get(i)) ;

			}
			// The path only decides which branch runs; the exact-match branch rebuilds the file
			// name itself instead of using s.
			String imagepath = null ;
			if(s!=null) imagepath = dbParser.checkpath(productName,s);
			System.out.println("load image ----- imagepath: "+imagepath);
			// There is no exact image for this firmware. Both versions are compared part by part
			// as whole numbers: a newer device gets the last (highest-sorted) image, an older one gets the
			// first. If the two values are numerically equal, nothing is loaded and no prompt
			// appears. A non-numeric version throws NumberFormatException.
			if(imagepath  == null ){
								
												 
				int versCmp = compareVersions(identityobj.firmwareVersion, imageVersion);
				
				if(versCmp > 0){
					
					this.loadDBDeviceImage(productName, strlist.get(strlist.size()-1));
					
					PromptMessageFrame errFrame = new PromptMessageFrame("FIRMWARE VERSION IS HIGHER THAN THE SUPPORTED ONES, SOME FEATURES ON THE DRIVE MAY NOT BE ACCESSIBLE BY THIS SOFTWARE VERSION GET THE LATEST SOFTWARE VERSION");
					errFrame.setTitle("SOFTWARE UPDATE NEEDED");
					errFrame.setVisible(true);
					
				}else if(versCmp < 0) {
					this.loadDBDeviceImage(productName, strlist.get( 0 ));

					PromptMessageFrame errFrame = new PromptMessageFrame("FIRMWARE VERSION IS OLDER THAN THE SUPPORTED, SOME OF THE PRESENTED FEATURES COULD NOT BE AVAILABLE, UPDATE YOUR DRIVE WITH A NEWER FIRMWARE VERSION");
					errFrame.setTitle("FIRMWARE UPDATE NEEDED");
					errFrame.setVisible(true);
				} 
					
			} 
			else{
		
			// File names follow "<product>-<firmware>.dat", e.g. product P with firmware 3.5 gives
			// "P-3.5.dat"; product AZ3 uses the "Taurus-" prefix instead.
			if(productName.equalsIgnoreCase("AZ3"))  this.loadDBDeviceImage(productName, "Taurus-"+identityobj.firmwareVersion+".dat");
			else this.loadDBDeviceImage(productName, productName+"-"+identityobj.firmwareVersion+".dat");
			  
			}
		
		}else{
			System.out.println("-----------------------------------------NOT REALOADING--------------------------------------------------");
		}
		System.out.println("DBG FRAME GEN");
		 
	}

	/**
	 * Empties the desktop pane, which drops the previous diagnostic frame and generated views,
	 * then repeats setDbName's pipeline with null checks on both mediators and without progress
	 * updates or a firmware label change.
	 */
	public void loadDBDeviceImage(String prodName,String devImg){
		
		this.getGUI().clearTreeViews();
		this.getGUI().getDesktopPane().removeAll();
		
		String imagepath = dbParser.checkpath(prodName,devImg);
		
		 
		System.out.println(" path: "+imagepath);
		
		SerializedObjectImporter importer = 
			new SerializedObjectImporter(null);
		System.out.println("IMPORTING FILE");
		
		deviceImage = (DeviceDataImage) importer.importWithFilePath(imagepath);

		// Refreshing imageVersion makes the next loadImage compare against the image just loaded.
		imageVersion = deviceImage.getFwVersion();
 
		ProcessVariableMap map =  (ProcessVariableMap) deviceImage.getProcessVariableMap();
		    
		System.out.println(" "+map.processVariableDataMap.size());
		

		 ModbusProtocolDataMap mbMap = (ModbusProtocolDataMap)deviceImage.getProtocolMaps().get("MODBUS");
		 CanOpenProtocolDataMap canOMap = (CanOpenProtocolDataMap)deviceImage.getProtocolMaps().get("CANOPEN");
		
		 System.out.println(" "+ mbMap);
		 System.out.println(" "+ canOMap);
		 
		 System.out.println("MAP GENERATION");
		 // As in setDbName, variables are generated before converters so the mediators see the new
		 // variable set.
		 devImgHandler.generateProcessVariableMap(map);
		 
		 if(mbMediator != null ) mbMediator.generateConverters(mbMap, devImgHandler.getProcessVarManager().getProcessVariables());
		 if(canMediator != null ) canMediator.generateConverters(canOMap , devImgHandler.getProcessVarManager().getProcessVariables());
		 
		 System.out.println("VIEW GENERATION");
		 
		 System.out.println("");
		 System.out.println("ElbeVex: > Generating interface");
		 InterfaceGuiFactory interfaceGuiFact = new InterfaceGuiFactory();
		 interfaceGuiFact.extractGUI(deviceImage, devImgHandler.getProcessVarManager());

		 if(this.getGUI().getDesktopPane()!=null) interfaceGuiFact.linkDesktop(this.getGUI().getDesktopPane());

		 System.out.println("ElbeVex: > interface generated");
		 System.out.println("");
		 
		 for(int i = 0 ; i < interfaceGuiFact.getViews().size() ; i++  )this.getGUI().addTreeView(interfaceGuiFact.getViews().get(i), interfaceGuiFact.getTreeViews()); 
		 
		 this.getGUI().doCUSTOMS(devImgHandler.getProcessVarManager(), productName);
		 
		 System.out.println("INSTANTIATE DIAGNOSTIC HANDLER");
		 frame = new DiagnosticInternalFrame();
		 this.getGUI().getDesktopPane().add(frame);
		 if(frame != null){
		 if(this.siegGui.getIconImage()!= null){
			 frame.setFrameIcon(new ImageIcon(this.siegGui.getIconImage()));
		 }
		 fsm = new DiagnosticFSM(devImgHandler.getProcessVarManager(), frame);
		 }
		 // Each reload adds another listener to the alarm panel; all of them open whatever frame
		 // the field holds at press time.
		 this.getGUI().globalAlarmPn.addMouseListener(new MouseListener() {
				
				@Override
				public void mouseReleased(MouseEvent e) {
				}
				
				@Override
				public void mousePressed(MouseEvent e) {
					frame.setVisible(true);
					
				}
				
				@Override
				public void mouseExited(MouseEvent e) {
				}
				
				@Override
				public void mouseEntered(MouseEvent e) {
				}
				
				@Override
				public void mouseClicked(MouseEvent e) {
				}
			});
		 
	}

/**
 * Shared with the alarm panel listeners, which read it on each mouse press.
 */
DiagnosticInternalFrame frame;
DiagnosticFSM fsm;
Diagnostic_debug_frame debFrame;
	/**
	 * Stores the handler and attaches progress reporting plus the save and load configuration
	 * buttons to its variable manager; each call adds another set of listeners.
	 */
	public void setDeviceImagesHandler(DeviceImageHandler devImgHandler) {
		
		this.devImgHandler = devImgHandler;
		
		devImgHandler.getProcessVarManager().addDataManagerListener(new DataManagerListener() {
			
			@Override
			public void handleManagerEvent(DataManagerEvent e) {
				String opString = null;
				// Event codes 1 to 4 map to operation labels; any other code passes a null label
				// to setOperationProgress.
				switch(e.event){
				case 1: opString = "READING";
				break;
				case 2: opString  ="WRITING";
				break;
				case 3: 
					opString  ="DATA READ";
					
					// After a completed read, the serial number label is refreshed from the
					// "[SN1]" variable only when that variable exists.
					if(ELBEVEX.this.devImgHandler.getProcessVarManager().getProcessVariables().get("[SN1]")!=null)
						siegGui.setSerial(ELBEVEX.this.devImgHandler.getProcessVarManager().getProcessVariables().get("[SN1]").getVariableValue());
					
					break;
				case 4:
					opString  ="DATA WRITTEN";
					break;
				
				}
				getGUI().setOperationProgress(opString, e.progress);
			
			}
		});
		
		// One data set manager and one exporter frame are created here and reused on every button
		// click.
		final DataSetFileConfigManager dataSetMgr = new DataSetFileConfigManager(devImgHandler.getProcessVarManager());

			final ExporterFrame expFrame = new ExporterFrame(dataSetMgr);
			
			this.getGUI().getButtonSaveConfig().addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Centres the exporter on screen: on a 1920-pixel-wide screen a 400-pixel
					// frame gets x = 960 - 200 = 760.
					expFrame.setLocation( (int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2 -  expFrame.getWidth()/2 ) ,(int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight()/2 - expFrame.getHeight()/2) );
					expFrame.setVisible(true);
					
				}
			});

			this.getGUI().getButtonLoadConfig().addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					dataSetMgr.importDataSetFromFile();
					
				}
			});
		
		
	}
	 
	public void setChooseFrame(DBChooserFrame chooserframe) {
		this.chooserframe = chooserframe;		
	}
	 
	public String getImageVersion() {
		return imageVersion;
	}
	
	/**
	 * Both channel paths call this after loadImage, so the read covers the variables of the image
	 * that matches the device.
	 */
	public void gatherAlldata(){
		devImgHandler.getProcessVarManager().gatherAll();		
	}

	 /**
	  * Identity polling step: 0 asks for subindex 1, 1 for subindex 2, 2 for subindex 3; the
	  * CANopen listener advances it and resets it to 0 once the identity is complete.
	  */
	 int connstate  = 0 ;
	 
	 // Polls the identity object (0x1018) sub-entries until the device answers
	 Timer connecetionTiemer = new Timer(500, new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// The Swing timer repeats every 500 ms, so the request for the current step is re-sent
			// until the listener moves connstate on or stops the timer; step 0 also clears pending
			// CANopen communication first.
			switch (connstate) {
			case 0:
				getConnHandler().getCanOpenHandler().getCanOpenProtocol().clearComm();
				getConnHandler().getCanOpenHandler().getCanOpenProtocol().proceedExpeidtedSDORead( 0x1018, 1,2, getGUI().getSpinnerAddr());
				
				break;
			case 1:
				connHandler.getCanOpenHandler().getCanOpenProtocol().proceedExpeidtedSDORead( 0x1018, 2, 2, getGUI().getSpinnerAddr());
				break;
			case 2:
				connHandler.getCanOpenHandler().getCanOpenProtocol().proceedExpeidtedSDORead( 0x1018, 3, 2, getGUI().getSpinnerAddr());
				break;
			default:
				break;
			}
			
		}
	});
	 
	 /**
	  * When false, answers still update the identity, but no follow-up read is sent directly and
	  * loadImage and the data gather are skipped; the polling timer still advances through the
	  * subindexes.
	  */
	 boolean enableIDRquest = true;

	/**
	 * While true, every CANopen event is ignored; the spinner listener sets it back to false.
	 */
	boolean devicelinked = false; 
	/**
	 * Drives CANopen identification by events: channel creation starts polling, and each 0x1018
	 * answer from the selected node stores its part of the identity and requests the next
	 * subindex.
	 */
	public void linkCanOpeneChannel(final ConnectionHandler connHandler){
		
		
		getConnHandler().getCanOpenHandler().getCanOpenProtocol().addCanOpenListener( new CanOpenListener() {
			
			@Override
			public void dispatchCanOpenEvent(CanOpenEvent event) {
				
				if(devicelinked ) return;
				
				
				// Event id 10 marks a created channel: Rx/Tx blink listeners are attached, the
				// Modbus mediator is deactivated and polling starts at the current connstate.
				if(event.id == 10){
					
					System.out.println(" CAN CHANNEL CREATED >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
					
					// Each channel creation event adds one more message listener to the channel.
					connHandler.getCanOpenHandler().getCanChannelHandler().canhandle.addListener(new CANMessageListener() {
						
						@Override
						public void dispathcCanMessage(CANMessage message) {
							if(getGUI()!=null) {
									getGUI().blinkRx();
							}
							 
						}

						@Override
						public void dispatchCanEvent(CANEvent canEvent) {
						}

						@Override
						public void dispatchSendMessage(CANMessage message) {
							if(getGUI()!=null){
								getGUI().blinkTx();
							}
							
						}
					});
					
					
					if(mbMediator!=null) mbMediator.setActive(false);
					// Answers are accepted from the node the spinner addresses.
					canMediator.setCanAddress(getGUI().getSpinnerAddr());
					connecetionTiemer.restart();
					
				}

				// Only answers with event id 1 for object 0x1018 from the node the CANopen
				// mediator addresses are handled.
				if(event.node == canMediator.getCanAddr() &&   event.id == 1 && event.index == 0x1018   && event.subindex  == 1 ){
					connstate = 1;
					// Restarting resets the 500 ms delay, so the timer's subindex 2 retry comes
					// half a second after this answer.
					connecetionTiemer.restart();
					
					
					System.out.println("DEVICE PRESENT "+event.node);

					int manufCode = 0; 
					try{ 
						byte []  b = connHandler.getCanOpenHandler().getCanOpenProtocol().dictionariesMap.get( event.node).canOpenDictonaryEntries.get(event.index).subindexes.get(1);
						// Assembles four bytes little-endian, e.g. {0x05, 0x01, 0x00, 0x00} gives
						// 5 + 256 = 261; if the entry lookup throws, manufCode stays 0.
						manufCode = b[0]  +  (b[1]<<8)  + (b[2]<<16) + (b[3]<<24) ;
					}catch(Exception ex){}
					
					// The manufacturer string is written only on this one code; otherwise the
					// earlier value is kept.
					if(manufCode == 1067) identityobj.Manufacturer  = "NorneLix Drive";
					
					if(enableIDRquest) {
						connHandler.getCanOpenHandler().getCanOpenProtocol().proceedExpeidtedSDORead( 0x1018, 2, 2, getGUI().getSpinnerAddr());
						
						if(getGUI()!=null) getGUI().setDevConnected(true);
						
					}
					
				}
				
				if(event.node == canMediator.getCanAddr() &&   event.id == 1 && event.index == 0x1018   && event.subindex  == 2 ){
	 

					// No timer restart here, so the subindex 3 retry follows the timer's running
					// schedule.
					connstate = 2;
					byte []  b = connHandler.getCanOpenHandler().getCanOpenProtocol().dictionariesMap.get( event.node).canOpenDictonaryEntries.get(event.index).subindexes.get(2);
					int pcode = b[0]  +  (b[1]<<8)  + (b[2]<<16) + (b[3]<<24) ;
					
					// A reported product code of 2 is stored as 7.
					if(pcode == 2 ) pcode = 7;
					
					identityobj.productCode = Integer.toString(pcode);
					
					System.out.println("DEVICE PRESENT "+event.node+" "+(b[0]  +  (b[1]<<8)  + (b[2]<<16) + (b[3]<<24) ));
					System.out.println("DEVICE PRESENT "+umath.bytesToHex(b));
					
					
					if(enableIDRquest) connHandler.getCanOpenHandler().getCanOpenProtocol().proceedExpeidtedSDORead( 0x1018, 3, 2, getGUI().getSpinnerAddr());
				}


				if(event.node == canMediator.getCanAddr() &&   event.id == 1 && event.index == 0x1018   && event.subindex  == 3 ){
					
					byte []  b = connHandler.getCanOpenHandler().getCanOpenProtocol().dictionariesMap.get( event.node).canOpenDictonaryEntries.get(event.index).subindexes.get(3);
		 
					// Only the two low bytes are used, high byte first: b[0] = 5 and b[1] = 3 give
					// "3.5".
					String s =  Integer.toString(b[1])+ "."+ Integer.toString(b[0]) ;
 
					identityobj.firmwareVersion = s;
					getGUI().setDevConnected(true );
					// Clearing communication, resetting connstate and stopping the timer end the
					// polling before the image is reloaded.
					connHandler.getCanOpenHandler().getCanOpenProtocol().clearComm();
					connstate = 0 ;
					connecetionTiemer.stop();
					
					if(enableIDRquest) {
						// loadImage runs before gatherAlldata so the read uses the variables of
						// the image that matches this firmware.
						loadImage(identityobj );

			
						siegGui.setFwVers(s );
						
						canMediator.setCanAddress(getGUI().getSpinnerAddr());
						connHandler.stopMbAutoConnect();
						getGUI().toFront();
					System.out.println("GATHER ALL ");

						gatherAlldata();
					}
				}
			}
		});
		
	}
	
   
		

	/**
	 * On a connection event with id 1, fills the identity from the Modbus basic ID of the current
	 * device address, reloads the image, deactivates the CANopen mediator and reads all data.
	 */
	public void linkModbusChannel(final ConnectionHandler connHandler){
		
		getConnHandler().getMbHandler().addConnectionStateListener(new ConnectionEventListener.ConnectionEventListenerInterface() {
			
			@Override
			public void dispatchEvent(ConnectionEvent connE) {
				
				switch (connE.id) {
				
				case 1:
											
					// Entries are expected as manufacturer at index 0, a product line at index 1
					// and firmware at index 2; fewer than three entries make get throw.
					Vector <String> ident = connHandler.getMbHandler().getModbusProt().getModbusData().getDeviceData(connHandler.getMbHandler().getDevAddress()).getBasicID();
					
					for( int i = 0 ; i < ident.size() ; i++ )
						System.out.println(" id mb: "+ ident.get(i));
					
					// The product line is split on whitespace and its second token is the product
					// code, e.g. "Code 12" gives "12"; a single-token line throws
					// NoSuchElementException.
					StringTokenizer tok =  new StringTokenizer( ident.get(1));
					tok.nextToken();

					String pcode = tok.nextToken();
					
					identityobj.Manufacturer = ident.get(0);
					identityobj.productCode = pcode;
					identityobj.firmwareVersion = ident.get(2);
					loadImage(identityobj);

					siegGui.setFwVers(ident.get(2) );
					getGUI().toFront();
					canMediator.setActive(false);
					gatherAlldata();
					getGUI().setDevConnected(true );
					
					// Rx/Tx blink listeners are added on each connection event, so repeated
					// connections add more of them.
					connHandler.getMbHandler().getSerialConnection().addSerialEventListener(new SerialEventReaderJSSC.SerialMessageEventListener() {
						
						@Override
						public void dispatchSerialMessage(SerialEventReaderJSSC.SerialMessageEvent serialMessageEvent) {
							getGUI().blinkRx();
							
						}
					});
					
					connHandler.getMbHandler().getSerialConnection().addSerialMessageWriteListener(new SerialMonitorJSSC.SerialMessageWriteTolistener() {
						
						@Override
						public void dispatchSerialMessage(SerialMonitorJSSC.SerialMessageWriteToEvent serialMessageEvent) {
							getGUI().blinkTx();
							
						}
					});
					
					break;


				default:
					break;
				}
				
			}
		});
		
		
	}
	
	/**
	 * Stores the handler, prepares hidden Modbus function and connection frames that reuse the
	 * main icons, and wires quick connect, address spinner, CAN menu and abort controls.
	 */
	public void linkConnectionHandler(final ConnectionHandler connHandler  ) {
		
					
		setConnHandler(connHandler);
		
        
		mbFFrame = new ModbusfunctionFrame(connHandler.getMbHandler().getModbusProt());
		mbFFrame.setVisible(false);
		
		
		conFrame = new ConnectionFrame();
		conFrame.setIconImages(siegGui.getIconImages());
		mbFFrame.setIconImages(siegGui.getIconImages());
		connHandler.getCanOpenHandler().getUi().setIconImages(siegGui.getIconImages());
		// Hiding instead of disposing lets the CANopen UI be shown again from the CAN menu item.
		connHandler.getCanOpenHandler().getUi().setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		conFrame.addConnectionHandler(  connHandler.getMbHandler());
		conFrame.setVisible(false);

		this.getGUI().btnPanel.getBtnQuickConnect().addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				
				
				// The quick connect button toggles: with no connection in progress it starts
				// auto-connect on the selected protocol, otherwise it tears the connection down.
				if(!connectionInProgress){
						
									
					if( getGUI().getTglbtnModbus().isSelected()){
						 
						connHandler.mbAutoConnect();
						connectionInProgress	= true;
					}
					else
					if( getGUI().getTglbtnCANOpen().isSelected()){
						
						// Uses the first available CANopen channel; an empty channel list makes
						// get(0) throw.
						connHandler.getCanOpenHandler().autoConnect(connHandler.getCanOpenHandler().gatherAvailableChannels().get(0));
						// If neither protocol toggle is selected, connectionInProgress stays false
						// and nothing starts.
						connectionInProgress	= true;
					}
				}else{
					
					System.out.println("CHIUDOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO");
					
					canMediator.abortOpeartionInProgress();
					if(mbMediator!=null) mbMediator.abortOpeartionInProgress();
					getGUI().setDevConnected(false);
					
					// Serial disconnect and Modbus auto-connect stop happen only when a Modbus
					// device is connected.
					if(connHandler.getMbHandler().isDevConncted()) { 
						connHandler.getMbHandler().disconnectSerial();
						connHandler.stopMbAutoConnect();
					}
					
					if(connHandler.getCanOpenHandler().getCanChannelHandler()!=null){ 
						connHandler.getCanOpenHandler().getCanOpenProtocol().clearComm();
						connHandler.getCanOpenHandler().closeConnection();
						connHandler.getCanOpenHandler().refreshAvailableConnection();
					}
					
					
					getGUI().btnPanel.resestQuickconnect();
					
					// Re-activates both mediators, undoing the setActive(false) calls made when a
					// channel was identified.
					canMediator.setActive(true);
					if(mbMediator!=null) mbMediator.setActive(true);
					
					connectionInProgress	= false;

					
				
				}
				
			}
		});
		
		// Changing the address marks the device disconnected, retargets both protocols and sends a
		// subindex 1 identity read to the new node, whose answer restarts the identification chain
		// in the CANopen listener.
		getGUI().getSpinner().addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				System.out.println("SPINNING DEV ADDRESS: "+getGUI().getSpinnerAddr());
				devicelinked = false;
				canMediator.setCanAddress(getGUI().getSpinnerAddr());
				connHandler.getCanOpenHandler().getCanOpenProtocol().proceedExpeidtedSDORead( 0x1018, 1 , 2, getGUI().getSpinnerAddr());
				if(mbMediator!=null) 
					mbMediator.getManager().updateAddr(getGUI().getSpinnerAddr());
				connHandler.setMbAddress(getGUI().getSpinnerAddr());
				
				if(getGUI()!=null) getGUI().setDevConnected(false );
			}
		});
		

		this.getGUI().getCanItem().addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				getConnHandler().getCanOpenHandler().setUivisible(true);
				
			}
		});
		

		// Aborts whatever operation either mediator is running without closing the connection.
		this.getGUI().btnclear.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("abort---------------------------------------------");
				canMediator.abortOpeartionInProgress();
				if(mbMediator!=null) mbMediator.abortOpeartionInProgress();
			}
		}); 
	}
	
	/**
	 * Set and cleared only by the quick connect button listener, which uses it to choose between
	 * connecting and disconnecting.
	 */
	public boolean connectionInProgress = false;
	

	public void setEnableIDRquest(boolean enableIDRquest) {
		this.enableIDRquest = enableIDRquest;
	}

	public CANOpenMediator getCanopeMediator() { 
		return canMediator;
	}
	public ProcessVariableManager getProcessVariablesManager(){
		return devImgHandler.getProcessVarManager();

	}
	
	public MbProtocolMediator getMbMediator() {
		return mbMediator;
	}

	public ConnectionHandler getConnHandler() {
		return connHandler;
	}

	public void setConnHandler(ConnectionHandler connHandler) {
		this.connHandler = connHandler;

		
	}

	
}
