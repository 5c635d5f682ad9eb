/*
 * Opens a RENROLOR VCI device chosen from the device manager's enumeration, prepares its first bus
 * socket at a detected or given bitrate, and creates a message channel whose reader is polled by
 * an IXXATCANReadThread that calls back dispatchCanMessage. The constructor creates the server,
 * manager, enumerator and bitrate list once. autobaud and openUSBChannel then fill the shared
 * device, control, socket, channel, reader and writer fields, which sendCanMesage and
 * closeConnection use afterwards. gatherAvailableChannels probes each device by opening it at the
 * first listed bitrate and closing it again, so it overwrites the same fields as a live
 * connection. Type codes 3 and 5 map to extended and remote frames in both directions.
 */
package it.elrilia.can.RENROLOR;

import de.renrolor.vci3.IVciDevice;
import de.renrolor.vci3.IVciDeviceManager;
import de.renrolor.vci3.IVciEnumDevice;
import de.renrolor.vci3.VciDeviceInfo;
import de.renrolor.vci3.VciServer;
import de.renrolor.vci3.bal.BalFeatures;
import de.renrolor.vci3.bal.IBalObject;
import de.renrolor.vci3.bal.IBalResource;
import de.renrolor.vci3.bal.can.CanBitrate;
import de.renrolor.vci3.bal.can.CanLineStatus;
import de.renrolor.vci3.bal.can.CanMessage;
import de.renrolor.vci3.bal.can.ICanChannel;
import de.renrolor.vci3.bal.can.ICanControl;
import de.renrolor.vci3.bal.can.ICanMessageReader;
import de.renrolor.vci3.bal.can.ICanMessageWriter;
import de.renrolor.vci3.bal.can.ICanSocket;

import it.elrilia.can.CANChannelObect;
import it.elrilia.can.CANHandler;
import it.elrilia.can.Peak.AutobaudListener;
import it.elrilia.can.communication.CANMessage;

import java.util.Vector;

/**
 * CANHandler backed by the RENROLOR VCI3 library; it holds one device, its control and socket
 * resources, one message channel and its read thread at a time.
 */
public class RENROLORCanHandler extends CANHandler{

  	/**
  	 * Created once in the constructor; if that fails they stay null, and every later OpenDevice or
  	 * EnumDevices call throws a NullPointerException that the callers' Throwable handlers catch.
  	 */
  	VciServer oVciServer = null;
    IVciDeviceManager oDeviceManager = null;
    IVciEnumDevice oVciEnumDevice = null;
  	
    /**
     * Shared by autobaud, openUSBChannel, checkCanChannel and closeConnection, so only one opened
     * device and channel is tracked at a time; a new open replaces the references without
     * releasing the old ones.
     */
    IVciDevice oVciDevice = null;
    IBalObject oBalObject = null;
    IBalResource oBalResource = null;
    ICanControl oCanControl = null;
    ICanSocket oCanSocket = null;
    ICanChannel oCanChannel = null;
    ICanMessageReader oCanMsgReader = null;
    ICanMessageWriter oCanMsgWriter = null;
    CanLineStatus oLineStatus = null;
    IXXATCANReadThread canreadthread;

	/**
	 * Candidate rates for DetectBaud, in bits per second from 10 kbit/s to 1 Mbit/s; index 0
	 * (10000) is the rate gatherAvailableChannels uses to probe each device.
	 */
	CanBitrate[] oaCanBitrateList = null;
    
