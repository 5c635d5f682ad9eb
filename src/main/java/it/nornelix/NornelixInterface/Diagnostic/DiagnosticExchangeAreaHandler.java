/*
 * Reads a device's diagnostic error log over Modbus RTU and shows it in a Swing table, one row per
 * log entry. A mouse press on the load button starts a string-keyed state machine. Each step sends
 * a request through a data-structure handler or a command converter. The shared response listener
 * moves to the next step only when a CRC-valid reply arrives at the register address that step
 * expects. Entry fields are read back from converters the manager resolves by key, decoded into
 * ten table columns and placed on a row worked out from log indexes, while a one-second Swing
 * timer re-requests data when replies stop and gives up after repeated misses.
 */
package it.nornelix.NornelixInterface.Diagnostic;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.Modbus.communication.ModbusRtuMasterProtocolImplementation;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.NornelixInterface.data.handler.DataConfigsManagerV2;
import it.nornelix.NornelixInterface.data.handler.TmcDataStructureHandlerV2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Timer;

/**
 * Owns one DiagnosticExchangeAreaFrame and drives it. All progress lives in fields because the
 * Modbus listener, the retry timer and the mouse listeners each call diagnostichandlerSM at
 * different moments and must see the same state.
 */
public class DiagnosticExchangeAreaHandler {

	/**
	 * The frame every step writes into; created in the constructor and returned by both getters.
	 */
	private DiagnosticExchangeAreaFrame DiagnosticPanel;
	/**
	 * Current step of the load sequence, "idle" when no load runs. The listener compares it with
	 * == against literals, so every new value must be assigned from a string literal, never built
	 * at run time.
	 */
	private String diagnosticState;
	/**
	 * Retry timer, restarted after each request and stopped when the awaited reply has been
	 * handled.
	 */
	private Timer CheckTimer;
	private loadListener loadListener = new loadListener();
	private clearListener clearListener = new clearListener();
	private ModbusRtuConnectionHandler connHandler;
	/**
	 * Handlers that issue the read requests: entry fields, log header counts and the time stamp,
	 * each resolved by name from the manager.
	 */
	private TmcDataStructureHandlerV2 diagnosticExchangeArea ,diagnosticLogHeaders ,timeStamp;
	/**
	 * Converters resolved by key in the constructor; a key absent from the map leaves its field
	 * null, and every later getDataValue call on it depends on that key existing.
	 */
	private ParamDataConverter errorsNumber ,validNumber ,EEPROMIndex,
							  errorCode ,minutesHours ,secondsMilliseconds,startsNumber ,highResolution
							  ,startsNumberOverflow ,HoursOverflow ,opcode,currentEntriesIndex,diagnosticCommand;
	/**
	 * Writes command values to the device through diagnosticCommand; the reply to each write, at
	 * the command register, is what advances the sequence from a header or check step.
	 */
	private DataUIDiagnosticCom diagnosticCommandUI;
	/**
	 * rowIndex and columnIndex locate the cell being written; errorTimerCounter counts consecutive
	 * timer retries; displayableValue is the valid-entry count capped at maxErrorsInTable;
	 * EEPROMIndexAUX and entryIndexAUX are working copies for the row calculation; timeStampUpdate
	 * is 1 while one time stamp refresh is pending.
	 */
	private int  rowIndex, timeStampUpdate,columnIndex,errorTimerCounter,EEPROMIndexAUX,entryIndexAUX,displayableValue,maxErrorsInTable;
	private DataConfigsManagerV2 DiagnosticManager;
	

