/*
 * Fixed-size titled panel that shows supply voltage, rms current and speed from a
 * TemPhasingModelHandler. Each value gets a PanelPhasingPrcRW built from the matching handler
 * field and is placed at absolute coordinates beside a text label.
 */
package it.elbevex.customizations.TemTestReport;

import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.PanelPhasingPrcRW;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.TemPhasingModelHandler;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class PanelMonitor extends JPanel {
	
	private static final long serialVersionUID = 8160248503943675887L;
	TemPhasingModelHandler modelhandler;
	/**
	 * Create the panel.
	 */
	public PanelMonitor(TemPhasingModelHandler modelhandler) {
		
		// Must be assigned before the widgets below are built, because they read their fields from
		// this handler.
		this.modelhandler = modelhandler;
		this.setBounds(314, 327, 288, 152);
		
		this.setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.RAISED, null, new Color(128, 128, 128)),
				new TitledBorder(UIManager.getBorder("TitledBorder.border"), "MONITOR", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0))));
		// A null layout means every child is positioned only by its own setLocation, setSize or
		// setBounds call.
		this.setLayout(null);
		
		/*
		 * Monitor supply voltage, current and speed
		 */
		
		PanelPhasingPrcRW vBusmv = new PanelPhasingPrcRW(this.modelhandler.vBusmv);
		// The three widgets sit at x 108, about 40 px apart vertically, to the right of their
		// labels at x 10.
		vBusmv.setLocation(108, 23);
		vBusmv.setSize(170, 40);
		this.add(vBusmv);
		
		PanelPhasingPrcRW current = new PanelPhasingPrcRW(this.modelhandler.currentActualValue);
		current.setLocation(108, 63);
		current.setSize(170, 40);
		this.add(current);
		
		PanelPhasingPrcRW speedM = new PanelPhasingPrcRW(this.modelhandler.velocityActualValue);
		speedM.setLocation(108, 102);
		speedM.setSize(170, 40);
		this.add(speedM);
		
		JLabel lblNewLabel_1 = new JLabel("Supply Voltage:");
		lblNewLabel_1.setBounds(10, 30, 99, 26);
		this.add(lblNewLabel_1);
		
		JLabel lblActualCurrent = new JLabel("Current rms:");
		lblActualCurrent.setBounds(10, 64, 99, 26);
		this.add(lblActualCurrent);
		
		JLabel lblSpeed = new JLabel("Speed");
		lblSpeed.setBounds(10, 100, 99, 26);
		this.add(lblSpeed);
		
	}
}