	public RENROLORCanHandler()
    {

      
	try
    {
        
        // create VCI server
        oVciServer = new VciServer();

        // enumerate available VCI devices
        oDeviceManager = oVciServer.GetDeviceManager();
        // This enumerator is only disposed by closeConnection; gatherAvailableChannels makes its
        // own.
        oVciEnumDevice = oDeviceManager.EnumDevices();
    }
    catch (Throwable e1)
    {
    	System.out.println(" RENROLOR VCI driver instantiation failed ");
        e1.printStackTrace();
        
    } 
    try {
        // create arrays of bitrates of interest to be used
        // re-evaluating autobaud parms
    oaCanBitrateList = new CanBitrate[] {
	    new CanBitrate (10000),
	    new CanBitrate (20000),
	    new CanBitrate (50000),
	    new CanBitrate (125000),
	    new CanBitrate (250000),
	    new CanBitrate (500000),
	    new CanBitrate (800000),
	    new CanBitrate (1000000)};
	    
	    } catch (Throwable e) {
    	System.out.println(" RENROLOR VCI bitrate list creation failed");
    
	    } 
}

    

    @Override
    public void sendCanMesage(CANMessage mex) {
    	// Data length comes from the array length cast to byte. Type 3 sets the extended flag, 5
    	// sets remote request, and any other type sends a standard data frame.
    	CanMessage oTxCanMsg = new CanMessage();

    	oTxCanMsg.m_abData = mex.data;
    	oTxCanMsg.m_bDataLength = (byte)mex.data.length;
    	oTxCanMsg.m_dwIdentifier = mex.id;
    	oTxCanMsg.m_dwTimestamp = 0;
    	oTxCanMsg.m_fExtendedFrameFormat = false;
    	oTxCanMsg.m_fRemoteTransmissionRequest = false;
    	oTxCanMsg.m_fSelfReception = false;
    	if(mex.type==3)
    		oTxCanMsg .m_fExtendedFrameFormat = true;
    	if(mex.type==5)
    		oTxCanMsg.m_fRemoteTransmissionRequest = true;
        	
        // If no channel is open the writer is null: WriteMessage throws, WaitFor then throws too
        // and only its stack trace is printed, and the message is not retried.
        try {
			oCanMsgWriter.WriteMessage(oTxCanMsg);
    
        } catch (Throwable oException)
        {
            
	  		try {
	  			oCanMsgWriter.WaitFor(10);
			} catch (Throwable e) {
				e.printStackTrace();
			}
            
        }
        finally
        {
        	// Runs in finally, so listeners are told the message was sent even when the write
        	// failed.
        	dispatchSendMessage(mex);
        }

    }
    

    @Override
    public void closeConnection() {
    	// kill only sets the flag; the thread stops after its current read or wait, and this
    	// method does not wait for it.
    	if (canreadthread != null)
    		canreadthread.kill();
        try {
    			// Channel steps catch Exception so a null channel does not stop the rest; a null
    			// socket at the next line jumps to the outer catch and skips disposing the
    			// enumerator.
    			try { oCanChannel.Deactivate(); } catch (Exception e) { };
              try { oCanChannel.Dispose(); } catch (Exception e) { };
    			oCanSocket.Dispose();
    			
    			// Disposing the enumerator leaves the field unusable; gatherAvailableChannels
    			// enumerates into its own local enumerator.
    			oVciEnumDevice.Dispose();
      		
              } catch (Throwable e) {
                e.printStackTrace();
              }
               
              
                // Second pass disposes control, socket and channel again and nulls each in
                // finally, so a repeated close only hits the empty catches. oVciDevice,
                // oBalObject, reader, writer and activeChannel are left unchanged.
                System.out.println("Cleaning up CAN Interface references");
                try {
                  oCanControl.Dispose();
                } catch (Throwable e) {
                } finally {
                  oCanControl = null;
                }
                try {
                  oCanSocket.Dispose();
                } catch (Throwable e) {
                } finally {
                  oCanSocket = null;
                }
                try {
                  oCanChannel.Dispose();
                } catch (Throwable e) {
                } finally {
                  oCanChannel = null;
                }

    }

    @Override
    public void initChannel() {
    }

