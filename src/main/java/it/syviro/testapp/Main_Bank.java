/*
 * Requires exactly two arguments; a non-numeric argument makes parseInt throw
 * NumberFormatException, and the parsed values are not kept.
 */
package it.syviro.testapp;

public class Main_Bank {

	
	public static void main(String aa[]){
		if (aa.length!=2){
			System.out.println("!ERROR NO ARGUMNENTS!");
			System.exit(0);
		}else{
			Integer.parseInt(aa[0]);
			Integer.parseInt(aa[1]);
		}
		
		
	}
	public void Arg(String aa[]){
		Integer.parseInt(aa[0]);
		
	}
	public void Arg1(String aa[]){
		
		Integer.parseInt(aa[1]);
		
	}
	
}
