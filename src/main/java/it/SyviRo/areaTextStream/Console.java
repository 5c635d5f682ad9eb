package it.SyviRo.areaTextStream;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Console class that provides a UI Console as printStream
 *  It can also redirect System.out and System.err to the text area
 * 
 *
 */
public class Console extends JFrame {

	private static final long serialVersionUID = 1L;
	private Rectangle msize = new Rectangle(600, 400);
	private JTextArea textArea = new JTextArea();

	//refer to the output of TextArea created in constructor
	public TextAreaOutputStream txtAreaStream; 
	private PrintStream ps;


	/**
	 * lines is passed to TextAreaOutputStream to size the text area buffer. With SystemRedirection
	 * true, all later System.out and System.err output goes to this window.
	 */
	public Console(int lines, boolean SystemRedirection) {
		try {
			// A failure to load the system look and feel is only printed, and the frame still
			// builds with the default look.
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
		

		// JFrame setting
		setBounds(msize);
		setBackground(Color.white);

		// scroll pane holding the text area
		JScrollPane scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		txtAreaStream = new TextAreaOutputStream(textArea, lines);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setViewportView(textArea);
	
		ps = new PrintStream(txtAreaStream);
		if (SystemRedirection){
			System.setOut(ps);
			System.setErr(ps);
		}
	}
	
	/**
	 * Prints a value on the console
	 * 
	 * @param value
	 * @param alsoSystem : if the message also needs to be printed on System.out
	 */
	public void println(Object value,boolean alsoSystem){
		ps.println(value);
		// When redirection is on, System.out is this same stream, so alsoSystem prints the value
		// twice in this window.
		if (alsoSystem)
			System.out.println(value);
	}

	/**
	 * The frame is disposed, but System.out and System.err are not restored and still point to
	 * this console.
	 */
	public void closeConsole() {
		dispose();
	}
}