    @Override
    public void setChannelActive(boolean b) {
    }
    /**
     * Set only after StartLine succeeded and the read thread started; getActiveChannel returns it.
     */
    private IVciDevice activeChannel;
    @Override
    public void autobaud(CANChannelObect canChannelObect,AutobaudListener autobaudListener)
	{
    	
    	
    	// Outside the try blocks, so a channelObj that is not a VciDeviceInfo throws
    	// ClassCastException to the caller.
    	VciDeviceInfo renrolorId = (VciDeviceInfo) canChannelObect.channelObj;

		try {
	
	        try {
	            
	        	// First phase opens the device and two handles on socket 0: type 0 is cast to the
	        	// control interface and type 2 to the socket interface. With no sockets,
	        	// oCanControl keeps its previous value, possibly null.
	        	oVciDevice = oDeviceManager.OpenDevice(renrolorId.m_qwVciObjectId);

	            oBalObject = oVciDevice.OpenBusAccessLayer ();

	            // check how many CAN bus sockets are available on the device
	            BalFeatures oBalFeatures = null;
	        	oBalFeatures = oBalObject.GetFeatures();

	            if (oBalFeatures.m_wBusSocketCount > 0)
	            {
	                // open first CAN bus socket of the device
	                oBalResource = oBalObject.OpenSocket (0, 0);
	                // get access to ICanControl interface of the CAN socket
	                oCanControl = (ICanControl) oBalResource;
	                
	                
	                oBalResource = oBalObject.OpenSocket (0, 2);
	                // get access to ICanSocket interface of the CAN socket
	                oCanSocket = (ICanSocket) oBalResource;
                    	                
	            }

	        
	            }catch (Throwable e) {e.printStackTrace(); }
	            
	         // before initializing line must autodetect baudrate
	            CanBitrate oBitrateDetected = null;
	            // DetectBaud returns one entry of oaCanBitrateList; if it throws, closeConnection
	            // disposes and nulls control, socket and channel, oBitrateDetected stays null and
	            // the second phase is skipped.
	            try{
	            if (oCanControl != null)
	            {
	                try
	                {
	                    // yes, try to detect baudrate by probiling all values defined in the
	                    // list of bitrates of interest within 100 ms
	                    oBitrateDetected = oCanControl.DetectBaud (100, oaCanBitrateList);
	                }
	                catch (Exception oException)
	                {
	                    // cannot find baudrate !!
	                	System.out.println("RENROLOR Detected Baudrate: init line failed");
		                closeConnection();
	                }
	            }
	            else
	            	System.out.println("RENROLOR Detected Baudrate: cannot instantiate oCanControl");

	            }catch (Throwable e) {e.printStackTrace();}
	            
	
	            // write out detected baudrate
	            System.out.println("Detected Baudrate: "+oBitrateDetected);
		  
	            // Second phase reopens the bus access layer and socket type 2, reusing the control
	            // from the first phase. Failures here are only printed, and the listener is not
	            // told the search ended.
	            if(oBitrateDetected!=null){
	            	
	            	 try {
	 	        		oBalObject = oVciDevice.OpenBusAccessLayer ();

	 	   	            // check how many CAN bus sockets are available on the device
	 	   	            BalFeatures oBalFeatures = null;
	 	   				oBalFeatures = oBalObject.GetFeatures();

	 		            if (oBalFeatures.m_wBusSocketCount > 0)
	 		            {
	 		                // open first CAN bus socket of the device
	 		                // get access to ICanSocket interface of the CAN socket
	 		              
	 		                oBalResource = oBalObject.OpenSocket (0, 2);
	 		                oCanSocket = (ICanSocket) oBalResource;
	 		    
	 		                            // message channel
	 		         System.out.println("Initializing CAN Message Channel");
	 		         // Both queue parameters are given Short.MAX_VALUE, 32767.
	 		         oCanChannel = oCanSocket.CreateChannel(false);
	 		                oCanChannel.Initialize (Short.MAX_VALUE, Short.MAX_VALUE);
	 		                oCanChannel.Activate ();
	 		                System.out.println("Query Message Reader");
	 		                oCanMsgReader = oCanChannel.GetMessageReader();
	 		                System.out.println("Query Message Writer");
	 		                oCanMsgWriter = oCanChannel.GetMessageWriter();
	 		                System.out.println("Initializing CAN control Channel");
	 		                if (oCanControl != null )
	 		                {				
	 		                    // show line status
	 		                    oLineStatus = oCanControl.GetLineStatus();
	 		                    System.out.println("CAN Line Status: "+oLineStatus);
	 			            
	 		                    // initialize CAN line
	 		                	oCanControl.InitLine (3, oBitrateDetected);        

	 		                    // disable accpetance filter
	 		                    oCanControl.SetAccFilter (1, 65535, 65535);
	 		                    oCanControl.SetAccFilter (1, 0,0);
	 		                    oCanControl.AddFilterIds (1, 0x1, 0xffff);
	 		                 oCanControl.RemFilterIds (1, 0x1, 0xffff);

	 		                       
	 		                    // start CAN controller
	 		                    oCanControl.StartLine();
                    				// The read thread polls oCanMsgReader, so it starts only after
                    				// the channel is active and the line started.
                    				canreadthread= new IXXATCANReadThread(oCanMsgReader,this);
                    				canreadthread.start();
                    				activeChannel=oVciDevice;
                    				// Reached only on full success; every failure path returns
                    				// without calling the listener.
                    				autobaudListener.sendAutoSearchEnd();

	 		                    
	 		                }             
	 		                else
	 			            	System.out.println("RENROLOR failed to instantiate can control object");
	 		            
	 		            
	 		            }
	 	            }catch (Throwable e) {e.printStackTrace(); }
	            }
        
        
		} catch (Exception e1) {
			
		}
	}
	
