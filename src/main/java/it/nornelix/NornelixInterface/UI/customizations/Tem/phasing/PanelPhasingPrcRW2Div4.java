package it.nornelix.NornelixInterface.UI.customizations.Tem.phasing;

import it.elrilia.digitalimage.processVariables.ProcessVariable;

/**
 * Field whose device value is four times the number shown, as the encoder gives four pulses per
 * tick of its disk.
 */
public class PanelPhasingPrcRW2Div4 extends PanelPhasingPrcRW {

	private static final long serialVersionUID = -2645190734628503217L;

	public PanelPhasingPrcRW2Div4(ProcessVariable pVr) {
		super(pVr);
	}

	@Override
	protected String toDisplay(String value) {
		try {
			// Integer division truncates: 4003 shows as 1000. Typing 1000 writes 4000. Text that
			// is not a whole number passes through unchanged.
			return Integer.toString(Integer.parseInt(value) / 4);
		} catch (NumberFormatException e) {
			return value;
		}
	}

	@Override
	protected String toDevice(String text) {
		try {
			return Integer.toString(Integer.parseInt(text) * 4);
		} catch (NumberFormatException e) {
			return text;
		}
	}
}
