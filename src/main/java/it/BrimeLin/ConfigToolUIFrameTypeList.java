/*
 * Holds two frame type identifiers, each constant equal to its own name as a string.
 */
package it.BrimeLin;

public class ConfigToolUIFrameTypeList {
	public static final String BaseInternalFrameAbsoluteLayout = "BaseInternalFrameAbsoluteLayout";
	public static final String PollingBaseFrameAbsoluteLayout = "PollingBaseFrameAbsoluteLayout";

}
