/*
 * Starts the bench as a standalone program by creating the shared console and a bus connection
 * handler. It then builds the endurance application on them and calls, in this order, GUI
 * creation, digital-module linking, channel refresh and procedure-handler linking.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.SyviRo.areaTextStream.Console;
import it.elbevex.application.application.connectionhandler.ConnectionHandler;
import it.nornelix.NornelixInterface.Main.MainElbevex;

public class PROVA {

	public static void main(String[] args) {
		MainElbevex.console = new Console(1000, false);
		MainElbevex.console.setTitle("Console");
		ConnectionHandler busConnectionsHandler = new ConnectionHandler();
		EnduranceApp app = new EnduranceApp(busConnectionsHandler);	
		app.creaGui();
		app.linkDigitalIOmodule();
		app.refreshAvailableChannels();
		app.linkProdetureHandler();
	}

}
