/*
 * Builds and wires the application's Swing windows: a main desktop frame with a menu bar, a
 * toolbar holding alarm, connection, progress and board-address widgets, and a left sidebar with a
 * navigation tree above an alarm message list, plus console, timer settings, connection and
 * monitor windows. The constructor builds all of these and their menus. Callers then register a
 * Modbus connection through addConnection, which creates the Modbus function internal frame, and
 * call doApplicationBar, which adds optional internal frames chosen by the "tem" and "eme"
 * options. The status methods update the toolbar widgets and revalidate the main frame, and
 * writeAlarmMex lets any code post to the shared static message list.
 */
package it.elbevex.application.GUI;

import ONWORK.Boccacci.VirtualOscilloscope;

import it.SyviRo.areaTextStream.Console;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elbevex.customizations.TemTestReport.InternalFrameTemTest;
import it.elbevex.customizations.TemTestReport.TemTestFsm;
import it.dravidex.ConnectionIndicator;
import it.dravidex.GlobalAlarmIndicatorPanel;
import it.dravidex.frameIconGenerator;
import it.nornelix.AZ2Interface.UI.Frames.ModbusFunctionFrame.ModbusfunctionInternalFrame;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.Diagnostic.DiagnosticExchangeAreaFrame;
import it.nornelix.NornelixInterface.Main.application.ApplicationArgOptions;
import it.nornelix.NornelixInterface.Main.application.GUI.ShowHideListenerInternalFrame;
import it.nornelix.NornelixInterface.Main.application.routines.ModbusRtuAutomaticConnection;
import it.nornelix.NornelixInterface.UI.Frames.ApplicationSettingsFrame;
import it.nornelix.NornelixInterface.UI.Frames.ConnectionFrame;
import it.nornelix.NornelixInterface.UI.Frames.DeveloperApplicationSettingsFrame;
import it.nornelix.NornelixInterface.UI.Frames.MonitorFrame;
import it.nornelix.NornelixInterface.UI.Frames.TimersSettingsFrame;
import it.nornelix.NornelixInterface.UI.LegPressEME.Auxotonico.Auxotonicohandler;
import it.nornelix.NornelixInterface.UI.LegPressEME.Cpm.CpmHandler;
import it.nornelix.NornelixInterface.UI.LegPressEME.Isotonico.IsotonicoHandler;
import it.nornelix.NornelixInterface.UI.LegPressEME.StartPanel.StartPanelFrame;
import it.nornelix.NornelixInterface.UI.LegPressEME.isocinetico.IsocineticoHandler;
import it.nornelix.NornelixInterface.UI.LegPressEME.isocinetico2.Isocinetico2Handler;
import it.nornelix.NornelixInterface.UI.LegPressEME.isometrico.IsometricoHandler;
import it.nornelix.NornelixInterface.UI.MainFrame.ListGlobalMexPanel;
import it.nornelix.NornelixInterface.UI.MainFrame.MainFrameApplication;
import it.nornelix.NornelixInterface.UI.MainFrame.components.IDBoardPanel;
import it.nornelix.NornelixInterface.UI.MainFrame.components.Menubar;
import it.nornelix.NornelixInterface.UI.MainFrame.components.SideBarLeft;
import it.nornelix.NornelixInterface.UI.MainFrame.components.ToolBar;
import it.nornelix.NornelixInterface.UI.MainFrame.components.ToolBarButtonPanel;
import it.nornelix.NornelixInterface.UI.MainFrame.components.toolbarbtn.LoadingBar;
import it.nornelix.NornelixInterface.UI.Tem.TemHallPhasingPanel;
import it.nornelix.NornelixInterface.UI.Tree.NavigationTreeTmc;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.TemPhasingModelHandler;
import it.nornelix.NornelixInterface.UI.imageloader.ImageLoaderNornelix;
import it.nornelix.NornelixInterface.data.handler.DataConfigsManagerV2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.SwingConstants;

public class SIEGRFIEDgui {

