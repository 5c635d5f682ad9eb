/*
 * Holds a version string and two fixed lists of fully qualified class names, one for component
 * definitions and one for frame classes.
 */
package it.BrimeLin;

public abstract class BrimeLin {
	public static final String version="1.5";
	/**
	 * Each name comes from a class literal through getName(), so a renamed or moved class fails to
	 * compile here instead of leaving a stale string.
	 */
	public static final String[] componentClassList = new String[]{
		it.ConfigTool.ViewsGeneration.components.definitions.AnalogCircularIndicator.class.getName(),
		it.ConfigTool.ViewsGeneration.components.definitions.AnalogHorizontalIndicator.class.getName(),
		it.ConfigTool.ViewsGeneration.components.definitions.DefaultPrcVarGUI.class.getName(),
		it.ConfigTool.ViewsGeneration.components.definitions.DefaultPrcVarGUIUpdateBtn.class.getName(),
		it.ConfigTool.ViewsGeneration.components.definitions.LedGreenBit.class.getName(),
		it.ConfigTool.ViewsGeneration.components.definitions.ListChooserComponet.class.getName()
		};
	public static final String[] frameClassList = new String[]{
		it.ConfigTool.ViewsGeneration.Frames.BaseInternalFrameAbsoluteLayout.class.getName(),
		it.ConfigTool.ViewsGeneration.Frames.PollingInternalFrameAbsoluteLayout.class.getName()};


}
