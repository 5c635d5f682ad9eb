package it.nornelix.NornelixInterface.UI.customizations.Tem.phasing;

import it.elrilia.digitalimage.processConverters.ParamDataGUIHandler;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Field of one process variable with its unit: it shows each value read or written, and Enter
 * writes the typed value to the device. Without a variable the field stays disabled.
 */
public class PanelPhasingPrcRW extends JPanel {

	private static final long serialVersionUID = 5861307324510993402L;
	JTextField textField;
	JLabel lblUnit;
	ParamDataGUIHandler pHand;
	/**
	 * True while a value from the variable is being shown, so that text is not taken as an edit.
	 */
	boolean showing = false;

	public PanelPhasingPrcRW(ProcessVariable pVr) {
		setSize(170, 40);
		// Null layout: children keep the bounds set here, and the 170 by 40 size is what
		// containers take as preferred.
		setLayout(null);
		setBorder(new EtchedBorder(EtchedBorder.RAISED));

		textField = new JTextField();
		textField.setHorizontalAlignment(SwingConstants.CENTER);
		textField.setBounds(5, 9, 95, 22);
		add(textField);

		lblUnit = new JLabel("[-]");
		lblUnit.setHorizontalAlignment(SwingConstants.CENTER);
		lblUnit.setBounds(104, 4, 62, 32);
		add(lblUnit);

		// Without a variable pHand stays null and no listener is added, so edited never runs.
		if (pVr == null) {
			textField.setEnabled(false);
			return;
		}
		lblUnit.setText(pVr.getUnit());
		textField.setToolTipText(pVr.getID() + " " + pVr.getVariableName());

		pHand = new ParamDataGUIHandler(pVr) {

			@Override
			public String getUserInput() {
				// Typed text passes through toDevice before it is checked or sent.
				return toDevice(textField.getText());
			}

			@Override
			public void updateUserInput(String x) {
				showValue(x);
			}

			@Override
			public void signalInputChange() {
				// Yellow marks a value changed but not yet sent.
				textField.setBackground(Color.yellow);
			}
		};
		// Must follow creating pHand, since showValue clears its changed flag.
		showValue(pVr.getVariableValue());

		// Enter writes a valid value (green); an invalid one is not sent (red).
		textField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A rejected value is not sent, and the field stays red until the next edit or
				// shown value.
				if (pHand.isInputOk()) {
					pHand.send();
					textField.setBackground(Color.green);
				} else
					textField.setBackground(Color.red);
			}
		});

		textField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				edited();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				edited();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				edited();
			}
		});
	}

	private void edited() {
		if (!showing) {
			pHand.notifyInputChange();
			textField.setBackground(Color.yellow);
		}
	}

	private void showValue(String value) {
		// showing must be set before setText so the document events of the update are not taken as
		// an edit. The changed flag is cleared only after the text is in place.
		showing = true;
		textField.setText(toDisplay(value));
		textField.setBackground(Color.white);
		pHand.setInputchanged(false);
		showing = false;
	}

	/**
	 * Device value to the text shown.
	 */
	protected String toDisplay(String value) {
		return value;
	}

	/**
	 * Text typed to the device value.
	 */
	protected String toDevice(String text) {
		return text;
	}

	public JLabel getlblUnit() {
		return lblUnit;
	}
}
