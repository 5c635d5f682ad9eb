/*
 * Runs the receiving side of a Modbus RTU master. Bytes from the serial reader's listener are
 * collected into a frame, the frame is checked, its data is copied into per-device tables, and
 * registered listeners get a response event. A frame is complete when one of two things happens:
 * the expected byte count reaches zero, or the Swing timer expires with no new bytes. The count
 * comes from the function object's byteExpected and is adjusted for exception and
 * device-identification replies. processModbusMessage then checks the slave address and CRC,
 * updates coils, discrete inputs or registers in the shared ModbusConnectionData, and re-enables
 * the function object's next request. Reception state lives in shared fields that are reset after
 * each handled frame.
 */
package it.nornelix.Modbus.communication;

import it.BinaryMath.math.umath;
import it.MLab.JSSCSerialImplementation.SerialEventReaderJSSC;
import it.nornelix.Modbus.communication.data.ModbusConnectionData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.Timer;
import javax.swing.event.EventListenerList;

/**
 * classe che implementa il master modbus
 * riceve i byte dalla seriale, compone il messaggio di risposta, ne verifica il crc
 * e aggiorna i dati del device in base al code function
 */
public class ModbusRtuMasterProtocolImplementation {
	 /**
	  * Per-device coil, input and register tables; a device entry is created the first time a
	  * reply passes the address check.
	  */
	 ModbusConnectionData modBusData=new ModbusConnectionData();
	 private final boolean DEBUG=false;
	 int baudrate=19200;
	 private SerialMessageListener serialListener; 
	 long start;
	 long end;
	 /**
	  * Bytes of the frame being assembled; emptied when a frame is handed to processModbusMessage
	  * or discarded.
	  */
	 private Vector<Byte> messageReceived=new Vector<Byte>();
	 /**
	  * True while waiting for the first byte of a frame; the first non-empty serial event clears
	  * it and each completed or timed-out frame sets it again.
	  */
	 boolean newMessage=true;
	 /**
	  * Guards the one-time load of byteCount from byteExpected; only processModbusMessage and
	  * resetModbus clear it, so the count is reloaded once per handled frame.
	  */
	 boolean bytecountInit=false;
	 private Timer t;
	 /**
	  * Milliseconds of silence after which a partial frame is processed as it is; used as both
	  * delay and initial delay.
	  */
	 private int timeout=3000;
	 long startReception;
	 long endReception;
	 private ModbusRtuFunctionImplementation modbusFunction;
	 
	 public void clearReceptionBuffer(){
		 messageReceived.clear();
	 }
	 public ModbusRtuMasterProtocolImplementation(){
		 modbusFunction=new ModbusRtuFunctionImplementation();
		 serialListener = new SerialMessageListener();
		 // Fires only if the timeout passes without a restart, since every received chunk restarts
		 // it. The handler processes whatever has been collected, even zero bytes, and frames
		 // shorter than four bytes then only re-enable the next request.
		 t=new Timer(timeout,new ActionListener(){
		
			@Override
			public void actionPerformed(ActionEvent e) {
				t.stop();
				System.out.println("---------------------------------------------------------------------------------------------------------------------------");
				System.out.println(getClass()+"RECEPTION TIMEOUT - MEX SIZE:"+messageReceived.size()+" "+" timeout: "+ t.getDelay()+ " - "+t.getInitialDelay());
				System.out.println("---------------------------------------------------------------------------------------------------------------------------");

				System.out.println("RECEPTION TIMEOUT - MEX SIZE:"+messageReceived.size()+" "+getClass());
				byte[] modbusMessage=new byte[messageReceived.size()];
				for(int i=0;i<messageReceived.size();i++)modbusMessage[i]=messageReceived.get(i);
				newMessage=true;
				messageReceived.clear();
				System.out.println("----------------------------------< PROCESSING MODBUS MESSAGE");
				processModbusMessage(modbusMessage);
			}
		});
	}	
	 
