/*
 * Starts small demo programs of the suite through their own main methods and checks what they
 * print or show. Where a test reads output, standard output is swapped for a buffer. After each
 * test, closeWindows puts the real stream back and disposes every frame, so no window stays open
 * into the next test. lastFrame takes the last entry of Frame.getFrames to reach the window a main
 * method has just opened.
 */
package it.syviro.testapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The small programs of the suite, started through their own main methods. */
public class DesktopJobsTest {

	/**
	 * Taken when the test instance is built, before any test redirects output, so closeWindows can
	 * always restore the real stream.
	 */
	private final PrintStream stdout = System.out;

	@After
	public void closeWindows() {
		System.setOut(stdout);
		for (Frame f : Frame.getFrames()) {
			f.dispose();
		}
	}

	private ByteArrayOutputStream captureOut() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		return buf;
	}

	@Test
	public void serializesAndReadsBackTheTestData() throws Exception {
		ByteArrayOutputStream buf = captureOut();
		// Main runs on its own thread because it ends by showing a dialog. The loop disposes any
		// showing JDialog on the event thread and joins in 200 ms steps until main returns.
		Thread main = new Thread(() -> Main.main(new String[0]));
		main.start();
		// It ends on an export prompt: cancel it once the objects are read back.
		while (main.isAlive()) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					SwingUtilities.invokeLater(w::dispose);
				}
			}
			main.join(200);
		}
		assertTrue(buf.toString().contains("obj 1 class: class serialdata.data1"));
		assertTrue(buf.toString().contains("obj 2 class: class serialdata.data2"));
	}

	@Test
	public void keyListenerPrintsTypedKeys() throws Exception {
		ByteArrayOutputStream buf = captureOut();
		it.syviro.inputs.keyboard.keyListener.main(new String[0]);
		JFrame frame = (JFrame) lastFrame();
		SwingUtilities.invokeAndWait(() -> {
			// Pressed and then released are sent straight to the frame on the event thread; the
			// asserts expect one printed line for each.
			frame.dispatchEvent(new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
			frame.dispatchEvent(new KeyEvent(frame, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
		});
		assertTrue(buf.toString().contains("char pressed a"));
		assertTrue(buf.toString().contains("char released a"));
	}

	@Test
	public void desktopShowsThreeInternalFrames() throws Exception {
		ONWORK.AddingInternalFramestoaJDesktopPane.main(new String[0]);
		JFrame frame = (JFrame) lastFrame();
		JDesktopPane desktop = (JDesktopPane) frame.getContentPane().getComponent(0);
		assertEquals(3, desktop.getAllFrames().length);
		assertTrue(desktop.getAllFrames()[0].isVisible());
	}

	@Test
	public void processVariableDemoPrintsVersionsAndOpensItsFrame() {
		ByteArrayOutputStream buf = captureOut();
		it.elrilia.digitalimage.processConverters.Main.main(new String[0]);
		assertTrue(buf.toString().contains("MB Over Serial Version"));
		assertTrue(lastFrame() instanceof it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableFrame);
		assertTrue(lastFrame().isVisible());
	}

	private static Frame lastFrame() {
		Frame[] frames = Frame.getFrames();
		// Relies on the frame the main just opened being listed last. An empty array would throw
		// ArrayIndexOutOfBoundsException here.
		return frames[frames.length - 1];
	}
}
