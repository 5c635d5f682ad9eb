/*
 * Builds the application's main desktop window and its satellite windows, then wires menus, the
 * toolbar and mode-specific internal frames around a Modbus RTU connection. The constructor
 * creates the console, connection frame, main frame, menubar, toolbar, timers settings frame,
 * global message list and left side bar, but shows none of them. Callers then use addToolBarBtn to
 * lay out the toolbar and create the alarm panel, addConnection to create the Modbus function
 * frame, and doApplicationBar to build the "tem" and "eme" customizations and every menu.
 * linkDiagnostic depends on the alarm panel, and ModFrameListener and disposeGUI depend on the
 * Modbus function frame, so those setup calls must come first. The static message list lets
 * writeAlarmMex be called from anywhere once an instance exists.
 */
package it.nornelix.NornelixInterface.Main.application.GUI;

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
import it.nornelix.NornelixInterface.Main.application.routines.ModbusRtuAutomaticConnection;
import it.nornelix.NornelixInterface.UI.Frames.ApplicationSettingsFrame;
import it.nornelix.NornelixInterface.UI.Frames.ConnectionFrame;
import it.nornelix.NornelixInterface.UI.Frames.DeveloperApplicationSettingsFrame;
import it.nornelix.NornelixInterface.UI.Frames.MonitorFrame;
import it.nornelix.NornelixInterface.UI.Frames.TimersSettingsFrame;
import it.nornelix.NornelixInterface.UI.LegPressEME.Auxotonico.Auxotonicohandler;
import it.nornelix.NornelixInterface.UI.LegPressEME.Cpm.CpmHandler;
import it.nornelix.NornelixInterface.UI.LegPressEME.Isotonico.IsotonicoHandler;
import it.nornelix.NornelixInterface.UI.LegPressEME.StartPanel.EmeWindowListener;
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
import java.awt.Frame;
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

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Keeps every built component in a field so that the setup methods, listeners and getters, which
 * run at different times, can all reach the same instances.
 */
public class MainApplicationNornelixGUI {

	/**
	 * Assigned only by addConnection, and each call replaces the previous frame; ModFrameListener
	 * and disposeGUI read whichever frame was built last.
	 */
	ModbusfunctionInternalFrame modFrameI;

	/**
	 * Public so that outside code can attach the import action; doApplicationBar places it under
	 * the IMPORT menu.
	 */
	public JMenuItem importCfgItem = new JMenuItem("import cfg");

	/**
	 * Receives the "Default" item in doApplicationBar plus one item for each addTreeView call;
	 * clearTreeViews empties it.
	 */
	JMenu view = new JMenu("View");

	Menubar menubar;

	ToolBar toolbar;

	SideBarLeft sideBarleft;
	NavigationTreeTmc tree;

	IDBoardPanel boardPn;

	ImageLoaderNornelix imgLoad = new ImageLoaderNornelix();

	/**
	 * Filled with the 16 and 32 pixel logos in the constructor and shared by the console, main
	 * frame and timers settings frame.
	 */
	public List<Image> frameIcons = new ArrayList<>();

	public Console mainConsole;

	MainFrameApplication Mainframe;

	TimersSettingsFrame setFrame;

	/**
	 * Static so that writeAlarmMex can reach it without an instance; each constructor call
	 * reassigns it, so the most recently built GUI receives all messages.
	 */
	public static ListGlobalMexPanel GlobalFrameMexList;

	MonitorFrame monFrame = new MonitorFrame();

	ConnectionIndicator connInd = new ConnectionIndicator();
	LoadingBar bar = new LoadingBar();
	/**
	 * Stays null until addToolBarBtn creates it, so getAlarmPn and linkDiagnostic rely on that
	 * call having run.
	 */
	GlobalAlarmIndicatorPanel globalAlarmPn;

	ConnectionFrame connFrame;



	/**
	 * These handlers are assigned only by customizations when the "eme" option is present, and
	 * stay null otherwise.
	 */
	CpmHandler cpm;
	IsometricoHandler isometrico;
	IsotonicoHandler isotonico;
	Auxotonicohandler auxotonico;
	IsocineticoHandler isocinetico;
	Isocinetico2Handler isocinetico2;
	StartPanelFrame startpanel;

