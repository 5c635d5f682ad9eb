/*
 * Collects the lines of a plate as an ordered list that PlateGenerator later reads to build table
 * rows. Each add method builds one PlateLineData whose cells share the table width equally and use
 * a given font size and alignment.
 */
package ElraNix.A4.modules;

import java.util.Vector;

public class PlateData {
	Vector<PlateLineData> plateLines = new Vector<PlateLineData>();

	public PlateData()
	{
		
	}
	
	public void addLine(PlateLineData d)
	{
		plateLines.add(d);
	}
	
	public void addCenteredLine(int fsize,String[] content)
	{
		PlateLineData dataL = new PlateLineData();
		float percWidth = 10;
		// The table width is split equally between the cells: three strings give 33.33 percent
		// each. An empty array adds a line with no cells.
		if(content.length > 0)
		{
			percWidth =(100f/content.length);
		}
		for(int i=0;i<content.length;i++)
		{
			PlateHeaderCellData cdata = PlateLineData.generateSimpleCellData(content[i],fsize,percWidth,"CENTER");
			dataL.addCellData(cdata);
		}
		plateLines.add(dataL);
	}
	
	public void addLeftAlignedLine(int fsize,String[] content)
	{
		PlateLineData dataL = new PlateLineData();
		float percWidth = 10;
		if(content.length > 0)
		{
			percWidth =(100f/content.length);
		}
		for(int i=0;i<content.length;i++)
		{
			PlateHeaderCellData cdata = PlateLineData.generateSimpleCellData(content[i],fsize,percWidth,"LEFT");
			dataL.addCellData(cdata);
		}
		plateLines.add(dataL);
	}
	
	public void addSingleLeftAlignedLine(int fsize,String content)
	{
		PlateLineData dataL = new PlateLineData();
		// A single cell takes the full 100 percent of the width.
		dataL.addCellData(PlateLineData.generateSimpleCellData(content, fsize,100,"LEFT"));
		plateLines.add(dataL);

	}
	
	public void addSingleCenteredLine(int fsize,String content)
	{
		PlateLineData dataL = new PlateLineData();
		dataL.addCellData(PlateLineData.generateSimpleCellData(content, fsize,100,"CENTER"));
		plateLines.add(dataL);

	}
	
	
}
