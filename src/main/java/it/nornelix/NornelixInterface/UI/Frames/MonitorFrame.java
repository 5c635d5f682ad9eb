/*
 * Always-on-top log window that shows printed text in a read-only, scrolling text area. println
 * and print go through a PrintStream wrapped around a TextAreaOutputStream on that area, so
 * callers can use the window like a console. Closing only hides it.
 */
package it.nornelix.NornelixInterface.UI.Frames;

import it.SyviRo.areaTextStream.TextAreaOutputStream;
import it.dravidex.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

public class MonitorFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private JTextArea textArea = new JTextArea();
	/**
	 * Public, so other code can use this stream as an output target that writes into the same text
	 * area.
	 */
	public TextAreaOutputStream txtAreaStream;
	private PrintStream ps;
	private Rectangle msize = new Rectangle(300, 300);
	Timer t;
	boolean newMessage=true;
	ImageLoader binIco = new ImageLoader("Binaryico.png");
	
	public MonitorFrame() {
		
		this.setSize(400, 300);
		this.getContentPane().setLayout(new BorderLayout());
		this.setIconImage(binIco.getScaledInstance(new Dimension(16, 16)));
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		this.setLocation(100, 50);
		this.setVisible(false);
		this.setAlwaysOnTop(true);
		
		textArea.setBounds(msize);
		this.setBackground(Color.white);
		textArea.setEditable(false);
		txtAreaStream = new TextAreaOutputStream(textArea, 200);
		this.ps = new PrintStream(txtAreaStream);

		JScrollPane panel = new JScrollPane();
		panel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		panel.setBackground(Color.WHITE);
		panel.setBounds(0, 40, 374, 177);
		this.getContentPane().add(panel, BorderLayout.CENTER);
		panel.setViewportView(this.textArea);

		JPanel buttonPanel = new JPanel();

		this.getContentPane().add(buttonPanel, BorderLayout.NORTH);

		// With a null layout and a 30-pixel preferred height, this panel reserves an empty strip
		// above the log; any buttons added to it need explicit bounds.
		buttonPanel.setPreferredSize(new Dimension(10, 30));
		buttonPanel.setLayout(null);

	}

	/**
	 * PrintStream.println(Object) converts through String.valueOf, so null prints as "null".
	 */
	public void println(Object j) {
		this.ps.println(j);
	}

	public void print(Object j) {
		this.ps.print(j);
	}
}