	public DiagnosticExchangeAreaHandler(DataConfigsManagerV2 manager, ModbusRtuConnectionHandler connHandler) {
		this.connHandler=connHandler;
		DiagnosticManager=manager;
		// Table capacity in rows, so rows run 0 to 78; the same bound caps displayed counts and
		// sets the wrap point of the row calculation.
		maxErrorsInTable=79;
		errorTimerCounter = 0;
		timeStampUpdate=0;
		diagnosticState= "idle";
		DiagnosticPanel=new DiagnosticExchangeAreaFrame();
		diagnosticExchangeArea = manager.getStructHandler("Diagnostic exchange area");
		diagnosticLogHeaders = manager.getStructHandler("Diagnostic log headers");
		timeStamp = manager.getStructHandler("Time stamp");
		errorsNumber = manager.getDataConverterMap().get("[DLH1]");
		validNumber = manager.getDataConverterMap().get("[DLH2]");
		EEPROMIndex = manager.getDataConverterMap().get("[DLH3]");
		
		diagnosticCommand = manager.getDataConverterMap().get("[DLC1]");
		errorCode = manager.getDataConverterMap().get("[DEA1]");
		minutesHours = manager.getDataConverterMap().get("[DEA2]");
		secondsMilliseconds = manager.getDataConverterMap().get("[DEA3]");
		startsNumber = manager.getDataConverterMap().get("[DEA4]");
		highResolution = manager.getDataConverterMap().get("[DEA5]");
		startsNumberOverflow = manager.getDataConverterMap().get("[DEA6]");
		HoursOverflow = manager.getDataConverterMap().get("[DEA7]");
		currentEntriesIndex = manager.getDataConverterMap().get("[DEA8]");
		opcode = manager.getDataConverterMap().get("[DEA9]");
		// Left null when the map has no [DLC1] entry; the header and check steps call sendData on
		// it.
		if(diagnosticCommand != null)diagnosticCommandUI= new DataUIDiagnosticCom(diagnosticCommand);
		
		// Both listeners act in mousePressed only, so a press, not a full click, starts a load or
		// clears the table.
		DiagnosticPanel.addBtnListenerLoad(loadListener);
		DiagnosticPanel.addBtnListenerClear(clearListener);
		
		// Advances the state machine when the reply expected in the current state arrives
		ModbusRtuMasterProtocolImplementation.ModbusResponseListener modbusResponseListener = new ModbusRtuMasterProtocolImplementation.ModbusResponseListener() {
			
			@Override
			public void dispatchModbusResponse(ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) {
				// Replies with a bad CRC change nothing, so the timer fires and retries instead.
				if (modbusMesasge.getCrcOk()) {
					// Address and state must both match: a reply from the same register read for
					// another purpose, or arriving in another step, is dropped. Here the header
					// reply at errorsNumber's register is accepted only while "button pressed".
					if(modbusMesasge.getCommandStartAddress() == errorsNumber.regIndex && diagnosticState == "button pressed"){
						diagnosticState = "headers loaded";
						diagnostichandlerSM();
					}
					else if(modbusMesasge.getCommandStartAddress() == diagnosticCommand.regIndex && diagnosticState == "headers loaded"){
						diagnosticState = "first entries load";
						diagnostichandlerSM();
					}
					else if(modbusMesasge.getCommandStartAddress() == errorCode.regIndex && diagnosticState == "first entries load"){
						diagnosticState = "first entries check";
						diagnostichandlerSM();
					}
					else if(modbusMesasge.getCommandStartAddress() == diagnosticCommand.regIndex && diagnosticState == "first entries check"){
						diagnosticState = "next entries load";
						diagnostichandlerSM();
					}
					else if(modbusMesasge.getCommandStartAddress() == errorCode.regIndex && diagnosticState == "next entries load"){
						diagnosticState = "next entries check";
						diagnostichandlerSM();
					}
					else if(modbusMesasge.getCommandStartAddress() == diagnosticCommand.regIndex && diagnosticState == "next entries check"){
						diagnosticState = "next entries load";
						diagnostichandlerSM();
					}
					// Checked outside the chain above, so the time stamp reply requested in "first
					// entries load" updates the frame once; clearing the flag keeps later [TS1]
					// replies from repeating that until the next load press.
					if (modbusMesasge.getCommandStartAddress() == manager.getDataConverterMap().get("[TS1]").regIndex && timeStampUpdate ==1) {
						timeStampUpdate=0;
						DiagnosticPanel.DiagnosticTimeStampUpdate(DiagnosticManager);
					}
					
				}
			}
		};
		// Registered once for the handler's lifetime; every reply the protocol dispatches passes
		// through the checks above.
		connHandler.getModbusProt().addModbusResponseListener( modbusResponseListener);
		
		// Retries the exchange area request on timeout, gives up after repeated failures
		CheckTimer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Every handled step resets the counter to 0, so this counts misses in a row:
            	// counts 0 to 3 give four retries, and the fifth tick, with the counter at 4,
            	// gives up about five seconds after the last accepted reply.
            	if (errorTimerCounter<4){
            		 errorTimerCounter++;
           		 	 CheckTimer.restart();
            		 // A retry always re-reads the entry fields and forces "next entries load", so
            		 // the errorCode reply then moves to "next entries check" even when the miss
            		 // happened during the header or command step.
            		 diagnosticExchangeArea.poolDataRequest();
            		 diagnosticState="next entries load";
            	}
            	else{
	            	 CheckTimer.stop();
	            	 diagnosticState="idle";
	            	 DiagnosticPanel.infoWrite("Connection problem");
	            	 DiagnosticPanel.btnEnabled();
            	 }
	         }
	     });
	}
	
    public DiagnosticExchangeAreaFrame getDiagnosticFrame() {
		return DiagnosticPanel;
	}

	
    /**
     * Blanks all 79 rows by 10 columns, the same ten columns tableWriting fills, and resets the
     * bar and labels. diagnosticState is left unchanged, so clearing during a load does not stop
     * the sequence.
     */
    public  void DiagnosticPanelReset(){
    	int i;
    	int j;
		for (i=0;i<maxErrorsInTable;i++){
			for (j=0;j<10;j++){
			DiagnosticPanel.logTableWrite(" ", i, j);
			}
		}
		DiagnosticPanel.chargeBarUpdate(0);
		DiagnosticPanel.infoWrite("Data not loaded");
		DiagnosticPanel.totErrorsWrite(" ");
		DiagnosticPanel.validErrorsWrite(" ");
    }
    
	/**
	 * Stops retries and returns to idle; a reply that arrives afterwards finds no matching step
	 * and is dropped.
	 */
	public void DiagnosticStopComunication(){
	      CheckTimer.stop();
      	  DiagnosticPanel.infoWrite("Device not connected");
      	  diagnosticState = "idle";
      	  DiagnosticPanel.btnEnabled();
	}


	/**
	 * Performs the action for diagnosticState and sets up the request whose reply the listener
	 * waits for. With more than 6 requests queued on the connection, no action runs and the load
	 * ends.
	 */
	private void diagnostichandlerSM(){
		if(connHandler.getQueueSize()<=6){
			switch (diagnosticState) {
			
				case "idle":
					errorTimerCounter = 0;
					break;
				// Requests the log headers only when the device reports connected; the button
				// stays disabled until a later step re-enables it.
				case "button pressed":
					if(connHandler.isDevConncted()){
						diagnosticLogHeaders.poolDataRequest();
						CheckTimer.restart();
						DiagnosticPanel.btnDiasble();
					}
					else{
						CheckTimer.stop();
	                    DiagnosticPanel.infoWrite("Device not connected");
	                    diagnosticState="idle";
					}
					errorTimerCounter = 0;
					break;
					
				// Header reply is in: show the total count, cap the valid count for display and
				// decide whether any entry needs reading.
				case "headers loaded":
					CheckTimer.stop();
					DiagnosticPanel.totErrorsWrite(errorsNumber.getDataValue().toString());
					// Example: a valid count of 120 shows 79, while 30 shows 30. Integer.parseInt
					// throws NumberFormatException if a converter's text is not a plain decimal
					// integer.
					if (Integer.parseInt(validNumber.getDataValue().toString())<maxErrorsInTable){
						displayableValue = Integer.parseInt(validNumber.getDataValue().toString());
					}
					else{
						displayableValue = maxErrorsInTable;
					}
					DiagnosticPanel.validErrorsWrite(Integer.toString(displayableValue));
					// With zero valid entries the load ends here and no command is written.
					if(Integer.parseInt(validNumber.getDataValue().toString()) == 0){
						DiagnosticPanel.infoWrite("No errors in log");
	                    diagnosticState="idle";
	                    DiagnosticPanel.btnEnabled();
					}
					else{
						// Value 257 is written through the command converter; the reply at the
						// command register moves the sequence to "first entries load".
						diagnosticCommandUI.sendData("257");
						CheckTimer.restart();
					}
					// The bar maximum equals the displayed count, so
					// chargeBarUpdate(displayableValue - rowIndex) fills the bar as rowIndex falls
					// toward 0.
					DiagnosticPanel.setBarMaximum(displayableValue);
					errorTimerCounter = 0;
					break;
					
				// Requests the entry fields and the time stamp together; only the reply at
				// errorCode's register advances the step.
				case "first entries load":
					 CheckTimer.restart();
					 diagnosticExchangeArea.poolDataRequest();
					 timeStamp.poolDataRequest();
					 errorTimerCounter = 0;
					 break;
					 
				// Branches on the opcode read back with the entry: 3 and 5 continue the walk,
				// while 1, 2, 4, 6, 7 and any other value end it.
				case "first entries check":
			     	 CheckTimer.stop();
					if (Integer.parseInt(opcode.getDataValue().toString()) == 7){
						DiagnosticPanel.infoWrite("No errors in log");
	                    diagnosticState="idle";
	                    DiagnosticPanel.btnEnabled();
	                    CheckTimer.stop();
	                    
					}
					else if (Integer.parseInt(opcode.getDataValue().toString()) == 4){
						// Opcode 4 writes the entry into row 0 and ends the load; the bar update
						// with rowIndex 0 shows the full displayed count.
						rowIndex = 0;
						tableWriting();
						DiagnosticPanel.infoWrite("Data loaded");
	                    diagnosticState="idle";
	                    DiagnosticPanel.btnEnabled();
	                    DiagnosticPanel.chargeBarUpdate(displayableValue-rowIndex);
	                    // Echoes the log indexes and counters to standard output for this branch.
	                    System.out.println("FE nm EEPROMIndex"+ EEPROMIndex.getDataValue().toString());
	                    System.out.println("FE nm entryIndex"+ currentEntriesIndex.getDataValue().toString());
	                    System.out.println("FE nm row index "+ rowIndex);
	                    System.out.println("FE nm displayableValue "+ displayableValue);
	                    System.out.println("FE nm entryIndexAUX"+ entryIndexAUX);
	                    System.out.println("FE nm EEPROMIndexAUX"+ EEPROMIndexAUX);
	           			System.out.println("FE nm start number"+ startsNumber.getDataValue().toString());
	           			
					}
					else if (Integer.parseInt(opcode.getDataValue().toString()) == 3){
						// The first entry goes on the last displayable row: a valid count of 30
						// gives row 29, and 200 gives row 78. The bar then shows 30 - 29 = 1.
						if (Integer.parseInt(validNumber.getDataValue().toString())>=maxErrorsInTable)rowIndex = maxErrorsInTable-1;
						else rowIndex = Integer.parseInt(validNumber.getDataValue().toString()) -1;
	                    // A valid count of 0 gives row -1, so the table write is skipped while the
	                    // command is still sent.
	                    if ((rowIndex>=0) && rowIndex < (maxErrorsInTable)){
	                    	tableWriting();
	                    }
						// Value 511 is written to ask for the next entry; its reply at the command
						// register moves the sequence to "next entries load".
						diagnosticCommandUI.sendData("511");
						DiagnosticPanel.infoWrite("Data loading");
						DiagnosticPanel.chargeBarUpdate(displayableValue-rowIndex);
						CheckTimer.restart();
						System.out.println("FE oe EEPROMIndex"+ EEPROMIndex.getDataValue().toString());
						System.out.println("FE oe entryIndex"+ currentEntriesIndex.getDataValue().toString());
						System.out.println("FE oe row index "+ rowIndex);
						System.out.println("FE oe displayableValue "+ displayableValue);
						System.out.println("FE oe entryIndexAUX"+ entryIndexAUX);
						System.out.println("FE oe EEPROMIndexAUX"+ EEPROMIndexAUX);
			           	System.out.println("FE oe start number"+ startsNumber.getDataValue().toString());
			           	
					}
					else if (Integer.parseInt(opcode.getDataValue().toString()) == 5){
						// Same row rule as opcode 3, but the row gets only a corrupted marker in
						// column 0 instead of decoded fields.
						if (Integer.parseInt(validNumber.getDataValue().toString())>maxErrorsInTable)rowIndex = maxErrorsInTable-1;
						else rowIndex = Integer.parseInt(validNumber.getDataValue().toString()) -1;
						if((rowIndex>=0) && (rowIndex < (maxErrorsInTable))){
							columnIndex = 0;
							DiagnosticPanel.logTableWrite("data corrupted", rowIndex, columnIndex);
						}
						diagnosticCommandUI.sendData("511");
						DiagnosticPanel.infoWrite("Data loading");
						DiagnosticPanel.chargeBarUpdate(displayableValue-rowIndex);
						CheckTimer.restart();
						 System.out.println("FE error 1 EEPROMIndex"+ EEPROMIndex.getDataValue().toString());
		                    System.out.println("FE error 1 entryIndex"+ currentEntriesIndex.getDataValue().toString());
		                    System.out.println("FE error 1 row index "+ rowIndex);
		                    System.out.println("FE error 1 displayableValue "+ displayableValue);
		                    System.out.println("FE error 1 entryIndexAUX"+ entryIndexAUX);
		                    System.out.println("FE error 1 EEPROMIndexAUX"+ EEPROMIndexAUX);
		           			System.out.println("FE error 1 start number"+ startsNumber.getDataValue().toString());
						
					}
					else if (Integer.parseInt(opcode.getDataValue().toString()) == 6){
						// Opcode 6 marks row 0 as corrupted and ends the load.
						rowIndex = 0;
						columnIndex = 0;
						DiagnosticPanel.logTableWrite("data corrupted", rowIndex, columnIndex);
						DiagnosticPanel.infoWrite("Data loaded");
						diagnosticState="idle";
			            DiagnosticPanel.btnEnabled();
              	        DiagnosticPanel.chargeBarUpdate(displayableValue-rowIndex);
              	        
              	        System.out.println("FE error 2 EEPROMIndex"+ EEPROMIndex.getDataValue().toString());
	                    System.out.println("FE error 2 entryIndex"+ currentEntriesIndex.getDataValue().toString());
	                    System.out.println("FE error 2 row index "+ rowIndex);
	                    System.out.println("FE error 2 displayableValue "+ displayableValue);
	                    System.out.println("FE error 2 entryIndexAUX"+ entryIndexAUX);
	                    System.out.println("FE error 2 EEPROMIndexAUX"+ EEPROMIndexAUX);
	       	            System.out.println("FE error 2 start number"+ startsNumber.getDataValue().toString());
					}
					else if (Integer.parseInt(opcode.getDataValue().toString()) == 1){
						CheckTimer.stop();
						DiagnosticPanel.infoWrite("No operations in progress");
	                    diagnosticState="idle";
	                    DiagnosticPanel.btnEnabled();
					}
					else if (Integer.parseInt(opcode.getDataValue().toString()) == 2){
						 CheckTimer.stop();
						 DiagnosticPanel.infoWrite("operation in progress");
	                     diagnosticState="idle";
	                     DiagnosticPanel.btnEnabled();
					}
					else{
						CheckTimer.stop();
						DiagnosticPanel.infoWrite("Software error");
	                    diagnosticState="idle";
	                    DiagnosticPanel.btnEnabled();
	                    
					}
					errorTimerCounter = 0;
					break;
					
				// Only the entry fields are re-read; the time stamp is requested once per load, in
				// "first entries load".
				case "next entries load":
					 CheckTimer.restart();
					 diagnosticExchangeArea.poolDataRequest();
					 errorTimerCounter = 0;
					break;
					
				// Handles the same opcodes as the first check, but the row comes from the distance
				// between the two log indexes instead of the valid count.
				case "next entries check":
			        CheckTimer.stop();
					if (Integer.parseInt(opcode.getDataValue().toString()) == 7){
						DiagnosticPanel.infoWrite("No errors in log");
	                    diagnosticState="idle";
	                    DiagnosticPanel.btnEnabled();
					}
					else if (Integer.parseInt(opcode.getDataValue().toString()) == 4){
						rowIndex = 0;
						tableWriting();
						DiagnosticPanel.infoWrite("Data loaded");
	                    diagnosticState="idle";
	                    DiagnosticPanel.btnEnabled();
					}
					else if (Integer.parseInt(opcode.getDataValue().toString()) == 3){
						EEPROMIndexAUX=( Integer.parseInt(EEPROMIndex.getDataValue().toString()));
						entryIndexAUX=(Integer.parseInt(currentEntriesIndex.getDataValue().toString()));
						rowIndex = -1;
						// Row is the distance from the current entry to the EEPROM index, wrapping at the table size
						while(EEPROMIndexAUX != entryIndexAUX){
							entryIndexAUX +=1;
							if (entryIndexAUX >(maxErrorsInTable-1))entryIndexAUX =0;
							rowIndex +=1;
	                    }
	                    if ((rowIndex>=0) && rowIndex<(maxErrorsInTable)){
	            			tableWriting();
	                    }
                      	diagnosticCommandUI.sendData("511");
                      	CheckTimer.restart();
                      	DiagnosticPanel.chargeBarUpdate(displayableValue-rowIndex);
                      	DiagnosticPanel.infoWrite("Data loading");
                      	System.out.println("NE oe EEPROMIndex"+ EEPROMIndex.getDataValue().toString());
	                    System.out.println("NE oe entryIndex"+ currentEntriesIndex.getDataValue().toString());
	                    System.out.println("NE oe row index "+ rowIndex);
	                    System.out.println("NE oe displayableValue "+ displayableValue);
	                    System.out.println("NE oe entryIndexAUX"+ entryIndexAUX);
	                    System.out.println("NE oe EEPROMIndexAUX"+ EEPROMIndexAUX);
	           			System.out.println("NE oe start number"+ startsNumber.getDataValue().toString());
					}
					else if (Integer.parseInt(opcode.getDataValue().toString()) == 5){
						EEPROMIndexAUX=( Integer.parseInt(EEPROMIndex.getDataValue().toString()));
						entryIndexAUX=(Integer.parseInt(currentEntriesIndex.getDataValue().toString()));
						rowIndex = -1;
						// Same distance count as opcode 3, used here to place the corrupted
						// marker.
						while(EEPROMIndexAUX != entryIndexAUX){
							entryIndexAUX +=1;
							if (entryIndexAUX >(maxErrorsInTable-1))entryIndexAUX =0;
							rowIndex +=1;
	                    }
						if((rowIndex>=0) && (rowIndex < (maxErrorsInTable))){
							columnIndex = 0;
							DiagnosticPanel.logTableWrite("data corrupted", rowIndex, columnIndex);
						}
						diagnosticCommandUI.sendData("511");
						CheckTimer.restart();
						DiagnosticPanel.chargeBarUpdate(displayableValue-rowIndex);
						DiagnosticPanel.infoWrite("Data loading");
	                    System.out.println("NE error 2 EEPROMIndex"+ EEPROMIndex.getDataValue().toString());
	                    System.out.println("NE error 2 entryIndex"+ currentEntriesIndex.getDataValue().toString());
	                    System.out.println("NE error 2 row index "+ rowIndex);
	                    System.out.println("NE error 2 displayableValue "+ displayableValue);
	                    System.out.println("NE error 2 entryIndexAUX"+ entryIndexAUX);
	                    System.out.println("NE error 2 EEPROMIndexAUX"+ EEPROMIndexAUX);
	           			System.out.println("NE error 2 start number"+ startsNumber.getDataValue().toString());
					}
					else if (Integer.parseInt(opcode.getDataValue().toString()) == 6){
						DiagnosticPanel.infoWrite("Data loaded");
	                    diagnosticState="idle";
	                    DiagnosticPanel.btnEnabled();
					}
					else if (Integer.parseInt(opcode.getDataValue().toString()) == 1){
						CheckTimer.stop();
						DiagnosticPanel.infoWrite("No operations in progress");
	                    diagnosticState="idle";
	                    DiagnosticPanel.btnEnabled();
					}
					else if (Integer.parseInt(opcode.getDataValue().toString()) == 2){
						 CheckTimer.stop();
						 DiagnosticPanel.infoWrite("operation in progress");
	                     diagnosticState="idle";
	                     DiagnosticPanel.btnEnabled();
					}
					else{
						DiagnosticPanel.infoWrite("Software error");
	                    diagnosticState="idle";
	                    DiagnosticPanel.btnEnabled();
					}
					errorTimerCounter = 0;
					break;
			}
		}else{
        	// The buttons are re-enabled on this path.
        	CheckTimer.stop();
			DiagnosticPanel.infoWrite("Queue connection problem");
           	diagnosticState = "idle";
           	DiagnosticPanel.btnEnabled();
		}
	}

	/**
	 * Writes the current entry into columns 0 to 9 of rowIndex from the converters' present
	 * values. Callers set rowIndex first, and the method leaves columnIndex at 9.
	 */
	private void tableWriting(){
		columnIndex = 0;
		// Codes 1 through 0x200 share one label; 0 and codes above 0x200 need an exact match
		// below, and any unmatched code gets the fallback label. Column 1 then shows the raw code.
		if ((Integer.parseInt(errorCode.getDataValue().toString())) <0x201 && (Integer.parseInt(errorCode.getDataValue().toString())) >0){
			DiagnosticPanel.logTableWrite("Test error", rowIndex, columnIndex);
		}else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x2041){
			DiagnosticPanel.logTableWrite("Hall not connected", rowIndex, columnIndex);
		}else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x2042){
			DiagnosticPanel.logTableWrite("Over voltage", rowIndex, columnIndex);
		}else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x2043){
			DiagnosticPanel.logTableWrite("Under voltage", rowIndex, columnIndex);
		}else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x2044){
			DiagnosticPanel.logTableWrite("Over current U", rowIndex, columnIndex);
		}else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x2045){
			DiagnosticPanel.logTableWrite("Over current V", rowIndex, columnIndex);
		}else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x2046){
			DiagnosticPanel.logTableWrite("Over current W", rowIndex, columnIndex);
		}else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x2047){
			DiagnosticPanel.logTableWrite("Over temperature", rowIndex, columnIndex);
		}else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x2048){
			DiagnosticPanel.logTableWrite("I2T error", rowIndex, columnIndex);
		}else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x2049){
			DiagnosticPanel.logTableWrite("Mot thermistor prealarm ", rowIndex, columnIndex);
		}else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x204A){
			DiagnosticPanel.logTableWrite("Mot thermistor alarm ", rowIndex, columnIndex);
		}else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6041){
			DiagnosticPanel.logTableWrite("Firmware error", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6081){
			DiagnosticPanel.logTableWrite("NVM WD signature CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6082){
			DiagnosticPanel.logTableWrite("NVM WD coils CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6083){
			DiagnosticPanel.logTableWrite("NVM WD page1 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6084){
			DiagnosticPanel.logTableWrite("NVM WD page2 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6085){
			DiagnosticPanel.logTableWrite("NVM WD page3 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6086){
			DiagnosticPanel.logTableWrite("NVM WD page4 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6087){
			DiagnosticPanel.logTableWrite("NVM WD page5 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6088){
			DiagnosticPanel.logTableWrite("NVM R hall cap CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6089){
			DiagnosticPanel.logTableWrite("NVM R page1 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x608A){
			DiagnosticPanel.logTableWrite("NVM R page2 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x608B){
			DiagnosticPanel.logTableWrite("NVM R page3 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x608C){
			DiagnosticPanel.logTableWrite("NVM R page4 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x608D){
			DiagnosticPanel.logTableWrite("NVM R page5 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x608E){
			DiagnosticPanel.logTableWrite("NVM R hall sec CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x608F){
			DiagnosticPanel.logTableWrite("NVM R coils CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6090){
			DiagnosticPanel.logTableWrite("NVM W page1 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6091){
			DiagnosticPanel.logTableWrite("NVM W page2 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6092){
			DiagnosticPanel.logTableWrite("NVM W page3 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6093){
			DiagnosticPanel.logTableWrite("NVM W page4 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6094){
			DiagnosticPanel.logTableWrite("NVM W page5 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6095){
			DiagnosticPanel.logTableWrite("NVM W coils CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6096){
			DiagnosticPanel.logTableWrite("NVM WD page6 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6097){
			DiagnosticPanel.logTableWrite("NVM R page6 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6098){
			DiagnosticPanel.logTableWrite("NVM W page6 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x6099){
			DiagnosticPanel.logTableWrite("NVM WD page7 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x609A){
			DiagnosticPanel.logTableWrite("NVM R page7 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x609B){
			DiagnosticPanel.logTableWrite("NVM W page7 CRC error ", rowIndex, columnIndex);
		} else if((Integer.parseInt(errorCode.getDataValue().toString()))==0x609C){
			DiagnosticPanel.logTableWrite("NVM signature error ", rowIndex, columnIndex);
		} else {
			DiagnosticPanel.logTableWrite("FW-SW problem ", rowIndex, columnIndex);
		}
		columnIndex++;
		DiagnosticPanel.logTableWrite(errorCode.getDataValue().toString(), rowIndex, columnIndex);
		// Time registers pack two fields each: bits 6-15 and bits 0-5
		columnIndex++;
		// Example: minutesHours 203 (0x00CB) puts 192 >> 6 = 3 in column 2 and 203 & 0x3F = 11 in
		// column 3.
		DiagnosticPanel.logTableWrite(Integer.toString((Integer.parseInt(minutesHours.getDataValue().toString()) & 0xFFC0) >>6 ), rowIndex, columnIndex);
		columnIndex++;
		DiagnosticPanel.logTableWrite(Integer.toString((Integer.parseInt(minutesHours.getDataValue().toString()) & 0x003F)), rowIndex, columnIndex);
		columnIndex++;
		// The order here is the reverse of minutesHours: the low six bits go in column 4 and the
		// high bits in column 5, so 6661 (0x1A05) shows 5, then 104.
		DiagnosticPanel.logTableWrite(Integer.toString((Integer.parseInt(secondsMilliseconds.getDataValue().toString())& 0x003F)), rowIndex, columnIndex);
		columnIndex++;
		DiagnosticPanel.logTableWrite(Integer.toString((Integer.parseInt(secondsMilliseconds.getDataValue().toString())& 0xFFC0)>>6 ), rowIndex, columnIndex);
		columnIndex++;
		// Columns 6 to 9 show the converters' text unchanged.
		DiagnosticPanel.logTableWrite(highResolution.getDataValue().toString(), rowIndex, columnIndex);
		columnIndex++;
		DiagnosticPanel.logTableWrite(startsNumber.getDataValue().toString(), rowIndex, columnIndex);
		columnIndex++;
		DiagnosticPanel.logTableWrite(startsNumberOverflow.getDataValue().toString(), rowIndex, columnIndex);
		columnIndex++;
		DiagnosticPanel.logTableWrite(HoursOverflow.getDataValue().toString(), rowIndex, columnIndex);
}
	
    /**
     * Resets the per-load counters and starts the sequence from "button pressed".
     */
    class loadListener implements MouseListener{

		@Override
		public void mouseClicked(MouseEvent e) {}
		
		@Override
		public void mouseEntered(MouseEvent e) {}
		
		@Override
		public void mouseExited(MouseEvent e) {}
		
		@Override
		public void mousePressed(MouseEvent e) {
			// Preset values only; every row-writing branch sets rowIndex again before it writes.
			rowIndex = maxErrorsInTable-1;
			// Arms one time stamp refresh, used when the [TS1] reply comes back.
			timeStampUpdate=1;
			columnIndex = 0;
			errorTimerCounter = 0;
			EEPROMIndexAUX=0;
			entryIndexAUX=0;
			displayableValue=0;
			// The first step runs at once on the press; if the device is not connected, the state
			// returns to idle inside that call.
			diagnosticState = "button pressed";
			diagnostichandlerSM();
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {}
    	
    }

    /**
     * Blanks the table on a press without touching a load that may be running.
     */
    class clearListener implements MouseListener{

 		@Override
 		public void mouseClicked(MouseEvent e) {}
 		
 		@Override
 		public void mouseEntered(MouseEvent e) {}
 		
 		@Override
 		public void mouseExited(MouseEvent e) {}
 		
 		@Override
 		public void mousePressed(MouseEvent e) {
 			DiagnosticPanelReset();
 		}
 		
 		@Override
 		public void mouseReleased(MouseEvent e) {}
     	
     }





	/**
	 * Returns the same frame as getDiagnosticFrame.
	 */
	public DiagnosticExchangeAreaFrame getDiagnosticPanel() {
		return DiagnosticPanel;
	}

	
}
