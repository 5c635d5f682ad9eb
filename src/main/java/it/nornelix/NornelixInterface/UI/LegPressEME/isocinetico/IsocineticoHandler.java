/*
 * Runs an isokinetic exercise on a drive over Modbus RTU. It writes drive parameters through
 * ParamDataUIIsocineticoFrame wrappers, polls an oscilloscope structure for speed, position,
 * torque and a status word, and shows these on an IsocineticoFrame. Three step machines share
 * integer flags: the main exercise, a move to the start position, and a stop sequence. A fourth
 * small machine handles polling. Each command step sends one write, and the following step waits
 * for the matching confirmation, which the Modbus response listener raises and clears again at the
 * end of the same dispatch. CheckTimer acts as a watchdog on pending writes, TimerRequest keeps
 * polling, and TimerWait times the rest between series.
 */
package it.nornelix.NornelixInterface.UI.LegPressEME.isocinetico;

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

public class IsocineticoHandler {

	// Panel e dialog di richiesta dati
	private IsocineticoFrame IsocineticoPanel;
	
	/**
	 * Watchdog of 5000 ms. Each command step starts or restarts it, and the steps that end a
	 * command run stop it. When it fires, it sends control word "6", reports a connection problem
	 * and resets every machine and flag.
	 */
	private Timer CheckTimer;
	/**
	 * Rest timer between series. State 77 sets its initial delay from the panel just before
	 * starting it, and its action raises fineConteggioTimerWait for one run of the main machine.
	 */
	private Timer TimerWait;
	/**
	 * Polling tick. Every millisecond it runs the request machine, which only sends a request when
	 * requestManager is 1.
	 */
	private Timer TimerRequest;
	
	// Listener per i bottoni
	private PosizioneInizialeListener PosizioneInizialeListener=new PosizioneInizialeListener();
	/**
	 * Each button listener acts in mousePressed only; its other mouse events do nothing.
	 */
	private avvioListener avvioListener= new avvioListener();
	private stopListener stopListener= new stopListener();
	
	// Collegamento con la connessione modbus
	private ModbusRtuConnectionHandler connHandler;
	/**
	 * Struct handler for "Oscilloscope". poolDataRequest on it sends the read whose reply
	 * (function 4 at OSC1's register) sets oscilloStructRicevuta.
	 */
	private TmcDataStructureHandlerV2 oscilloStruct;
	
	
	/**
	 * Read-back values used by the listener: OSC1 is shown as speed, OSC2 as position and progress
	 * bar, OSC3 as torque, and bit 0x0400 of OSC4 marks target reached.
	 */
	private ParamDataConverter OSC1;
	private ParamDataConverter OSC2;
	private ParamDataConverter OSC3;
	private ParamDataConverter OSC4;
	
	// Oggetti per la modifica dei parametri

	private ParamDataConverter  profileVelocity;
	/**
	 * Converters looked up by bracketed keys in the constructor. The listener compares their
	 * regIndex with each reply's start address to tell which write was confirmed.
	 */
	private ParamDataConverter  controlWord;
	private ParamDataConverter  modeOfOperation;
	private ParamDataConverter  targetPosition;
	private ParamDataConverter  targetVelocity;
	private ParamDataConverter  MaxSat;
	private ParamDataConverter  MinSat;
	/**
	 * Only read, never written. Its value times 2.828427 gives the current limits sent as MaxSat
	 * and MinSat.
	 */
	private ParamDataConverter  NominalCurrent;
	private ParamDataConverter  ChannelSel1;
	private ParamDataConverter  ChannelSel2;
	private ParamDataConverter  ChannelSel3;
	private ParamDataConverter  ChannelSel4;
	
	/**
	 * Sending wrappers, each built around the converter of the same name. sendData takes the value
	 * as text.
	 */
	private ParamDataUIIsocineticoFrame targetPositionUI;
	private ParamDataUIIsocineticoFrame modeOfOperationUI;
	private ParamDataUIIsocineticoFrame controlWordUI;
	private ParamDataUIIsocineticoFrame profileVelocityUI;
	private ParamDataUIIsocineticoFrame targetVelocityUI;
	private ParamDataUIIsocineticoFrame MaxSatUI;
	private ParamDataUIIsocineticoFrame MinSatUI;
	private ParamDataUIIsocineticoFrame ChannelSel1UI;
	private ParamDataUIIsocineticoFrame ChannelSel2UI;
	private ParamDataUIIsocineticoFrame ChannelSel3UI;
	private ParamDataUIIsocineticoFrame ChannelSel4UI;
	
	// Machine handler e suoi stati
	private int isocineticoHandlerState;
	/**
	 * Current step of each step machine. Step 0 is a reset step that moves to step 1, the idle
	 * wait, on the next run.
	 */
	private int isocineticoInitState;
	/**
	 * The main machine leaves its idle step only while this is 1, that is, while the stop machine
	 * is idle too.
	 */
	private int isocineticoStopState;
	
	// Flags
	private int pulsanteAvvioPremuto;
	/**
	 * Button flags. Each is 1 only during the mousePressed call that set it.
	 */
	private int pulsanteInitPremuto;
	private int pulsanteStopPremuto;
	/**
	 * Confirmation flags. The listener sets one to 1 on a CRC-valid reply for the matching
	 * register and function, and clears them all after running the machines.
	 */
	private int profileSpeedInviata;
	private int controlWordInviata;
	private int targetVelocityInviata;
	private int maxSatInviata;
	private int minSatInviata;
	/**
	 * 1 when the last polled sample had a speed of exactly 0. Full resets set it to 1, but the
	 * listener clears it after each dispatch.
	 */
	private int SpeedIsZero;
	/**
	 * The request machine clears this before each poll, and the listener sets it on the poll's
	 * reply. Unlike the other flags, the dispatch never clears it.
	 */
	private int oscilloStructRicevuta;
	
	private int modeOfOperationInviata;
	private int targetPositionInviata;
	private int channelSel1Inviata;
	private int channelSel2Inviata;
	private int channelSel3Inviata;
	private int channelSel4Inviata;
	/**
	 * Set from bit 0x0400 of OSC4, and only in samples handled while requestManager is not 0.
	 */
	private int targetReachedRicevutaEUgualeA1;
	/**
	 * 1 only while TimerWait's action is running the main machine.
	 */
	private int fineConteggioTimerWait;
	
	// Contatore di serie e contatore di ripetizioni all'interno della serie
	private int contatoreSerie;
	/**
	 * contatoreRipetizioni counts repetitions done in the current series and is incremented in
	 * state 34. contatoreSerie counts finished series and is incremented in state 72. State 0
	 * clears both.
	 */
	private int contatoreRipetizioni;
	/**
	 * Rest time in milliseconds. It is still 0 when TimerWait is built; state 77 fills it from the
	 * panel.
	 */
	private int timerWaitDelay;
	
	// Definizione di quali dati richiedere
	private int requestManager;
	
