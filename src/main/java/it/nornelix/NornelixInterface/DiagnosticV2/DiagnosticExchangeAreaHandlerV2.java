/*
 * Drives the download of a device's diagnostic log into one tab. It owns the Diagnostic frame,
 * looks up the header, command and entry process variables by ID, and reacts to the Load and Clear
 * buttons. A Load press starts a state machine keyed by strings. The manager's update listener
 * collects which variable IDs have refreshed and, once the set the current state needs is
 * complete, advances diagnosticState and re-runs diagnostichandlerSM. Each state starts or stops
 * the shared slow polling, sends a command value through the command UI and writes decoded entries
 * into a table of 79 rows and 10 columns. diagnosticState, updatedCodes and the row and column
 * indices are shared by the listener callbacks and the state machine, and each branch that ends a
 * load sets "idle" and re-enables the buttons.
 */
package it.nornelix.NornelixInterface.DiagnosticV2;

import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateEvent;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateListener;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

//============================================================================================
/**
 * Handler della tab Diagnostic
 *
 * Cosa deve gestire:
 *  - update dei componenti grafici
 *  - comunicazione di inizio finestra con inviopool dati
 *  - stop pool dati di comunicazione di chiusura finestra 
 */
public class DiagnosticExchangeAreaHandlerV2 {
	//ATTRIBUTES
	
	private DiagnosticExchangeAreaFrameV2 DiagnosticPanel;
	
	/**
	 * The current state name: "idle", "button pressed", "headers loaded", "first entries load",
	 * "first entries check", "next entries load" or "next entries check". The listener compares it
	 * with ==, which matches only because every assignment uses a string literal and Java interns
	 * literals. Assigning a computed string would stop the listener's transitions from firing.
	 */
	private String diagnosticState;

	/**
	 * Both button listeners are created when the field is initialized, so they exist before the
	 * constructor hands them to the frame.
	 */
	private loadListener loadListener = new loadListener();
	private clearListener clearListener = new clearListener();

	/**
	 * Looked up once in the constructor: [DLH1] to [DLH3] are the header values, [DLC1] is the
	 * command and [DEA1] to [DEA9] are the fields of one entry. Most of them are parsed with
	 * Integer.parseInt on each step, so a non-numeric value throws NumberFormatException out of
	 * the listener callback.
	 */
	private ProcessVariable errorsNumber;
	private ProcessVariable validNumber; 
	private ProcessVariable EEPROMIndex;
	private ProcessVariable errorCode;
	private ProcessVariable minutesHours;
	private ProcessVariable secondsMilliseconds;
	private ProcessVariable startsNumber;
	private ProcessVariable highResolution;
	private ProcessVariable startsNumberOverflow;
	private ProcessVariable HoursOverflow;
	private ProcessVariable opcode;
	private ProcessVariable currentEntriesIndex;
	private ProcessVariable diagnosticCommand;
	
	/**
	 * Wraps [DLC1] and is created only when that variable exists. The "headers loaded", "first
	 * entries check" and "next entries check" states call it without a null check, so loading a
	 * non-empty log requires [DLC1].
	 */
	private DataUIDiagnosticComV2 diagnosticCommandUI;
	
	/**
	 * The table row for the next write. The state machine sets it before tableWriting or a "data
	 * corrupted" write, and it stays set between steps because the charge bar value is computed
	 * from it.
	 */
	private int rowIndex;
	/**
	 * Set to 1 on each Load press and back to 0 once all six [TS*] variables have refreshed, so
	 * the frame's timestamp is refreshed at most once per load.
	 */
	private int timeStampUpdate;
	/**
	 * Column cursor that tableWriting moves from 0 to 9 across one row.
	 */
	private int columnIndex;
	private int errorTimerCounter;
	private int EEPROMIndexAUX;
	/**
	 * Working copies of [DLH3] and [DEA8], stepped to find the ring distance between the two
	 * indices; they are also printed in the trace output.
	 */
	private int entryIndexAUX;
	/**
	 * The number of rows shown: the valid-entry count capped at maxErrorsInTable, so 120 valid
	 * entries give 79 and 12 give 12. It is the charge bar maximum, and the bar value is
	 * displayableValue minus the current row.
	 */
	private int displayableValue;
	/**
	 * Table capacity in rows. It bounds the reset loop, the row clamps and the wrap of the entry
	 * index in the ring.
	 */
	private int maxErrorsInTable;

	/**
	 * Supplies the variables, the slow polling list and its timer, and receives the update
	 * listener.
	 */
	private ProcessVariableManager DiagnosticManager;

	/**
	 * IDs of variables refreshed since the last state machine step. logVarUpdateListener fills it
	 * without duplicates, and every diagnostichandlerSM call empties it first, so each state waits
	 * for a fresh set of updates.
	 */
	public Vector<String> updatedCodes = new Vector<String>();
	
	//============================================================
	// CONSTRUCTORS
	//============================================================
	/**
     * Crea l'handler della tab Diagnostic
	 * @param manager - il ProcessVariableManager dell'applicazione 
	 */
	public DiagnosticExchangeAreaHandlerV2(ProcessVariableManager manager)
	{
		// Kept so pooldata and stoppooldata can change the slow polling list and the timestamp
		// refresh can read the manager.
		DiagnosticManager = manager;
		
		// 79 rows: the reset loop, the count cap and the ring wrap all use this value.
		maxErrorsInTable = 79;
		errorTimerCounter = 0;
		timeStampUpdate = 0;		
		diagnosticState = "idle";
		// The handler builds and owns the frame; getDiagnosticFrame and getDiagnosticPanel both
		// return this same instance.
		DiagnosticPanel = new DiagnosticExchangeAreaFrameV2 ();
		
		// Only diagnosticCommand is checked for a missing entry below; the other references are
		// dereferenced directly in the state machine and in tableWriting.
		errorsNumber = manager.getProcessVariables().get("[DLH1]");
		validNumber = manager.getProcessVariables().get("[DLH2]");
		EEPROMIndex = manager.getProcessVariables().get("[DLH3]");
		diagnosticCommand = manager.getProcessVariables().get("[DLC1]");
		errorCode = manager.getProcessVariables().get("[DEA1]");
		minutesHours = manager.getProcessVariables().get("[DEA2]");
		secondsMilliseconds = manager.getProcessVariables().get("[DEA3]");
		startsNumber = manager.getProcessVariables().get("[DEA4]");
		highResolution = manager.getProcessVariables().get("[DEA5]");
		startsNumberOverflow= manager.getProcessVariables().get("[DEA6]");
		HoursOverflow = manager.getProcessVariables().get("[DEA7]");
		currentEntriesIndex = manager.getProcessVariables().get("[DEA8]");
		opcode = manager.getProcessVariables().get("[DEA9]");
		
		if(diagnosticCommand!=null)
		{
			diagnosticCommandUI = new DataUIDiagnosticComV2(diagnosticCommand);
		}
		// Load starts the state machine, while Clear only blanks the table and the boxes.
		DiagnosticPanel.addBtnListenerLoad(loadListener);
		DiagnosticPanel.addBtnListenerClear(clearListener);
		// One listener per handler. It receives every variable update from the manager and filters
		// by ID itself.
		logVarUpdateListener lis = new logVarUpdateListener();
		manager.addUpdateListener(lis);
	}

