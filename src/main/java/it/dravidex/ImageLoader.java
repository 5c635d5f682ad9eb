package it.dravidex;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Carica un'immagine per nome dalla cartella images di questo package, come RedGrayLed.
 */
public class ImageLoader {

	Image img;

	/**
	 * @param name nome del file, es. "Save.png".
	 */
	public ImageLoader(String name) {
		// The path is resolved relative to this class's package, so the file must be in
		// it/dravidex/images on the classpath.
		img = new ImageIcon(getClass().getResource("images/" + name)).getImage();
	}

	public Image getScaledInstance(Dimension d) {
		return img.getScaledInstance(d.width, d.height, Image.SCALE_SMOOTH);
	}

	public ImageIcon getScaledImageIcon(Dimension d) {
		return new ImageIcon(getScaledInstance(d));
	}
}
