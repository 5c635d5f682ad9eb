/*
 * Shows a message window that works like the error prompt but wraps its text left-aligned from the
 * top, and can be resized afterwards. A caller can take the OK button and the label to change
 * them. `resizeFrame` resizes the window, panel and label, rewraps the text to the new label width
 * and moves the button. `unwrapMessage` strips the earlier HTML so the text is never wrapped
 * twice.
 */
package it.nornelix.NornelixInterface.UI;

import it.nornelix.NornelixInterface.UI.imageloader.ImageLoaderNornelix;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PromptMessageFrame extends JFrame {

	private static final long serialVersionUID = -4949760100265713806L;
	
	ImageLoaderNornelix imgload;
	
	private JLabel lblMessage;
	JButton btnOk;
	/**
	 * The panel is created with the object, rather than in the constructor, so `resizeFrame` can
	 * resize it later.
	 */
	JPanel panel = new JPanel();

	public PromptMessageFrame(String message) {
		
		imgload = new ImageLoaderNornelix();
		
		setSize(400,200);
		setAlwaysOnTop(true);		
		setLocation((int)getToolkit().getScreenSize().getWidth()/2-getWidth()/2, (int)getToolkit().getScreenSize().getHeight()/2-getHeight()/2);
		setIconImage(imgload.logoico16.getImage());

		getContentPane().add(panel, BorderLayout.CENTER);
		panel.setLayout(null);
		
		btnOk = new JButton("OK");
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		});
		btnOk.setBounds(257, 127, 89, 23);
		
		panel.add(btnOk);
		
		lblMessage = new JLabel("");
		// With the label 355 pixels wide, the first wrap width is 355 − 20 = 335.
		lblMessage.setBounds(30, 11, 355, 92);
		panel.add(lblMessage);
		
		lblMessage.setText(message);
		lblMessage.setHorizontalAlignment(SwingConstants.CENTER);
		lblMessage.setVerticalAlignment(SwingConstants.TOP);
		
		lblMessage.setFont(new Font(lblMessage.getFont().getFamily(),lblMessage.getFont().getStyle(),12));
		lblMessage.setText(String.format("<html><div style=\"text-align: left;\" WIDTH=%d>%s</div><html>", lblMessage.getWidth()-20, lblMessage.getText()));
	}
	
	/**
	 * Callers can add their own listeners; the listener that disposes the window stays attached.
	 */
	public JButton getReturnBtn(){
		return btnOk;
	}
	
	public JLabel getLabel(){
		return lblMessage;
	}
	
	public void resizeFrame(int w, int h){
		setSize(new Dimension(w,h));
		
		// The panel is sized to the window's content area, which is the requested size minus the
		// frame insets.
		panel.setSize(w-getInsets().left-getInsets().right, h-getInsets().top-getInsets().bottom);
		
		lblMessage.setLocation(20, 20);		
		// The label is 60 pixels narrower and 22 pixels shorter than the content area, and the
		// wrap width below is a further 20 pixels narrower.
		lblMessage.setSize(w-getInsets().left-getInsets().right-60, h-getInsets().top-getInsets().bottom-22);
		
		// getText already holds the HTML from earlier, so the previous wrapper is removed before
		// wrapping again.
		lblMessage.setText(String.format("<html><div style=\"text-align: left;\" WIDTH=%d>%s</div><html>", lblMessage.getWidth()-20, unwrapMessage(lblMessage.getText())));
		
		// The button sits 130 pixels from the panel's right edge and 75 from its bottom; a 584x262
		// panel puts it at (454, 187).
		btnOk.setLocation(panel.getWidth()-85-45,panel.getHeight()-17-58);
	}
	
	/**
	 * Returns the text inside a left-aligned wrapper made by this class, for example "Hi" from a
	 * div with WIDTH=335 around "Hi". Any other text, or null, is returned unchanged.
	 */
	private static String unwrapMessage(String text){
		String prefix = "<html><div style=\"text-align: left;\" WIDTH=";
		String suffix = "</div><html>";
		if (text != null && text.startsWith(prefix) && text.endsWith(suffix)) {
			// The search starts after the prefix, so it finds the `>` that closes the div tag
			// after the WIDTH number, even if the message itself contains `>`.
			int start = text.indexOf('>', prefix.length()) + 1;
			// If no `>` is found, start is 0 and the check fails. The upper bound keeps the start
			// from passing the suffix, so the substring never gets a negative length.
			if (start > 0 && start <= text.length() - suffix.length()) {
				return text.substring(start, text.length() - suffix.length());
			}
		}
		return text;
	}
}
