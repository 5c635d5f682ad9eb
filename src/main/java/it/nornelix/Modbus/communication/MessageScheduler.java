/*
 * Sends queued Modbus request frames over the serial connection one at a time and moves on only
 * when the protocol reports a matching reply. send() transmits at once when the queue is empty and
 * idle, and otherwise appends. Timer t resends the pending frame after a silence, and each reply
 * restarts guardTimer, which sends the next frame or clears sending. setSerialConn must have been
 * called before frames are written.
 */
package it.nornelix.Modbus.communication;

import it.MLab.JSSCSerialImplementation.SerialConnectionJSSC;
import it.MLab.JSSCSerialImplementation.SerialThreadedWritesJSSC;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

public class MessageScheduler  {

	
	ModbusRtuConnectionHandler modbusProt;
	Vector<byte[]> messages = new Vector<byte[]>();
	boolean sending = false;
	boolean disable = false;
	boolean queueOn = true;
	boolean timeOutMexQueue = true;
	boolean timeOutMexQueue2 = true;

	
	Timer timerQueue = new Timer(10000, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {		
			timeOutMexQueue = true;
			timerQueue.stop();
		}
	});
	

	Timer timerQueue2 = new Timer(5000, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			
			timeOutMexQueue2 = true;
			timerQueue2.stop();
		}
	});
	
	
	SerialConnectionJSSC serialConn;
	
	private boolean head = false;
	
	/**
	 * Callers check that the queue is non-empty first, since firstElement and lastElement throw on
	 * an empty Vector. Registering the frame through sendMessage before the write lets the reply
	 * be compared with the fired function and start address.
	 */
	private void fireQueue(){
		byte[] mex;
		if (head){
			mex = messages.lastElement();
		}else{
			mex = messages.firstElement();
		}
		
			
		modbusProt.getModbusFunctions().sendMessage(mex);		
		new Thread(new SerialThreadedWritesJSSC(serialConn, mex)).start();
	}
	
	private void removeFromQueue(){
		{
			if (head){
				messages.remove(messages.size()-1);
			}else{
				messages.remove(0);
			}
		}
	}
	
	/**
	 * The pending frame stays queued until a matching reply, so each tick resends the same frame.
	 * Replies restart t, so with the default 500 ms a resend happens only after 500 ms without any
	 * reply.
	 */
	Timer t = new Timer(500, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (messages.size() == 0) {
				queueOn = true;
				t.stop();
			}else{
				fireQueue();
				t.restart();
			}
		}
	});
	
	Timer guardTimer = new Timer(2, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (messages.size()==0){
			sending = false;
			}else{
				fireQueue();
			}
			guardTimer.stop();
		}
	});
	
	public MessageScheduler(final ModbusRtuConnectionHandler modbusProt) {
		this.modbusProt = modbusProt;
		this.modbusProt.getModbusProt().addModbusResponseListener(new ModbusRtuMasterProtocolImplementation.ModbusResponseListener() {			
			@Override
			public void dispatchModbusResponse(ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) {
				
				t.restart();
				
					if (modbusMesasge.getCodeFunction() != (modbusProt.getModbusFunctions()).getFunctionFired()){
						System.out.println("CODE FUNCTION NOT CORRESPONDING ----------------------------------------------------------- ");
					}
					
					// Dequeues only on a good CRC with matching start address and function code.
					// The else branch treats a negative code as bit 7 set: 0x83 read as a signed
					// byte is -125, and -125 & 0x7F is 3.
					if (modbusMesasge.crcOk && 
				(modbusMesasge.getCommandStartAddress() == (modbusProt.getModbusFunctions()).getStartAddr()) && 
					(modbusMesasge.getCodeFunction() == (modbusProt.getModbusFunctions()).getFunctionFired())){
						if (messages.size()>0){
						removeFromQueue();
					}
				}else{
					// An exception reply (function code with bit 7 set) with a valid CRC also
					// dequeues, so that it does not block the queue.
					if (modbusMesasge.getCodeFunction()<0 && modbusMesasge.crcOk && ((modbusMesasge.getCodeFunction() & 0x7F) == (modbusProt.getModbusFunctions()).getFunctionFired()) ){
					
					 System.out.println("sched- code not corresponding- removing from queue");
							if (messages.size()>0){
							removeFromQueue();
							}
					}					
					
					
				}
				
				// Restarted on every reply, matching or not, so the next frame goes out 2 ms
				// later.
				guardTimer.restart();
			}
		});
	}

	public void setSerialConn(SerialConnectionJSSC serialConn) {
		this.serialConn = serialConn;
		
	}


	
	/**
	 * An empty queue with sending false transmits immediately. Otherwise the frame is appended
	 * only while there are fewer than 10 and queueOn is set. Beyond 4 queued frames a duplicate is
	 * skipped, where Vector.contains compares arrays by identity, not content.
	 */
	public synchronized void send(byte[] message){
		if (messages.size()==0){
			messages.add(message);
			if (!sending){
				sending = true;
				modbusProt.getModbusFunctions().sendMessage(message);
				new Thread(new SerialThreadedWritesJSSC(serialConn, message)).start();
				t.restart();
				
			}
		}else if (messages.size()<10 && queueOn){
			
				if (getMessageQueue().size()>4){
					if (!messages.contains(message)){
						messages.add(message);
					}
				}else{
					
					messages.add(message);
				}
			
			
			
		}
	}
	public void setTimer(int mills){
		this.t.setDelay(mills);
		this.t.setInitialDelay(mills);
	}

	public Vector<byte[]> getMessageQueue() {	
		return this.messages;
	}

	public void setQueueOn(boolean b) {		
		this.queueOn =b;
	}

	public void restartScheduler() {
		t.restart();
	}

	public void restartGuard() {
		guardTimer.restart();
	
	}

}
