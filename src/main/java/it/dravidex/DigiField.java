package it.dravidex;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Display numerico: cifre verdi su fondo nero, riempite a sinistra con zeri.
 */
public class DigiField extends JTextField {

	private static final long serialVersionUID = 1L;
	int digits;

	/**
	 * Costruttore.
	 * @param x larghezza in pixel.
	 * @param y altezza in pixel.
	 */
	public DigiField(int x, int y) {
		setSize(x, y);
		setPreferredSize(new Dimension(x, y));
		setEditable(false);
		setHorizontalAlignment(SwingConstants.RIGHT);
		setBackground(Color.black);
		setForeground(Color.green);
		// The font is three quarters of the height. A field 120x40 gets size 30 and (110*10)/180 =
		// 6 digits.
		int size = y * 3 / 4;
		setFont(new DigitalText().getDigitalFont(size));
		// a monospaced digit is about 0.6 of the font size wide
		digits = Math.max(1, (x - 10) * 10 / (size * 6));
	}

	/**
	 * Mostra il testo riempito a sinistra con zeri fino al numero di cifre del campo.
	 * @param s testo.
	 */
	public void setPaddedText(String s) {
		StringBuilder sb = new StringBuilder();
		// Longer text is shown whole and is not cut; any text is padded, even if it is not a
		// number.
		for (int i = s.length(); i < digits; i++) {
			sb.append('0');
		}
		setText(sb.append(s).toString());
	}
}
