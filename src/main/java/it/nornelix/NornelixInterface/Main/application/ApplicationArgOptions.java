package it.nornelix.NornelixInterface.Main.application;

import java.util.ArrayList;

/**
 * Keeps the command line options in lower case, in the order they were given; duplicates are kept
 * too.
 */
public class ApplicationArgOptions{
	
	/**
	 * MAIN APPLICATION OPTIONS HANDLER
	 * 
	 */
    
	ArrayList<String>options = new ArrayList<String>();
   
	/**
	 * @param option add the option String (lower-cased) to the appropriate list
	 */
	public void addOption(String option){
		// Lower-cased when stored, so lookups must pass lower-case names such as "testfact".
		String norm = option.toLowerCase();
		options.add(norm);
	}
	
	/**
	 * @param optcheck	the option to look for
	 * @return True if the desired option is present 
	 */
	public boolean isOptionPresent(String optcheck){
		// An exact, case-sensitive match against the stored lower-case entries.
		if (options.contains(optcheck))
			return true;
		
		return false;
	}
	
	
	public void printOptions(){
		System.out.println("APPLICATION OPTIONS:");
		for (int i=0;i<options.size();i++)
			System.out.println( (i+1) +". " + options.get(i));
	}
	
	
	
}
