/*
 * Builds a fixed 800 by 600 Swing window with a scrollable string list, a free text area, Load and
 * Create buttons, and three labelled text fields for device, minimum firmware and maximum
 * firmware. All the work is in the constructor, and it only places components: no listeners or
 * data are attached here. The three text fields are kept as fields so other code in the class can
 * read them, while every other component exists only as a local.
 */
package it.elrilia.cit.parser.UI;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class FileParserFrame extends JFrame
{
	private static final long serialVersionUID = 5826750511278706277L;
	private JTextField textFieldDevice;
	private JTextField textFieldMinFw;
	private JTextField textFieldMaxFw;
	
	public FileParserFrame()
	{
		this.setSize(800, 600);
		// With a null layout, each component's size and place come only from its setBounds call,
		// so a component added without bounds stays zero-sized and invisible.
		this.getContentPane().setLayout(null);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(28, 37, 321, 457);
		getContentPane().add(scrollPane);
		
		JList<String> listDeviceImages = new JList<String>();
		scrollPane.setViewportView(listDeviceImages);
		
		JTextArea textArea = new JTextArea();
		textArea.setBounds(387, 93, 194, 90);
		getContentPane().add(textArea);
		
		JButton btnLoadDb = new JButton("LOAD  DB");
		btnLoadDb.setBounds(251, 499, 98, 26);
		getContentPane().add(btnLoadDb);
		
		JButton btnCreateDb = new JButton("Create DB");
		btnCreateDb.setBounds(141, 499, 98, 26);
		getContentPane().add(btnCreateDb);
		
		textFieldDevice = new JTextField();
		textFieldDevice.setBounds(467, 217, 114, 26);
		getContentPane().add(textFieldDevice);
		textFieldDevice.setColumns(10);
		
		JLabel lblDevice = new JLabel("Device:");
		lblDevice.setBounds(387, 222, 76, 16);
		getContentPane().add(lblDevice);
		
		JLabel lblMinFw = new JLabel("Min Fw");
		lblMinFw.setBounds(387, 267, 76, 16);
		getContentPane().add(lblMinFw);
		
		JLabel lblMaxFw = new JLabel("Max Fw");
		lblMaxFw.setBounds(387, 305, 76, 16);
		getContentPane().add(lblMaxFw);
		
		textFieldMinFw = new JTextField();
		textFieldMinFw.setColumns(10);
		textFieldMinFw.setBounds(467, 265, 114, 26);
		getContentPane().add(textFieldMinFw);
		
		textFieldMaxFw = new JTextField();
		textFieldMaxFw.setColumns(10);
		textFieldMaxFw.setBounds(467, 303, 114, 26);
		getContentPane().add(textFieldMaxFw);
	}
}