	 /**
	  * Bytes still expected in the current frame; the initial value is replaced from byteExpected
	  * before the first frame is counted, and the frame is complete when it reaches zero.
	  */
	 int byteCount=1000;
	 /**
	  * Bytes accepted into the current frame, used to locate the function byte and the header of a
	  * device-identification reply.
	  */
	 int byteReceived=0;
	 boolean readRequest=false;
	 /**
	  * Identification objects whose lengths are still to be scheduled in byteCount.
	  */
	 int remainingOBjID=0;
	 
	/**
	 * Each event's bytes go through composeMex in order and the timer is restarted after each
	 * non-empty chunk. Once byteCount hits zero the frame is processed at once instead of waiting
	 * for the timeout.
	 */
	private class SerialMessageListener implements SerialEventReaderJSSC.SerialMessageEventListener{
		@Override
		public void dispatchSerialMessage(SerialEventReaderJSSC.SerialMessageEvent serialMessageEvent) {
			if(newMessage){
				// The count is loaded at the start of a frame, not per chunk, so bytes split over
				// several events are counted against one total.
				if (!bytecountInit){
					bytecountInit=true;
					byteCount=modbusFunction.byteExpected;
					byteReceived=0;
					readRequest=false;
				}
				if(serialMessageEvent.getMessage().length>0){
					newMessage=false;
					end=start=0;
					start=serialMessageEvent.getReceptionNanoTime();
					for (int i=0;i<serialMessageEvent.getMessage().length;i++){
						composeMex(serialMessageEvent,i);
					}
					
					t.restart();
				}
			}
			else{
				if(serialMessageEvent.getMessage().length>0){
					 start=serialMessageEvent.getReceptionNanoTime();
					for (int i=0;i<serialMessageEvent.getMessage().length;i++){
						composeMex(serialMessageEvent,i);
					}
					t.restart();
				}
			}
			// Checked after every event, empty ones included; the timer is stopped so its pending
			// timeout does not fire on this frame.
			if(byteCount==0){
				t.restart();
				t.stop();
				byte[] modbusMessage=new byte[messageReceived.size()];
				for(int i=0;i<messageReceived.size();i++)modbusMessage[i]=messageReceived.get(i);
				messageReceived.clear();
				newMessage=true;
				System.out.println("----------------------------------< PROCESSING MODBUS MESSAGE");
				processModbusMessage(modbusMessage);
				return;
			}
		}
	}
	/**
	 * Set when a zero byte before the last one suspended an object count; one extra byte is then
	 * added when the final object's length is scheduled.
	 */
	boolean removeLast=false;
	 /**
	  * Appends byte i of the event while byteCount is positive and extends the count as header
	  * fields reveal the real frame length; bytes beyond the count are dropped.
	  */
	 public void composeMex(SerialEventReaderJSSC.SerialMessageEvent serialMessageEvent,int i) {
		if(byteCount>0){
			messageReceived.add(new Byte(serialMessageEvent.getMessage()[i]));
			byteCount--;
			byteReceived++;
			// The second byte of a frame is the function code.
			if(byteReceived==2){
				//SEARCHING FOR READ ID REQUEST
				if(messageReceived.get(1)==43){
					// Function 43 (0x2B) replies carry a variable list of identification objects,
					// so their length is worked out from the header as it arrives.
					System.out.println("READ ID REQUEST");
					readRequest=true;
					remainingOBjID=0;
				}
				//ANALIZING CASE OF MESSAGE ABORTED
				if(messageReceived.get(1)<0){
					System.out.println("ERRORRRRRRRRRRRRRRRRR ------------------------------------------");
					// A negative function byte has its high bit set, as in a Modbus exception
					// reply. That reply is address, function, exception code and two CRC bytes, so
					// exactly three more bytes are awaited and the frame is five bytes long.
					byteCount=3; 
				}
	 		}
			if(readRequest){
				//NUM OBJECT ID READ
				if(byteReceived==10){
					remainingOBjID=messageReceived.get(7);
					byteCount=byteCount+messageReceived.get(9)+2;
				}
				//OJBECT ID ANALYZE BYTECOUNT
				else if(byteReceived>10 && byteCount==0){
					remainingOBjID--;
					if(remainingOBjID!=0){
						// A zero byte before the last one keeps the object count, reads one more
						// byte and sets removeLast.
						if(messageReceived.get(messageReceived.size()-2)==0){
							remainingOBjID++;
							byteCount++;
							removeLast=true;
						}
						else {
							// Schedules the next object's value plus two bytes, with one more when
							// removeLast is set and only the final object remains.
							byteCount=byteCount+messageReceived.get(messageReceived.size()-1)+2;
							if(removeLast && remainingOBjID==1){
								byteCount++;
								removeLast=false;
							}
						}
					}
				}
			}
		}
		try{	//TODO monitor case at error index out of bound 
			// Repeats the two-byte exception check outside the count guard; any exception raised
			// here is printed and swallowed.
			if(messageReceived.size()==2&&messageReceived.get(i)<0){
				byteCount=3;
			}
		}catch(Exception e){System.out.println("Modbus exception to investigate");e.printStackTrace();}
	}
	 

