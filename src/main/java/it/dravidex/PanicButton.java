/*
 * A round red STOP button that paints its own disc under the normal button text, darkening the
 * disc while the button is pressed.
 */
package it.dravidex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;

/**
 * Pulsante rosso rotondo di emergenza.
 */
public class PanicButton extends JButton {

	private static final long serialVersionUID = 1L;

	public PanicButton() {
		super("STOP");
		setForeground(Color.white);
		setFont(new Font("Tahoma", Font.BOLD, 12));
		// Without these the look and feel would paint a rectangular body, border and focus mark
		// over the round face.
		setContentAreaFilled(false);
		setBorderPainted(false);
		setFocusPainted(false);
		resizeButton(60, 60);
	}

	/**
	 * Ridimensiona il pulsante.
	 * @param x larghezza in pixel.
	 * @param y altezza in pixel.
	 */
	public void resizeButton(int x, int y) {
		setSize(x, y);
		setPreferredSize(new Dimension(x, y));
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(getModel().isPressed() ? Color.red.darker() : Color.red);
		// Inset by 1 and shrunk by 3 so the outline stays inside the bounds: at 60 px the oval
		// spans pixels 1 to 58.
		g2.fillOval(1, 1, getWidth() - 3, getHeight() - 3);
		g2.setColor(Color.darkGray);
		g2.drawOval(1, 1, getWidth() - 3, getHeight() - 3);
		// Called last so the STOP label is drawn over the disc.
		super.paintComponent(g);
	}
}
