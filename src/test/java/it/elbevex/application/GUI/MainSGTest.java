/*
 * Starts the program on the event thread and passes if any visible MainFrameSieg exists
 * afterwards; skipped without a display.
 */
package it.elbevex.application.GUI;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class MainSGTest {

	@Test
	public void mainOpensTheFrame() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// invokeAndWait returns only after main has run.
		SwingUtilities.invokeAndWait(() -> MainSG.main(new String[0]));
		boolean shown = false;
		for (Frame f : Frame.getFrames())
			shown |= f instanceof MainFrameSieg && f.isVisible();
		assertTrue(shown);
	}
}
