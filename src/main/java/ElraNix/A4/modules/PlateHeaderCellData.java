package ElraNix.A4.modules;

import java.awt.Color;

/**
 * Description of a Cell Data for the Form part of the plate.
 * In this case we keep the Horizontal and Vertical alignments.
 */
public class PlateHeaderCellData {
      //Horizontal
	  String hl="LEFT";
	  //Vertical
      String vl="MIDDLE";	//string can be either "MIDDLE","TOP","BOTTOM"
      /**
       * The defaults hold unless they are overwritten; percWidth is a percentage of the table
       * width.
       */
      float fontSize=8;
      String text="EMPTY CELL";
      float percWidth=10;
	   
	  Color fontColor=Color.BLACK;
	  Color fillColor=Color.WHITE;

	   
      
      
}
