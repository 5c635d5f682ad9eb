/*
 * Loads and saves the values of the process variables held by a ProcessVariableManager. An import
 * asks the importer for an object through a prompt and picks a path by its exact runtime class: a
 * DataConfigFileStructure or a ProcessVariablesNamedSet. Each path pushes stored values into the
 * matching variables with updateByImport. An export builds a ProcessVariablesNamedSet holding each
 * variable's current value and a description record. It then hands the set to the exporter, either
 * through a prompt with a filename prefix or straight to a given path. The manager passed to the
 * constructor is shared by all of these calls.
 */
package it.elbevex.filehandlers;

import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariablesNamedSet;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.elrilia.digitalimage.processVariables.data.ProcessVariableData;
import it.elrilia.digitalimage.processVariables.data.ProcessVariableDataHandler;
import it.nornelix.NornelixInterface.Main.MainElbevex;
import it.nornelix.NornelixInterface.data.handler.DataConfigFileStructure;
import it.nornelix.NornelixInterface.data.handler.ParamConversionDataStructure;
import it.syviro.utils.SerializedObjectExporter;
import it.syviro.utils.SerializedObjectImporter;

import java.util.Set;

public class DataSetFileConfigManager {
	ProcessVariableManager prcManager;
	SerializedObjectImporter importer;
	SerializedObjectExporter exporter;
	public DataSetFileConfigManager(ProcessVariableManager prcManager)
	{
		this.prcManager = prcManager;
		// The importer and exporter are created once here and reused by every later import and
		// export call.
		importer = new SerializedObjectImporter(null);
		exporter = new SerializedObjectExporter(null);
	}

	public boolean importDataSetFromFile()
	{
		MainElbevex.console.println(" ... IMPORTING DATA FROM FILE -< ElbeVex DataSetFileConfigManager >-",false);
		Object data = null;
		data = this.importer.importWithPrompt();
		if(data!=null)
		{

			MainElbevex.console.println(" > Importing data set",false);
			// Comparing class names means only the exact class matches, so a subclass of either
			// structure falls through. An object of any other class also falls through, and the
			// method returns false without changing any variable.
			if(data.getClass().getName().equals(DataConfigFileStructure.class.getName()))
			{
				MainElbevex.console.println(" > FILE VERSION < 3.0" , false);
				DataConfigFileStructure dataStruct = (DataConfigFileStructure) data;
				importDataSetFromVersion2dot0(dataStruct);
				return true;
			}
			if(data.getClass().getName().equals(ProcessVariablesNamedSet.class.getName()))
			{
				ProcessVariablesNamedSet set = (ProcessVariablesNamedSet)data;
				importDataSetElrilia(set);
				return true;
			}
		}
		else
		{
			MainElbevex.console.println(" > Importing aborted" , false);

		}
		// Reached when the prompt yields null or when the object is of neither recognised class,
		// so false means nothing was imported.
		return false;
	}
	
	/**
	 * Walks the manager's own keys rather than the file's, so variables missing from the file keep
	 * their current value and file entries with no matching key are ignored. Each stored value's
	 * data field is passed on as its toString text.
	 */
	private void importDataSetFromVersion2dot0(DataConfigFileStructure data)
	{
		MainElbevex.console.println(" > Importing data set",false);
		Set<String> keys2 = prcManager.getProcessVariables().keySet();
		for (String k : keys2) {
			if(data.getDataConverterMap().get(k) != null)
			{
				ProcessVariable p = prcManager.getProcessVariables().get(k);
				if(p!=null){
					// A value that updateByImport rejects is only printed and skipped, so one bad
					// entry does not stop the rest of the set from loading.
					try{
						p.updateByImport(data.getDataConverterMap().get(k).data.toString());
					}
					catch(Exception e)
					{
						System.out.println("PARAM IMPORT EXCEPTION: "+ p.getID()+ " "+ p.getVariableName()+ " "+(data.getDataConverterMap().get(k).data.toString()));
					}
				}
			}

		}
		MainElbevex.console.println(" > Import done",false);
	}
	
    /**
     * Uses the same key walk as the older-format import, but passes the set's values as they are
     * and prints progress to standard output. It is public, so an already loaded set can be
     * applied directly.
     */
    public void importDataSetElrilia(ProcessVariablesNamedSet data)
    {
        Set<String> keys2 = prcManager.getProcessVariables().keySet();
        System.out.println("keyseeeeeeeeeeeeeeeeeeeeeeeeet2: "+keys2.size());
        for (String k : keys2) {
			if(data.prcVarsValueSet.get(k) != null)
			{
				System.out.println("Updating: "+k+" value: "+data.prcVarsValueSet.get(k));
				ProcessVariable p = prcManager.getProcessVariables().get(k);
				if(p!=null){
					System.out.println("Updating process var : "+p.getVariableName());
					try{
						p.updateByImport(data.prcVarsValueSet.get(k));
					}
					catch(Exception e)
					{
					    System.out.println("PARAM IMPORT EXCEPTION: "+ p.getID()+ " "+ p.getVariableName()+ " "+(data.prcVarsValueSet.get(k)));
					}
				}
			}

		}
    }
	
