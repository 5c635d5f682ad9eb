/*
 * A Boxable cell that colours its text by content, ignoring case: "pass" is green, "not pass" is
 * red, and anything else is black. A null text throws NullPointerException.
 */
package ElraNix;

import be.quodlibet.boxable.Cell;
import be.quodlibet.boxable.Row;

import java.awt.Color;

import org.apache.pdfbox.pdmodel.PDPage;

public class CellTestResult<T extends PDPage> extends Cell<T>
{
	public CellTestResult(Row<T> row, float width, String text, boolean isCalculated) {
		super(row, width, text, isCalculated);
		if(text.equalsIgnoreCase("pass"))
			this.setTextColor(new Color(50,150,50));
		else
		if(text.equalsIgnoreCase("not pass"))
			this.setTextColor(Color.red);
		else
			this.setTextColor(Color.black);
			
		this.setText(getText());
		
	}
	

}
