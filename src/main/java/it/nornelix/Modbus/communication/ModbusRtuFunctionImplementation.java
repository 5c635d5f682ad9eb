/*
 * Builds Modbus RTU request frames and tracks the single request awaiting a reply. Each builder
 * writes the slave address, the function code and 16-bit fields split by umath into high and low
 * bytes, then appends the two bytes umath.crc computes over everything before them; address
 * arguments are 1-based and are sent minus one. The fireMessage overloads hand a frame to
 * registered listeners as a MobdbusMessageEvent. The listener in ModbusRtuConnectionHandler calls
 * sendMessage for non-zero ids, which stores the start address, expected reply length, quantity
 * and any written values for reply handling to read through the getters. A Swing Timer serves as
 * the response timeout: if it fires while waitingResponse is set, the flag is cleared so the next
 * request may go.
 */
package it.nornelix.Modbus.communication;

import it.BinaryMath.math.umath;
import it.MLab.JSSCSerialImplementation.SerialConnectionJSSC;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.Timer;
import javax.swing.event.EventListenerList;

public class ModbusRtuFunctionImplementation implements ActionListener{

	
	SerialConnectionJSSC serialConn;
	public static final byte ReadCoilsCODE = (byte)0x01;
	public static final byte ReadDiscreteInputsCODE = (byte)0x02;
	public static final byte ReadHoldignRegistersCODE = (byte)0x03;
	public static final byte ReadInputRegisterCODE = (byte)0x04;
	public static final byte WriteSingleCoilCODE = (byte)0x05;
	public static final byte WriteSingleRegisterCODE = (byte)0x06;
	public static final byte ReadDeviceID = (byte)0x2B;
	public static final byte writeMultipleCoils = (byte)0x0F;
	public static final byte WriteMultipleRegisterCode = (byte)0x10;
	public static final byte SaveDataFlashCODE = (byte)0x41; //65
	/**
	 * Function code of the last frame passed to sendMessage; 0 until then.
	 */
	private byte functionFired = (byte)0x00;
	/**
	 * Set by fireMessage(byte[], int) and cleared by enableRequest, resetTimeout or a timeout;
	 * while it is set, that overload drops new frames.
	 */
	private boolean waitingResponse = false;
	private byte[] pendingRequest;
	
	/**
	 * Reply length computed by getExpectedResponsebyte for the last sent frame; it holds 1000 only
	 * before the first send.
	 */
	int byteExpected = 1000;
	
	/**
	 * One-based start address of the last sent frame, rebuilt by adding one to the zero-based
	 * address on the wire.
	 */
	private int startAddr;
	/**
	 * Values written by the last 0x10 and 0x0F frames; each array stays from the last frame of its
	 * kind, because other functions leave it as is.
	 */
	private int[] regValues;
	private Boolean[] coilValues;
	/**
	 * Raw quantity field (bytes 4 and 5) of the last sent frame.
	 */
	public int quantityToUpdate;
	
	private Timer timer;
	/**
	 * Milliseconds; used only to build the timer, and later changes go through setModbusTimeout.
	 */
	private int sTimeout = 1000;
	
	/**
	 * Sets both delays because restart() waits the initial delay, and every timeout in this class
	 * begins with a restart.
	 */
	public void setModbusTimeout(int millis) {
		sTimeout = millis;
		timer.setDelay(millis);
		timer.setInitialDelay(millis);
	}
	
	Vector<ModbusRequest> reqVector = new Vector<ModbusRequest>();
	
	public synchronized int  queueSize() {
		return reqVector.size();
	}
	
	public synchronized boolean waitingResp() {
		return waitingResponse;
	}
	
