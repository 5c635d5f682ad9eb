/*
 * Builds a JInternalFrame from a PollingInternalFrameAbsoluteLayoutData descriptor with the same
 * nesting and sizing as BaseInternalFrameAbsoluteLayout: a scroll pane over a GridBagLayout panel
 * that holds a container panel with no layout manager. The icon, resize, iconify and maximize
 * settings and the background colour are read from the descriptor. The descriptor is kept, so
 * resize can reapply its width and height.
 */
package it.ConfigTool.ViewsGeneration.Frames;

import it.nornelix.tctdata.application.data.framesData.frameDescriptorData.PollingInternalFrameAbsoluteLayoutData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PollingInternalFrameAbsoluteLayout extends JInternalFrame {
	
	private static final long serialVersionUID = 8141457443925378274L;

	JPanel containerPanel = new JPanel();
	
	PollingInternalFrameAbsoluteLayoutData pollInternalFrameAbsoluteLayoutData;
	
	public PollingInternalFrameAbsoluteLayout(PollingInternalFrameAbsoluteLayoutData pollInternalFrameAbsoluteLayoutData) {
		super();
		
		this.pollInternalFrameAbsoluteLayoutData = pollInternalFrameAbsoluteLayoutData;
		
		setFrameIcon(pollInternalFrameAbsoluteLayoutData.iconFrame);
		setResizable(pollInternalFrameAbsoluteLayoutData.resizable);
		setIconifiable(pollInternalFrameAbsoluteLayoutData.iconificable);
		setClosable(pollInternalFrameAbsoluteLayoutData.iconificable);
		setMaximizable(pollInternalFrameAbsoluteLayoutData.maximizable);
		
		// The frame is hidden rather than disposed on close, so the instance can be reopened.
		setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
		
		JScrollPane scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		
		JPanel panel = new JPanel();
		panel.setBackground(pollInternalFrameAbsoluteLayoutData.bgColor);
		
		scrollPane.setViewportView(panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		panel.setLayout(gbl_panel);
		
		GridBagConstraints gbc_container = new GridBagConstraints();
		gbc_container.insets = new Insets(5, 0, 0, 0);
		gbc_container.gridy = 0;
		gbc_container.gridx = 0;
		
		// The container gets width+25 by height, and the frame below adds 40 more in each
		// direction, so width 200 and height 100 give a 225x100 container inside a 265x140 frame.
		containerPanel.setPreferredSize(new Dimension(pollInternalFrameAbsoluteLayoutData.width + 25,pollInternalFrameAbsoluteLayoutData.height));
		containerPanel.setSize(new Dimension(pollInternalFrameAbsoluteLayoutData.width + 25,pollInternalFrameAbsoluteLayoutData.height));
		
		panel.add(containerPanel, gbc_container);
		
		setMaximumSize(new Dimension(pollInternalFrameAbsoluteLayoutData.width+65,pollInternalFrameAbsoluteLayoutData.height+40));
		setSize(new Dimension(pollInternalFrameAbsoluteLayoutData.width+65,pollInternalFrameAbsoluteLayoutData.height+40));
		
		
		
	
		// With no layout manager, added components must carry their own bounds, and the fixed
		// preferred size set above is what the scroll pane sees.
		containerPanel.setLayout(null);
		
		containerPanel.setBackground(pollInternalFrameAbsoluteLayoutData.bgColor);
		
		setBackground(pollInternalFrameAbsoluteLayoutData.bgColor.darker());
		
	}

	/**
	 * Reads the descriptor again, so call it after the descriptor's width or height changes;
	 * components already placed keep their positions.
	 */
	public void resize(){
		containerPanel.setPreferredSize(new Dimension(pollInternalFrameAbsoluteLayoutData.width + 25,pollInternalFrameAbsoluteLayoutData.height));
		containerPanel.setSize(new Dimension(pollInternalFrameAbsoluteLayoutData.width + 25,pollInternalFrameAbsoluteLayoutData.height));
		
		setMaximumSize(new Dimension(pollInternalFrameAbsoluteLayoutData.width+65,pollInternalFrameAbsoluteLayoutData.height+40));
		setSize(new Dimension(pollInternalFrameAbsoluteLayoutData.width+65,pollInternalFrameAbsoluteLayoutData.height+40));
	}
	
	/**
	 * Adds to the container panel rather than the content pane, so the component scrolls with the
	 * container.
	 */
	public void addPanelComponent(Component component){
		containerPanel.add(component);
	}
	
	public JPanel getContainerPanel() {
		return containerPanel;
	}

	public void removePanelComponent(Component component) {
		containerPanel.remove(component);
		
	}
	
	
	
	
}
