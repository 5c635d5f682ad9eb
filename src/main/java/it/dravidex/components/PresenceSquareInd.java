package it.dravidex.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

/**
 * Indicatore quadrato con un numero e un testo nella parte sotto.
 */
public class PresenceSquareInd extends JPanel {

	private static final long serialVersionUID = 509069975083482468L;
	/**
	 * Fixed 40x50 size, set as preferred, minimum and maximum so layouts cannot stretch or shrink
	 * the indicator.
	 */
	Dimension d = new Dimension(40,50);
	private JLabel lblNumber;
	private JLabel label;

	public PresenceSquareInd() {
		setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.LOWERED, null, new Color(192, 192, 192)), new EtchedBorder(EtchedBorder.RAISED, null, new Color(192, 192, 192))));
		setPreferredSize(d);
		setSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
		setLayout(new BorderLayout(0, 0));

		lblNumber = new JLabel("-");
		lblNumber.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblNumber);

		JPanel panel = new JPanel();
		// Only the 15 pixel height matters here: the south region of BorderLayout takes the
		// preferred height and the full width.
		panel.setPreferredSize(new Dimension(10, 15));

		add(panel, BorderLayout.SOUTH);
		panel.setLayout(new BorderLayout(0, 0));

		label = new JLabel("----");
		label.setFont(new Font("Tahoma", Font.PLAIN, 8));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(label);
	}

	/**
	 * Cambio colore sfondo.
	 * @param c colore
	 */
	public void setColor(Color c) {
		this.setBackground(c);
	}

	/**
	 * Colora di rosso il pannello.
	 */
	public void setRed() {
		setColor(Color.red);
	}

	/**
	 * Colora di verde il pannello.
	 */
	public void setGreen() {
		setColor(Color.green);
	}

	/**
	 * colora di grigio il pannello.
	 */
	public void setGray() {
		setColor(Color.gray);
	}

	/**
	 * colora di nero il pannello.
	 */
	public void setBlack() {
		setColor(Color.black);
	}

	/**
	 * Cambia il numero sul pannello.
	 * @param n numero.
	 */
	public void setNumber(int n) {
		lblNumber.setText(Integer.toString(n));
	}

	/**
	 * Cambia il colore della scritta sul pannello.
	 * @param c colore.
	 */
	public void setForegroungLblColor(Color c) {
		lblNumber.setForeground(c);
	}
	/**
	 * Scrive il messaggio nella parte sotto del pannello.
	 * @param s messaggio.
	 */
	public void setFootText(String s) {
		label.setText(s);
	}

	/**
	 * One shot reset: the listener stops the timer itself, so the border goes back to black 150 ms
	 * after the last toggle.
	 */
	Timer resetborder = new Timer(150, new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			label.setBorder(new LineBorder(Color.black));
			resetborder.stop();
		}
	});
	/**
	 * Imposta per un breve tempo il bordo della scritta in basso.
	 * @param c colore.
	 */
	public void toggleBorder(Color c) {
		label.setBorder(new LineBorder(c));
		// restart rather than start, so repeated toggles within 150 ms push the reset back instead
		// of queuing extra resets.
		resetborder.restart();
	}
}