	// Variabili che memorizzano i dati delle soglie
	private float sogliaStart;
	/**
	 * sogliaStart and sogliaStop hold the start and end positions parsed in state 18. A sample
	 * below sogliaStart or above sogliaStop raises the matching Superata flag for one dispatch.
	 */
	private float sogliaStop;
	/**
	 * 1 before the first repetition of a series. State 34 then jumps straight to the concentric
	 * phase (47) and clears this flag; state 79 sets it again for the next series.
	 */
	private float sogliaStartPrimoSuperamento;
	/**
	 * Subtracted from or added to the displayed torque, depending on the signs of speed and
	 * torque.
	 */
	private float offsetMotore, offsetFreno;
	private int sogliaStartSuperata;
	private int sogliaStopSuperata;
	/**
	 * State 97 sets this to 1 after the return-to-start sequence. States 35 and 70 accept it in
	 * place of a start-threshold crossing and clear it.
	 */
	private int RientroCPMcompleto;
	
	/**
	 * NominalCurrent times 2.828427, as text. For example, a nominal value of 5 gives about 14.14.
	 * It is sent as MaxSat, or with a "-" prefix as MinSat.
	 */
	private String nominalCurrentStr;
	/**
	 * Profile velocity sent before every move to the start position.
	 */
	private String profileSpeedConst;
	