	public ModbusRtuFunctionImplementation()
	{		
		// The timer repeats until stopped and does not run before the first restart; its ticks
		// arrive on the Swing event thread, not on the caller's thread.
		timer = new Timer(sTimeout, this);
	}
	
	
	public void resetTimeout() {
		waitingResponse = false;
		timer.restart();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Ticks with no pending response do nothing, so between requests the repeating timer has
		// no effect.
		if(waitingResponse) {
			
			System.out.println(this.getClass()+" Timeout request: "+timer.getDelay()+" - - "+timer.getInitialDelay());
			// enableRequest restarts the timer, so stopping here only resets the count before it
			// starts again.
			timer.stop();
			enableRequest();
		}
	
	};
	
	/**
	 * Only one request can be outstanding: while a reply is still awaited, the frame is dropped
	 * without notice. The flag is set before dispatch so a listener sees the request as pending,
	 * and the second restart makes the timeout count from when dispatch returns.
	 */
	public void fireMessage( byte[] byteArray, int idmex) {
		if(!waitingResponse) {
			waitingResponse = true;
			timer.restart();
			fireModbusMessage(new MobdbusMessageEvent(this, idmex, byteArray));
			timer.restart();
		}
	}
	
	public void sendMessage(byte[] byteArray) {
		
		timer.restart();
		
		// Bytes 2 and 3 hold the zero-based address in every built frame, so adding one returns
		// the caller's number. Example: ReadHoldingRegisters(1, 100, 4) carries 0x0063, giving
		// startAddr 100, quantityToUpdate 4 and byteExpected 4*2+5 = 13.
		startAddr = umath.packHilowReg(byteArray[2], byteArray[3])+1;
		
		pendingRequest = byteArray;
		
		// A copy is passed, so the stored pendingRequest cannot change through it.
		byteExpected = getExpectedResponsebyte(byteArray.clone());
		functionFired = byteArray[1];
		quantityToUpdate = umath.packHilowReg(byteArray[4],byteArray[5]);
		
		switch(functionFired) {
		
		// Register values start at byte 7, two bytes each with the high byte first; writing {10,
		// 20} carries 00 0A 00 14 and gives back regValues {10, 20}.
		case 0x10:
			int quantity = umath.packHilowReg(byteArray[4],byteArray[5]);			
			regValues = new int[quantity];
			
			for(int i = 0; i<quantity*2; i+=2) {
				int regValue = umath.packHilowReg(byteArray[7+i], byteArray[7+i+1]);
				regValues[i/2] = regValue;
			}
			break;
		case 0x0F:
			int quantityC = umath.packHilowReg(byteArray[4],byteArray[5]);			
			coilValues = new Boolean[quantityC];
			
			int bytecount = byteArray[6];
			int ii, jj;
		
			System.out.println(umath.bytesToHex(byteArray));
			
			// Bits are read least significant first, with coil n at bit n%8 of byte 7+n/8. counter
			// runs over every bit of the byte count, but only the first quantityC values are
			// stored: with 10 coils and a byte count of 2, coils 0-7 come from byte 7, coils 8-9
			// from bits 0 and 1 of byte 8, and the six remaining bits are skipped.
			int counter = 0;
			for (ii=0; ii<bytecount; ii++)
			{
			      for (jj=0; jj<8; jj++)
			      {

			    	  // Same test as counter < quantityC.
			    	  if (counter+1 <quantityC+1) {
			    	  if ((byteArray[7+ii] & (0x01<<(jj))) > 0) //adjust the coil word
			    		  coilValues[counter] = true;
				      else
				    	  coilValues[counter] = false;
			    	  }
			    	  counter++;
			      }
		
			}
			
			break;
		default:
			break;
		}
		
		// Restarting at the end makes the timeout count from after the request values are stored.
		timer.restart();
		
	}
	
	/**
	 * Dispatches with id 0 and neither checks nor sets waitingResponse; ModbusRtuConnectionHandler
	 * sends id 0 frames to its scheduler instead of writing them directly.
	 */
	public void fireMessage(byte[] byteArray) {
		
		timer.restart();
		fireModbusMessage(new MobdbusMessageEvent(this, 0, byteArray));
		timer.restart();
	}
	
