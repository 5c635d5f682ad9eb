/*
 * Builds an internal window that serves as a serial terminal, linked to a Modbus function frame.
 * The user finds COM ports, picks one and connects. Typed text is echoed to the text area and sent
 * to the port. Incoming bytes are shown as hex and grouped into one line per message. Outgoing
 * Modbus messages from the function frame are also printed and written to the port. Closing the
 * window closes the port if it is open.
 */
package ONWORK;

import it.BinaryMath.math.umath;
import it.MLab.JSSCSerialImplementation.ComEnumeratorJSSC;
import it.MLab.JSSCSerialImplementation.SerialConnectionJSSC;
import it.MLab.JSSCSerialImplementation.SerialEventReaderJSSC;
import it.MLab.JSSCSerialImplementation.SerialThreadedWritesJSSC;
import it.SyviRo.areaTextStream.TextAreaOutputStream;
import it.nornelix.AZ2Interface.UI.Frames.ModbusFunctionFrame.ModbusfunctionInternalFrame;
import it.nornelix.Modbus.communication.ModbusRtuFunctionImplementation;

import java.awt.Color;
import java.awt.EventQueue;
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
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class TestInternalFrame extends JInternalFrame{

	private static final long serialVersionUID = 1L;
	private JTextField textField;
	private Rectangle msize = new Rectangle(300, 300);
	private JTextArea textArea = new JTextArea();
	/**
	 * All print and println output goes through this stream into the text area.
	 */
	public TextAreaOutputStream txtAreaStream;
	private PrintStream ps;
	private JButton btnNewButton;
	private JButton btnDisconnect;
	private JButton btnFind;
	private JButton btnConnectCom;
	ComboBoxModel<Object> comboModel = new DefaultComboBoxModel<Object>();
	private JComboBox<Object> commComboBox = new JComboBox<Object>(comboModel);
	/**
	 * Stays null until Connect has run with a selected port.
	 */
	private SerialConnectionJSSC serialConnection = null;
	private ModbusfunctionInternalFrame modFrame = null;
	
	public TestInternalFrame(final ModbusfunctionInternalFrame modbusframe) {

		modFrame = modbusframe;	
		
		// Failure to load the system look and feel is only printed; the default look stays in use.
		JFrame.setDefaultLookAndFeelDecorated(false);
		try { 
	        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); 
	    } catch (ClassNotFoundException e) {
	    	e.printStackTrace();
	    } catch (InstantiationException e) {
	    	e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		} 
		setSize(400, 300);
		getContentPane().setLayout(null);
		
		// COM PORT PANEL
		btnConnectCom = new JButton("Connect");
		btnNewButton = new JButton("<-");
		btnDisconnect = new JButton("Disconnect");
		
		btnFind = new JButton("Find COMs");
		// The buttons step through Find, then Connect, then Disconnect; each handler enables the
		// next step and disables the current one.
		btnDisconnect.setEnabled(false);
		btnConnectCom.setEnabled(false);
		
		commComboBox.setEnabled(false);
		commComboBox.setBounds(94, 10, 89, 25);
		commComboBox.setVisible(true);
		getContentPane().add(commComboBox);
		
		// STREAM TEXT AREA
		textArea.setBounds(msize);
		setBackground(Color.white);
		// 200 lines max
		txtAreaStream = new TextAreaOutputStream(textArea,200);
		// Wraps the text-area stream so print and println can write any object's string form.
		ps = new PrintStream(txtAreaStream);
		
		JScrollPane panel = new JScrollPane();
		panel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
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
				
				// The text is echoed even when no port is connected, but it is sent only if a
				// connection exists. The write runs on its own thread, so the event thread is not
				// blocked.
				println("PC->Device: " + textField.getText().toString());
				if (serialConnection != null)
					new Thread(new SerialThreadedWritesJSSC(serialConnection,
						textField.getText().toString())).start();
				
			}
		});
		btnNewButton.setBounds(300, 228, 74, 31);
		getContentPane().add(btnNewButton);
		
		btnConnectCom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// istanzio seriale
				if (commComboBox.getSelectedItem() == null) {
					return;
				}
				serialConnection = new SerialConnectionJSSC(commComboBox.getSelectedItem().toString());
				

				
				// collego un listener PRIORITARIO all'evento nuovo messaggio da comando modbus
				EventQueue.invokeLater (new Runnable()
				{
				    public void run()
				    {	
				    	serialConnection.getSerialEventReaderJSSC().addSerialMessageListener
				    	(modFrame.getModbusRtuProtocolImpl().getSerialListener());
				    }
				});
				
	    		
	            //creo un listener sull'interfaccia seriale
	            EventQueue.invokeLater (new Runnable()
				{
				    public void run()
				    {		
						serialConnection.getSerialEventReaderJSSC().addSerialMessageListener(
								new SerialEventReaderJSSC.SerialMessageEventListener() {
									// Groups incoming chunks into one displayed line. The first
									// chunk after a quiet period gets the "DEVICE -> PC: " prefix.
									// Each chunk restarts the 50 ms timer; when it finally fires,
									// a newline is printed and newMessage is set again. Example:
									// chunks at 0, 20 and 40 ms print on one line, and the newline
									// follows at 90 ms.
									boolean newMessage = true;
									Timer t = new Timer(50,new ActionListener() {					
										public void actionPerformed(ActionEvent e) {
											println(" ");
											newMessage = true;
											t.stop();
										}});
									@Override
									public void dispatchSerialMessage(
											SerialEventReaderJSSC.SerialMessageEvent serialMessageEvent) {
										t.start();
										byte[] mex = serialMessageEvent.getMessage();
										if(newMessage){
											print("DEVICE -> PC: ");
											newMessage=false;
										}
										print(umath.bytesToHex(mex));	
										// Restarting resets the 50 ms gap, so the line ends only
										// after 50 ms with no new chunk.
										t.restart();
									}
								});	
				    }
				});
				
				// Once connected, only Disconnect is active, so the port cannot be changed while
				// open.
				btnDisconnect.setEnabled(true);
				btnConnectCom.setEnabled(false);
				commComboBox.setEnabled(false);
			}
		});
		
		btnConnectCom.setBounds(188, 9, 83, 26);
		getContentPane().add(btnConnectCom);
		
		
		btnDisconnect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// After closing, Find, the combo and Connect are re-enabled, so another port can
				// be chosen or the list refreshed.
				serialConnection.closeSerialPort();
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
				// The combo is refilled with the ports found right now.
				addComms(comfinder.listSerialPorts());
				commComboBox.setEnabled(true);
				btnConnectCom.setEnabled(true);
				btnFind.setEnabled(false);
			}
		});
		
		btnFind.setFont(new Font("Tahoma", Font.PLAIN, 10));
		btnFind.setBounds(0, 9, 89, 26);
		getContentPane().add(btnFind);
		
		this.addInternalFrameListener(new InternalFrameListener() {
			
			public void internalFrameOpened(InternalFrameEvent e) {
			}
			
			public void internalFrameIconified(InternalFrameEvent e) {
			}
			
			public void internalFrameDeiconified(InternalFrameEvent e) {
			}
			
			public void internalFrameDeactivated(InternalFrameEvent e) {
			}
			
			public void internalFrameClosing(InternalFrameEvent e) {
			}
			
			// Closes the port only if a connection exists and its port is still open.
			public void internalFrameClosed(InternalFrameEvent e) {
				if(serialConnection!=null){
					if (serialConnection.getSerialPort().isOpened()){
						serialConnection.closeSerialPort();
					}
				}
				
			}
			
			public void internalFrameActivated(InternalFrameEvent e) {
			}
		});
		
		// quando ricevo un messaggio ed eseguo il comando lo scrivo anche nel frame
		modFrame.getModbusFunction().addModbusMessageListener(new ModbusRtuFunctionImplementation.ModbusMessageInterface() {
			
			@Override
			public void dispatchModbusMessage(ModbusRtuFunctionImplementation.MobdbusMessageEvent modbusMesasge) {
				// scrivo il messaggio ricevuto e processato dal comando
				print("PC -> DEVICE: ");
				println(umath.bytesToHex((byte[]) modbusMesasge.arg));
				
				// e lo scrivo sulla seriale				
				new Thread(new SerialThreadedWritesJSSC(serialConnection,(byte[]) modbusMesasge.arg)).start();
			}});

		
	}
	
	public void println(Object j){
		ps.println(j);			
	}
	
	public void print(Object j){
		ps.print(j);			
	}
	
	/**
	 * Clears the old entries first, so the combo holds exactly the new list in its order. An empty
	 * vector leaves it empty.
	 */
	public void addComms(Vector<String> commList){
		if (commComboBox.getItemCount()>0){
			commComboBox.removeAllItems();
		}
		for(int i=0;i<commList.size();i++){
			commComboBox.addItem(commList.get(i));
		}
	}
	
	public JTextArea getTextArea(){
		return textArea;
	}
}