	/**
	 * Resolves converters from CmdManager, builds the panel and wrappers, links the buttons,
	 * registers the Modbus response listener and creates the three timers. No timer is started
	 * here; the machines start them.
	 */
	public IsocineticoHandler(DataConfigsManagerV2 CmdManager, final ModbusRtuConnectionHandler connHandler){
		
		this.connHandler = connHandler;
		
		profileSpeedConst = "50";
		offsetMotore = 120;
		offsetFreno = 80;
		pulsanteInitPremuto = 0;
		pulsanteAvvioPremuto = 0;
		pulsanteStopPremuto = 0;
		profileSpeedInviata = 0;
		controlWordInviata = 0;
		targetPositionInviata = 0;
		targetReachedRicevutaEUgualeA1 = 0;
		fineConteggioTimerWait = 0;
		modeOfOperationInviata = 0;
		channelSel1Inviata = 0;
		channelSel2Inviata = 0;
		channelSel3Inviata = 0;
		channelSel4Inviata = 0;
		targetVelocityInviata = 0;
		SpeedIsZero = 1;
		sogliaStart = 0;
		sogliaStop = 0;
		sogliaStartSuperata = 0;
		sogliaStopSuperata = 0;
		sogliaStartPrimoSuperamento = 1;
		maxSatInviata = 0;
		minSatInviata = 0;
		isocineticoInitState = 0;
		isocineticoHandlerState = 0;
		isocineticoStopState = 0;
		// With requestManager at 0, nothing is polled and the listener ignores sample values.
		requestManager = 0;
		
		// Creo i pannelli
		IsocineticoPanel = new IsocineticoFrame();
		
		oscilloStruct = CmdManager.getStructHandler("Oscilloscope");
		
		// Map.get yields null for an absent key, and the listener's regIndex comparisons would
		// then throw on the first reply.
		profileVelocity = CmdManager.getDataConverterMap().get("[PC7]");
		controlWord = CmdManager.getDataConverterMap().get("[CM1]");
		modeOfOperation = CmdManager.getDataConverterMap().get("[CM2]");
		targetPosition = CmdManager.getDataConverterMap().get("[PC1]");
		targetVelocity = CmdManager.getDataConverterMap().get("[CM4]");
		MaxSat = CmdManager.getDataConverterMap().get("[SPS1]");
		MinSat = CmdManager.getDataConverterMap().get("[SPS2]");
		NominalCurrent= CmdManager.getDataConverterMap().get("[IC1]");
		
		// Ottengo i riferimenti agli oggetti pre lettura dati
		OSC1 =CmdManager.getDataConverterMap().get("[OSC1]");
		OSC2 =CmdManager.getDataConverterMap().get("[OSC2]");
		OSC3 =CmdManager.getDataConverterMap().get("[OSC3]");
		OSC4 =CmdManager.getDataConverterMap().get("[OSC4]");
		
		ChannelSel1 =CmdManager.getDataConverterMap().get("[CS1]");
		ChannelSel2 =CmdManager.getDataConverterMap().get("[CS2]");
		ChannelSel3 =CmdManager.getDataConverterMap().get("[CS3]");
		ChannelSel4 =CmdManager.getDataConverterMap().get("[CS4]");
		
	
		
		// Assegno i riferimenti in scrittura
		targetPositionUI = new ParamDataUIIsocineticoFrame(targetPosition);
		modeOfOperationUI = new ParamDataUIIsocineticoFrame(modeOfOperation);
		controlWordUI = new ParamDataUIIsocineticoFrame(controlWord);
		profileVelocityUI = new ParamDataUIIsocineticoFrame(profileVelocity);
		targetVelocityUI = new ParamDataUIIsocineticoFrame(targetVelocity);
		MaxSatUI = new ParamDataUIIsocineticoFrame(MaxSat);
		MinSatUI = new ParamDataUIIsocineticoFrame(MinSat);
		ChannelSel1UI = new ParamDataUIIsocineticoFrame(ChannelSel1);
		ChannelSel2UI = new ParamDataUIIsocineticoFrame(ChannelSel2);
		ChannelSel3UI = new ParamDataUIIsocineticoFrame(ChannelSel3);
		ChannelSel4UI = new ParamDataUIIsocineticoFrame(ChannelSel4);
		
		// Inizializzazione del collegamento con i bottoni
		IsocineticoPanel.addBtnAvvioListenerLoad(avvioListener);
		// The panel calls these listeners on button presses; each one drives only its own machine.
		IsocineticoPanel.addBtnStopListenerLoad(stopListener);
		IsocineticoPanel.addBtnPosizioneInizialeListenerLoad(PosizioneInizialeListener);
		
		// Collegamento al modbus per avere la risposta/ i dati della richiesta
	
		final ModbusRtuMasterProtocolImplementation.ModbusResponseListener modbusResponseListener= new ModbusRtuMasterProtocolImplementation.ModbusResponseListener(){

			// For every CRC-valid reply, it first raises the confirmation flags that match, then
			// updates the display from polled values. It then runs each machine three times and
			// finally clears the flags. Three runs let a wait step, the next send step and the
			// following wait all happen in one dispatch. For example: step 3 sees
			// channelSel1Inviata and moves to 4, step 4 sends ChannelSel2 and moves to 5, and step
			// 5 waits. The order matters: the main machine runs before the init, request and stop
			// machines.
			@Override
			public void dispatchModbusResponse(ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) {
				// Se ho ricevuto un messaggio, verifico il CRC
				// In base alla funzione ricevuta faccio un parsing dei dati diverso.
				// Codici funzione: 4 = lettura input register, 6 = scrittura singolo registro, 16 = scrittura registri multipli
				if (modbusMesasge.getCrcOk()) {	
					// Each check pairs a register with the write type used for it. Channel
					// selectors, modeOfOperation and controlWord are confirmed by function 6
					// replies; profile velocity, target position, target velocity and the
					// saturation limits are confirmed by function 16 replies.
					if (modbusMesasge.getCommandStartAddress() == ChannelSel1.regIndex && modbusMesasge.getCodeFunction() == 6){
						channelSel1Inviata = 1;
					}
					if (modbusMesasge.getCommandStartAddress() == ChannelSel2.regIndex && modbusMesasge.getCodeFunction() == 6){
						channelSel2Inviata = 1;
					}
					if (modbusMesasge.getCommandStartAddress() == ChannelSel3.regIndex && modbusMesasge.getCodeFunction() == 6){
						channelSel3Inviata = 1;
					}
					if (modbusMesasge.getCommandStartAddress() == ChannelSel4.regIndex && modbusMesasge.getCodeFunction() == 6){
						channelSel4Inviata = 1;
					}
					if (modbusMesasge.getCommandStartAddress() == profileVelocity.regIndex && modbusMesasge.getCodeFunction() == 16){
						profileSpeedInviata = 1;
					}
					if (modbusMesasge.getCommandStartAddress() == modeOfOperation.regIndex && modbusMesasge.getCodeFunction() == 6){
						modeOfOperationInviata = 1;
					}
					if (modbusMesasge.getCommandStartAddress() == controlWord.regIndex && modbusMesasge.getCodeFunction() == 6){
						controlWordInviata = 1;
					}
					if (modbusMesasge.getCommandStartAddress() == targetPosition.regIndex && modbusMesasge.getCodeFunction() == 16){
						targetPositionInviata = 1;
					}
					if (modbusMesasge.getCommandStartAddress() == MaxSat.regIndex && modbusMesasge.getCodeFunction() == 16){
						maxSatInviata = 1;
					}
					if (modbusMesasge.getCommandStartAddress() == MinSat.regIndex && modbusMesasge.getCodeFunction() == 16){
						minSatInviata = 1;
					}
					if (modbusMesasge.getCommandStartAddress() == targetVelocity.regIndex && modbusMesasge.getCodeFunction() == 16){
						targetVelocityInviata = 1;
					}
					// A function 4 reply at OSC1's register answers oscilloStruct.poolDataRequest,
					// so it also releases the request machine from its wait step.
					if (modbusMesasge.getCommandStartAddress() == OSC1.regIndex && modbusMesasge.getCodeFunction() == 4){
						oscilloStructRicevuta = 1;
						
						// Values are shown and thresholds tested only while a machine has polling
						// on.
						if (requestManager!=0)
						{
								IsocineticoPanel.setVelocitaAttuale(OSC1.getDataValue().toString());
								// The test is exact float equality, so only a speed of exactly 0.0
								// counts as stopped.
								if(Float.parseFloat(OSC1.getDataValue().toString()) == 0)
									SpeedIsZero = 1;
								IsocineticoPanel.setPosizioneAttuale(OSC2.getDataValue().toString());
								// The progress bar gets the position truncated toward zero; for
								// example, 123.9 becomes 123.
								IsocineticoPanel.setValueJprogress((int)Float.parseFloat(OSC2.getDataValue().toString()));
							
								// Impopstare il comado per lo stato di raggiunto o non raggiunto
								if(Float.parseFloat(OSC2.getDataValue().toString()) < sogliaStart){
									// Example: with sogliaStart at 100, a position of 95 sets this
									// flag; with sogliaStop at 400, a position of 410 sets the
									// next one.
									sogliaStartSuperata = 1;
								}
								if(Float.parseFloat(OSC2.getDataValue().toString()) > sogliaStop){
									sogliaStopSuperata = 1;
								}
							
								// When speed and torque have opposite signs, or either is zero,
								// the shown torque is OSC3 minus offsetFreno; otherwise it is OSC3
								// plus offsetMotore. Example: speed 10 and torque -50 gives
								// "-130.0"; speed 10 and torque 50 gives "170.0".
								if ((Float.parseFloat(OSC1.getDataValue().toString()) >= 0&&Float.parseFloat(OSC3.getDataValue().toString()) <= 0)||(Float.parseFloat(OSC1.getDataValue().toString()) <= 0&&Float.parseFloat(OSC3.getDataValue().toString()) >= 0))
								{
									IsocineticoPanel.setCoppiaAttuale(String.valueOf(Float.parseFloat(OSC3.getDataValue().toString())-offsetFreno));
								}
								else
								{
									IsocineticoPanel.setCoppiaAttuale(String.valueOf(Float.parseFloat(OSC3.getDataValue().toString())+offsetMotore));
								}
							
								// Controllo del bit di stato di soglia raggiunta (0x0400)
								if((((int)Float.parseFloat(OSC4.getDataValue().toString())&0x0400) == 1024))
									targetReachedRicevutaEUgualeA1 = 1;
							}
						}
					
					// ######################################################################
						// Handler dei dati 
					IsocineticohandlerSM();
					IsocineticohandlerSM();
					IsocineticohandlerSM();
					
					IsocineticoInitSM();
					IsocineticoInitSM();
					IsocineticoInitSM();
					
					IsocineticoRequestSM();
					IsocineticoRequestSM();
					IsocineticoRequestSM();
					
					IsocineticoStopSM();
					IsocineticoStopSM();
					IsocineticoStopSM();
					
					// Resetto i flag ( go Comando - Conferma - Invio Prossimo Comando)
					sogliaStartSuperata = 0;
					// These resets, together with the one just above, make every confirmation and
					// threshold flag last for one dispatch only. A wait step therefore advances
					// only during the dispatch of the reply it waits for.
					sogliaStopSuperata = 0;
					minSatInviata = 0;
					maxSatInviata = 0;
					SpeedIsZero = 0;
					channelSel1Inviata = 0;
					channelSel2Inviata = 0;
					channelSel3Inviata = 0;
					channelSel4Inviata = 0;
					profileSpeedInviata = 0;
					modeOfOperationInviata = 0;
					controlWordInviata = 0;
					targetPositionInviata = 0;
					targetReachedRicevutaEUgualeA1 = 0;
					targetVelocityInviata = 0;
				}
			}
		};
		
		// From here on, every reply handled by the protocol drives the machines.
		connHandler.getModbusProt().addModbusResponseListener(modbusResponseListener);
		
		// Timer di HeartBeat N.B. Ha lo scopo di resettare le variabili se non arrivano risposte da modbus
		CheckTimer = new Timer(5000, new ActionListener() {
			// Runs only if no step stopped or restarted the watchdog within 5 seconds of the last
			// command.
			public void actionPerformed(ActionEvent e) {
				// Re inizo le tutte le flag
				controlWordUI.sendData("6");
				IsocineticoPanel.setInfoConnectionProblem();
				CheckTimer.stop();
				TimerRequest.stop();
				TimerWait.stop();
				// With the states at 0, each machine runs its reset step at its next run, which
				// stops the timers again and clears requestManager.
				isocineticoHandlerState = 0;
				isocineticoInitState = 0;
				isocineticoStopState = 0;
				
				contatoreSerie = 0;
				
				pulsanteInitPremuto = 0;
				pulsanteAvvioPremuto = 0;
				pulsanteStopPremuto = 0;
				profileSpeedInviata = 0;
				controlWordInviata = 0;
				targetPositionInviata = 0;
				targetReachedRicevutaEUgualeA1 = 0;
				fineConteggioTimerWait = 0;
				modeOfOperationInviata = 0;
				channelSel1Inviata = 0;
				channelSel2Inviata = 0;
				channelSel3Inviata = 0;
				channelSel4Inviata = 0;
				targetVelocityInviata = 0;
				SpeedIsZero = 1;
				sogliaStart = 0;
				sogliaStop = 0;
				sogliaStartSuperata = 0;
				sogliaStopSuperata = 0;
				sogliaStartPrimoSuperamento = 1;
				maxSatInviata = 0;
				minSatInviata = 0;
				requestManager = 0;
			}
		});
				
	
		// Richiesta strutture dati
		TimerRequest = new Timer(1, new ActionListener() {
			// Drives polling between replies, so a new request goes out as soon as the queue
			// allows it.
			public void actionPerformed(ActionEvent e) {
				IsocineticoRequestSM();
				IsocineticoRequestSM();
				IsocineticoRequestSM();
			}
		});
		
		// Timer di Wait
		ActionListener TimerWaitListener = new ActionListener() {
			public void actionPerformed (ActionEvent evt ) {
				// Raised only around the three runs below, so state 78 can advance only from a
				// TimerWait tick.
				fineConteggioTimerWait = 1;
				// Faccio procedere la macchina
				IsocineticohandlerSM();
				IsocineticohandlerSM();
				IsocineticohandlerSM();
		
				fineConteggioTimerWait = 0;
			}	
		};
		
		// Creo il timer TimerWait
		TimerWait = new Timer(timerWaitDelay,TimerWaitListener);
	}
	
