package it.dravidex;

import java.awt.Font;

/**
 * Font per i display numerici (non c'e' un font a segmenti: si usa il monospaziato di sistema).
 */
public class DigitalText {

	/**
	 * @param size dimensione in punti.
	 * @return il font digitale.
	 */
	public Font getDigitalFont(int size) {
		// A logical font name, so it resolves on every platform.
		return new Font(Font.MONOSPACED, Font.BOLD, size);
	}
}
