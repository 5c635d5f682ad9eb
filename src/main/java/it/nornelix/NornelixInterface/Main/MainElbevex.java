/*
 * Starts the application by setting one Swing font and look, opening a console window, recording
 * the command-line options and building the connection and device-image handlers. It also builds
 * the Modbus and CANopen mediators that link those handlers, then wires all of this into one
 * ELBEVEX instance. The options testfact and endurancebg select test modes: these skip linking the
 * channels, slow the process-variable timer and turn the Modbus mediator off. The remaining window
 * work is queued on the Swing event thread. There a database chooser gets one button per device,
 * and each test mode opens its own set of test frames.
 */
package it.nornelix.NornelixInterface.Main;

import it.SyviRo.areaTextStream.Console;
import it.elrilia.cit.parser.FilePaser;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenMediator.CANOpenMediator;
import it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator.MbProtocolMediator;
import it.elbevex.application.application.ELBEVEX;
import it.elbevex.application.application.connectionhandler.ConnectionHandler;
import it.elbevex.application.generation.DeviceImageHandler;
import it.elbevex.customizations.AZ3Tests.AZ3TestFrameChooser;
import it.elbevex.customizations.AZ3Tests.AZ3TestReportHandler;
import it.elbevex.customizations.AZ3Tests.TestFrameManager;
import it.elbevex.customizations.EnduranceAZ3BG.EnduranceBGFrame;
import it.elbevex.customizations.EnduranceAZ3BG.EnduranceBusTestFrame;
import it.elbevex.customizations.EnduranceAZ3BG.EnduranceTestFrame;
import it.elbevex.customizations.EnduranceAZ3BG.FrameTestHandler;
import it.elbevex.customizations.EnduranceAZ3BG.ReportHandlerFrame;
import it.dravidex.SystemLookandFeelDecorator;
import it.nornelix.NornelixInterface.Main.application.ApplicationArgOptions;
import it.nornelix.NornelixInterface.Main.application.GUI.DBChooserFrame;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.TemPhasingModelHandler;
import it.nornelix.NornelixInterface.UI.imageloader.ImageLoaderNornelix;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Main application class to run with Elbevex customization
 * 
 */
public class MainElbevex {

	/**
	 * Shared console window, created at the start of main and written to again at its end.
	 */
	public static Console console;
	public static final double SW_VERSION = 4.6;