		/**
		 * Created only in addConnection, and read by ModFrameListener and disposeGUI, so both of
		 * those need addConnection to have run first.
		 */
		ModbusfunctionInternalFrame modFrameI;
		/**
		 * Public so outside code can attach the import action; the constructor only places it in
		 * the IMPORT menu.
		 */
		public JMenuItem importCfgItem = new JMenuItem("import cfg");
		/**
		 * Holds the Default entry added by the constructor plus one entry per addTreeView call;
		 * clearTreeViews empties it.
		 */
		JMenu view = new JMenu("View");
		/**
		 * Public panel on the toolbar that holds the quick connect button and the R, W and O
		 * buttons.
		 */
		public ToolBarButtonPanel btnPanel;
		
		// COMPONENTI GRAFICI
		Menubar menubar;
		ToolBar toolbar;
		SideBarLeft sideBarleft;
		NavigationTreeTmc tree;
		IDBoardPanel boardIDPn ;
		ImageLoaderNornelix imgLoad = new ImageLoaderNornelix();
		/**
		 * The two logo images from the image loader, used as the icon set for the console, the
		 * main frame and the timer settings frame.
		 */
		public List<Image> frameIcons = new ArrayList<Image>();
		
		// FINESTRE
		public Console mainConsole;
		MainFrameApplication Mainframe;
		TimersSettingsFrame setFrame;
		/**
		 * Static so writeAlarmMex can reach it without an instance; it stays null until the first
		 * SIEGRFIEDgui is built, and each new instance replaces it.
		 */
		public static ListGlobalMexPanel GlobalFrameMexList ;
		MonitorFrame monFrame = new MonitorFrame();
		ConnectionIndicator connInd = new ConnectionIndicator();
		LoadingBar loadingBar = new LoadingBar();
		GlobalAlarmIndicatorPanel globalAlarmPn ;
		
		ConnectionFrame connFrame;
		CpmHandler cpm;
		IsometricoHandler isometrico;
		IsotonicoHandler isotonico;
		Auxotonicohandler auxotonico;
		IsocineticoHandler isocinetico;
		Isocinetico2Handler isocinetico2;
		StartPanelFrame startpanel;
		/**
		 * Stays null unless customizations runs with the "tem" option; the PHASING PANEL menu item
		 * checks for null before using it.
		 */
		TemHallPhasingPanel TemPhasingPanel ;
		
		InternalFrameTemTest temTestFrame;
		/**
		 * Placed under Advanced with no listener here; getProvaItem hands it out so callers can
		 * attach one.
		 */
		JMenuItem prova = new JMenuItem();
		/**
		 * These public buttons are added to the toolbar button panel, but no listeners are
		 * attached to them here.
		 */
		public JButton btnRead = new JButton("R");
		public JButton btnWrite = new JButton("W");
		public JButton btnScope = new JButton("O");

