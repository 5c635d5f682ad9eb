/*
 * Two-state indicator panel that draws a shared sphere image: green when the state is on, gray
 * otherwise. setLedState stores the state and requests a repaint so paint picks the matching
 * image.
 */
package it.dravidex;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Led rosso-grigio.
 */
public class RedGrayLed extends JPanel {
	private static final long serialVersionUID = 1L;
	public static Image ledgreen = null, ledred = null;
	boolean ledon = false;

	/**
	 * Costruttore.
	 * @param x larghezza in pixel.
	 * @param y altezza in pixel.
	 */
	public RedGrayLed(int x,int y) {

		setSize(x,y);
		this.setPreferredSize(new Dimension(x, y));
		setBackground(null);
		Image img2 = null;
		URL url = this.getClass().getResource("images/Green_sphere.png");
		Image img = new ImageIcon(url).getImage();
		
		url = this.getClass().getResource("images/Gray_sphere.png");
		img2 = new ImageIcon(url).getImage();
		// Both scaled images are static and built only while still null, so the first instance's
		// size fixes them; a 30x30 instance made after a 20x20 one still draws 20x20 images.
		if (ledgreen == null) {
			ledgreen = img.getScaledInstance(x, y,
					java.awt.Image.SCALE_SMOOTH);
		}
		if (ledred == null) {
			ledred = img2.getScaledInstance(x, y,
					java.awt.Image.SCALE_SMOOTH);
		}
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		super.paintComponents(g);
		if (ledgreen == null) {
			g.drawLine(0, 0, 20,20);
		}
		g.drawImage(ledgreen, 0, 0, null);
		// The green image is drawn first in every case, so the off state depends on the gray image
		// painted over it.
		if (ledon == true) {
			g.drawImage(ledgreen, 0, 0, null);
		}
		else {
			g.drawImage(ledred, 0, 0, null);
		}
	}

	/**
	 * Imposta lo stato del led.
	 * @param state TRUE = stato acceso.
	 */
	public void setLedState(boolean state) {
		ledon = state;
		this.repaint();
	}
}
