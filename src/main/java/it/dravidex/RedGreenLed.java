package it.dravidex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Led rosso-verde: verde acceso, rosso spento.
 */
public class RedGreenLed extends JPanel {

	private static final long serialVersionUID = 1L;
	boolean ledon = false;

	/**
	 * Costruttore.
	 * @param x larghezza in pixel.
	 * @param y altezza in pixel.
	 */
	public RedGreenLed(int x, int y) {
		setSize(x, y);
		setPreferredSize(new Dimension(x, y));
		// A null background takes the parent's, so the corners around the oval match the
		// container.
		setBackground(null);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Off shows red, not a dark lamp.
		g2.setColor(ledon ? Color.green : Color.red);
		g2.fillOval(0, 0, getWidth() - 1, getHeight() - 1);
		g2.setColor(Color.darkGray);
		g2.drawOval(0, 0, getWidth() - 1, getHeight() - 1);
	}

	/**
	 * Imposta lo stato del led.
	 * @param state TRUE = stato acceso.
	 */
	public void setLedState(boolean state) {
		ledon = state;
		repaint();
	}
}