	// COSTRUTTORE
	public SIEGRFIEDgui(Dimension inputScreenSize) {		
		
		
		// frame icons creations
		System.out.println("Main Application Gui - LOADING IMAGES");


		this.frameIcons.add(imgLoad.logoico16.getImage());
		this.frameIcons.add(imgLoad.logoico32.getImage());		


		// All windows below are created hidden here; nothing in this constructor makes any of them
		// visible.
		mainConsole = new Console(10000,false);
		mainConsole.setIconImages(this.frameIcons);
		mainConsole.setTitle("Console");
		mainConsole.setAlwaysOnTop(true);
		mainConsole.setSize(400,300);
		// Puts the console in the bottom-right corner of the given screen size: for 1920 by 1080
		// and a 400 by 300 console, the location is (1520, 780).
		mainConsole.setLocation(inputScreenSize.width - mainConsole.getSize().width, inputScreenSize.height - mainConsole.getSize().height);
		// Hiding rather than disposing keeps the same window, so the Console menu item can show it
		// again.
		mainConsole.setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
		
		
		frameIconGenerator connIco = new frameIconGenerator("quick-connect.png");
		this.connFrame = new ConnectionFrame();
	
		this.connFrame.setIconImages(connIco.getIcons());


		System.out.println("CREATING MAIN FRAME");
		Mainframe = new MainFrameApplication();
		Mainframe.validate();
		Mainframe.setIconImages(this.frameIcons);
		// The main frame takes the full screen size passed to the constructor.
		Mainframe.setSize(inputScreenSize);

		//menubar
		menubar = new Menubar();
		menubar.setBorder(null);	
		
		//toolbar
		toolbar = new ToolBar();
			
		//id board panel 
		boardIDPn = new IDBoardPanel();
	
		
		// TIMERS SETTINGS FRAME
		setFrame = new TimersSettingsFrame();
		setFrame.setIconImages(this.frameIcons);
		setFrame.setTitle("Timers Settings");
		
		
		// ALARM PANEL
		GlobalFrameMexList = new ListGlobalMexPanel();
		
		// LEFT PANEL
		sideBarleft = new SideBarLeft();
		tree = new NavigationTreeTmc();
		// The tree fills the upper scroll area, and the alarm message list fills the lower one,
		// split 400 pixels from the top.
		sideBarleft.getTopPanel().setViewportView(tree);
		sideBarleft.setDividerLocation(400);
		
		sideBarleft.getBottomPanel().setViewportView(GlobalFrameMexList);
				
		// The toolbar goes into the desktop content pane at north, while the menu bar goes into
		// the frame's own content pane further down.
		Mainframe.getContentDesktopPane().add(toolbar,BorderLayout.NORTH);
		
		
		// BUTTON QUICK CONNECT 	
		this.btnPanel = new ToolBarButtonPanel(null,null,null,null);
		
		this.toolbar.add(this.btnPanel);
		this.btnPanel.addBtn(this.btnRead);
		this.btnPanel.addBtn(this.btnWrite);
		this.btnPanel.addBtn(this.btnScope);
		
		
	
		// Quick connect only logs a line here; no connection is made by this listener.
		this.btnPanel.getBtnQuickConnect().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				System.out.println("QUICK CONNECT");
			}
		});
								
		
		//ALARM INDICATOR
		this.globalAlarmPn = new GlobalAlarmIndicatorPanel();
		this.globalAlarmPn.resizeAlarmPn(56);
		this.globalAlarmPn.setBackground(null);
		this.globalAlarmPn.setToolTipText("Error log");
		
		
		// Fixed x positions along the top of the toolbar, all at y = 2: alarm panel 200,
		// connection indicator 266, loading bar 386 and button panel 506, which are 66, 120 and
		// 120 pixels apart.
		this.globalAlarmPn.setLocation(200, 2);
		this.connInd.setLocation(266,2);
		this.loadingBar.setLocation(386,2);
		this.btnPanel.setLocation(506,2);
		// Copies the indicator's border so the alarm panel matches it.
		this.globalAlarmPn.setBorder(this.connInd.getBorder());
		
		this.toolbar.add(this.globalAlarmPn);
		this.toolbar.add(this.connInd);	
		this.toolbar.add(this.loadingBar);

		
		toolbar.add(boardIDPn);

		
		// Only the height of 75 is meaningful here; the board ID panel is given the same height so
		// it fills the toolbar.
		toolbar.setPreferredSize(new Dimension(-1,75));
		boardIDPn.setSize(boardIDPn.getWidth(),75);


		// ADD MENU
		// CONNECT PANEL
		JMenu mnConnect = new JMenu("Connect");
		mnConnect.setHorizontalTextPosition(SwingConstants.CENTER);
		JMenuItem mntmOpenConnectionOption = new JMenuItem("Open connection option");
		// setState(NORMAL) restores the window if it was minimized, so toFront then shows it.
		mntmOpenConnectionOption.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				connFrame.setVisible(true);
				connFrame.setState(JFrame.NORMAL);
				connFrame.toFront();
			
			}
		});
		mntmOpenConnectionOption.setPreferredSize(new Dimension(200, 20));
		mnConnect.add(mntmOpenConnectionOption);
	
		
		// ADD TO MAIN MENU
		mnConnect.setMnemonic('c');
		// The key-code mnemonic set last replaces the character form set just before.
		mnConnect.setMnemonic(KeyEvent.VK_C);
		mnConnect.setHorizontalAlignment(SwingConstants.CENTER);
		mnConnect.setPreferredSize(new Dimension(60, 20));
		this.menubar.add(mnConnect);
		
		JMenuItem mntmAutoConnect = new JMenuItem("Az2 Automatic Connection");
		mntmAutoConnect.setPreferredSize(new Dimension(200, 20));
		mnConnect.add(mntmAutoConnect);
		
		// UTILS MENU
		JMenu mnUtils = new JMenu("Tools");
		mnUtils.setPreferredSize(new Dimension(40, 20));
		menubar.add(mnUtils);
		
	
		// COMMUNICATION MONITOR SUB UTIL ITEM
		JMenuItem mntmShowMonitor = new JMenuItem("Comunication Monitor");
		mntmShowMonitor.setPreferredSize(new Dimension(200, 22));
		// Shows the monitor, restores it from minimized and brings it to the front, reusing the
		// single MonitorFrame created with the field.
		mntmShowMonitor.addActionListener(new ActionListener() {	
			public void actionPerformed(ActionEvent e) {
				if(monFrame != null){
					monFrame.setVisible(true);
					monFrame.setState(JFrame.NORMAL);
				}
				if(monFrame.isVisible()) monFrame.toFront();
			}
		});
		mnUtils.add(mntmShowMonitor);
		
		JMenuItem mntmShowCommander = new JMenuItem("Command Panel");
		mntmShowCommander.setPreferredSize(new Dimension(200, 22));
		mnUtils.add(mntmShowCommander);
		
		// LOGGER SUB UTIL ITEM
		JMenuItem mntmLogger = new JMenuItem("Logger Panel");
		mntmLogger.setPreferredSize(new Dimension(200, 22));
		
		
		//Advanced menu
		JMenu Advanced = new JMenu();
		Advanced.setText("Advanced");
		this.menubar.add(Advanced);
		
		JMenuItem modbusFunctionItem = new JMenuItem();
		modbusFunctionItem.setText("Modbus function");
		
		JMenuItem setFrameItem = new JMenuItem();
		setFrameItem.setText("Timers Settings");
		Advanced.add(setFrameItem);
		// This listener only opens the frame; when it is already visible nothing happens, and each
		// reopening moves it back to (300, 300).
		setFrameItem.addActionListener(this.getTimerSettingsHideShowListener());
		
		JMenuItem consoleItem = new JMenuItem();
		consoleItem.setText("Console");
		Advanced.add(consoleItem);
		// Like the timer listener, this only shows the console; it never hides it.
		consoleItem.addActionListener(this.getConsoleHideListener());
		
		
		JMenuItem devBoarItem = new JMenuItem();
		devBoarItem.setText("Board recovery");
		
		this.prova.setText("PROVA");
		
		Advanced.add(this.prova);
		
		Advanced.add(modbusFunctionItem);
		// Each click toggles the Modbus function frame created by addConnection.
		modbusFunctionItem.addActionListener(new ModFrameListener());
											
			//we put the menubar on the Mainframe north
			getMainFrame().getContentPane().add(this.menubar,BorderLayout.NORTH);
			getMainFrame().getContentDesktopPane().add(this.sideBarleft, BorderLayout.WEST);
			
			JMenu Application = new JMenu();
			Application.setText("Application");
			this.menubar.add(Application);
			
			JMenuItem appDevSettingsMitem = new JMenuItem("File Settings");
			Application.add(appDevSettingsMitem);
			
			JMenuItem appSettingsMitem = new JMenuItem("Application Settings");
			Application.add(appSettingsMitem);
			
			this.menubar.add(this.view);
			JMenuItem defaultView = new JMenuItem("Default");
			this.view.add(defaultView);
			
			// Restores the original navigation tree in the sidebar's upper area, replacing any
			// tree shown by an addTreeView entry.
			defaultView.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					sideBarleft.getTopPanel().setViewportView(tree);
				}	
			});
			JMenu confighnadimport = new JMenu();
			confighnadimport.setText("IMPORT");
			this.menubar.add(confighnadimport);

			confighnadimport.add(this.importCfgItem);
			
			
			JMenu custom = new JMenu("Customizations");
			this.menubar.add(custom);
			
			JMenu temOptions = new JMenu("TEM OPTIONS");
			custom.add(temOptions);
			
			JMenuItem tem2 = new JMenuItem("UTILITA' COLLAUDI");
			temOptions.add(tem2);
				
			JMenuItem tem1 = new JMenuItem("PHASING PANEL");
			temOptions.add(tem1);
			// customizations() assigns the panel later, from doApplicationBar, so the field is
			// read when the item is used, once the panel exists.
			tem1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(TemPhasingPanel != null) new ShowHideListenerInternalFrame(TemPhasingPanel).actionPerformed(e);
				}
			});
		
			// Same as above: temTestFrame is only created in customizations(), which runs after
			// the constructor, so this field is also read when the item is used.
			tem2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(temTestFrame != null) new ShowHideListenerInternalFrame(temTestFrame).actionPerformed(e);
				}
			});
				
		}
		
		public ImageLoaderNornelix getImageLoader(){
			return imgLoad;
		}
				
		/**
		 * Messages posted before any SIEGRFIEDgui exists are dropped, because the static list is
		 * still null.
		 */
		public static void writeAlarmMex(String mex,Color color){
			if(GlobalFrameMexList != null){
				GlobalFrameMexList.writeMessage(mex,color);
			}
		}
		
		public TimersSettingsFrame getTimerSettingsFrame(){
			return this.setFrame;
		}
		

		
		/**
		 * Field initializers run before the constructor body, so this listener already exists when
		 * the constructor fetches it; setFrame is read only when the item is clicked.
		 */
		ActionListener timerSettingsFrameListener = new ActionListener(){	
			public void actionPerformed(ActionEvent e) {
				if(!setFrame.isVisible()){
					setFrame.setLocation(300,300);				
					setFrame.setVisible(true);
				}
			}
		};
				
		public ActionListener getTimerSettingsHideShowListener(){
			return this.timerSettingsFrameListener;
		}
		
		public MainFrameApplication getMainFrame(){
			return this.Mainframe;
		}
		
		public void setFrameTitle(String inputTitle){
			Mainframe.setTitle(inputTitle);
		}
		
		
		/**
		 * Only shows the console when it is hidden; closing it relies on HIDE_ON_CLOSE.
		 */
		ActionListener consoleHideListener = new ActionListener(){	
			public void actionPerformed(ActionEvent e) {
				if(!mainConsole.isVisible()){
					mainConsole.setVisible(true);				
				}
			}
		};
				
		public ActionListener getConsoleHideListener(){
			return this.consoleHideListener;
		}
		
		
		public void addToolBarBtn(ToolBarButtonPanel toolBtn){
			
			Mainframe.getContentDesktopPane().add(toolbar,BorderLayout.NORTH);
		}

	
		
		public GlobalAlarmIndicatorPanel getAlarmPn(){
			return this.globalAlarmPn;
		}
		
		public LoadingBar getLoadingBar(){
			return this.loadingBar;
		}
		
		public ConnectionIndicator getConnectionIndicator(){
			return this.connInd;
		}
		
		public NavigationTreeTmc getTree(){
			return this.tree;
		}
		
		public Menubar getMenuBar(){
			return this.menubar;
		}
		
		public MonitorFrame getCommunicationMonitor(){
			return this.monFrame;
		}
		
		/**
		 * Builds the Modbus function frame from the handler's protocol, keeps it hidden until the
		 * Advanced menu toggles it, and registers the handler with the connection frame. For a
		 * 1920-pixel-wide screen and a 400-pixel-wide frame, x = 1920 - 200 - 400 = 1320 and y =
		 * 0. Calling it again replaces modFrameI, and the earlier frame stays in the desktop pane.
		 */
		public void addConnection(ModbusRtuConnectionHandler connHand){
			modFrameI = new ModbusfunctionInternalFrame(connHand.getModbusProt());
			modFrameI.setFrameIcon(getImageLoader().logoico16base);
			modFrameI.setIconifiable(true);
			modFrameI.setClosable(true);
			modFrameI.setBounds(Toolkit.getDefaultToolkit().getScreenSize().width - 200 - modFrameI.getWidth(), 0, modFrameI.getWidth(), modFrameI.getHeight());
			modFrameI.setVisible(false);
			getMainFrame().getDesktopPane().add(modFrameI);
			
			this.connFrame.addConnectionHandler(connHand);
			
			
		}
		

		/**
		 * Only prcMan, manager, connHand, appOptions and prodID are forwarded to customizations;
		 * it is meant to run after the constructor, whose TEM menu listeners look up the frames
		 * when used.
		 */
		public void doApplicationBar(boolean devFlag,ModbusRtuAutomaticConnection at,ModbusRtuConnectionHandler connHand,DataConfigsManagerV2 manager, DeveloperApplicationSettingsFrame appDeveloperSetFrame, 
				ApplicationSettingsFrame applicationSettingsFrame,String prodID,ApplicationArgOptions appOptions,VirtualOscilloscope scope, ProcessVariableManager prcMan){

			customizations(prcMan,manager,connHand,appOptions,prodID);
			
		}
		/**
		 * The two options are checked independently, so both sets of frames can be added; a null
		 * appOptions adds none. Under "tem", one model handler is shared by the test frame and the
		 * TemTestFsm built around them, and the test frame is shown at once, while the phasing
		 * panel waits for its menu item.
		 */
		private void customizations(ProcessVariableManager prcMan,DataConfigsManagerV2 manager, ModbusRtuConnectionHandler connHand,ApplicationArgOptions appOptions,String prodID){ 
			if(appOptions != null && appOptions.isOptionPresent("tem")){
				this.TemPhasingPanel = new TemHallPhasingPanel(manager,connHand,prcMan);
				getMainFrame().getDesktopPane().add(this.TemPhasingPanel);
				
				TemPhasingModelHandler modelH = new TemPhasingModelHandler(prcMan);
				
				this.temTestFrame = new InternalFrameTemTest(modelH);
				
				new TemTestFsm(modelH,temTestFrame);
				temTestFrame.setVisible(true);
				
				this.getMainFrame().getDesktopPane().add(temTestFrame);
				
			}
			
			// Under "eme", each handler is built with the same manager and connection, and its
			// frame, or the start panel itself, is added to the main desktop pane.
			if(appOptions != null && appOptions.isOptionPresent("eme")){
				this.cpm = new CpmHandler(manager, connHand);
				getMainFrame().getDesktopPane().add(this.cpm.getCpmFrame());


				this.isometrico = new IsometricoHandler(manager, connHand);
				getMainFrame().getDesktopPane().add(this.isometrico.getIsometricoFrame());
			
				
				this.isotonico = new IsotonicoHandler(manager,connHand);
				getMainFrame().getDesktopPane().add(this.isotonico.getIsotonicoFrame());
			
				
				this.auxotonico = new Auxotonicohandler(manager,connHand);
				getMainFrame().getDesktopPane().add(this.auxotonico.getAuxotonicoFrame());
				
				this.isocinetico2 = new Isocinetico2Handler(manager,connHand);
				getMainFrame().getDesktopPane().add(this.isocinetico2.getIsocinetico2Frame());
				
				this.startpanel = new StartPanelFrame(manager,connHand);
				getMainFrame().getDesktopPane().add(this.startpanel);
				
			}
			
		
		}
		

		
		
		public JMenuItem getProvaItem(){
			return this.prova;
		}

 /**
  * Disposes the main frame and the five windows it owns; modFrameI is set only by addConnection,
  * so that must have run first.
  */
 public void disposeGUI(){
	 this.Mainframe.dispose();
	 this.mainConsole.dispose();
	 this.setFrame.dispose();
	 this.connFrame.dispose();
	 this.modFrameI.dispose();
	 this.monFrame.dispose();
 }

		 

		 /**
		  * Toggles the Modbus function frame between hidden and shown.
		  */
		 class ModFrameListener implements ActionListener{

				@Override
				public void actionPerformed(ActionEvent e) {
					if(modFrameI.isVisible()){
						modFrameI.setVisible(false);
					} else {
						modFrameI.setVisible(true);
					}
				}
			 
		 }
		 
		 /**
		  * Adds a View entry whose click shows treeMap.get(title), so the map needs a tree stored
		  * under the same key as the title. The listener keeps the map itself, so later changes to
		  * it are seen. When the map is not empty, the tree of the first key in HashMap iteration
		  * order, not insertion order, is shown at once.
		  */
		 public void addTreeView(String title,HashMap<String,JTree> treeMap){
			 
			 JMenuItem vista = new JMenuItem(title);
			 this.view.add(vista);
			 if(treeMap.keySet().size() > 0){
				 this.sideBarleft.getTopPanel().setViewportView(treeMap.get(treeMap.keySet().toArray()[0]));
			 }
			 
			 vista.addActionListener(new ActionListener() {
				 public void actionPerformed(ActionEvent arg0) {
					 sideBarleft.getTopPanel().setViewportView(treeMap.get(title));
				 }
			 });
			 
		 }
		 
		 public void clearTreeViews(){
			 // remove from the end so that shifting indexes do not skip items
			 for(int i = this.view.getItemCount() - 1;i >= 0;i--){
				 // This also removes the Default entry the constructor added, so only addTreeView
				 // entries come back afterwards.
				 this.view.remove(i);
			 }
		 }

		/**
		 * The diagnostic frame opens on mouse press over the alarm panel, not on click; each call
		 * adds another listener.
		 */
		public void linkDiagnostic(final DiagnosticExchangeAreaFrame diagnosticFrame){
			this.globalAlarmPn.addMouseListener(new MouseListener(){

				@Override
				public void mouseClicked(MouseEvent arg0) {

				}

				@Override
				public void mouseEntered(MouseEvent arg0) {

					
				}

				@Override
				public void mouseExited(MouseEvent arg0) {

					
				}

				@Override
				public void mousePressed(MouseEvent arg0) {

					diagnosticFrame.setVisible(true);
				}

				@Override
				public void mouseReleased(MouseEvent arg0) {
					
				}
				
			});
		}
		 
		public int getSpinnerAddr(){
			this.Mainframe.validate();
			// The main frame is validated before the address is read from the board ID panel's
			// spinner.
			return this.boardIDPn.getAddress();
		
		}
		
		public JSpinner getSpinner(){
			this.Mainframe.validate();
			return this.boardIDPn.getSpinner();
		
		}
		 
		
		public void setDevConnected(boolean connected){
			if(connected == true){
				// The indicator takes state 1 for connected and 0 for disconnected.
				this.connInd.setState(1);
			} else {
				this.connInd.setState(0);
			}
			
			this.Mainframe.validate();
		}
		
		public void blinkRx(){
			this.connInd.blinkRx();
			this.Mainframe.validate();
			
		}
		
		public void blinkTx(){
			this.connInd.blinkTx();
			this.Mainframe.validate();
			
		}
		
		/**
		 * The progress value and action label are passed straight to the loading bar; the range of
		 * status is left to LoadingBar.
		 */
		public void setOperationProgress(String action, double status){
			this.loadingBar.setProgress(status);
			this.loadingBar.setLabelAction(action);
			this.Mainframe.validate();
		}
		
}
