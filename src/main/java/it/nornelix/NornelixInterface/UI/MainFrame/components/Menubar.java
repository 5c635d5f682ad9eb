/*
 * Builds the menu bar with a left-aligned flow layout, a 22-pixel height, a gradient background
 * and a Snapshoot menu holding one Screen item. It also holds a combo box of communication port
 * names, which addComms refills and getSelectedCom reads.
 */
package it.nornelix.NornelixInterface.UI.MainFrame.components;

import it.dravidex.SnapShooter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class Menubar extends JMenuBar {

	private static final long serialVersionUID = 1L;
	ComboBoxModel<Object> comboModel = new DefaultComboBoxModel<>();
	JComboBox<Object> commComboBox = new JComboBox<>(comboModel);

	public Menubar() {
		
		
		setBackground(new Color(240,255,255));
		
		setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		this.setPreferredSize(new Dimension(10,22));
		
		
		// The height comes from the preferred size set just above, so the combo box is 100 by 22.
		commComboBox.setPreferredSize(new Dimension(100, (int) getPreferredSize().getHeight()));
		
		new SnapShooter();
		
	
		JMenu snap=new JMenu("Snapshoot");
		JMenuItem snapshot=new JMenuItem("Screen");
				snapshot.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						
						
					}
				});
		snap.add(snapshot);
		add(snap);
		

	}
	
	@Override
	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		Graphics2D g2d=(Graphics2D)g;
		super.paintComponent(g);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		int w=this.getWidth();
		int h=this.getHeight();

		Color color1=new Color(230,230,250);
		Color color2=new Color(250,250,250);

		Color color3=new Color(0.12f,0.25f,0.6f,0.5f);
		// At the 22-pixel height h/3 is 7, so rows 0..6 fade from near-white to lavender and a
		// second gradient fades from row 7 down to a half-transparent blue.
		GradientPaint gp=new GradientPaint(0,0,color2,0,h/3,color1);
		g2d.setPaint(gp);
		g2d.fillRect(0,0,w,h/3);

		GradientPaint gp2=new GradientPaint(0,h/3,color1,0,h,color3);
		g2d.setPaint(gp2);
		g2d.fillRect(0,h/3,w,h);
	}
	@SuppressWarnings("unchecked")
	public void addComms(Vector<String> commList){
		// Old entries are cleared first, so repeated calls replace the list instead of appending
		// to it, and an empty vector leaves the box empty.
		if(commComboBox.getItemCount() > 0)
			commComboBox.removeAllItems();
		for(int i=0; i<commList.size(); i++)
			commComboBox.addItem(commList.get(i));
	}
	
	public String getSelectedCom() {
		// Returns null when the box has no selection, such as before any ports are added.
		return (String)commComboBox.getSelectedItem();
	}

}
