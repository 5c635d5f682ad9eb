/*
 * Turns PlateData into rows of a Boxable table, creating one row per line and one cell per cell
 * description, in order. Text containing "<table" becomes a nested table cell; any other text
 * becomes a plain cell whose alignment strings are mapped to Boxable enums. The fill colour, text
 * colour and font size are applied to every cell. Nothing is drawn here; the caller draws the
 * table afterwards.
 */
package ElraNix.A4.modules;

import be.quodlibet.boxable.BaseTable;
import be.quodlibet.boxable.Cell;
import be.quodlibet.boxable.HorizontalAlignment;
import be.quodlibet.boxable.Row;
import be.quodlibet.boxable.VerticalAlignment;

import org.apache.pdfbox.pdmodel.PDPage;

public class PlateGenerator {

	public PlateGenerator()
	{
		
	}
	
	public  static void generateFormPlate(BaseTable t,PlateData plateData)
	{
		for(int i=0;i<plateData.plateLines.size();i++)
		{
			PlateLineData dataL = plateData.plateLines.get(i);
			      // The height given is tiny.
			      Row<PDPage> row = t.createRow(0.25f);
			    for(int j=0;j<dataL.cellsData.size();j++)
			    {
			    	Cell<PDPage> cell;
				    PlateHeaderCellData cData= dataL.cellsData.get(j);
			    	// Any text that contains a "<table" tag is rendered as a nested HTML table cell,
			    	// and the alignment settings are skipped for it.
			    	if(cData.text.contains("<table"))
			    	{
					      cell = row.createTableCell(cData.percWidth, cData.text,t.document,t.getCurrentPage(),0,0,0);
			    	}
			    	else
			    	cell =  row.createCell(cData.percWidth,
					      		cData.text,
					      		evaluateHAlign(cData.hl),
					      		evaluateVAlign(cData.vl));
			    		// The else covers only the assignment above, so these three settings apply
			    		// to nested table cells as well.
			    		cell.setFillColor(cData.fillColor);
			    		cell.setTextColor(cData.fontColor);
			    		cell.setFontSize(cData.fontSize);
			    		
			    }
		}
	}

	/**
	 * Any string other than the three known ones falls back to LEFT; a null string throws
	 * NullPointerException in the switch.
	 */
	private static HorizontalAlignment evaluateHAlign(String hl) {
		switch (hl)
		{
		case "LEFT" : return HorizontalAlignment.LEFT;
		case "CENTER" : return HorizontalAlignment.CENTER;
		case "RIGHT" : return HorizontalAlignment.RIGHT;
		default: return HorizontalAlignment.LEFT;
		}
		
	}

	/**
	 * Unknown strings fall back to MIDDLE.
	 */
	private static VerticalAlignment evaluateVAlign(String vl) {
		switch (vl)
		{
		case "MIDDLE" : return VerticalAlignment.MIDDLE;
		case "TOP" : return VerticalAlignment.TOP;
		case "BOTTOM" : return VerticalAlignment.BOTTOM;
		default: return VerticalAlignment.MIDDLE;
		}
	}
}