	@Override
	public Object getActiveChannel() {
		return activeChannel;
	}
	
	@Override
    public boolean isAutoBaudAvailable() {
    	// Always true, regardless of whether a device is present.
    	return true;
	}
	
	  /**
	   * Returns devices whose first bus is CAN and that open at 10 kbit/s. Example: if EnumDevices
	   * fails, oEnumDevice is null, Next throws, the catch nulls oVciDeviceInfo and an empty
	   * vector is returned.
	   */
	  public Vector<VciDeviceInfo> gatherAvailableChannels() {



	         	  VciDeviceInfo oVciDeviceInfo = null;
	         	  IVciEnumDevice oEnumDevice = null;
		      try {
		    	 

		            // reenumerates all available devices
		    	oEnumDevice = oDeviceManager.EnumDevices();
				} catch (Throwable e) {
					
					e.printStackTrace();
				}
			    Vector<VciDeviceInfo> channels = new Vector<VciDeviceInfo> ();
			    channels.clear();
			    do
		        {
					 try
		            {
			    	    // When enumeration ends, either Next throws or it returns null and the
			    	    // field access below throws; both paths set oVciDeviceInfo to null and end
			    	    // the loop.
			    	    oVciDeviceInfo = oEnumDevice.Next();
			    	    if(		checkCanChannel(oVciDeviceInfo.m_qwVciObjectId)){
		    				// A successful probe starts a real read thread and channel;
		    				// closeConnection right after stops and disposes them. A failed probe
		    				// is not followed by closeConnection.
		    				if(openUSBChannel(oVciDeviceInfo, oaCanBitrateList[0]))
		    				{
		    					channels.add(oVciDeviceInfo);
		    					closeConnection();
		    				
		    				}
			    	    	}
			    	    // Skipped for a device whose check or open threw, since the catch takes
			    	    // over.
			    	    System.out.println("STRING DESC: "+oVciDeviceInfo.m_strDescription);
		                
		            }
			    	catch (Throwable oException)
		            {
			    		oVciDeviceInfo=null;
		            }
		            
		            
		        }while (oVciDeviceInfo != null);
			    
			    return channels;
	  }

