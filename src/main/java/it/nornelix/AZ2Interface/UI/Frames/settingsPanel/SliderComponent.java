/*
 * A titled panel pairing a snapping JSlider with a read-only text field that shows its value in
 * milliseconds. A change listener copies every slider change into the field, and setValue writes
 * both. Both the slider and the field are exposed so owners can read the value.
 */
package it.nornelix.AZ2Interface.UI.Frames.settingsPanel;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SliderComponent extends JPanel{
	
	private static final long serialVersionUID = -6319479801371369113L;

	JSlider slider = new JSlider();
	Dimension d = new Dimension(340,125);
	private JTextField textField;
	
	
	public SliderComponent(){
	
		// Default range 100 to 10100, with major ticks every 2500 and minor ticks every 100.
		this(100,10100,2500,100);
	}
	
	public SliderComponent(int min,int max, int major, int minor){
		
		this.setBorder(new TitledBorder(null, "PANEL", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		this.setLayout(null);
		this.setSize(d);
		setPreferredSize(d);
		
		slider.setValue(1000);
		// Snapping moves released values to the nearest minor tick, so the minor spacing sets the
		// step.
		slider.setSnapToTicks(true);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setMinorTickSpacing(minor);
		slider.setMinimum(min);
		slider.setMaximum(max);
		slider.setMajorTickSpacing(major);
		slider.setBounds(30, 63, 273, 59);
		this.add(slider);
		
		textField = new JTextField();
		// Read-only, so the field changes only through the listener or setValue.
		textField.setEditable(false);
		textField.setColumns(10);
		textField.setBounds(45, 32, 105, 20);
		this.add(textField);
		
		JLabel label = new JLabel("[ms]");
		label.setBounds(160, 32, 46, 20);
		this.add(label);
		
		slider.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent e) {
				textField.setText(Integer.toString(slider.getValue()));
			}
			
			
			
		});
	
	}
	
	public void  setTitle(String s){
		this.setBorder(new TitledBorder(null, s, TitledBorder.LEADING, TitledBorder.TOP, null, null));
	}
	
	
	/**
	 * The text is written first and the slider second. If the value changes, the listener rewrites
	 * the text with the clamped slider value: for example, 20000 on the default range shows 10100.
	 * If the slider value does not change, no event fires and the text written first remains.
	 */
	public void setValue(int value){
		
		textField.setText(Integer.toString(value));
		slider.setValue(value);
	}

	public JSlider getSlider() {
		return slider;
	}

	public JTextField getTesxtField() {
		return textField;
	}

	
	

}
