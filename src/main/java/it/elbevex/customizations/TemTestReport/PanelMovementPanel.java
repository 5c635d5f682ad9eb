/*
 * Builds a fixed-layout Swing panel that sends rotate and stop commands through a
 * TemPhasingModelHandler. A speed text field feeds the two turn buttons, which act only when the
 * text parses as an int. A successful turn disables the caller's button and gives STOP a green
 * border. STOP re-enables that button and restores a black border. A second widget shows the
 * handler's targetSpeed value.
 */
package it.elbevex.customizations.TemTestReport;

import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.PanelPhasingPrcRW;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.TemPhasingModelHandler;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class PanelMovementPanel extends JComponent {

	private static final long serialVersionUID = -7021265262225568782L;
	public JButton btnTurnCw;
	public JButton btnStopMovement;
	public JButton btnTurnCcw;
	private JTextField textFieldSpeed;
	TemPhasingModelHandler modelHandler;

	/**
	 * Create the panel.
	 */
	public PanelMovementPanel(final TemPhasingModelHandler modelHandler, final JButton btn) {
		this.modelHandler = modelHandler;
		// Absolute bounds are needed because the layout is set to null below, and every child is
		// also placed by pixel coordinates.
		setBounds(20, 300, 274, 151);

		setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.RAISED, null, new Color(128, 128, 128)),
				new TitledBorder(UIManager.getBorder("TitledBorder.border"), "MOVE COMMANDS", TitledBorder.LEADING,
						TitledBorder.TOP, null, new Color(0, 0, 0))));
		setLayout(null);

		JLabel lblNewLabel = new JLabel("SPEED SET POINT:");
		lblNewLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		lblNewLabel.setBounds(26, 28, 121, 20);
		add(lblNewLabel);

		textFieldSpeed = new JTextField("0");
		textFieldSpeed.setBounds(160, 28, 87, 20);
		add(textFieldSpeed);
		textFieldSpeed.setColumns(10);

		btnTurnCcw = new JButton("<html><div style=\\\\\\\"text-align: center>TURN <br> CCW</div></html>");
		btnTurnCcw.setBounds(2, 52, 87, 50);
		add(btnTurnCcw);

		btnStopMovement = new JButton("STOP");
		btnStopMovement.setBounds(90, 52, 87, 50);
		add(btnStopMovement);

		btnTurnCw = new JButton("<html><div style=\\\"text-align: center>TURN <br>CW </div><html>");
		btnTurnCw.setBounds(177, 52, 87, 50);
		add(btnTurnCw);

		PanelPhasingPrcRW panelSpeed = new PanelPhasingPrcRW(modelHandler.targetSpeed);
		panelSpeed.setBounds(92, 104, 170, 40);
		add(panelSpeed);

		JLabel lblSpeedCommand = new JLabel("SPEED CMD");
		lblSpeedCommand.setBounds(12, 104, 66, 40);
		add(lblSpeedCommand);
		panelSpeed.getlblUnit().setText("[-]");

		btnTurnCw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The text is checked, then passed on as the raw string, not the parsed number;
				// for "1.5" or an empty field the click does nothing.
				if (checkInt(textFieldSpeed.getText())) {
					modelHandler.turnCW(textFieldSpeed.getText());
					btnStopMovement.setBorder(new LineBorder(Color.green));
					// The caller-supplied button stays disabled until STOP is pressed.
					btn.setEnabled(false);
				}
			}
		});
		btnStopMovement.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// STOP has no input check and always re-enables the caller's button, even if no
				// turn was started.
				modelHandler.stopMovement();
				btn.setEnabled(true);
				btnStopMovement.setBorder(new LineBorder(Color.black));

			}
		});
		btnTurnCcw.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (checkInt(textFieldSpeed.getText())) {
					modelHandler.turnCCW(textFieldSpeed.getText());
					btnStopMovement.setBorder(new LineBorder(Color.green));
					btn.setEnabled(false);
				}
			}
		});

	}

	/**
	 * Returns true only if Integer.parseInt accepts the whole string: "-20" passes, while "20 "
	 * and "2e3" fail.
	 */
	private boolean checkInt(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (Exception e) {
			return false;

		}
	}

	/**
	 * Toggles only the three command buttons; the speed field and the caller's button keep their
	 * state.
	 */
	public void setMovementEnabled(boolean b) {
		this.btnTurnCcw.setEnabled(b);
		this.btnTurnCw.setEnabled(b);
		this.btnStopMovement.setEnabled(b);

	}
}
