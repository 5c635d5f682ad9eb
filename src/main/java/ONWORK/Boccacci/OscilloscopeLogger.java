/*
 * Writes oscilloscope samples as semicolon-separated rows to a CSV file and counts how many rows
 * it wrote. createFile must run before any write or close, because it creates the file handler
 * those calls use. Rows are written only while the enabled flag is true.
 */
package ONWORK.Boccacci;

import ONWORK.TxtFileHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OscilloscopeLogger {

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd -- HH:mm:ss.SSS");
	SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss.SSS");
	TxtFileHandler txtH;
	Boolean loggerEnabled = false;
	private int nPoints = 0;

	public void createFile() {
		
		nPoints = 0;
		// The path is fixed and append is false, so each createFile overwrites the previous log.
		txtH = new TxtFileHandler("./pippo.csv");
		txtH.openFile(false);
		txtH.writeTofile("DATE;" + sdfDate.format(new Date()) + "\n");
		txtH.writeTofile("TIME;CH1;CH2;CH3;CH4" + "\n");
	}

	public void writeTofile(String s) {
		// Rows sent while disabled are dropped and not counted. A written row looks like
		// "time;v1;v2;v3;v4;" plus a newline.
		if (loggerEnabled) {
			txtH.writeTofile(sdfTime.format(new Date()) + ";" + s + "\n");
			nPoints++;
		}
	}

	public Boolean getLoggerEnabled() {
		return loggerEnabled;
	}

	public void setLoggerEnabled(Boolean loggerEnabled) {
		this.loggerEnabled = loggerEnabled;
	}

	public void closeFile() {
		txtH.closeFile();
	}

	public int getnPoints() {
		return nPoints;
	}
}
