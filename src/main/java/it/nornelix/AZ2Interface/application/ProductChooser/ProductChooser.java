package it.nornelix.AZ2Interface.application.ProductChooser;

import it.nornelix.NornelixInterface.Main.application.ApplicationArgOptions;
import it.nornelix.NornelixInterface.Main.application.MainApplicationNorneLix;
import it.nornelix.NornelixInterface.Main.application.SplashFrame;

/**
 * Launches the main application for the AZ2 15A product.
 */
public class ProductChooser{

	SplashFrame sp;
	boolean isDeveloper;
	MainApplicationNorneLix nornelixApp;
	ApplicationArgOptions appOptions;
	
	public ProductChooser(SplashFrame sp, boolean isDeveloper, ApplicationArgOptions appOptions){
		this.sp = sp;
		this.isDeveloper = isDeveloper;
		this.appOptions = appOptions;
	}
	
	
	/**
	 * Shows the splash screen first, then builds and runs the application on a separate thread so
	 * the calling thread is not blocked.
	 */
	public void InterfaceProva(){
		
		sp.setVisible(true);
		sp.toFront();
		
		Thread applicationThread = new Thread(new Runnable(){

			@Override
			public void run() {
				
				// The product is always AZ2 15A here. nornelixApp is assigned on the new thread, so
				// other threads may still see it as null.
				nornelixApp = new MainApplicationNorneLix(sp, isDeveloper, NornelixProductIdentifiers.AZ2_15A, appOptions);
				nornelixApp.run();
				
			}
			
		});
		
		applicationThread.start();
		
		
	}
	
	
	
}