	/**
	 * Both TEM frames are assigned only when the "tem" option is present.
	 */
	TemHallPhasingPanel TemPhasingPanel;
	InternalFrameTemTest temTestFrame;

	JMenuItem prova = new JMenuItem();

	/**
	 * Takes the screen size from the caller and uses it both to size the main frame and to place
	 * the console.
	 */
	public MainApplicationNornelixGUI(Dimension screenSize) {

		System.out.println("Main Application Gui - LOADING IMAGES");
		frameIcons.add(imgLoad.logoico16.getImage());
		frameIcons.add(imgLoad.logoico32.getImage());

		// set console
		mainConsole = new Console(10000, false);
		mainConsole.setIconImages(frameIcons);
		mainConsole.setTitle("Console");
		mainConsole.setAlwaysOnTop(true);
		mainConsole.setSize(400, 300);
		// Puts the console in the bottom-right corner: on a 1920x1080 screen the 400x300 console
		// lands at (1520, 780).
		mainConsole.setLocation((screenSize.width) - (mainConsole.getSize().width),
				(screenSize.height) - (mainConsole.getSize().height));
		// Hiding instead of disposing keeps the console instance alive, so consoleHideListener can
		// show it again with its content intact.
		mainConsole.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		// set connetionFrame
		frameIconGenerator connIco = new frameIconGenerator("quick-connect.png");
		connFrame = new ConnectionFrame();
		connFrame.setIconImages(connIco.getIcons());

		// settaggio mainFrame
		System.out.println("CREATING MAIN FRAME");
		Mainframe = new MainFrameApplication();

		Mainframe.validate();
		Mainframe.setIconImages(frameIcons);
		// The main frame covers the full screen size that was passed in.
		Mainframe.setSize(screenSize);

		menubar = new Menubar();
		menubar.setBorder(null);
		toolbar = new ToolBar();
		boardPn = new IDBoardPanel();
		// The board ID panel is added to the toolbar before the items that addToolBarBtn appends
		// later.
		toolbar.add(boardPn);

		// TimersSettings Window
		setFrame = new TimersSettingsFrame();
		setFrame.setIconImages(frameIcons);
		setFrame.setTitle("Timers Settings");

		// globlal alerts
		GlobalFrameMexList = new ListGlobalMexPanel();

		// tree buildup
		sideBarleft = new SideBarLeft();
		tree = new NavigationTreeTmc();
		// By default the top pane shows the navigation tree, and the "Default" view item puts it
		// back.
		sideBarleft.getTopPanel().setViewportView(tree);
		// The divider sits 400 pixels from the top, leaving the rest of the height to the global
		// message list below.
		sideBarleft.setDividerLocation(400);
		sideBarleft.getBottomPanel().setViewportView(GlobalFrameMexList);

	}

	public ImageLoaderNornelix getImageLoader() {
		return imgLoad;
	}

	/**
	 * Messages sent before any instance has been constructed are dropped without error.
	 */
	public static void writeAlarmMex(String str, Color color) {
		if (GlobalFrameMexList != null) {
			GlobalFrameMexList.writeMessage(str, color);
		}

	}

	public TimersSettingsFrame getTimerSettingsFrame() {
		return setFrame;
	}

