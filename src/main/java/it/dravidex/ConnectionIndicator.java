package it.dravidex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;

/**
 * Indicatore dello stato della connessione, con due lampade RX e TX.
 * Gli stati sono gli id di ConnectionEvent.
 */
public class ConnectionIndicator extends JPanel {

	private static final long serialVersionUID = 1L;
	Dimension d = new Dimension(120, 56);
	Color lampOff = Color.gray;
	Color lampOn = new Color(70, 180, 70);
	private JLabel lblState = new JLabel("DISCONNECTED");
	private JLabel lblRx = new JLabel("RX");
	private JLabel lblTx = new JLabel("TX");

	public ConnectionIndicator() {
		setBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.LIGHT_GRAY, Color.WHITE));
		setSize(d);
		setPreferredSize(d);
		// With no layout manager, the bounds set by hand must fit the 120x56 size.
		setLayout(null);

		lblState.setFont(new Font("Tahoma", Font.BOLD, 10));
		lblState.setHorizontalAlignment(SwingConstants.CENTER);
		lblState.setOpaque(true);
		lblState.setBounds(4, 6, 112, 20);
		add(lblState);

		lblRx.setBounds(20, 32, 35, 17);
		lblTx.setBounds(65, 32, 35, 17);
		for (JLabel l : new JLabel[] { lblRx, lblTx }) {
			l.setFont(new Font("Tahoma", Font.PLAIN, 10));
			l.setHorizontalAlignment(SwingConstants.CENTER);
			l.setOpaque(true);
			l.setBackground(lampOff);
			add(l);
		}
		// rxOff and txOff are field initializers, so they already exist here even though they are
		// declared below.
		rxOff.setRepeats(false);
		txOff.setRepeats(false);
		// The panel starts out showing DISCONNECTED.
		setState(0);
	}

	/**
	 * One shot: each lamp goes off 100 ms after its last blink.
	 */
	Timer rxOff = new Timer(100, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// A Swing Timer fires on the Swing thread, so the lamp can be changed here directly.
			setRxstate(false);
		}
	});
	Timer txOff = new Timer(100, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			setTxstate(false);
		}
	});

	/**
	 * Imposta lo stato della connessione.
	 * @param state id di ConnectionEvent.
	 */
	public void setState(int state) {
		switch (state) {
		case 0: showState("DISCONNECTED", Color.LIGHT_GRAY); break;
		case 1: showState("CONNECTED", lampOn); break;
		case 2: showState("PORT OPEN", Color.yellow); break;
		case 3: showState("PORT CLOSED", Color.LIGHT_GRAY); break;
		// A blink only lights a lamp; the state text stays as it was.
		case 4: blinkRx(); break;
		case 5:
		case 7: blinkTx(); break;
		case 8: showState("WRONG DEVICE", Color.red); break;
		case 10: showState("SCANNING...", Color.yellow); break;
		// Codes 6 and 9, and any other code, leave the display unchanged.
		default: break;
		}
	}

	private void showState(String text, Color c) {
		lblState.setText(text);
		lblState.setBackground(c);
		repaint();
	}

	/**
	 * Accende la lampada RX; si spegne da sola dopo poco.
	 * @param on TRUE = accesa.
	 */
	public void setRxstate(boolean on) {
		lblRx.setBackground(on ? lampOn : lampOff);
		if (on) {
			// restart moves the off time back, so a lamp stays lit while blinks keep coming less
			// than 100 ms apart.
			rxOff.restart();
		}
	}

	/**
	 * Accende la lampada TX; si spegne da sola dopo poco.
	 * @param on TRUE = accesa.
	 */
	public void setTxstate(boolean on) {
		lblTx.setBackground(on ? Color.orange : lampOff);
		if (on) {
			txOff.restart();
		}
	}

	public void blinkRx() {
		setRxstate(true);
	}

	public void blinkTx() {
		setTxstate(true);
	}
}