	public ModbusRtuFunctionImplementation getModbusFunction() {
		return modbusFunction;
	}

	/**
	 * The listener to register with the serial reader; it is the route by which bytes reach
	 * composeMex.
	 */
	public SerialMessageListener getSerialListener() {
		return serialListener;
	}
	
	 /**
	  * Handles one complete or timed-out frame: address check, CRC check, table update per
	  * function code, then request re-enable and event dispatch.
	  */
	 private void processModbusMessage(byte[] modbusMessage){
		// Shorter frames, including the empty one after a timeout, can't hold address, function
		// and CRC; the request is re-enabled and no event is fired.
		if(modbusMessage.length<4){
			modbusFunction.enableRequest();
			bytecountInit=false; 
			messageReceived.clear();
			newMessage=true;
			return;
		}
		
		byte [] request=modbusFunction.getPendingRequest();
		int devAddr=0;
		// With no pending request the expected address stays 0, so a reply from a nonzero address
		// fails the address check.
		if(request!=null)devAddr=request[0];
		
		MobdbusMessageResponseEvent e=new MobdbusMessageResponseEvent(getClass().toString(),devAddr,modbusMessage);
		// The function byte is stored sign-extended, so an exception reply gives a negative code:
		// 0x83 becomes -125.
		e.setCodeFunction(modbusMessage[1]);
		e.setStartAddressMultipleWrites(modbusFunction.getStartAddr());
		/****************************************************************
		/***************************************************************
		/**Get the address from Response
		/**************************************************************
		/*************************************************************/
		final int responseAddr=modbusMessage[0];
		// A reply from another slave is dropped; state is reset and the event goes out with crcOk
		// still false.
		if(devAddr!=responseAddr){
			System.out.println(getClass().toString()+" Address Error");
			bytecountInit=false; 
			messageReceived.clear();
			newMessage=true;
			modbusFunction.enableRequest(); 
			fireModbusResponseMessage(e);
			return;
		}else{
			if(!modBusData.hasDevice(responseAddr)){
				modBusData.AddDeviceDataStructure(responseAddr);
			}
		}
		
		byte crc []= new byte[2];
        // The CRC is computed over every byte but the last two, and its two bytes must equal the
        // received trailer in the same order.
        crc=umath.crc(modbusMessage.length-2, modbusMessage);
        
        byte tmp []= new byte[2];
        tmp[0]=modbusMessage[modbusMessage.length-2];
        tmp[1]=modbusMessage[modbusMessage.length-1];
        /*************************
         * check the crc
         ***************************/
        if(crc[0]==modbusMessage[modbusMessage.length-2] && crc[1]==modbusMessage[modbusMessage.length-1]){//crc ok
       
    		e.setCrcOk(true);
    		// Each break below leads to the common tail that re-enables requests and fires the
    		// event; functions 5 and 6 do those steps inline and return.
    		switch (modbusMessage[1]){
            case 1:	//	code function 1 read coils
            					
            	int bytecount=umath.unsigned(modbusMessage[2]);
            	// When the count runs into the CRC the data is not applied, but the event is still
            	// fired marked CRC-ok.
            	if(!byteCountFits(modbusMessage, bytecount)){
            		System.out.println("BYTE COUNT ERROR");
            		break;
            	}
            	byte[] coilbyte=new byte [bytecount];
            	//copy coil
            	for(int i=0;i<bytecount;i++)coilbyte[i]=modbusMessage[3+i];
            	
            	// The start address comes from bytes 2 and 3 of the pending request, since the
            	// reply carries only the bits.
            	int coilAddroffset=umath.packHilowReg(request[2], request[3]);
            	int coilsize=coilAddroffset+(bytecount)*8;
            	e.setDataSize(modbusFunction.quantityToUpdate);
            	// The vector is padded with false until index coilsize exists, so the replacements
            	// below stay in range.
            	while(modBusData.getDeviceData(responseAddr).getCoilsVector().size()<=coilsize){
            		modBusData.getDeviceData(responseAddr).getCoilsVector().add(new Boolean(false));
            	}
            	//only the requested quantity of coils is updated, the padding bits of the last byte are skipped
            	int counterCo=0;
            	// Bits are read least significant first, and bit j of byte i belongs to coil
            	// start+8i+j. For start 10, quantity 3 and byte 0x05, coils 10 and 12 become true
            	// and 11 false; the other five bits are counted but not applied.
            	for(int i=0;i<bytecount;i++){
        			for(int j=0;j<=7;j++){
        				if(counterCo<modbusFunction.quantityToUpdate){
		    				if(((int)Math.pow(2.0, j)& coilbyte[i])!=0){
		    					int coilon=coilAddroffset+i*8+j;
		    					// Removing then inserting at the same index replaces the value
		    					// without changing the vector size.
		    					modBusData.getDeviceData(responseAddr).getCoilsVector().removeElementAt(coilon);	
		    					modBusData.getDeviceData(responseAddr).getCoilsVector().insertElementAt(true, coilon);
		    				}else{
		    					int coilon=coilAddroffset+i*8+j;
		    					modBusData.getDeviceData(responseAddr).getCoilsVector().removeElementAt(coilon);	
		    					modBusData.getDeviceData(responseAddr).getCoilsVector().insertElementAt(false, coilon);	
		    				}
        				}
        				counterCo++;
		    		}
        		}//fine lettura coils
      
            		break;
            	case 2:	//	code function 2 read Discrete Inputs
	    				
	    				int bytecountD=umath.unsigned(modbusMessage[2]);
	    				if(!byteCountFits(modbusMessage, bytecountD)){
	    					System.out.println("BYTE COUNT ERROR");
	    					break;
	    				}
	                	byte[] DIbyte=new byte [bytecountD];
	                	//copy discrete inputs
	                	for(int i=0;i<bytecountD;i++)DIbyte[i]=modbusMessage[3+i];
	                	
	                	// Same decoding as function 1, written to the discrete input table.
	                	int DIAddroffset=umath.packHilowReg(request[2], request[3]);
	                	int DIsize=DIAddroffset+(bytecountD)*8;
	                	e.setDataSize(modbusFunction.quantityToUpdate); 
	                	while(modBusData.getDeviceData(responseAddr).getDiscreteInputVector().size()<=DIsize){
	                		modBusData.getDeviceData(responseAddr).getDiscreteInputVector().add(new Boolean(false));
	                	}
                		//only the requested quantity of inputs is updated, the padding bits of the last byte are skipped
	                	int counterDi=0;
	                	for(int i=0;i<bytecountD;i++){
		        			for(int j=0;j<=7;j++){
		        				if(counterDi<modbusFunction.quantityToUpdate){
		        					
				    				if(((int)Math.pow(2.0, j)& DIbyte[i])!=0){
				    					int DIon=DIAddroffset+(i)*8+j;
				    					modBusData.getDeviceData(responseAddr).getDiscreteInputVector().removeElementAt(DIon);																
				    					modBusData.getDeviceData(responseAddr).getDiscreteInputVector().insertElementAt(true, DIon);					
				    				}else{
				    					int DIon=DIAddroffset+(i)*8+j;
				    					modBusData.getDeviceData(responseAddr).getDiscreteInputVector().removeElementAt(DIon);									
				    					modBusData.getDeviceData(responseAddr).getDiscreteInputVector().insertElementAt(false, DIon);					
				    				}
		        				}
		        				counterDi++;
				    		}
		        		}//fine lettura discrete inputs
	                	
            		break;
                case 3:	//	code function 3 read Holding Registers
                {
                	bytecount=umath.unsigned(modbusMessage[2]);
                	if(!byteCountFits(modbusMessage, bytecount)){
                		System.out.println("BYTE COUNT ERROR");
                		break;
                	}
	                   byte []regbyte=new byte[bytecount];
	                   // The data size assumes a one-based start address: start 1 with 4 data
	                   // bytes gives 2.
	                   e.setDataSize(modbusFunction.getStartAddr()-1+bytecount/2); 
	                   int holdingRegReqAddr=umath.packHilowReg(request[2], request[3]);
	                   for(int i=0;i<bytecount;i++){
	                	   regbyte[i]=modbusMessage[3+i];
	 	               }
	                   // Request address 100 with 4 data bytes fills registers 100 and 101, after
	                   // the vector is grown to 103 entries.
	                   int requestedRegister=holdingRegReqAddr+bytecount/2;
	                   while(modBusData.getDeviceData(responseAddr).getHoldingRegisterVector().size()<=requestedRegister){
	                		   modBusData.getDeviceData(responseAddr).getHoldingRegisterVector().add(0);
	                	}
	                  // Each consecutive byte pair gives one register via packHilowReg; an odd
	                  // trailing byte is ignored.
	                  for(int i=0;i+1<regbyte.length;i+=2){
	                	   int registerC=i/2+holdingRegReqAddr;
	                	   int regValue=umath.packHilowReg(regbyte[i], regbyte[i+1]);
	                	   modBusData.getDeviceData(responseAddr).getHoldingRegisterVector().remove(registerC);
	                	   modBusData.getDeviceData(responseAddr).getHoldingRegisterVector().add(registerC, regValue);
	                   }
	                   

            		break;
                }
                case 4:	//	code function 4 read input Registers
                	int bytecountI=umath.unsigned(modbusMessage[2]);
                	if(!byteCountFits(modbusMessage, bytecountI)){
                		System.out.println("BYTE COUNT ERROR");
                		break;
                	}
	                   byte []regbyteI=new byte[bytecountI];
	                   
	                   e.setDataSize(modbusFunction.getStartAddr()-1+bytecountI/2); 
	                   // Same decoding as function 3, written to the input register table.
	                   int holdingRegReqAddrI=umath.packHilowReg(request[2], request[3]);
	                   for(int i=0;i<bytecountI;i++){
	                	   regbyteI[i]=modbusMessage[3+i];
	 	               }
	                   int requestedRegisterI=holdingRegReqAddrI+bytecountI/2;
	                   while(modBusData.getDeviceData(responseAddr).getInputRegisterVector().size()<=requestedRegisterI){
	                		   modBusData.getDeviceData(responseAddr).getInputRegisterVector().add(0);
	                	}
	                  for(int i=0;i+1<regbyteI.length;i+=2){
	                	   int registerC=i/2+holdingRegReqAddrI;
	                	   int regValue=umath.packHilowReg(regbyteI[i], regbyteI[i+1]);
	                	   modBusData.getDeviceData(responseAddr).getInputRegisterVector().remove(registerC);
	                	   modBusData.getDeviceData(responseAddr).getInputRegisterVector().add(registerC, regValue);
	                   }
	                   

            		break;
            	case 5:	//code function 5 Write coil
            		boolean writeOk=true;
            		// A successful single write is echoed back, so every byte before the CRC must
            		// match the request.
            		for(int i=0;i<modbusMessage.length-2;i++){
            			if(modbusMessage[i]!=request[i]){
            				writeOk=false;
            				System.out.println("Error: Write coil failed");
            			}
            		}
            		if(writeOk){
            			System.out.println("Write coil ok");
 	            		int regAdress=umath.packHilowReg(modbusMessage[2],modbusMessage[3]);
	                	int regValue=umath.packHilowReg(modbusMessage[4], modbusMessage[5]);
	                	
	                	while(modBusData.getDeviceData(responseAddr).getCoilsVector().size()<=regAdress){
	                		modBusData.getDeviceData(responseAddr).getCoilsVector().add(new Boolean(false));
	            		}
	                	modBusData.getDeviceData(responseAddr).getCoilsVector().remove(regAdress);
	                	// Any nonzero value sets the coil true; only zero sets it false.
	                	if(regValue==0)
                			modBusData.getDeviceData(responseAddr).getCoilsVector().add(regAdress, false);
                		else
                			modBusData.getDeviceData(responseAddr).getCoilsVector().add(regAdress, true);
	           
            		}
            		// Does the common tail inline, then returns.
            		e.setDataSize(1);
            		bytecountInit=false;
            		modbusFunction.enableRequest();        		
            		fireModbusResponseMessage(e);
            		return;
            	
            	case 6: //Write Holding Register
            		boolean writerOk=true;
            		for(int i=0;i<modbusMessage.length-2;i++){
            			if(modbusMessage[i]!=request[i]){
            				writerOk=false;
            				System.out.println("Error: Write register failed");
            			}
            			e.setDataSize(1);
            		}
            		if(writerOk){
            			// Same echo handling as function 5, storing the value in the holding
            			// register table.
            			int regAdress=umath.packHilowReg(modbusMessage[2],modbusMessage[3]);
	                	int regValue=umath.packHilowReg(modbusMessage[4], modbusMessage[5]);
	                	
	                	while(modBusData.getDeviceData(responseAddr).getHoldingRegisterVector().size()<=regAdress){
	                		modBusData.getDeviceData(responseAddr).getHoldingRegisterVector().add(0);
	            		}
	                	modBusData.getDeviceData(responseAddr).getHoldingRegisterVector().remove(regAdress);
	            		modBusData.getDeviceData(responseAddr).getHoldingRegisterVector().add(regAdress, regValue);
            		}
            		bytecountInit=false;
	        		modbusFunction.enableRequest();		
            		fireModbusResponseMessage(e);
            		
            		return;
            	case 15: //Write Multiple Coils
                	System.out.println("Coils written");
                	// Written values come from the function object, not from the reply, and go to
                	// zero-based index start-1.
                	e.setDataSize(modbusFunction.getStartAddr()-1+modbusFunction.getCoilValues().length);
                	while(modBusData.getDeviceData(responseAddr).getCoilsVector().size()<=modbusFunction.getStartAddr()-1+modbusFunction.getCoilValues().length+1){
                		modBusData.getDeviceData(responseAddr).getCoilsVector().add(new Boolean(false));
            		}
                	for(int i=0;i<modbusFunction.getCoilValues().length;i++){
                		modBusData.getDeviceData(responseAddr).getCoilsVector().remove(i+modbusFunction.getStartAddr()-1);
                		modBusData.getDeviceData(responseAddr).getCoilsVector().add(i+modbusFunction.getStartAddr()-1, modbusFunction.getCoilValues()[i]);
                	}
                    
                	break;
                case 16: //Write Multiple Holding Registers
                	System.out.println("Registers written");
                	e.setDataSize(modbusFunction.getStartAddr()-1+modbusFunction.getRegValues().length);
                	while(modBusData.getDeviceData(responseAddr).getHoldingRegisterVector().size()<=modbusFunction.getStartAddr()-1+modbusFunction.getRegValues().length){
                		modBusData.getDeviceData(responseAddr).getHoldingRegisterVector().add(0);
            		}
                	for(int i=0;i<modbusFunction.getRegValues().length;i++){
                		modBusData.getDeviceData(responseAddr).getHoldingRegisterVector().remove(i+modbusFunction.getStartAddr()-1);
                		modBusData.getDeviceData(responseAddr).getHoldingRegisterVector().add(i+modbusFunction.getStartAddr()-1, modbusFunction.getRegValues()[i]);
                	}
                    break;
                case 0x41:// 65 salvo su eprom
                	// Only logs; the common tail still fires the event.
                	System.out.println("Data saved on chip-memory");
                   
                    break;
                case 0x2b: //code function 43
                	// Parsing starts at index 7, the object count; offs+2 is the length byte of
                	// the object being read, and its value starts at offs+3.
                	int offs=7;
                	modBusData.getDeviceData(responseAddr).getBasicID().removeAllElements();
                	int mode=0;
                	// The byte right after the first object's value sets the step for every
                	// object: nonzero moves offs by length+2, zero by length+3. With a first
                	// length of 5 the value sits at 10..14; if byte 15 is nonzero the next length
                	// is read at 16, otherwise at 17.
                	if(modbusMessage.length>9 && modbusMessage.length> 10+modbusMessage[offs+2]){
                		System.out.println("VALUE OF: "+modbusMessage[offs+2+modbusMessage[offs+2]+1]);
                		if(modbusMessage[offs+2+modbusMessage[offs+2]+1]!=0)mode=1;
                		else mode=2;
                		for(int i=0;i<modbusMessage[7];i++){
                			if(mode==1){
		                		 if(modbusMessage.length>offs+2+modbusMessage[offs+2]){
		                			 // Strings are decoded with the platform default charset.
		                			 modBusData.getDeviceData(responseAddr).getBasicID().add(new String(modbusMessage, offs+3 ,modbusMessage[offs+2]));
		                			 offs=offs + 2 + modbusMessage[offs+2];
		                		 }
	                		}else{
		                		 if(modbusMessage.length>offs+2+modbusMessage[offs+2]){
		                			 modBusData.getDeviceData(responseAddr).getBasicID().add(new String(modbusMessage, offs+3 ,modbusMessage[offs+2]));
		                			 offs=offs +3+ modbusMessage[offs+2];
		                		 }
	                		}
                			System.out.println();
                			Vector<String> identification=new Vector<String>();
                			identification=modBusData.getDeviceData(responseAddr).getBasicID();
                			for(int iuu=0;iuu<identification.size();iuu++){
                				System.out.println(identification.get(iuu));
                			}
                		}
                	}
                	break;
                default:
                		// Exception replies and unknown codes end here, and the event still
                		// carries the raw frame in arg.
                		System.out.println("CODE FUNCTION ERROR +0x80");
                    break;
            }
    		bytecountInit=false;      		
    		modbusFunction.enableRequest();	
    		fireModbusResponseMessage(e);
        } else {
           // The request is not re-enabled on a CRC failure; the restarted timer expires with an
           // empty buffer and the short-frame path re-enables it, unless new bytes arrive first.
           System.out.println("CRC-ERROR -> pc: "+umath.bytesToHex(crc)+" mex "+umath.bytesToHex(tmp));
    			bytecountInit=false; 
    			e.setCrcOk(false);
    			
    			messageReceived.clear();
    			t.restart();
    			fireModbusResponseMessage(e);
    			
       }
	 }
	 /**
	  * True when count is non-negative and the data starting at index 3 ends before the two CRC
	  * bytes; a 9-byte frame allows at most 4 data bytes.
	  */
	 private static boolean byteCountFits(byte[] message, int count){
		 return count>=0 && 3+count<=message.length-2;
	 }
	 /**
	  * Drops any partial frame and re-enables requests; the timer is not stopped, so a pending
	  * timeout still fires, then on an empty buffer.
	  */
	 public void resetModbus(){
 		newMessage=true;//for esclude continuo nel receseived to make sure that no would have data incoming
 		messageReceived.clear();
    	bytecountInit=false; 
    	modbusFunction.enableRequest();	//re allows actions	
	 }
	 /**
	  * Result of one handled frame: the raw bytes in arg, the function code, crcOk, the function's
	  * start address and a data size whose meaning depends on the function; the constructor keeps
	  * only arg.
	  */
	 public class MobdbusMessageResponseEvent {
	
