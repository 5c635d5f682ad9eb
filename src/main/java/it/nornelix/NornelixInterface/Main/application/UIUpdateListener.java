/*
 * Each of the three listeners is created once with this object and handed out by its getter, so
 * every registration shares the same indicator, monitor frame and line state. Received chunks are
 * grouped into timed monitor lines, while written messages print one per line.
 */
package it.nornelix.NornelixInterface.Main.application;

import it.BinaryMath.math.umath;
import it.MLab.JSSCSerialImplementation.SerialEventReaderJSSC;
import it.MLab.JSSCSerialImplementation.SerialMonitorJSSC;
import it.dravidex.ConnectionIndicator;
import it.nornelix.Modbus.communication.ConnectionEvent;
import it.nornelix.Modbus.communication.ConnectionEventListener;
import it.nornelix.NornelixInterface.UI.Frames.MonitorFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/*
 * The UI update listeners forward connection state and serial traffic to the
 * connection indicator and, when present, to the serial monitor frame.
 */
public class UIUpdateListener {
	
	ConnectionIndicator connInd;
	UIConnectionListener connIndLis=new UIConnectionListener();
	MonitorFrame monframe=null;
	UISerialListener uiSerialLis=new UISerialListener();
	UISerialWriteListener uiSerialWriteLis=new UISerialWriteListener();
	Timer t;
	/**
	 * True when the next received chunk opens a new monitor line with the DEVICE- PC prefix; that
	 * chunk clears it and the timer sets it again.
	 */
	boolean newMessage=true;
	
	public UIUpdateListener(ConnectionIndicator connInd,MonitorFrame monframe){
		this.connInd=connInd;
		this.monframe=monframe;
	}

	private class UIConnectionListener implements ConnectionEventListener.ConnectionEventListenerInterface{
		@Override
		public void dispatchEvent(ConnectionEvent connE) {
			// Passes the event id straight through, so the indicator must understand the same
			// state ids.
			connInd.setState(connE.id);	
		}
	}
	
	public UIConnectionListener getConnlistener(){
		return connIndLis;
	}
	
	private class UISerialListener implements SerialEventReaderJSSC.SerialMessageEventListener{
		@Override
		public void dispatchSerialMessage(SerialEventReaderJSSC.SerialMessageEvent serialMessageEvent) {
			// Set on every received chunk, whether or not a monitor frame exists.
			connInd.setRxstate(true);
			if (monframe!=null){
				if (newMessage==true){ 
					monframe.print("DEVICE- PC : ");
					newMessage=false;
					// ends the current received line after 80 ms without new data
					t= new Timer(80,new ActionListener(){
						@Override
						public void actionPerformed(ActionEvent e) {
							newMessage=true;
							monframe.println("");
							// Swing timers repeat by default, so stopping the timer here makes it
							// fire once; the callback runs on the event dispatch thread.
							t.stop();
						}
					});
					t.start();
				}
				// Chunks that arrive while newMessage is false are appended to the open line
				// without a prefix.
				monframe.print(umath.bytesToHex(serialMessageEvent.getMessage()));
			}
		}
	}
	
	public UISerialListener getSeriallistener(){
		return uiSerialLis;
	}
	
	private class UISerialWriteListener implements SerialMonitorJSSC.SerialMessageWriteTolistener{
		@Override
		public void dispatchSerialMessage(SerialMonitorJSSC.SerialMessageWriteToEvent serialMessageEvent) {
			connInd.setTxstate(true);	
			if (monframe!=null){
				monframe.print("PC-DEVICE: ");
				// Unlike received data, each written message gets a complete line of its own
				// straight away.
				monframe.println(umath.bytesToHex(serialMessageEvent.getMessage()));
			}
		}
	}
	
	public UISerialWriteListener getSerialWritelistener(){
		return uiSerialWriteLis;
	}
	
	
	
}
