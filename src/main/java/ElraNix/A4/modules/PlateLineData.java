/*
 * Holds the ordered cell descriptions of one plate line, plus a factory that fills in text, font
 * size, width and horizontal alignment.
 */
package ElraNix.A4.modules;

import java.util.Vector;

public class PlateLineData {

	
	Vector<PlateHeaderCellData> cellsData=new Vector<PlateHeaderCellData>();
	
	public PlateLineData()
	{
		
	}
	
	public void addCellData(PlateHeaderCellData celldata)
	{
		cellsData.add(celldata);
	}
	
	
	public static PlateHeaderCellData generateSimpleCellData(String text, float fontSize, float cellwidth,String halign)
	{
		// The vertical alignment and the colours keep their defaults: MIDDLE, black text, white
		// fill.
		PlateHeaderCellData data=new PlateHeaderCellData();
		data.fontSize=fontSize;
		data.percWidth=cellwidth;
		data.text=text;
		data.hl=halign;
		return data;
	}
}
