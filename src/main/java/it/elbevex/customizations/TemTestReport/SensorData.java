/*
 * Holds one serializable sensor check result as text fields, defaulting to a passing outcome with
 * empty values and the creation time. TemTestReportHandler fills it for a Hall or encoder check,
 * and TestReportData stores it.
 */
package it.elbevex.customizations.TemTestReport;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class SensorData implements Serializable {

	private static final long serialVersionUID = -7007412075225549590L;

	public String indexDisplacement = "";
	public String hallDisplacementCw = "";
	public String hallDisplacementCCw = "";
	public String tolerance = "";
	public String exitus = "Pass";
	public String sensor = "";
	Date date = new Date();
	Vector<Object> additionalData = new Vector<Object>();
	
}