	/**
	 * Returns the panel this handler drives, for placing in the user interface.
	 */
	public IsocineticoFrame getIsocineticoFrame(){
		return this.IsocineticoPanel;
	}
	
	// State machine richiesta dati oscilloscopio
	private void IsocineticoRequestSM(){
		// Step 1 asks for a new sample only when at most 3 messages are queued, then step 2 waits
		// for its reply before going back to step 1. This keeps at most one poll outstanding at a
		// time.
		switch (requestManager) {
			case 0:
				break;
			case 1:
				if (connHandler.getQueueSize() <= 3){
					oscilloStructRicevuta = 0;
					oscilloStruct.poolDataRequest();
					requestManager = 2;
				}
				break;
			case 2:
				// oscilloStructRicevuta is never cleared by the listener, so a reply can release
				// this wait on the first run after the request.
				if (oscilloStructRicevuta == 1)
					requestManager = 1;
				break;
			default:
				break;
		}
	}
	
	/**
	 * Runs the exercise. Setup goes from step 2 to step 19, concentric setup from 20 to 33, and
	 * step 34 chooses between the next repetition, the end of a series (70) and the end of the
	 * exercise (60). Repetitions alternate between the concentric phase (47 to 52) and either the
	 * eccentric phase (54 to 59) or a return to the start (80 to 97).
	 */
	private void IsocineticohandlerSM(){
		// While more than 6 messages are queued, the machine does nothing and later resumes at the
		// same step.
		if (connHandler.getQueueSize() <= 6){
			switch (isocineticoHandlerState){
				// Reset step. It stops all timers, clears counters and polling, and arms the first
				// repetition.
				case 0:
					CheckTimer.stop();
					TimerWait.stop();
					TimerRequest.stop();
					requestManager = 0;
					contatoreRipetizioni = 0;
					contatoreSerie = 0;
					isocineticoHandlerState = 1;
					sogliaStartPrimoSuperamento = 1;
					RientroCPMcompleto = 0;
					break;
					
				case 1:
					// A start press counts only while the stop machine is idle in its step 1.
					if (pulsanteAvvioPremuto == 1 && isocineticoStopState == 1){
						isocineticoHandlerState = 2;
						IsocineticoPanel.setInfoWait();
					}
					break;
					
				case 2:
					// Steps 2 to 9 write the four channel selectors in order, each waiting for its
					// own confirmation.
					ChannelSel1UI.sendData("54");
					CheckTimer.start();
					isocineticoHandlerState = 3;
					break;
					
				case 3:
					if (channelSel1Inviata == 1)
						isocineticoHandlerState = 4;
					break;
					
				case 4:
					ChannelSel2UI.sendData("55");
					CheckTimer.restart();
					isocineticoHandlerState = 5;
					break;
					
				case 5:
					if (channelSel2Inviata == 1)
						isocineticoHandlerState = 6;
					break;
					
				case 6:
					ChannelSel3UI.sendData("75");
					CheckTimer.restart();
					isocineticoHandlerState = 7;
					break;
					
				case 7:
					if (channelSel3Inviata == 1)
						isocineticoHandlerState = 8;
					break;
					
				case 8:
					ChannelSel4UI.sendData("71");
					CheckTimer.restart();
						isocineticoHandlerState = 9;
					break;
					
				case 9:
					if (channelSel4Inviata == 1)
							isocineticoHandlerState = 10;
					break;
				case 10:
					// The panel's series count is capped at 5. Text that is not an integer makes
					// parseInt throw NumberFormatException.
					if(Integer.parseInt(IsocineticoPanel.getNumeroSerie())>5){
						IsocineticoPanel.setNumeroSerie("5");
					}
					profileVelocityUI.sendData(profileSpeedConst);
					CheckTimer.restart();
					isocineticoHandlerState = 11;
					break;
				case 11:
					if (profileSpeedInviata == 1)
						isocineticoHandlerState = 12;
					break;
				case 12:
					// Steps 12 to 17 send mode "1", control word "15" and then the panel's start
					// position as target position, as the init machine does.
					modeOfOperationUI.sendData("1");
					CheckTimer.restart();
					isocineticoHandlerState = 13;
					break;
					
				case 13:
					if (modeOfOperationInviata == 1)
						isocineticoHandlerState = 14;
					break;
					
				case 14:
					controlWordUI.sendData("15");
					CheckTimer.restart();
					isocineticoHandlerState = 15;
					break;
					
				case 15:
					if (controlWordInviata == 1)
						isocineticoHandlerState = 16;
					break;
					
				case 16:
					targetPositionUI.sendData(IsocineticoPanel.getInizioDa());
					IsocineticoPanel.setInfoWait();
					CheckTimer.restart();
					isocineticoHandlerState = 17;
					break;
					
				case 17:
					if (targetPositionInviata == 1)
						isocineticoHandlerState = 18;
					break;
					
				case 18:
					// The watchdog is stopped here because no write is pending while the machine
					// waits for the target-reached bit.
					CheckTimer.stop();
					
					// Setto start stop e il limite di corrente nominale
					sogliaStart = Integer.parseInt(IsocineticoPanel.getInizioDa());
					// parseInt accepts only integer text, so a start or end value such as "100.5"
					// throws here.
					sogliaStop = Integer.parseInt(IsocineticoPanel.getFineA());
					// Example: a nominal value of 5 gives about 14.14, which is later sent as
					// MaxSat and, negated, as MinSat.
					nominalCurrentStr = String.valueOf(Float.parseFloat(NominalCurrent.getDataValue().toString())*2.828427);
				
					// Polling starts now and stays on until a reset step stops TimerRequest.
					TimerRequest.start();
					requestManager = 1;
					
					isocineticoHandlerState = 19;
					break;
					
				case 19:
					if (targetReachedRicevutaEUgualeA1 == 1)
						isocineticoHandlerState = 20;
					break;
					
				case 20:
					// Steps 20 to 33 send control word "6", target velocity "0", mode "3", control
					// word "15", MinSat at minus the nominal limit, MaxSat "0", and then the
					// panel's concentric speed.
					controlWordUI.sendData("6");
					CheckTimer.restart();
					isocineticoHandlerState = 21;
					break;
					
				case 21:
					if (controlWordInviata == 1)
						isocineticoHandlerState = 22;
					break;
					
				case 22:
					targetVelocityUI.sendData("0");
					CheckTimer.restart();
					isocineticoHandlerState = 23;
					break;
					
				case 23:
					if(targetVelocityInviata == 1)
						isocineticoHandlerState = 24;
					break;
					
				case 24:
					modeOfOperationUI.sendData("3");
					CheckTimer.restart();
					isocineticoHandlerState = 25;
					break;
					
				case 25:
					if (modeOfOperationInviata == 1)
						isocineticoHandlerState = 26;
					break;
					
				case 26:
					
					controlWordUI.sendData("15");
					CheckTimer.restart();
					isocineticoHandlerState = 27;
					break;
					
				case 27:
					if (controlWordInviata == 1)
						isocineticoHandlerState = 28;
					break;
					
				case 28:
					MinSatUI.sendData("-"+nominalCurrentStr);
					CheckTimer.restart();
					isocineticoHandlerState = 29;
					break;
					
				case 29:
					if (minSatInviata == 1)
						isocineticoHandlerState = 30;
					break;
					
				case 30:
					MaxSatUI.sendData("0");
					CheckTimer.restart();
					isocineticoHandlerState = 31;
					break;
					
				case 31:
					if (maxSatInviata == 1)
						isocineticoHandlerState = 32;
					break;
					
				case 32:
					targetVelocityUI.sendData(IsocineticoPanel.getVelocitaConcentrica());
					
					CheckTimer.restart();
					isocineticoHandlerState = 33;
					break;
					
				case 33:
					if (targetVelocityInviata == 1)
						isocineticoHandlerState = 34;
					break;
					
				case 34:
					CheckTimer.stop();
					// Series are checked before repetitions. Example with 2 series of 3
					// repetitions: the repetition counter goes 1 (via 47), then 2 and 3 (via 35).
					// At 3 the machine goes to 70, which raises contatoreSerie to 1. After the
					// second series, contatoreSerie is 2 and the machine goes to 60.
					if (contatoreSerie>=Integer.parseInt(IsocineticoPanel.getNumeroSerie())){
						isocineticoHandlerState = 60;
					}else if(contatoreRipetizioni>=Integer.parseInt(IsocineticoPanel.getNumeroRipetizioni())){
						isocineticoHandlerState = 70;
					}else{
						contatoreRipetizioni++;
						if(sogliaStartPrimoSuperamento==1){
							isocineticoHandlerState = 47;		//Se è il primo inizio a spingere
							sogliaStartPrimoSuperamento=0;
						}else{
							isocineticoHandlerState = 35;		//Se non è il primo controllo se c'è stato un rientro e se si vado avanti
						}
					}
					break;

				case 35:
					// Waits until a sample falls below the start threshold or the return sequence
					// has finished.
					if ((sogliaStartSuperata != 1)&&(RientroCPMcompleto != 1))					//Questo è il primo controllo, quando aspetto di tornare nel cp
						break;
					isocineticoHandlerState = 36;
					RientroCPMcompleto=0;
					break;
					
				case 36:
					// Steps 36 to 46 wait for zero speed, stop the velocity, toggle channel
					// selector 1 (steps 107 to 111), set the limits for pushing and send the
					// concentric speed.
					IsocineticoPanel.setInfoStop();
					isocineticoHandlerState = 37;
					break;
					
				case 37:
					//Questo controllo serve a verificare il punto d'inizio
					if (SpeedIsZero == 1)
						isocineticoHandlerState = 38;
					break;
					
				case 38:
					targetVelocityUI.sendData("0");
					CheckTimer.start();
					isocineticoHandlerState = 39;
					break;
					
				case 39:
					if(targetVelocityInviata == 1)
						isocineticoHandlerState = 107;
					break;
				// Reached from step 111 after the channel selector toggle.
				case 41:
					MinSatUI.sendData("-"+nominalCurrentStr);
					CheckTimer.restart();
					isocineticoHandlerState = 42;
					break;
					
				case 42:
					if (minSatInviata == 1)
						isocineticoHandlerState = 43;
					break;
					
				case 43:
					MaxSatUI.sendData("0");
					CheckTimer.restart();
					isocineticoHandlerState = 44;
					break;
				case 44:
					if (maxSatInviata == 1)
						isocineticoHandlerState = 45;
					break;
					
				case 45:
					targetVelocityUI.sendData(IsocineticoPanel.getVelocitaConcentrica());
					CheckTimer.start();
					isocineticoHandlerState = 46;
					break;
					
				case 46:
					if (targetVelocityInviata == 1)
						isocineticoHandlerState = 47;
					break;
					
				case 47:
					// The concentric phase begins here. The watchdog is stopped because the next
					// step waits for movement, not for a write.
					CheckTimer.stop();
					
					IsocineticoPanel.setInfoConc();
					isocineticoHandlerState = 48;
					break;
					
				case 48:
					// The phase ends when a sample passes sogliaStop.
					if (sogliaStopSuperata == 1)
						isocineticoHandlerState = 49;
					break;
					
				case 49:
					//Qui ho raggiunto il punto finale
					IsocineticoPanel.setInfoStop();
					
					isocineticoHandlerState = 50;
					break;
					
				case 50:
					if (SpeedIsZero == 1)
						isocineticoHandlerState = 51;
					break;
					
				case 51:
					// Steps 51 and 52 stop the velocity, then steps 112 to 116 toggle channel
					// selector 1 before step 54.
					targetVelocityUI.sendData("0");
					CheckTimer.start();
					isocineticoHandlerState = 52;
					break;
					
				case 52:
					if(targetVelocityInviata == 1)
						isocineticoHandlerState = 112;
					break;
					
				case 54:
					
					// The full nominal limit is set as MaxSat before choosing the eccentric phase
					// or the return path.
					MaxSatUI.sendData(nominalCurrentStr );
					CheckTimer.restart();
					isocineticoHandlerState = 55;
					break;
					
				case 55:
					if (maxSatInviata == 1)
						isocineticoHandlerState = 56;
					break;
					
				// With an eccentric speed of 0, steps 80 to 97 drive back to the start position
				// and set RientroCPMcompleto. Otherwise, MinSat "0" and a negative target velocity
				// run the eccentric phase. Both branches end at step 34.
				case 56:
					// Con velocità eccentrica nulla torno alla posizione iniziale invece di eseguire la fase eccentrica
					
					if(Float.parseFloat(IsocineticoPanel.getVelocitaEccentrica())==0){
						IsocineticoPanel.setInfoWait();
						
						controlWordUI.sendData("6");
						CheckTimer.restart();
						isocineticoHandlerState = 80;
					}else{
						MinSatUI.sendData("0");
						CheckTimer.restart();
						isocineticoHandlerState = 57;
					}
					break;
					
				case 57:
					if (minSatInviata == 1)
						isocineticoHandlerState = 58;
					break;
					
				case 58:
					// The eccentric speed is sent with a leading "-", so a panel value of 20
					// becomes "-20".
					targetVelocityUI.sendData("-"+IsocineticoPanel.getVelocitaEccentrica());
					CheckTimer.start();
					isocineticoHandlerState = 59;
					break;
					
				case 59:
					// The eccentric phase is shown once the velocity write is confirmed; step 34
					// then counts the next repetition.
					if (targetVelocityInviata == 1){
						isocineticoHandlerState = 34;
						IsocineticoPanel.setInfoEcc();
					}
					break;
					
				case 60:
					// End of exercise: control word "6", target velocity "0", then a channel
					// selector toggle (101 to 105) and both limits at full nominal value before
					// returning to step 0.
					contatoreSerie = 0;
					IsocineticoPanel.setInfoStop();
					controlWordUI.sendData("6");
					CheckTimer.start();
					isocineticoHandlerState = 61;
					break;
					
				case 61:
					if (controlWordInviata == 1)
						isocineticoHandlerState = 62;
					break;
					
				case 62:
					targetVelocityUI.sendData("0");
					CheckTimer.restart();
					isocineticoHandlerState = 63;
					break;
					
				case 63:
					if(targetVelocityInviata == 1)
						isocineticoHandlerState = 101;
					break;
					
				case 65:
					
					MaxSatUI.sendData(nominalCurrentStr );
					CheckTimer.restart();		
					isocineticoHandlerState = 66;
					break;
					
				case 66:
					if (maxSatInviata == 1)
						isocineticoHandlerState = 67;
					break;
					
				case 67:
					MinSatUI.sendData("-"+nominalCurrentStr );
					CheckTimer.restart();
					isocineticoHandlerState = 68;
					break;
					
				case 68:
					if (minSatInviata == 1)
						isocineticoHandlerState = 69;
					break;
					
				case 69:
					CheckTimer.stop();
					// Step 0 then resets the machine, which waits for the next start press.
					isocineticoHandlerState = 0;
					break;
					
				case 70:
					// End of a series: the machine first waits for the return below the start
					// threshold, or for a completed return sequence, and then for zero speed.
					if ((sogliaStartSuperata != 1)&&(RientroCPMcompleto != 1)){					//Questo controllo serve a vedere se la soglia di inizio è stata raggiunta oppure no
						break;
					}
					IsocineticoPanel.setInfoStop();
					RientroCPMcompleto=0;
					isocineticoHandlerState = 71;
					break;
					
				case 71:
					//Questo controllo serve a verificare il punto d'inizio
					if (SpeedIsZero == 1)
						isocineticoHandlerState = 72;
					break;
					
				case 72:
					targetVelocityUI.sendData("0");
					CheckTimer.start();
					// The repetitions restart for the next series, and contatoreSerie counts the
					// one just finished.
					contatoreRipetizioni = 0;
					contatoreSerie++;
					isocineticoHandlerState = 73;
					break;
					
				case 73:
					if(targetVelocityInviata == 1)
						isocineticoHandlerState = 801;
					break;
					
				case 74:
					MinSatUI.sendData("-"+nominalCurrentStr );
					CheckTimer.restart();
					isocineticoHandlerState = 75;
					break;
					
				case 75:
					if (minSatInviata == 1)
						isocineticoHandlerState = 117;
					break;
					
				case 77:
					CheckTimer.stop();
					// The value is used as milliseconds. Only the initial delay changes, and
					// TimerWait keeps firing until step 79 stops it.
					timerWaitDelay = IsocineticoPanel.getTempoRecupero();
					TimerWait.setInitialDelay(timerWaitDelay);
					TimerWait.start();
					IsocineticoPanel.setInfoWait();
					isocineticoHandlerState = 78;
					break;
					
				case 78:
					// Advances only during the TimerWait tick that sets this flag.
					if (fineConteggioTimerWait == 1)
						isocineticoHandlerState = 79;
					break;
					
				// Going to step 28 resends the limits and the concentric speed. Step 34 then, with
				// the first flag set, starts the new series directly at step 47.
				case 79:
					//Rimetto a 1 sogliaStartPrimoSuperamento perche la prossima serie voglio farla partire dall'inizio
					sogliaStartPrimoSuperamento=1;
					TimerWait.stop();
					isocineticoHandlerState = 28;
					break;
					
				case 80:
					// Steps 80 to 88 repeat the move to the start position: profile velocity, mode
					// "1", control word "15" and the start position as target.
					if (controlWordInviata == 1)
						isocineticoHandlerState = 81;
					break;
					
				case 81:
					profileVelocityUI.sendData(profileSpeedConst);
					CheckTimer.restart();
					isocineticoHandlerState = 82;
					break;
					
				case 82:
					if (profileSpeedInviata == 1)
						isocineticoHandlerState = 83;
					break;
					
				case 83:
					modeOfOperationUI.sendData("1");
					CheckTimer.restart();
					isocineticoHandlerState = 84;
					break;
					
				case 84:
					if (modeOfOperationInviata == 1)
						isocineticoHandlerState = 85;
					break;
					
				case 85:
					controlWordUI.sendData("15");
					CheckTimer.restart();
					isocineticoHandlerState = 86;
					break;
					
				case 86:
					if (controlWordInviata == 1)
						isocineticoHandlerState = 87;
					break;
					
				case 87:
					targetPositionUI.sendData(IsocineticoPanel.getInizioDa());
					CheckTimer.restart();
					isocineticoHandlerState = 88;
					break;
					
				case 88:
					if (targetPositionInviata == 1)
						isocineticoHandlerState = 89;
					break;
					
				case 89:
					CheckTimer.stop();
					
					// Polling is switched back on here; TimerRequest is not started in this step.
					requestManager = 1;
					
					isocineticoHandlerState = 90;
					break;
					
				case 90:
					if (targetReachedRicevutaEUgualeA1 == 1)
						isocineticoHandlerState = 91;
					break;
					
				case 91:
					controlWordUI.sendData("6");
					CheckTimer.restart();
					isocineticoHandlerState = 92;
					break;
					
				case 92:
					if (controlWordInviata == 1)
						isocineticoHandlerState = 93;
					break;
					
				case 93:
					modeOfOperationUI.sendData("3");
					CheckTimer.restart();
					isocineticoHandlerState = 94;
					break;
					
				case 94:
					if (modeOfOperationInviata == 1)
						isocineticoHandlerState = 95;
					break;
					
				case 95:
					
					controlWordUI.sendData("15");
					CheckTimer.restart();
					isocineticoHandlerState = 96;
					break;
					
				case 96:
					if (controlWordInviata == 1)
						isocineticoHandlerState = 97;
					break;
					
				case 97:
					CheckTimer.stop();
					// Marks the return as done, so the next step 35 or 70 can go on without a
					// start-threshold crossing.
					RientroCPMcompleto= 1;
					isocineticoHandlerState = 34;
					break;
					
				case 101:
					// Steps 101 to 105 write "11" to channel selector 1, wait for a zero-speed
					// sample, then write "54" back. The blocks at 107, 112, 117 and 801 follow the
					// same pattern and differ only in the step they lead to.
					ChannelSel1UI.sendData("11");
					CheckTimer.restart();
					isocineticoHandlerState = 102;
					break;
					
				case 102:
					if (channelSel1Inviata == 1)
						isocineticoHandlerState = 103;
					break;
					
				case 103:
					if (SpeedIsZero == 1){	
						CheckTimer.stop();
						isocineticoHandlerState = 104;
					}
					break;
					
				case 104:
					ChannelSel1UI.sendData("54");
					CheckTimer.restart();
					isocineticoHandlerState = 105;
					break;
				case 105:
					if (channelSel1Inviata == 1)
							isocineticoHandlerState = 65;
					break;
					
				case 107:
					// Same toggle as step 101; it continues to step 41.
					ChannelSel1UI.sendData("11");
					CheckTimer.restart();
					isocineticoHandlerState = 108;
					break;
					
				case 108:
					if (channelSel1Inviata == 1)
						isocineticoHandlerState = 109;
					break;
					
				case 109:
					if (SpeedIsZero == 1){	
						CheckTimer.stop();
						isocineticoHandlerState = 110;
					}
					break;
					
				case 110:
					ChannelSel1UI.sendData("54");
					CheckTimer.restart();
					isocineticoHandlerState = 111;
					break;
					
				case 111:
					if (channelSel1Inviata == 1)
							isocineticoHandlerState = 41;
					break;
					
				case 112:
					// Same toggle as step 101; it continues to step 54.
					ChannelSel1UI.sendData("11");
					CheckTimer.restart();
					isocineticoHandlerState = 113;
					break;
					
				case 113:
					if (channelSel1Inviata == 1)
						isocineticoHandlerState = 114;
					break;
					
				case 114:
					if (SpeedIsZero == 1){	
						CheckTimer.stop();
						isocineticoHandlerState = 115;
					}
					break;
					
				case 115:
					ChannelSel1UI.sendData("54");
					CheckTimer.restart();
					isocineticoHandlerState = 116;
					break;
					
				case 116:
					if (channelSel1Inviata == 1)
							isocineticoHandlerState = 54;
					break;
					
				case 117:
					// Same toggle as step 101; it continues to step 77.
					ChannelSel1UI.sendData("11");
					CheckTimer.restart();
					isocineticoHandlerState = 118;
					break;
					
				case 118:
					if (channelSel1Inviata == 1)
						isocineticoHandlerState = 119;
					break;
					
				case 119:
					if (SpeedIsZero == 1){	
						CheckTimer.stop();
						isocineticoHandlerState = 120;
					}
					break;
					
				case 120:
					ChannelSel1UI.sendData("54");
					CheckTimer.restart();
					isocineticoHandlerState = 121;
					break;
					
				case 121:
					if (channelSel1Inviata == 1)
						isocineticoHandlerState = 77;
					break;
					
				
				case 801:
					// Same toggle as step 101; it continues to step 74.
					ChannelSel1UI.sendData("11");
					CheckTimer.restart();
					isocineticoHandlerState = 802;
					break;
					
				case 802:
					if (channelSel1Inviata == 1)
						isocineticoHandlerState = 803;
					break;
					
				case 803:
					if (SpeedIsZero == 1){	
						CheckTimer.stop();
						isocineticoHandlerState = 804;
					}
					break;
					
				case 804:
					ChannelSel1UI.sendData("54");
					CheckTimer.restart();
					isocineticoHandlerState = 805;
					break;
					
				case 805:
					if (channelSel1Inviata == 1)
							isocineticoHandlerState = 74;
					break;
			}	
		}
	}
	
