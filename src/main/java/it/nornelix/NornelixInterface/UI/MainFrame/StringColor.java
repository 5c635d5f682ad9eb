/*
 * Pairs a message text with the background colour the list renderer paints it with. Both fields
 * are public and are read directly.
 */
package it.nornelix.NornelixInterface.UI.MainFrame;

import java.awt.Color;

class StringColor{
	public StringColor(String text, Color color) {
		this.text = text;
		this.color = color;
	}
	public String text;
	public Color color;
}
