/*
 * Builds a fixed-layout debug window for the diagnostic log. It looks up thirteen process
 * variables from the manager by key and shows each in a text field. Its buttons request a fresh
 * read of a variable, write and send the command variable, or start the FSM. Buttons only call
 * updateReequest, updateVar or send, so a field's text changes only when the update listener
 * registered at the end of the constructor gets an event whose ID matches one of the keys. POLL
 * and STOP, like startPoll and stopPoll, add the nine [DEA*] keys to the manager's slow pool or
 * remove them.
 */
package it.nornelix.NornelixInterface.DiagnosticV2;

import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateEvent;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateListener;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class Diagnostic_debug_frame extends JFrame {
	private static final long serialVersionUID = -4713996083704275752L;
	/**
	 * Shows [DLH1], under the "Error number" label.
	 */
	private JTextField textField;
	
	/**
	 * textField_1 and textField_2 show [DLH2] and [DLH3]. textField_3 to textField_11 show [DEA1]
	 * to [DEA9] in reading order, three per row. textField_12 shows [DLC1] and is also the text
	 * the W button sends.
	 */
	private JTextField textField_1;
	private JTextField textField_2;
	private JTextField textField_3;
	private JTextField textField_4;
	private JTextField textField_5;
	private JTextField textField_6;
	private JTextField textField_7;
	private JTextField textField_8;
	private JTextField textField_9;
	private JTextField textField_10;
	private JTextField textField_11;
	private JTextField textField_12;
	
	/**
	 * Resolved once in the constructor; the buttons and the listener use these references and
	 * never query the manager again.
	 */
	protected ProcessVariable errorsNumber;
	protected ProcessVariable validNumber;
	protected ProcessVariable EEPROMIndex;
	// vars to debug diagnostic fsm
	
	protected ProcessVariable errorCode;
	protected ProcessVariable minutesHours;
	protected ProcessVariable secondsMilliseconds;
	protected ProcessVariable startsNumber;
	protected ProcessVariable highResolution;
	protected ProcessVariable startsNumberOverflow;
	protected ProcessVariable HoursOverflow;
	protected ProcessVariable opcode;
	protected ProcessVariable currentEntriesIndex;
	protected ProcessVariable diagnosticCommand;
	/**
	 * Kept so that the POLL and STOP buttons, startPoll and stopPoll can reach the slow pool after
	 * construction.
	 */
	ProcessVariableManager manager;
	/**
	 * Only used by the START button.
	 */
	DiagnosticFSM fsm;
	public Diagnostic_debug_frame(ProcessVariableManager manager,DiagnosticFSM fsm) {
		setSize(800,600);
		this.fsm=fsm;
		// With a null layout nothing is sized or placed automatically, so every component below
		// needs its own setBounds call or it is not visible.
		getContentPane().setLayout(null);
		System.out.println("STOCAZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZPPPPPPPPPPPPPPPOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO");
		this.manager=manager;
		// All lookups run before addUpdateListener at the end of the constructor, because the
		// listener reads these fields as soon as an event arrives.
		errorsNumber=manager.getProcessVariables().get("[DLH1]");
		validNumber=manager.getProcessVariables().get("[DLH2]");
		EEPROMIndex=manager.getProcessVariables().get("[DLH3]");
		diagnosticCommand=manager.getProcessVariables().get("[DLC1]");
		errorCode=manager.getProcessVariables().get("[DEA1]");
		minutesHours=manager.getProcessVariables().get("[DEA2]");
		secondsMilliseconds=manager.getProcessVariables().get("[DEA3]");
		startsNumber=manager.getProcessVariables().get("[DEA4]");
		highResolution=manager.getProcessVariables().get("[DEA5]");
		startsNumberOverflow=manager.getProcessVariables().get("[DEA6]");
		HoursOverflow=manager.getProcessVariables().get("[DEA7]");
		currentEntriesIndex=manager.getProcessVariables().get("[DEA8]");
		opcode=manager.getProcessVariables().get("[DEA9]");
		
		// Labels sit in columns at x = 10, 182 and 331. The rows are at y = 55 for the [DLH*]
		// values, 121, 179 and 234 for the [DEA*] values, and 305 for the command. Each text field
		// is placed about 20 to 25 pixels below its label.
		JLabel lblNewLabel = new JLabel("dea1");
		lblNewLabel.setBounds(10, 121, 72, 23);
		getContentPane().add(lblNewLabel);
		
		JLabel lblNewLabel_1 = new JLabel("Error number");
		lblNewLabel_1.setBounds(10, 55, 88, 23);
		getContentPane().add(lblNewLabel_1);
		
		JLabel lblValidNumber = new JLabel("Valid number");
		lblValidNumber.setBounds(182, 55, 88, 23);
		getContentPane().add(lblValidNumber);
		
		JLabel lblEepromIndex = new JLabel("EEprom index");
		lblEepromIndex.setBounds(331, 55, 88, 23);
		getContentPane().add(lblEepromIndex);
		
		JLabel lblDlCommand = new JLabel("DL COMMAND");
		lblDlCommand.setBounds(10, 305, 88, 23);
		getContentPane().add(lblDlCommand);
		
		JLabel lblDea = new JLabel("dea2");
		lblDea.setBounds(182, 121, 72, 23);
		getContentPane().add(lblDea);
		
		JLabel lblDea_1 = new JLabel("dea3");
		lblDea_1.setBounds(331, 121, 72, 23);
		getContentPane().add(lblDea_1);
		
		JLabel lblDea_2 = new JLabel("dea4");
		lblDea_2.setBounds(10, 179, 72, 23);
		getContentPane().add(lblDea_2);
		
		JLabel lblDea_3 = new JLabel("dea5");
		lblDea_3.setBounds(182, 179, 72, 23);
		getContentPane().add(lblDea_3);
		
		JLabel lblDea_4 = new JLabel("dea6");
		lblDea_4.setBounds(331, 179, 72, 23);
		getContentPane().add(lblDea_4);
		
		JLabel lblDea_5 = new JLabel("dea7");
		lblDea_5.setBounds(10, 234, 72, 23);
		getContentPane().add(lblDea_5);
		
		JLabel lblDea_6 = new JLabel("dea8");
		lblDea_6.setBounds(182, 234, 72, 23);
		getContentPane().add(lblDea_6);
		
		JLabel lblDea_7 = new JLabel("dea9");
		lblDea_7.setBounds(331, 234, 72, 23);
		getContentPane().add(lblDea_7);
		
		// Each text field is editable, but only textField_12 is ever read back. Typing into the
		// others is overwritten by the next matching update event.
		textField = new JTextField();
		textField.setBounds(10, 76, 72, 20);
		getContentPane().add(textField);
		textField.setColumns(10);
		
		textField_1 = new JTextField();
		textField_1.setColumns(10);
		textField_1.setBounds(182, 76, 72, 20);
		getContentPane().add(textField_1);
		
		textField_2 = new JTextField();
		textField_2.setColumns(10);
		textField_2.setBounds(331, 76, 72, 20);
		getContentPane().add(textField_2);
		
		textField_3 = new JTextField();
		textField_3.setColumns(10);
		textField_3.setBounds(10, 148, 62, 20);
		getContentPane().add(textField_3);
		
		textField_4 = new JTextField();
		textField_4.setColumns(10);
		textField_4.setBounds(182, 148, 62, 20);
		getContentPane().add(textField_4);
		
		textField_5 = new JTextField();
		textField_5.setColumns(10);
		textField_5.setBounds(330, 148, 62, 20);
		getContentPane().add(textField_5);
		
		textField_6 = new JTextField();
		textField_6.setColumns(10);
		textField_6.setBounds(10, 203, 62, 20);
		getContentPane().add(textField_6);
		
		textField_7 = new JTextField();
		textField_7.setColumns(10);
		textField_7.setBounds(182, 203, 62, 20);
		getContentPane().add(textField_7);
		
		textField_8 = new JTextField();
		textField_8.setColumns(10);
		textField_8.setBounds(331, 203, 62, 20);
		getContentPane().add(textField_8);
		
		textField_9 = new JTextField();
		textField_9.setColumns(10);
		textField_9.setBounds(10, 256, 62, 20);
		getContentPane().add(textField_9);
		
		textField_10 = new JTextField();
		textField_10.setColumns(10);
		textField_10.setBounds(182, 256, 62, 20);
		getContentPane().add(textField_10);
		
		textField_11 = new JTextField();
		textField_11.setColumns(10);
		textField_11.setBounds(330, 256, 62, 20);
		getContentPane().add(textField_11);
		
		textField_12 = new JTextField();
		textField_12.setColumns(10);
		textField_12.setBounds(10, 327, 72, 20);
		getContentPane().add(textField_12);
		
		// Asks for a fresh read of [DLC1]; the new value reaches textField_12 only through the
		// update listener.
		JButton btnR = new JButton("R");
		btnR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				diagnosticCommand.updateReequest();
			}
		});
		btnR.setBounds(92, 326, 44, 23);
		getContentPane().add(btnR);
		
		// Stores the typed text in the command variable before calling send, and passes it on
		// without any checking here; an empty field is passed as an empty string.
		JButton btnN = new JButton("W");
		btnN.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				diagnosticCommand.updateVar(textField_12.getText());
				diagnosticCommand.send();
			}
		});
		btnN.setBounds(142, 326, 44, 23);
		getContentPane().add(btnN);
		
		// The R buttons at x = 74, 247 and 395 sit to the right of the [DEA*] fields. Going left
		// column top to bottom, button, button_1 and button_2 request [DEA1], [DEA4] and [DEA7];
		// the middle and right columns follow the same pattern.
		JButton button = new JButton("R");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				errorCode.updateReequest();
			}
		});
		button.setBounds(74, 148, 39, 20);
		getContentPane().add(button);
		
		JButton button_1 = new JButton("R");
		button_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startsNumber.updateReequest();
			}
		});
		button_1.setBounds(74, 203, 39, 20);
		getContentPane().add(button_1);
		
		JButton button_2 = new JButton("R");
		button_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HoursOverflow.updateReequest();
			}
		});
		button_2.setBounds(74, 255, 39, 20);
		getContentPane().add(button_2);
		
		JButton button_3 = new JButton("R");
		button_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				minutesHours.updateReequest();
			}
		});
		button_3.setBounds(247, 147, 39, 20);
		getContentPane().add(button_3);
		
		JButton button_4 = new JButton("R");
		button_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				highResolution.updateReequest();
			}
		});
		button_4.setBounds(247, 203, 39, 20);
		getContentPane().add(button_4);
		
		JButton button_5 = new JButton("R");
		button_5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				currentEntriesIndex.updateReequest();
			}
		});
		button_5.setBounds(247, 255, 39, 20);
		getContentPane().add(button_5);
		
		JButton button_6 = new JButton("R");
		button_6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				secondsMilliseconds.updateReequest();
			}
		});
		button_6.setBounds(395, 148, 39, 20);
		getContentPane().add(button_6);
		
		JButton button_7 = new JButton("R");
		button_7.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startsNumberOverflow.updateReequest();
			}
		});
		button_7.setBounds(395, 202, 39, 20);
		getContentPane().add(button_7);
		
		JButton button_8 = new JButton("R");
		button_8.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				opcode.updateReequest();
			}
		});
		button_8.setBounds(395, 255, 39, 20);
		getContentPane().add(button_8);
		
		// button_9 to button_11 sit to the right of the three [DLH*] fields and request [DLH1] to
		// [DLH3].
		JButton button_9 = new JButton("R");
		button_9.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				errorsNumber.updateReequest();
			}
		});
		button_9.setBounds(92, 75, 39, 20);
		getContentPane().add(button_9);
		
		JButton button_10 = new JButton("R");
		button_10.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				validNumber.updateReequest();
			}
		});
		button_10.setBounds(264, 75, 39, 20);
		getContentPane().add(button_10);
		
		JButton button_11 = new JButton("R");
		button_11.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EEPROMIndex.updateReequest();
			}
		});
		button_11.setBounds(413, 75, 39, 20);
		getContentPane().add(button_11);
		
		// Writes the fixed value "257" into the command variable and sends it, using the same
		// update-then-send order as W.
		JButton btnLoadFirst = new JButton("LOAD FIRST");
		btnLoadFirst.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				diagnosticCommand.updateVar("257");
				diagnosticCommand.send();
			}
		});
		btnLoadFirst.setBounds(10, 358, 126, 23);
		getContentPane().add(btnLoadFirst);
		
		// Same as LOAD FIRST but with "511". It then also asks for a fresh [DEA1] read right after
		// sending, which LOAD FIRST does not do.
		JButton btnLoadNext = new JButton("LOAD NEXT");
		btnLoadNext.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				diagnosticCommand.updateVar("511");
				diagnosticCommand.send();
				errorCode.updateReequest();
			}
		});
		btnLoadNext.setBounds(10, 392, 127, 23);
		getContentPane().add(btnLoadNext);
		
		// Adds the same nine keys as startPoll, in the same order.
		JButton btnPoll = new JButton("POLL");
		btnPoll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				manager.addSlowPool("[DEA1]");
				manager.addSlowPool("[DEA2]");
				manager.addSlowPool("[DEA3]");
				manager.addSlowPool("[DEA4]");
				manager.addSlowPool("[DEA5]");
				manager.addSlowPool("[DEA6]");
				manager.addSlowPool("[DEA7]");
				manager.addSlowPool("[DEA8]");
				manager.addSlowPool("[DEA9]");
			}
		});
		btnPoll.setBounds(10, 454, 89, 23);
		getContentPane().add(btnPoll);
		
		// Removes the same nine keys as stopPoll. The [DLH*] and [DLC1] keys are never added to or
		// removed from the slow pool here.
		JButton btnStop = new JButton("STOP");
		btnStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				manager.removeSlowPool("[DEA1]");
				manager.removeSlowPool("[DEA2]");
				manager.removeSlowPool("[DEA3]");
				manager.removeSlowPool("[DEA4]");
				manager.removeSlowPool("[DEA5]");
				manager.removeSlowPool("[DEA6]");
				manager.removeSlowPool("[DEA7]");
				manager.removeSlowPool("[DEA8]");
				manager.removeSlowPool("[DEA9]");
			}
		});
		btnStop.setBounds(109, 454, 89, 23);
		getContentPane().add(btnStop);
		
		// Delegates to the FSM passed to the constructor; the window itself does not track whether
		// it has started.
		JButton btnStart = new JButton("START");
		btnStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fsm.startFSM();
			}
		});
		btnStart.setBounds(10, 488, 89, 23);
		getContentPane().add(btnStart);
		
		// Only fills textField_12 with a fixed value. Nothing is sent until W is pressed, and a
		// [DLC1] update arriving before then overwrites the text.
		JButton btnClear = new JButton("CLEAR CMD");
		btnClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textField_12.setText("44975");
			}
		});
		btnClear.setBounds(209, 326, 89, 23);
		getContentPane().add(btnClear);
		
		
		// A single anonymous listener on the manager serves every field, routing each event by its
		// ID.
		manager.addUpdateListener(new ProcessVariableUpdateListener() {

			@Override
			public void notifyVariableUpdate(ProcessVariableUpdateEvent e) {
				// Switches on the event's string ID; any ID not listed is ignored. Each case reads
				// the current value from the matching variable field rather than from the event.
				switch (e.ID){
				case "[DLC1]":
					textField_12.setText(diagnosticCommand.getVariableValue());
					break;
				case "[DLH2]":
					textField_1.setText(validNumber.getVariableValue());
					break;
				case "[DLH1]":
					// Only [DLH1] is guarded, so a null value leaves the previous text in place.
					// The other cases pass the value to setText unchecked.
					if (errorsNumber.getVariableValue()!=null){
						textField.setText(errorsNumber.getVariableValue());
					}
					break;
				case "[DLH3]":
					textField_2.setText(EEPROMIndex.getVariableValue());
					break;
				case "[DEA1]":
					textField_3.setText(errorCode.getVariableValue());
					break;
				case "[DEA2]":
					textField_4.setText(minutesHours.getVariableValue());
					break;
				case "[DEA3]":
					textField_5.setText(secondsMilliseconds.getVariableValue());
					break;
				case "[DEA4]":
					textField_6.setText(startsNumber.getVariableValue());
					break;
				case "[DEA5]":
					textField_7.setText(highResolution.getVariableValue());
					break;
				case "[DEA6]":
					textField_8.setText(startsNumberOverflow.getVariableValue());
					break;
				case "[DEA7]":
					textField_9.setText(HoursOverflow.getVariableValue());
					break;
				case "[DEA8]":
					textField_10.setText(currentEntriesIndex.getVariableValue());
					break;
				case "[DEA9]":
					textField_11.setText(opcode.getVariableValue());
					break;
				}
				
			}});
	}
	/**
	 * Public counterpart of the STOP button, for callers outside the window; it removes exactly
	 * the nine [DEA*] keys.
	 */
	public void stopPoll(){
		manager.removeSlowPool("[DEA1]");
		manager.removeSlowPool("[DEA2]");
		manager.removeSlowPool("[DEA3]");
		manager.removeSlowPool("[DEA4]");
		manager.removeSlowPool("[DEA5]");
		manager.removeSlowPool("[DEA6]");
		manager.removeSlowPool("[DEA7]");
		manager.removeSlowPool("[DEA8]");
		manager.removeSlowPool("[DEA9]");
	}
	/**
	 * Public counterpart of the POLL button; it adds exactly the nine [DEA*] keys that stopPoll
	 * removes.
	 */
	public void startPoll(){
		manager.addSlowPool("[DEA1]");
		manager.addSlowPool("[DEA2]");
		manager.addSlowPool("[DEA3]");
		manager.addSlowPool("[DEA4]");
		manager.addSlowPool("[DEA5]");
		manager.addSlowPool("[DEA6]");
		manager.addSlowPool("[DEA7]");
		manager.addSlowPool("[DEA8]");
		manager.addSlowPool("[DEA9]");
	}
}
