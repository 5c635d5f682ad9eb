/*
 * Shows an always-on-top, screen-centered window with a message, a password field and an OK
 * button, laid out at absolute positions like PromptAgainFrame. The caller attaches a listener to
 * the public OK button, which is held in btnNo, and calls checkPassword to test what was typed.
 * The frame adds no listeners itself.
 */
package it.elbevex.customizations.TemTestReport;

import it.nornelix.NornelixInterface.UI.imageloader.ImageLoaderNornelix;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PromptPasswordFrame extends JFrame {

	private static final long serialVersionUID = -4949760100265713806L;
	ImageLoaderNornelix imgload;
	public JLabel lblMessage;
	JPanel panel = new JPanel();
	public JButton btnNo;
	JPasswordField passfield;

	public PromptPasswordFrame(String message) {
		imgload = new ImageLoaderNornelix();
		setSize(360, 200);
		setAlwaysOnTop(true);
		setLocation((int) this.getToolkit().getScreenSize().getWidth() / 2 - (getWidth() / 2), (int) this.getToolkit().getScreenSize().getHeight() / 2 - (getHeight() / 2));
		setIconImage(imgload.logoico16.getImage());
		
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.setLayout(null);

		lblMessage = new JLabel("");
		lblMessage.setBounds(30, 11, 276, 92);
		panel.add(lblMessage);
		lblMessage.setText(message);
		lblMessage.setHorizontalAlignment(JLabel.CENTER);
		lblMessage.setVerticalAlignment(JLabel.TOP);
		lblMessage.setFont(new Font(lblMessage.getFont().getFamily(), lblMessage.getFont().getStyle(), 12));
		// Same HTML wrap as in the yes/no prompt: the width is 276 - 20 = 256 pixels, computed
		// from the bounds just set.
		lblMessage.setText(String.format("<html><div style=\"text-align: left;\" WIDTH=%d>%s</div><html>", lblMessage.getWidth() - 20, lblMessage.getText()));

		passfield = new JPasswordField();
		passfield.setBounds(61,80,200,25);
		panel.add(passfield);
		
		btnNo = new JButton("OK");
		btnNo.setBounds(61, 114, 89, 23);
		panel.add(btnNo);
	}

	public JLabel getLabel() {
		return lblMessage;
	}
	/**
	 * Builds a String from the typed characters and compares it with a fixed literal, ignoring
	 * letter case, so any mix of upper and lower case of that literal passes.
	 */
	public boolean checkPassword(){
		if(new String(passfield.getPassword()).equalsIgnoreCase("PASSWORD_PLACEHOLDER")){
			return true;
		}else { 
			return false;
		}
	}

}
