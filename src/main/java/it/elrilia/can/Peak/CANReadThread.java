package it.elrilia.can.Peak;

import it.BinaryMath.math.umath;
import it.elrilia.can.communication.CANEvent;
import it.elrilia.can.communication.CANMessage;

import java.util.Vector;

import peak.can.ChannelItem;
import peak.can.MarkAllChannelItem;
import peak.can.basic.IRcvEventProcessor;
import peak.can.basic.PCANBasic;
import peak.can.basic.TPCANHandle;
import peak.can.basic.TPCANMsg;
import peak.can.basic.TPCANMsgFD;
import peak.can.basic.TPCANStatus;
import peak.can.basic.TPCANTimestamp;
import peak.can.basic.TPCANTimestampFD;

/**
 * Polls every working connected channel and forwards received frames and non-empty statuses to the
 * handler.
 */
public class CANReadThread extends Thread implements IRcvEventProcessor 
{
	private PCANBasic pcanBasic;// The PCANBasic wrapper object
	private Vector<ChannelItem> connectedChannelCollection = null;// List of connected commChannels	
	private Boolean readTimeStamp = false; 									// True if client desires to read the time of reception of the message
	private PeakCanHandler peakCanHandler=null;

	public Boolean getReadTimeStamp()
	{
		return readTimeStamp;
	}

	public void setReadTimeStamp(Boolean useReadEx)
	{
		this.readTimeStamp = useReadEx;
	}

	public CANReadThread(PCANBasic pcanbasic, Vector<ChannelItem> connectedChannelCollection, PeakCanHandler peakCanHandler) 
	{
		this.pcanBasic = pcanbasic;
		this.connectedChannelCollection = connectedChannelCollection;
		this.peakCanHandler=peakCanHandler;
	}

	@Override
	public void run() 
	{

		// Runs until interrupted; an interrupt during the sleep ends the thread.
		while (true) 
		{
			// Reads happen under the list lock, so channels cannot be added or removed mid-scan;
			// the sleep stays outside it.
			synchronized (connectedChannelCollection) 
			{
				
				/*We use Iterator across connectedChannelCollection
				 * %connectedChannelCollection contains the connected channel to the
				 * PCanBus. It could connected one or many PCanBus in the
				 * same software application.
				 */
				for (ChannelItem item : connectedChannelCollection) 
				{
					if (item != MarkAllChannelItem.getInstance()) 
					{
						if (item.getWorking()) 
						{
							if (item.isCanFd()) 
							{
								callAPIFunctionReadFd(item.getHandle());
							} 
							else 
							{
								callAPIFunctionRead(item.getHandle());
							}
						}
					}
				}

			}
			
			
			try 
			{
				// Wait 1 ms before polling the channels again
				Thread.sleep(1);
			}
			catch (InterruptedException e) 
			{  
				break;
				
			}

		}
	}

	public void callAPIFunctionRead(TPCANHandle handle) {

		TPCANMsg canMessage = null;
		TPCANTimestamp rcvTime = null;
		TPCANStatus ret=null;
		
		try 
		{
			// Drains the receive queue: any status other than OK ends the loop; errors other than
			// queue-empty are dispatched first.
			do {
				canMessage = new TPCANMsg();
				rcvTime = this.readTimeStamp ? new TPCANTimestamp() : null;

				if (this.readTimeStamp) {
					// We execute the "Read" function of the PCANBasic
					// to read the the timestamp
					//
					ret = pcanBasic.Read(handle, canMessage, rcvTime);
				} else {
					// we execute the "Read" function of the PCANBasic
					//
					ret = pcanBasic.Read(handle, canMessage, null);
				}

				if (ret == TPCANStatus.PCAN_ERROR_OK) 
				{
					if(PeakCanHandler.debug)
						System.out.println("ID->"+Integer.toHexString(canMessage.getID())+" MEX->"+umath.bytesToHex(canMessage.getData())+"  TYPE: "+PeakCanHandler.parseMessageType(canMessage.getType()));
					
					
					// Wall-clock time is used unless timestamps were requested.
					long time=System.currentTimeMillis();
					
					if (rcvTime!=null)
					{
						if(PeakCanHandler.debug)
							System.out.println("RCV TIME  micro "+rcvTime.getMicros()+"millis "+rcvTime.getMillis()+"ov "+rcvTime.getMillis_overflow());

						// Example: millis 10 with overflow 1 gives 10 + 4294967295 = 4294967305.
						time=rcvTime.getMillis()+rcvTime.getMillis_overflow()*4294967295L;
			
					}
					
					
					CANMessage mex=new CANMessage(canMessage.getData(),canMessage.getID(),PeakCanHandler.convertPeakType(canMessage.getType()),time);
					
					// Micros are set only when a hardware timestamp was read.
					if (rcvTime!=null)
						mex.micros=rcvTime.getMicros();
					
					peakCanHandler.dispatchCanMessage(mex);   	//dispatches received message

				} 
				else if(ret!=TPCANStatus.PCAN_ERROR_QRCVEMPTY)
				{

					if(PeakCanHandler.debug)
						System.out.println("STATUS: "+ret);
					
					CANEvent ev=new CANEvent(PeakCanHandler.parsePeakCanStatus(ret.getValue()));
					peakCanHandler.dispatchCanEvent(ev);
				}
			} 
			while (ret==TPCANStatus.PCAN_ERROR_OK);
			
			// A drain that empties the queue ends with one queue-empty event.
			if(ret==TPCANStatus.PCAN_ERROR_QRCVEMPTY)
			{
				CANEvent ev=new CANEvent(9);			//receive queue is empty
				peakCanHandler.dispatchCanEvent(ev);
			}
			
			canMessage=null;
			rcvTime=null;
			
		} 
		catch (Exception e) 
		{
			System.out.println("CANReadThread Exception:"+e.getMessage());
			e.printStackTrace();
			System.exit(0);
		}
		
	}

	public void callAPIFunctionReadFd(TPCANHandle handle) {

		TPCANMsgFD canMessage = null;
		TPCANTimestampFD rcvTime = null;
		TPCANStatus ret;
		int messageID = 0;
		try {
			canMessage = new TPCANMsgFD();
			rcvTime = new TPCANTimestampFD();
			do {
				if (this.readTimeStamp) {
					// we execute the "ReadFd" function of the PCANBasic
					//
					ret = pcanBasic.ReadFD(handle, canMessage, rcvTime);
				} else {
					// we execute the "ReadFd" function of the PCANBasic
					//
					ret = pcanBasic.ReadFD(handle, canMessage, null);
				}
				if (ret == TPCANStatus.PCAN_ERROR_OK) {
					messageID = canMessage.getID();
					System.out.println("MEX ID FD " + messageID);
				} else {
					System.out.println("ERROR" + messageID);
				}
			} while (ret == TPCANStatus.PCAN_ERROR_OK);
			canMessage = null;
			rcvTime = null;
		} catch (Exception e) {
			System.out.println("CANReadThread Exception:"+e.getMessage());
			
			e.printStackTrace();
			System.exit(0);
		}
	}

	@Override
	public void processRcvEvent(TPCANHandle channel) {
		// Handles are matched by reference, and only the first matching channel is read.
		for (ChannelItem item : connectedChannelCollection) {
			if (item.getHandle() == channel) {
				if (item.isCanFd()) {
					callAPIFunctionReadFd(channel);
				} else {
					callAPIFunctionRead(channel);
				}
				break;
			}
		}
	}
}
