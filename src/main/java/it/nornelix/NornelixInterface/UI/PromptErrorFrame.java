/*
 * Builds a fixed 400x200, always-on-top error window centred on the screen. It shows the message
 * as centred, word-wrapped HTML text, and its OK button disposes the window.
 */
package it.nornelix.NornelixInterface.UI;

import it.nornelix.NornelixInterface.UI.imageloader.ImageLoaderNornelix;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PromptErrorFrame extends JFrame {
	private static final long serialVersionUID = -4949760100265713806L;
	
	ImageLoaderNornelix imgload = new ImageLoaderNornelix();
	
	private JLabel lblMessage;

	public PromptErrorFrame(String message) {
		
		setSize(400,200);
		setAlwaysOnTop(true);
		// Centring uses the width and height set just above, so the `setSize` call must come
		// first.
		setLocation((int)getToolkit().getScreenSize().getWidth()/2-getWidth()/2, (int)getToolkit().getScreenSize().getHeight()/2-getHeight()/2);
		setIconImage(imgload.logoico16.getImage());
		setTitle("-- ERROR --");
		
		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		// With no layout manager, the button and label appear only where their `setBounds` calls
		// place them.
		panel.setLayout(null);
		
		JButton btnOk = new JButton("OK");
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		});
		btnOk.setBounds(257, 127, 89, 23);
		
		panel.add(btnOk);
		
		lblMessage = new JLabel("");
		lblMessage.setBounds(30, 11, 315, 92);
		panel.add(lblMessage);
		
		lblMessage.setText(message);
		lblMessage.setHorizontalAlignment(SwingConstants.CENTER);
		
		// Only the size changes to 12 points; the label keeps its default font family and style.
		lblMessage.setFont(new Font(lblMessage.getFont().getFamily(),lblMessage.getFont().getStyle(),12));
		// The HTML div with a fixed width makes the label wrap long text. The width is read from
		// the bounds set above: 315 − 20 = 295, so this line must run after `setBounds`.
		lblMessage.setText(String.format("<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>", lblMessage.getWidth()-20, lblMessage.getText()));
	}
}
