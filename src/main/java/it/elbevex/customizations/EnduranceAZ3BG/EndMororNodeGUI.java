/*
 * Builds a fixed-size Swing panel for one drive node from absolutely positioned controls, and
 * exposes setters and getters so a separate controller can drive it. The controller attaches its
 * own listeners to the buttons it gets from the getters. It pushes test progress in through setOp
 * and setOpProgress, and reads the operator's chosen addresses through getLabelAddr and
 * getSetAddr. Two small panels act as status lamps: setNodeAssigned and setSetupDone turn them
 * green, aborted turns the setup lamp red, and reset turns both light grey. The only behaviour
 * wired inside the panel itself is copying the second spinner's value into the address label.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class EndMororNodeGUI extends JPanel {




	private static final long serialVersionUID = 242895383313777706L;
	private JTextField textFieldCycles;
	private JTextField textFieldTestOP;
	private JTextField textFieldFactorySN;
	private JTextField textFieldAssignSN;
	private JButton buttonAssignSN;
	private JProgressBar progressBarOp;
	private JProgressBar progressBarSetup;
	private JPanel panelFindOk;
	private JPanel panelSetupOk;
	private JLabel labelAddrToSet;
	private JButton button;
	private JButton btnSet;
	private JSpinner spinnerCanAddr;
	private JButton btnAbort;
	private JButton btnShowMOn;
	private JRadioButton radioButton;
	private JButton btnReset;
	private JButton btnCycle;
		
	
	/**
	 * Create the panel.
	 */
	public EndMororNodeGUI() {
		// With a null layout every child is placed only by its setBounds rectangle, so moving or
		// resizing any control means editing its coordinates by hand.
		setLayout(null);

		setSize(600,175);
		// An enclosing layout manager reads the preferred size, not the size set above, and the
		// absolute coordinates below fit inside this 600x175 area.
		setPreferredSize(new Dimension(600,175));
		
		JPanel panelLeft = new JPanel();
		panelLeft.setLayout(null);
		panelLeft.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.LIGHT_GRAY, null));
		panelLeft.setBounds(10, 32, 273, 102);
		add(panelLeft);
		
		// Lamp for the find step; it starts in the system menu colour and changes only through
		// setNodeAssigned and reset.
		panelFindOk = new JPanel();
		panelFindOk.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		panelFindOk.setBackground(SystemColor.menu);
		panelFindOk.setBounds(222, 11, 41, 36);
		panelLeft.add(panelFindOk);
		
		// Lamp for the setup step; it changes through setSetupDone, aborted and reset.
		panelSetupOk = new JPanel();
		panelSetupOk.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		panelSetupOk.setBackground(SystemColor.menu);
		panelSetupOk.setBounds(222, 58, 41, 36);
		panelLeft.add(panelSetupOk);
		
		// Holds the address the node should be given. It starts as "2" and changes only from the
		// TO PUT button, so its text is always an integer string that the controller can parse.
		labelAddrToSet = new JLabel("2");
		labelAddrToSet.setHorizontalAlignment(SwingConstants.CENTER);
		labelAddrToSet.setFont(new Font("Tahoma", Font.PLAIN, 20));
		labelAddrToSet.setBorder(new LineBorder(new Color(0, 0, 0)));
		labelAddrToSet.setBounds(20, 11, 54, 36);
		panelLeft.add(labelAddrToSet);
		
		// No listener is added here; the controller gets this button through getFindBtn and
		// attaches its own.
		button = new JButton("FIND");
		button.setBounds(84, 11, 128, 36);
		panelLeft.add(button);
		
		JLabel labelSetup = new JLabel("SETUP");
		labelSetup.setHorizontalTextPosition(SwingConstants.RIGHT);
		labelSetup.setHorizontalAlignment(SwingConstants.RIGHT);
		labelSetup.setBounds(139, 61, 65, 33);
		panelLeft.add(labelSetup);
		
		progressBarSetup = new JProgressBar();
		progressBarSetup.setBounds(20, 70, 128, 14);
		panelLeft.add(progressBarSetup);
		
		
		
		
		
		
		
		
		JPanel panelRight = new JPanel();
		panelRight.setLayout(null);
		panelRight.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.LIGHT_GRAY, null));
		panelRight.setBounds(296, 32, 273, 102);
		add(panelRight);
		
		textFieldCycles = new JTextField();
		textFieldCycles.setText("0");
		textFieldCycles.setColumns(10);
		textFieldCycles.setBounds(66, 71, 86, 20);
		panelRight.add(textFieldCycles);
		
		JLabel labelCycles = new JLabel("CYCLES");
		labelCycles.setBounds(10, 74, 46, 14);
		panelRight.add(labelCycles);
		
		JLabel labelOp = new JLabel("OP.");
		labelOp.setBounds(10, 11, 31, 20);
		panelRight.add(labelOp);
		
		textFieldTestOP = new JTextField();
		textFieldTestOP.setColumns(10);
		textFieldTestOP.setBounds(43, 11, 109, 20);
		panelRight.add(textFieldTestOP);
		
		progressBarOp = new JProgressBar();
		
		progressBarOp.setBounds(43, 33, 109, 14);
		panelRight.add(progressBarOp);
		
		JLabel labelFsn = new JLabel("FSN");
		labelFsn.setBounds(162, 11, 35, 20);
		panelRight.add(labelFsn);
		
		textFieldFactorySN = new JTextField();
		textFieldFactorySN.setColumns(10);
		textFieldFactorySN.setBounds(196, 11, 67, 20);
		panelRight.add(textFieldFactorySN);
		
		buttonAssignSN = new JButton("Assign S.N.");
		buttonAssignSN.setEnabled(false);
		buttonAssignSN.setBounds(164, 46, 99, 23);
		panelRight.add(buttonAssignSN);
		
		textFieldAssignSN = new JTextField();
		textFieldAssignSN.setColumns(10);
		textFieldAssignSN.setBounds(164, 71, 98, 20);
		panelRight.add(textFieldAssignSN);
		
		spinnerCanAddr = new JSpinner();
		// The model holds only Integer values from 1 to 127 in steps of 1, starting at 1, which is
		// what the cast in getSetAddr relies on.
		spinnerCanAddr.setModel(new SpinnerNumberModel(1, 1, 127, 1));
		spinnerCanAddr.setBounds(10, 5, 78, 20);
		add(spinnerCanAddr);

		// The caption does not describe the action: the controller gets this button through
		// getbtnSet and uses it to apply the spinner above as the mediator's CAN address.
		btnSet = new JButton("TO FIND");
		
		btnSet.setBounds(98, 5, 97, 20);
		add(btnSet);
		
		JSpinner spinnerToPut = new JSpinner();
		spinnerToPut.setModel(new SpinnerNumberModel(1, 1, 127, 1));
		spinnerToPut.setBounds(205, 5, 78, 20);
		add(spinnerToPut);
		
		// Despite the variable name, this is the TO PUT button, and its only action is copying
		// spinnerToPut into labelAddrToSet.
		JButton btnToFind = new JButton("TO PUT");
		btnToFind.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The cast holds because the spinner's number model stores Integers; for example,
				// a spinner showing 5 makes the label read "5".
				labelAddrToSet.setText(Integer.toString((Integer) spinnerToPut.getValue()));
			}
		});
		btnToFind.setBounds(296, 5, 93, 20);
		add(btnToFind);
		
		JCheckBox checkBoxSetEnable = new JCheckBox("SET ENABLE");
		checkBoxSetEnable.setBounds(395, 4, 97, 23);
		add(checkBoxSetEnable);
		
		btnAbort = new JButton("ABORT");
		btnAbort.setBounds(296, 141, 89, 23);
		add(btnAbort);
		
		btnShowMOn = new JButton("MON");

		btnShowMOn.setBounds(10, 145, 89, 23);
		add(btnShowMOn);
		
		radioButton = new JRadioButton("");
		radioButton.setBounds(117, 145, 26, 23);
		add(radioButton);
		
		btnReset = new JButton("RESET");
		
		btnReset.setBounds(395, 141, 89, 23);
		add(btnReset);
		
		btnCycle = new JButton("CYCLE");

		btnCycle.setBounds(194, 141, 89, 23);
		add(btnCycle);
		// CYCLE starts disabled; the controller enables it when the model reports compliance ok.
		btnCycle.setEnabled(false);
		
	}
	public JButton getBtnCycle() {
		return btnCycle;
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
	 * Maps an operation code to a fixed caption in the OP field; for example, setOp(5) shows
	 * "ADDRESS CHANGE". There is no default branch, so a code with no case, such as 21, 0 or
	 * anything above 27, leaves the previous text in place.
	 */
	public void setOp(int id){
		
		switch (id){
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
		case 27:
			
			textFieldTestOP.setText("TIMED OUT");
			
			break;
		
			
		}
	}
	public void setNodeAssigned(){
		panelFindOk.setBackground(Color.green);
	}
	
	public void setSetupDone(){
		panelSetupOk.setBackground(Color.green);
		
	}

	/**
	 * The value goes straight to the bar's default model, which ranges from 0 to 100 and clamps
	 * anything outside it; for example, 130 shows as full.
	 */
	public void setOpProgress(int i) {
		progressBarOp.setValue(i);
		
	}
	public void setFSN(String variableValue) {
		textFieldFactorySN.setText(variableValue);
		
	}
	public void showMonFrame(){
		
	}
	/**
	 * Returns the FIND button typed as AbstractButton, which is all a caller needs to add
	 * listeners.
	 */
	public AbstractButton getFindBtn() {		
		return button;
		
	}
	public String getLabelAddr() {
		return labelAddrToSet.getText();
	}
	public JButton getbtnSet() {
		return btnSet;
	}
	public int getSetAddr() {
		
		// The cast relies on the Integer number model set in the constructor, so the result lies
		// between 1 and 127.
		return (Integer) spinnerCanAddr.getValue();
	}
	/**
	 * Only the setup lamp turns red; the find lamp keeps whatever colour it already had.
	 */
	public void aborted() {
		panelSetupOk.setBackground(Color.red);
		
	}
	/**
	 * Sets both lamps to light grey, not to the SystemColor.menu they start with, and leaves the
	 * OP text, progress bars and address label as they were.
	 */
	public void reset() {
		panelFindOk.setBackground(Color.lightGray);
		panelSetupOk.setBackground(Color.lightGray);
		
	}
}
