/*
 * Static factory that builds an InternalFrameTmcDefault for a converter group, passing the process
 * variable manager so the frame can look up each variable.
 */
package it.nornelix.NornelixInterface.DataUI.components;

import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.nornelix.NornelixInterface.data.ParamDataConverterConfigGroup;

public abstract class FactoryTmcDefaultPanel {
	
	public static  InternalFrameTmcDefault generateDefaultFrame(ParamDataConverterConfigGroup group, ProcessVariableManager mg){
		
		return new InternalFrameTmcDefault(group, mg);
		
	}

}
