package it.elrilia.digitalimage.processVariables.data;

import java.io.Serializable;
import java.util.Vector;

/** Data model immagazzinato su questo tipo di file (estensioneclass):<br>
 *  1 - HEADERS:HEADERS DESCRIVONO L'ORDINE IN CUI I DATI SONO DISPOSTI ALL'INTERNO DEL FILE.<br>
*/

public class ProcessVariableData implements Serializable{

	private static final long serialVersionUID = 916821076118827671L;


//ATTRIBUTI-------------------------------------------------------------------------------------------
	public String version="1.0";
	/**
	 * Column names in file order; index i here names the value at index i of prcVarData, so both
	 * vectors must stay the same length and order.
	 */
	public Vector<String> dataHeaders = new Vector<String>();
	/**
	 * Values kept as strings whatever their declared data type; parsing is left to the reader.
	 */
	public Vector<String> prcVarData = new Vector<String>();
	
	
//COSTRUTTORI------------------------------------------------------------------------------------------
	/** Inizializza un nuovo oggetto di tipo <b>ProcessVariableData</b> vuoto.
	 * */
	public ProcessVariableData() {

	}

}
