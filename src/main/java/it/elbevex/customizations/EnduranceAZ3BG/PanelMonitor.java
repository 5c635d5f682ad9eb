/*
 * Shows three process variables, supply voltage, RMS current and speed, in a fixed 288x152 panel
 * with a titled border. Each variable gets its own PanelPhasingPrcRW at x=108, 170x40, placed 40
 * px apart. A left-hand label sits beside each one, in the constructor's argument order.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.PanelPhasingPrcRW;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class PanelMonitor extends JPanel {

	/**
	 * Create the panel.
	 */
	public PanelMonitor(ProcessVariable vbus,ProcessVariable rmsCurrent,ProcessVariable speed) {
		
		setBounds(0, 0, 288, 152);
		setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.RAISED, null, new Color(128, 128, 128)), new TitledBorder(UIManager.getBorder("TitledBorder.border"), "MONITOR", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0))));
		// The null layout means the bounds set below fix each child's place. If the size above
		// changes, the children do not follow.
		setLayout(null);
		
		// The row order is vbus, then rmsCurrent, then speed, at y 23, 63 and 102. The labels are
		// aligned to those same rows.
		PanelPhasingPrcRW vBusmv = new PanelPhasingPrcRW(vbus);
		vBusmv.setLocation(108, 23);
		vBusmv.setSize(170, 40);
		add(vBusmv);
		
		PanelPhasingPrcRW current = new PanelPhasingPrcRW(rmsCurrent);
		current.setLocation(108, 63);
		current.setSize(170, 40);
		add(current);
		
		PanelPhasingPrcRW speedM = new PanelPhasingPrcRW(speed);
		speedM.setLocation(108, 102);
		speedM.setSize(170, 40);
		add(speedM);
		
		JLabel lblNewLabel_1 = new JLabel("Supply Voltage:");
		lblNewLabel_1.setBounds(10, 30, 99, 26);
		add(lblNewLabel_1);
		
		JLabel lblActualCurrent = new JLabel("Current rms:");
		lblActualCurrent.setBounds(10, 64, 99, 26);
		add(lblActualCurrent);
		
		JLabel lblSpeed = new JLabel("Speed");
		lblSpeed.setBounds(10, 100, 99, 26);
		add(lblSpeed);	
	}

	private static final long serialVersionUID = 8160248503943675887L;

}
