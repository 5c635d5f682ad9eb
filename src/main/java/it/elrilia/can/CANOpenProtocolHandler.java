/*
 * Builds one shared handler on the first call to getCanProtocolHandler. That call loads the PEAK
 * native API, creates the PEAK and RENROLOR driver wrappers, registers a shutdown hook and queues
 * the button wiring on the Swing event thread. Refresh rebuilds canChannels from both drivers and
 * shows it in channelUI. Connect and autoconnect pass the entry at the selected index to
 * openChannel or autoConnect. These bind the single channelHandler to the matching driver, attach
 * a listener that echoes traffic to channelUI, register the channel with canopenProt and dispatch
 * a CanOpenEvent with code 10.
 */
package it.elrilia.can;

import de.renrolor.vci3.VciDeviceInfo;
import de.renrolor.vci3.bal.can.CanBitrate;

import it.BinaryMath.math.umath;
import it.elrilia.can.RENROLOR.RENROLORCanHandler;
import it.elrilia.can.Peak.AutobaudListener;
import it.elrilia.can.Peak.PeakCanHandler;
import it.elrilia.can.UI.CANChannelHandlerUI;
import it.elrilia.can.UI.CANMessageFrame;
import it.elrilia.can.UI.CANOpenFrame;
import it.elrilia.can.canopen.CANOPENProtocol;
import it.elrilia.can.canopen.listenerInterface.CanOpenEvent;
import it.elrilia.can.communication.CANEvent;
import it.elrilia.can.communication.CANMessage;
import it.elrilia.can.communication.CANMessageListener;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import peak.can.basic.PCANBasic;
import peak.can.basic.TPCANBaudrate;
import peak.can.basic.TPCANHandle;
import peak.can.basic.TPCANStatus;

/**
 * Singleton that discovers PEAK and RENROLOR adapters, opens one CAN channel through a shared
 * CANChannelHandler and wires its traffic to the channel UI and the CANopen protocol.
 */
public class CANOpenProtocolHandler {
	/**
	 * Bit rates offered for a channel; openChannel maps each value to a PEAK or RENROLOR setting.
	 */
	public static enum CANOPENBaudrate{

		CAN_BAUD_1M	 (    1000000),CAN_BAUD_800K (     800000),
		CAN_BAUD_500K (  500000),CAN_BAUD_250K (     250000),
		CAN_BAUD_125K (  125000),CAN_BAUD_50K  (      50000),
		CAN_BAUD_20K  (   20000),CAN_BAUD_10K  (      10000);

		/**
		 * Bits per second, e.g. CAN_BAUD_250K holds 250000, which openChannel's switch turns into
		 * PCAN_BAUD_250K or a 250000 CanBitrate.
		 */
		private int value;
		private CANOPENBaudrate(int value) {
			this.value=value;
		}
		public int getValue() {
			return value;
		}
	}

	/**
	 * Set true by the create button after openChannel succeeds and by a successful autobaud
	 * search; closeConnection acts only while it is true.
	 */
	private boolean channelOpened=false;
	CANOPENProtocol canopenProt;

	//attributi per gestire diversi tipi di can peak e renrolor
	public static CANOpenProtocolHandler istanza=null;
	PeakCanHandler peakCanHandle;
	RENROLORCanHandler renrolorCanHandler;


	/**
	 * Rebuilt in place by gatherAvailableChannels; the buttons index it with
	 * channelUI.getSelectedConn(), so it must match the list last passed to
	 * setAvailableConnections.
	 */
	Vector<CANChannelObect> canChannels = new Vector<CANChannelObect>();
	/**
	 * One instance reused for every connection; setChannelHandler rebinds it to the PEAK or
	 * RENROLOR driver each time a channel is opened.
	 */
	CANChannelHandler channelHandler=new CANChannelHandler();
	CANChannelHandlerUI channelUI;


