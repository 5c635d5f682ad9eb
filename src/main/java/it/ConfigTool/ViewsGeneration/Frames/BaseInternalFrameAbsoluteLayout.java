/*
 * Builds a JInternalFrame whose size, colours and window controls come from a
 * BaseInternalFrameAbsoluteLayoutData descriptor. The content is nested as a scroll pane, then a
 * GridBagLayout panel, then a fixed-size container panel with no layout manager, into which
 * callers add components at explicit positions. The descriptor object is kept, so resize can
 * reapply its width and height after they change.
 */
package it.ConfigTool.ViewsGeneration.Frames;

import it.nornelix.tctdata.application.data.framesData.frameDescriptorData.BaseInternalFrameAbsoluteLayoutData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
* 
* this class represent the base internal frame class with scroll pane on it
* 
*/
public class BaseInternalFrameAbsoluteLayout extends JInternalFrame {
	
	private static final long serialVersionUID = 8141457443925378274L;

	JPanel containerPanel = new JPanel();
	
	BaseInternalFrameAbsoluteLayoutData baseInternalFrameAbsoluteLayoutData;
	
	public BaseInternalFrameAbsoluteLayout(BaseInternalFrameAbsoluteLayoutData baseInternalFrameAbsoluteLayoutData) {
		super();
		
		this.baseInternalFrameAbsoluteLayoutData = baseInternalFrameAbsoluteLayoutData;
		
		setFrameIcon(baseInternalFrameAbsoluteLayoutData.iconFrame);
		setResizable(baseInternalFrameAbsoluteLayoutData.resizable);
		setIconifiable(baseInternalFrameAbsoluteLayoutData.iconificable);
		setClosable(baseInternalFrameAbsoluteLayoutData.iconificable);
		setMaximizable(baseInternalFrameAbsoluteLayoutData.maximizable);
		// Closing hides the frame instead of disposing it, so the same instance can be shown
		// again.
		setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
		
		JScrollPane scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		
		JPanel panel = new JPanel();
		panel.setBackground(baseInternalFrameAbsoluteLayoutData.bgColor);
		
		scrollPane.setViewportView(panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		panel.setLayout(gbl_panel);
		
		// A single cell at 0,0 with default weights keeps the container centred when the viewport
		// is larger; when the viewport is smaller, the scroll pane scrolls, since it follows the
		// panel's preferred size.
		GridBagConstraints gbc_container = new GridBagConstraints();
		gbc_container.insets = new Insets(5, 0, 0, 0);
		gbc_container.gridy = 0;
		gbc_container.gridx = 0;
		
		containerPanel.setPreferredSize(new Dimension(baseInternalFrameAbsoluteLayoutData.width + 25,baseInternalFrameAbsoluteLayoutData.height));
		containerPanel.setSize(new Dimension(baseInternalFrameAbsoluteLayoutData.width + 25,baseInternalFrameAbsoluteLayoutData.height));
		
		panel.add(containerPanel, gbc_container);
		
		// The frame is 40 wider and 40 taller than the container; for example, width 400 and
		// height 300 give a 425x300 container inside a 465x340 frame.
		setMaximumSize(new Dimension(baseInternalFrameAbsoluteLayoutData.width+65,baseInternalFrameAbsoluteLayoutData.height+40));
		setSize(new Dimension(baseInternalFrameAbsoluteLayoutData.width+65,baseInternalFrameAbsoluteLayoutData.height+40));
		
		
		
	
		// With a null layout, components keep the bounds callers set, and a component with no
		// bounds has zero size and stays invisible.
		this.containerPanel.setLayout(null);
		
		containerPanel.setBackground(baseInternalFrameAbsoluteLayoutData.bgColor);
		
		setBackground(baseInternalFrameAbsoluteLayoutData.bgColor.darker());
		
	}

	public void resize(){
		containerPanel.setPreferredSize(new Dimension(baseInternalFrameAbsoluteLayoutData.width + 25,baseInternalFrameAbsoluteLayoutData.height));
		containerPanel.setSize(new Dimension(baseInternalFrameAbsoluteLayoutData.width + 25,baseInternalFrameAbsoluteLayoutData.height));
		
		setMaximumSize(new Dimension(baseInternalFrameAbsoluteLayoutData.width+65,baseInternalFrameAbsoluteLayoutData.height+40));
		setSize(new Dimension(baseInternalFrameAbsoluteLayoutData.width+65,baseInternalFrameAbsoluteLayoutData.height+40));
	}
	
	public void removePanelComponent(Component component){
		containerPanel.remove(component);
	}
	
	public void addPanelComponent(Component component){
		containerPanel.add(component);
	}

	public JPanel getContainerPanel() {
		return containerPanel;
	}
	
	
	
	
}
