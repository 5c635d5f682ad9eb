/*
 * Wraps one ProcessVariableManager, created with the handler, and passes map generation straight
 * to it, so the getter returns the manager the map was given to.
 */
package it.elbevex.application.generation;

import it.elrilia.citdata.devicedata.ProcessVariableMap;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;

/**
 * Holds the process variables of the loaded device image.
 */
public class DeviceImageHandler {

	private ProcessVariableManager processVarManager = new ProcessVariableManager();

	public ProcessVariableManager getProcessVarManager() {
		return processVarManager;
	}

	public void generateProcessVariableMap(ProcessVariableMap map) {
		processVarManager.generateProcessVariableMap(map);
	}
}
