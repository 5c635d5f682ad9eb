package VelnoRel;

import java.util.List;

import org.apache.pdfbox.text.TextPosition;

/**
 * A run of text positions read as a character sequence, one char per position.
 */
public class TextPositionSequence {
	final List<TextPosition> textPositions;
	/**
	 * start is inclusive and end exclusive, both offsets into the shared list. On a sequence that
	 * starts at 5, subSequence(2, 4) covers list entries 7 and 8.
	 */
	final int start, end;

	public TextPositionSequence(List<TextPosition> textPositions)
	{
		this(textPositions, 0, textPositions.size());
	}

	private TextPositionSequence(List<TextPosition> textPositions, int start, int end)
	{
		this.textPositions = textPositions;
		this.start = start;
		this.end = end;
	}

	public int length()
	{
		return end - start;
	}

	public TextPositionSequence subSequence(int start, int end)
	{
		return new TextPositionSequence(textPositions, this.start + start, this.start + end);
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder(length());
		// one char per position, so an index in the string is an index in the positions
		for (int i = 0; i < length(); i++)
		{
			String text = textPositionAt(i).getUnicode();
			// A position whose unicode holds several chars keeps only the first of them.
			builder.append(text.isEmpty() ? ' ' : text.charAt(0));
		}
		return builder.toString();
	}

	public TextPosition textPositionAt(int index)
	{
		return textPositions.get(start + index);
	}

	public float getX()
	{
		return textPositionAt(0).getXDirAdj();
	}

	/**
	 * Baseline of the first glyph, measured down from the page top.
	 */
	public float getY()
	{
		return textPositionAt(0).getYDirAdj();
	}

	/**
	 * From the start of the first glyph to the end of the last one.
	 */
	public float getWidth()
	{
		// getX, getY and getWidth need at least one position.
		TextPosition last = textPositionAt(length() - 1);
		return last.getXDirAdj() + last.getWidthDirAdj() - getX();
	}
}