	/**
	 * Called on timeout, and callable by reply handling, to let fireMessage(byte[], int) send
	 * again; the timer restarted here keeps ticking with no effect while idle.
	 */
	public void enableRequest() {
		timer.restart();
		waitingResponse = false;
	}
	
	//*****************************************************
	//**************Modbus Function implementation**************
	
	//WriteSingleCoil
	public byte[] WriteSingleCoil(int slaveAddr, int coilnumber, boolean state)
	{
	    byte[] buffer = new byte[8];
	    buffer[0] = (byte)slaveAddr;
	    buffer[1] = WriteSingleCoilCODE;
	    buffer[2] = umath.getHigh16AddrByte(coilnumber - 1);
	    buffer[3] = umath.getLow16AddrByte(coilnumber - 1);
	    // ON is sent as FF 00 and OFF as 00 00 in bytes 4 and 5; coil 1 gives address bytes 00 00.
	    if (state)
	        buffer[4] = (byte) 0xFF;
	    else
	        buffer[4] = 0x00;
	    buffer[5] = 0x00;


	    byte[] crc=new byte[2];
	    crc = umath.crc(6, buffer);
	    buffer[6] = crc[0];
	    buffer[7] = crc[1];
	    

	    return buffer;
	}
	
	
	
	//ReadCoils
	public byte[] ReadCoils(int slaveAddr, int startAddr, int nCoilToRead)
	{
	    // ReadCoils(1, 1, 10) carries 01 01 00 00 00 0A before the CRC.
	    byte[] buffer = new byte[8];
	    buffer[0] = (byte)slaveAddr;
	    buffer[1] = ReadCoilsCODE;
	    buffer[2] = umath.getHigh16AddrByte(startAddr - 1);
	    buffer[3] = umath.getLow16AddrByte(startAddr - 1);
	    buffer[4] = umath.getHigh16AddrByte(nCoilToRead);
	    buffer[5] = umath.getLow16AddrByte(nCoilToRead);
	    
	    byte[] crc=new byte[2];
	    crc = umath.crc(6, buffer);
	    buffer[6] = crc[0];
	    buffer[7] = crc[1];
	
	    return buffer;
	}
	
	//ReadDiscreteInputs
	public byte[] ReadDiscreteInputsCode(int slaveAddr, int startAddr, int nCoilToRead)
	{
	    
	    // Same layout as ReadCoils, with function 0x02.
	    byte[] buffer = new byte[8];
	    buffer[0] = (byte)slaveAddr;
	    buffer[1] = ReadDiscreteInputsCODE;
	    buffer[2] = umath.getHigh16AddrByte(startAddr - 1);
	    buffer[3] = umath.getLow16AddrByte(startAddr - 1);
	    buffer[4] = umath.getHigh16AddrByte(nCoilToRead);
	    buffer[5] = umath.getLow16AddrByte(nCoilToRead);
	    
	    byte[] crc = new byte[2];
	    crc = umath.crc(6, buffer);
	    buffer[6] = crc[0];
	    buffer[7] = crc[1];
	
	    return buffer;
	}
	
	
	public byte[] readDeviceBasicID(int slaveAddr) {
		
		// Read Device Identification through MEI type 0x0E, with read code 0x01 (basic objects)
		// starting at object 0x00; the CRC covers these five bytes, giving 7 bytes in all.
		byte[] buffer = new byte[7];
		buffer[0] = (byte)slaveAddr;
		buffer[1] = ReadDeviceID;
		buffer[2] = (byte)0x0E;
		buffer[3] = (byte)0x01;
		buffer[4] = (byte)0x00;
		
		byte[] crc = new byte[2];
	    crc = umath.crc(5, buffer);
	    buffer[5] = crc[0];
	    buffer[6] = crc[1];
		
	    return buffer;

	}
		
