package it.elrilia.can.RENROLOR;

import de.renrolor.vci3.bal.can.CanMessage;
import de.renrolor.vci3.bal.can.ICanMessageReader;

import it.elrilia.can.communication.CANMessage;

/**
 * Polls one RENROLOR message reader and hands every received frame to the owning handler as a
 * CANMessage until kill() is called.
 */
public class IXXATCANReadThread extends Thread {

	ICanMessageReader oCanMsgReader;
	RENROLORCanHandler renrolorCanHandler;
	/**
	 * Read by the polling loop and written by kill() from another thread; the field is
	 * volatile, so the loop sees the change.
	 */
	private volatile boolean kill;

	public IXXATCANReadThread(ICanMessageReader oCanMsgReader, RENROLORCanHandler renrolorCanHandler) {
		this.oCanMsgReader = oCanMsgReader;
		this.renrolorCanHandler =renrolorCanHandler;
		kill=false;
	}
	
	@Override
	public void run() {
		super.run();
		// The loop body runs at least once, so a thread killed before it starts still makes one
		// read attempt.
		do {
			try
			{
				// read CAN message
			  	CanMessage oNewCanMsg = oCanMsgReader.ReadMessage();

			  	// no more receive CAN messages ?
			  	if (oNewCanMsg == null)
			  	{
			  		try {
			  			// yes, wait a short time for new messages
						oCanMsgReader.WaitFor(10);
					} catch (Throwable e) {
					}
			  	}
				else
				{
					// otherwise dispatch received message
					int type=6;
					// Type codes used on both directions: 6 standard data frame, 3 extended, 5
					// remote request; RTR wins when both flags are set, matching sendCanMesage.
					if(oNewCanMsg.m_fExtendedFrameFormat)
						type=3;
					if(oNewCanMsg.m_fRemoteTransmissionRequest)
						type=5;
					CANMessage mex = new CANMessage(oNewCanMsg.m_abData,oNewCanMsg.m_dwIdentifier,type,oNewCanMsg.m_dwTimestamp);
					renrolorCanHandler.dispatchCanMessage(mex);
					
				}
			}
			catch (Throwable oException)
			{
				// Any read or dispatch failure also waits 10 before retrying, so a persistent
				// error does not spin the CPU.
				try {
		  			// wait for next receive CAN message 
					oCanMsgReader.WaitFor(10);
				} catch (Throwable e2) {
				}
			}
		} while (!kill);
		
	}
	/**
	 * Only ends the loop after the current read or wait returns; the reader itself is not released
	 * here.
	 */
	public void kill(){
		kill=true;
	}
}
