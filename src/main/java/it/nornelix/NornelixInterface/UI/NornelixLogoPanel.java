/*
 * Draws the logo image stretched across a white panel with a black line border. The image is
 * scaled once, to 98x30, when the panel is built, and scaled again to the panel size each time it
 * is painted.
 */
package it.nornelix.NornelixInterface.UI;

import it.nornelix.NornelixInterface.UI.imageloader.ImageLoaderNornelix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class NornelixLogoPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	public ImageIcon logo;
	ImageLoaderNornelix ld = new ImageLoaderNornelix();
	
	public NornelixLogoPanel(int w, int h) {
				
		setBorder(new LineBorder(Color.black));
		setSize(w,h);
		setBackground(Color.white);
		

		logo = new ImageIcon((ld.logo.getImage().getScaledInstance(98, 30, Image.SCALE_SMOOTH))); 
	}
	
	@Override
	public void paint(Graphics g) {
		
		// The background and border are painted first, and the logo is then drawn over them.
		super.paint(g);
		
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		if(logo!=null) 
			g2.drawImage(logo.getImage(),1,4, getWidth()-2,getHeight()-8, null);

	}
}
