/*
 * A toggle button drawn as a centred disc, red when selected and gray otherwise, with a lighter
 * outline when disabled; the standard painting then adds any text on top.
 */
package it.dravidex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JToggleButton;

/**
 * Pulsante a levetta: rosso quando selezionato, grigio altrimenti.
 */
public class RedGrayTglBtn extends JToggleButton {

	private static final long serialVersionUID = 1L;

	/**
	 * Costruttore.
	 * @param x larghezza in pixel.
	 * @param y altezza in pixel.
	 */
	public RedGrayTglBtn(int x, int y) {
		setSize(x, y);
		setPreferredSize(new Dimension(x, y));
		setContentAreaFilled(false);
		setFocusPainted(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The disc side is the shorter side minus 6, centred: an 80x40 button gives s = 34 at x =
		// 23, y = 3.
		int s = Math.min(getWidth(), getHeight()) - 6;
		int x = (getWidth() - s) / 2, y = (getHeight() - s) / 2;
		g2.setColor(isSelected() ? Color.red : Color.gray);
		g2.fillOval(x, y, s, s);
		g2.setColor(isEnabled() ? Color.darkGray : Color.LIGHT_GRAY);
		g2.drawOval(x, y, s, s);
		super.paintComponent(g);
	}
}