	public static void main(String[] args) {
		

		
		// Runs before any window is created, so every font default in UIManager is already plain
		// Tahoma 12 when the frames are built.
		setUIFont (new FontUIResource("Tahoma",Font.PLAIN,12));
		
		
		SystemLookandFeelDecorator sysDeco = new SystemLookandFeelDecorator();
		sysDeco.systemDecorate();
		
		console  = new Console(1000,false);
		console.setTitle("Console");
		System.out.println("STARTING PROGRAM");
		
		
		
		final ApplicationArgOptions appOptions = new ApplicationArgOptions();
		
		//LOAD THE ICON IMAGES
		final List<Image> l = new ArrayList<Image>();
		l.add( ImageLoaderNornelix.getImage("logoIconCompressed16x16.png"));
		l.add( ImageLoaderNornelix.getImage("logoIconCompressed32x32.png"));
		console.setIconImages(l);
		
		//READ OPTION STRINGS
		
		System.out.println("ARGS LENGHT: "+args.length);
		
		// Each argument is kept here as given and also passed to appOptions, which stores it
		// lower-cased, so a flag typed as TestFact still matches the checks for testfact below.
		final String[] options = new String[args.length];
		for(int i=0;i<args.length;i++){
			options[i] = args[i];
			appOptions.addOption(options[i]);
			System.out.println("ARG: "+i+" "+args[i]);
		}
		
		
		//CREATES NEEDED HANDLERS
		final ConnectionHandler connHandler = new ConnectionHandler();
		final DeviceImageHandler devImgHandler = new DeviceImageHandler();
		// The CANopen mediator is built on the CANopen handler owned by connHandler, so both work
		// on the same channel.
		final CANOpenMediator canMediator = new CANOpenMediator(connHandler.getCanOpenHandler());
		connHandler.getCanOpenHandler().getUi().setIconImages(l);
		connHandler.getCanOpenHandler().getUi().getCanMessageFrame().setIconImages(l);
		connHandler.getCanOpenHandler().getUi().getCanOpenFrame().setIconImages(l);
		
		
		//CREATES MEDIATOR
		final MbProtocolMediator mbMediator = new MbProtocolMediator(connHandler.getMbHandler(), devImgHandler.getProcessVarManager() );
		// Both mediators go into the same process-variable manager and are switched on; the test
		// modes below switch the Modbus one back off.
		devImgHandler.getProcessVarManager().addProtocolMeadiators(mbMediator);
		mbMediator.setActive(true);
		devImgHandler.getProcessVarManager().addProtocolMeadiators(canMediator);
		canMediator.setActive(true);
		
		
	
		final FilePaser dbParser = new FilePaser();
		// The data files are checked here, before the chooser on the event thread reads device
		// names and databases from this parser.
		dbParser.checkDataFiles();
		connHandler.getCanOpenHandler().setUivisible(false);
		
		
		final ELBEVEX app = new ELBEVEX(appOptions);
		app.getGUI().setIconImages(l);
		app.getGUI().setTitle(" NORNELIX INTERFACE "+ SW_VERSION );
		app.setCanopenMediator(canMediator);
		app.setMbMediator(mbMediator);
		app.setDbParser(dbParser);
		app.setDeviceImagesHandler(devImgHandler);
		app.linkConnectionHandler(connHandler);
	
		
		// The CANopen and Modbus channels are linked only when neither test option is given.
		if (!appOptions.isOptionPresent("testfact")  && !appOptions.isOptionPresent("endurancebg")){
			app.linkCanOpeneChannel(connHandler);
			app.linkModbusChannel(connHandler);
		}
		
		// 50 is the normal value; when either test option is present the next block overwrites it
		// with 350.
		devImgHandler.getProcessVarManager().setSlowTimer(50);
		
		//TEST FACTORY OR ENDURANCE MODE: SLOWER TIMER AND MODBUS MEDIATOR OFF
		if (appOptions.isOptionPresent("testfact") || appOptions.isOptionPresent("endurancebg") )  {
			devImgHandler.getProcessVarManager().setSlowTimer(350);
			mbMediator.setActive(false);
		}
		

		EventQueue.invokeLater(new Runnable() {
			public void run() {
				
				
				//DATABASE CHOOSER FRAME CREATION
				final DBChooserFrame dbChooserFrame = new DBChooserFrame();
				
				// The chooser is still built, linked and handed to the app in the test modes, but
				// it is shown only in the normal mode.
				if ( !appOptions.isOptionPresent("testfact") && !appOptions.isOptionPresent("endurancebg")  ) dbChooserFrame.setVisible(true);
					
				dbChooserFrame.toFront();
				dbChooserFrame.setAlwaysOnTop(true);
				dbChooserFrame.linkApplication(app);
				 
				dbChooserFrame.setIconImages(l);
			
				app.setChooseFrame(dbChooserFrame);
				
			
				// For each device the chooser gets a button with the upper-cased device name and
				// the icon from that device's database, and the image names the parser lists for
				// it are logged.
				for(int i=0;i<dbParser.getDeviceNames().size();i++){
					System.out.println(" Device: "+dbParser.getDeviceNames().get(i));
					dbChooserFrame.addButton(dbParser.getDeviceNames().get(i).toUpperCase(), dbParser.getDataBase(dbParser.getDeviceNames().get(i)).getIcon());
					ArrayList<String> list = dbParser.getDBImagesList(dbParser.getDeviceNames().get(i));
					for(int j=0;j<list.size();j++ ) 
						System.out.println(" image: "+list.get(j));
				}
				
				// Swing timers repeat by default, so this one repaints the chooser every 100 ms
				// once restart starts it.
				Timer t= new Timer(100, new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
					 dbChooserFrame.repaint();

						
					}
				});
				t.restart();
				
							
				// Factory-test mode loads a fixed database and image. It opens the AZ3 test
				// chooser with one test frame that shares the handlers, mediators and report
				// handler, and it fixes the CANopen address at 1.
				if (appOptions.isOptionPresent("testfact")) {					
					app.loadDBDeviceImage("AZ3","Taurus-1.1.dat");				
						AZ3TestReportHandler az3reporth = new AZ3TestReportHandler();				
						AZ3TestFrameChooser testchooserFrame = new AZ3TestFrameChooser(az3reporth);					
						TestFrameManager testFrame = new TestFrameManager(connHandler,canMediator, mbMediator,devImgHandler,app,az3reporth);						
						testchooserFrame.addTestFrame(testFrame);						
						testFrame.setIconImages(l);
						testchooserFrame.setIconImages(l);
						testchooserFrame.setVisible(true);
					canMediator.setCanAddress(1);
		
				}
				
				
				//ENDURIANCE BG TEST MODE
				if (appOptions.isOptionPresent("endurancebg")) {
					
					// Endurance mode loads the same fixed database and opens the phasing test
					// frame, the bus test frame, both endurance frames and the main window. It
					// takes the CANopen address from the main window's address spinner.
					app.loadDBDeviceImage("AZ3","Taurus-1.1.dat");
					FrameTestHandler frameTest = new FrameTestHandler(new TemPhasingModelHandler(app.getProcessVariablesManager()));
					new ReportHandlerFrame(frameTest);
					frameTest.setIconImages(l);
					
					
					EnduranceBusTestFrame busTest =  new EnduranceBusTestFrame(app.getProcessVariablesManager());
					busTest.setIconImages(l);
					busTest.setVisible(true);
					
					
					frameTest.setVisible(true);
					
					EnduranceBGFrame endFrame = new EnduranceBGFrame(app, connHandler);
					endFrame.setVisible(true);
					app.getGUI().setVisible(true);
					mbMediator.setActive(false);
					canMediator.setCanAddress(app.getGUI().getSpinnerAddr());
					
					EnduranceTestFrame endFrame2 = new EnduranceTestFrame(app, connHandler);
					
					endFrame2.setVisible(true);
				
				}
				
			}
		});
		
		// invokeLater returns at once, so this line does not wait for the queued window setup.
		console.println("APPLICATION CONSOLE",true);

	}
	
	/**
	 * Goes through every key in the UIManager defaults and replaces only the values that are a
	 * FontUIResource with f; other entries stay as they are.
	 */
	public static void setUIFont (FontUIResource f){

		  Enumeration<Object> keys = UIManager.getDefaults().keys();

		  while (keys.hasMoreElements()) {

		    Object key = keys.nextElement();

		    Object value = UIManager.get (key);

		    if (value != null && value instanceof FontUIResource)

		      UIManager.put (key, f);      

		    }

		}

}
