package it.dravidex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Barra orizzontale riempita da min fino al valore.
 */
public class ProgressZBar extends JPanel {

	private static final long serialVersionUID = 1L;
	double min = 0, max = 100, value = 0;
	Color back = Color.LIGHT_GRAY, bar = Color.green;

	/**
	 * Costruttore.
	 * @param x larghezza in pixel.
	 * @param y altezza in pixel.
	 */
	public ProgressZBar(int x, int y) {
		setSize(x, y);
		setPreferredSize(new Dimension(x, y));
	}

	/**
	 * @param background colore del fondo.
	 * @param foreground colore della barra.
	 */
	public void setBarColors(Color background, Color foreground) {
		back = background;
		bar = foreground;
		repaint();
	}

	public void setMax(double max) {
		this.max = max;
		repaint();
	}

	public void setMin(double min) {
		this.min = min;
		repaint();
	}

	public void setValue(double value) {
		this.value = value;
		repaint();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		int w = getWidth(), h = getHeight();
		g.setColor(back);
		g.fillRect(0, 0, w, h);
		// The value is clamped into min..max before it is scaled.
		double v = Math.max(min, Math.min(max, value));
		// With w 202, min 0, max 100 and value 25, the fill is 200*25/100 = 50 px. When max is not
		// above min, the bar stays empty and nothing is divided by zero.
		int fill = max > min ? (int) ((w - 2) * (v - min) / (max - min)) : 0;
		g.setColor(bar);
		// The fill stays inside the 1 px border drawn below.
		g.fillRect(1, 1, fill, h - 2);
		g.setColor(Color.darkGray);
		g.drawRect(0, 0, w - 1, h - 1);
	}
}
