/*
 * Builds a small always-on-top yes/no window centered on the screen, with a caller-given message
 * in a label above two buttons. The label and buttons are public, so the caller attaches its own
 * listeners and reads or changes the text. The frame itself reacts to neither button.
 */
package it.elbevex.customizations.TemTestReport;

import it.nornelix.NornelixInterface.UI.imageloader.ImageLoaderNornelix;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PromptAgainFrame extends JFrame {

	private static final long serialVersionUID = -4949760100265713806L;
	ImageLoaderNornelix imgload;
	public JLabel lblMessage;
	JPanel panel = new JPanel();
	public JButton btnYes;
	public JButton btnNo;

	public PromptAgainFrame(String message) {
		imgload = new ImageLoaderNornelix();
		setSize(360, 200);
		setAlwaysOnTop(true);
		// Centers the 360x200 frame: on a 1920x1080 screen x = 960 - 180 = 780 and y = 540 - 100 =
		// 440. setSize has to run first so that getWidth and getHeight already hold those values.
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
		// Wraps the text in HTML with a width of 276 - 20 = 256 so that long messages break into
		// lines. This reads getWidth, so it must follow setBounds.
		lblMessage.setText(String.format("<html><div style=\"text-align: left;\" WIDTH=%d>%s</div><html>", lblMessage.getWidth() - 20, lblMessage.getText()));

		btnYes = new JButton("YES");
		btnYes.setBounds(217, 114, 89, 23);
		panel.add(btnYes);

		btnNo = new JButton("NO");
		btnNo.setBounds(61, 114, 89, 23);
		panel.add(btnNo);
	}

	public JLabel getLabel() {
		return lblMessage;
	}

}
