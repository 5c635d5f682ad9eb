package it.nornelix.AZ2Interface.application.ProductChooser;

import it.nornelix.NornelixInterface.Main.application.ApplicationArgOptions;
import it.nornelix.NornelixInterface.Main.application.SplashFrame;

/**
 * Starts the AZ2 application. Options are read as MainElbevex reads them ("eme", "tem"); the
 * option "master" starts the developer interface.
 */
public class MainAZ2 {

	public static void main(String[] args) {
		ApplicationArgOptions appOptions = new ApplicationArgOptions();
		for (int i = 0; i < args.length; i++)
			appOptions.addOption(args[i]);
		boolean isDeveloper = appOptions.isOptionPresent("master");
		new ProductChooser(isDeveloper ? new SplashFrame("master") : new SplashFrame(), isDeveloper, appOptions).InterfaceProva();
	}
}
