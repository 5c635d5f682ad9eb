/*
 * Builds and wires the whole desktop application for one Modbus RTU device in a single
 * constructor. It reads the settings and imports the device map file. From that map it derives
 * process variables, a Modbus mediator and data managers, then generates the internal frames and
 * tree views and attaches toolbar buttons, timers and connection listeners. Numbered connection
 * events drive the GUI: opening the port starts device checks, connecting leads to a full read,
 * and the write and read ids store or gather every process variable. The import menu action
 * rebuilds the map-derived objects at runtime and replaces the shared fields, which the
 * constructor's listeners read when they fire; run shows the main frame once construction has
 * finished.
 */
package it.nornelix.NornelixInterface.Main.application;

import ONWORK.Boccacci.VOSCTimer;

import it.ConfigTool.InterfaceGeneration.InterfaceGuiFactory;
import it.ConfigTool.InterfaceGeneration.frames.FrameFactory;
import it.elrilia.cit.parser.protocolMaps.modbus.ModBusMapHandler;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator.MbDataConverterManager;
import it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator.MbProtocolMediator;
import it.elbevex.filehandlers.DataSetFileConfigManager;
import it.elbevex.filehandlers.GUI.ExporterFrame;
import it.nornelix.AZ2Interface.application.fileconfig.ApplicationConfigData;
import it.nornelix.AZ2Interface.application.fileconfig.ApplicationConfigHandler;
import it.nornelix.Modbus.communication.ConnectionEvent;
import it.nornelix.Modbus.communication.ConnectionEventListener;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.Modbus.communication.ModbusRtuMasterProtocolImplementation;
import it.nornelix.NornelixInterface.DataUI.components.FactoryTmcDefaultPanel;
import it.nornelix.NornelixInterface.DataUI.components.InternalFrameLayoutCenterScroll;
import it.nornelix.NornelixInterface.DataUI.components.InternalFrameTmcDefault;
import it.nornelix.NornelixInterface.Diagnostic.DiagnosticExchangeAreaHandler;
import it.nornelix.NornelixInterface.Main.application.GUI.MainApplicationNornelixGUI;
import it.nornelix.NornelixInterface.Main.application.routines.ModbusConnectionCheckerRoutine;
import it.nornelix.NornelixInterface.Main.application.routines.ModbusRtuAutomaticConnection;
import it.nornelix.NornelixInterface.UI.Frames.ApplicationSettingsFrame;
import it.nornelix.NornelixInterface.UI.Frames.DeveloperApplicationSettingsFrame;
import it.nornelix.NornelixInterface.UI.InternalFrameMap;
import it.nornelix.NornelixInterface.UI.MainFrame.components.ToolBarButtonPanel;
import it.nornelix.NornelixInterface.UI.MainFrame.components.toolbarbtn.BtnCommander;
import it.nornelix.NornelixInterface.UI.MainFrame.components.toolbarbtn.BtnReadAllParam;
import it.nornelix.NornelixInterface.UI.MainFrame.components.toolbarbtn.BtnWriteAllParam;
import it.nornelix.NornelixInterface.UI.Tree.NavigationTreeListener;
import it.nornelix.NornelixInterface.UI.customFrames.profile10p.InternalFrame10pProfile;
import it.nornelix.NornelixInterface.UI.imageloader.ImageLoaderNornelix;
import it.nornelix.NornelixInterface.data.MapFilesHandler.ConfigFileHandlerNode;
import it.nornelix.NornelixInterface.data.handler.DataConfigImporter;
import it.nornelix.NornelixInterface.data.handler.DataConfigsManagerV2;
import it.nornelix.NornelixInterface.data.handler.DataManagerEvent;
import it.nornelix.NornelixInterface.data.handler.DataManagerListener;
import it.nornelix.NornelixInterface.data.handler.TmcDataStructureHandlerV2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MainApplicationNorneLix
{
	/**
	 * Starts at 1 and is overwritten by the address spinner listener; the coil test action reads
	 * this field when clicked, so it uses the address current at that moment rather than the one
	 * at start-up.
	 */
	public int deviceAddress=1;
	/**
	 * Read once when the object is created and passed to the GUI constructor; the exporter
	 * centring below asks the toolkit again on each click instead of using this value.
	 */
	Dimension screensize=Toolkit.getDefaultToolkit().getScreenSize();
	final int screenheight=screensize.height;
	final int screenwidth=screensize.width;
	MainApplicationNornelixGUI mainApplicationGui;
	ApplicationSettingsFrame applicationSettingsFrame;
	MbDataConverterManager mbManager;
	MbProtocolMediator mbMediator;
	ProcessVariableManager prcVarManger;
	UIUpdateListener uiUpdatelis;
	ModbusRtuConnectionHandler mbConnHand;
	ModbusRtuAutomaticConnection autoConnection;
	DataConfigsManagerV2 manager;
	ModbusConnectionCheckerRoutine modConnChecker;
	
	ImageLoaderNornelix imgloAz2= new ImageLoaderNornelix();
	
	ApplicationConfigHandler appDataHandler;
	ApplicationConfigData appConfigData;
	DeveloperApplicationSettingsFrame appDeveloperSetFrame= new DeveloperApplicationSettingsFrame();
	private ConfigFileHandlerNode configFileNodeHandler;
	
	SplashFrame splashFrame;
	
	/**
	 * A null splash is accepted, and it turns both setSplashProgress and hideSplash into no-ops.
	 */
	public void setSlashAccess(SplashFrame splash)
	{
		this.splashFrame=splash;
	}
	public void setSplashProgress(int progress)
	{
		if(splashFrame!=null)
			splashFrame.setProgressBar(progress);
	}
	/**
	 * Called once at the end of construction, after progress reaches 100; dispose after hiding
	 * releases the window, and the field keeps its reference to the disposed frame.
	 */
	public void hideSplash()
	{
		if(splashFrame!=null)
			{
				splashFrame.setVisible(false);
				splashFrame.dispose();
			}
	}
	
	/**
	 * Stays null unless the three diagnostic data structures exist; each use in this constructor
	 * and its listeners checks for null first.
	 */
	DiagnosticExchangeAreaHandler DiagnosticHandler=null;
	/**
	 * Replaced by the import action, and the oscilloscope button reads this field on each click,
	 * so it acts on whichever instance is current.
	 */
	VOSCTimer oscillo;
	/**
	 * Runs the whole start-up in a fixed order, raising splash progress from 2 to 100 as steps
	 * finish. developerVersion only shows the console and changes the title, and ProductID is only
	 * printed.
	 */
	public MainApplicationNorneLix(SplashFrame sp,boolean developerVersion,String ProductID,ApplicationArgOptions appOptions)
	{
		setSlashAccess(sp);
		mainApplicationGui = new MainApplicationNornelixGUI(screensize);
		setSplashProgress(2);
		
		//PRODUCT INITIALIZATION
		System.out.println("HANDLING PRODUCT: "+ProductID);
		if(developerVersion)
			this.mainApplicationGui.mainConsole.setVisible(true);
		appOptions.printOptions();
		//APPLICATION CONFIGURATION INIT						
		System.out.println("GENERATING APP DEFAULT CONFIGURATION");
		// This default configuration is handed to the settings handler below, and the field is
		// later replaced by whatever the handler returns from getData.
		appConfigData= new ApplicationConfigData();
		
		setSplashProgress(5);
		
		//INITIALIZATION OF GUI AND RELATIVE OPERATIONS
		System.out.println("SOFTWARE VERSION: "+4.6);	
		this.mainApplicationGui.setFrameTitle("NorneLix-Interface "+Double.toString(4.6));
		if(developerVersion)
			this.mainApplicationGui.setFrameTitle("NorneLix-Developer-Interface "+Double.toString(4.6));
		
		setSplashProgress(10);
		
		//INPUT OF USER DATA AND SETTINGS
		System.out.println("READING CONFIGURATIONS");
		// The handler is registered as a window listener on both the timer settings frame and the
		// application settings frame, so it receives their window events.
		appDataHandler= new ApplicationConfigHandler(mainApplicationGui.getMainFrame(),appConfigData);
		mainApplicationGui.getTimerSettingsFrame().addWindowListener(appDataHandler);
		appDeveloperSetFrame.setApplicationDataHandler(appDataHandler);
		appDeveloperSetFrame.setIconImages(this.mainApplicationGui.frameIcons);
		
		setSplashProgress(15);
		
		configFileNodeHandler= new ConfigFileHandlerNode(this.mainApplicationGui.getMainFrame());
	
		setSplashProgress(20);
		
		//MODBUS CONNECTION AND TIMERS INITIALIZATION
		System.out.println("GENERATING CONNECTION AGENT");
		// The connection handler is created first because the automatic connection, the checker
		// and the data managers are each built around it; all of them start with deviceAddress 1.
		mbConnHand = new ModbusRtuConnectionHandler();// handle modbus connection with serial protocol
		mbConnHand.setDevAddress(deviceAddress);
		autoConnection= new ModbusRtuAutomaticConnection(mbConnHand);

		
		//TIMED SEQUENCES AND FUNCTIONS************************//
		System.out.println("GENERATING ROUTINES");
		modConnChecker= new ModbusConnectionCheckerRoutine(mbConnHand,deviceAddress);
		setSplashProgress(25);
		
		//FILE DATA READ
		System.out.println("IMPORTING FILES");
		System.out.println("----------------------IMPORTIN NODE CONFIG PROVA------------------------------");
		
		// The import action repeats the start-up import at runtime. It deactivates the current
		// mediator, then replaces the process variables, mediator, data manager, tree views and
		// oscilloscope with ones built from the re-read map. invokeLater defers the rebuild until
		// the current menu event has finished on the event thread.
		this.mainApplicationGui.importCfgItem.addActionListener
		( 
				new ActionListener() 
				{
					public void actionPerformed(ActionEvent e) 
					{
						EventQueue.invokeLater(new Runnable() 
						{
							public void run()
							{
								configFileNodeHandler.imporConfigtFile("TaurusMap19-04-2018v3.dat");
								
								//PROCESS VARIABLE GENERATION 
								mbMediator.setActive(false); // the replaced mediator leaves the connection
								// Order matters: the process variables must be filled from the
								// device map before the mediator wraps them and before
								// linkMapToMediator builds converters over them.
								prcVarManger = new ProcessVariableManager();												
								prcVarManger.generateProcessVariableFromDeviceDataMap(configFileNodeHandler.getDeviceMap());
								//MODBUS VARIABLE MANAGER 
								mbMediator = new MbProtocolMediator(mbConnHand,prcVarManger);
								prcVarManger.addProtocolMeadiators(mbMediator);
								mbMediator.setActive(true);
								linkMapToMediator();
								
								//GUI FOR INTERFACE GENERATION
								System.out.println("");
								System.out.println("ElbeVex: > Generating interface");
								InterfaceGuiFactory interfaceGuiFact= new InterfaceGuiFactory();	
								interfaceGuiFact.extractGuiFromDeviceMapWithPrcVar(configFileNodeHandler.getDeviceMap(),prcVarManger);
								if (mainApplicationGui.getMainFrame().getDesktopPane()!=null)
								{
									interfaceGuiFact.linkDesktop(mainApplicationGui.getMainFrame().getDesktopPane());
								}
								System.out.println("ElbeVex: > interface generated");
								System.out.println("");

								//ADDING OF MANAGERS FOR TOTAL DATA GATHERING
								manager = new DataConfigsManagerV2(configFileNodeHandler.getDataconfigs(),mbConnHand,deviceAddress);
								mainApplicationGui.getTimerSettingsFrame().addPrcManager(prcVarManger);
								
								//ADDING VIEW AND INSTRUMNET TO GUI
								mainApplicationGui.clearTreeViews();
								for(int i=0;i<interfaceGuiFact.getViews().size();i++)
								{
									mainApplicationGui.addTreeView(interfaceGuiFact.getViews().get(i), interfaceGuiFact.getTreeViews());
								}
								

								// Same event handling as showLoading, written out for this data
								// manager's listener type.
								DataManagerListener manLis= new DataManagerListener() 
								{
									public void handleManagerEvent(DataManagerEvent e) 
									{
										// 3 = data read, 4 = data written
										if(e.event==3||e.event==4)
										{
											mainApplicationGui.getLoadingBar().setProgress(0);
											if(e.event==3)
												mainApplicationGui.getLoadingBar().setLabelAction("DATA READ");
											if(e.event==4)
												mainApplicationGui.getLoadingBar().setLabelAction("DATA WROTE");
										}
										// 1, 2 = progress updates
										if(e.event==1||e.event==2)
										{
											mainApplicationGui.getLoadingBar().setProgress(e.progress);
										}
										
									}
								};
								
								// Fully qualified because this listener type shares its simple
								// name with the imported one; it gives the mediator's manager the
								// same loading bar handling, for example event 4 resets the bar
								// and labels it DATA WROTE.
								it.elrilia.digitalimage.processConverters.DataManagerListener man= new it.elrilia.digitalimage.processConverters.DataManagerListener() 
								{
									
									public void handleManagerEvent(it.elrilia.digitalimage.processConverters.DataManagerEvent e) 
									{
										if(e.event==3||e.event==4)
										{
											mainApplicationGui.getLoadingBar().setProgress(0);
											if(e.event==3)
												mainApplicationGui.getLoadingBar().setLabelAction("DATA READ");
											if(e.event==4)
												mainApplicationGui.getLoadingBar().setLabelAction("DATA WROTE");
										}
										if(e.event==1||e.event==2)
										{
											mainApplicationGui.getLoadingBar().setProgress(e.progress);
										}
									}
								};
								
								manager.addDataManagerListener(manLis);
								mbMediator.getManager().addDataManagerListener(man);

								
								// The new oscilloscope works over the new process variables and
								// stays hidden until the toolbar button shows it.
								oscillo = new VOSCTimer(prcVarManger);
								oscillo.VIRTUALOSC.getFrame().setVisible(false);
					
							}				
					});			     	     
					}
				}
			); 	
		
		// Start-up import, the same steps the import action repeats; here no mediator exists yet,
		// so none is deactivated first.
		configFileNodeHandler.imporConfigtFile("TaurusMap19-04-2018v3.dat");
		prcVarManger = new ProcessVariableManager();												
		prcVarManger.generateProcessVariableFromDeviceDataMap(configFileNodeHandler.getDeviceMap());
		//MODBUS VARIABLE MANAGER 
		mbMediator = new MbProtocolMediator(mbConnHand,prcVarManger);
		prcVarManger.addProtocolMeadiators(mbMediator);
		mbMediator.setActive(true);
		// Must follow the creation of the mediator and the process variables, because
		// linkMapToMediator uses both fields.
		linkMapToMediator();
		
		//GUI FOR INTERFACE GENERATION
		System.out.println("");
		System.out.println("ElbeVex: > Generating interface");
		InterfaceGuiFactory interfaceGuiFact= new InterfaceGuiFactory();	
		interfaceGuiFact.extractGuiFromDeviceMapWithPrcVar(configFileNodeHandler.getDeviceMap(),prcVarManger);
		if (mainApplicationGui.getMainFrame().getDesktopPane()!=null)
		{
			interfaceGuiFact.linkDesktop(mainApplicationGui.getMainFrame().getDesktopPane());
		}
		System.out.println("ElbeVex: > interface generated");
		System.out.println("");

		//ADDING OF MANAGERS FOR TOTAL DATA GATHERING
		manager = new DataConfigsManagerV2(configFileNodeHandler.getDataconfigs(),mbConnHand,deviceAddress);
		mainApplicationGui.getTimerSettingsFrame().addPrcManager(prcVarManger);
		// Both managers report through showLoading; event 3, for instance, resets the bar to 0 and
		// labels it DATA READ, while events 1 and 2 move the bar to the reported progress.
		manager.addDataManagerListener(e -> showLoading(e.event, e.progress));
		mbMediator.getManager().addDataManagerListener(e -> showLoading(e.event, e.progress));
		for(int i=0;i<interfaceGuiFact.getViews().size();i++)
		{
			mainApplicationGui.addTreeView(interfaceGuiFact.getViews().get(i), interfaceGuiFact.getTreeViews());
		}
		
		
		/******************************************<<  ADDING AN OSCILLOSCOPE !>>***********************************************/
		setSplashProgress(30);
		// Created hidden; the toolbar oscilloscope button later shows it or brings it to the
		// front.
		oscillo = new VOSCTimer(prcVarManger);
		oscillo.VIRTUALOSC.getFrame().setVisible(false);
		
		/******************************************<<  ADDING ALARM AND PROFILE!>>***********************************************/
		final InternalFrameMap map;
		TmcDataStructureHandlerV2 tmcSpeed,tmcTime;
		InternalFrameTmcDefault tmcdef;
		// Holds each generated internal frame under a name; the combined frames and the tree
		// listener find frames through it, so the names used in the lookups below must match the
		// data structure config names exactly.
		map= new InternalFrameMap();
		
		this.mainApplicationGui.getSpinner().addChangeListener(new ChangeListener() 
		{
			
			
			public void stateChanged(ChangeEvent e) 
			{
				// The new spinner address must reach every component that talks to the device:
				// both data managers, the connection handler, the automatic connection and the
				// protocol's per-device data, and the connection checker. Any one left out would keep the old address.
				deviceAddress=mainApplicationGui.getSpinnerAddr();
				manager.updateAddr(mainApplicationGui.getSpinnerAddr());			
				mbConnHand.setDevAddress(mainApplicationGui.getSpinnerAddr());
				autoConnection.setAddress(mainApplicationGui.getSpinnerAddr());
				modConnChecker.setAddress(mainApplicationGui.getSpinnerAddr());
				mbConnHand.getModbusProt().getModbusData().AddDeviceDataStructure(mainApplicationGui.getSpinnerAddr());
				mbMediator.getManager().updateAddr(mainApplicationGui.getSpinnerAddr());
				// The queue is cleared and the scheduler restarted only after every holder has
				// been given the new address.
				mbConnHand.clearQueue();
				mbConnHand.getSched().restartScheduler();
		
			}
		});
		
		
		// Creates one default frame per data structure handler, registers it under the structure's
		// config name and adds it to the desktop. A structure named "Alarm", for example, becomes
		// the frame that the alarms panel below looks up.
		for(int i=0;i<manager.getVectorandler().size();i++)
		{
			tmcdef=FactoryTmcDefaultPanel.generateDefaultFrame(manager.getStructHandler(i).getParamConverterGroup(), prcVarManger);
			map.addFrame(manager.getStructHandler(i).getDataStructure().getConfigName(),tmcdef);
			this.mainApplicationGui.getMainFrame().getDesktopPane().add(tmcdef);	
		}
		
		InternalFrame10pProfile frameP;
		
		// The profile frame needs both the speed and the time structures; if either lookup gives
		// null, no profile frame is created.
		tmcSpeed=manager.getStructHandler("Profile10p Speed");
		tmcTime=manager.getStructHandler("Profile10p time (s)");
		
		if(tmcSpeed!=null&&tmcTime!=null)
		{
			frameP= new InternalFrame10pProfile(tmcTime,tmcSpeed);
			map.addFrame("PROFILE 10p", frameP);
			this.mainApplicationGui.getMainFrame().getDesktopPane().add(frameP);	
		}
			
		
		// The casts rely on these names holding default frames made in the loop above; if either
		// lookup gives null, the combined alarms frame is skipped.
		InternalFrameTmcDefault tmcdef3=(InternalFrameTmcDefault)map.getFrameUI("Error Code");
		InternalFrameTmcDefault tmcdef4=(InternalFrameTmcDefault)map.getFrameUI("Alarm");
		
		if(tmcdef3!=null&&tmcdef4!=null)
		{
			// Because of the null layout the panel cannot take its preferred size from its
			// children, so the size is set by hand for the scrolling frame. With an Alarm panel
			// 200 high and an Error Code panel 150 high, the panel is 350 high and the Error Code
			// panel sits at y 200, below the alarm one.
			JPanel Pn2= new JPanel();
			Pn2.setVisible(true);
			Pn2.setSize(tmcdef3.getInternalPn().getWidth(),tmcdef4.getInternalPn().getHeight()+tmcdef3.getInternalPn().getHeight());
			Pn2.setPreferredSize(Pn2.getSize());
			Pn2.setLayout(null);
			Pn2.add(tmcdef3.getInternalPn());
			Pn2.add(tmcdef4.getInternalPn());
			tmcdef3.getInternalPn().setLocation(0, tmcdef4.getInternalPn().getHeight());
			InternalFrameLayoutCenterScroll AlarmPn=new InternalFrameLayoutCenterScroll();
			AlarmPn.addAndCenter(Pn2);
			AlarmPn.setTitle("Alarms");
			this.mainApplicationGui.getMainFrame().getDesktopPane().add(AlarmPn);
			map.addFrame("Alarms",AlarmPn);	
		}
		
		InternalFrameTmcDefault tmcdef1=(InternalFrameTmcDefault)map.getFrameUI("SPEED FACTORS");
		InternalFrameTmcDefault tmcdef2=(InternalFrameTmcDefault)map.getFrameUI("I2T CONFIG");
		
		if(tmcdef1!=null&&tmcdef2!=null)
		{
			// Side-by-side variant of the alarms panel: the I2T CONFIG panel goes at an x equal to
			// the SPEED FACTORS panel width, so a 300-wide speed panel places I2T at x 300.
			JPanel pn= new JPanel();
			pn.setVisible(true);
			pn.setSize(tmcdef1.getInternalPn().getWidth()+tmcdef2.getWidth(),tmcdef1.getInternalPn().getHeight());
			pn.setPreferredSize(pn.getSize());
			pn.setLayout(null);
			pn.add(tmcdef1.getInternalPn());
			pn.add(tmcdef2.getInternalPn());
			tmcdef2.getInternalPn().setLocation(tmcdef1.getInternalPn().getWidth(), 0);
			InternalFrameLayoutCenterScroll driveParam=new InternalFrameLayoutCenterScroll();
			driveParam.addAndCenter(pn);
			driveParam.setTitle("DRIVE PARAMETERS");
			this.mainApplicationGui.getMainFrame().getDesktopPane().add(driveParam);
			map.addFrame("DRIVE PARAMETERS",driveParam);
		}
		
		//TREE SELECTION ACTIONS DEFINITION
		this.mainApplicationGui.getTree().addTreeSelectionListener(new NavigationTreeListener(this.mainApplicationGui.getTree(), map));
	
		//DIAGNOSTIC FRAME
		if(manager.getStructHandler("Diagnostic exchange area")!=null&&
				manager.getStructHandler("Diagnostic log headers")!=null&&
				manager.getStructHandler("Time stamp")!=null)
		{
			DiagnosticHandler=new DiagnosticExchangeAreaHandler(manager,mbConnHand);
			map.addFrame("Diagnostic log", DiagnosticHandler.getDiagnosticFrame());
			this.mainApplicationGui.getMainFrame().getDesktopPane().add(DiagnosticHandler.getDiagnosticFrame());
			DiagnosticHandler.getDiagnosticFrame().setFrameIcon(imgloAz2.logoico16);
		}
		
		// These three progress calls follow one another with no work between them.
		setSplashProgress(35);
		
		setSplashProgress(45);
		
		setSplashProgress(55);
		
		//INITIALIZATION OF MODBUS INTERFACE AND SETTING READ AND WRIE CONFIGS
		//USER CONFIGURATION FOR MODBUS AND AUTOMATIC CONNECTION
		
		System.out.println("SETTING CONFIGURATIONS");
		setSplashProgress(65);
		// Replaces the default configuration with the handler's data; the timeout and timer
		// settings below are all taken from it.
		appConfigData=appDataHandler.getData();
		
		applicationSettingsFrame=new ApplicationSettingsFrame(appConfigData,appDataHandler);
		applicationSettingsFrame.addMosbusSettings(mbConnHand);
		applicationSettingsFrame.setIconImages(mainApplicationGui.frameIcons);
		applicationSettingsFrame.addWindowListener(appDataHandler);
		applicationSettingsFrame.setTitle("Settings");

		
		//Setting timers for protocol
		this.mbConnHand.getModbusFunctions().setModbusTimeout(appConfigData.modbusTimeout);
		this.mbConnHand.getModbusProt().setTimeout(appConfigData.modbusTimeout);
		this.applicationSettingsFrame.setModbusTimeout(appConfigData.modbusTimeout);
		
		//Setting timers for conneCheckRoutine
		modConnChecker.setDisconnectionTimer(appConfigData.disconnectionTimerDelay);
		modConnChecker.setConnCheckerTimer(appConfigData.readIdtimerDelay);
		
		//Setting timer for autoConnection
		autoConnection.setFirtPollDelay(appConfigData.scanDelay);
		autoConnection.setRetryLimit(appConfigData.scanRetry);

		//GRAPHIC ELEMENTS 
		setSplashProgress(75);
		mainApplicationGui.addConnection(this.mbConnHand);
		BtnWriteAllParam btnWriteAll= new BtnWriteAllParam(mbConnHand, new ImageIcon(mainApplicationGui.getImageLoader().writeallBtnico.getImage().getScaledInstance(35, 30,Image.SCALE_SMOOTH)));
		// The quick connect panel receives the "MemSaveFlags" handler, which is null when the
		// imported configuration has no such structure.
		ToolBarButtonPanel toolBtn= new ToolBarButtonPanel(mbConnHand,autoConnection,manager.getStructHandler("MemSaveFlags"),manager);
		BtnCommander btnCommander= new BtnCommander(null,mainApplicationGui.getImageLoader().btnCmdGroup);
		BtnReadAllParam btnReadAll= new BtnReadAllParam(mbConnHand,manager,mainApplicationGui.getImageLoader().btnRefresh);
		toolBtn.addBtn(btnCommander);
		toolBtn.addBtn(btnReadAll);
		toolBtn.addBtn(btnWriteAll);
		JButton btnOScillo= new JButton();
		btnOScillo.setIcon(imgloAz2.oscilloimage);
		toolBtn.addBtn(btnOScillo);
		
		// A hidden frame is shown and a visible one is raised; a minimised frame is then restored,
		// so one click both raises and de-iconifies it.
		btnOScillo.addActionListener(new ActionListener() {
			
			
			public void actionPerformed(ActionEvent e) 
			{
				
				
				if(oscillo.VIRTUALOSC.getFrame().isVisible())
					oscillo.VIRTUALOSC.getFrame().toFront();
				else
					oscillo.VIRTUALOSC.getFrame().setVisible(true);
				
				if (oscillo.VIRTUALOSC.getFrame().getExtendedState()== JFrame.ICONIFIED)
				{
				  oscillo.VIRTUALOSC.getFrame().setExtendedState(JFrame.NORMAL);
				}
			}
		});
		
		oscillo.VIRTUALOSC.getFrame().setIconImage(imgloAz2.logoico32.getImage());
		oscillo.logframe.setIconImage(imgloAz2.logoico32.getImage());
		
		
		this.mainApplicationGui.addToolBarBtn(toolBtn);
		if(DiagnosticHandler!=null)
			this.mainApplicationGui.linkDiagnostic(DiagnosticHandler.getDiagnosticFrame());
		// The commander button is added to the toolbar but starts disabled; its constructor
		// received null as its first argument.
		btnCommander.setEnabled(false);

		//SAVING/READING FILE CONFIGURATIONS
		final DataSetFileConfigManager dataSetMgr= new DataSetFileConfigManager(prcVarManger);
		ExporterFrame expFrame= new ExporterFrame(dataSetMgr);
		expFrame.setIconImages(mainApplicationGui.frameIcons);
		// Centres the exporter on the current screen at each click; on a 1920-wide screen a
		// 600-wide frame goes to x 660.
		toolBtn.getButtonSaveConfig().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				expFrame.setLocation((int)((Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2)-expFrame.getWidth()/2), (int)((Toolkit.getDefaultToolkit().getScreenSize().getHeight()/2)-expFrame.getHeight()/2));
				expFrame.setVisible(true);
			}
		});
		
		// The importer is created without a reference being kept; it is given the main frame, the
		// data manager and the connection.
		new DataConfigImporter(mainApplicationGui.getMainFrame(),manager, mbConnHand);
		// Load config imports a data set through the same manager the exporter saves with, both
		// built over the start-up process variables.
		toolBtn.getButtonLoadConfig().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dataSetMgr.importDataSetFromFile();
			}
		});
		
		setSplashProgress(85);
		
		//OTHER CONTROL ROUTINES
		//Signal that the queue is scanning messages
		//(This control is the one at 1.5 seconds)
		Timer singnalQueue= new Timer(1500,new ActionListener() {
			
			
			public void actionPerformed(ActionEvent event) 
			{
		
				
				// Runs every 1.5 seconds: a queue size of 3 or more counts as queuing, while 2 or
				// fewer messages write nothing.
				if(mbConnHand.getQueueSize()>2)
				{
					MainApplicationNornelixGUI.writeAlarmMex("QUEUING", Color.CYAN);
				}
			}
		});
		
		// restart starts the timer, and a Swing timer repeats by default, so the check keeps
		// running.
		singnalQueue.restart();
		
		//Signal that the queue is at max length 
		//(checked every 3 seconds)
		Timer singnalQueue2= new Timer(3000,new ActionListener() {
			
			
			public void actionPerformed(ActionEvent event) 
			{
		
				
				// Runs every 3 seconds: 9 or more messages count as full. A queue of 9 also passes
				// the 1.5 second check, so both messages can appear.
				if(mbConnHand.getQueueSize()>=9)
				{
					MainApplicationNornelixGUI.writeAlarmMex("MESSAGE-QUEUE-FULL", Color.yellow);
				}
			}
		});
		
		singnalQueue2.restart();
		
		//SETTING CONNECTION STATES 
		//CONNECTION AND COMMUNICATION MONITOR(RS485) OF STATUS AND COMMUNICATION :I/O
		this.uiUpdatelis=new UIUpdateListener(mainApplicationGui.getConnectionIndicator(),mainApplicationGui.getCommunicationMonitor());
		//adding the connection checker to the listeners.
		mbConnHand.getModbusProt().addModbusResponseListener(modConnChecker);
		mbConnHand.getModbusProt().addModbusResponseListener(new ModbusRtuMasterProtocolImplementation.ModbusResponseListener() {
			
			
			public void dispatchModbusResponse(ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) 
			{
				// Each response whose CRC check failed writes CRC-ERROR in red; responses with a
				// good CRC are ignored here.
				if(modbusMesasge.getCrcOk()==false)
				{
					MainApplicationNornelixGUI.writeAlarmMex("CRC-ERROR", Color.RED);
				}
				
			}
		});
		
		// The indicator listener is registered before the switch listener below, so it is added to
		// the handler first.
		mbConnHand.addConnectionStateListener(this.uiUpdatelis.getConnlistener());

		mbConnHand.addConnectionStateListener(new ConnectionEventListener.ConnectionEventListenerInterface() {
			
			
			public void dispatchEvent(ConnectionEvent connE) 
			{
				switch (connE.id) 
				{
				//Disconnected: detaching serial monitors and resetting the toolbar
				case 0:
					// Removes the serial monitors attached in case 2, so each add there has a
					// matching removal here.
					mbConnHand.removeSerialEventListener(uiUpdatelis.getSeriallistener());
					mbConnHand.removeSerialMessageWriteListener(uiUpdatelis.getSerialWritelistener());
					if(DiagnosticHandler!=null)
						DiagnosticHandler.DiagnosticStopComunication();
					toolBtn.resestQuickconnect();
					toolBtn.setConnected(false);
					break;
				//Connected: updating the toolbar and requesting a full data read
				case 1:
					toolBtn.getBtnQuickConnect().setIcon(new ImageIcon(mainApplicationGui.getImageLoader().quickDisconnect.getImage().getScaledInstance(30, 25,Image.SCALE_FAST)));
					toolBtn.setConnected(true);
					if(DiagnosticHandler!=null)
						DiagnosticHandler.DiagnosticPanelReset();
					// After polling stops, event 7 is fired on the connection's listener; the case
					// 7 branch below answers that id with gatherAll, so a connection leads into a
					// full read.
					prcVarManger.stopPolling();
					
					mbConnHand.getConnListener().fireConnectionEvent(new ConnectionEvent(this, 7, null));
					break;
					
				//Port open: attaching serial monitors and starting the device checks, whose answers link the device
				case 2:
					mbConnHand.addSerialEventListener(uiUpdatelis.getSeriallistener());
					mbConnHand.addSerialMessageWriteListener(uiUpdatelis.getSerialWritelistener());
					modConnChecker.startChecks();
					break;
				//Writing all data
				case 5:
					//Stopping all the pollers.
					for(int i=0;i<FrameFactory.groupPollers.size();i++)
					{
						// Each group poller in the static list is switched off before storeAll, so
						// none is left active while all values are written.
						FrameFactory.groupPollers.get(i).setPollerActive(false);
					}
					System.out.println("STORING DATA");
					mainApplicationGui.getLoadingBar().setLabelAction("WRITING DATA");
											
					prcVarManger.storeAll();
					break;
				//Reading all data
				case 7:						
					System.out.println("GATHERING DATA");
					mainApplicationGui.getLoadingBar().setLabelAction("READING DATA");
					prcVarManger.gatherAll();
					break;
				//Closing the program
				case 8:
					mainApplicationGui.disposeGUI();
					break;
				default:
					break;
				}
			}
		});
	
		
		setSplashProgress(90);
		//*****************************************************APPLICATION TOOLBAR DEFINE
		
		mainApplicationGui.doApplicationBar(developerVersion, this.autoConnection, this.mbConnHand, this.manager, this.appDeveloperSetFrame, this.applicationSettingsFrame,null, appOptions,oscillo.VIRTUALOSC, this.prcVarManger);
		
		setSplashProgress(100);
		
		// The splash is hidden only after progress reaches 100, at the very end of set-up.
		hideSplash();

		mainApplicationGui.getProvaItem().addActionListener(new ActionListener() {
			
			
			public void actionPerformed(ActionEvent e) 
			{
				// Sixteen coil values starting at address 33, the first two on and the remaining
				// fourteen off, sent to the device address current at click time.
				Boolean[] b= {true,true,false,false,false,false,false,false,false,false,false,false,false,false,false,false};
				mbConnHand.sendModsbusMessage(mbConnHand.getModbusFunctions().writeMultipleCoils(deviceAddress, 33, b));
			}
		});
		
		//TIMER SETTINGS FRAME AND ADDING LISTENERS
		mainApplicationGui.getTimerSettingsFrame().setData(appConfigData);
		// The timer settings frame receives the same checker, automatic connection and connection
		// handler used above, so it works on these instances.
		mainApplicationGui.getTimerSettingsFrame().addConnectionChecker(modConnChecker);
		mainApplicationGui.getTimerSettingsFrame().addScanSettings(autoConnection);
		mainApplicationGui.getTimerSettingsFrame().addScheduler(mbConnHand);
	
	}
	
	/**
	 * Gives the Modbus mediator the registers of the imported map, so that Read all and Write all
	 * reach the device. Without a map there is nothing to give.
	 */
	private void linkMapToMediator()
	{
		if(configFileNodeHandler.getDeviceMap()!=null)
		{
			ModBusMapHandler mbMapHandler = new ModBusMapHandler();
			mbMapHandler.generateModbusMapFromDevMap(configFileNodeHandler.getDeviceMap());
			// Builds a Modbus map from the same device map the process variables came from, then
			// converters that pair its entries with those variables; prcVarManger must already be
			// filled.
			mbMediator.generateConverters(mbMapHandler.getMbMap(), prcVarManger.getProcessVariables());
		}
	}
	
	/**
	 * The loading bar for the data managers built at start, as the import action's listeners set it
	 * for those it builds: 3 = data read, 4 = data written, 1, 2 = progress updates.
	 */
	private void showLoading(int event, double progress)
	{
		if(event==3||event==4)
		{
			mainApplicationGui.getLoadingBar().setProgress(0);
			mainApplicationGui.getLoadingBar().setLabelAction(event==3?"DATA READ":"DATA WROTE");
		}
		if(event==1||event==2)
			mainApplicationGui.getLoadingBar().setProgress(progress);
	}
	
	/**
	 * Shows the main frame; by the time the constructor has returned the splash is already hidden,
	 * so calling this afterwards replaces the splash with the main window.
	 */
	public void run()
	{
		this.mainApplicationGui.getMainFrame().setVisible(true);
	}
	
	
}