	/**
	 * Stops a running exercise. On a stop press it sends control word "6" and target velocity "0",
	 * toggles channel selector 1 while waiting for zero speed, restores both limits to the full
	 * nominal value, and then resets everything.
	 */
	private void IsocineticoStopSM(){
		if (connHandler.getQueueSize() <= 6){
			switch (isocineticoStopState){
				// Besides its own reset, this step forces the main and init machines to step 0. It
				// runs once after every return to step 0, including the one at the end of step 10.
				case 0:					
					CheckTimer.stop();
					TimerWait.stop();
					requestManager = 0;
					isocineticoHandlerState = 0;
					isocineticoInitState = 0;
					contatoreSerie = 0;
					isocineticoStopState = 1;
					break;
					
				case 1:
					if(pulsanteStopPremuto == 1)
						isocineticoStopState = 2;
					break;
					
				case 2:
					// The stop path clears all flags and turns polling on, so the zero-speed wait
					// in step 903 gets fresh samples.
					controlWordUI.sendData("6");
					IsocineticoPanel.setInfoStop();
					
					isocineticoHandlerState = 0;
					isocineticoInitState = 0;
					pulsanteInitPremuto = 0;
					pulsanteAvvioPremuto = 0;
					pulsanteStopPremuto = 0;
					profileSpeedInviata = 0;
					controlWordInviata = 0;
					targetPositionInviata = 0;
					targetReachedRicevutaEUgualeA1 = 0;
					fineConteggioTimerWait = 0;
					modeOfOperationInviata = 0;
					channelSel1Inviata = 0;
					channelSel2Inviata = 0;
					channelSel3Inviata = 0;
					channelSel4Inviata = 0;
					targetVelocityInviata = 0;
					SpeedIsZero = 1;
					sogliaStart = 0;
					sogliaStop = 0;
					sogliaStartSuperata = 0;
					sogliaStopSuperata = 0;
					sogliaStartPrimoSuperamento = 1;
					maxSatInviata = 0;
					minSatInviata = 0;
					requestManager = 1;
					
					CheckTimer.start();
					isocineticoStopState = 3;
					break;
					
				case 3:
					if (controlWordInviata == 1)
						isocineticoStopState = 4;
					break;
					
				case 4:
					targetVelocityUI.sendData("0");
					CheckTimer.restart();
					isocineticoStopState = 5;
					break;
					
				case 5:
					// TimerRequest is started here because the reset steps of the other machines
					// may have stopped it.
					if (targetVelocityInviata == 1){
						isocineticoStopState = 901;
						TimerRequest.start();
						requestManager = 1;
					}
					break;
					
				case 6:
					// Recomputed here because a stop can come before the main machine's step 18
					// has ever set this value.
					nominalCurrentStr = String.valueOf(Float.parseFloat(NominalCurrent.getDataValue().toString())*2.828427);
					MaxSatUI.sendData(nominalCurrentStr);
					CheckTimer.restart();
					isocineticoStopState = 7;
					break;
					
				case 7:
					if (maxSatInviata == 1)
						isocineticoStopState = 8;
					break;
					
				case 8:
					MinSatUI.sendData("-"+nominalCurrentStr);
					CheckTimer.restart();
					isocineticoStopState = 9;
					break;
					
				case 9:
					if (minSatInviata == 1)
						isocineticoStopState = 10;
					break;
					
				case 10:
					// Final reset. Setting isocineticoStopState to 0 makes the next run of this
					// machine reset the main and init machines too.
					CheckTimer.stop();
					TimerRequest.stop();
					TimerWait.stop();
					
					isocineticoHandlerState = 0;
					isocineticoInitState = 0;
					isocineticoStopState = 0;
					contatoreSerie = 0;
					
					pulsanteInitPremuto = 0;
					pulsanteAvvioPremuto = 0;
					pulsanteStopPremuto = 0;
					profileSpeedInviata = 0;
					controlWordInviata = 0;
					targetPositionInviata = 0;
					targetReachedRicevutaEUgualeA1 = 0;
					fineConteggioTimerWait = 0;
					modeOfOperationInviata = 0;
					channelSel1Inviata = 0;
					channelSel2Inviata = 0;
					channelSel3Inviata = 0;
					channelSel4Inviata = 0;
					targetVelocityInviata = 0;
					SpeedIsZero = 1;
					sogliaStart = 0;
					sogliaStop = 0;
					sogliaStartSuperata = 0;
					sogliaStopSuperata = 0;
					sogliaStartPrimoSuperamento = 1;
					maxSatInviata = 0;
					minSatInviata = 0;
					requestManager = 0;
					break;
					
				case 901:
					// Steps 901 to 905 use the same channel selector toggle as the main machine,
					// then continue to step 6.
					ChannelSel1UI.sendData("11");
					CheckTimer.restart();
					isocineticoStopState = 902;
					break;
					
				case 902:
					if (channelSel1Inviata == 1){
						CheckTimer.stop();
						isocineticoStopState = 903;
					}
					break;
					
				case 903:
					if ( SpeedIsZero == 1)
						isocineticoStopState = 904;
					break;
					
				case 904:
					ChannelSel1UI.sendData("54");
					CheckTimer.restart();
					isocineticoStopState = 905;
					break;
					
				case 905:
					if (channelSel1Inviata == 1)
						isocineticoStopState = 6;
					break;
			}
		}
	}
	
