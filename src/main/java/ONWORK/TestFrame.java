/*
 * Swing window for manual serial port tests. Find COMs fills the combo box with port names, and
 * Connect opens a connection to the selected name. The arrow button logs the text field and writes
 * it to the port. Disconnect closes the port. The log is a text area fed through a PrintStream
 * over a TextAreaOutputStream, and println also copies each line to standard output. The
 * serialConnection field is shared by the button handlers and is set only by Connect.
 */
package ONWORK;

import it.MLab.JSSCSerialImplementation.ComEnumeratorJSSC;
import it.MLab.JSSCSerialImplementation.SerialConnectionJSSC;
import it.SyviRo.areaTextStream.TextAreaOutputStream;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class TestFrame extends JFrame {
  private static final long serialVersionUID = 1L; 
  private JTextField textField;
  private Rectangle msize=new Rectangle(300, 300);
  private JTextArea textArea = new JTextArea();
  public TextAreaOutputStream txtAreaStream;
  private PrintStream ps;
  ComboBoxModel<Object> comboModel = new DefaultComboBoxModel<Object>(); 
  JComboBox<Object> commComboBox = new JComboBox<Object>(comboModel);
  private SerialConnectionJSSC serialConnection=null;

	/**
	 * Create the frame.
	 */
	public TestFrame() {
	  this.setSize(400, 300);
	  // With a null layout, every component below is placed with absolute setBounds, so nothing
	  // resizes with the frame.
	  getContentPane().setLayout(null);
	  
	  commComboBox.setBounds(94, 10, 89, 25);
	  commComboBox.setVisible(true);
	  getContentPane().add(commComboBox);
	  
	  // The bounds are a 300 by 300 rectangle at the origin. Once the area becomes the scroll
	  // pane's view, the viewport positions it.
	  textArea.setBounds(msize);
	  this.setBackground(Color.white);	  
	  txtAreaStream=new TextAreaOutputStream(textArea,200);//Max message length displayed
	  ps=new PrintStream(txtAreaStream);

	   JScrollPane panel = new JScrollPane();
	   // The vertical bar stays visible even when the log is shorter than the view.
	   panel.setVerticalScrollBarPolicy(
		          JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	   panel.setBackground(Color.WHITE);
	   panel.setBounds(0, 40, 374, 177);
	   getContentPane().add(panel);
	   panel.setViewportView(textArea);
	   
	   
	   textField = new JTextField();
	   textField.setBounds(0, 228, 291, 31);
	   getContentPane().add(textField);
	   textField.setColumns(10);
	   
	   JButton btnNewButton = new JButton("<-");
	   btnNewButton.addActionListener(new ActionListener() {
	   	public void actionPerformed(ActionEvent e) {
	   		// The typed text is logged before the send check, so it appears in the log even with
	   		// no connection.
	   		println("PC->A: "+textField.getText().toString());
	   		// Nothing is sent if Connect was never pressed. The text is sent as
	   		// raw bytes in the platform charset.
	   		if (serialConnection != null)
	   			serialConnection.writeToSerial(textField.getText().toString().getBytes());
	   	}
	   });
	   
	   btnNewButton.setBounds(300, 228, 74, 31);
	   getContentPane().add(btnNewButton);
	   
	   JButton btnConnectCom = new JButton("Connect");
	   btnConnectCom.addActionListener(new ActionListener() {
	   	public void actionPerformed(ActionEvent e) {
	   		// Nothing happens when the combo box is empty, that is, before Find
	   		// COMs has filled it.
	   		if (commComboBox.getSelectedItem() != null)
	   			serialConnection = new SerialConnectionJSSC(commComboBox.getSelectedItem().toString());
	   	}
	   });
	   btnConnectCom.setBounds(188, 9, 83, 26);
	   getContentPane().add(btnConnectCom);
	   
	   JButton btnDisconnect = new JButton("Disconnect");
	   btnDisconnect.addActionListener(new ActionListener() {
	   	public void actionPerformed(ActionEvent e) {
	   		serialConnection.closeSerialPort();
	   	}
	   });
	   btnDisconnect.setBounds(279, 9, 95, 26);
	   getContentPane().add(btnDisconnect);
	   
	   JButton btnFind = new JButton("Find COMs");
	   btnFind.addActionListener(new ActionListener() {
	   	public void actionPerformed(ActionEvent e) {
	   		ComEnumeratorJSSC comfinder = new ComEnumeratorJSSC();
	   		// Each press scans again and replaces the combo box contents with the ports found.
	   		addComms(comfinder.listSerialPorts());
	   	}
	   });
	   btnFind.setFont(new Font("Tahoma", Font.PLAIN, 10));
	   btnFind.setBounds(0, 9, 89, 26);
	   getContentPane().add(btnFind);

	}
	/**
	 * Every message goes both to the on-screen log and to the console.
	 */
	public void println(Object j)
	{
		ps.println(j);//show in the text area
	  System.out.println(j);//redirect to console
	}
	
	public JTextArea getTextArea() 
	{
	  return this.textArea;
	}
	  
	public void addComms(Vector<String> commList)
	{
		// Clearing first keeps repeated scans from duplicating names. An empty list leaves the box
		// empty, so Connect then does nothing.
		if(commComboBox.getItemCount()>0) commComboBox.removeAllItems();
	  
		for(int i=0;i<commList.size();i++)
		{
			commComboBox.addItem(commList.get(i));
		}
	}
}