	/**
	 * If no manager was given, it only logs that nothing is exported; the closing "Export done"
	 * line is printed in both cases.
	 */
	public void exportDataSetElrilia(String configName,String prefix)
	{
		if(prcManager!= null)
		{
			ProcessVariablesNamedSet namedVariableSet = new ProcessVariablesNamedSet();
			namedVariableSet.Name=configName;
			// The version recorded in the file is always the text produced by
			// Double.toString(4.6).
			namedVariableSet.SW_VERSION=Double.toString(4.6);
			namedVariableSet.additionalData.size();
			Set<String> keys = prcManager.getProcessVariables().keySet();
			for (String k : keys) {
				// Both maps of the set are keyed by the variable's getID(), not by the key it has
				// in the manager's map, while an import looks values up by the manager's keys.
				namedVariableSet.prcVarsValueSet.put(prcManager.getProcessVariables().get(k).getID(), prcManager.getProcessVariables().get(k).getVariableValue());
				// Numerator and denominator are stored as decimal text through Double.toString;
				// for example, 1 and 10 become "1.0" and "10.0".
				ProcessVariableData prcData=ProcessVariableDataHandler.generateData1dot0(prcManager.getProcessVariables().get(k).getID(), prcManager.getProcessVariables().get(k).getType(),
						prcManager.getProcessVariables().get(k).getMin(), prcManager.getProcessVariables().get(k).getMax(), 
						prcManager.getProcessVariables().get(k).getVariableName(), prcManager.getProcessVariables().get(k).getUnit(), 
						prcManager.getProcessVariables().get(k).getAccessType(), prcManager.getProcessVariables().get(k).getDefault(),
						Double.toString(prcManager.getProcessVariables().get(k).getNum()),
						Double.toString(prcManager.getProcessVariables().get(k).getDen()));
				namedVariableSet.processVariableSet.put(prcManager.getProcessVariables().get(k).getID(),prcData);
			}
			exporter.exportWithPromtAndPrefix(namedVariableSet,prefix);
			MainElbevex.console.println(" > file created in " + namedVariableSet.date.toString(),false);
		}
		else
			MainElbevex.console.println(" > ElbeVex DataSetFileConfigManager: nothing to export " ,false);

		MainElbevex.console.println(" > Export done " ,false);
	}
	
	/**
	 * Builds the same set as exportDataSetElrilia but writes it to the given path, with no prompt
	 * and no prefix.
	 */
	public void exportDataSetElriliaToPath(String configName,String path)
	{
		if(prcManager!= null)
		{
			ProcessVariablesNamedSet namedVariableSet = new ProcessVariablesNamedSet();
			namedVariableSet.Name=configName;
			namedVariableSet.SW_VERSION=Double.toString(4.6);
			namedVariableSet.additionalData.size();
			Set<String> keys = prcManager.getProcessVariables().keySet();
			for (String k : keys) {
				namedVariableSet.prcVarsValueSet.put(prcManager.getProcessVariables().get(k).getID(), prcManager.getProcessVariables().get(k).getVariableValue());
				ProcessVariableData prcData=ProcessVariableDataHandler.generateData1dot0(prcManager.getProcessVariables().get(k).getID(), prcManager.getProcessVariables().get(k).getType(),
						prcManager.getProcessVariables().get(k).getMin(), prcManager.getProcessVariables().get(k).getMax(), 
						prcManager.getProcessVariables().get(k).getVariableName(), prcManager.getProcessVariables().get(k).getUnit(), 
						prcManager.getProcessVariables().get(k).getAccessType(), prcManager.getProcessVariables().get(k).getDefault(),
						Double.toString(prcManager.getProcessVariables().get(k).getNum()),
						Double.toString(prcManager.getProcessVariables().get(k).getDen()));
				namedVariableSet.processVariableSet.put(prcManager.getProcessVariables().get(k).getID(),prcData);
			}
			exporter.exportToFilePath(namedVariableSet,path);
			MainElbevex.console.println(" > file created in " + namedVariableSet.date.toString(),false);
		}
		else
			MainElbevex.console.println(" > ElbeVex DataSetFileConfigManager: nothing to export " ,false);

		MainElbevex.console.println(" > Export done " ,false);
	}
}
