/*
 * Runs a console check of date handling and object serialization. It prints the current time as
 * whole seconds since the epoch and parses a fixed date string to seconds and back to text. It
 * then writes two objects to files, reads them back and prints their runtime classes. Finally it
 * opens a save dialog for one of them.
 */
package it.syviro.testapp;

import it.syviro.utils.SerializedObjectExporter;
import it.syviro.utils.SerializedObjectImporter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import serialdata.data1;
import serialdata.data2;

public class Main {

	public static void main(String[] args) {

		Calendar calendar= Calendar.getInstance();
		
		// Integer division drops the milliseconds; for example 1500 ms becomes 1 second.
		long secondsSinceEpoch = calendar.getTimeInMillis()/1000;
		
		System.out.println("secondos : " + secondsSinceEpoch);
		
		
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy MMM dd HH:mm:ss") ;
		
		System.out.println(sdf.format(calendar.getTime()));
		
		System.out.println("secondos : " + secondsSinceEpoch);
		
		try {
			long dateToSec = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse("11/09/2015 13:50:15").getTime()/1000;
			System.out.println("seconds with parser : " + dateToSec);
			// Multiplied back to milliseconds because the formatter works in milliseconds.
			System.out.println(sdf.format(dateToSec*1000 ));
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		
		// A null frame makes the exporter's dialogs use the chooser itself as parent.
		SerializedObjectExporter soe = new SerializedObjectExporter(null) ;
		SerializedObjectImporter soi =new SerializedObjectImporter( null);
		
		
		data1 d1 = new data1();
		data2 d2 = new data2();

		soe.exportToFilePath( d1 ,"/d1" );
		soe.exportToFilePath( d2 , "/d2");
		
		Object o1 = soi.importWithFilePath( "/d1");
		Object o2 = soi.importWithFilePath( "/d2");
		
		System.out.println("obj 1 class: " + o1.getClass());
		System.out.println("obj 2 class: " + o2.getClass());
		
		soe.exportWithPromtAndPrefix(o2, "azzo");
	}

}
