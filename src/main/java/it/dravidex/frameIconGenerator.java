package it.dravidex;

import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

/**
 * Icone di una finestra (16x16 e 32x32) da un'immagine della cartella images.
 */
public class frameIconGenerator {

	ImageLoader loader;

	/**
	 * @param name nome del file, es. "quick-connect.png".
	 */
	public frameIconGenerator(String name) {
		loader = new ImageLoader(name);
	}

	public List<Image> getIcons() {
		// Each call rescales the image and returns new instances.
		List<Image> icons = new ArrayList<Image>();
		icons.add(loader.getScaledInstance(new Dimension(16, 16)));
		icons.add(loader.getScaledInstance(new Dimension(32, 32)));
		return icons;
	}
}
