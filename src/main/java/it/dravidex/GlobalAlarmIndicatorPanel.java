package it.dravidex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Lampada di allarme generale: rossa in allarme, grigia altrimenti.
 */
public class GlobalAlarmIndicatorPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	boolean alarm = false;

	public GlobalAlarmIndicatorPanel() {
		resizeAlarmPn(56);
	}

	/**
	 * Ridimensiona il pannello a n x n pixel.
	 * @param n lato in pixel.
	 */
	public void resizeAlarmPn(int n) {
		setSize(n, n);
		setPreferredSize(new Dimension(n, n));
		repaint();
	}

	@Override
	public void paint(Graphics g) {
		// The background is painted first, so the lamp is drawn over it.
		super.paint(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// This leaves 6 px on each side, so the default 56 px panel gives a 44 px lamp. A panel
		// under 12 px draws no lamp.
		int s = Math.min(getWidth(), getHeight()) - 12;
		int x = (getWidth() - s) / 2, y = (getHeight() - s) / 2;
		g2.setColor(alarm ? Color.red : Color.gray);
		g2.fillOval(x, y, s, s);
		g2.setColor(Color.darkGray);
		g2.drawOval(x, y, s, s);
	}

	/**
	 * Imposta lo stato di allarme.
	 * @param state TRUE = in allarme.
	 */
	public void setAlarm(boolean state) {
		alarm = state;
		repaint();
	}
}
