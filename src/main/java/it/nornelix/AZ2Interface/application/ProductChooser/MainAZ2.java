package it.nornelix.AZ2Interface.application.ProductChooser;

import it.SyviRo.areaTextStream.Console;
import it.nornelix.NornelixInterface.Main.MainElbevex;
import it.nornelix.NornelixInterface.Main.application.ApplicationArgOptions;
import it.nornelix.NornelixInterface.Main.application.SplashFrame;

/**
 * Starts the AZ2 application. Options are read as MainElbevex reads them ("eme", "tem"); the
 * option "master" starts the developer interface. The shared console is created first, as in
 * MainElbevex.main, for the classes that print to it (the data-set files of Load/Save config).
 */
public class MainAZ2 {

	public static void main(String[] args) {
		MainElbevex.console = new Console(1000, false);
		ApplicationArgOptions appOptions = new ApplicationArgOptions();
		// Every argument is added as it stands; no option is rejected here.
		for (int i = 0; i < args.length; i++)
			appOptions.addOption(args[i]);
		// One flag picks both the master splash and the developer interface, so the two always
		// agree.
		boolean isDeveloper = appOptions.isOptionPresent("master");
		new ProductChooser(isDeveloper ? new SplashFrame("master") : new SplashFrame(), isDeveloper, appOptions).InterfaceProva();
	}
}
