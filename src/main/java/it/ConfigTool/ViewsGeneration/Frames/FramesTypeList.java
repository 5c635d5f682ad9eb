package it.ConfigTool.ViewsGeneration.Frames;

/**
* 
* define the type of frames supported for the interface view
* 
*/
public abstract class FramesTypeList {
	
	/**
	 * The string values match the constant names and identify the frame type.
	 */
	public static final String BaseInternalFrameAbsoluteLayout = "BaseInternalFrameAbsoluteLayout";
	public static final String PollingBaseFrameAbsoluteLayout = "PollingBaseFrameAbsoluteLayout";

	
}
