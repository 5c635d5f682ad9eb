package it.SyviRo.areaTextStream;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * An OutputStream that appends what is written to a JTextArea, keeping at most maxLines lines.
 * Text is appended on the Swing thread, since serial threads write to it.
 */
public class TextAreaOutputStream extends OutputStream {

	private final JTextArea textArea;
	private final int maxLines;
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	public TextAreaOutputStream(JTextArea textArea, int maxLines) {
		this.textArea = textArea;
		this.maxLines = maxLines;
	}

	@Override
	public synchronized void write(int b) {
		pending.write(b);
		if (b == '\n') {
			// Single-byte writes wait for the newline, so one Swing event is queued per line
			// rather than per byte.
			flush();
		}
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) {
		pending.write(b, off, len);
		flush();
	}

	@Override
	public synchronized void flush() {
		if (pending.size() == 0) {
			return;
		}
		// The bytes are decoded with the platform default charset.
		final String text = pending.toString();
		// The buffer is reset before the append is queued, so each text is appended once.
		pending.reset();
		SwingUtilities.invokeLater(() -> append(text));
	}

	private void append(String text) {
		textArea.append(text);
		int excess = textArea.getLineCount() - maxLines;
		if (excess > 0) {
			try {
				textArea.replaceRange("", 0, textArea.getLineEndOffset(excess - 1));
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
	}
}