	/**
	 * Moves the drive to the panel's start position on the init press. It writes the channel
	 * selectors, profile velocity, mode "1", control word "15" and the target position, then polls
	 * until target reached, and finally sends control word "6".
	 */
	private void IsocineticoInitSM(){
		if (connHandler.getQueueSize() <= 6){
			
			switch(isocineticoInitState){
				// Reset step. It stops all timers and polling; it also runs whenever another
				// machine forces this state to 0.
				case 0:
					CheckTimer.stop();
					TimerWait.stop();
					TimerRequest.stop();
					requestManager = 0;
					isocineticoInitState = 1;
					break;
					
				case 1:
					if (pulsanteInitPremuto == 1)
						isocineticoInitState = 2;
					break;
					
				case 2:
					ChannelSel1UI.sendData("54");
					CheckTimer.start();
					isocineticoInitState = 3;
					break;
					
				case 3:
					if (channelSel1Inviata == 1)
						isocineticoInitState = 4;
					break;
					
				case 4:
					ChannelSel2UI.sendData("55");
					CheckTimer.start();
					isocineticoInitState = 5;
					break;
					
				case 5:
					if (channelSel2Inviata == 1)
						isocineticoInitState = 6;
					break;
					
				case 6:
					ChannelSel3UI.sendData("75");
					CheckTimer.start();
					isocineticoInitState = 7;
					break;
					
				case 7:
					if (channelSel3Inviata == 1)
						isocineticoInitState = 8;
					break;
					
				case 8:
					ChannelSel4UI.sendData("71");
					CheckTimer.start();
					isocineticoInitState = 9;
					break;
					
				case 9:
					if (channelSel4Inviata == 1)
						isocineticoInitState = 10;
					break;
					
				case 10:
					profileVelocityUI.sendData(profileSpeedConst);
					CheckTimer.start();
					isocineticoInitState = 11;
					break;
					
				case 11:
					if (profileSpeedInviata == 1)
						isocineticoInitState = 12;
					break;
					
				case 12:
					modeOfOperationUI.sendData("1");
					CheckTimer.restart();
					isocineticoInitState = 13;
					break;
					
				case 13:
					if (modeOfOperationInviata == 1)
						isocineticoInitState = 14;
					break;
					
				case 14:
					controlWordUI.sendData("15");
					CheckTimer.restart();
					isocineticoInitState = 15;
					break;
					
				case 15:
					if (controlWordInviata == 1)
						isocineticoInitState = 16;
					break;
					
				case 16:
					targetPositionUI.sendData(IsocineticoPanel.getInizioDa());
					CheckTimer.restart();
					isocineticoInitState = 17;
					break;
					
				case 17:
					if (targetPositionInviata == 1)
						isocineticoInitState = 18;
					break;
					
				case 18:
					CheckTimer.stop();
					
					// Polling runs only until the target-reached bit appears.
					TimerRequest.start();
					requestManager = 1;
					
					isocineticoInitState = 19;
					break;
					
				case 19:
					if (targetReachedRicevutaEUgualeA1 == 1)
						isocineticoInitState = 20;
					break;
					
				case 20:
					// Polling is turned off before the final control word, so samples stop once
					// the start position is reached.
					TimerRequest.stop();
					requestManager = 0;
					controlWordUI.sendData("6");
					CheckTimer.restart();
					isocineticoInitState = 21;
					break;
					
				case 21:
					if (controlWordInviata == 1)
						isocineticoInitState = 22;
					break;
					
				case 22:
					// Back to step 0, which resets and waits for the next init press.
					CheckTimer.stop();
					isocineticoInitState = 0;
					break;
			}
		}
	}
	
