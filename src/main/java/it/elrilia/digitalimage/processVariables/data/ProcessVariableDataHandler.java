/*
 * Builds version 1.0 process-variable records: generateData1dot0 copies the ten column names of
 * headerV1dot0 into a new ProcessVariableData, then appends its ten arguments in the same order,
 * so header i labels value i.
 */
package it.elrilia.digitalimage.processVariables.data;

public class ProcessVariableDataHandler {
/** ORDINE COLONNE FILE CONFIGURAZIONE: CODICE TIPO_DATO MIN MAX NOME UNITA_MISURA ACCESSO VALORE_DEFAULT NUM DEN
 * */
	
/**VERSION 1.0*/
	public static String []headerV1dot0={"CODE","DATA -TYPE","MIN","MAX","NAME","UNIT","ACCESS","DEFAULT","NUM","DEN"};
/**Generatore versione 1.0	
 * */
	public static ProcessVariableData generateData1dot0(String code, String data_type,String min, String max, String name,
				String unit, String access,String defval, String num, String den) {
		
		ProcessVariableData data = new ProcessVariableData();
		
		data.version="1.0";
		for (int i = 0; i < headerV1dot0.length; i++) {
			data.dataHeaders.add(headerV1dot0[i]);
		}
		
		
		// Values are stored as given, nulls included, and must stay in this order to match
		// headerV1dot0.
		data.prcVarData.add(code);
		data.prcVarData.add(data_type);
		data.prcVarData.add(min);
		data.prcVarData.add(max);
		data.prcVarData.add(name);
		data.prcVarData.add(unit);
		data.prcVarData.add(access);
		data.prcVarData.add(defval);
		data.prcVarData.add(num);
		data.prcVarData.add(den);
		
		
		return data;
	}

}