	//WriteSingleRegister
	public byte[] WriteSingleRegister(int slaveAddr,int regAddress, int regValue)
	{
	    byte[] buffer = new byte[8];
	    
	    buffer[0] = (byte)slaveAddr;
	    buffer[1] = WriteSingleRegisterCODE;
	    buffer[2] = umath.getHigh16AddrByte(regAddress - 1);
	    buffer[3] = umath.getLow16AddrByte(regAddress - 1);
	    // regValue is split into its high and low 16-bit bytes in bytes 4 and 5.
	    buffer[4] = umath.getHigh16AddrByte(regValue);
	    buffer[5] = umath.getLow16AddrByte(regValue);
	    
	    byte[] crc=new byte[2];
	    crc=umath.crc(6, buffer);
	    buffer[6] = crc[0];
	    buffer[7] = crc[1];
	    
	    return buffer;
	}
	
	//ReadHoldingRegisters
	public byte[] ReadHoldingRegisters(int slaveAddr,int startAddr,int nRegToRead)
	{
	    // Same 8-byte layout as ReadCoils with function 0x03; ReadInputRegisters below differs
	    // only in using 0x04.
	    byte[] buffer = new byte[8];
	    
	    buffer[0] = (byte)slaveAddr;
	    buffer[1] = ReadHoldignRegistersCODE;
	    buffer[2] = umath.getHigh16AddrByte(startAddr - 1);
	    buffer[3] = umath.getLow16AddrByte(startAddr - 1);
	    buffer[4] = umath.getHigh16AddrByte(nRegToRead);
	    buffer[5] = umath.getLow16AddrByte(nRegToRead);
	    byte[] crc=new byte[2];
	    crc=umath.crc(6, buffer);
	    buffer[6] = crc[0];
	    buffer[7] = crc[1];
	    
	    return buffer;
	}
	
		
	public byte[] ReadInputRegisters(int slaveAddr,int startAddr,int nRegToRead)
	{
	    byte[] buffer = new byte[8];
	    buffer[0] = (byte)slaveAddr;
	    buffer[1] = ReadInputRegisterCODE;
	    buffer[2] = umath.getHigh16AddrByte(startAddr - 1);
	    buffer[3] = umath.getLow16AddrByte(startAddr - 1);
	    buffer[4] = umath.getHigh16AddrByte(nRegToRead);
	    buffer[5] = umath.getLow16AddrByte(nRegToRead);
	    byte[] crc=new byte[2];
	    crc=umath.crc(6, buffer);
	    buffer[6] = crc[0];
	    buffer[7] = crc[1];
	    
	    return buffer;
	}
	
	/// WriteMultipleRegister
	public byte[] WriteMultipleRegister(int slaveAddr,int startAddr, int[] regValues)
	{
	    
	    // Size is 7 header bytes, two bytes per register and two CRC bytes, so two registers give
	    // 13 bytes.
	    byte[] buffer = new byte[7 + (regValues.length*2) + 2]; //Allocate Memory for the buffer including the err correct code 
	    
	    buffer[0] = (byte)slaveAddr;
	    buffer[1] = WriteMultipleRegisterCode;
	    buffer[2] = umath.getHigh16AddrByte(startAddr - 1);
	    buffer[3] = umath.getLow16AddrByte(startAddr - 1);
	    buffer[4] = umath.getHigh16AddrByte(regValues.length);
	    buffer[5] = umath.getLow16AddrByte(regValues.length);
	    buffer[6] = (byte)(2*regValues.length);
	    
	    // With offs at 8, the -1 places register i's high byte at 7+2i and its low byte at 8+2i,
	    // so data fills bytes 7 to 6+2n just before the CRC.
	    int offs = 8;
	    for (int i = 0; i<regValues.length;i++)
	    {
	    	buffer[offs + (2*i) - 1] = umath.getHigh16AddrByte(regValues[i]);
	        buffer[offs + (2*i)] =  umath.getLow16AddrByte(regValues[i]);
	    }
	    
	    byte[] crc=new byte[2];
	    crc=umath.crc(buffer.length-2, buffer);
	    buffer[buffer.length-2] = crc[0];
	    buffer[buffer.length -1] = crc[1];

	    return  buffer ;
	}
	
