/*
 * Base Swing panel bound to one ParamDataConverter, which it joins on construction so that the
 * converter can refresh it. Subclasses supply their text through getStringData. sendData and
 * updatePDCFromUi parse that text according to the converter's Type and dataType into the boxed
 * value the matching converter casts, then pass it to sendValue or updateDataPDCFromUI.
 * inputChange marks fresh data pushed by the converter and is cleared by updateGraphicsUi;
 * inputInInsertion is a separate flag with accessors only.
 */
package it.nornelix.NornelixInterface.DataUI.converters;

import javax.swing.JPanel;

public class ParamDataUI extends JPanel {
	

	private static final long serialVersionUID = 5340674390541836701L;
	ParamDataConverter pdc;
	Boolean inputChange = false;
	 Boolean inputInInsertion = false;

	
	public Boolean isInputChanged() {
		return inputChange;
	}
	public void setInputChanged(Boolean b) {
		inputChange = b;
	}
	
	public ParamDataConverter getConverter()
	{
		return pdc;
	}
	
	public ParamDataUI(ParamDataConverter pdc)
	{
		this.pdc=pdc; 
		 // A null converter leaves the panel unregistered, so it is never refreshed.
		 if(this!=null && this.pdc!= null)this.pdc.addDataUi(this);
	}
	
	public void updateGraphicsUi()
	{
		inputChange=false;
	}
	
	public void sendData(String data)
	{
		
	
		// Switching on a null Type throws NullPointerException, and a Type or dataType that
		// matches no case sends nothing.
		switch(pdc.Type)
		{

			case "Holding register":
{
				System.out.println("ParamDataUI: "+data);
				switch(pdc.dataType)
				{
					case "S8":
						// S8, S32, UNS8 and UNS16 go out as Integer, S16 as Short, UNS32 as Long
						// so that its full unsigned range fits, and FLOAT as Float; unparsable
						// text throws NumberFormatException.
						pdc.sendValue(Integer.parseInt(data));
						break;
					case "S16":
						pdc.sendValue(Short.parseShort(data));
						break;
					case "S32":
						pdc.sendValue(Integer.parseInt(data));
						break;
					case "UNS8":
						pdc.sendValue(Integer.parseInt(data));
						break;
					case "UNS16":
						pdc.sendValue(Integer.parseInt(data));
						break;
					case "UNS32":
						pdc.sendValue(Long.parseLong(data));
						break;
					case "FLOAT":
						pdc.sendValue(Float.parseFloat(data));
						break;
				}
				break;}
			case "Coil":
				// Boolean.parseBoolean gives true only for "true" in any letter case, so any other
				// text sends false.
				pdc.sendValue(Boolean.parseBoolean(data));
				break;
			}
		}
	
	
	/**
	 * The converter's default as field text. A whole default is shown without decimals, so 5 shows
	 * as "5", which the integer parsers of sendData accept.
	 */
	protected String defaultText()
	{
		return pdc.def == Math.rint(pdc.def) ? Long.toString((long) pdc.def) : Double.toString(pdc.def);
	}
	
	public void updatePDCFromUi()
	{
		switch(pdc.Type)
		{
			case "Holding register":
				switch(pdc.dataType)
				{
					case "S8":
						// Same parsing as sendData, but the value goes to updateDataPDCFromUI and
						// sendValue is not called.
						pdc.updateDataPDCFromUI(Integer.parseInt(getStringData()));
						break;
					case "S16":
						pdc.updateDataPDCFromUI(Short.parseShort(getStringData()));
						break;
					case "S32":
						pdc.updateDataPDCFromUI(Integer.parseInt(getStringData()));
						break;
					case "UNS8":
						pdc.updateDataPDCFromUI(Integer.parseInt(getStringData()));
						break;
					case "UNS16":
						pdc.updateDataPDCFromUI(Integer.parseInt(getStringData()));
						break;
					case "UNS32":
						pdc.updateDataPDCFromUI(Long.parseLong(getStringData()));
						break;
					case "FLOAT":
						pdc.updateDataPDCFromUI(Float.parseFloat(getStringData()));
						break;
				}
				break;
			case "Coil":
				System.out.println("COIL UPDATE PDC FROM UI- "+pdc.varName);
				pdc.updateDataPDCFromUI(Boolean.parseBoolean(getStringData()));
				break;
			}
	}
	
	public void notifyInputChanges()
	{
		inputChange = true;
	}
	
	/**
	 * Returns null in the base class. With null, the numeric parsers above throw and parseBoolean
	 * gives false.
	 */
	public String getStringData()
	{
		return null;
	}
	public Boolean getInputInInsertion() {
		return inputInInsertion;
	}
	public void setInputInInsertion(Boolean inputInInsertion) {
		this.inputInInsertion = inputInInsertion;
	}

}
