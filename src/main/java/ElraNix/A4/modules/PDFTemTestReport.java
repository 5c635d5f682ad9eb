/*
 * Builds a one-page test report entirely inside the constructor, then saves it as TestReport.pdf
 * in the working directory. The handler owns the document and the single page that both header
 * methods draw on. The form header draws a three-cell table with a logo at the top of the page.
 * The data header draws a CSV-filled table lower down on the same page. The content stream is
 * opened before either table is drawn and is closed before saving.
 */
package ElraNix.A4.modules;

import ElraNix.A4.PDFA4Handler;

import be.quodlibet.boxable.BaseTable;
import be.quodlibet.boxable.HorizontalAlignment;
import be.quodlibet.boxable.Row;
import be.quodlibet.boxable.VerticalAlignment;
import be.quodlibet.boxable.datatable.DataTable;
import be.quodlibet.boxable.image.Image;

import java.awt.Color;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * 
 * @deprecated
 * this is only a copy from PDFTemplateTemTestReport.
 */
@Deprecated
public class PDFTemTestReport {
	 /**
	  * Owns the document; docPage is added to it once, in the constructor.
	  */
	 PDFA4Handler pdfHandler = new PDFA4Handler();
     PDPage docPage = new PDPage();
	
	public PDFTemTestReport()
	{
		pdfHandler.addPage(docPage);
		//Starting the PDF page in new scope to generate content
		{
	      // The stream must be closed before saveDocument, otherwise the page content it buffers
	      // is not written out.
	      PDPageContentStream pdContent=pdfHandler.generateContentStream(docPage);
	      generateFormHeader();
	      generateDataHeader(pdContent);
		try {
			pdContent.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		//Saving the document
		pdfHandler.saveDocument("./TestReport.pdf");
		
		
	}
	
	public void generateFormHeader()
	{
		/*Generazione del form header*/
	      //<--- SECTION FORM HEADER BOXABLE
		float margin = 50;				
          // A default PDPage is US Letter, 612 by 792 points, so this gives 792 - 50 = 742 and a
          // width of 612 - 100 = 512.
          float yStartNewPage = docPage.getMediaBox().getHeight() - (1 * margin);
	      float tableWidth = docPage.getMediaBox().getWidth() - (2 * margin);

	      boolean drawContent = true;
	      float bottomMargin = 70;
	      float yPosition = yStartNewPage;

	      BaseTable table=null;
		try {
			// The true argument draws cell borders, and the table starts right at the top margin.
			table = new BaseTable(yPosition, yStartNewPage,bottomMargin, tableWidth, margin, pdfHandler.getDocument(),docPage, true, drawContent);
		} catch (IOException e2) {
			e2.printStackTrace();
		}

			      // A logo that fails to load yields null here, which the check below turns into
			      // an empty cell.
			      PDImageXObject pdImage = pdfHandler.generateImage("images/logotemec.png");

			      Row<PDPage> row2 = table.createRow(30f);
			      // A logo that failed to load leaves its cell empty.
			      Image img = null;
				try {
					if (pdImage != null) img = new Image(pdImage.getImage());
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				
	    		
			      	// The cell widths are percentages of the table width: 30 + 40 + 30 = 100.
			      	if (img != null) row2.createImageCell(30f, img); else row2.createCell(30f, "");
			      	row2.createCell(40f, "MODULO X", HorizontalAlignment.CENTER, VerticalAlignment.MIDDLE);
				    row2.createCell(30f, "M.X",	      HorizontalAlignment.CENTER, VerticalAlignment.MIDDLE);
			      //Finish the drawing 
			      try {
					table.draw();

				} catch (IOException e1) {
					e1.printStackTrace();
				}
	      //<--- SECTION FORM HEADER END
	}
	
	public void generateDataHeader(PDPageContentStream pdContent)
	{ 
		/*Generazione del data header*/
		float margin = 50;				
        float yStartNewPage = docPage.getMediaBox().getHeight() - (1 * margin);
	      float tableWidth = docPage.getMediaBox().getWidth() - (2 * margin);

	      boolean drawContent = true;
	      float bottomMargin = 70;
	      // The table starts at the fixed height 650 rather than at the top margin, so it sits
	      // below the form header.
	      float yPosition = 650;

	      BaseTable table=null;
		try {
			// The false argument draws no border lines; the cell fill colours alone mark out the
			// cells.
			table = new BaseTable(yPosition, yStartNewPage,bottomMargin, tableWidth, margin, pdfHandler.getDocument(),docPage, false, drawContent);
		} catch (IOException e2) {
			e2.printStackTrace();
		}

			   String data = new String( "PROVA1;PROVA2;PROVA1;PROVA1;PROVA2;\nPROVA1;      ;PROVA1;PROVA1;PROVA2;\nPROVA1;      ;PROVA1;PROVA1;PROVA2;\n;;PROVA$;;;");
			      
			      DataTable t;
				try {
					t = new DataTable(table, docPage);
					  
				      t.getHeaderCellTemplate().setFillColor(Color.white);
				      t.getDataCellTemplateEven().setFillColor(Color.RED);
				      t.getDataCellTemplateOdd().setFillColor(Color.green);  
		
				      // With false, no line is treated as a header: each newline starts a data
				      // row, and ';' separates its cells, so even and odd rows alternate red and
				      // green.
				      t.addCsvToTable(data, false, ';');
				} catch (IOException e2) {
					 
					e2.printStackTrace();
				}
	

			      //AGGIUNTA FORM
				try {
					// The rectangle spans from yPosition down by the table's measured height; for
					// a height of 60 it runs from y = 590 to 650, and it is 512 wide.
					pdContent.addRect(margin,yPosition-table.getHeaderAndDataHeight(), tableWidth, table.getHeaderAndDataHeight());
	    
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					table.draw();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

		
	}
}