	//============================================================================================
	// PUBLIC METHODS
	//============================================================================================
	/**
	 * Ritorna il frame della tab Diagnostic.
	 */
	public DiagnosticExchangeAreaFrameV2 getDiagnosticFrame()
	{
		return DiagnosticPanel;
	}
	
	//============================================================
	public void DiagnosticPanelReset()
	{
		// Blanks the whole table, 79 rows by 10 columns, matching the ten cells tableWriting fills
		// per row. It then zeroes the bar and clears the count boxes, but it does not touch
		// diagnosticState or polling.
		for(int i=0; i<maxErrorsInTable; i++)
		{
			for(int j=0; j<10; j++)
			{
				DiagnosticPanel.logTableWrite(" ", i, j);
			}
		}
		DiagnosticPanel.chargeBarUpdate(0);
		DiagnosticPanel.infoWrite("Data not loaded");
		DiagnosticPanel.totErrorsWrite(" ");
		DiagnosticPanel.validErrorsWrite(" ");
	}
	
	//============================================================
	public void DiagnosticStopComunication()
	{
		//rimuovo dal polling le var diagnostic
		stoppooldata();
		//aggiorno messaggio diagnostic	
		DiagnosticPanel.infoWrite("Device not connected");
		// Setting "idle" stops the listener's state transitions, since each one requires a
		// non-idle state. The button is re-enabled so that a later load can start.
		diagnosticState = "idle";
		DiagnosticPanel.btnEnabled();		
	}
	//============================================================
	//METODO PER GESTIRE I CICLI DI LETTURA DATA 
	private void diagnostichandlerSM()
	{
		// Each step starts with an empty set of refreshed IDs, so the next transition waits for
		// updates that arrive after this step. The listener adds the triggering ID before calling
		// here, so that ID is discarded too.
		updatedCodes.removeAllElements();
		
		// A switch on a String compares with equals; an unknown state matches no case and does
		// nothing.
		switch(diagnosticState)
		{
			// Nothing to do in idle; every case resets errorTimerCounter.
			case "idle":
				//idling
				errorTimerCounter=0;
	
				break;
			
			// Entered from the Load press. The buttons are disabled and slow polling starts, which
			// brings in [DLH1] to [DLH3]; the listener moves on once all three have refreshed.
			case "button pressed":
				
 				DiagnosticPanel.btnDiasble();
				//aggiungo la chiamata al polling 
				pooldata();		
				break;
				
			case "headers loaded":			
				// Polling is stopped first. pooldata below can re-add the IDs only because
				// stoppooldata clears the polling flag.
				stoppooldata();
				//aggiorno box correlati al numero di entries
				DiagnosticPanel.totErrorsWrite(errorsNumber.getVariableValue());
				// Caps the shown count at 79: 30 valid entries give 30, and 79 or more give 79.
				if(Integer.parseInt(validNumber.getVariableValue()) < (maxErrorsInTable))
				{
					displayableValue = Integer.parseInt(validNumber.getVariableValue());				
				}
				else
				{
					displayableValue = maxErrorsInTable;
				}
				// The box shows the capped count, while the total box shows the raw [DLH1] string.
				DiagnosticPanel.validErrorsWrite(Integer.toString(displayableValue));
				
				//controllo se ci sono errori loggati
				if(Integer.parseInt(validNumber.getVariableValue()) == 0)
				{
					//devo asegnalare la mancanza di errori nel datalog
					DiagnosticPanel.infoWrite("No errors in log");
					diagnosticState = "idle";
					DiagnosticPanel.btnEnabled();
				}
				
				else
				{
					// invio a CCT un comando per far partire la raccolta dei dati
					diagnosticCommandUI.updateUserInput("257");
					// With at least one valid entry, the value 257 is set on [DLC1] before it is
					// sent, and then polling resumes. The listener waits for a [DLC1] update
					// before moving to "first entries load".
					diagnosticCommandUI.send();
					
					pooldata();
				}
				//imposto il valore max della charge bar
				DiagnosticPanel.setBarMaximum(displayableValue);

				//resetto il contatore per il timer
				errorTimerCounter=0;
				break;
				
			// Restarts polling and waits for all nine fields, [DEA1] to [DEA9], to refresh; the
			// listener then moves to "first entries check".
			case "first entries load":
				pooldata();
				errorTimerCounter=0;
				break;
				
			// Same as the first load, but completion leads to "next entries check".
			case "next entries load":
				pooldata();
				errorTimerCounter=0;
				break;
				
			case "first entries check":
				// Reads the opcode [DEA9] for the first entry. Opcode 7 means an empty log. Opcode
				// 4 writes row 0 and ends the load. Opcode 3 writes the entry into the last shown
				// row, sends 511 and continues. Opcode 5 marks that row as corrupted and
				// continues. Opcode 6 marks row 0 and ends. Opcodes 1 and 2 show a status and end.
				// Any other value reports a software error.
				stoppooldata();
				// The opcode is parsed again in each else-if branch, so every comparison reads the
				// value current at this step.
				if(Integer.parseInt(opcode.getVariableValue()) == 7)
				{
					DiagnosticPanel.infoWrite("No errors in log");
					diagnosticState = "idle";
					DiagnosticPanel.btnEnabled();
					// This second stop does nothing, because stoppooldata returns when the polling
					// flag is already false.
					stoppooldata();
				}
				
				else if(Integer.parseInt(opcode.getVariableValue()) == 4)
				{
					// With opcode 4 the single entry goes to the top row and ends the load, and
					// the bar shows displayableValue minus 0, which is full.
					rowIndex = 0;
					//scrivo i dati in tabella
					tableWriting();
					//aggiorno messaggio 
					DiagnosticPanel.infoWrite("Data loaded");
					// abilito il tasto 
					diagnosticState = "idle";
					DiagnosticPanel.btnEnabled();
					//aggiorno box correlati al numero di entries
					DiagnosticPanel.chargeBarUpdate(displayableValue - rowIndex );
					// Trace output to stdout of the indices after this step; the prefix tells
					// which state and branch printed it.
					System.out.println("FE nm EEPROMIndex" + EEPROMIndex.getVariableValue());
					System.out.println("FE nm entryIndex" + currentEntriesIndex.getVariableValue());
					System.out.println("FE nm row index "+ rowIndex);
					System.out.println("FE nm displayableValue "+ displayableValue);
					System.out.println("FE nm entryIndexAUX"+ entryIndexAUX);
					System.out.println("FE nm EEPROMIndexAUX"+ EEPROMIndexAUX);
					System.out.println("FE nm start number" + startsNumber.getVariableValue());
				}
				
				else if (Integer.parseInt(opcode.getVariableValue()) == 3)
				{// dato in raccolta, procedo a caricare la singola riga fornita, elaboro il dato in funzione dell'indice x 
					//caso limite dove l'indice è max 
					if(Integer.parseInt(validNumber.getVariableValue()) >= (maxErrorsInTable))
					{
						// The first entry goes to the last displayed row: 5 valid entries give row
						// 4, and 79 or more give row 78.
						rowIndex = maxErrorsInTable - 1;
					}
					else 
					{
						rowIndex = Integer.parseInt(validNumber.getVariableValue()) - 1;
					}
					
					// The guard skips rows outside 0 to 78, such as -1 when the valid count reads
					// 0.
					if(rowIndex >=0 && rowIndex  < maxErrorsInTable)
					{
						//scrivo i dati in tabella
						tableWriting();
					}
					
					//creo comando diagnostica
					diagnosticCommandUI.updateUserInput("511");
					// invio il comando a CCT
					diagnosticCommandUI.send();
					// aggiorno il messaggio per l'utente
					DiagnosticPanel.infoWrite("Data loading");
					// By this point 511 has been set and sent on [DLC1]; the listener waits for
					// that variable to refresh before it moves to "next entries load". With 5
					// valid entries and row 4, the bar shows 1 of 5.
					DiagnosticPanel.chargeBarUpdate(displayableValue - rowIndex);
					//tento di leggere i dati	
					pooldata();
					System.out.println("FE oe EEPROMIndex" + EEPROMIndex.getVariableValue());
					System.out.println("FE oe entryIndex" + currentEntriesIndex.getVariableValue());
					System.out.println("FE oe row index "+ rowIndex);
					System.out.println("FE oe displayableValue "+ displayableValue);
					System.out.println("FE oe entryIndexAUX"+ entryIndexAUX);
					System.out.println("FE oe EEPROMIndexAUX"+ EEPROMIndexAUX);
					System.out.println("FE oe start number" + startsNumber.getVariableValue());
				}	
				else if (Integer.parseInt(opcode.getVariableValue()) == 5)
				{//se cct riporta cattivo salvataggio su eeprom
					// procedo a caricare la singola riga fornita, elaboro il dato in funzione dell'indice x 
					//caso limite dove l'indice è max 
					if(Integer.parseInt(validNumber.getVariableValue()) > (maxErrorsInTable))
					{
						// This clamp uses > where the opcode 3 branch uses >=, but both give row
						// 78 for a valid count of 79, so the results match.
						rowIndex = maxErrorsInTable - 1;
					}
					else 
					{
						rowIndex = Integer.parseInt(validNumber.getVariableValue()) - 1;
					}
					
					// Only column 0 is written for a corrupted entry; the other nine cells keep
					// whatever they held.
					if(rowIndex >=0 && rowIndex  < maxErrorsInTable)
					{
						columnIndex = 0;
						//scrivo i dati in tabella, dicendo che c'è un problema di corruzione dati
						DiagnosticPanel.logTableWrite("data corrupted", rowIndex, columnIndex);
					}
					
					//creo comando diagnostica
					diagnosticCommandUI.updateUserInput("511");
					// invio il comando a CCT
					diagnosticCommandUI.send();
					// aggiorno il messaggio per l'utente
					DiagnosticPanel.infoWrite("Data loading");
					DiagnosticPanel.chargeBarUpdate(displayableValue - rowIndex);
					//tento di leggere i dati	
					pooldata();
					System.out.println("FE error 1 EEPROMIndex" + EEPROMIndex.getVariableValue());
					System.out.println("FE error 1 entryIndex" + currentEntriesIndex.getVariableValue());
					System.out.println("FE error 1 row index "+ rowIndex);
					System.out.println("FE error 1 displayableValue "+ displayableValue);
					System.out.println("FE error 1 entryIndexAUX"+ entryIndexAUX);
					System.out.println("FE error 1 EEPROMIndexAUX"+ EEPROMIndexAUX);
					System.out.println("FE error 1 start number" + startsNumber.getVariableValue());
				}	
				else if (Integer.parseInt(opcode.getVariableValue()) == 6)
				{//se cct riporta cattivo salvataggio su eeprom segnalo la prima riga come corrotta e termino
					// A corrupted first entry: row 0 gets the marker and the load ends.
					rowIndex = 0;
					columnIndex = 0;
					//scrivo i dati in tabella
					DiagnosticPanel.logTableWrite("data corrupted", rowIndex, columnIndex);
					//aggiorno messaggio 
					DiagnosticPanel.infoWrite("Data loaded");
					// abilito il tasto 
					diagnosticState = "idle";
					DiagnosticPanel.btnEnabled();
					//aggiorno box correlati al numero di entries
					DiagnosticPanel.chargeBarUpdate(displayableValue - rowIndex );
					System.out.println("FE error 2 EEPROMIndex" + EEPROMIndex.getVariableValue());
					System.out.println("FE error 2 entryIndex" + currentEntriesIndex.getVariableValue());
					System.out.println("FE error 2 row index "+ rowIndex);
					System.out.println("FE error 2 displayableValue "+ displayableValue);
					System.out.println("FE error 2 entryIndexAUX"+ entryIndexAUX);
					System.out.println("FE error 2 EEPROMIndexAUX"+ EEPROMIndexAUX);
					System.out.println("FE error 2 start number" + startsNumber.getVariableValue());
				}		
				
				else if (Integer.parseInt(opcode.getVariableValue()) == 1)
				{// nessuna operazione in corso
					// The device reported a status instead of an entry. Polling was already
					// stopped at the start of this state, so this call does nothing.
					stoppooldata();
					//aggiornare info per l'utente
					DiagnosticPanel.infoWrite("No operations in progress");
					diagnosticState = "idle";
					DiagnosticPanel.btnEnabled();
				}
				
				else if (Integer.parseInt(opcode.getVariableValue()) == 2)
				{// operazione in corso
					stoppooldata();
					//aggiornare info per l'utente
					DiagnosticPanel.infoWrite("operation in progress");
					diagnosticState = "idle";
					DiagnosticPanel.btnEnabled();
				}
				
				else 
				{
					// Any opcode outside 1 to 7 ends the load with a software-error message.
					stoppooldata();
					//aggiornare info per l'utente
					DiagnosticPanel.infoWrite("Software error");
					diagnosticState = "idle";
					DiagnosticPanel.btnEnabled();
				}
				
				errorTimerCounter=0;
		
				break;

			case "next entries check":
				// Same opcode handling for every later entry, with two differences. The row comes
				// from the distance between the [DLH3] and [DEA8] indices rather than from the
				// valid count. Opcode 6 ends the load without marking a row.
				stoppooldata();
				if(Integer.parseInt(opcode.getVariableValue()) == 7)
				{
					DiagnosticPanel.infoWrite("No errors in log");
					diagnosticState = "idle";
					DiagnosticPanel.btnEnabled();
				}
				
				else if(Integer.parseInt(opcode.getVariableValue()) == 4)
				{
					rowIndex = 0;
					tableWriting();
					// aggiorno il messaggio per l'utente
					DiagnosticPanel.infoWrite("Data loaded");
					// abilito il tasto 
					diagnosticState = "idle";
					DiagnosticPanel.btnEnabled();
				} 
				
				else if (Integer.parseInt(opcode.getVariableValue()) == 3)
				{// dato in raccolta, procedo a caricare la singola riga fornita, elaboro il dato in funzione dell'indice x 
					//calcolo la distanza tra i due indici per ottenere la riga da usare in tabella
					EEPROMIndexAUX = Integer.parseInt(EEPROMIndex.getVariableValue());
					// Steps entryIndexAUX forward, wrapping from 78 to 0, until it equals
					// EEPROMIndexAUX; the row is the number of steps minus one. Entry 7 and EEPROM
					// 10 take 3 steps, giving row 2. Entry 77 and EEPROM 2 go 78, 0, 1, 2, which
					// is 4 steps and row 3. Equal indices give row -1, and nothing is written.
					entryIndexAUX = Integer.parseInt(currentEntriesIndex.getVariableValue());
					rowIndex = -1;
					
					// For the loop to end, EEPROMIndexAUX must be a value that entryIndexAUX
					// reaches while counting up to 78 and wrapping to 0, which normally means 0 to
					// 78.
					while(EEPROMIndexAUX != entryIndexAUX)
					{
						entryIndexAUX++;
						//gestisco caso limite
						if(entryIndexAUX > (maxErrorsInTable-1))
						{
							entryIndexAUX = 0;
						}
						//aggiorno indice sulla tabella
						rowIndex ++;
					}

					if(rowIndex >=0 && rowIndex  < maxErrorsInTable)
					{
						//scrivo i dati in tabella
						tableWriting();
					}
					
					//creo comando diagnostica
					diagnosticCommandUI.updateUserInput("511");
					// invio il comando a CCT
					diagnosticCommandUI.send();
					//tento di leggere i dati	
					pooldata();
					// Unlike the first-entry path, polling restarts before the bar and the message
					// are updated. Row 2 of 5 shows a bar value of 3.
					DiagnosticPanel.chargeBarUpdate(displayableValue - rowIndex );
					// aggiorno il messaggio per l'utente
					DiagnosticPanel.infoWrite("Data loading");
					
					System.out.println("NE oe EEPROMIndex" + EEPROMIndex.getVariableValue());
					System.out.println("NE oe entryIndex" + currentEntriesIndex.getVariableValue());
					System.out.println("NE oe row index "+ rowIndex);
					System.out.println("NE oe displayableValue "+ displayableValue);
					System.out.println("NE oe entryIndexAUX"+ entryIndexAUX);
					System.out.println("NE oe EEPROMIndexAUX"+ EEPROMIndexAUX);
					System.out.println("NE oe start number" + startsNumber.getVariableValue());
				}
				else if (Integer.parseInt(opcode.getVariableValue()) == 5)
				{//se cct riporta cattivo salvataggio su eeprom
					// procedo a caricare la singola riga fornita, elaboro il dato in funzione dell'indice x 
					//calcolo la distanza tra i due indici per ottenere la riga da usare in tabella
					EEPROMIndexAUX = Integer.parseInt(EEPROMIndex.getVariableValue());
					entryIndexAUX = Integer.parseInt(currentEntriesIndex.getVariableValue());
					// Same ring distance as opcode 3; a corrupted entry gets only the marker in
					// column 0 of that row.
					rowIndex = -1;
					
					while(EEPROMIndexAUX != entryIndexAUX)
					{
						entryIndexAUX++;
						//gestisco caso limite
						if(entryIndexAUX > (maxErrorsInTable-1))
						{
							entryIndexAUX = 0;
						}
						//aggiorno indice sulla tabella
						rowIndex ++;
					}
					
					if(rowIndex >=0 && rowIndex  < maxErrorsInTable)
					{
						columnIndex = 0;
						//scrivo i dati in tabella, dicendo che c'è un problema di corruzione dati
						DiagnosticPanel.logTableWrite("data corrupted", rowIndex, columnIndex);
					}
					
					//creo comando diagnostica
					diagnosticCommandUI.updateUserInput("511");
					// invio il comando a CCT
					diagnosticCommandUI.send();
					//tento di leggere i dati	
					pooldata();
					DiagnosticPanel.chargeBarUpdate(displayableValue - rowIndex );
					// aggiorno il messaggio per l'utente
					DiagnosticPanel.infoWrite("Data loading");
					
					System.out.println("NE error 2 EEPROMIndex" + EEPROMIndex.getVariableValue());
					System.out.println("NE error 2 entryIndex" + currentEntriesIndex.getVariableValue());
					System.out.println("NE error 2 row index "+ rowIndex);
					System.out.println("NE error 2 displayableValue "+ displayableValue);
					System.out.println("NE error 2 entryIndexAUX"+ entryIndexAUX);
					System.out.println("NE error 2 EEPROMIndexAUX"+ EEPROMIndexAUX);
					System.out.println("NE error 2 start number" + startsNumber.getVariableValue());
				}	
				else if (Integer.parseInt(opcode.getVariableValue()) == 6)
				{//se cct riporta cattivo salvataggio su eeprom termino il caricamento
					// aggiorno il messaggio per l'utente
					DiagnosticPanel.infoWrite("Data loaded");
					// abilito il tasto
					diagnosticState = "idle";
					// Opcode 6 on a later entry ends the load without writing a marker.
					DiagnosticPanel.btnEnabled();
				}		
							
				else if (Integer.parseInt(opcode.getVariableValue()) == 1)
				{// nessuna operazione in corso
					stoppooldata();
					//riabilito btn
					DiagnosticPanel.infoWrite("No operations in progress");
					diagnosticState = "idle";
					DiagnosticPanel.btnEnabled();
				}
				
				else if (Integer.parseInt(opcode.getVariableValue()) == 2)
				{// operazione in corso
					stoppooldata();
					//riabilito btn
					DiagnosticPanel.infoWrite("operation in progress");
					diagnosticState = "idle";
					DiagnosticPanel.btnEnabled();
				}
				else 
				{
					//aggiornare info per l'utente
					DiagnosticPanel.infoWrite("Software error");
					// Polling was stopped at the start of this state, so this branch needs no stop
					// call.
					diagnosticState = "idle";
					DiagnosticPanel.btnEnabled();
				}
				
				errorTimerCounter=0;
		
				break;
		}
	}
	//===
	private void tableWriting()
	{
		// Column 0 gets a text label for errorCode. Any code from 1 to 512 is "Test error", each
		// listed code has its own label, and any other value, including 0 and negatives, falls
		// through to "FW-SW problem". errorCode is parsed again at each comparison.
		columnIndex=0;
		//controllo nel tipo di guasto
		if((Integer.parseInt(errorCode.getVariableValue()) < 513) && Integer.parseInt(errorCode.getVariableValue())  > 0)
		{
			
			DiagnosticPanel.logTableWrite("Test error", rowIndex, columnIndex);
		}	
		else
		{
			
			// Each level of the chain compares one exact value, so a new code needs its own branch
			// before the final else.
			if(Integer.parseInt(errorCode.getVariableValue()) == 8257)
			{				
				DiagnosticPanel.logTableWrite("Hall not connected", rowIndex, columnIndex);
			}	
			else 
			{
				if(Integer.parseInt(errorCode.getVariableValue()) == 8258)
				{
					DiagnosticPanel.logTableWrite("Over voltage", rowIndex, columnIndex);
				}	
				else
				{
					if(Integer.parseInt(errorCode.getVariableValue()) == 8259)
					{
						DiagnosticPanel.logTableWrite("Under voltage", rowIndex, columnIndex);
					}
					else
					{
						if(Integer.parseInt(errorCode.getVariableValue()) == 8260)
						{
							DiagnosticPanel.logTableWrite("Over current U", rowIndex, columnIndex);
						}						
						else
						{
							if(Integer.parseInt(errorCode.getVariableValue()) == 8261)
							{
								DiagnosticPanel.logTableWrite("Over current V", rowIndex, columnIndex);
							}							
							else
							{
								if(Integer.parseInt(errorCode.getVariableValue()) == 8262)
								{
									DiagnosticPanel.logTableWrite("Over current W", rowIndex, columnIndex);
								}								
								else
								{
									if(Integer.parseInt(errorCode.getVariableValue()) == 8263)
									{
										DiagnosticPanel.logTableWrite("Over temperature", rowIndex, columnIndex);
									}									
									else
									{
										if(Integer.parseInt(errorCode.getVariableValue()) == 8264)
										{
											DiagnosticPanel.logTableWrite("I2T error", rowIndex, columnIndex);
										}										
										else
										{
											if(Integer.parseInt(errorCode.getVariableValue()) == 8265)
											{
												DiagnosticPanel.logTableWrite("Mot thermistor prealarm ", rowIndex, columnIndex);
											}	
											else
											{
												if(Integer.parseInt(errorCode.getVariableValue()) == 8266)
												{
													DiagnosticPanel.logTableWrite("Mot thermistor alarm ", rowIndex, columnIndex);
												}		
												else
												{
													if(Integer.parseInt(errorCode.getVariableValue()) == 24641)
													{
														DiagnosticPanel.logTableWrite("Firmware error", rowIndex, columnIndex);
													}
													else
													{
														if(Integer.parseInt(errorCode.getVariableValue()) == 24705)
														{
															DiagnosticPanel.logTableWrite("NVM WD signature CRC error ", rowIndex, columnIndex);
														}
														else
														{
															if(Integer.parseInt(errorCode.getVariableValue()) == 24706)
															{
																DiagnosticPanel.logTableWrite("NVM WD coils CRC error ", rowIndex, columnIndex);														
															}
															else 
															{
																if(Integer.parseInt(errorCode.getVariableValue()) == 24707)
																{
																	DiagnosticPanel.logTableWrite("NVM WD page1 CRC error ", rowIndex, columnIndex);
																}
																else
																{
																	if(Integer.parseInt(errorCode.getVariableValue()) == 24708)
																	{
																		DiagnosticPanel.logTableWrite("NVM WD page2 CRC error ", rowIndex, columnIndex);
																	}																	
																	else
																	{
																		if(Integer.parseInt(errorCode.getVariableValue()) == 24709)
																		{
																			DiagnosticPanel.logTableWrite("NVM WD page3 CRC error ", rowIndex, columnIndex);
																		}																		
																		else
																		{
																			if(Integer.parseInt(errorCode.getVariableValue()) == 24710)
																			{
																				DiagnosticPanel.logTableWrite("NVM WD page4 CRC error ", rowIndex, columnIndex);
																			}																			
																			else
																			{
																				if(Integer.parseInt(errorCode.getVariableValue()) == 24711)
																				{
																					DiagnosticPanel.logTableWrite("NVM WD page5 CRC error ", rowIndex, columnIndex);
																				}
																				else
																				{
																					if(Integer.parseInt(errorCode.getVariableValue()) == 24712)
																					{
																						DiagnosticPanel.logTableWrite("NVM R hall cap CRC error ", rowIndex, columnIndex);
																					}
																					else
																					{
																						if(Integer.parseInt(errorCode.getVariableValue()) == 24713)
																						{
																							DiagnosticPanel.logTableWrite("NVM R page1 CRC error ", rowIndex, columnIndex);															
																						}	
																						else
																						{
																							if(Integer.parseInt(errorCode.getVariableValue()) == 24714)
																							{
																								DiagnosticPanel.logTableWrite("NVM R page2 CRC error ", rowIndex, columnIndex);
																							}
																							else
																							{
																								if(Integer.parseInt(errorCode.getVariableValue()) == 24715)
																								{
																									DiagnosticPanel.logTableWrite("NVM R page3 CRC error ", rowIndex, columnIndex);
																								}
																								else
																								{
																									if(Integer.parseInt(errorCode.getVariableValue()) == 24716)
																									{
																										DiagnosticPanel.logTableWrite("NVM R page4 CRC error ", rowIndex, columnIndex);
																									}
																									else
																									{
																										if(Integer.parseInt(errorCode.getVariableValue()) == 24717)
																										{
																											DiagnosticPanel.logTableWrite("NVM R page5 CRC error ", rowIndex, columnIndex);
																										}
																										else
																										{
																											if(Integer.parseInt(errorCode.getVariableValue()) == 24718)
																											{
																												DiagnosticPanel.logTableWrite("NVM R hall sec CRC error ", rowIndex, columnIndex);
																											}
																											else
																											{
																												if(Integer.parseInt(errorCode.getVariableValue()) == 24719)
																												{
																													DiagnosticPanel.logTableWrite("NVM R coils CRC error ", rowIndex, columnIndex);
																												}
																												else
																												{
																													if(Integer.parseInt(errorCode.getVariableValue()) == 24720)
																													{
																														DiagnosticPanel.logTableWrite("NVM W page1 CRC error ", rowIndex, columnIndex);
																													}
																													else
																													{
																														if(Integer.parseInt(errorCode.getVariableValue()) == 24721)
																														{
																															DiagnosticPanel.logTableWrite("NVM W page2 CRC error ", rowIndex, columnIndex);
																														}
																														else
																														{
																															if(Integer.parseInt(errorCode.getVariableValue()) == 24722)
																															{
																																DiagnosticPanel.logTableWrite("NVM W page3 CRC error ", rowIndex, columnIndex);
																															}	
																															else																											
																															{
																																if(Integer.parseInt(errorCode.getVariableValue()) == 24723)
																																{
																																	DiagnosticPanel.logTableWrite("NVM W page4 CRC error ", rowIndex, columnIndex);
																																}	
																																else
																																{
																																	if(Integer.parseInt(errorCode.getVariableValue()) == 24724)
																																	{
																																		DiagnosticPanel.logTableWrite("NVM W page5 CRC error ", rowIndex, columnIndex);
																																	}	
																																	else
																																	{
																																		if(Integer.parseInt(errorCode.getVariableValue()) == 24725)
																																		{
																																			DiagnosticPanel.logTableWrite("NVM W coils CRC error ", rowIndex, columnIndex);
																																		}	
																																		else
																																		{
																																			if(Integer.parseInt(errorCode.getVariableValue()) == 24726)
																																			{
																																				DiagnosticPanel.logTableWrite("NVM WD page6 CRC error ", rowIndex, columnIndex);
																																			}	
																																			else
																																			{
																																				if(Integer.parseInt(errorCode.getVariableValue()) == 24727)
																																				{
																																					DiagnosticPanel.logTableWrite("NVM R page6 CRC error ", rowIndex, columnIndex);
																																				}	
																																				else
																																				{
																																					if(Integer.parseInt(errorCode.getVariableValue()) == 24728)
																																					{
																																						DiagnosticPanel.logTableWrite("NVM W page6 CRC error ", rowIndex, columnIndex);
																																					}	
																																					else
																																					{
																																						if(Integer.parseInt(errorCode.getVariableValue()) == 24729)
																																						{
																																							DiagnosticPanel.logTableWrite("NVM WD page7 CRC error ", rowIndex, columnIndex);
																																						}	
																																						else
																																						{
																																							if(Integer.parseInt(errorCode.getVariableValue()) == 24730)
																																							{
																																								DiagnosticPanel.logTableWrite("NVM R page7 CRC error ", rowIndex, columnIndex);
																																							}	
																																							else
																																							{
																																								if(Integer.parseInt(errorCode.getVariableValue()) == 24731)
																																								{
																																									DiagnosticPanel.logTableWrite("NVM W page7 CRC error ", rowIndex, columnIndex);
																																								}	
																																								else
																																								{
																																									if(Integer.parseInt(errorCode.getVariableValue()) == 24732)
																																									{
																																										DiagnosticPanel.logTableWrite("NVM signature error ", rowIndex, columnIndex);
																																									}
																																									else
																																									{
																																										DiagnosticPanel.logTableWrite("FW-SW problem ", rowIndex, columnIndex);
																																									}
																																								}
																																							}
																																						}
																																					}
																																				}
																																			} 
																																		}
																																	}
																																}
																															}
																														}
																													}
																												}
																											}	
																										}
																									}
																								}													
																							}
																						}
																					}
																				}																			
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}		
		// Columns 1 to 9 follow in a fixed order: the raw code, the two parts of [DEA2], the two
		// parts of [DEA3], then [DEA5], [DEA4], [DEA6] and [DEA7] as received.
		columnIndex ++;
		//scrivo il codice di errore 
		DiagnosticPanel.logTableWrite(errorCode.getVariableValue(), rowIndex, columnIndex);
		// Column 2 holds bits 6 to 15 of minutesHours shifted down: 1000 & 0xFFC0 = 960, and 960
		// >> 6 = 15.
		columnIndex ++;
		//scrivo la parte alta di minuti ed ore
		DiagnosticPanel.logTableWrite(Integer.toString((Integer.parseInt(minutesHours.getVariableValue()) & 0xFFC0) >> 6 ), rowIndex, columnIndex);
		// Column 3 holds bits 0 to 5: 1000 & 0x3F = 40, so 15 * 64 + 40 gives back 1000.
		columnIndex ++;
		//scrivo la parte bassa di minuti ed ore
		DiagnosticPanel.logTableWrite(Integer.toString(Integer.parseInt(minutesHours.getVariableValue()) & 0x003F), rowIndex, columnIndex);
		// For secondsMilliseconds the low six bits come first, in column 4, which is the opposite
		// order to minutesHours.
		columnIndex ++;
		//scrivo la parte bassa di secondi e millisecondi
		DiagnosticPanel.logTableWrite(Integer.toString(Integer.parseInt(secondsMilliseconds.getVariableValue()) & 0x003F), rowIndex, columnIndex);
		// Column 5 holds bits 6 to 15 of secondsMilliseconds; 130 gives 2 here and 2 in column 4.
		columnIndex ++;
		//scrivo la parte alta di secondi e millisecondi
		DiagnosticPanel.logTableWrite(Integer.toString((Integer.parseInt(secondsMilliseconds.getVariableValue()) & 0xFFC0)>> 6 ), rowIndex, columnIndex);
		// Columns 6 to 9 copy the raw strings without parsing, so these writes cannot throw
		// NumberFormatException.
		columnIndex ++;
		//scrivo high resolution
		DiagnosticPanel.logTableWrite(highResolution.getVariableValue(), rowIndex, columnIndex);
		columnIndex ++;
		//scrivo numero di starts 
		DiagnosticPanel.logTableWrite(startsNumber.getVariableValue(), rowIndex, columnIndex);
		columnIndex ++;
		//scrivo numero di starts overflow
		DiagnosticPanel.logTableWrite(startsNumberOverflow.getVariableValue(), rowIndex, columnIndex);
		// Column 9 is the last of the ten columns that DiagnosticPanelReset blanks.
		columnIndex ++;
		//scrivo overflow delle ore
		DiagnosticPanel.logTableWrite((HoursOverflow.getVariableValue()), rowIndex, columnIndex);
	}
	
	//============================================================
	// POLLING METHODS
	//============================================================
	
	int times = 0;
	/**
	 * Guards both methods. pooldata does nothing while polling is already on, and stoppooldata
	 * does nothing while it is off, so repeated calls neither add IDs twice nor overwrite the
	 * saved timer with 1000.
	 */
	private boolean polling=false;
	/**
	 * Lancia il polling dati ad 1s
	 */
	public void pooldata()
	{
		if(!polling)
		{
			polling = true;
			// Saved before the switch to 1000 ms so stoppooldata can restore it; thanks to the
			// guard, this is the value in force before this handler's polling began.
			times = DiagnosticManager.getSlowTime();//salvo il valore 
			DiagnosticManager.setSlowTimer(1000);
			// Entry fields, header fields and the six [TS*] variables are all polled; the listener
			// uses [TS*] only for the timestamp refresh.
			DiagnosticManager.addSlowPool("[DEA1]");
			DiagnosticManager.addSlowPool("[DEA2]");
			DiagnosticManager.addSlowPool("[DEA3]");
			DiagnosticManager.addSlowPool("[DEA4]");
			DiagnosticManager.addSlowPool("[DEA5]");
			DiagnosticManager.addSlowPool("[DEA6]");
			DiagnosticManager.addSlowPool("[DEA7]");
			DiagnosticManager.addSlowPool("[DEA8]");
			DiagnosticManager.addSlowPool("[DEA9]");
			DiagnosticManager.addSlowPool("[DLH1]");
			DiagnosticManager.addSlowPool("[DLH2]");
			DiagnosticManager.addSlowPool("[DLH3]");
			DiagnosticManager.addSlowPool("[TS1]");
			DiagnosticManager.addSlowPool("[TS2]");
			DiagnosticManager.addSlowPool("[TS3]");
			DiagnosticManager.addSlowPool("[TS4]");
			DiagnosticManager.addSlowPool("[TS5]");
			DiagnosticManager.addSlowPool("[TS6]");
		}
	} 
	/**
	 * Stoppa il polling dati ad 1s
	 */
	public void stoppooldata()
	{
		if(polling)
		{
			// Removes the same 18 IDs that pooldata adds.
			DiagnosticManager.removeSlowPool("[DEA1]");
			DiagnosticManager.removeSlowPool("[DEA2]");
			DiagnosticManager.removeSlowPool("[DEA3]");
			DiagnosticManager.removeSlowPool("[DEA4]");
			DiagnosticManager.removeSlowPool("[DEA5]");
			DiagnosticManager.removeSlowPool("[DEA6]");
			DiagnosticManager.removeSlowPool("[DEA7]");
			DiagnosticManager.removeSlowPool("[DEA8]");
			DiagnosticManager.removeSlowPool("[DEA9]");
			DiagnosticManager.removeSlowPool("[DLH1]");
			DiagnosticManager.removeSlowPool("[DLH2]");
			DiagnosticManager.removeSlowPool("[DLH3]");
			DiagnosticManager.removeSlowPool("[TS1]");
			DiagnosticManager.removeSlowPool("[TS2]");
			DiagnosticManager.removeSlowPool("[TS3]");
			DiagnosticManager.removeSlowPool("[TS4]");
			DiagnosticManager.removeSlowPool("[TS5]");
			DiagnosticManager.removeSlowPool("[TS6]");
			polling=false;
			// The previous timer is restored only after every ID has been removed and the flag has
			// been cleared.
			DiagnosticManager.setSlowTimer(times);//ripristino il timer allo stato precedente
		}
	} 
	//============================================================
	// LISTENERS
	//============================================================
	class loadListener implements MouseListener
	{
		/**
		 * Only mousePressed acts; the other callbacks are empty.
		 */
		public void mouseClicked(MouseEvent e)
		{}

		public void mouseEntered(MouseEvent e)
		{}

		public void mouseExited(MouseEvent e)
		{}

		public void mousePressed(MouseEvent e)
		{
			//reset variabili per comunicazione
			rowIndex = maxErrorsInTable -1;
			// Resets the per-load indices and arms the timestamp refresh before the state machine
			// runs, so a new load does not inherit the previous load's row or ring values;
			// rowIndex starts at 78.
			timeStampUpdate = 1;
			columnIndex = 0 ;
			errorTimerCounter = 0;
			
			EEPROMIndexAUX = 0;
			entryIndexAUX = 0;
			displayableValue = 0;
			
			// The state is set before the call, because the state machine's switch reads it.
			diagnosticState = "button pressed"; // si è entrati da bottone
			diagnostichandlerSM();
		}

		public void mouseReleased(MouseEvent e)
		{}
	}

	class clearListener implements MouseListener
	{
		public void mouseClicked(MouseEvent e)
		{}

		public void mouseEntered(MouseEvent e)
		{}

		public void mouseExited(MouseEvent e)
		{}

		public void mousePressed(MouseEvent e)
		{
			// Clear only blanks the frame; any load in progress keeps its state and polling.
			DiagnosticPanelReset();
		}

		public void mouseReleased(MouseEvent e)
		{}
	}
	
	/**
	 * Returns the same frame as getDiagnosticFrame.
	 */
	public DiagnosticExchangeAreaFrameV2 getDiagnosticPanel() {
		return DiagnosticPanel;
	}
	//============================================================
	class logVarUpdateListener implements ProcessVariableUpdateListener
	{
		
		public logVarUpdateListener()
		{}

		/**
		 * Runs for every update the manager reports. The if-else chain fires at most one state
		 * transition per update, and the timestamp check below runs independently of it.
		 */
		public void notifyVariableUpdate(ProcessVariableUpdateEvent e)
		{
			// Vector.contains compares with equals, so each ID is kept once.
			if(!updatedCodes.contains(e.ID))
			{
				updatedCodes.add(e.ID);
			}

			// The headers are complete once all three [DLH*] IDs have refreshed while the state is
			// "button pressed".
			if(diagnosticState=="button pressed" && updatedCodes.contains("[DLH1]") && (updatedCodes.contains("[DLH2]") && updatedCodes.contains("[DLH3]")))
			{
				diagnosticState = "headers loaded";
				diagnostichandlerSM();
			}else
				if((updatedCodes.contains("[DLC1]"))  && diagnosticState == "headers loaded")
			{
				// [DLC1] has refreshed after the 257 command, so the set is emptied before the
				// state moves on.
				updatedCodes.removeAllElements();
				diagnosticState = "first entries load";//sto aspettando le entries prop ai primi indici
				diagnostichandlerSM();
			}
			else if(diagnosticState == "first entries load" &&  (updatedCodes.contains("[DEA1]") && updatedCodes.contains("[DEA2]") && updatedCodes.contains("[DEA3]") && updatedCodes.contains("[DEA4]") && updatedCodes.contains("[DEA5]") && updatedCodes.contains("[DEA6]") && updatedCodes.contains("[DEA7]") && updatedCodes.contains("[DEA8]") && updatedCodes.contains("[DEA9]")))
			{
				// All nine entry fields have refreshed, so the entry is complete and can be
				// checked.
				diagnosticState = "first entries check";//sto aspettando che CCT mi dia qualche info
				diagnostichandlerSM();
			}
			else
				if(diagnosticState == "first entries check" && updatedCodes.contains("[DLC1]"))
			{
					// [DLC1] has refreshed after the 511 sent in the check step, so the next entry
					// is polled. If the check ended the load, the state is "idle" and this branch
					// does not fire.
					diagnosticState = "next entries load";
					diagnostichandlerSM();
			}
			else
				if((diagnosticState == "next entries load" &&  (updatedCodes.contains("[DEA1]") && updatedCodes.contains("[DEA2]") && updatedCodes.contains("[DEA3]") && updatedCodes.contains("[DEA4]") && updatedCodes.contains("[DEA5]") && updatedCodes.contains("[DEA6]") && updatedCodes.contains("[DEA7]") && updatedCodes.contains("[DEA8]") && updatedCodes.contains("[DEA9]"))))
				{
					diagnosticState = "next entries check";
					diagnostichandlerSM();
				}
			else 
				if((updatedCodes.contains("[DLC1]") && diagnosticState == "next entries check"))
				{
					// Same step for later entries; this branch and the one above alternate until
					// an opcode ends the load.
					diagnosticState = "next entries load";
					diagnostichandlerSM();
				}
			//aggiorno il time stamp una volta ricevuti tutti i TS
			if(timeStampUpdate == 1 && updatedCodes.contains("[TS1]") && updatedCodes.contains("[TS2]") && updatedCodes.contains("[TS3]") && updatedCodes.contains("[TS4]") && updatedCodes.contains("[TS5]") && updatedCodes.contains("[TS6]"))
			{
				// Cleared first so the refresh runs once per Load press. Because each state
				// machine step empties updatedCodes, all six [TS*] updates must arrive between two
				// steps.
				timeStampUpdate = 0;
				// Passes the manager so the frame reads the timestamp variables itself.
				DiagnosticPanel.DiagnosticTimeStampUpdate(DiagnosticManager);
			}	
		}
	}
}
