/*
 * Serializable set of public defaults for an internal frame's absolute layout: a 400 by 500 size,
 * the palette's gray background, no icon, and all four window controls enabled.
 */
package it.nornelix.tctdata.application.data.framesData.frameDescriptorData;

import it.nornelix.common.ColorPalette;

import java.awt.Color;
import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * Dati base di layout di un frame interno.
 */
public class BaseInternalFrameAbsoluteLayoutData implements Serializable{

	private static final long serialVersionUID = 7017600056512856899L;

	public int 		width = 400;
	public int 		height = 500;
	public Color 	bgColor = ColorPalette.gray;
	public ImageIcon iconFrame = null;
	public boolean	iconificable = true;
	public boolean	resizable 	= true;
	public boolean	closable 	= true;
	public boolean	maximizable = true;
	
	
}
