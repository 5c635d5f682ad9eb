/*
 * Gives the user a small always-on-top window for driving an OscilloscopeLogger: create the CSV
 * file, start or stop recording, close the file, and watch the count of written points. Start,
 * Stop and Close stay disabled until Create has run once. While logging, a Swing timer reads the
 * logger's point count into a read-only field. The logger object passed in is shared with whatever
 * feeds it samples, so the count shown is the one that code increments.
 */
package ONWORK.Boccacci;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

public class OscilloLoggerSettingsFrame extends JFrame {
	private static final long serialVersionUID = -5116032381199070790L;
	Dimension d = new Dimension(350,400);
	OscilloscopeLogger logger;
	private JTextField txtLogState;
	private JButton btnCreateLog;
	private JButton btnStartLog;
	private JButton btnCloseLog;
	private JButton btnStopLog;
	private JTextField textFieldNp;
	/**
	 * Polls the logger every 300 ms. It runs only between Start and Stop or Close; it is created
	 * stopped.
	 */
	Timer t;
	/**
	 * Create the frame.
	 */
	public OscilloLoggerSettingsFrame(final OscilloscopeLogger logger) {
		
		setSize(d);
		setPreferredSize(d);
		setResizable(false);
		setAlwaysOnTop(true);
		
		this.logger = logger;

		JPanel internalPanel = new JPanel();
		getContentPane().add(internalPanel, BorderLayout.CENTER);
		// The null layout means every component is placed by the absolute setBounds values below.
		internalPanel.setLayout(null);
		
		
		
		
		// The timer fires on the Swing event thread, so setting the text here needs no extra
		// hand-off. It reads the count through the constructor parameter, which is the same object
		// as the logger field.
		t = new Timer(300,new ActionListener() {
			
			
			public void actionPerformed(ActionEvent e) {
				textFieldNp.setText(Integer.toString(logger.getnPoints()));
				
			}
		});
		

		btnCreateLog = new JButton("CREATE LOG");
		btnCreateLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			
				// createFile zeroes the point count and writes the header, so the field is reset
				// to "0" to match.
				OscilloLoggerSettingsFrame.this.logger.createFile();
				textFieldNp.setText("0");
				btnStartLog.setEnabled(true);
				btnStopLog.setEnabled(true);
				btnCloseLog.setEnabled(true);
				
			}
		});
		btnCreateLog.setBounds(35, 31, 107, 36);
		internalPanel.add(btnCreateLog);

		btnStartLog = new JButton("START LOG");
		btnStartLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OscilloLoggerSettingsFrame.this.logger.setLoggerEnabled(true);
				txtLogState.setText("LOGGING");
				// restart starts the poll if stopped, or resets its 300 ms delay if already
				// running.
				t.restart();
			}
		});
		btnStartLog.setBounds(164, 31, 107, 36);
		internalPanel.add(btnStartLog);
		
		btnStopLog = new JButton("STOP LOG");
		btnStopLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OscilloLoggerSettingsFrame.this.logger.setLoggerEnabled(false);
				txtLogState.setText("IDLE");
				// Stopping the poll leaves the last count on screen.
				t.stop();

			}
		});
		btnStopLog.setBounds(164, 78, 107, 36);
		internalPanel.add(btnStopLog);
		
		txtLogState = new JTextField();
		txtLogState.setHorizontalAlignment(SwingConstants.CENTER);
		txtLogState.setText("IDLE");
		txtLogState.setBounds(164, 125, 107, 28);
		internalPanel.add(txtLogState);
		txtLogState.setColumns(10);
		
		btnCloseLog = new JButton("CLOSE LOG");
		btnCloseLog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closing the file also halts the count poll.
				logger.closeFile();
				t.stop();
			}
		});
		btnCloseLog.setBounds(35, 78, 107, 36);
		internalPanel.add(btnCloseLog);
		
		// These buttons start disabled so no write, toggle or close can reach the logger before
		// createFile has opened a file.
		btnStartLog.setEnabled(false);
		btnStopLog.setEnabled(false);
		btnCloseLog.setEnabled(false);
		
		JLabel lblNpoints = new JLabel("POINTS:");
		lblNpoints.setBorder(new LineBorder(new Color(0, 0, 0)));
		lblNpoints.setHorizontalAlignment(SwingConstants.CENTER);
		lblNpoints.setBounds(35, 170, 107, 28);
		internalPanel.add(lblNpoints);
		
		textFieldNp = new JTextField();
		textFieldNp.setBackground(Color.WHITE);
		// Read-only because it only shows the logger's count.
		textFieldNp.setEditable(false);
		textFieldNp.setBounds(164, 170, 107, 28);
		internalPanel.add(textFieldNp);
		textFieldNp.setColumns(10);
	}
}
