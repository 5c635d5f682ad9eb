/*
 * Provides a 60-pixel-high toolbar strip with a lowered bevel border and a transparent background,
 * with a translucent blue-to-grey gradient painted under its children; one transparent inner panel
 * sits at absolute position 48,4.
 */
package it.nornelix.NornelixInterface.UI.MainFrame.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class ToolBar extends JPanel{

	private static final long serialVersionUID = 2428706948910134917L;
	public static Border ToolBarBorder=new EtchedBorder(EtchedBorder.LOWERED,new Color(204,204,204), new Color(255,255,255));
	
	public ToolBar(){
		setLayout(null);
		setBorder(new BevelBorder(BevelBorder.LOWERED, new Color(150, 150, 150), new Color(230, 230, 250), new Color(150, 150, 150), new Color(230, 230, 250)));
		setBackground(new Color(0f,0f,0f,0f));
		setPreferredSize(new Dimension(getPreferredSize().width,60));
		setFocusable(true);
		
		 JPanel panel = new JPanel();
		 panel.setBounds(48,4,58,45);
		add(panel);
		panel.setBackground(new Color(0f, 0f, 0f,0f));
		panel.setLayout(null);
		
	}
	@Override
	public void paint(Graphics g){
		// gradient background painted beneath the transparent panel
		Graphics2D g2=(Graphics2D)g;
		int w=this.getWidth();
		int h=this.getHeight();

		Color color1=new Color(0.7f,0.7f,0.7f,0.3f);
		Color color2=new Color(0.12f,0.25f,0.6f,0.4f);
		// The gradient runs from blue at the top to grey at one third of the height and stays grey
		// below that; the fill skips one row at the top and two at the bottom.
		GradientPaint gp=new GradientPaint(0,0,color2,0,h/3,color1);
		g2.setPaint(gp);
		g2.fillRect(0,1,w,h-3);
		super.paint(g);
	}

}