	/**
	 * Only opens the frame: a hidden frame is moved to (300, 300) and shown, and a frame that is
	 * already visible is left unchanged.
	 */
	ActionListener timerSettingsFrameListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (setFrame.isVisible() == false) {
				setFrame.setLocation(300, 300);
				setFrame.setVisible(true);
			}
		}
	};

	public ActionListener getTimerSettingsHideShowListener() {
		return timerSettingsFrameListener;
	}

	public MainFrameApplication getMainFrame() {
		return Mainframe;
	}

	public void setFrameTitle(String str) {
		Mainframe.setTitle(str);
	}

	/**
	 * Shows a hidden console at its existing position; a visible console is not affected.
	 */
	ActionListener consoleHideListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (mainConsole.isVisible() == false) {
				mainConsole.setVisible(true);
			}
		}
	};

	public ActionListener getConsoleHideListener() {
		return consoleHideListener;
	}

	/**
	 * Mounts the toolbar at the north edge of the desktop content pane and lays its items out left
	 * to right at y = 2. toolBtn goes at x = 200, and each later item starts at the right edge of
	 * the one before it. For example, a toolBtn 300 wide puts connInd at x = 500, and if connInd
	 * is 40 wide the alarm panel starts at x = 540. toolBtn must already have its size, otherwise
	 * everything after it is placed from a width of zero. Each call creates a new alarm panel and
	 * replaces the field.
	 */
	public void addToolBarBtn(ToolBarButtonPanel toolBtn) {
		Mainframe.getContentDesktopPane().add(toolbar, BorderLayout.NORTH);
		globalAlarmPn = new GlobalAlarmIndicatorPanel();
		globalAlarmPn.resizeAlarmPn(56);
		// Borrows the connection indicator's border so that the two toolbar indicators look alike.
		globalAlarmPn.setBorder(connInd.getBorder());
		globalAlarmPn.setBackground(null);
		globalAlarmPn.setToolTipText("Error log");

		toolbar.add(globalAlarmPn);
		toolbar.add(toolBtn).setLocation(200, 2);
		toolbar.add(connInd);
		connInd.setLocation((int) (toolBtn.getLocation().getX() + toolBtn.getSize().getWidth()), 2);
		globalAlarmPn.setLocation((connInd.getLocation().x + connInd.getWidth()), 2);
		bar.setLocation(globalAlarmPn.getLocation().x + globalAlarmPn.getWidth(), 2);
		toolbar.add(bar);

	}

	public GlobalAlarmIndicatorPanel getAlarmPn() {
		return globalAlarmPn;
	}

	public LoadingBar getLoadingBar() {
		return bar;
	}

	public ConnectionIndicator getConnectionIndicator() {
		return connInd;
	}

	public NavigationTreeTmc getTree() {
		return tree;
	}

	public Menubar getMenuBar() {
		return menubar;
	}

	public MonitorFrame getCommunicationMonitor() {
		return monFrame;
	}

	/**
	 * Wraps the connection's protocol object in a hidden, closable and iconifiable function frame
	 * on the desktop pane, and registers the same handler with the connection frame.
	 */
	public void addConnection(ModbusRtuConnectionHandler connHand) {
		modFrameI = new ModbusfunctionInternalFrame(connHand.getModbusProt());
		modFrameI.setFrameIcon(getImageLoader().logoico16base);
		modFrameI.setIconifiable(true);
		modFrameI.setClosable(true);
		// Places the frame at the top, 200 pixels left of the screen's right edge; on a 1920-wide
		// screen a 400-wide frame gets x = 1320.
		modFrameI.setBounds(Toolkit.getDefaultToolkit().getScreenSize().width - 200 - modFrameI.getWidth(), 0,
				modFrameI.getWidth(), modFrameI.getHeight());
		modFrameI.setVisible(false);
		getMainFrame().getDesktopPane().add(modFrameI);
		connFrame.addConnectionHandler(connHand);

	}

	/**
	 * The "tem" and "eme" checks are independent, so both sets of frames are built when both
	 * options are present. Every frame built here is added to the main desktop pane.
	 */
	private void customizations(ProcessVariableManager prcMan, DataConfigsManagerV2 manager,
			ModbusRtuConnectionHandler connHand, ApplicationArgOptions appOptions, String prodID) {

		//////////////////// TEM MODE //////////////////////////////////////////////////////
		if (appOptions.isOptionPresent("tem")) {

			TemPhasingPanel = new TemHallPhasingPanel(manager, connHand, prcMan);
			getMainFrame().getDesktopPane().add(TemPhasingPanel);

			TemPhasingModelHandler modelH = new TemPhasingModelHandler(prcMan);

			// The test frame and its state machine share a single model handler, which is built on
			// the same process variable manager as the phasing panel.
			temTestFrame = new InternalFrameTemTest(modelH);
			new TemTestFsm(modelH, temTestFrame);
			// The TEM test frame starts visible, while the phasing panel is added without being
			// shown here.
			temTestFrame.setVisible(true);
			getMainFrame().getDesktopPane().add(temTestFrame);
		}

		//////////////////// EME MODE //////////////////////////////////////////////////////
		if (appOptions.isOptionPresent("eme")) {
			// All the EME handlers share one configuration manager and one connection handler.
			cpm = new CpmHandler(manager, connHand);
			getMainFrame().getDesktopPane().add(cpm.getCpmFrame());
			isometrico = new IsometricoHandler(manager, connHand);
			getMainFrame().getDesktopPane().add(isometrico.getIsometricoFrame());
			isotonico = new IsotonicoHandler(manager, connHand);
			getMainFrame().getDesktopPane().add(isotonico.getIsotonicoFrame());
			auxotonico = new Auxotonicohandler(manager, connHand);
			getMainFrame().getDesktopPane().add(auxotonico.getAuxotonicoFrame());
			isocinetico2 = new Isocinetico2Handler(manager, connHand);
			getMainFrame().getDesktopPane().add(isocinetico2.getIsocinetico2Frame());
			startpanel = new StartPanelFrame(manager, connHand);
			getMainFrame().getDesktopPane().add(startpanel);
		}

	}

	// ---------------------------------------------- add all
	// elements---------------------------------------------//
	public void doApplicationBar(boolean isDeveloper, ModbusRtuAutomaticConnection at, ModbusRtuConnectionHandler connHand,
			DataConfigsManagerV2 manager, DeveloperApplicationSettingsFrame appDeveloperSetFrame,
			ApplicationSettingsFrame applicationSettingsFrame, String prodID, ApplicationArgOptions appOptions,
			VirtualOscilloscope scope,ProcessVariableManager prcMan) {

		// customizations must run first, because the TEM and EME menu listeners built near the end
		// of this method read the fields it assigns. Menus are added to the bar in the order
		// Connect, Tools, Advanced, Application, View, IMPORT, Customizations.
		customizations(prcMan,manager, connHand, appOptions, prodID);

		// communication menu
		JMenu mnConnect = new JMenu("Connect");
		mnConnect.setHorizontalTextPosition(SwingConstants.CENTER);
		JMenuItem mntmOpenConnectionOption = new JMenuItem("Open connection option");
		mntmOpenConnectionOption.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// setState(NORMAL) restores the frame if it was iconified, and toFront raises it
				// above the other windows.
				connFrame.setVisible(true);
				connFrame.setState(Frame.NORMAL);
				connFrame.toFront();
			}
		});

		mntmOpenConnectionOption.setPreferredSize(new Dimension(200, 20));
		mnConnect.add(mntmOpenConnectionOption);
		mnConnect.setMnemonic('c');
		mnConnect.setMnemonic(KeyEvent.VK_C);
		mnConnect.setHorizontalAlignment(SwingConstants.CENTER);
		mnConnect.setPreferredSize(new Dimension(60, 20));

		menubar.add(mnConnect);

		JMenuItem mntmAutoConnect = new JMenuItem("Az2 Automatic Connection");
		mntmAutoConnect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Hands the whole search to the automatic-connection routine passed in by the
				// caller.
				at.search();

			}
		});
		mntmAutoConnect.setPreferredSize(new Dimension(200, 20));
		mnConnect.add(mntmAutoConnect);

		// utilities menu
		JMenu mnUtils = new JMenu("Tools");
		mnUtils.setPreferredSize(new Dimension(40, 20));
		menubar.add(mnUtils);

		JMenuItem mntmShowMonitor = new JMenuItem("Comunication Monitor");
		mntmShowMonitor.setPreferredSize(new Dimension(200, 22));
		mntmShowMonitor.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {

				if (monFrame != null) {
					monFrame.setVisible(true);
					monFrame.setState(Frame.NORMAL);
				}
				if (monFrame.isVisible()) {
					monFrame.toFront();
				}

			}
		});
		mnUtils.add(mntmShowMonitor);

		JMenuItem mntmShowCommander = new JMenuItem("Command Panel");
		mntmShowCommander.setPreferredSize(new Dimension(200, 22));
		mnUtils.add(mntmShowCommander);

		JMenuItem mntmLogger = new JMenuItem("Logger Panel");
		mntmLogger.setPreferredSize(new Dimension(200, 22));

		// advanced settings

		JMenu Advanced = new JMenu();
		Advanced.setText("Advanced");
		menubar.add(Advanced);

		JMenuItem modbusFunctionItem = new JMenuItem();
		modbusFunctionItem.setText("Modbus function");

		JMenuItem setFrameItem = new JMenuItem();
		setFrameItem.setText("Timers Settings");
		Advanced.add(setFrameItem);
		// Reuses the shared field listener, so this item only shows the timers frame and never
		// hides it.
		setFrameItem.addActionListener(this.getTimerSettingsHideShowListener());

		JMenuItem consoleItem = new JMenuItem();
		consoleItem.setText("Console");
		Advanced.add(consoleItem);
		consoleItem.addActionListener(this.getConsoleHideListener());

		JMenuItem devBoarItem = new JMenuItem();
		devBoarItem.setText("Board recovery");

		prova.setText("PROVA");
		Advanced.add(prova);

		// Only developers see the Modbus function item, but its toggle listener is attached either
		// way.
		if (isDeveloper) {
			Advanced.add(modbusFunctionItem);
		}

		modbusFunctionItem.addActionListener(new ModFrameListener());

		// The menubar goes into the frame's content pane, while the side bar, like the toolbar in
		// addToolBarBtn, goes into the desktop content pane.
		getMainFrame().getContentPane().add(menubar, BorderLayout.NORTH);
		getMainFrame().getContentDesktopPane().add(sideBarleft, BorderLayout.WEST);

		/// application view

		JMenu Application = new JMenu();
		Application.setText("Application");
		menubar.add(Application);
		JMenuItem appDevSettingsMitem = new JMenuItem("File Settings");
		// The "File Settings" entry is listed only in developer mode.
		if (isDeveloper) {
			Application.add(appDevSettingsMitem);
		}
		appDevSettingsMitem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Horizontally subtracts the full frame width and vertically half the height: on a
				// 1920x1080 screen a 600x400 frame lands at (360, 340).
				appDeveloperSetFrame.setLocation(
						Toolkit.getDefaultToolkit().getScreenSize().width / 2 - appDeveloperSetFrame.getWidth(),
						Toolkit.getDefaultToolkit().getScreenSize().height / 2
								- appDeveloperSetFrame.getHeight() / 2);
				appDeveloperSetFrame.setVisible(true);

			}
		});

		JMenuItem appSettingsMitem = new JMenuItem("Application Settings");
		Application.add(appSettingsMitem);
		appSettingsMitem.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Uses the same placement arithmetic as the developer settings frame above.
				applicationSettingsFrame.setLocation(
						Toolkit.getDefaultToolkit().getScreenSize().width / 2 - applicationSettingsFrame.getWidth(),
						Toolkit.getDefaultToolkit().getScreenSize().height / 2
								- applicationSettingsFrame.getHeight() / 2);
				applicationSettingsFrame.setVisible(true);

			}
		});
		menubar.add(view);
		JMenuItem defaultView = new JMenuItem("Default");
		view.add(defaultView);
		defaultView.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Puts the navigation tree back into the top pane, replacing any tree chosen
				// through addTreeView.
				sideBarleft.getTopPanel().setViewportView(tree);

			}
		});

		JMenu confighnadimport = new JMenu();
		confighnadimport.setText("IMPORT");
		menubar.add(confighnadimport);
		confighnadimport.add(importCfgItem);

		JMenu custom = new JMenu("Customizations");
		menubar.add(custom);
		
		// Checks the same option as customizations, so the TEM frames used by these listeners have
		// already been assigned.
		if (appOptions.isOptionPresent("tem")) {
			JMenu temOptions = new JMenu("TEM OPTIONS");
			custom.add(temOptions);
			
			JMenuItem tem2 = new JMenuItem("UTILITA' COLLAUDI");
			temOptions.add(tem2);

			JMenuItem tem1 = new JMenuItem("PHASING PANEL");
			temOptions.add(tem1);

			tem1.addActionListener(new ShowHideListenerInternalFrame(TemPhasingPanel));
			
			tem2.addActionListener(new ShowHideListenerInternalFrame(temTestFrame));
		}
		
		// Each EME frame given a menu entry here also gets its own EmeWindowListener, all built on
		// the same oscilloscope.
		if (appOptions.isOptionPresent("eme")) {
			JMenu emeOptions = new JMenu("EME MODES");
			custom.add(emeOptions);
			JMenuItem emeStartPanel = new JMenuItem("Start Panel");
			emeOptions.add(emeStartPanel);
			emeStartPanel.addActionListener(new ShowHideListenerInternalFrame(startpanel));
			startpanel.addInternalFrameListener(new EmeWindowListener(scope));
			JMenuItem emeCpm = new JMenuItem("Continuous Passive Mode");
			emeOptions.add(emeCpm);
			emeCpm.addActionListener(new ShowHideListenerInternalFrame(cpm.getCpmFrame()));
			cpm.getCpmFrame().addInternalFrameListener(new EmeWindowListener(scope));
			JMenuItem emeIsometrico = new JMenuItem("Isometrico Mode");
			emeOptions.add(emeIsometrico);
			emeIsometrico.addActionListener(new ShowHideListenerInternalFrame(isometrico.getIsometricoFrame()));
			isometrico.getIsometricoFrame().addInternalFrameListener(new EmeWindowListener(scope));
			JMenuItem emeIsotonico = new JMenuItem("Isotonico Mode");
			emeOptions.add(emeIsotonico);
			emeIsotonico.addActionListener(new ShowHideListenerInternalFrame(isotonico.getIsotonicoFrame()));
			isotonico.getIsotonicoFrame().addInternalFrameListener(new EmeWindowListener(scope));
		}

	}

	public JMenuItem getProvaItem() {
		return prova;
	}

	/**
	 * Disposes modFrameI without a null check, so addConnection must have run before this is
	 * called.
	 */
	public void disposeGUI() {
		Mainframe.dispose();
		mainConsole.dispose();
		setFrame.dispose();
		connFrame.dispose();
		modFrameI.dispose();
		monFrame.dispose();
	}

	/**
	 * Toggles the visibility of the most recently built Modbus function frame, which therefore has
	 * to exist when the item is clicked.
	 */
	class ModFrameListener implements ActionListener {
		@Override
		public void actionPerformed(final ActionEvent e) {
			if (modFrameI.isVisible()) {
				modFrameI.setVisible(false);
			} else {
				modFrameI.setVisible(true);
			}
		}
	}

	/**
	 * Adds a view item named s and, if the map is not empty, immediately shows the tree for the
	 * first key in HashMap iteration order, which is not insertion order. The listener holds the
	 * map itself, so later changes to it are seen on click, and an s missing from the map yields a
	 * null view.
	 */
	public void addTreeView(String s, HashMap<String, JTree> treeMap) {

		JMenuItem vista = new JMenuItem(s);
		view.add(vista);

		if (treeMap.keySet().size() > 0) {
			sideBarleft.getTopPanel().setViewportView(treeMap.get(treeMap.keySet().toArray()[0]));
		}

		vista.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				sideBarleft.getTopPanel().setViewportView(treeMap.get(s));

			}
		});
	}

	/**
	 * Removes every item, including the "Default" entry added by doApplicationBar.
	 */
	public void clearTreeViews() {
		// always remove the first item, since removal shifts the remaining ones down
		while (view.getItemCount() > 0) {
			view.remove(0);
		}
	}

	/**
	 * Reads globalAlarmPn, so addToolBarBtn must run first. The diagnostic frame opens on mouse
	 * press; release, click, enter and exit do nothing.
	 */
	public void linkDiagnostic(DiagnosticExchangeAreaFrame diagnosticFrame) {

		globalAlarmPn.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {

			}

			@Override
			public void mousePressed(MouseEvent e) {

				diagnosticFrame.setVisible(true);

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
	 * Returns the board address as held by the board ID panel's spinner.
	 */
	public int getSpinnerAddr() {
		return boardPn.getAddress();
	}

	public JSpinner getSpinner() {
		return boardPn.getSpinner();
	}

}