			/**
			 * Defaults to false, so events from an address mismatch report a failed CRC.
			 */
			boolean crcOk;
		 private int codeFunction;
		int startAddressMultipleWrites;
		int dataSize;
		public Object arg;
		
		private static final long serialVersionUID = 1L;

		public MobdbusMessageResponseEvent(Object target, int id, Object arg) {
			
			this.arg=arg;
		}
		public void setCrcOk(boolean b){
			crcOk=b;
		}
		public boolean getCrcOk(){
			return crcOk;
		}
		public int getCodeFunction() {
				return codeFunction;
		}
		public void setCodeFunction(int codeFunction) {
			this.codeFunction = codeFunction;
		}
		public int getCommandStartAddress() {
			return startAddressMultipleWrites;
		}
		public void setStartAddressMultipleWrites(int startAddressMultipleWrites) {
			this.startAddressMultipleWrites = startAddressMultipleWrites;
		}
		
		public int getDataSize() {
			return dataSize;
		}
		public void setDataSize(int dataSize) {
			this.dataSize = dataSize;
		}
	}
	 
	 /**
	  * Holds listeners as class and listener pairs, the layout fireModbusResponseMessage walks.
	  */
	 EventListenerList ModbusMessageResponseListeners = new EventListenerList();

	    public void addModbusResponseListener(ModbusResponseListener modbusResponseListener) {
	    	ModbusMessageResponseListeners.add(ModbusResponseListener.class, modbusResponseListener);
	    }

