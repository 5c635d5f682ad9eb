/*
 * A borderless, always-on-top start-up window of 500 by 250 pixels, centred on the screen, that
 * shows the logo above a progress bar. Callers advance the bar with setProgressBar. The
 * constructor that takes a string adds a blue "DEVELOPER INTERFACE" banner above the logo, and
 * removePanels empties the window.
 */
package it.nornelix.NornelixInterface.Main.application;

import it.nornelix.NornelixInterface.UI.imageloader.ImageLoaderNornelix;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class SplashFrame extends JFrame {

	private static final long serialVersionUID = -2036791691787807168L;
	
	ImageLoaderNornelix imgload = new ImageLoaderNornelix();
	List<Image> icons = new ArrayList<Image>(); 
	JProgressBar progressBar =  new JProgressBar();
	ImagePanel panel;
	
	public SplashFrame() {
		icons.add(imgload.logoico16.getImage());
		icons.add(imgload.logoico32.getImage());
		setIconImages(icons);
		 setUndecorated( true );
		 setAlwaysOnTop(true);
		 getContentPane().setLayout(null);
		 setSize(500,250);
		 // Centres the window: on a 1920 by 1080 screen the corner lands at 960-250=710 and
		 // 540-125=415.
		 setLocation((int)getToolkit().getScreenSize().getWidth()/2-250, (int)getToolkit().getScreenSize().getHeight()/2-125);
	
		 panel = new ImagePanel();
		 // The image panel covers the top 227 pixels and the bar starts at 225, so the two overlap
		 // by two pixels.
		 panel.setBounds(0, 0, 500, 227);
		 getContentPane().add(panel);
		 
		 progressBar.setBounds(0, 225, 500, 25);
		 getContentPane().add(progressBar);
		 progressBar.setMaximum(100);
	}
	
	public SplashFrame(String master){
		this();
		
		// The argument is ignored; any call to this constructor sets the flag, and paint only
		// checks that it is non-null.
		panel.master ="MASTER";
		System.out.println("MASTER FRAME");
		repaint();
	}
	class ImagePanel extends JPanel{

		private static final long serialVersionUID = 1244799441109374750L;
		public String master = null;
		public ImagePanel(){
			setSize(500,220);
			repaint();
			
		}
		
		
        @Override
		public void paint(Graphics g) {
           super.paint(g);
           Graphics2D g2 = (Graphics2D) g;
           g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
           g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
           g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
           
           int w = 470;
           int h = 120;
           // The logo is scaled to 470 by 120 at x 10, y 55, which leaves room above it for the
           // banner text drawn at baseline y 40.
           g2.drawImage(imgload.logo.getImage(), 10, 55, w, h, null);
           
           if (master!=null){
        	   g2.setColor(Color.blue);
        	   g2.setFont(new Font("Tahoma", Font.BOLD, 40));
        	   g2.drawString("DEVELOPER INTERFACE", 10, 40);
           }
        }
    }
	
	/**
	 * @param progress   Set the value of the progress bar
	 */
	public void setProgressBar(int progress){
		progressBar.setValue(progress);
	}
	
	/**
	 * Remove all panels and all components from the Frame
	 */
	public void removePanels(){
		getContentPane().removeAll();
	}
	
	
}