	/**
	 * True only when initializeAPI returned true without throwing; refresh, disconnect and
	 * autoConnect do nothing while it is false.
	 */
	boolean apiLoaded=false;
	private CANOpenProtocolHandler () {
		canopenProt =new CANOPENProtocol();
		PCANBasic canbasic= new PCANBasic();

		// Catching the link error leaves apiLoaded false but lets construction go on, so the
		// RENROLOR handler and the UI are still built.
		try {
			apiLoaded=canbasic.initializeAPI();

		}catch(UnsatisfiedLinkError e) {
			System.out.println("FAILED PEAK CAN API LOAD ");
		}

		if(apiLoaded)System.out.println("SUCCESFUL PEAK CAN API LOAD ");
		else System.out.println("API LOAD ERROR");

		//librerie per gestire peak
		peakCanHandle=new PeakCanHandler(canbasic);
		//librerie per gestire renrolor
		renrolorCanHandler=new RENROLORCanHandler();

		//closing devices when exiting from the program
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
		    public void run() {
		        System.out.println("In shutdown hook");
		        peakCanHandle.closeOpenedConnection();
		      }}, "Shutdown-thread"));
		channelUI=new CANChannelHandlerUI();
		// The first refresh and the listener registration run later on the event dispatch thread,
		// after the constructor has returned.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				if(apiLoaded)
				refreshAvailableConnection();

				channelUI.btnCreateConnection.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The selected baud rate reaches openChannel as a plain int in bits per
						// second.
						boolean b = openChannel(canChannels.get(channelUI.getSelectedConn()),channelUI.getSelectedBaudRate());
						if(b){
							System.out.println("CAN MEDIATOR: channel created");
							channelHandler.setChannelActive(true);
							channelOpened=true;
						}else
						{
							System.out.println("CAN MEDIATOR: channel creation failed");
						}
						
					}
				});//CREARE CANALE
				
				channelUI.btnDisconnect.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (apiLoaded) {
							// Closes first, then clears the connected label, then lists the
							// adapters again so the freed one can be chosen.
							closeConnection();
							channelUI.setChannelConnected(false);
							channelUI.setConnectedChannel("");
							refreshAvailableConnection();
						}
						
					}
				});//SCOLLEGARE CANALE
				
				channelUI.btnRefresh.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if(apiLoaded)
						refreshAvailableConnection();
					}
				});//AGGIORNARE CANALI
				
				channelUI.btnAutoconnect.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						autoConnect(canChannels.get(channelUI.getSelectedConn()));
					}
				});//CONNESSIONE AUTOMATICA
			}
		});
	}

    /**
     * Id of the last bus event shown; every listener shares it, and an event repeating that id is
     * not echoed. Because it starts at 0, a first event with id 0 is also hidden.
     */
    int busEvent=0;
	private void linkChannelListener() {
	}
	/**
	 * Synchronized, so concurrent first calls still build a single instance.
	 */
	public synchronized static CANOpenProtocolHandler getCanProtocolHandler() {
		if(istanza==null) 
		{
			istanza= new CANOpenProtocolHandler();
		}
		return istanza;
	}




	public void refreshAvailableConnection() {
		gatherAvailableChannels();
		channelUI.setAvailableConnections(canChannels);
	}

	/**
	 * Clears and refills the shared canChannels and returns that same vector. PEAK handles are
	 * kept only when their string contains "USBBUS", and their name is "PEAK" plus that string.
	 */
	public Vector<CANChannelObect> gatherAvailableChannels(){
		canChannels.removeAllElements();
		Vector<TPCANHandle> vec =peakCanHandle.gatherAvailableChannels();
		for(int i=0;i<vec.size();i++)
		{
			if(vec.get(i).toString().contains("USBBUS")) {
				CANChannelObect canobj=new CANChannelObect();
				canobj.type="PEAK";
				canobj.channelObj=vec.get(i);
				canobj.friendlyName=canobj.type+vec.get(i);
				canChannels.add(canobj);
			}
		}

		Vector<VciDeviceInfo>  vecix=	renrolorCanHandler.gatherAvailableChannels();
		for(int i=0;i<vecix.size();i++)
		{
			long lVciId = vecix.get(i).m_qwVciObjectId;	
			// Keeps only RENROLOR devices that checkCanChannel accepts as CAN.
			boolean iscan =renrolorCanHandler.checkCanChannel(lVciId);	
			if(iscan) {
				CANChannelObect canobj=new CANChannelObect();
				canobj.type="RENROLOR";
				canobj.channelObj=vecix.get(i);
				// Gives a name like "RENROLOR : <object id> <description>".
				canobj.friendlyName=canobj.type+" : "+vecix.get(i).m_qwVciObjectId+" "+vecix.get(i).m_strDescription;
				canChannels.add(canobj);
			}
		}

		return canChannels;
	}

	/**
	 * Returns true only when the driver opened the channel; a type that is neither PEAK nor RENROLOR
	 * returns false.
	 */
	public boolean openChannel(CANChannelObect canChannelID,int bitrate) {

		// The type is matched without regard to case, so "peak" also takes this branch.
		if(canChannelID.type.equalsIgnoreCase("PEAK")) {

			TPCANHandle peakId=(TPCANHandle)canChannelID.channelObj;
			TPCANBaudrate bdrate;  //1000000	 800000, 500000, 250000, 125000, 50000, 20000 or 10000

			// For example, 125000 maps to PCAN_BAUD_125K; a value such as 300000 takes the
			// default.
			switch (bitrate) {
			case 1000000:
				bdrate = TPCANBaudrate.PCAN_BAUD_1M;
				break;
			case 800000:
				bdrate = TPCANBaudrate.PCAN_BAUD_800K;
				break;
			case 500000:
				bdrate = TPCANBaudrate.PCAN_BAUD_500K;
				break;
			case 250000:
				bdrate = TPCANBaudrate.PCAN_BAUD_250K;
				break;
			case 125000:
				bdrate = TPCANBaudrate.PCAN_BAUD_125K;
				break;
			case 50000:
				bdrate = TPCANBaudrate.PCAN_BAUD_50K;
				break;
			case 20000:
				bdrate = TPCANBaudrate.PCAN_BAUD_20K;
				break;
			case 10000:
				bdrate = TPCANBaudrate.PCAN_BAUD_10K;
				break;
			default:
				// An unlisted rate falls back to 1 Mbit/s here, while the RENROLOR branch falls back
				// to 125 kbit/s.
				bdrate = TPCANBaudrate.PCAN_BAUD_1M;
				break;
			}

			TPCANStatus status=peakCanHandle.openUSBChannel(peakId,bdrate);
			// Any other status skips the rest of this block; the RENROLOR check then fails too,
			// and the method returns false.
			if(status==TPCANStatus.PCAN_ERROR_OK) {

				channelHandler.setChannelHandler(peakCanHandle);
				// A new listener is added on every successful open, so it goes on whichever driver
				// was just bound.
				channelHandler.canhandle.addListener(new CANMessageListener(){
					@Override
					public void dispathcCanMessage(CANMessage mex) {
						channelUI.receive("BUS->PC | ID: "+Integer.toHexString(mex.id).toUpperCase()+" DATA- "+umath.bytesToHex(mex.data));
					}
					@Override
					public void dispatchSendMessage(CANMessage mex) {
						channelUI.receive("PC->BUS | ID: "+Integer.toHexString(mex.id).toUpperCase()+" DATA- "+umath.bytesToHex(mex.data));
					}
					@Override
					public void dispatchCanEvent(CANEvent ev) {
						// Repeated ids are dropped, so a bus state stuck on one event shows once
						// in the log and the state field.
						if(busEvent!=ev.id) {
							busEvent=ev.id;
							channelUI.receive("BUS STATE: "+ev.busState+" "+ev.info);
							channelUI.setBusState(ev.busState);
						}
						
					}
				});
				channelUI.setConnectedChannel(peakId.name()); 
				// The UI panel is added, the list refreshed and the channel given to canopenProt
				// before channelInit. The CANopen event is sent last.
				channelUI.addProtocolPanel(channelHandler,canopenProt);
				refreshAvailableConnection();
				canopenProt.addCanChannel(channelHandler);
				
				channelHandler.channelInit();
				
				CanOpenEvent ev=new CanOpenEvent(10);
	    		canopenProt.dispatchCanOpenEvent(ev);
				return true;
			}
		}

		if(canChannelID.type.equalsIgnoreCase("RENROLOR")) {

			VciDeviceInfo renrolorId=(VciDeviceInfo)canChannelID.channelObj;
			CanBitrate bdrate = null; //1000000	 800000, 500000, 250000, 125000, 50000, 20000 or 10000
			// If building a CanBitrate throws, bdrate stays null and the else branch below reports
			// it.
			try {

				switch (bitrate) {
				case 1000000:
					bdrate = new CanBitrate(1000000);
					break;
				case 800000:
					bdrate = new CanBitrate(800000);
					break;
				case 500000:
					bdrate = new CanBitrate(500000);
					break;
				case 250000:
					bdrate = new CanBitrate(250000);
					break;
				case 125000:
					bdrate = new CanBitrate(125000);
					break;
				case 50000:
					bdrate = new CanBitrate(50000);
					break;
				case 20000:
					bdrate = new CanBitrate(20000);
					break;
				case 10000:
					bdrate = new CanBitrate(10000);
					break;
				default:
					bdrate = new CanBitrate(125000);
					break;
				}

			} catch (Throwable e) {
				e.printStackTrace();
			}

			if(bdrate!=null) {
				// On false, nothing is bound or printed and the method ends with false.
				boolean chok = renrolorCanHandler.openUSBChannel(renrolorId,bdrate);
				if(chok) {
				channelHandler.setChannelHandler(renrolorCanHandler);
				channelHandler.canhandle.addListener(new CANMessageListener(){
					@Override
					public void dispathcCanMessage(CANMessage mex) {
						channelUI.receive("BUS->PC | ID: "+Integer.toHexString(mex.id).toUpperCase()+" DATA- "+umath.bytesToHex(mex.data));
					}
					@Override
					public void dispatchSendMessage(CANMessage mex) {
						channelUI.receive("PC->BUS | ID: "+Integer.toHexString(mex.id).toUpperCase()+" DATA- "+umath.bytesToHex(mex.data));
					}
					@Override
					public void dispatchCanEvent(CANEvent ev) {
						if(busEvent!=ev.id) {
							busEvent=ev.id;
							channelUI.receive("BUS STATE: "+ev.busState+" "+ev.info);
							channelUI.setBusState(ev.busState);
						}
						
					}
				});
				channelUI.setConnectedChannel(renrolorId.m_strDescription+" "+renrolorId.m_qwVciObjectId); 
				channelUI.addProtocolPanel(channelHandler,canopenProt);
				
				
				
				refreshAvailableConnection();
				canopenProt.addCanChannel(channelHandler);
				
				channelHandler.channelInit();
				CanOpenEvent ev=new CanOpenEvent(10);
	    		canopenProt.dispatchCanOpenEvent(ev);
				return true;
				}
				
			}else{
				System.out.println("RENROLOR CanUSB failed to instantiate BDrate" );
			}

		}
		return false;
	}

	public void setUIvisible(boolean b) {
		channelUI.setVisible(b);
	}
	/**
	 * Both frames are owned by channelUI; these methods only show, hide or return them.
	 */
	public void setCanMexFrameVisible(boolean b) {
		channelUI.getCanMessageFrame().setVisible(b);
	}
	public void setCanOpenFrameVisible(boolean b) {
		channelUI.getCanOpenFrame().setVisible(b);
	}
	public CANOpenFrame getCanOpenFrame() {
		return channelUI.getCanOpenFrame();
	}
	public CANMessageFrame getCanMessageFrame() {
		return channelUI.getCanMessageFrame();
	}
	public CANChannelHandler getCanChannelHandler() {
		return channelHandler;
	}

	public CANOPENProtocol getCanOpenProtocol(){
		return canopenProt;
	}


	/**
	 * Returns apiLoaded, not whether a rate was found; the outcome comes only through
	 * sendAutoSearchEnd. An unknown type leaves the driver bound earlier in place. The channel is
	 * registered with canopenProt before the search starts.
	 */
	public boolean autoConnect(CANChannelObect canchobj) {

		if(apiLoaded) {
			if(canchobj.type.equalsIgnoreCase("PEAK")) {
				channelHandler.setChannelHandler(peakCanHandle);
			}else if(canchobj.type.equalsIgnoreCase("RENROLOR")){
				channelHandler.setChannelHandler(renrolorCanHandler);
			}

			canopenProt.addCanChannel(channelHandler);
			if(channelHandler!=null) {
				channelHandler.autoBaud(canchobj,new AutobaudListener() {
					@Override
					public void sendAutoSearchEnd() {
						// A non-null channel after the search means a working bit rate was found.
						if(channelHandler.getChannel()!=null) {//TROVATO CANALE CORRISPONDENTE
							System.out.println("autobaud CONNECTED");
							channelHandler.canhandle.addListener(new CANMessageListener(){
								@Override
								public void dispathcCanMessage(CANMessage mex) {
									channelUI.receive("BUS->PC | ID: "+Integer.toHexString(mex.id).toUpperCase()+" DATA- "+umath.bytesToHex(mex.data));
								}
								@Override
								public void dispatchSendMessage(CANMessage mex) {
									channelUI.receive("PC->BUS | ID: "+Integer.toHexString(mex.id).toUpperCase()+" DATA- "+umath.bytesToHex(mex.data));
								}
								@Override
								public void dispatchCanEvent(CANEvent ev) {
									if(busEvent!=ev.id) {
										busEvent=ev.id;
										channelUI.receive("BUS STATE: "+ev.busState+" "+ev.info);
										channelUI.setBusState(ev.busState);
									}
									
								}
							});
							// Takes the selected CANChannelObect itself, where openChannel passes
							// a name string.
							channelUI.setConnectedChannel(canChannels.get(channelUI.getSelectedConn())); 
							channelUI.addProtocolPanel( channelHandler, canopenProt );
							channelOpened=true;
							refreshAvailableConnection();
							
							CanOpenEvent ev=new CanOpenEvent(10);
				    		canopenProt.dispatchCanOpenEvent(ev);
				    		
						}else System.out.println("autobaud not found");
					}
				});
			}
		}
		return apiLoaded;
	}


	/**
	 * Does the same as setUIvisible; main uses this one.
	 */
	public  void setUivisible(boolean b) {
		channelUI.setVisible(b);
	}
	public CANChannelHandlerUI getUi() {
		return channelUI;
	}

	/**
	 * Clears the flag before closing, so a second call, or a call when nothing was opened, does
	 * nothing.
	 */
	public void closeConnection() {
		if(channelOpened) {
			channelOpened=false;
			channelHandler.closeConnection();
		}
	}





}
