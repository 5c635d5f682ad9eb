/*
 * Keeps one PDFBox document, created with the handler and shared by every method: pages are
 * appended to it, content streams and images are bound to it, and it is written out by
 * saveDocument. Each method catches IOException, prints it and carries on, so the stream and image
 * factories return null on failure and callers must check before use.
 */
package ElraNix.A4;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class PDFA4Handler {
	PDDocument document= new PDDocument();
	
	public PDFA4Handler()
	{
		
	}
	
	public PDDocument getDocument()
	{
		return document;
	}
	
	
	public void addPage(PDPage my_page)
	{
		document.addPage(my_page);
	}
	
	
	public PDPageContentStream generateContentStream(PDPage my_page)
	{
	      //Creating PDPageContentStream object
	      PDPageContentStream contentStream=null;
		try {
					   contentStream = new PDPageContentStream(document,my_page);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		return contentStream;
	}
	
	public void saveDocument(String path)
	{
		try {
			getDocument().save(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public PDImageXObject generateImage(String path)
	{
	    PDImageXObject pdImage = null;
		try {
			// createFromFile chooses the image decoder from the file name's extension.
			pdImage = PDImageXObject.createFromFile(path,getDocument());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pdImage;
	}
	
	public PDImageXObject generateImageFromFile(File file)
	{
		PDImageXObject pdImage = null;
		try {
			// createFromFileByContent detects the image type from the file's bytes, so a misnamed
			// file still loads.
			pdImage = PDImageXObject.createFromFileByContent(file, getDocument());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return pdImage;
		
	}
}