	    /**
	     * Opens the device into a local that hides the field, but the bus access layer still
	     * replaces the oBalObject field. Returns true only with at least one socket whose first
	     * bus type is 1; any exception gives false.
	     */
	    public boolean checkCanChannel (long lVciId)
	    {

	    	IVciDevice oVciDevice = null;
			try {
		    	oVciDevice = oDeviceManager.OpenDevice(lVciId);
		   
		
	            oBalObject = oVciDevice.OpenBusAccessLayer ();

	            BalFeatures oBalFeatures = null;
	            oBalFeatures = oBalObject.GetFeatures();

	            if (oBalFeatures.m_wBusSocketCount > 0)
	            {
	            	// first bus must be a CAN bus
	            	if(oBalFeatures.m_awBusType[0]==1)
	            		return true;
	            	else return false;

	            } else return false;
		    	

			} catch (Throwable e) {
				System.out.println("RENROLOR check can options, exception opening channel");
			}
		  return false;

	    }
	    
	    
	    
	    /**
	     * Same open sequence as autobaud's second phase but with the given bitrate and no
	     * detection, and it does not notify any listener. Returns false when the device has no
	     * socket or any step throws.
	     */
	    public boolean openUSBChannel(VciDeviceInfo renrolorId,CanBitrate bdrate)
		{
		

			try {
		            
		        	 oVciDevice = oDeviceManager.OpenDevice(renrolorId.m_qwVciObjectId);

		            oBalObject = oVciDevice.OpenBusAccessLayer ();

		            // check how many CAN bus sockets are available on the device
		            BalFeatures oBalFeatures = null;
		        	oBalFeatures = oBalObject.GetFeatures();

		            if (oBalFeatures.m_wBusSocketCount > 0)
		            {
		                // open first CAN bus socket of the device
		                oBalResource = oBalObject.OpenSocket (0, 0);
		                // get access to ICanControl interface of the CAN socket
		                oCanControl = (ICanControl) oBalResource;
		                
		                
		                oBalResource = oBalObject.OpenSocket (0, 2);
		                // get access to ICanSocket interface of the CAN socket
		                oCanSocket = (ICanSocket) oBalResource;
	                                    
		            } else return false;

		   

			                        // message channel
			         System.out.println("Initializing CAN Message Channel");
			         oCanChannel = oCanSocket.CreateChannel(false);
		                oCanChannel.Initialize (Short.MAX_VALUE, Short.MAX_VALUE);
		                oCanChannel.Activate ();
		                System.out.println("Query Message Reader");
		                oCanMsgReader = oCanChannel.GetMessageReader();
		                System.out.println("Query Message Writer");
		                oCanMsgWriter = oCanChannel.GetMessageWriter();
		                System.out.println("Initializing CAN control Channel");
			            if (oCanControl != null )
			            {				
			                // show line status
			                oLineStatus = oCanControl.GetLineStatus();
			                System.out.println("CAN Line Status: "+oLineStatus);
					            
			                // initialize CAN line
							oCanControl.InitLine (3, bdrate);        

			                // disable accpetance filter
			                oCanControl.SetAccFilter (1, 65535, 65535);
			                oCanControl.SetAccFilter (1, 0,0);
			                oCanControl.AddFilterIds (1, 0x1, 0xffff);
			               	oCanControl.RemFilterIds (1, 0x1, 0xffff);

			               
			                // start CAN controller
			                oCanControl.StartLine();
		                	
                				canreadthread= new IXXATCANReadThread(oCanMsgReader,this);
                				canreadthread.start();
                				activeChannel=oVciDevice;	
			                
		                }             
		                else
		                {
			            	// The channel is already active here, but the line is not started and
			            	// no read thread runs.
			            	System.out.println("RENROLOR failed to instantiate can control object");
		                }
	        
			} catch (Throwable e1) {
				System.out.println("RENROLOR check can options, exception opening channel");
				return false;
			}
			// Also reached when oCanControl was null, so true does not by itself mean the line was
			// started.
			return true;
	}

}
