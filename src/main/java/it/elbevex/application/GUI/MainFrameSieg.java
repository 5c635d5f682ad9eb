/*
 * Builds the application's main window: a central desktop pane holds internal frames, a scrollable
 * left sidebar shows the tree view chosen from the View menu, and a top strip holds a menu bar
 * above a toolbar of absolutely positioned indicators and buttons. The constructor only lays out
 * components and starts a 25 ms repaint timer. doCUSTOMS must then be called with a
 * ProcessVariableManager, because it creates the oscilloscope timer that the scope button needs
 * and the test frame that the Customizations menu opens. Other code updates the indicators through
 * the setters and attaches behaviour to the controls returned by the getters.
 */
package it.elbevex.application.GUI;

import ONWORK.Boccacci.VOSCTimer;
import ONWORK.Boccacci.VirtualOscilloscope;

import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elbevex.application.GUI.buttonPanel.ToolBarButtonPanel;
import it.elbevex.customizations.TemTestReport.InternalFrameTemTest;
import it.elbevex.customizations.TemTestReport.TemTestFsm;
import it.dravidex.ConnectionIndicator;
import it.dravidex.GlobalAlarmIndicatorPanel;
import it.nornelix.NornelixInterface.Main.MainElbevex;
import it.nornelix.NornelixInterface.Main.application.routines.SaveDataOnFlashRoutinePRC;
import it.nornelix.NornelixInterface.UI.MainFrame.components.IDBoardPanel;
import it.nornelix.NornelixInterface.UI.MainFrame.components.Menubar;
import it.nornelix.NornelixInterface.UI.MainFrame.components.SideBarLeft;
import it.nornelix.NornelixInterface.UI.MainFrame.components.toolbarbtn.LoadingBar;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.TemPhasingModelHandler;
import it.nornelix.NornelixInterface.UI.imageloader.ImageLoaderNornelix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class MainFrameSieg extends JFrame {
	private static final long serialVersionUID = 1722988980444558814L;
	private SideBarLeft sidebarLeft;

	Menubar menubar;
	/**
	 * Holds one item per addTreeView call plus the Default item added by the constructor;
	 * clearTreeViews empties all of it, Default included.
	 */
	JMenu view = new JMenu("View");

	private ToolBarPanel toolBarPanel;
	IDBoardPanel boardIDPn;
	
	public JButton btnRead = new JButton();
	public JButton btnWrite = new JButton();
	public JButton btnScope = new JButton();
	
	ConnectionIndicator connInd;
	private JDesktopPane internalDesktopPane;
	
	public ToolBarButtonPanel btnPanel;
	ImageLoaderNornelix imgload = new ImageLoaderNornelix();
	LoadingBar loadingBar = new LoadingBar();
	public GlobalAlarmIndicatorPanel globalAlarmPn = new GlobalAlarmIndicatorPanel();
	
	/**
	 * Fires every 25 ms, about 40 times a second, on the Swing event thread and repaints the whole
	 * frame; t.restart() at the end of the constructor starts it.
	 */
	Timer t = new Timer(25,new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			repaint();
		}
	});
	private JToggleButton tglbtnModbus;
	private JToggleButton tglbtnCANOpen;
	VirtualOscilloscope scope;
	// DATI SCOPE
	VOSCTimer oscTimer;
	InternalFrameTemTest temTestFrame;
	JMenu custom = new JMenu("Customizations");
	TemPhasingModelHandler modelH;
	TemTestFsm model;
	private JMenuItem consoleItem;

	private JMenuItem mntmShowCanOptions;

	private JLabel labelFwVers;

	public JButton btnclear;
	/**
	 * Create the frame.
	 */
	public MainFrameSieg() {

		// The frame can shrink to 600x400 but opens at 1200x800; BorderLayout lets the center,
		// west and north panels below each take their region.
		setMinimumSize(new Dimension(600, 400));
		setSize(new Dimension(1200, 800));
		getContentPane().setPreferredSize(new Dimension(1200, 800));
		getContentPane().setLayout(new BorderLayout(0, 0));
		
		JPanel panelCenter = new JPanel();
		panelCenter.setMinimumSize(new Dimension(600, 600));
		getContentPane().add(panelCenter, BorderLayout.CENTER);
		panelCenter.setLayout(new BorderLayout(0, 0));
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setMinimumSize(new Dimension(600, 600));
		scrollPane.setPreferredSize(new Dimension(1000, 800));
		panelCenter.add(scrollPane, BorderLayout.CENTER);
		
		// getDesktopPane exposes this pane and doCUSTOMS adds the TEM test frame to it; with a
		// fixed 600x600 preferred size inside a scroll pane, scrollbars appear once the center
		// area is smaller than that.
		internalDesktopPane = new JDesktopPane();
		internalDesktopPane.setPreferredSize(new Dimension(600, 600));
		internalDesktopPane.setMinimumSize(new Dimension(600, 600));
		scrollPane.setViewportView(internalDesktopPane);
		
		internalDesktopPane.setBackground(Color.WHITE);
	
		btnScope.setIcon(imgload.oscilloimage);
		// Write and read icons are rescaled to 40x30 and 25x25 pixels with smooth scaling; the
		// scope icon keeps its loaded size.
		btnWrite.setIcon(new ImageIcon(imgload.writeallBtnico.getImage().getScaledInstance(40, 30, java.awt.Image.SCALE_SMOOTH)));
		btnRead.setIcon(new ImageIcon(imgload.btnRefresh.getImage().getScaledInstance(25, 25, java.awt.Image.SCALE_SMOOTH)));
		
		JPanel panelWest = new JPanel();
		// In the WEST region BorderLayout uses only the preferred width, so the sidebar column is
		// 250 pixels wide and the -1 height is replaced by the full available height.
		panelWest.setMinimumSize(new Dimension(250, -1));
		panelWest.setPreferredSize(new Dimension(250, -1));
		getContentPane().add(panelWest, BorderLayout.WEST);
		panelWest.setLayout(new BorderLayout(0, 0));
		
		JScrollPane scrollPaneWest = new JScrollPane();
		panelWest.add(scrollPaneWest, BorderLayout.CENTER);
		
		JPanel panelNorth = new JPanel();
		// In the NORTH region only the height counts: menu bar and toolbar share 105 pixels, and
		// the -1 width becomes the frame width.
		panelNorth.setPreferredSize(new Dimension(-1, 105));
		getContentPane().add(panelNorth, BorderLayout.NORTH);
		panelNorth.setLayout(new BorderLayout(0, 0));
		
		JScrollPane scrollPaneNorth = new JScrollPane();
		panelNorth.add(scrollPaneNorth, BorderLayout.CENTER);
		
		toolBarPanel = new ToolBarPanel();
		toolBarPanel.setBackground(SystemColor.control);
		scrollPaneNorth.setViewportView(toolBarPanel);
		setPreferredSize(new Dimension(1200, 800));
		
		sidebarLeft = new SideBarLeft();
		scrollPaneWest.setViewportView(sidebarLeft);
		sidebarLeft.setPreferredSize(new Dimension(240, 600));
		sidebarLeft.setDividerLocation(500);
	
		// SEZIONE BOTTONI TOOLBAR (posizionamento assoluto)
		toolBarPanel.setLayout(null);
		
		// With the toolbar's null layout every child needs explicit pixel bounds; on the first
		// row, left to right: board ID 2–248, alarm 251–307, connection indicator 317–437, loading
		// bar from 441, button panel 563–813. The toolbar's preferred size is later set to
		// btnPanel's right edge, 563 + 250 = 813, by 80 high, which is the area scrollPaneNorth
		// scrolls over.
		btnPanel = new ToolBarButtonPanel();
		btnPanel.setLocation(563, 2);
		btnPanel.setSize(250,56);
		
		
		toolBarPanel.add(btnPanel);
		
		// Read and write get no listener here; callers reach them through the public fields.
		btnPanel.addBtn(btnRead);
		btnPanel.addBtn(btnWrite);
		btnPanel.addBtn(btnScope);
		
		btnScope.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Shows the scope window if it is hidden, otherwise raises it to the front.
				if(oscTimer.VIRTUALOSC.getFrame().isVisible()==false) {
					oscTimer.VIRTUALOSC.getFrame().setVisible(true);
				}else {
					oscTimer.VIRTUALOSC.getFrame().toFront();
				}
			}
		});
		
		boardIDPn = new IDBoardPanel();
		boardIDPn.setBounds(2, 2, 246, 75);
		toolBarPanel.add(boardIDPn);
		
		JLabel lblFw = new JLabel("FW:");
		lblFw.setFont(new Font("Tahoma", Font.BOLD, 8));
		lblFw.setBounds(10, 58, 31, 14);
		boardIDPn.add(lblFw);
		
		labelFwVers = new JLabel("----");
		labelFwVers.setFont(new Font("Tahoma", Font.BOLD, 8));
		labelFwVers.setBounds(50, 57, 52, 14);
		boardIDPn.add(labelFwVers);
		
		loadingBar.setLocation(441, 2);
		toolBarPanel.add(loadingBar);
		
		globalAlarmPn.setSize(56, 56);
		globalAlarmPn.resizeAlarmPn(56);
		globalAlarmPn.setLocation(251, 2);
	
		
		connInd = new ConnectionIndicator();
		connInd.setLocation(317, 2);
		connInd.setSize(120, 56);
		toolBarPanel.add(globalAlarmPn);
		toolBarPanel.add(connInd);
	
	    menubar = new Menubar();
		panelNorth.add(menubar, BorderLayout.NORTH);
		JMenu mnConnect = new JMenu("Connect");
		mnConnect.setHorizontalTextPosition(SwingConstants.CENTER);
		JMenuItem mntmOpenConnectionOption = new JMenuItem("Open connection option");
		
		mntmOpenConnectionOption.setPreferredSize(new Dimension(200, 20));
		mnConnect.setMnemonic('c');
		
		mnConnect.setMnemonic(KeyEvent.VK_C);
		mnConnect.setHorizontalAlignment(SwingConstants.CENTER);
		mnConnect.setPreferredSize(new Dimension(60, 20));
		menubar.add(mnConnect);

		JMenuItem mntmAutoConnect = new JMenuItem("Az2 Automatic Connection");
		mntmAutoConnect.setPreferredSize(new Dimension(200, 20));
		
		
		
		JMenu mnUtils = new JMenu("Tools");
		mnUtils.setPreferredSize(new Dimension(40, 20));
		menubar.add(mnUtils);
		
		JMenuItem mntmShowMonitor = new JMenuItem("Comunication Monitor");
		mntmShowMonitor.setPreferredSize(new Dimension(200, 22));
		
		
		JMenuItem mntmShowCommander = new JMenuItem("Command Panel");
		mntmShowCommander.setPreferredSize(new Dimension(200, 22));
		
	
		// Goes into the Connect menu without a listener; getCanItem hands it to callers, which
		// attach the action.
		mntmShowCanOptions = new JMenuItem("CAN Options");
		
		mntmShowCanOptions.setPreferredSize(new Dimension(200, 22));
		mnConnect.add(mntmShowCanOptions);
		
		JMenuItem mntmLogger = new JMenuItem("Logger Panel");
		mntmLogger.setPreferredSize(new Dimension(200, 22));
		
		JMenu Advanced = new JMenu();
		Advanced.setText("Advanced");
		menubar.add(Advanced);
		
		
		
		
		JMenuItem modbusFunctionItem = new JMenuItem();
		modbusFunctionItem.setText("Modbus function");
		
		JMenuItem setFrameItem = new JMenuItem();
		setFrameItem.setText("Timers Settings");
		Advanced.add(setFrameItem);
		
		consoleItem = new JMenuItem();
		consoleItem.setText("Console");
		Advanced.add(consoleItem);
		consoleItem.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				MainElbevex.console.setVisible(true);
			}
		});
		
		JMenuItem devBoarItem = new JMenuItem();
		devBoarItem.setText("Board recovery");
		

		Advanced.add(modbusFunctionItem);
		
		JMenu Application = new JMenu();
		Application.setText("Application");
		menubar.add(Application);
		
		JMenuItem appDevSettingsMitem = new JMenuItem("File Settings");

		Application.add(appDevSettingsMitem);
		
		JMenuItem appSettingsMitem = new JMenuItem("Application Settings");
	
		Application.add(appSettingsMitem);
		
		menubar.add(view);
		
		JMenuItem defaultView = new JMenuItem("Default");	
		view.add(defaultView);	
		
		
		JMenu confighnadimport = new JMenu();
		
		confighnadimport.setText("IMPORT");
	
		menubar.add(custom);
		
		
		//COMPLETING DEFINITION OF TOOLBAR
		toolBarPanel.setPreferredSize(new Dimension(btnPanel.getLocation().getLocation().x+btnPanel.getWidth(), 80));
		// The protocol toggles and the clear button form a second toolbar row at y = 58, under the
		// button panel.
		tglbtnModbus = new JToggleButton("Modbus");
		tglbtnModbus.setBounds(563, 58, 90, 23);
		toolBarPanel.add(tglbtnModbus);
		
		tglbtnCANOpen = new JToggleButton("CANOpen");
		tglbtnCANOpen.setBounds(649, 58, 90, 23);
		toolBarPanel.add(tglbtnCANOpen);
		
		btnclear = new JButton("x");
		btnclear.setBounds(524, 58, 37, 23);
		toolBarPanel.add(btnclear);
		btnclear.setFont(new Font("Tahoma", Font.PLAIN, 8));
		
		
		
		t.restart();
		
		// Modbus e CANOpen si escludono a vicenda
		tglbtnCANOpen.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Selecting one protocol deselects the other, and deselecting leaves both off, so
				// at most one is selected; setSelected fires no ActionEvent, so the two handlers
				// never trigger each other.
				if(tglbtnCANOpen.isSelected()==true) {
					tglbtnModbus.setSelected(false);
				}  
				
			}
		});
		tglbtnModbus.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(tglbtnModbus.isSelected()==true) {
					tglbtnCANOpen.setSelected(false);
				}  
				
			}
		});
		// Closing this window ends the whole JVM, scope and internal frames included.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
	/**
	 * Adds a View item labelled s that, when chosen, shows treeMap.get(s) in the sidebar's top
	 * scroll pane, and right away shows the tree under the first key of the map's key set. HashMap
	 * order is not insertion order, so with several entries which tree appears first is not fixed.
	 * The map is held by reference, so entries added later are seen at click time; if s is not a
	 * key, null is passed as the viewport view.
	 */
	public void addTreeView(String s, HashMap<String,JTree> treeMap) {
		
			final JMenuItem vista =new JMenuItem(s);
			view.add(vista);
			
			if(treeMap.keySet().size()>0)
			sidebarLeft.getTopPanel().setViewportView(treeMap.get((String)treeMap.keySet().toArray()[0]));
			
		
		
			vista.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				sidebarLeft.getTopPanel().setViewportView(treeMap.get(s));
			}
		});
	}
	/**
	 * Both spinner accessors revalidate the frame's layout, then delegate to the board ID panel.
	 */
	public int getSpinnerAddr() {
			validate();
			return boardIDPn.getAddress();
	}
	public JSpinner getSpinner() {
		validate();
		return boardIDPn.getSpinner();
	}
	/**
	 * true sets indicator state 1 and swaps the quick-connect icon for the disconnect image scaled
	 * to 30x25; false sets state 0 and leaves the icon unchanged.
	 */
	public void setDevConnected(boolean b) {
		if(b==true) {
			connInd.setState(1);
			btnPanel.getBtnQuickConnect().setIcon(new ImageIcon(ImageLoaderNornelix.getImage("quick-disconnect.png").getScaledInstance(30, 25, java.awt.Image.SCALE_FAST)));	
		

		}else {
			connInd.setState(0);
		}
		validate();
	}
	
	public void blinkRx() {
		connInd.blinkRx();
		validate();
	}
	public void blinkTx() {
		connInd.blinkTx();
		validate();
	}
		public JDesktopPane getDesktopPane() {
		return internalDesktopPane;
	}
	/**
	 * Leaves the tree currently shown in the sidebar in place; only the menu entries go.
	 */
	public void clearTreeViews() {
		view.removeAll();
	}
	public void setOperationProgress(String sApp,double d) {
		loadingBar.setProgress(d);
		loadingBar.setLabelAction(sApp);
		validate();
	}
	public JButton getButtonSaveConfig() {
		return btnPanel.getButtonSaveConfig();
	}
	public JButton getButtonLoadConfig() {
		return btnPanel.getButtonLoadConfig();
	}
	/**
	 * Wires the manager into the TEM phasing model, test frame and test state machine, the
	 * Customizations menu, the manager's slow and fast timers (500 and 200), the oscilloscope, and
	 * the save-on-flash routine. Each call builds a new test frame and adds one more listener to
	 * the save-on-flash button, so after two calls one press triggers requestSaveDataOnFlash on
	 * both routines.
	 */
	public void doCUSTOMS(ProcessVariableManager manager, String productName) {
			modelH = new TemPhasingModelHandler(manager);
			temTestFrame = new InternalFrameTemTest(modelH);
			model = new TemTestFsm(modelH,temTestFrame);
			getDesktopPane().add(temTestFrame);
			// Emptied first, so a second call replaces the TEM OPTIONS submenu rather than adding
			// another.
			custom.removeAll();
			JMenu temOptions = new JMenu("TEM OPTIONS");
			custom.add(temOptions);
			JMenuItem tem2 = new JMenuItem("UTILITA' COLLAUDI");
			temOptions.add(tem2);
			JMenuItem tem1 = new JMenuItem("PHASING PANEL");
			temOptions.add(tem1);
			tem2.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Shows the test frame if hidden, otherwise raises it.
					if(temTestFrame.isVisible()==false) {
						temTestFrame.setVisible(true);
					}else {
						temTestFrame.toFront();
					}
				}
			});
			
			//TIMER
			manager.setSlowTimer(500);
			manager.setFastTimer(200);	
			oscTimer = new VOSCTimer(manager);	
			scope = new VirtualOscilloscope(oscTimer);
			// The scope window takes this frame's icon images.
			oscTimer.VIRTUALOSC.getFrame().setIconImages(getIconImages());
			
			//PERSISTENCE SECTION
			SaveDataOnFlashRoutinePRC prc = new SaveDataOnFlashRoutinePRC(manager);
			prc.setButtonToAler(btnPanel.getBtnSaveonFlash());
			btnPanel.getBtnSaveonFlash().addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent e) {
					prc.requestSaveDataOnFlash();
				}
			});
	}
		
	public JToggleButton getTglbtnModbus() {
		return tglbtnModbus;
	}
	public JToggleButton getTglbtnCANOpen() {
		return tglbtnCANOpen;
	}
	public void setSerial(String variableValue) {
		boardIDPn.setID(variableValue);
	}
	public JMenuItem getCanItem() {
		return mntmShowCanOptions;
	}
	/**
	 * Replaces the ---- placeholder shown after FW:.
	 */
	public void setFwVers(String variableValue) {
		labelFwVers.setText(variableValue);
	}
	public void setPcode(String productCode) {
		boardIDPn.setCode(productCode);
	}

}
