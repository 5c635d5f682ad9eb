/*
 * Thin front end that forwards channel control, autobaud and message sending to the CANHandler it
 * was given. setChannelHandler must be called first, and it also removes every listener already on
 * that handler.
 */
package it.elrilia.can;

import it.elrilia.can.Peak.AutobaudListener;
import it.elrilia.can.communication.CANMessage;

public class CANChannelHandler {
	public CANHandler canhandle;
	public void setChannelHandler(CANHandler canhandle) {
		this.canhandle = canhandle ; 
		this.canhandle.removeAllListeners();
	}
	
	public void closeConnection(){
		canhandle.closeConnection();
	}
	public void setChannelActive(boolean active){
		canhandle.setChannelActive(active);
	}
	public void channelInit(){
		canhandle.initChannel();
	}
	public boolean autoBaud(CANChannelObect obj, AutobaudListener lis) {
		canhandle.autobaud(obj, lis);
		// Returns whether the handler reports autobaud as available, read after the call, not
		// whether autobaud succeeded.
		return isAutoBaud();
	}
	private boolean isAutoBaud() {
		return canhandle.isAutoBaudAvailable();
	}
	
	public Object getChannel(){
		return canhandle.getActiveChannel();
	}
	public void sendCanMessage(CANMessage mex){
		canhandle.sendCanMesage(mex);
	}
}
