/*
 * Formats millisecond timestamps as date strings in the default time zone and locale. The
 * constructor captures the current time in a Calendar.
 */
package it.syviro.utils.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class dateHandler {

	Calendar cal; 
	
	public dateHandler() {
		super();
		Date currDate = new Date();
		cal =Calendar.getInstance();
		cal.setTime(currDate );
		cal.get(Calendar.YEAR);
		cal.get(Calendar.MONTH);
		cal.get(Calendar.DAY_OF_MONTH);
	}
	
	public static String formatStdDate(long ms){
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			// Example: 0 ms formats as "01/01/1970" when the default zone is UTC.
			return sdf.format(new Date(ms));
	}  
	public static String formatDate(long ms, String pattern){
		// An invalid pattern makes the constructor throw IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern  );
			return sdf.format(new Date(ms));
	}  
	
	
}
