/*
 * Builds a frame that lists one DefaultPrcVarGUI per converter of a config group, each bound to
 * the process variable named by that converter's varCode. The rows are stacked by absolute
 * position in a null-layout panel, and the panel is centred in the scrolling base frame. The frame
 * height is then fitted to the rows and capped at 600.
 */
package it.nornelix.NornelixInterface.DataUI.components;

import it.ConfigTool.ViewsGeneration.components.definitions.DefaultPrcVarGUI;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.NornelixInterface.data.ParamDataConverterConfigGroup;

import java.awt.Dimension;

import javax.swing.JPanel;

public class InternalFrameTmcDefault extends InternalFrameLayoutCenterScroll{

	
	private static final long serialVersionUID = -159813943200194196L;
	JPanel  internalPn;
	
	public JPanel getInternalPn() {
		return internalPn;
	}

	public InternalFrameTmcDefault(ParamDataConverterConfigGroup configGroup, ProcessVariableManager mg)
	{
		internalPn = new JPanel();
		this.setSize(450, 600);
		this.setPreferredSize(new Dimension(450, 600));
		this.setTitle(configGroup.getConfigName());
		// With a null layout the rows keep the locations set below, and the panel's size has to be
		// set by hand.
		internalPn.setLayout(null);
		internalPn.setVisible(true);
		int height=0;
		for (int i=0; i< configGroup.getConverterVector().size(); i++)
		{
			DefaultPrcVarGUI pn = new DefaultPrcVarGUI(mg.getProcessVariables().get(configGroup.getConverterVector().get(i).varCode));
			pn.setLocation(10, height);
			// Each row starts where the previous one ends, e.g. rows 40 and 60 pixels tall sit at
			// y 0 and 40, leaving height 100.
			height+=pn.getHeight();
			internalPn.add(pn);
		}
	
		addAndCenter(internalPn);
		internalPn.setSize(450, height);
		internalPn.setPreferredSize(new Dimension(450, height));
		// A short list gets the panel height plus 50, e.g. 100 gives a 150 pixel frame; from 600
		// on the frame stays 600 tall and the scroll pane shows the rest.
		if(internalPn.getHeight()<600)
		{
			this.setSize(450, internalPn.getHeight()+50);
			this.setPreferredSize(new Dimension(450, internalPn.getHeight()+50));
		}
		else
		{
				this.setSize(450, 600);
				this.setPreferredSize(new Dimension(450, 600));
		}	
	}
}
