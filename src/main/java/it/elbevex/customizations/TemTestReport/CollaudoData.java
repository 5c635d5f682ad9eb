/*
 * Serializable test record holding the creation time set by the constructor, customer and order
 * details, the motor code and quantity, nameplate ratings and two package-private vectors for
 * extra entries. Every String field except startPN starts as "", so unset values serialize as
 * empty text rather than null.
 */
package it.elbevex.customizations.TemTestReport;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class CollaudoData implements Serializable{
	private static final long serialVersionUID = 2198236832176618822L;
	public Date data;
	public String operator = "";
	public String customer = "";
	public String orderDateM = "";
	public String orderDateD = "";
	public String orderDateY = "";
	public String orderNumber = "";
	public String orderReference = "";
	public String accessories = "";
	public String motorCode = "";
	public String quantity = "";
	public String startPN;
	
	public CollaudoData(){
		data = new Date();
	}
	
	public String plateVbus = "";
	public String plateRPM = "";
	public String plateAmps = "";
	public String plateWatt = "";
	public String plateNm = "";
	public String plateDuty = "";
	
	
	
	Vector<String> additional;
	Vector<Object> additionalData;
	
	
}
