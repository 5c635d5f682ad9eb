/*
 * Entry point that creates the shared handler and shows its window.
 */
package it.elrilia.can;

public class MainCanProtocolHandler {

	public static void main(String[] args) {
		CANOpenProtocolHandler.getCanProtocolHandler().setUivisible(true);
		}}
