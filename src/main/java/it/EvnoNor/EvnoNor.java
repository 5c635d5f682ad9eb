package it.EvnoNor;

public class EvnoNor {

		/**
		 * Elrilia reads this to build its dependency list.
		 */
		public final static String version = "1.3";
}
