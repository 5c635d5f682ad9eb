/*
 * A developer window that stays above other windows, with two buttons that open tools of the
 * application passed to the constructor: its conFrame and mbFFrame frames, and the CAN handler's
 * UI. Closing it only hides it, so the chooser can show the same instance again.
 */
package it.nornelix.NornelixInterface.Main.application.GUI;

import it.elbevex.application.application.ELBEVEX;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

public class DevFrameCh extends JFrame {

	private static final long serialVersionUID = -2055983204297672470L;
	ELBEVEX siegapp;
	/**
	 * Create the frame.
	 */
	public DevFrameCh(ELBEVEX siegapp) {
		this.siegapp=siegapp;
		setSize(500, 400);
		setAlwaysOnTop(true);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		getContentPane().setLayout(null);
		
		JButton btnNewButton = new JButton("MB FUNCTIONS");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Both frames are read from the application's fields at click time.
				siegapp.conFrame.setVisible(true);
				siegapp.mbFFrame.setVisible(true);	
			}
		});
		btnNewButton.setBounds(10, 11, 132, 23);
		getContentPane().add(btnNewButton);
		
		JButton btnNewButton_1 = new JButton("CAN CONNECTION");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				siegapp.getConnHandler().getCanOpenHandler().setUivisible(true);
			}
		});
		btnNewButton_1.setBounds(10, 40, 132, 23);
		getContentPane().add(btnNewButton_1);
		
	}
}
