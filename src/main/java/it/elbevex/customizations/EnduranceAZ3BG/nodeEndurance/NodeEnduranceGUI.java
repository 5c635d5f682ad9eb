/*
 * Builds one node's status panel with absolute positioning, where every child is placed by
 * setBounds. It shows status lights, text fields and command buttons, and reports each node's
 * progress. A handler outside the class attaches behaviour through the getters and the public
 * button fields. The setters change light colours, the status text, the factory serial, the
 * identifier and the address. A heartbeat is shown by drawing a thick cyan border on the address
 * light, and a self-stopping timer puts the original border back 150 ms after the last pulse.
 */
package it.elbevex.customizations.EnduranceAZ3BG.nodeEndurance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

/**
 * Pannello base di ciascun nodo connesso e da testare:
 * mostra gli esiti e i comandi del nodo, il lavoro è delegato all'handler
 */
public class NodeEnduranceGUI extends JPanel {
	private static final long serialVersionUID = 242895383313777706L;
	private JTextField textFieldCycles;
	private JTextField textFieldFactorySN;
	private JTextField textFieldAssignSN;
	private JButton buttonAssignSN;
	/**
	 * Address light: it holds lblAddr, turns green on node assignment, goes back to light gray on
	 * reset, and gets the cyan heartbeat border.
	 */
	private JPanel panelFindOk;
	/**
	 * Setup light: it turns green when setup is done, red when aborted, and light gray on reset.
	 */
	private JPanel panelSetupOk;
	/**
	 * Public so the handler can attach its abort listener directly; btnInv is public for the same
	 * reason.
	 */
	public JButton btnAbort;
	private JButton btnShowMOn;
	private JRadioButton radioButton;
	private JButton btnReset;
	private JLabel lblXdyy;
	public JButton btnInv;
	private JTextField textFieldTestOP;
	private JLabel lblAddr;
	/**
	 * Create the panel.
	 */
	public NodeEnduranceGUI() {
		// With a null layout nothing is resized automatically, so the preferred size must cover
		// the right-hand column, which ends at x = 338 + 77 = 415.
		setLayout(null);
		
		setSize(600, 175);
		setPreferredSize(new Dimension( 438,155));
		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.LIGHT_GRAY, null));
		panel.setBounds(10, 11, 171, 102);
		add(panel);
		
		panelFindOk = new JPanel();
		panelFindOk.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		panelFindOk.setBackground(SystemColor.menu);
		panelFindOk.setBounds(106, 8, 59, 55);
		panel.add(panelFindOk);
		panelFindOk.setLayout(new BorderLayout(0, 0));
		
		 // Saves the etched border set just above so blinkTimer can restore it. This must run
		 // after that border is set and before any blinkAlive call.
		 originalPanelBorder = panelFindOk.getBorder();
		 		 
		 lblAddr = new JLabel("-");
		 lblAddr.setHorizontalAlignment(SwingConstants.CENTER);
		
		panelFindOk.add(lblAddr, BorderLayout.CENTER);
	
		
		panelSetupOk = new JPanel();
		panelSetupOk.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		panelSetupOk.setBackground(SystemColor.menu);
		panelSetupOk.setBounds(68, 8, 28, 25);
		panel.add(panelSetupOk);
		
		 lblXdyy = new JLabel("X : DYY");
		lblXdyy.setBounds(10, 8, 60, 25);
		panel.add(lblXdyy);
		
		JLabel label_4 = new JLabel("FSN");
		label_4.setBounds(10, 74, 35, 20);
		panel.add(label_4);
		
		 textFieldFactorySN = new JTextField();
		textFieldFactorySN.setBounds(41, 74, 124, 20);
		panel.add(textFieldFactorySN);
		textFieldFactorySN.setColumns(10);
		
		 textFieldTestOP = new JTextField();
		 textFieldTestOP.setBounds(10, 44, 86, 20);
		 panel.add(textFieldTestOP);
		 textFieldTestOP.setColumns(10);
		

		
		JPanel panel_3 = new JPanel();
		panel_3.setLayout(null);
		panel_3.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.LIGHT_GRAY, null));
		panel_3.setBounds(191, 11, 137, 102);
		add(panel_3);
		
		textFieldCycles = new JTextField();
		// The cycle counter starts at "0"; no method in this class writes it afterwards.
		textFieldCycles.setText("0");
		textFieldCycles.setColumns(10);
		textFieldCycles.setBounds(55, 8, 58, 20);
		panel_3.add(textFieldCycles);
		
		JLabel label_2 = new JLabel("CYCLES");
		label_2.setBounds(10, 11, 46, 14);
		panel_3.add(label_2);
		
	   buttonAssignSN = new JButton("Assign S.N.");
		buttonAssignSN.setEnabled(false);
		buttonAssignSN.setBounds(14, 39, 99, 23);
		panel_3.add(buttonAssignSN);
	
		textFieldAssignSN = new JTextField();
		textFieldAssignSN.setColumns(10);
		textFieldAssignSN.setBounds(15, 71, 98, 20);
		panel_3.add(textFieldAssignSN);
		
		 btnAbort = new JButton("ABORT");
		btnAbort.setBounds(338, 45, 77, 23);
		add(btnAbort);
		
		 btnShowMOn = new JButton("MON");
		btnShowMOn.setBounds(10, 124, 89, 23);
		add(btnShowMOn);
		
		 radioButton = new JRadioButton("");
		radioButton.setBounds(105, 124, 26, 23);
		add(radioButton);
		
		 btnReset = new JButton("RESET");
		btnReset.setBounds(338, 79, 77, 23);
		add(btnReset);
		
		 btnInv = new JButton("CH DIR");
		btnInv.setBounds(338, 113, 77, 20);
		add(btnInv);
		
		// These buttons go into the public fields declared near the end of the class. That works
		// because field declarations are in scope for the whole class body.
		btnU = new JButton("U");
		btnU.setBounds(127, 124, 39, 23);
		add(btnU);
		
		btnR = new JButton("R");
		btnR.setBounds(338, 11, 39, 23);
		add(btnR);
		
		// The button labelled "P1" is stored in btnP, "P2" in btnP_1 and "P3" in btnP_2, so the
		// label number and the field suffix do not match.
		btnP = new JButton("P1");
		btnP.setBounds(176, 124, 50, 23);
		add(btnP);
		
		btnP_1 = new JButton("P2");
		btnP_1.setBounds(227, 124, 50, 23);
		add(btnP_1);
		
		btnP_2 = new JButton("P3");
		btnP_2.setBounds(278, 124, 50, 23);
		add(btnP_2);

	}
	public JButton getBtnReset() {
		return btnReset;
	}
	public JRadioButton getRadioButton() {
		return radioButton;
	}
	public JButton getBtnNewButton() {
		return btnShowMOn;
	}
	public JButton getBtnAbort() {
		return btnAbort;
	}
	

	/**
	 * Maps a numeric operation id to the status text in textFieldTestOP, for example setOp(27)
	 * shows "TIMED OUT". Ids without a case, such as 21, 30 or any negative value, fall to the
	 * empty default and leave the previous text on screen.
	 */
	public void setOp(int id) {
	
		switch(id) {
		
		case 1: 
			textFieldTestOP.setText("COMPLIANCE OK");
			break;
		case 2: 
			textFieldTestOP.setText("ENDURANCE");
			break;
		case 3: 
			textFieldTestOP.setText("MOTOR STOPPED");
			break;
		case 4:
			textFieldTestOP.setText("INVERSION");
			break;
		case 5:
			textFieldTestOP.setText("ADDRESS CHANGE");
			break;
		case 6:
			textFieldTestOP.setText("PARAM SAVED");
			break;
		case 7:
			textFieldTestOP.setText("PARAM READ");
			break;
		case 8:
			textFieldTestOP.setText("DATA STORED");
			break;
	    case 9: 
	    	textFieldTestOP.setText("PHASING DONE");
	    	break;
	    case 10: 
	    	textFieldTestOP.setText("PROFILE UPDATED");
	    	break;
	    case 11:
	    	textFieldTestOP.setText("SERIAL ASSIGNED");
	    	break;
	    
	    case 12: 
	    	textFieldTestOP.setText("ABORTED");
			break;
	    
	    case 13: 
	    	textFieldTestOP.setText("POWER ON");
			break;
	    
	   case 14:
		   textFieldTestOP.setText("TURN CW");
		   break;
	   case 15:
		   textFieldTestOP.setText("CHECK TEST");
		   break;
	   case 16:
		   textFieldTestOP.setText("TURN CCW");
		   break;
	   case 17:
		   textFieldTestOP.setText("CCW TEST OK");
		   break;
	   case 18:
		   textFieldTestOP.setText("SEND RESET");
		   break;
	   case 19:
		   textFieldTestOP.setText("READING");
		   break;
	   case 20:
		   textFieldTestOP.setText("ABORT");
		   break;
	   case 22:
		   textFieldTestOP.setText("CW_OK");
		   break;
	   case 23:
		   textFieldTestOP.setText("SET CAN");
		   break;
	   case 24:
		   textFieldTestOP.setText("SET SN");
		   break;
	   case 25:
		   textFieldTestOP.setText("DOWNLOAD SET");
		   break;
	    case 26:
		   textFieldTestOP.setText("START PHASING");
		   break;
	   case 27 : 
		   textFieldTestOP.setText("TIMED OUT");
		   break;
		default:
		
		}
	
    
		
		
	}
	
	/**
	 * Only the background changes; the address text is set separately by setAddressnode.
	 */
	public void setNodeAssigned() {
		
		panelFindOk.setBackground(Color.green);
	}
	public void setSetupDone() {
		panelSetupOk.setBackground(Color.green);
		
	}
	public void setFSN(String variableValue) {
		
		textFieldFactorySN.setText(variableValue);
		
	}
	/**
	 * Marks only the setup light red; the address light keeps its current colour.
	 */
	public void aborted() {
		
		panelSetupOk.setBackground(Color.red);
	}
	/**
	 * Both lights are set to light gray rather than back to SystemColor.menu, so after a reset
	 * they look different from their initial state.
	 */
	public void reset() {
		
		panelFindOk.setBackground(Color.lightGray);
		panelSetupOk.setBackground(Color.lightGray);
		
		
		
	}
	public void showMonFrame() {
		
		
		
	}
	/**
	 * Replaces the placeholder text "X : DYY" with the module identifier.
	 */
	public void setIdentifier(String string) {
		
		lblXdyy.setText(string);
	
		
	}
	/**
	 * Writes the decimal node address into the centre of the address light, for example 5 becomes
	 * "5".
	 */
	public void setAddressnode(int n) {
		
		lblAddr.setText(Integer.toString(n));
	}
	Border originalPanelBorder ;
	/**
	 * The javax.swing.Timer gets 150 ms as both its initial delay and its repeat delay. Because
	 * the listener stops the timer on its first tick, each restart acts as a single delayed
	 * restore that runs on the Swing event thread.
	 */
	Timer blinkTimer = new Timer(150,new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			
			panelFindOk.setBorder(originalPanelBorder);
			blinkTimer.stop();
			// Logs each restore to standard output.
			System.out.println("RESTORE "+ originalPanelBorder);
			
		}	
		});
	 
	public JButton btnU;
	public JButton btnR;
	public JButton btnP;
	public JButton btnP_1;
	public JButton btnP_2;
	/**
	 * Heartbeat pulse. The border turns cyan at once, and restart() resets the 150 ms countdown.
	 * Pulses closer together than 150 ms therefore keep the border cyan until 150 ms after the
	 * last one.
	 */
	public void blinkAlive() {
			
		panelFindOk.setBorder(new LineBorder( Color.cyan,3));
			
		blinkTimer.restart();
		
	}
	
	
	

	
}
