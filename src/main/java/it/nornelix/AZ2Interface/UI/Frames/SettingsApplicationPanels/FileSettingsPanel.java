/*
 * Shows two titled boxes, each with a labelled text field holding a device settings filename: one
 * for the general device file and one for the AZ2 15A file. Both boxes and their children use
 * absolute positioning. The getter and setter pairs read and write the text of the matching field
 * directly. No state is kept beyond the two fields.
 */
package it.nornelix.AZ2Interface.UI.Frames.SettingsApplicationPanels;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class FileSettingsPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField textField;
	/**
	 * Applied through setSize, while the preferred size is set separately to 300x500; the second
	 * box ends at y=282, below this 150 px height.
	 */
	Dimension d = new Dimension(300,150);
	private JTextField textFieldAz215AfileSettings;
	
	public FileSettingsPanel(){
	
		this.setLocation(100, 100);
		this.setPreferredSize(new Dimension(300, 500));
		this.setSize(d);
		// With a null layout, a child that has no explicit bounds gets zero size and does not
		// appear, so every added component needs setBounds.
		setLayout(null);
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, "DEVICE FILE SETTING", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.setBounds(0, 0, 300, 145);
		add(panel);
		panel.setLayout(null);
		
		textField = new JTextField();
		textField.setToolTipText("Filename of the device settings, "
				+ "the file in under Az2Config/Parameter directory, "
				+ "specify the .dat extension");
		textField.setBounds(31, 81, 237, 25);
		panel.add(textField);
		textField.setColumns(10);
		
		JLabel lblFilename = new JLabel("Filename:");
		lblFilename.setBounds(31, 56, 46, 14);
		panel.add(lblFilename);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new TitledBorder(null, "AZ2 15A - FILE SETTINGS", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel_1.setBounds(0, 148, 300, 134);
		add(panel_1);
		panel_1.setLayout(null);
		
		JLabel label = new JLabel("Filename:");
		label.setBounds(33, 41, 46, 14);
		panel_1.add(label);
		
		textFieldAz215AfileSettings = new JTextField();
		textFieldAz215AfileSettings.setToolTipText("Filename of the device settings, "
				+ "the file in under Az2Config/Parameter directory, "
				+ "specify the .dat extension");
		textFieldAz215AfileSettings.setColumns(10);
		textFieldAz215AfileSettings.setBounds(33, 66, 237, 25);
		panel_1.add(textFieldAz215AfileSettings);
		
		
		
		
	}
	
	/**
	 * Whatever is set here is shown as is; nothing checks the directory or the .dat extension the
	 * tooltip asks for.
	 */
	public void setFileName(String name){
		this.textField.setText(name);
	}
	
	public String getFileName(){
		return this.textField.getText();
	}
	
	public void setFileNameAz2_15A(String name){
		this.textFieldAz215AfileSettings.setText(name);
	}
	
	/**
	 * Returns the raw field text, which can be empty if the user cleared it.
	 */
	public String getFileNameAz2_15A(){
		return this.textFieldAz215AfileSettings.getText();
	}
	
}
