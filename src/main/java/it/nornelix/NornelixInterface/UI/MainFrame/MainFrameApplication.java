/*
 * Sets up the maximised, resizable main window, which exits the application when closed and holds
 * two nested desktop panes. contentDesktop fills the frame's centre and holds internalDesktop in
 * its own centre through a BorderLayout. A Swing timer started in the constructor repaints the
 * whole frame repeatedly. Callers reach either pane through the getters to add their components.
 */
package it.nornelix.NornelixInterface.UI.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.Timer;
import javax.swing.WindowConstants;

public class MainFrameApplication extends JFrame{
	private static final long serialVersionUID = 1L;
	JDesktopPane internalDesktop = new JDesktopPane(); 
	JDesktopPane contentDesktop = new JDesktopPane(); 
	/**
	 * A 25 ms period gives about 40 repaints of the frame per second.
	 */
	Timer refreshTimer = new Timer(25, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			repaint();
		}
	});
	
	public MainFrameApplication() {
		JFrame.setDefaultLookAndFeelDecorated(false);
		setExtendedState(MAXIMIZED_BOTH); //dimensione in piena tela (esclusa barra in basso)
		setFont(new Font("Dialog", Font.PLAIN, 23));
		setResizable(true);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			
		internalDesktop.setBackground(Color.white);
		contentDesktop.setBackground(Color.white);
		
		getContentPane().add(contentDesktop,BorderLayout.CENTER);
		contentDesktop.setBorder(null);
		contentDesktop.setLayout(new BorderLayout());
		contentDesktop.add(internalDesktop,BorderLayout.CENTER);
		internalDesktop.setVisible(true);
		
		// This replaces the white set above. With no background of its own, the pane reports its
		// parent's, the white of contentDesktop.
		internalDesktop.setBackground(null);
		refreshTimer.start();
	}
	public JDesktopPane getDesktopPane() {
		return internalDesktop;
	}
	
	public JDesktopPane getContentDesktopPane() {
		return contentDesktop;
	}
}
