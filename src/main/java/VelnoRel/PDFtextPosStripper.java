package VelnoRel;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

/**
 * Print text subWords found at their location.
 */
public class PDFtextPosStripper {

	/**
	 * One stripper is reused; writeString reads searchTerm, so it must be set before getText.
	 */
	PDFTextStripper stripper;
	List<TextPositionSequence> hits = new ArrayList<TextPositionSequence>();
	String searchTerm;
	public PDFtextPosStripper(){
		try {
			stripper = new PDFTextStripper()
			{
				@Override
				protected void writeString(String text, List<TextPosition> textPositions) throws IOException
				{
					TextPositionSequence word = new TextPositionSequence(textPositions);
					String string = word.toString();
					int pos = 0;
					int i;
					// pos advances by one, so overlapping matches all count: "AA" in "AAA" gives
					// two hits.
					while ((i = string.indexOf(searchTerm, pos)) > -1)
					{
						hits.add(word.subSequence(i, i + searchTerm.length()));
						pos = i + 1;
					}
					// The normal text output still runs.
					super.writeString(text, textPositions);
				}
			};
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * page is 1-based. The returned list is the shared hits field, cleared on the next call.
	 */
	List<TextPositionSequence> findSubwords(PDDocument document, int page, String searchTerm) throws IOException
	{
		hits.clear();
		this.searchTerm = searchTerm;
		stripper.setStartPage(page);
		stripper.setEndPage(page);
		stripper.getText(document); // as side effect, hits will now contain the TextPositionSequence objects
		return hits;                // for all <searchTerm> occurrences found on the indicated page
	}

	void printSubwords(PDDocument document, String searchTerm)  throws IOException
	{
		System.out.printf("* Looking for '%s'\n", searchTerm);

		// for all pages
		for (int page = 0; page <= document.getNumberOfPages(); page++)
		{
			List<TextPositionSequence> hits = null;
			// for all matches within pages
			if (page <= document.getNumberOfPages())
			{
				hits = findSubwords(document, page, searchTerm);
			}
			for (TextPositionSequence hit : hits)
			{
				//takes text match and draws a highlight bar just below it
				PDPageContentStream contentStream = new PDPageContentStream(
						document, document.getPage(page-1), PDPageContentStream.AppendMode.APPEND, true, true);
				// this is how you get the very last matched character based on the searchTerm
				TextPosition lastPosition = hit.textPositionAt(hit.length() - 1);
				System.out.printf("  Page %s at %s, %s with width %s and last letter '%s' at %s, %s\n",
						page-1, hit.getX(), hit.getY(), hit.getWidth(),
						lastPosition.getUnicode(), lastPosition.getXDirAdj(), lastPosition.getYDirAdj());
				// TextPosition y counts from the top, but PDF space counts from the bottom. On an
				// 842-high page, y = 100 puts the bar near 738.
				float  offsy=document.getPage(page-1).getMediaBox().getHeight();
				contentStream.setStrokingColor(Color.red);
				contentStream.setNonStrokingColor(Color.yellow);
				// Bar is 2 pt wider on each side, 3 pt tall, placed 4 pt below the text's y.
				contentStream.addRect(hit.getX()-2,(offsy-hit.getY())-4,hit.getWidth()+(float)4,3);
				contentStream.fillAndStroke();
				contentStream.close();
			}
		}
	}
}