	public byte[] writeMultipleCoils(int slaveAddr, int startAddr,	Boolean[] coilValues) {
		
		// coillen is the coil count rounded up to whole bytes: 10 coils give 1 + 10/8 = 2 data
		// bytes, and 16 coils give exactly 2.
		int coillen =0;
		if((coilValues.length%8)>0) {
			coillen++;
		}
		
		coillen += coilValues.length/8;
		
		byte buffer[] = new byte[7 + coillen + 2]; //Allocate Memory for the buffer including the err correct code
        buffer[0] = (byte) slaveAddr;
        buffer[1] = writeMultipleCoils;
        buffer[2] = umath.getHigh16AddrByte(startAddr - 1);
        buffer[3] = umath.getLow16AddrByte(startAddr - 1);
        buffer[4] = umath.getHigh16AddrByte(coilValues.length);
        buffer[5] = umath.getLow16AddrByte(coilValues.length);
        buffer[6] = (byte) coillen;
        
        int byteoffs = 7;
        
        
        int jj = 0;
        // Coil i sets bit i%8 of the current byte, least significant first. jj counts the bits in
        // that byte and moves byteoffs on at every eighth coil, so coil 9 lands in bit 1 of byte
        // 8; false entries leave the zeroed bit unset.
        for(int i = 0; i<coilValues.length; i++) {
        	if(jj==8) {
                byteoffs++; //Go to the next byte
                jj = 0;
            }
        	if(coilValues[i]) {
            
        		buffer[byteoffs]= (byte) (buffer[byteoffs] | (0x01<<(i % 8))); //adjust the coil word
        	
        	}
        	jj++;
        }

        buffer[byteoffs+1] = (byte) coillen;
        
        byte crc[]=new byte[2];
        crc=umath.crc(buffer.length-2, buffer);
        buffer[buffer.length-2] = crc[0];
        buffer[buffer.length -1] = crc[1];
      
        System.out.println(">> write multiple coil message: "+umath.bytesToHex(buffer));
        return buffer;
	}
	
	
	public byte[] SaveDataFlash(int slaveAddr)

	{

	    // Function 0x41 with a fixed four-byte body 01 02 03 04 and a CRC over the first six
	    // bytes.
	    byte[] buffer =new byte[8];
	    buffer[0] = (byte) slaveAddr;
	    buffer[1] = SaveDataFlashCODE;
	    buffer[2] = 0x01;
	    buffer[3] = 0x02;
	    buffer[4] = 0x03;
	    buffer[5] = 0x04;
	    
	    byte[] crc = new byte[2];
	    crc = umath.crc(6, buffer);
	    buffer[6] = crc[0];
	    buffer[7] = crc[1];
	   

	    return buffer;
	}
	
	/**
	 * Returns the expected reply length: address, function and byte count (3) + data + CRC (2).
	 * Reading 10 coils gives 5+1+1 = 7, and 4 registers give 4*2+5 = 13. Write replies echo 8
	 * bytes (so does save data flash), and unknown functions use 256 as an upper bound.
	 */
	private int getExpectedResponsebyte(byte[] byteArray) {
		
		
			// Besides returning the length, the switch stores it in the byteExpected field.
			switch (byteArray[1])
	        {
	
	            case ReadCoilsCODE:

	
	                // Integer division counts whole bytes, and the remainder check adds one for a
	                // partial byte.
	                int qOfC = umath.packHilowReg(byteArray[4], byteArray[5]) / 8;
	                
	                byteExpected = qOfC + 5;
	
	                if (umath.packHilowReg(byteArray[4], byteArray[5]) % 8 > 0)
	                    byteExpected++;
	
	                break; 
	            case ReadDiscreteInputsCODE:
	
	                int qOfD = umath.packHilowReg(byteArray[4], byteArray[5]) / 8;
	                
	                byteExpected = qOfD + 5;
	
	                if (umath.packHilowReg(byteArray[4], byteArray[5]) % 8 > 0)
	                    byteExpected++;
	
	                break;
	            case ReadHoldignRegistersCODE:
	
	                byteExpected = (umath.packHilowReg(byteArray[4], byteArray[5]) * 2) + 5;
	
	                break;
	            case ReadInputRegisterCODE:
	
	                byteExpected = (umath.packHilowReg(byteArray[4], byteArray[5]) * 2) + 5;

	                break;
	            case WriteSingleCoilCODE:
	            	
                    byteExpected = 8;
	                
	                break;
	            case WriteMultipleRegisterCode:
	
	                byteExpected = 8;

	                break;
	
	            case WriteSingleRegisterCODE:

	                byteExpected = 8;
	
	                break;
                case writeMultipleCoils:
                    byteExpected = 8;
                    break;
                case SaveDataFlashCODE:
                    byteExpected = 8;
                    break;
	                
                case ReadDeviceID:
                	
                	byte[] Az2ByteID = umath.hexStringToByteArray("012B0E0101000003000654617572757300010E54656D656320447269766520303200020456312E300025C4");
                    
                	byteExpected = Az2ByteID.length;
                	
                	byteExpected = 10;
	
	                break;
	            default:
	            	byteExpected = 256;
	                break;
	
	        }
		
		return byteExpected;
	}
	
	
	