	/**
	 * Start button. A press advances the main machine only if it is waiting in step 1 and at most
	 * 6 messages are queued.
	 */
	class avvioListener implements MouseListener{
		
		public void mouseClicked(MouseEvent e) {
			
		}

		public void mouseEntered(MouseEvent e) {
			
		}

		public void mouseExited(MouseEvent e) {
			
		}

		/**
		 * The flag is visible only to these three runs; later runs see 0, so an ignored press is
		 * not remembered.
		 */
		public void mousePressed(MouseEvent e) {
			pulsanteAvvioPremuto = 1;
			IsocineticohandlerSM();
			IsocineticohandlerSM();
			IsocineticohandlerSM();
			
			pulsanteAvvioPremuto = 0;
		}

		public void mouseReleased(MouseEvent e) {
			
		}
	}
	
	class PosizioneInizialeListener implements MouseListener{
		
		public void mouseClicked(MouseEvent e) {
			
		}

		public void mouseEntered(MouseEvent e) {
			
		}

		public void mouseExited(MouseEvent e) {
			
		}

		/**
		 * Init button. The flag is held for three runs of the init machine only.
		 */
		public void mousePressed(MouseEvent e) {
			pulsanteInitPremuto = 1;
			IsocineticoInitSM();
			IsocineticoInitSM();
			IsocineticoInitSM();
			
			pulsanteInitPremuto = 0;
		}

		public void mouseReleased(MouseEvent e) {
			
		}
	}
	
	class stopListener implements MouseListener{
	
		public void mouseClicked(MouseEvent e) {
		
		}

		public void mouseEntered(MouseEvent e) {
			
		}

		public void mouseExited(MouseEvent e) {
			
		}

		/**
		 * Stop button. The flag is held for three runs of the stop machine only, so it takes
		 * effect only while that machine waits in step 1.
		 */
		public void mousePressed(MouseEvent e) {
			pulsanteStopPremuto = 1;
			IsocineticoStopSM();
			IsocineticoStopSM();
			IsocineticoStopSM();
			
			pulsanteStopPremuto = 0;
		}

		public void mouseReleased(MouseEvent e) {
			
		}
	}
}
