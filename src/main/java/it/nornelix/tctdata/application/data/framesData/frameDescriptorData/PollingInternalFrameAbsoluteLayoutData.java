/*
 * Serializable layout defaults for a polling internal frame, with the same size, colour, icon and
 * window-control values as the base layout plus a poll group name.
 */
package it.nornelix.tctdata.application.data.framesData.frameDescriptorData;

import it.nornelix.common.ColorPalette;

import java.awt.Color;
import java.io.Serializable;

import javax.swing.ImageIcon;

public class PollingInternalFrameAbsoluteLayoutData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int 		width = 400;
	public int 		height = 500;
	public Color 	bgColor = ColorPalette.gray;
	public ImageIcon iconFrame = null;
	public boolean	iconificable = true;
	public boolean	resizable 	= true;
	public boolean	closable 	= true;
	public boolean	maximizable = true;
	/**
	 * Holds "configGroup" until a caller overwrites this public field.
	 */
	public String   pollGroup = "configGroup";
	
	

}
