/*
 * Swing panel that switches a periodic heartbeat on and off, with an ID field shown after a 0x
 * label and an interval field in milliseconds. The Timer is built by createTimer with a listener
 * supplied from outside. The checkbox listener then drives it: checking starts it with the typed
 * interval, and clearing stops it.
 */
package it.elrilia.can.UI.panels;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class HearthbeatPanel extends JPanel {
	private static final long serialVersionUID = 3445689523422008309L;
	public JTextField textFieldms;
	public JCheckBox chckbxActivateHBeat;
	public JTextField textFieldId;
	
	/*
	 * Heartbeat producer timer
	 */
	public Timer htimer;
	
	public boolean toggle = false;
	public HearthbeatPanel() {
		 
		this.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "HEARTHBEAT-PRODUCER", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		this.setSize(240,75);
		// With a null layout each child below is placed only by its setBounds rectangle inside the
		// 240x75 panel.
		this.setLayout(null);
		
		textFieldId = new JTextField();
		textFieldId.setText("40");
		textFieldId.setBounds(37, 44, 52, 20);
		this.add(textFieldId);
		textFieldId.setColumns(10);
		
		JLabel lblx = new JLabel("0x");
		lblx.setHorizontalAlignment(SwingConstants.RIGHT);
		lblx.setBounds(10, 47, 23, 14);
		this.add(lblx);
		
		textFieldms = new JTextField();
		textFieldms.setText("1000");
		textFieldms.setBounds(99, 44, 86, 20);
		this.add(textFieldms);
		textFieldms.setColumns(10);
		
		JLabel lblNewLabel = new JLabel("ms");
		lblNewLabel.setBounds(194, 46, 36, 17);
		add(lblNewLabel);
		
		JLabel lblNewLabel_1 = new JLabel("ID");
		lblNewLabel_1.setBounds(37, 28, 52, 14);
		add(lblNewLabel_1);
		
		JLabel lblSendInterval = new JLabel("Send interval");
		lblSendInterval.setBounds(99, 28, 86, 14);
		add(lblSendInterval);
		
		
		chckbxActivateHBeat = new JCheckBox("");
		chckbxActivateHBeat.setBounds(194, 7, 36, 23);
		add(chckbxActivateHBeat);
		
		chckbxActivateHBeat.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(chckbxActivateHBeat.isSelected())
				{
					// Until createTimer has been called htimer is null, so checking the box
					// changes nothing but the box itself.
					if(htimer!=null)
					{
						// The new delay is applied before the restart, so the first tick after
						// enabling already uses the value typed in the field.
						int delay;
						try {
							delay = Integer.parseInt(textFieldms.getText());
						} catch (NumberFormatException ex) {
							// A non-numeric or empty interval field leaves the heartbeat disabled.
							chckbxActivateHBeat.setSelected(false);
							return;
						}
						htimer.setDelay(delay);
						htimer.setInitialDelay(delay);
						htimer.restart();
					}
				}
				else
				{
					if(htimer!=null)
					{				
						// restart followed by stop leaves the timer stopped with no firing
						// pending; re-enabling later goes through the restart above with a fresh
						// delay.
						htimer.restart();
						htimer.stop();
					}
				}
			}
		});
		
	}
	
	/**
	 * Only builds the Timer, which stays stopped until the checkbox is selected; at that point the
	 * interval field replaces ms as both delay and initial delay.
	 */
	public void createTimer(int ms, ActionListener al)
	{
		htimer = new Timer(ms,al);
	}
}
