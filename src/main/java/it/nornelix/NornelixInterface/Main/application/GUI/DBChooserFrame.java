/*
 * Shows a borderless, screen-centered 500 by 250 window in which the user picks a database by
 * clicking one of a row of image tiles. The owner calls addButton once for each choice, which
 * places each new tile to the right of the earlier ones inside a clipped strip that the arrow
 * buttons shift sideways. It also calls linkApplication to attach the application and create the
 * developer frame. Clicking a tile hands its caption to the application as the database name,
 * hides this window and shows the application's main window.
 */
package it.nornelix.NornelixInterface.Main.application.GUI;

import it.elbevex.application.application.ELBEVEX;
import it.nornelix.NornelixInterface.UI.NornelixLogoPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class DBChooserFrame extends JFrame {

	private static final long serialVersionUID = -7690924275759139185L;
	private JButton btnDev;
	JProgressBar progressBar;
	/**
	 * Tiles in the order they were added; a tile's index fixes its starting x position, and the
	 * arrow buttons move every tile in it.
	 */
	Vector<DBButtonPanel> buttonVector=new Vector<DBButtonPanel>();
	int locx=0;
	private JPanel SlidePanePn;
	String productName="";
	/**
	 * Stays null until linkApplication runs, and tile clicks dereference it.
	 */
	ELBEVEX elbevexApp;
	int offeset=0;
	/**
	 * Created by linkApplication; until then the DEV button does nothing.
	 */
	DevFrameCh devFrame;


	public DBChooserFrame() {
		
		setSize(500, 250);
		// Centers the window from its fixed 500 by 250 size: on a 1920 by 1080 screen the origin
		// is (960-250, 540-125) = (710, 415).
		setLocation(((int)getToolkit().getScreenSize().getWidth()/2)-250, ((int)getToolkit().getScreenSize().getHeight()/2)-125);
		// With no native title bar, the X and _ buttons below act as the window controls.
		setUndecorated(true);
		getContentPane().setLayout(null);
		
		{
			JPanel panel_2= new JPanel();
			panel_2.setBorder(new LineBorder(Color.BLUE));
			panel_2.setBounds(0, 0, 500, 250);
			getContentPane().add(panel_2);
			panel_2.setLayout(null);
			
						
			{
				JPanel panel = new JPanel();
				panel.setBounds(0, 0, 500, 62);
				panel_2.add(panel);
				panel.setBorder(new LineBorder(Color.BLUE));
				panel.setLayout(null);
				
				NornelixLogoPanel panelLogo = new NornelixLogoPanel(123,40);
				panelLogo.setBounds(10, 11, 123, 40);
				panel.add(panelLogo);
				
				JButton btnNewButton = new JButton("X");
				btnNewButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						System.exit(0);
					}
				});
				btnNewButton.setFont(new Font("Tahoma", Font.PLAIN, 8));
				btnNewButton.setBounds(453, 11, 37, 30);
				panel.add(btnNewButton);
				
				JButton button = new JButton("_");
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Minimize the window
						setAlwaysOnTop(false);
						setState(Frame.ICONIFIED);
					}
				});
				button.setFont(new Font("Tahoma", Font.PLAIN, 8));
				button.setBounds(412, 11, 37, 30);
				panel.add(button);
				
				btnDev = new JButton("DEV\r\n");
				btnDev.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (devFrame!=null){
							devFrame.setVisible(true);
						}
					}
				});
				btnDev.setBounds(370, 11, 37, 30);
				panel.add(btnDev);
				btnDev.setBorder(new CompoundBorder(new CompoundBorder(new LineBorder(new Color(0, 0, 255)), new LineBorder(new Color(192, 192, 192))), new CompoundBorder(new LineBorder(new Color(0, 0, 255)), new LineBorder(new Color(0, 255, 255)))));
				btnDev.setFont(new Font("Tahoma", Font.PLAIN, 8));
			}
			{
				JPanel panelBtn= new JPanel(); 
				panelBtn.setBounds(0, 62, 500, 150);
				panel_2.add(panelBtn);
				panelBtn.setBorder(new LineBorder(Color.BLUE));
				panelBtn.setLayout(null);
				
				JButton btnNewButton_1 = new JButton(">");
				btnNewButton_1.setFont(new Font("Tahoma", Font.PLAIN, 8));
				btnNewButton_1.addActionListener(new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
						// Shifts every tile 10 pixels right per click, which moves the strip's
						// visible part toward earlier tiles.
						for (int i=0;i<buttonVector.size();i++){
							offeset+=10;
							int x=buttonVector.get(i).getLocation().x+10;
							int y=buttonVector.get(i).getLocation().y;
							buttonVector.get(i).setLocation(x, y);
						}
					}
				});
				btnNewButton_1.setBounds(453, 23, 43, 102);
				panelBtn.add(btnNewButton_1);
				
				
				JButton button_1 = new JButton("<");
				button_1.setFont(new Font("Tahoma", Font.PLAIN, 8));
				button_1.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						for (int i=0;i<buttonVector.size();i++){
							offeset-=10;
							int x=buttonVector.get(i).getLocation().x-10;
							int y=buttonVector.get(i).getLocation().y;
							buttonVector.get(i).setLocation(x, y);
						}
					}
				});
				button_1.setBounds(4, 24, 43, 102);
				panelBtn.add(button_1);
				
				SlidePanePn = new JPanel();
				// The strip is 406 pixels wide and has a null layout, so tiles placed past x=406
				// stay clipped until the arrows shift them into view.
				SlidePanePn.setBounds(47, 11, 406, 128);
				panelBtn.add(SlidePanePn);
				SlidePanePn.setLayout(null);
				
			}
			{
				progressBar = new JProgressBar();
				progressBar.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.LIGHT_GRAY, null));
				progressBar.setBounds(1, 218, 498, 29);
				panel_2.add(progressBar);
			}
		}
	}


	public JButton getBtnDev() {
		return btnDev;
	}
	
	public JButton getDevButton(){
		return btnDev;
	}
	
	
	public void setprogress(int n){
		// With the bar's default 0 to 100 range, the value of 25 set by a tile click fills a
		// quarter of it.
		progressBar.setValue(n);
	}
	
	
	public void addButton(String name ,ImageIcon icon){
		DBButtonPanel panel=new DBButtonPanel();
		panel.setText(name);
		if (icon!=null){
			// Scales the icon to 70 by 70 so it fits inside the 110 by 79 button.
			panel.seticon(new ImageIcon(icon.getImage().getScaledInstance(70, 70, Image.SCALE_SMOOTH)));
		}
		// Each tile starts 10 pixels after the previous tile's 114-pixel width: the first at x=0,
		// the second at 124, the third at 248, all at y=10.
		panel.setLocation((10+panel.getWidth())*buttonVector.size(), 10);
		panel.getProductButton().addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Choosing a tile passes its label text as the database name and then swaps this
				// chooser for the main GUI; linkApplication must have been called first, or
				// elbevexApp is null here.
				productName=panel.getText();
				setprogress(25);
				validate();
				elbevexApp.setDbName(productName);
				setVisible(false);
				elbevexApp.getGUI().setVisible(true);
				
			}
		});
		buttonVector.add(panel);
		SlidePanePn.add(panel);
	}


	public void linkApplication(ELBEVEX appl) {
		elbevexApp=appl;
		// Places the developer frame right below this chooser, since 250 is this frame's height,
		// and gives it the main window's icons, so the application's GUI must already exist.
		devFrame=new DevFrameCh(elbevexApp);
		devFrame.setLocation(getLocation().x, getLocation().y+250);
		devFrame.setIconImages(elbevexApp.getGUI().getIconImages());
	}
}
