/*
 * Serial terminal window that works in hexadecimal. The text field is parsed as a hex string into
 * bytes and written on a new thread through SerialThreadedWritesJSSC. Received chunks are printed
 * as hex after a "DEVICE -> PC: " prefix, and a 50 ms Swing timer decides where one message ends.
 * Buttons are enabled in sequence: Find enables the combo box and Connect, Connect enables
 * Disconnect, and Disconnect re-enables Find and Connect. Closing the window closes the port if it
 * is still open.
 */
package ONWORK;

import it.BinaryMath.math.umath;
import it.MLab.JSSCSerialImplementation.ComEnumeratorJSSC;
import it.MLab.JSSCSerialImplementation.SerialConnectionJSSC;
import it.MLab.JSSCSerialImplementation.SerialEventReaderJSSC;
import it.MLab.JSSCSerialImplementation.SerialThreadedWritesJSSC;
import it.SyviRo.areaTextStream.TextAreaOutputStream;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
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
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class TestFrameJssc extends JFrame {
  private static final long serialVersionUID = 1L; 
  private JTextField textField;
  private Rectangle msize=new Rectangle(300, 300);
  private JTextArea textArea = new JTextArea();
  public TextAreaOutputStream txtAreaStream;
  private PrintStream ps;
  private JButton btnNewButton, btnDisconnect,btnFind,btnConnectCom;
  ComboBoxModel<Object> comboModel = new DefaultComboBoxModel<Object>(); 
  private JComboBox<Object> commComboBox = new JComboBox<Object>(comboModel);
  private SerialConnectionJSSC serialConnection=null;

	/**
	 * Create the frame.
	 */
	public TestFrameJssc() {
		// The look and feel is set before any component is built, so all of them pick it up.
		JFrame.setDefaultLookAndFeelDecorated(false);
		try {UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());} 
		catch (ClassNotFoundException e) {e.printStackTrace();} 
		catch (InstantiationException e) {e.printStackTrace();} 
		catch (IllegalAccessException e) {e.printStackTrace();} 
		catch (UnsupportedLookAndFeelException e) {e.printStackTrace();}
	  this.setSize(400, 300);
	  getContentPane().setLayout(null);

	  //BUTTONS CREATION
	  btnConnectCom = new JButton("Connect");
	  btnNewButton = new JButton("<-");
	  btnDisconnect = new JButton("Disconnect");
	  btnFind = new JButton("Find COMs");		
	  // At start only Find and the send arrow are enabled. The combo box and Connect wait for a
	  // scan, and Disconnect waits for a connection.
	  btnDisconnect.setEnabled(false);
	  btnConnectCom.setEnabled(false);
	  commComboBox.setEnabled(false);
	  
	  commComboBox.setBounds(94, 10, 89, 25);
	  commComboBox.setVisible(true);
	  getContentPane().add(commComboBox);
	  
	  textArea.setBounds(msize);
	  this.setBackground(Color.white);	  
	  txtAreaStream=new TextAreaOutputStream(textArea,200);//Max message length displayed
	  ps=new PrintStream(txtAreaStream);

	   JScrollPane panel = new JScrollPane();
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
	   
	   btnNewButton.addActionListener(new ActionListener() {
	   	public void actionPerformed(ActionEvent e) {
	   		println("PC->Device: "+textField.getText().toString());
	   		// The write runs on its own thread, so a slow port does not block the event dispatch
	   		// thread.
	   		if (serialConnection != null)
	   			new Thread(new SerialThreadedWritesJSSC(serialConnection,umath.hexStringToByteArray(textField.getText().toString()))).start(); 			   		
	   	}
	   });
	   
	   btnNewButton.setBounds(300, 228, 74, 31);
	   getContentPane().add(btnNewButton);
	   
	   btnConnectCom.addActionListener(new ActionListener() {
	   	public void actionPerformed(ActionEvent e) {
	   		if(commComboBox.getSelectedItem()==null) return;
	   		serialConnection = new SerialConnectionJSSC(commComboBox.getSelectedItem().toString());

				EventQueue.invokeLater(new Runnable() {
          public void run() {            
          }
			  });
            
			  // Because this handler already runs on the event thread, invokeLater queues the
			  // listener registration to run after the handler returns.
			  EventQueue.invokeLater(new Runnable() {
				  public void run() 
				  {
						serialConnection.getSerialEventReaderJSSC().addSerialMessageListener(
						new SerialEventReaderJSSC.SerialMessageEventListener() {
						  // True means the next received chunk starts a new line and needs the
						  // "DEVICE -> PC: " prefix.
						  boolean newMessage = true;
						
							//si tratta di un lisiener interno ad un evento privato della classe
							//che viene sollevato quando il timer scatta, ad ogni intervallo e'
							//riavviato, se scatta significa che nessun byte e' stato piu' ricevuto
							//e quindi possiamo assumere sia la fine del pacchetto...
						  Timer t = new Timer(50,new ActionListener(){
							  public void actionPerformed(ActionEvent e)
							  {
								// This runs when 50 ms pass with no new data. It ends the line and
								// re-arms the prefix. The stop is needed because a Swing Timer
								// repeats by default.
								TestFrameJssc.this.println(" ");
								newMessage = true;
								t.stop();
							  } 
						  });

						  @Override
						  public void dispatchSerialMessage(SerialEventReaderJSSC.SerialMessageEvent serialMessageEvent) {
							// Each chunk restarts the 50 ms countdown. For example, chunks at 0,
							// 20 and 40 ms are printed on one line, and the line closes at about
							// 90 ms.
							t.start();
							byte[] mex = serialMessageEvent.getMessage();
					  		if(newMessage) {TestFrameJssc.this.print("DEVICE -> PC: ");newMessage = false;}
					  		    // Chunks are appended with print, not println, so one message's
					  		    // pieces stay on the same line.
					  		    TestFrameJssc.this.print(umath.bytesToHex(mex));
								t.restart();
							}
				    });//listener
					}
			  });

	   		
	   		
	   		// Find was disabled by the scan and stays disabled, so Disconnect is the only step
	   		// left.
	   		btnDisconnect.setEnabled(true);
	   		btnConnectCom.setEnabled(false);
	   		commComboBox.setEnabled(false);
	   	}
	   });
	   btnConnectCom.setBounds(188, 9, 83, 26);
	   getContentPane().add(btnConnectCom);
	   
	   btnDisconnect.addActionListener(new ActionListener() {
	   	public void actionPerformed(ActionEvent e) {
	   		serialConnection.closeSerialPort();
	   		// After closing, the user can rescan, pick another port or reconnect.
	   		btnFind.setEnabled(true);
	   		commComboBox.setEnabled(true);
	   		btnConnectCom.setEnabled(true);
	   		btnDisconnect.setEnabled(false);
	   	}
	   });
	   btnDisconnect.setBounds(279, 9, 95, 26);
	   getContentPane().add(btnDisconnect);
	   
	   btnFind.addActionListener(new ActionListener() {
	   	public void actionPerformed(ActionEvent e) {
	   		ComEnumeratorJSSC comfinder = new ComEnumeratorJSSC();
	   		addComms(comfinder.listSerialPorts());
	   		commComboBox.setEnabled(true);
	   		btnConnectCom.setEnabled(true);
	   		btnFind.setEnabled(false);
	   	}
	   });
	   btnFind.setFont(new Font("Tahoma", Font.PLAIN, 10));
	   btnFind.setBounds(0, 9, 89, 26);
	   getContentPane().add(btnFind);
	   
	   //EVENT LISTENER TO CLOSE SERIAL PORTS
	  this.addWindowListener(new WindowListener() {

		@Override
		public void windowOpened(WindowEvent e) {
		}

		@Override
		public void windowIconified(WindowEvent e) {
		}

		@Override
		public void windowDeiconified(WindowEvent e) {
		}

		@Override
		public void windowDeactivated(WindowEvent e) {
		}

		@Override
		public void windowClosing(WindowEvent e) {
			// The port is closed only if a connection exists and its port is open. Closing the
			// window before Connect, or after Disconnect, therefore does nothing.
			if(serialConnection!=null)
			{
				if(serialConnection.getSerialPort().isOpened()) {serialConnection.closeSerialPort();}
			}
		}

		@Override
		public void windowClosed(WindowEvent e) {
		}

		@Override
		public void windowActivated(WindowEvent e) {
		}
		  
	  });
	   
	}
	
	public void println(Object j)
	{
		ps.println(j);//show in the text area
	}
	public void print(Object j)
	{
		ps.print(j);//show in the text area
	}
	
	public void addComms(Vector<String> commList)
	{
		// Clearing first keeps repeated scans from duplicating entries.
		if(commComboBox.getItemCount()>0) commComboBox.removeAllItems();
	  
		for(int i=0;i<commList.size();i++)
		{
			commComboBox.addItem(commList.get(i));
		}
	}
	
	public JTextArea getTextArea() 
	{
	  return this.textArea;
	}
	  

}
