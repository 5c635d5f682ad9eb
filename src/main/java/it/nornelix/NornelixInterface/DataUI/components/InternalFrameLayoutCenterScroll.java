/*
 * Internal frame whose content pane holds a scroll pane wrapping a single GridBagLayout panel.
 * Components added through addAndCenter go into grid cell 0,0 with a bottom inset of 5, so the
 * grid bag centres them in the panel. Closing hides the frame rather than disposing it, and
 * enableIndipendentWindow switches the four window controls together.
 */
package it.nornelix.NornelixInterface.DataUI.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class InternalFrameLayoutCenterScroll extends JInternalFrame{

	private static final long serialVersionUID = 1L;
	private JScrollPane scrollPane;
	private JPanel panel;
	/**
	 * The same constraints are reused on every addAndCenter call, so each component lands in the
	 * same cell.
	 */
	GridBagConstraints gbc_container = new GridBagConstraints();
	
	public InternalFrameLayoutCenterScroll() {
		//creo il Frame
		setSize(600, 600);
		setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		 
				setClosable(true);
				setIconifiable(true);
				setResizable(true);
				setMaximizable(true);
				setBorder(new EmptyBorder(1,1,1,1));
				 scrollPane = new JScrollPane();
				                getContentPane().add(scrollPane, BorderLayout.CENTER);
				                
				                 panel = new JPanel();
				                scrollPane.setViewportView(panel);
				                GridBagLayout gbl_panel = new GridBagLayout();
				                panel.setLayout(gbl_panel);
				        		gbc_container.insets = new Insets(0, 0, 5, 0);				        			
				        		gbc_container.gridy = 0;
				        		gbc_container.gridx = 0;
	}
	
	public void addAndCenter(Component comp)
	{
		panel.add(comp, gbc_container);
		// The frame copies the component's current size, which is zero if the component has not
		// been sized yet.
		this.setSize(comp.getSize());
		
	}

	public void setPanelSize(int w, int h)
	{
		panel.setSize(w, h);
		// Preferred and minimum sizes are set as well, because GridBagLayout and the scroll pane
		// use those rather than the plain size to lay out and decide on scroll bars.
		panel.setPreferredSize(new Dimension(w, h));
		panel.setMinimumSize(new Dimension (w,h));
	}
	
	public void enableIndipendentWindow(boolean b)
	{
		setIconifiable(b);
		setClosable(b);
		setResizable(b);
		setMaximizable(b);
	}

}
