package it.nornelix.NornelixInterface.UI.Tem;

import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.NornelixInterface.data.handler.DataConfigsManagerV2;

import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

/**
 * The TEM hall phasing panel: the drive commands (control word, mode, target speed), the phasing
 * parameters, the START PHASING coil, the phasing flags and angle error, and the monitored speed,
 * current and bus voltage, each in its DataUIHallPh* cell. While the panel is shown the flags, angle
 * error and monitored values are polled through the process variable manager, and their cells follow
 * the device. Variables missing from the map get no cell.
 */
public class TemHallPhasingPanel extends JInternalFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Codes of the monitored cells, polled while the panel is shown.
	 */
	private List<String> polled = new ArrayList<String>();

	public TemHallPhasingPanel(DataConfigsManagerV2 manager, ModbusRtuConnectionHandler connHand,
			final ProcessVariableManager prcMan) {
		setTitle("HALL PHASING");
		setSize(520, 430);
		setClosable(true);
		setIconifiable(true);
		setResizable(true);
		setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT));

		// drive commands: editable, Enter writes the value
		for (String code : new String[] { "[CM1]", "[CM2]", "[CM4]" }) {
			ParamDataConverter pdc = converter(manager, code);
			if (pdc != null)
				add(cell(new DataUIHallPhHR(pdc)));
		}

		// phasing parameters: angle tolerance, alignment current, alignment time; encoder pulses
		// are entered as encoder lines (a quarter of the pulses)
		for (String code : new String[] { "[PH2]", "[PH3]", "[PH6]" }) {
			ParamDataConverter pdc = converter(manager, code);
			if (pdc != null)
				add(cell(new DataUIHallPhHR(pdc)));
		}
		ParamDataConverter pulses = converter(manager, "[PH4]");
		if (pulses != null)
			add(cell(new DataUIHallPhDiv4(pulses)));

		// START PHASING: each press writes the coil to true
		final ParamDataConverter start = converter(manager, "[DF2]");
		if (start != null) {
			final DataUIHallPhCoil coil = new DataUIHallPhCoil(start);
			coil.Label.setText("START");
			coil.tglbtnNewToggleButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Every press writes true, whatever state the toggle button is left in.
					coil.sendData("true");
				}
			});
			add(cell(coil));
		}

		// only the cells below show the device and are polled; the editable ones above are read by Read all
		polled.clear();

		// phasing in progress, autophased, phasing angle error
		for (String code : new String[] { "[DF1]", "[DF6]", "[PH7]" }) {
			ParamDataConverter pdc = converter(manager, code);
			if (pdc != null)
				add(cell(new DataUIHallPhAUX(pdc)));
		}

		// speed, bus voltage, current
		for (String code : new String[] { "[MV7]", "[MV4]", "[MV8]" }) {
			ParamDataConverter pdc = converter(manager, code);
			if (pdc != null)
				add(cell(new DataUIHallPhIR(pdc)));
		}

		// Closing hides the frame, which fires componentHidden, so polling stops when the panel is
		// closed.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				for (String code : polled)
					prcMan.addAFastPool(code);
			}

			@Override
			public void componentHidden(ComponentEvent e) {
				for (String code : polled)
					prcMan.removeFastPool(code);
			}
		});
	}

	/**
	 * Returns null for a code missing from the map. As a side effect it records each found code in
	 * polled.
	 */
	private ParamDataConverter converter(DataConfigsManagerV2 manager, String code) {
		ParamDataConverter pdc = manager.getDataConverterMap().get(code);
		if (pdc != null)
			polled.add(code);
		return pdc;
	}

	private static JPanel cell(JPanel p) {
		// The preferred size is taken from the size the panel gave itself, so FlowLayout keeps
		// that size.
		p.setPreferredSize(p.getSize());
		return p;
	}
}
