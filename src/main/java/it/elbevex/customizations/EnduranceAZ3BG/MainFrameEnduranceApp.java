/*
 * Builds the Swing window of the endurance test bench and exposes its controls to an outside
 * controller. The frame attaches listeners only to the 24 output toggles; every command button is
 * reached through a getter or a public field, so behaviour is wired elsewhere. The top strip holds
 * the connection and test controls, and below it is a scrollable grid of toggles that mirrors a
 * 24-output module. The lower area holds a strip of per-slot presence indicators and a panel for
 * per-node GUIs. updateStatus pushes module state into the toggles, while generatePresence,
 * addEndGuis and removeEndGuis fill the two lower panels.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elbevex.customizations.EnduranceAZ3BG.nodeEndurance.NodeHandlerEndurance;
import it.dravidex.ConnectionIndicator;
import it.dravidex.components.PresenceSquareInd;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.LineBorder;

public class MainFrameEnduranceApp extends JFrame {

	private static final long serialVersionUID = 6477277493533200805L;

	int width = 800;
	int height = 600;
	
	private JTextField textFieldStatus;
	private JButton btnReferesh;
	private JComboBox<Object> comboBoxCh;
	private JComboBox<Object> comboBoxBDrate;
	private JButton btnConnect;
	private ConnectionIndicator connInd;
	
	/**
	 * Index i holds the toggle for output D(i+1). The constructor replaces this vector, so only
	 * the instance built there is used by updateStatus.
	 */
	Vector<JToggleButton> tglButtons1_24 = new Vector<JToggleButton>();
	private JButton btnModule1;
	private JButton btnModule2;
	private JButton btnModule3;
	private JButton btnRst;
	
	
	
	public JButton getBtnRst() {
		return btnRst;
	}

	Vector<PresenceSquareInd> presenceIndicator = new Vector<>();
	private JButton btnModule4; 
	private JScrollPane scrollPane;
	private JPanel panelBtn;
	private JTextField textFieldHb;
	private JTextField textFieldNodeChange;
	private  JButton btnChangeAddr;
	private JButton btnReadM1;
	private JPanel panel_1;
	private JScrollPane scrollPane_1;
	private JPanel panel_2;
	private JButton btnScan;
	public JButton getBtnModule1() {
		return btnModule1;
	}

	public JButton getBtnModule2() {
		return btnModule2;
	}

	public JButton getBtnModule3() {
		return btnModule3;
	}

	public JButton getBtnModule4() {
		return btnModule4;
	}

	public JButton getBtnScan() {
		return btnScan;
	}

	public JTextField getTextFieldNodeChange() {
		return textFieldNodeChange;
	}

	public JButton getBtnChangeAddr() {
		return btnChangeAddr;
	}

	public JTextField getTextFieldHb() {
		return textFieldHb;
	}

	/**
	 * Lays out two BorderLayout regions. NORTH is 220 px high and splits into an absolutely
	 * positioned control area and a scroll pane of output toggles. CENTER holds a 150 px presence
	 * strip above a scrollable node-GUI area.
	 */
	public MainFrameEnduranceApp(){
		setSize(999, 600);
		
		getContentPane().setLayout(new BorderLayout(0, 0));
		
		JPanel panelnorth = new JPanel();
		panelnorth.setMinimumSize(new Dimension(10, 200));
		panelnorth.setPreferredSize(new Dimension(-1, 220));
		getContentPane().add(panelnorth, BorderLayout.NORTH);
		panelnorth.setLayout(new BorderLayout(0, 0));
		JPanel panelnorthnorth = new JPanel();
		panelnorthnorth.setPreferredSize(new Dimension(10, 120));
		panelnorthnorth.setMinimumSize(new Dimension(600, 50));
		panelnorth.add(panelnorthnorth, BorderLayout.NORTH);
		// With a null layout, each child must get explicit bounds or it stays zero-sized and
		// invisible, which is why every control below calls setBounds.
		panelnorthnorth.setLayout(null);
		
		
		
		connInd = new ConnectionIndicator();
		connInd.setBounds(294, 2, 784, 150);
		panelnorthnorth.add(connInd);
		// This overrides the size given by setBounds, leaving the indicator at (294, 2) with a
		// size of 120x60.
		connInd.setSize(120, 60);
		
		
		btnConnect = new JButton("CONNECT");
		btnConnect.setBounds(175, 39, 113, 20);
		panelnorthnorth.add(btnConnect);
		
		comboBoxCh = new JComboBox<Object>();
		comboBoxCh.setBounds(67, 8, 221, 20);
		panelnorthnorth.add(comboBoxCh);
		
		comboBoxBDrate = new JComboBox<Object>();
		// The baud-rate combo offers a single String entry, so getSelectedItem yields the text
		// "125000" and not a number.
		comboBoxBDrate.setModel(new DefaultComboBoxModel<Object>(new String[] {"125000"}));
		comboBoxBDrate.setBounds(10, 39, 155, 20);
		panelnorthnorth.add(comboBoxBDrate);
		
		textFieldStatus = new JTextField();
		textFieldStatus.setBounds(424, 2, 289, 20);
		panelnorthnorth.add(textFieldStatus);
		textFieldStatus.setColumns(10);
		
		btnReferesh = new JButton("R");
		btnReferesh.setBounds(8, 8, 49, 21);
		panelnorthnorth.add(btnReferesh);
		
		btnModule1 = new JButton("MD1");
		btnModule1.setBounds(424, 25, 53, 23);
		panelnorthnorth.add(btnModule1);
		
		btnModule2 = new JButton("MD2");
		btnModule2.setBounds(527, 25, 53, 23);
		panelnorthnorth.add(btnModule2);
		
		btnModule3 = new JButton("MD3");
		btnModule3.setBounds(597, 25, 53, 23);
		panelnorthnorth.add(btnModule3);
		
		btnModule4 = new JButton("MD4");
		btnModule4.setBounds(660, 25, 53, 23);
		panelnorthnorth.add(btnModule4);
		
		textFieldHb = new JTextField();
		textFieldHb.setBounds(46, 67, 47, 20);
		panelnorthnorth.add(textFieldHb);
		textFieldHb.setColumns(10);
		
		JLabel lblBeat = new JLabel("BEAT:");
		lblBeat.setBounds(10, 70, 46, 14);
		panelnorthnorth.add(lblBeat);
		
		textFieldNodeChange = new JTextField();
		textFieldNodeChange.setBounds(97, 67, 49, 20);
		panelnorthnorth.add(textFieldNodeChange);
		textFieldNodeChange.setColumns(10);
		
		btnChangeAddr = new JButton("CHANGE");
		btnChangeAddr.setBounds(156, 67, 73, 20);
		panelnorthnorth.add(btnChangeAddr);
		
		btnReadM1 = new JButton("R");
		btnReadM1.setBounds(478, 25, 39, 23);
		panelnorthnorth.add(btnReadM1);
		
		btnScan = new JButton("SCAN");
		btnScan.setBounds(294, 67, 120, 21);
		panelnorthnorth.add(btnScan);
		
		btnRst = new JButton("RST");
		btnRst.setBounds(229, 67, 59, 20);
		panelnorthnorth.add(btnRst);
		
		btnNodeCheck = new JButton("NODE CHECK");
		btnNodeCheck.setBounds(294, 89, 120, 20);
		panelnorthnorth.add(btnNodeCheck);
		
		btnParametrize = new JButton("PARAMETRIZE");
		btnParametrize.setBounds(424, 50, 113, 20);
		panelnorthnorth.add(btnParametrize);
		
		btnAutoPhaisng = new JButton("AUTO-PHASING");
		btnAutoPhaisng.setBounds(424, 67, 113, 20);
		panelnorthnorth.add(btnAutoPhaisng);
		
		btnTestOne = new JButton("TEST ONE");
		btnTestOne.setBounds(424, 88, 113, 20);
		panelnorthnorth.add(btnTestOne);
		
		btnGenera = new JButton("GENERA");
		btnGenera.setBounds(565, 50, 106, 15);
		panelnorthnorth.add(btnGenera);
		
		btnStartTest = new JButton("START TEST \"");
		btnStartTest.setBounds(565, 68, 106, 18);
		panelnorthnorth.add(btnStartTest);
		
		btnCheckOp = new JButton("check op");
		btnCheckOp.setBounds(565, 89, 106, 17);
		panelnorthnorth.add(btnCheckOp);
		
		btnCycles = new JButton("cycles");
		btnCycles.setBounds(723, 26, 89, 20);
		panelnorthnorth.add(btnCycles);
		
		textField = new JTextField();
		textField.setBounds(701, 89, 90, 20);
		panelnorthnorth.add(textField);
		textField.setColumns(10);
		
		lblCycles = new JLabel("CYCLES");
		lblCycles.setBounds(701, 70, 90, 14);
		panelnorthnorth.add(lblCycles);
		
		btnStop = new JButton("Stop");
		btnStop.setBounds(723, 2, 89, 23);
		panelnorthnorth.add(btnStop);
		
		btnStart = new JButton("START");
		btnStart.setBounds(801, 88, 89, 23);
		panelnorthnorth.add(btnStart);
		
		btnAssign = new JButton("ASSIGN");
		btnAssign.setBounds(801, 49, 89, 23);
		panelnorthnorth.add(btnAssign);
		
		scrollPane = new JScrollPane();
		panelnorth.add(scrollPane, BorderLayout.CENTER);
		
		panelBtn = new JPanel();
		panelBtn.setMinimumSize(new Dimension(650, 100));
		// The default FlowLayout wraps the 50-px toggles with 5-px gaps. At a width of 750 that
		// gives (750-5)/55 = 13 per row, so the 24 toggles sit in rows of 13 and 11, inside the
		// 250 px height.
		panelBtn.setPreferredSize(new Dimension(750, 250));
		scrollPane.setViewportView(panelBtn);
		
		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.setLayout(new BorderLayout(0, 0));
		
		panel_1 = new JPanel();
		panel_1.setPreferredSize(new Dimension(10, 150));
		panel.add(panel_1, BorderLayout.NORTH);
		panel_1.setLayout(new BorderLayout(0, 0));
		
		scrollPane_1 = new JScrollPane();
		panel_1.add(scrollPane_1, BorderLayout.CENTER);
		
		panel_2 = new JPanel();
		panel_2.setPreferredSize(new Dimension(10, 150));
		scrollPane_1.setViewportView(panel_2);
		// The strip is centred and wraps, but its preferred size is fixed at 10x150. That fixed
		// size, not the number of indicators added by generatePresence, decides what the scroll
		// pane can scroll to.
		panel_2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		
		scrollPane_2 = new JScrollPane();
		panel.add(scrollPane_2, BorderLayout.CENTER);
		
		panel_3 = new JPanel();
		panel_3.setPreferredSize(new Dimension(10, 400));
		scrollPane_2.setViewportView(panel_3);
		
		
		// one toggle button per digital output D1..D24
		tglButtons1_24 = new Vector<JToggleButton>();
		for (int i = 0; i < 24; i++) {
			// The label numbers are 1-based, so the first toggle reads "D1" and the last reads
			// "D24".
			final JToggleButton tgl = new JToggleButton("D"+Integer.toString((i+1)));
			tgl.setFont(new Font(tgl.getFont().getFamily(), 8, 8));
			// A click only recolours the border: green when selected and black when not. Driving
			// the real output is left to whoever reads the toggle state.
			tgl.addActionListener(new ActionListener() {				
				@Override
				public void actionPerformed(ActionEvent arg0) {
					if(tgl.isSelected()){
						tgl.setBorder(new LineBorder(Color.green));
					}else
					{
						tgl.setBorder(new LineBorder(Color.black));						
					}
				}
			});
			tgl.setPreferredSize(new Dimension(50, 45));
			tglButtons1_24.add(tgl);
			panelBtn.add(tgl);
		}
		validate();
	}

	
	
	public JButton getBtnStartTest() {
		return btnStartTest;
	}

	public JButton getBtnAutoPhaisng() {
		return btnAutoPhaisng;
	}

	public JButton getBtnParametrize() {
		return btnParametrize;
	}

	public JButton getBtnReadM1() {
		return btnReadM1;
	}

	public JTextField getTextFieldStatus() {
		return textFieldStatus;
	}

	public JButton getBtnReferesh() {
		return btnReferesh;
	}

	public JComboBox<Object> getComboBoxCh() {
		return comboBoxCh;
	}

	public JComboBox<Object> getComboBoxBDrate() {
		return comboBoxBDrate;
	}

	public JButton getBtnConnect() {
		return btnConnect;
	}

	public ConnectionIndicator getConnInd() {
		return connInd;
	}

	/**
	 * Reads outputs 1..24 from the handler and sets toggle i from output i+1. A value of "1" (any
	 * case) means selected with a green border; anything else means unselected with a gray border.
	 * setSelected fires no ActionEvent, so the border is set here explicitly. The handler must
	 * return an output for every index from 1 to 24.
	 */
	public void updateStatus(DigitalIOModuleZC24D0handler zc24do) {
		for (int i = 0; i < 24; i++) {
			if(zc24do.getDigOut(i+1).getVariableValue().equalsIgnoreCase("1")){
				tglButtons1_24.get(i).setSelected(true);
				tglButtons1_24.get(i).setBorder(new LineBorder(Color.green));
			}else{
				tglButtons1_24.get(i).setSelected(false);
				tglButtons1_24.get(i).setBorder(new LineBorder(Color.gray));
			}
		}		
	}

	/**
	 * Marks module 1 as done with a green border and disables the button, so further clicks on it
	 * produce no action events.
	 */
	public void setM1Ok() {
		btnModule1.setBorder(new LineBorder(Color.green));
		btnModule1.setEnabled(false);
	}

	/**
	 * Rows are module indexes (0..3) and columns are output positions (0..23). Only
	 * generatePresence fills it, and rows of modules with no nodes stay null.
	 */
	PresenceSquareInd[][] arrayInd = new PresenceSquareInd[4][24];
	private JButton btnNodeCheck;
	private JButton btnParametrize;
	private JButton btnAutoPhaisng;
	private JButton btnTestOne;
	private JScrollPane scrollPane_2;
	private JPanel panel_3;
	private JButton btnGenera;
	private JButton btnStartTest;
	public JButton btnCheckOp;
	public JButton btnCycles;
	private JTextField textField;
	private JLabel lblCycles;
	public JButton btnStop;
	public JButton btnStart;
	public JButton btnAssign;
	
	public JButton getBtnGenera() {
		return btnGenera;
	}

	public JButton getBtnTestOne() {
		return btnTestOne;
	}

	public JButton getBtnNodeCheck() {
		return btnNodeCheck;
	}

	/**
	 * For each module i whose node count is positive, adds 24 indicators. Slots with a positive
	 * position value are gray and the rest are black. The foot text is 1-based, so i=1, j=4 gives
	 * "2 : D5". Any module index with a positive count must be below 4 to fit arrayInd. A second
	 * call appends another set to panel_2 and overwrites the array entries.
	 */
	public void generatePresence(int[] moduleNodes, int[][] modulePositions) {
		for (int i = 0; i < moduleNodes.length; i++) {
			if(moduleNodes[i] > 0){
				for (int j = 0; j < 24; j++) {
					PresenceSquareInd perInd = new PresenceSquareInd();
					if(modulePositions[i][j]>0){
						perInd.setGray();
					}else{
						perInd.setBlack();
					}
					perInd.setFootText((i+1)+" : "+"D"+(j+1));
					panel_2.add(perInd);
					arrayInd[i][j] = perInd;
				}
			}

		}

	}

	/**
	 * Empties the node-GUI panel; call it before addEndGuis when replacing the set of node GUIs.
	 */
	public void removeEndGuis(){
		panel_3.removeAll();
	}
	
	/**
	 * Adds each node's GUI in vector order, so the panel order follows the order of nodesEnd.
	 */
	public void addEndGuis(Vector<NodeHandlerEndurance> nodesEnd) {
		for (int i = 0; i < nodesEnd.size(); i++) {
			panel_3.add(nodesEnd.get(i).getEndGui());
		}

	}

	
	
	/**
	 * Shows a 1-based progress counter, so profileIndex 0 with size 10 reads "1 / 10".
	 */
	public void updateCycles(int profileIndex, int size) {
		textField.setText(Integer.toString(profileIndex+1)+" / "+Integer.toString(size));
	}
}
