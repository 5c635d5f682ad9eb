/*
 * Plain holder pairing a channel object with its type and display name.
 */
package it.elrilia.can;

public class CANChannelObect {
	public String type = "";
	public Object channelObj = null;
	public String friendlyName = "";
}
