/*
 * Prints six lines through a stream capped at 3 and expects only the last two left.
 */
package it.SyviRo.areaTextStream;

import static org.junit.Assert.assertEquals;

import java.io.PrintStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TextAreaOutputStreamTest {

	@Test
	public void keepsAtMostItsLineCount() throws Exception {
		JTextArea area = new JTextArea();
		PrintStream out = new PrintStream(new TextAreaOutputStream(area, 3));
		for (int i = 1; i <= 6; i++) {
			out.println("line " + i);
		}
		// Waits out area updates already queued on the event thread.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("line 5\nline 6\n", area.getText());
	}
}