	public byte getFunctionFired() {
		return functionFired;
	}

	public boolean isWaitingResponse() {
		return waitingResponse;
	}

	/**
	 * Returns the same array passed to sendMessage, not a copy.
	 */
	public byte[] getPendingRequest() {
		return pendingRequest;
	}

	/**
	 * The java.awt.Event id carries the routing code (0 for the scheduled path) and arg carries
	 * the frame bytes; as an inner class, each event is bound to its function object.
	 */
	public class MobdbusMessageEvent extends Event{
		
		private static final long serialVersionUID = 1L;

		public MobdbusMessageEvent(Object target, int id, Object arg) {
			super(target, id, arg);
			
		}
		
	}
	
	public interface ModbusMessageInterface extends EventListener {
  
		public void dispatchModbusMessage(MobdbusMessageEvent modbusMessageEvent);
	}
	
	
	/**
	 * EventListenerList stores entries as class and listener pairs, which is why the loop below
	 * steps by two and checks the class slot.
	 */
	EventListenerList ModbusMessageListeners = new EventListenerList();
	public void addModbusMessageListener( ModbusMessageInterface listener ) {
		ModbusMessageListeners.add( ModbusMessageInterface.class, listener );
	}
	
	public void removeModbusMessageListener( ModbusMessageInterface listener ) {
		ModbusMessageListeners.remove( ModbusMessageInterface.class, listener );
	}
	
	protected void fireModbusMessage(MobdbusMessageEvent modbusMessageEvent) {
		Object[] listeners = ModbusMessageListeners.getListenerList();
        int numListeners = listeners.length;
        
        // Listeners are called in the order they were added, on the caller's thread.
        for (int  i= 0; i<numListeners; i+=2) {
            if (listeners[i] == ModbusMessageInterface.class) {
            	((ModbusMessageInterface) listeners[i+1]).dispatchModbusMessage(modbusMessageEvent);
            }
        }
	}
	
	/**
	 * Pairs a frame with its expected reply length.
	 */
	class ModbusRequest{

		public byte[] bytearray;
		public int byteexpected;
		

		public ModbusRequest(byte[] byteArray2, int byteExpected) {
			bytearray = byteArray2;
			byteexpected = byteExpected;
		}
	}

	/**
	 * Lets reply handling replace the start address that sendMessage derived.
	 */
	public void setStartAddr(int st) {
		startAddr = st;
		
	}
	
	public int getStartAddr() {
		return startAddr;
	}

	public int[] getRegValues() {
		return regValues;
	}

	public Boolean[] getCoilValues() {
		return coilValues;
	}

	/**
	 * Exposed so callers can stop or restart the timeout timer directly.
	 */
	public Timer getTimer() {
		return timer;
	}

}
