/*
 * Runs PeakJavaMain.main with standard output sent to a buffer, restores the real stream even if
 * main throws, and checks that the captured text starts with the load message.
 */
package it.java.peak.example;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PeakJavaMainTest {

	@Test
	public void printsTheApiLoadResult() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			PeakJavaMain.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buffer.toString().startsWith("SUCCESFUL CAN API LOAD"));
	}
}