	    public void removeModbusResponseListener(ModbusResponseListener listener) {
	    	ModbusMessageResponseListeners.remove(ModbusResponseListener.class, listener);
	    }

	    /**
	     * Calls each ModbusResponseListener synchronously in stored order, on whichever thread
	     * handled the frame: the serial event's or the Swing timer's.
	     */
	    protected void fireModbusResponseMessage(MobdbusMessageResponseEvent modbusMessageEvent) {
	        Object[] listeners = ModbusMessageResponseListeners.getListenerList();
	        int numListeners = listeners.length;
	        for (int i = 0; i < numListeners; i += 2) {
	            if (listeners[i] == ModbusResponseListener.class) {
	            	((ModbusResponseListener) listeners[i + 1]).dispatchModbusResponse(modbusMessageEvent);
	            }
	        }
	    }
	    
	    public ModbusConnectionData getModbusData(){return this.modBusData;}
	    public Timer getTimer() {return t;}
	    /**
	     * Both delays are set because restart uses the initial delay; the new value applies from
	     * the next restart.
	     */
	    public void setTimeout(int modbusTimeout){
	    	//TODO may be it needed the synchronization with the reveivedMessage listener?
	    	timeout=modbusTimeout;
	    	t.setDelay(timeout);
	    	t.setInitialDelay(timeout);
	    }
	    public interface ModbusResponseListener extends EventListener {
	        public void dispatchModbusResponse(MobdbusMessageResponseEvent modbusMessageEvent);
	    }
}
