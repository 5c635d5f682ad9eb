/*
 * Builds a sample one-page PDF and saves it as my_doc.pdf in the working directory. It draws two
 * Boxable tables, a header-and-logo table and a CSV data table, on the same page. It then sets the
 * document information fields. Finally it writes text, a filled rectangle and the logo image
 * through a content stream that is opened at the start and closed before saving. The document is
 * closed after saving.
 */
package ElraNix;

import be.quodlibet.boxable.BaseTable;
import be.quodlibet.boxable.Cell;
import be.quodlibet.boxable.Row;
import be.quodlibet.boxable.datatable.DataTable;
import be.quodlibet.boxable.image.Image;
import be.quodlibet.boxable.line.LineStyle;

import java.awt.Color;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class PDFTemplateTemTestReport {
	
	public void dummyReport()
	{
		//Creating PDF document object 
		PDDocument document = new PDDocument();

		//Creating a PDF Page
			
		PDPage my_page = new PDPage();
		document.addPage(my_page);
	
		      
	      //Creating PDPageContentStream object
	      PDPageContentStream contentStream=null;
		try {
					   contentStream = new PDPageContentStream(document,my_page);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		
		try
		{
					
		      
		      float margin = 50;				
		      // On the default Letter page, 792 - 100 = 692 and 612 - 100 = 512.
		      float yStartNewPage = my_page.getMediaBox().getHeight() - (2 * margin);
			      float tableWidth = my_page.getMediaBox().getWidth() - (2 * margin);

			      boolean drawContent = true;
			      float bottomMargin = 70;
			      // The first table starts at y = 550, below where the text and logo are placed
			      // later.
			      float yPosition = 550;

			      BaseTable table=null;
				try {
					table = new BaseTable(yPosition, yStartNewPage,bottomMargin, tableWidth, margin, document, my_page, true, drawContent);
				} catch (IOException e2) {
					e2.printStackTrace();
				}

			      //Create Header row
			      Row<PDPage> headerRow = table.createRow(15f);
			      Cell<PDPage> cell = headerRow.createCell(100, "Header");
			      	cell.setBorderStyle(new LineStyle(Color.white,1));
			      // Registering the row as the header lets Boxable repeat it if the table breaks
			      // across pages.
			      table.addHeaderRow(headerRow);

			      
			      PDImageXObject pdImage = PDImageXObject.createFromFile("images/tem_logo_color.png",document);

			      	Row<PDPage> row = table.createRow(12f);
			      	// At this point cell still refers to the header cell; it is reassigned on the
			      	// next line.
			      	cell.setBorderStyle(new LineStyle(Color.white,1));
			      cell = row.createCell(30f, "Data <br> "
			      							+ " aaaaaaaaaaaaaaaaaaaaaaaa aaaaaaaaaaaaaa aaaaaaaaaaaaaaaaaaaaa aaaaaaaaaaaaa aaaaaaaaaaaaaaaa");
			      	cell.setBorderStyle(new LineStyle(Color.white,1));
			      cell = row.createCell(70f,   "Some value");
	      
			      Row<PDPage> row2 = table.createRow(30f);
			      	Image img = new Image(pdImage.getImage());
			      	row2.createImageCell(30f, img);
			      //Finish the drawing 
			      try {
					table.draw();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			      
			  

			      String data = new String( "pippo\npappa\npappa\npappa\npappa\npappa\n");
			      
		
			      // The second table starts 200 points below the first, at y = 350, and draws its
			      // border lines.
			      BaseTable pdfTable = new BaseTable(yPosition-200, yStartNewPage, bottomMargin, tableWidth, margin, document, my_page, true, true);
			      DataTable t = new DataTable(pdfTable, my_page);
			  
			      t.getHeaderCellTemplate().setFillColor(Color.white);
			      t.getDataCellTemplateEven().setFillColor(Color.RED);
			      t.getDataCellTemplateEven().setBorderStyle(new LineStyle(Color.BLACK, 3.0F));
			      t.getDataCellTemplateOdd().setFillColor(Color.green);
			      t.getDataCellTemplateOdd().setBorderStyle(new LineStyle(Color.BLACK, 3.0F));

			      // HASHEADER makes the first CSV line, "pippo", the header row; the five "pappa"
			      // lines become data rows that alternate between the even and odd templates.
			      t.addCsvToTable(data, DataTable.HASHEADER, ';');
			      
			      pdfTable.draw();
			     
				  // settare i properties.
				  PDDocumentInformation pdd = document.getDocumentInformation();
				  pdd.setAuthor("Tutorialspoint");
				  pdd.setTitle("Sample document");
				  pdd.setCreator("PDF Examples");
				  pdd.setSubject("Example document");
				   
				  // per la data Calendar is abstract -> istanziamo una gregoriana
				  Calendar date = new GregorianCalendar(); 
				  // Calendar months are zero-based, so 11 is the twelfth month and 6 is the
				  // seventh.
				  date.set(2015, 11, 5);
				  pdd.setCreationDate(date);
				  date.set(2016, 6, 5);
				  pdd.setModificationDate(date);
				  pdd.setKeywords("sample, first example, my pdf");
				  
				   
				  //Begin the Content stream
				  contentStream.beginText();
				   
				  //Setting the font to the Content stream
				  contentStream.setFont( PDType1Font.TIMES_ROMAN, 12 );
				  // The leading sets how far newLine moves down: 15.5 points.
				  contentStream.setLeading(15.5f);

				  //Setting the position for the line
				  String text = "This is the sample document and we are adding content to it.";
				  // Text starts at x = 25, y = 680, measured from the bottom-left corner of the
				  // page.
				  contentStream.newLineAtOffset(25, 680);
				  
				  String text1 = "This is an example of adding text to a page in the pdf document. we can add as many lines";
				  String text2 = " as we want like this using the ShowText()  method of the ContentStream class";

				   //Adding text in the form of string
				  contentStream.showText(text1+text2);
				  // This moves the baseline to 680 - 15.5 = 664.5. The next two showText calls
				  // continue on that same line.
				  contentStream.newLine();
				  contentStream.showText(text2);
				  contentStream.showText(text); 

				  //ending the content stream 
				  contentStream.endText();
				   
				  //Setting the stroking color  
				  contentStream.setStrokingColor(Color.DARK_GRAY);
				    
				  //Drawing a rectangle 
				  contentStream.addRect(25, 680, 600, 12);
				   
				  //Filling the rectangle 
				 contentStream.fill(); 
				   
	 
		
				  // The logo is drawn at its pixel size in points, with its lower-left corner 50
				  // points below the top of the page.
				  contentStream.drawImage(pdImage, 10, my_page.getMediaBox().getHeight()-50);
				  
				  
	         System.out.println(my_page.getMediaBox().getHeight());
				  
				    
	         System.out.println(my_page.getMediaBox().getWidth());
			System.out.println(" pix 162  points "+pdImage.getWidth());
			System.out.println(" pix 49  points "+pdImage.getHeight());
				  //Closing the ContentStream 
				  contentStream.close();
				 
		}
		catch(IOException e)
		{
			// An IOException anywhere in the block jumps here and skips the remaining drawing; the
			// save and close below still run.
			e.printStackTrace();
		}
		System.out.println("Properties added successfully ");
		try {
			// Saving happens after the content stream has been closed, so the page content is
			// complete.
			document.save("./my_doc.pdf");
		} catch (IOException e1) {
			e1.printStackTrace();
		}		
		System.out.println("PDF created");		
		try {
			// Closing the document releases its resources once the file has been written.
			document.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	}
}
