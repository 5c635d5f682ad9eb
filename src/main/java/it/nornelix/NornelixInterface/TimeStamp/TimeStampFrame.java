/*
 * Shows a device clock reading in five text fields under a heading: a start count, hours, minutes,
 * seconds and milliseconds. Both `updateTimeStamp` overloads read the same three keys, `[TS1]`,
 * `[TS2]` and `[TS3]`, from different managers and decode them the same way. `[TS3]` is shown as
 * it is. `[TS1]` holds hours in bits 6–15 and minutes in bits 0–5. `[TS2]` holds milliseconds in
 * bits 6–15 and seconds in bits 0–5. Every field shows "0" until an update is called.
 */
package it.nornelix.NornelixInterface.TimeStamp;

import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.NornelixInterface.data.handler.DataConfigsManagerV2;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TimeStampFrame extends JPanel{
	private static final long serialVersionUID = 1L;
	
	private JTextField starts;
	private JTextField hours;
	private JTextField minutes;
	private JTextField seconds;
	private JTextField milliSeconds;
	
	/**
	 * One fixed 200x70 size is used as the size, minimum size and preferred size, so a layout
	 * manager neither grows nor shrinks the panel.
	 */
	Dimension dim = new Dimension(200,70);
	
	
	public TimeStampFrame() {
		
		setSize(dim);
		setMinimumSize(dim);
		setPreferredSize(dim);
		setVisible(true);
		
		// Each column is a label over a text field, and its narrow preferred width keeps all five
		// columns inside the 200-pixel panel.
		JLabel startsLabel = new JLabel(); startsLabel.setPreferredSize(new Dimension(20,30)); startsLabel.setText("Start"); startsLabel.setVisible(true);
		starts = new JTextField(); starts.setPreferredSize(new Dimension(20,20)); starts.setEditable(true); starts.setText("0");
		
		JLabel hoursLabel = new JLabel(); hoursLabel.setPreferredSize(new Dimension(15,30)); hoursLabel.setText("H"); hoursLabel.setVisible(true);
		hours = new JTextField(); hours.setPreferredSize(new Dimension(15,20)); hours.setEditable(true); hours.setText("0");
		
		JLabel minutesLabel = new JLabel(); minutesLabel.setPreferredSize(new Dimension(15,30)); minutesLabel.setText("M"); minutesLabel.setVisible(true);
		minutes = new JTextField(); minutes.setPreferredSize(new Dimension(15,20)); minutes.setEditable(true); minutes.setText("0");
		
		JLabel secondsLabel = new JLabel(); secondsLabel.setPreferredSize(new Dimension(15,30)); secondsLabel.setText("s"); secondsLabel.setVisible(true);
		seconds = new JTextField(); seconds.setPreferredSize(new Dimension(15,20)); seconds.setEditable(true); seconds.setText("0");
		
		
		JLabel milliSecondsLabel = new JLabel(); milliSecondsLabel.setPreferredSize(new Dimension(19,30)); milliSecondsLabel.setText("ms"); milliSecondsLabel.setVisible(true);
		milliSeconds = new JTextField(); milliSeconds.setPreferredSize(new Dimension(19,20)); milliSeconds.setEditable(true); milliSeconds.setText("0");
		
		// The five label-over-field columns sit side by side in this box, in start, hours,
		// minutes, seconds, milliseconds order.
		Box HorizBox = Box.createHorizontalBox();
		
		Box startsBox = Box.createVerticalBox();
		startsBox.add(startsLabel);
		startsBox.add(starts);
		HorizBox.add(startsBox);
		
		Box hoursBox = Box.createVerticalBox();
		hoursBox.add(hoursLabel);
		hoursBox.add(hours);
		HorizBox.add(hoursBox);
		
		Box minutesBox = Box.createVerticalBox();
		minutesBox.add(minutesLabel);
		minutesBox.add(minutes);
		HorizBox.add(minutesBox);
		
		Box secondsBox = Box.createVerticalBox();
		secondsBox.add(secondsLabel);
		secondsBox.add(seconds);
		HorizBox.add(secondsBox);
		
		Box millisecondsBox = Box.createVerticalBox();
		millisecondsBox.add(milliSecondsLabel);
		millisecondsBox.add(milliSeconds);
		HorizBox.add(millisecondsBox);
		
		
		JLabel ClockAtLoadLabel = new JLabel(); ClockAtLoadLabel.setPreferredSize(new Dimension(135,15)); ClockAtLoadLabel.setText("ACTUAL DEVICE CLOCK       "); ClockAtLoadLabel.setVisible(true);
		
		// The heading is stacked above the row of columns; the outer box is left-aligned so the
		// heading lines up with the first column.
		Box generalBox = Box.createVerticalBox();
		generalBox.setAlignmentX(LEFT_ALIGNMENT);
		generalBox.add(ClockAtLoadLabel);
		generalBox.add(HorizBox);
		
		this.add(generalBox);
		
	}
	
	public void updateTimeStamp(DataConfigsManagerV2 manager){
		// The fields are filled in order, so if a later `parseInt` throws NumberFormatException on
		// non-numeric text, the fields already set keep their new values.
		starts.setText(manager.getDataConverterMap().get("[TS3]").getDataValue().toString());
		// The `0xFFC0` mask keeps bits 6–15 and the shift drops the low six bits, so hours range
		// 0–1023. For example, `[TS1]` = 781 gives (781 & 0xFFC0) = 768, and 768 >> 6 = 12 hours.
		hours.setText(Integer.toString((Integer.parseInt(manager.getDataConverterMap().get("[TS1]").getDataValue().toString()) & 0xFFC0) >> 6));
		// The low six bits give minutes from 0 to 63; for 781, 781 & 0x3F = 13 minutes.
		minutes.setText(Integer.toString((Integer.parseInt(manager.getDataConverterMap().get("[TS1]").getDataValue().toString()) & 0x003F)));
		seconds.setText(Integer.toString((Integer.parseInt(manager.getDataConverterMap().get("[TS2]").getDataValue().toString()) & 0x003F)));
		// `[TS2]` is packed the other way round from `[TS1]`: 32045 decodes to 32045 & 0x3F = 45
		// seconds and (32045 & 0xFFC0) >> 6 = 500 milliseconds.
		milliSeconds.setText(Integer.toString((Integer.parseInt(manager.getDataConverterMap().get("[TS2]").getDataValue().toString()) & 0xFFC0) >> 6));
	}
	
	/**
	 * Same decoding as the overload above, but the values come as text straight from the
	 * process-variable map instead of through a converter's data value.
	 */
	public void updateTimeStamp(ProcessVariableManager diagnosticManager){
		starts.setText(diagnosticManager.getProcessVariables().get("[TS3]").getVariableValue());
		hours.setText(Integer.toString((Integer.parseInt(diagnosticManager.getProcessVariables().get("[TS1]").getVariableValue()) & 0xFFC0) >> 6));
		minutes.setText(Integer.toString((Integer.parseInt(diagnosticManager.getProcessVariables().get("[TS1]").getVariableValue()) & 0x003F)));
		seconds.setText(Integer.toString((Integer.parseInt(diagnosticManager.getProcessVariables().get("[TS2]").getVariableValue()) & 0x003F)));
		milliSeconds.setText(Integer.toString((Integer.parseInt(diagnosticManager.getProcessVariables().get("[TS2]").getVariableValue()) & 0xFFC0) >> 6));
	}
}
