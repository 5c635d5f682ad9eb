/*
 * Manual test entry point. It builds one ProcessVariableFloat and one ProcessVariableS32, prints
 * the float's value and the first Elrilia.dependencies entry, then calls update on both through
 * the ProcessVariable base type. Last, it opens a ProcessVariableFrame window with
 * setVisible(true). The steps run one after another on the thread that calls main.
 */
package it.elrilia.digitalimage.processConverters;

import it.elrilia.Elrilia;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableFrame;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.elrilia.digitalimage.processVariables.ProcessVariableFloat;
import it.elrilia.digitalimage.processVariables.ProcessVariableS32;

/****************************************************************
 * 
 * 
 *                                 +--------------------------------------+ 
 *                                 |       DATA MANAGER								   |
 *     +-------------------------+ |                                      |   +----------------------+
 *     |    DATA INTERFACE       | |   PROCESS VARIABLE--Concr DATA MAN.  |   |  PROCESS VARIABLE    |
 *     |  -Serial Communication  |-|  /   												   |---|   GUI Presentation   |
 *     |  -can card interface    | |  \   PVCONV:Config,StartStop,NominalTorque          |   |                      |
 *     |  -whatever              | |   PROCESS VARIABLE--Concr DATA MAN.  				   |   +----------------------+
 *     |                         | |                                      |                      |
 *     |                         | +--------------------------------------+          
 *     +-------------------------+          						|      		++ 
 *                                                              |			    
 *  	                                   +--------------------------------------+    	
 * 		                                   |  Process data converter concrete 	|
 * 		                                   |      Config Val <-->  0 0 0 0 0 0 	|
 * 		                                   |         0 0 0 0 0 0                |
 * 		                                   +--------------------------------------+
 */

public class Main {

	public static void main(String[] args) {
		ProcessVariableFloat f=null;

		ProcessVariableS32 s=null;
		
		// An exception from either constructor is only printed and execution goes on, so the
		// variable that was not assigned stays null for the calls below.
		try {
			f=new ProcessVariableFloat("aa");
			s=new ProcessVariableS32("bb");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println(f.getVar());
		
// Fails if Elrilia.dependencies is empty.
System.out.println("DEPENDENCIES " + Elrilia.dependencies[0]);
				//////TEST Proc Variable Manipulation		
		ProcessVariable P=f;

		ProcessVariable P2=s;

		// P and P2 refer to the same objects as f and s, so these update calls act on the
		// variables built above, not on copies.
		P.update();
		P2.update();
		
		System.out.println("MB Over Serial Version 1.3");
		ProcessVariableFrame prcFrame=new ProcessVariableFrame();
		prcFrame.setVisible(true);
	}

}
