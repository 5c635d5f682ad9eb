package it.nornelix.NornelixInterface.UI.LegPressEME.Cpm;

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
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class CpmHandler
{
	
private CpmFrame CpmPanel;

private Timer TimerRequest;
private Timer TimerWait;
private Timer CheckTimer;
private Timer TimerContdown;

/**
 * The three button listeners are inner classes. Each sets a one-shot flag, steps a state machine
 * and then clears the flag, so a press only counts if the machine is already waiting for it.
 */
private PosizioneInizialeListener PosizioneInizialeListener = new PosizioneInizialeListener();
private avvioListener avvioListener = new avvioListener();
private stopListener stopListener = new stopListener();

private ModbusRtuConnectionHandler connHandler;

private TmcDataStructureHandlerV2 oscilloStruct;

private ParamDataUICpmFrame targetPositionUI;
private ParamDataUICpmFrame modeOfOperationUI;
private ParamDataUICpmFrame controlWordUI;
private ParamDataUICpmFrame profileVelocityUI;

private ParamDataUICpmFrame ChannelSel1UI;
private ParamDataUICpmFrame ChannelSel2UI;
private ParamDataUICpmFrame ChannelSel3UI;
private ParamDataUICpmFrame ChannelSel4UI;
	
private ParamDataConverter OSC1;
private ParamDataConverter OSC2;
private ParamDataConverter OSC3;
private ParamDataConverter OSC4;
private ParamDataConverter profileVelocity;
private ParamDataConverter controlWord;
private ParamDataConverter modeOfOperation;
private ParamDataConverter targetPosition;

private ParamDataConverter ChannelSel1;
private ParamDataConverter ChannelSel2;
private ParamDataConverter ChannelSel3;
private ParamDataConverter ChannelSel4;

private int cpmHandlerState;
private int requestManager;
private int cpmInitState;
private int pulsanteInitPremuto;
private int pulsanteAvvioPremuto;

private int profileSpeedInviata;
private int controlWordInviata;
private int oscilloStructRicevuta;
private int targetPositionInviata;
private int modeOfOperationInviata;
private int channelSel1Inviata;
private int channelSel2Inviata;
private int channelSel3Inviata;
private int channelSel4Inviata;

private int targetReachedRicevutaEUgualeA1;
private int fineConteggioTimerWait;
private int contatoreSerie;
private int contatoreRipetizioni;

private int TimerContdownValue;
private int RepsContdownValue;
private int SeriesContdownValue;

private int timerWaitDelay;
private int DriveError;

/**
 * This flag is set only by the torque check in the response listener. It is cleared once the
 * message has been shown, so the warning appears once per trip.
 */
private int sogliaSicurezzaSuperata; // se la coppia supera Newton Massimi + un offset di sicurezza si inviano istruzioni di spegnimento al drive

private String profileSpeedConst;

private float offsetRientro;
private float offsetSpinta;

/**
 * The constructor wires one response listener that drives all three state machines. It also builds
 * four Swing timers: a 5 s watchdog, a 1 ms poll, the rest wait and a 1 s countdown. Every
 * callback runs on the Swing event thread.
 */
public CpmHandler(DataConfigsManagerV2 datamanager,ModbusRtuConnectionHandler connHandler)
{
	// imposto l'handler delle connessioni
	this.connHandler = connHandler;
	
	// impostazioni iniziali degli offset spinta e rientro;
	this.offsetRientro = (float)95;
	this.offsetSpinta = (float)120;

	// imposto la costante della velocità di profilo;
	this.profileSpeedConst = "50";
	
	// metto tutti i flag e i contatori a 0 (variabili di controllo);
	pulsanteInitPremuto = 0;
	pulsanteAvvioPremuto = 0;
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
	sogliaSicurezzaSuperata = 0;
	TimerContdownValue = 0;
	RepsContdownValue = 0;
	SeriesContdownValue = 0;
	DriveError = 0;
	cpmInitState = 0;
	cpmHandlerState = 0;
	requestManager = 0;
	
	
	//creo il CpmFrame;
    CpmPanel = new CpmFrame();
    // The structure handle is fetched before the converters because CpmRequestSM polls it, and the
    // OSC converters read back from that poll.
    oscilloStruct=datamanager.getStructHandler("Oscilloscope");
    
    //creo i converter relativi ai parametri che mi servono;
    profileVelocity = datamanager.getDataConverterMap().get("[PC7]");
    controlWord = datamanager.getDataConverterMap().get("[CM1]");
    modeOfOperation = datamanager.getDataConverterMap().get("[CM2]");
    targetPosition = datamanager.getDataConverterMap().get("[PC1]");
    
    OSC1 = datamanager.getDataConverterMap().get("[OSC1]");
    OSC2 = datamanager.getDataConverterMap().get("[OSC2]");
    OSC3 = datamanager.getDataConverterMap().get("[OSC3]");
    OSC4 = datamanager.getDataConverterMap().get("[OSC4]");
    
    ChannelSel1 = datamanager.getDataConverterMap().get("[CS1]");
    ChannelSel2 = datamanager.getDataConverterMap().get("[CS2]");
    ChannelSel3 = datamanager.getDataConverterMap().get("[CS3]");
    ChannelSel4 = datamanager.getDataConverterMap().get("[CS4]");
    
    //creo i variabili che useranno i widget dei parametri;
    targetPositionUI = new ParamDataUICpmFrame(targetPosition);
    modeOfOperationUI =  new ParamDataUICpmFrame(modeOfOperation);
    controlWordUI =  new ParamDataUICpmFrame(controlWord);
    profileVelocityUI =  new ParamDataUICpmFrame(profileVelocity);
    ChannelSel1UI =  new ParamDataUICpmFrame(ChannelSel1);
    ChannelSel2UI =  new ParamDataUICpmFrame(ChannelSel2);
    ChannelSel3UI =  new ParamDataUICpmFrame(ChannelSel3);
    ChannelSel4UI =  new ParamDataUICpmFrame(ChannelSel4);
    
    //aggiungo al CpmPanel i MouseListener;
    CpmPanel.addBtnAvvioListenerLoad(avvioListener);
    CpmPanel.addBtnStopListenerLoad(stopListener);
    CpmPanel.addBtnPosizioneInizialeListenerLoad(PosizioneInizialeListener);
    
    
    // creo l'evento ModbusResponseListener;
    ModbusRtuMasterProtocolImplementation.ModbusResponseListener modbusResponseListener =
    		new ModbusRtuMasterProtocolImplementation.ModbusResponseListener() 
			{
				// This callback is the main clock of the handler. Each valid reply sets at most a
				// few confirmation flags, steps every state machine, and then clears the flags
				// again.
				@Override
				public void dispatchModbusResponse(
						ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) 
				{
					//controllo che nel messaggio modbus non ci siano errori;
					if (modbusMesasge.getCrcOk()) 
					{
						//se nel messaggio Modbus è presente un messaggio di avvenuta ricezione del parametro "ChannelSel1", allora la variabile di controllo "channelSel1Inviata" diventa 1;
						if((modbusMesasge.getCommandStartAddress() == ChannelSel1.regIndex) && (modbusMesasge.getCodeFunction() == (byte) 6))
						{
							channelSel1Inviata = 1;
						}
						
						//se nel messaggio Modbus è presente un messaggio di avvenuta ricezione del parametro "ChannelSel2", allora la variabile di controllo "channelSel2Inviata" diventa 1;
						if((modbusMesasge.getCommandStartAddress() == ChannelSel2.regIndex) && (modbusMesasge.getCodeFunction() == (byte) 6))
						{
							channelSel2Inviata = 1;
						}
						
						//se nel messaggio Modbus è presente un messaggio di avvenuta ricezione del parametro "ChannelSel3", allora la variabile di controllo "channelSel3Inviata" diventa 1;
						if((modbusMesasge.getCommandStartAddress() == ChannelSel3.regIndex) && (modbusMesasge.getCodeFunction() == (byte) 6))
						{
							channelSel3Inviata = 1;
						}
						
						//se nel messaggio Modbus è presente un messaggio di avvenuta ricezione del parametro "ChannelSel4", allora la variabile di controllo "channelSel4Inviata" diventa 1;
						if((modbusMesasge.getCommandStartAddress() == ChannelSel4.regIndex) && (modbusMesasge.getCodeFunction() == (byte) 6))
						{
							channelSel4Inviata = 1;
						}
						
						//se nel messaggio Modbus è presente un messaggio di avvenuta ricezione del parametro "profileVelocity", allora la variabile di controllo "profileSpeedInviata" diventa 1;
						if((modbusMesasge.getCommandStartAddress() == profileVelocity.regIndex) && (modbusMesasge.getCodeFunction() == (byte) 16))
						{
							profileSpeedInviata = 1;
						}
						
						//se nel messaggio Modbus è presente un messaggio di avvenuta ricezione del parametro "modeOfOperation", allora la variabile di controllo "modeOfOperationInviata" diventa 1;
						if((modbusMesasge.getCommandStartAddress() == modeOfOperation.regIndex) && (modbusMesasge.getCodeFunction() == (byte) 6))
						{
							modeOfOperationInviata = 1;
						}
						
						//se nel messaggio Modbus è presente un messaggio di avvenuta ricezione del parametro "controlWord", allora la variabile di controllo "controlWordInviata" diventa 1;
						if((modbusMesasge.getCommandStartAddress() == controlWord.regIndex) && (modbusMesasge.getCodeFunction() == (byte) 6))
						{
							controlWordInviata = 1;
						}
						
						//se nel messaggio Modbus è presente un messaggio di avvenuta ricezione del parametro "targetPosition", allora la variabile di controllo "targetPositionInviata" diventa 1;
						if((modbusMesasge.getCommandStartAddress() == targetPosition.regIndex) && (modbusMesasge.getCodeFunction() == (byte) 16))
						{
							targetPositionInviata = 1;
						}
						
						//se nel messaggio Modbus è presente un messaggio di avvenuta ricezione del parametro "OSC1", allora la variabile di controllo "oscilloStructRicevuta" diventa 1;
						if((modbusMesasge.getCommandStartAddress() == OSC1.regIndex) && (modbusMesasge.getCodeFunction() == (byte) 4))
						{
							// Function code 4 (read input registers) starting at OSC1 marks a
							// finished oscilloscope poll. That lets CpmRequestSM go back to state
							// 1 and queue the next one.
							oscilloStructRicevuta = 1;
							// azione da svolgere durante l'attività;
							if(requestManager != 0)
							{
								//visualizzo velocità attuale;
								CpmPanel.setVelocitaAttuale(OSC1.getDataValue().toString());	
								
								//visualizzo posizione attuale;
								CpmPanel.setPosizioneAttuale(OSC2.getDataValue().toString());
								// The position bar takes the float truncated to int. For example,
								// "123.7" shows as 123.
								CpmPanel.setValueJprogress((int)Float.parseFloat(OSC2.getDataValue().toString()));
								CpmPanel.setValueSpeedBar(Math.abs((int)Float.parseFloat(OSC1.getDataValue().toString())));
								
								//visualizzo coppia attuale;
								CpmPanel.setCoppiaAttuale(OSC3.getDataValue().toString());
								// The sign of OSC1 chooses which offset is taken off the displayed
								// torque. The safety threshold is checked only in the
								// positive-speed branch.
								if(Float.parseFloat(OSC1.getDataValue().toString()) <= (float)0)
								{
									CpmPanel.setCoppiaAttuale(String.valueOf(Math.abs(Float.parseFloat(OSC3.getDataValue().toString()))-offsetSpinta));
									CpmPanel.setValuestrenghtBar(Math.abs((int)(Float.parseFloat(OSC3.getDataValue().toString())-offsetSpinta)));
								}
								else 
								{
									CpmPanel.setCoppiaAttuale(String.valueOf(Math.abs(Float.parseFloat(OSC3.getDataValue().toString()))-offsetRientro));
									CpmPanel.setValuestrenghtBar(Math.abs((int)(Float.parseFloat(OSC3.getDataValue().toString())+offsetRientro)));
									// The trip band is symmetric. With a maximum of 200 and
									// offsetRientro 95, anything above 295 or below -295 trips.
									// Float.parseFloat throws if the UI field is not numeric.
									if(Float.parseFloat(OSC3.getDataValue().toString()) > (Float.parseFloat(CpmPanel.getnewtonMassimiDiResistenza()) + offsetRientro) || Float.parseFloat(OSC3.getDataValue().toString()) < -(Float.parseFloat(CpmPanel.getnewtonMassimiDiResistenza()) + offsetRientro))
									{
										//la coppia ha superato la soglia di sicurezza, la forza generata dalla macchina è troppo alta, spegnimento della macchina.
										controlWordUI.sendData("6");
										// resetto i display degli altri parametri;
										CpmPanel.setRepsContdown(0);
										CpmPanel.setTimerContdown(0);
										CpmPanel.setSeriesContdown(0);
										// informo il cliente che i newtonMassimi di resitenza sono stati superati, e aziono la recovery,
										// ovvero set delle variabili di controllo a 0 e stop dei timer.
										sogliaSicurezzaSuperata = 1;
										cpmHandlerState = 0;
										cpmInitState = 0;
										pulsanteInitPremuto = 0;
										pulsanteAvvioPremuto = 0;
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
										TimerContdownValue = 0;
										RepsContdownValue = 0;
										SeriesContdownValue = 0;
										TimerContdown.stop();
										TimerRequest.stop();
										TimerWait.stop();
										CheckTimer.stop();
									}
								}
								//controllo se c'è un messaggio di targetReached;
								if((((int)(Float.parseFloat(OSC4.getDataValue().toString())) & (1<<10)) == 0x0400))
								{
									targetReachedRicevutaEUgualeA1 = 1;
								}
								//controllo se ci sono messaggi di DriveError;
								if((((int)(Float.parseFloat(OSC4.getDataValue().toString())) & (0x4f)) == 0x08))
								{
									// è avvenuto un errore nel drive quindi spengo la macchina e faccio recovery;
									controlWordUI.sendData("6");
									// informo il cliente che nel drive si è verificato un errore e aziono la recovery,
									// ovvero set delle variabili di controllo a 0 e stop dei timer.
									sogliaSicurezzaSuperata = 0;
									CpmPanel.setRepsContdown(0);
									CpmPanel.setTimerContdown(0);
									CpmPanel.setSeriesContdown(0);
									
									cpmHandlerState = 0;
									cpmInitState = 0;
									pulsanteInitPremuto = 0;
									pulsanteAvvioPremuto = 0;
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
									TimerContdownValue = 0;
									RepsContdownValue = 0;
									SeriesContdownValue = 0;
									TimerContdown.stop();
									TimerRequest.stop();
									TimerWait.stop();
									CheckTimer.stop();
									DriveError = 1;
								}
							}
						}
						//avanzamento di uno step per la state machine principale:
						CpmhandlerSM();
						CpmhandlerSM();
						CpmhandlerSM();
						
						//avanzamento di uno step per la state machine relativa all'INIT:
						CpmInitSM();
						CpmInitSM();
						CpmInitSM();
						
						//avanzamento di uno step per la state machine relativa alle richieste:
						CpmRequestSM();
						CpmRequestSM();
						CpmRequestSM();
						
						//resetto tutte le variabili di controllo;
						channelSel1Inviata = 0;
						channelSel2Inviata = 0;
						channelSel3Inviata = 0;
						channelSel4Inviata = 0;
						profileSpeedInviata = 0;
						modeOfOperationInviata = 0;
						controlWordInviata = 0;
						targetPositionInviata = 0;
						targetReachedRicevutaEUgualeA1 = 0;
						if(DriveError == 1)
						{
							CpmPanel.setInfoDriveError();
						}
						else if(sogliaSicurezzaSuperata == 1)
						{
							CpmPanel.setInfoNewtonMassimiSuperati();
							sogliaSicurezzaSuperata = 0;
						}
					}
				}
			};
	// aggiungo il listener di risposta Modbus, creato dal precedente comando;
	connHandler.getModbusProt().addModbusResponseListener(modbusResponseListener);
			
			
			
    // This is the watchdog action. It fires only if 5 s pass without a restart or stop, which
    // means a sent parameter got no matching echo. The result is a full stop with the connection
    // message.
    ActionListener chechListener = new ActionListener() 
    {

		    public void actionPerformed(ActionEvent e) 
		    {
		    	//spengo la macchina;
		    	controlWordUI.sendData("6");
		    	//riporto i contatori a 0;
		    	CpmPanel.setRepsContdown(0);
		    	CpmPanel.setTimerContdown(0);
		    	CpmPanel.setSeriesContdown(0);
		    	//informo l'utente che non ci sono più comunicazioni con il drive;
		    	CpmPanel.setInfoConnectionProblem();
		    	
		    	//rimetto a 0 tutte le variabili di controllo;
				cpmHandlerState = 0;
				cpmInitState = 0;
				pulsanteInitPremuto = 0;
				pulsanteAvvioPremuto = 0;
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
				TimerContdownValue = 0;
				RepsContdownValue = 0;
				SeriesContdownValue = 0;
				
				//spengo tutti i timer;
				TimerContdown.stop();
				TimerRequest.stop();
				TimerWait.stop();
				CheckTimer.stop();
			
			 }
	};
	// The watchdog is 5000 ms. Every send state restarts it, and state 18 or 220 stops it once
	// confirmations are no longer expected.
	this.CheckTimer = new Timer(5000,chechListener);
	
	
	
    // Closing the frame sends the same stop command and performs the same full reset as the
    // watchdog, so the drive is not left running.
    CpmPanel.addInternalFrameListener(new InternalFrameAdapter() {
        @Override
        public void internalFrameClosing(InternalFrameEvent e) 
        {	
        	//spengo la macchina;
	    	controlWordUI.sendData("6");
	    	//riporto i contatori a 0;
        	CpmPanel.setRepsContdown(0);
	    	CpmPanel.setTimerContdown(0);
	    	CpmPanel.setSeriesContdown(0);
	    	//informo l'utente che non ci sono più comunicazioni con il drive;
	    	CpmPanel.setInfoConnectionProblem();
	    	
	    	//rimetto a 0 tutte le variabili di controllo;
			cpmHandlerState = 0;
			cpmInitState = 0;
			pulsanteInitPremuto = 0;
			pulsanteAvvioPremuto = 0;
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
			TimerContdownValue = 0;
			RepsContdownValue = 0;
			SeriesContdownValue = 0;
			
			//spengo tutti i timer;
			TimerContdown.stop();
			TimerRequest.stop();
			TimerWait.stop();
			CheckTimer.stop();
          
        }
    });
	
    // This polls through CpmRequestSM at a 1 ms timer period. The real rate is limited by the
    // queue-size check and the one-poll-in-flight rule, not by the timer.
    ActionListener TimerRequestListener = new ActionListener() 
       {
    		public void actionPerformed(ActionEvent evt) 
    		{
    			CpmRequestSM();
    			CpmRequestSM();
    			CpmRequestSM();
   		    }
                   
	   };
    this.TimerRequest = new Timer(1,TimerRequestListener);

    // TimerWait does not step the machine itself. It raises fineConteggioTimerWait only for these
    // three steps, so only states 23 and 200 notice it.
    ActionListener TimerWaitListener = new ActionListener() 
    {
    		public void actionPerformed(ActionEvent evt) 
    		{
    			fineConteggioTimerWait = 1;
        		CpmhandlerSM();
    			CpmhandlerSM();
    			CpmhandlerSM();
    			fineConteggioTimerWait = 0;
    			
	    	}
                
    };
    // The delay given here is timerWaitDelay's default of 0. The real delay is always set with
    // setInitialDelay before each start in state 20.
    this.TimerWait = new Timer(timerWaitDelay,TimerWaitListener);
	
    ActionListener TimerContdownListener = new ActionListener() 
    {
    		public void actionPerformed(ActionEvent evt) 
    		{
    			TimerContdownValue--;
    			CpmPanel.setTimerContdown(TimerContdownValue);
    		}
                
    };
    // The countdown only updates the display, once per second. It has no effect on the state
    // machines.
    this.TimerContdown = new Timer(1000,TimerContdownListener);


	
	
}

public CpmFrame getCpmFrame()
{
	return this.CpmPanel;
}

/**
 * This machine sends one poll at a time. State 1 requests when at most 3 messages are queued, and
 * state 2 waits for the OSC1 reply. requestManager 0 leaves it idle.
 */
private void CpmRequestSM()
{
	switch (this.requestManager) 
	{
	case 1:
		if(this.connHandler.getQueueSize() <= 3)
		{
			// richiedo il pool di dati;
			this.oscilloStructRicevuta = 0;
			oscilloStruct.poolDataRequest();
			// metto requestManager a 2 per aspettare la ricezione della oscilloStruct;
			this.requestManager = 2;
		}

		break;
	case 2:
		if(this.oscilloStructRicevuta == 1)
		{
			// se ho ricevuto oscilloStruct metto requestManager a 1;
			this.requestManager = 1;
		}
		break;
		
	default:
		break;
	}
	
}
	
/**
 * This is the exercise sequence. It writes the channel selectors, speed, mode, control word and
 * first target, then alternates between the two end positions until all reps and series are done.
 * It does nothing while more than 6 messages are queued, and that back-pressure can delay a step.
 */
private void CpmhandlerSM()
{
	if(this.connHandler.getQueueSize() <= 6)
	{
		switch (this.cpmHandlerState) 
		{
			// State 0 is also the landing state after a stop or trip. It resets everything and
			// moves straight to 1.
			case 0: // lo stato 0 è lo stato iniziale; è lo stato impostato quando premo sul pulsante di STOP;
				//spengo tutti i timer;
				TimerRequest.stop();
				TimerWait.stop();
				CheckTimer.stop();
				TimerContdown.stop();
				//resetto i valori del cpmPanel e i timer di controllo;
				CpmPanel.setRepsContdown(0);
				CpmPanel.setTimerContdown(0);
				CpmPanel.setSeriesContdown(0);
				CpmPanel.setInfoStop();
				TimerContdownValue = 0;
				RepsContdownValue = 0;
				SeriesContdownValue = 0;
				//rimetto a 0 tutti i flag di controllo;
				cpmInitState = 0;	//non inizializzato;
				pulsanteInitPremuto = 0;
				pulsanteAvvioPremuto = 0;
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
				//metto entrambi i contatori a 0;
				contatoreSerie = 0;
				contatoreRipetizioni = 0;
				//metto requestManager a 0;
				requestManager = 0;
				//vado a 1:
				cpmHandlerState = 1;
				break;
			case 1: // lo stato 1 è lo stato in cui si aspetta che si prema "Avvio"+"PosizioneIniziale"
				//controllo che sia stato premuto avvio+posizione iniziale;
				if(pulsanteAvvioPremuto == 1 && cpmInitState == 1)
				{
					//vado a 2;
					cpmHandlerState = 2;
				}
				break;
			case 2: // lo stato 2 è lo stato in cui si imposta ChannelSel1 a 54
				//mando il messaggio relativo alla selezione del canale;
				ChannelSel1UI.sendData("54");
				//avvio il timerCheck;
				CheckTimer.start();
				//vado a 3;
				cpmHandlerState = 3;
				break;
			case 3: // lo stato 3 è lo stato in cui si aspetta che avvenga l'invio di "ChannelSel1"
				//controllo che abbia ricevuto la conferma;
				if(channelSel1Inviata == 1)
				{
					//vado a 4;
					cpmHandlerState = 4;
				}
				break;
			case 4: // lo stato 4 è lo stato in cui si imposta ChannelSel2 a 55
				//riavvio il timer di check;
				ChannelSel2UI.sendData("55");
				CheckTimer.restart();
				//vado a 5;
				cpmHandlerState = 5;
				break;
				
			case 5: // lo stato 5 è lo stato in cui si aspetta che avvenga l'invio di "ChannelSel2"
				//controllo che abbia ricevuto la conferma;
				if(channelSel2Inviata == 1)
				{
					//vado a 6;
					cpmHandlerState = 6;
				}
				break;
			case 6: // lo stato 6 è lo stato in cui si imposta ChannelSel3 a 75
				//riavvio il timer di check;
				ChannelSel3UI.sendData("75");
				CheckTimer.restart();
				//vado a 7;
				cpmHandlerState = 7;
				break;
				
			case 7: // lo stato 7 è lo stato in cui si aspetta che avvenga l'invio di "ChannelSel3"
				//controllo che abbia ricevuto la conferma;
				if(channelSel3Inviata == 1)
				{
					//vado a 8;
					cpmHandlerState = 8;
				}
				break;
			case 8: // lo stato 8 è lo stato in cui si imposta ChannelSel4 a 71
				//riavvio il timer di check;
				ChannelSel4UI.sendData("71");
				CheckTimer.restart();
				//vado a 9;
				cpmHandlerState = 9;
				break;
			case 9: // lo stato 9 è lo stato in cui si aspetta che avvenga l'invio di "ChannelSel4"
				//controllo che abbia ricevuto la conferma;
				if(channelSel4Inviata == 1)
				{
					//vado a 10;
					cpmHandlerState = 10;
				}
				
				break;
			case 10: // lo stato 10 è lo stato in cui si comunica al Drive la velocità desiderata ("50");
				//riavvio il timer di check;
	    		profileVelocityUI.sendData(profileSpeedConst);
    			CheckTimer.restart();
	    		//vado a 11;
				cpmHandlerState = 11;
				break;
				
			case 11: // lo stato 11 è lo stato in cui si aspetta che avvenga l'invio di "profileVelocity"
				//controllo che abbia ricevuto la conferma;
				if(profileSpeedInviata == 1)
				{
					//vado a 12;
					cpmHandlerState = 12;
				}
				break;
			case 12: // lo stato 12 è lo stato in cui si comunica al Drive la modalità di operazione ("ProfilePostionMode = 1"); 
				//riavvio il timer di check;
				modeOfOperationUI.sendData("1");
				CheckTimer.restart();
				//vado a 13;
				cpmHandlerState = 13;
				break;
			case 13: // lo stato 13 è lo stato in cui si aspetta che avvenga l'invio della modeOfOperation.
				//controllo se ho ricevuto la conferma;
				if(modeOfOperationInviata == 1)
				{
					//vado a 14;
					cpmHandlerState = 14;
				}
				break;
			case 14: // lo stato 14 è lo stato in cui si comunica al Drive la controlWord ("15")
				//riavvio il timer di check;
				controlWordUI.sendData("15");
				CheckTimer.restart();
				//vado a 15;
				cpmHandlerState = 15;
				break;
				
			case 15: // lo stato 15 è lo stato in cui si aspetta che avvenga l'invio della controlWord
				//controllo se ho ricevuto la conferma;
				if(controlWordInviata == 1)
				{
					//vado a 16;
					cpmHandlerState = 16;
				}
				break;
			case 16: // lo stato 16 è lo stato in cui si comunica al Drive il targetPosition ("-"+"INIZIO DA" letto dall'UI)
					
				//riavvio il timer di check;
				targetPositionUI.sendData("-"+CpmPanel.getInizioDa());
				// Integer.parseInt throws NumberFormatException on empty or non-numeric series or
				// rep fields. The send above has already gone out at that point.
				SeriesContdownValue = Integer.parseInt(CpmPanel.getNumeroSerie());
				RepsContdownValue = Integer.parseInt(CpmPanel.getNumeroRipetizioni());
				CpmPanel.setSeriesContdown(SeriesContdownValue);
				CpmPanel.setRepsContdown(RepsContdownValue);
				CheckTimer.restart();
				//vado a 17;
				cpmHandlerState = 17;
				break;
			case 17: // lo stato 17 è lo stato in cui si aspetta che avvenga l'invio del targetPosition
				//controllo se ho ricevuto la conferma;
					if(targetPositionInviata == 1)
					{
						//vado a 18;
						cpmHandlerState = 18;
					}
				break;
			case 18: // lo stato 18 è lo stato in cui si avviano le richieste per attendere il messaggio di targetReached.
					//spengo il checkTimer;
					CheckTimer.stop();
					//avvio il timer Request;
					TimerRequest.start();
					// metto requestManager a 1;
					requestManager = 1;
					//vado a 19;
					cpmHandlerState = 19;
					break;
			case 19: // lo stato 19 è lo stato dove le variabili della struttura vengono richieste e dove avviene il controllo della soglia di sforzo eccessivo.
					if(targetReachedRicevutaEUgualeA1 == 1)
					{
						//vado a 20;
						cpmHandlerState = 20;
					}
					break;
			case 20:
					//fermo il timer Request;
					TimerRequest.stop();
					// metto requestManager a 0;
					requestManager = 0;
					// Series are checked before reps, so after the last series the next pass ends
					// the session. With 3 series, the session ends once contatoreSerie reaches 3.
					if(contatoreSerie >= (Integer.parseInt(CpmPanel.getNumeroSerie())))
					{
						// i contatori mi dicono che sono state completate tutte le serie e tutte le ripetizioni;
						// setto il timer Wait e lo avvio;
						this.TimerWait.setInitialDelay(1000);
						this.TimerWait.start();
						CpmPanel.setSeriesContdown(0);
						CpmPanel.setRepsContdown(0);
						CpmPanel.setInfoStop();
						//resetto il contatore serie;
						contatoreSerie = 0;
						//vado a 200;
						cpmHandlerState = 200;
						break;
					}
					else if(contatoreRipetizioni >= ((Integer.parseInt(CpmPanel.getNumeroRipetizioni()))*2))
					{
						// i contatori mi dicono che ho completato le ripetizioni della serie e che devo andare in Wait;
						CpmPanel.setRepsContdown(0);
						// uso "this.timerWaitDelay" per permettere una gestione del countdown di wait;
						// così da dare all'utente il tempo di comprendere quanto tempo di riposo rimanga;
						this.timerWaitDelay = CpmPanel.getTempoRecupero();
						this.TimerWait.setInitialDelay(timerWaitDelay);
						this.TimerWait.start();
						this.TimerContdown.start();
						TimerContdownValue = (timerWaitDelay)/1000;
						CpmPanel.setTimerContdown(TimerContdownValue);
						CpmPanel.setInfoWait();
						//resetto il contatore ripetizioni;
						contatoreRipetizioni = 0;
						// incremento il contatore serie;
						contatoreSerie++;
						SeriesContdownValue--;
						CpmPanel.setSeriesContdown(SeriesContdownValue);
						//vado a 23;
						cpmHandlerState = 23;
						break;
					}
					else
					{
						// i contatori mi dicono che non ho ancora raggiunto l'ultima serie e ripetizione;
						// devo inviare un altra ripetizione;
						// incremento il contatore ripetizioni;
						contatoreRipetizioni++;
						// The display is only changed on odd move counts, so it falls once per rep
						// and not once per move.
						if(contatoreRipetizioni % 2 != 0)
						{
							RepsContdownValue--;
							CpmPanel.setRepsContdown(RepsContdownValue+1);
						}
						// Each move first writes the profile velocity. State 21 waits for its
						// code-16 echo, then state 24 sends the target.
						profileVelocityUI.sendData(CpmPanel.getProfileVelocity());
						CheckTimer.start();
						cpmHandlerState = 21;
						break;
					}
				
			case 21:
				// aspetto che avvenga l'invio della profileVelocity;
				if(profileSpeedInviata == 1)
				{
					//vado a 24;
					cpmHandlerState = 24;
				}
				break;
			case 22:
				if(controlWordInviata == 1)
				{
					//vado a 220;
					cpmHandlerState = 220;
				}
				break;
				
			case 23:
				if(fineConteggioTimerWait == 1)
				{
					//vado a 25;
					cpmHandlerState = 25;
				}
				break;
			case 24:
				// controllo se sto cercando un'altra serie o una ripetizione.
				// carrellata immane di controlli relativi ai casi D'uso;
				if(!CpmPanel.getCheckBoxValue()) // il checkBox è deselezionato;
				{
					// An even count means the move back to the start position, and an odd count
					// means the move to the end position.
					if(contatoreRipetizioni % 2 == 0)
					{
						CpmPanel.setInfoMoveEcc();
						targetPositionUI.sendData("-"+CpmPanel.getInizioDa());
					}
					else
					{
						CpmPanel.setInfoMoveConc();
						targetPositionUI.sendData("-"+CpmPanel.getFineA());
					}
				}
				else // il checkBox è selezionato;
				{
					// With the checkbox on, each series from 0 to 4 has its own pair of positions.
					// For contatoreSerie 5 or more, no branch matches and no target is sent before
					// state 26.
					if(contatoreSerie == 0)
					{
						if(contatoreRipetizioni % 2 == 0)
						{
							targetPositionUI.sendData("-"+CpmPanel.getInizioDa());
						}
						else
						{
							targetPositionUI.sendData("-"+CpmPanel.getFineA());
						}
					}
					else if(contatoreSerie == 1)
					{
						if(contatoreRipetizioni % 2 == 0)
						{
							targetPositionUI.sendData("-"+CpmPanel.getInizioDa2());
						}
						else
						{
							targetPositionUI.sendData("-"+CpmPanel.getFineA2());
						}
					}
					else if(contatoreSerie == 2)
					{
						if(contatoreRipetizioni % 2 == 0)
						{
							targetPositionUI.sendData("-"+CpmPanel.getInizioDa3());
						}
						else
						{
							targetPositionUI.sendData("-"+CpmPanel.getFineA3());
						}
					}
					else if(contatoreSerie == 3)
					{
						if(contatoreRipetizioni % 2 == 0)
						{
							targetPositionUI.sendData("-"+CpmPanel.getInizioDa4());
						}
						else
						{
							targetPositionUI.sendData("-"+CpmPanel.getFineA4());
						}
					}
					else if(contatoreSerie == 4)
					{
						if(contatoreRipetizioni % 2 == 0)
						{
							targetPositionUI.sendData("-"+CpmPanel.getInizioDa5());
						}
						else
						{
							targetPositionUI.sendData("-"+CpmPanel.getFineA5());
						}
					}
					
				}
				
				// rinizio il checkTimer;
				CheckTimer.restart();
				//vado a 26;
				cpmHandlerState = 26;
				break;
			case 25:
				//fermo il Timer Wait,
				TimerWait.stop();
				CpmPanel.setTimerContdown(0);
				//reimposto il conteggio delle ripetizioni;
				RepsContdownValue = Integer.parseInt(CpmPanel.getNumeroRipetizioni());
				CpmPanel.setRepsContdown(RepsContdownValue);
				TimerContdown.stop();
				//me ne torno a 20;
				cpmHandlerState = 20;
				break;
			// This waits for the target echo and then returns to 18, which starts polling again
			// until target-reached. That closes the move loop 18→19→20→21→24→26.
			case 26:
				//controllo se ricevo la conferma dell'invio della targetPosition;
				if(targetPositionInviata == 1)
				{
					//vado a 18;
					cpmHandlerState = 18;
				}
				break;
			// State 200 is reached after the last series, with a 1 s TimerWait so the final move
			// can settle before the stop command.
			case 200: // lo stato 200 è lo stato in cui sono state completate tutte le serie e si aspetta la fine del TimerWait.
				if(this.fineConteggioTimerWait == 1)
				{
					cpmHandlerState = 201;
				}
				break;
			// The stop command here is followed by a wait in state 22 for its echo, guarded by the
			// watchdog, before state 220 returns to 0.
			case 201: // lo stato 201 è lo stato di invio del messaggio di OFF al controlWord;
				this.CheckTimer.start();
				this.TimerWait.stop();
				controlWordUI.sendData("6");
				cpmHandlerState = 22;
				break;
				
			case 220: // lo stato 220 è lo stato di arresto della macchina per avvenuta conclusione dell'allenamento.
				CpmPanel.setInfoStop();
				CheckTimer.stop();
				cpmHandlerState = 0;
				break;
			default:
				break;
		}
		
	}
	
}

/**
 * This is the homing sequence. It sends the same setup as the exercise machine and moves once to
 * "INIZIO DA", then returns to 0 and 1. It is gated the same way by queue size.
 */
private void CpmInitSM()
{
	if(this.connHandler.getQueueSize() <= 6)
	{
		switch (this.cpmInitState) 
		{
			case 0: // lo stato 0 è lo stato iniziale;
				//spengo il timer di Check;
				CheckTimer.stop();
				// stoppo preventivamente qualunque work window;
				TimerWait.stop();
				TimerRequest.stop();
				TimerContdown.stop();
				//informo l'utente dello stato di INTERVALLO;
				CpmPanel.setInfoStop();
				// requestManager lo metto a 0;
				requestManager = 0;
				//vado a 1;
				this.cpmInitState = 1;
				break;
			case 1: // lo stato 1 è lo stato in cui si aspetta che si prema "posizione iniziale"
				//controllo che sia stato premuto posizione iniziale;
				if(this.pulsanteInitPremuto == 1 && this.cpmHandlerState == 1)
				{
					//vado a 2;
					this.cpmInitState = 2;
				}
				break;
			case 2: // lo stato 2 è lo stato in cui si imposta ChannelSel1 a 54
				//mando il messaggio relativo alla selezione del canale;
				ChannelSel1UI.sendData("54");
				//informo l'utente che il sistema è in movimento;
				CpmPanel.setInfoWait();
				//avvio il timerCheck;
				CheckTimer.start();
				//vado a 3;
				this.cpmInitState = 3;
				break;
			case 3: // lo stato 3 è lo stato in cui si aspetta che avvenga l'invio di "ChannelSel1"
				//controllo che abbia ricevuto la conferma;
				if(channelSel1Inviata == 1)
				{
					//vado a 4;
					this.cpmInitState = 4;
				}
				break;
			case 4: // lo stato 4 è lo stato in cui si imposta ChannelSel2 a 55
				//riavvio il timer di check;
				ChannelSel2UI.sendData("55");
				CheckTimer.start();
				//vado a 5;
				this.cpmInitState = 5;
				break;
				
			case 5: // lo stato 5 è lo stato in cui si aspetta che avvenga l'invio di "ChannelSel2"
				//controllo che abbia ricevuto la conferma;
				if(channelSel2Inviata == 1)
				{
					//vado a 6;
					this.cpmInitState = 6;
				}
				break;
			case 6: // lo stato 6 è lo stato in cui si imposta ChannelSel3 a 75
				//riavvio il timer di check;
				ChannelSel3UI.sendData("75");
				CheckTimer.start();
				//vado a 7;
				this.cpmInitState = 7;
				break;
				
			case 7: // lo stato 7 è lo stato in cui si aspetta che avvenga l'invio di "ChannelSel3"
				//controllo che abbia ricevuto la conferma;
				if(channelSel3Inviata == 1)
				{
					//vado a 8;
					this.cpmInitState = 8;
				}
				break;
			case 8: // lo stato 8 è lo stato in cui si imposta ChannelSel4 a 71
				//riavvio il timer di check;
				ChannelSel4UI.sendData("71");
				CheckTimer.start();
				//vado a 9;
				this.cpmInitState = 9;
				break;
			case 9: // lo stato 9 è lo stato in cui si aspetta che avvenga l'invio di "ChannelSel4"
				//controllo che abbia ricevuto la conferma;
				if(channelSel4Inviata == 1)
				{
					//vado a 10;
					this.cpmInitState = 10;
				}
				
				break;
			case 10: // lo stato 10 è lo stato in cui si comunica al Drive la velocità desiderata ("50");
				//riavvio il timer di check;
	    		profileVelocityUI.sendData(profileSpeedConst);
    			CheckTimer.start();
	    		//vado a 11;
				this.cpmInitState = 11;
				break;
				
			case 11: // lo stato 11 è lo stato in cui si aspetta che avvenga l'invio di "profileVelocity"
						//controllo che abbia ricevuto la conferma;
				if(profileSpeedInviata == 1)
				{
					//vado a 12;
					this.cpmInitState = 12;
				}
				break;
			case 12: // lo stato 12 è lo stato in cui si comunica al Drive la modalità di operazione ("ProfilePostionMode = 1"); 
				//riavvio il timer di check;
				modeOfOperationUI.sendData("1");
				CheckTimer.restart();
				//vado a 13;
				this.cpmInitState = 13;
				break;
			case 13: // lo stato 13 è lo stato in cui si aspetta che avvenga l'invio della modeOfOperation.
				//controllo se ho ricevuto la conferma;
				if(modeOfOperationInviata == 1)
				{
					//vado a 14;
					this.cpmInitState = 14;
				}
				break;
			case 14: // lo stato 14 è lo stato in cui si comunica al Drive la controlWord ("15");
				//riavvio il timer di check;
				controlWordUI.sendData("15");
				CheckTimer.restart();
				//vado a 15;
				this.cpmInitState = 15;
				break;
			case 15: // lo stato 15 è lo stato in cui si aspetta che avvenga l'invio della controlWord
				//controllo se ho ricevuto la conferma;
				if(controlWordInviata == 1)
				{
					//vado a 16;
					this.cpmInitState = 16;
				}
				break;
			case 16: // lo stato 16 è lo stato in cui si comunica al Drive il targetPosition;
					//riavvio il timer di check;
					targetPositionUI.sendData("-"+CpmPanel.getInizioDa());
					CheckTimer.restart();
					//vado a 17;
					this.cpmInitState = 17;
					break;
			case 17: // lo stato 17 è lo stato in cui si aspetta che avvenga l'invio del targetPosition
					//controllo se ho ricevuto la conferma;
					if(targetPositionInviata == 1)
					{
						//vado a 18;
						this.cpmInitState = 18;
					}
					break;
			case 18: // lo stato 18 è lo stato in cui si avviano le richieste per attendere il messaggio di targetReached.
					//spengo il checkTimer;
					CheckTimer.stop();
					//avvio il timer Request;
					TimerRequest.start();
					// metto requestManager a 1;
					requestManager = 1;
					//vado a 19;
					this.cpmInitState = 19;
					break;
			case 19: // lo stato 19 è lo stato in cui si riceve la conferma per il targetReached
					//controllo la conferma del targetReached;
					if(this.targetReachedRicevutaEUgualeA1 == 1)
					{
						//vado a 20;
						this.cpmInitState = 20;
						break;
					}
					break;
			// Homing ends without a stop command. State 21 is not reached from any shown state.
			case 20: // lo stato 20 è lo stato in cui la posizione iniziale è stata raggiunta.
					//fermo il timer Request;
					TimerRequest.stop();
					// metto requestManager a 0;
					requestManager = 0;
					//vado a 22;
					this.cpmInitState = 22;
					break;
			case 21: // lo stato 21 è lo stato in cui si aspetta che avvenga la ricezione della controlWord;
					if(controlWordInviata == 1)
					{
						//vado a 22;
						this.cpmInitState = 22;
					}
					break;
					
			case 22: // lo stato 22 è lo stato di conclusione dell'INIT
					//spengo il checkTimer;
					CheckTimer.stop();
					this.cpmInitState = 0;
					break;
					
			default:
				break;
		}
	}
}


// Listener relativo ai vari tasti della UI;

class PosizioneInizialeListener implements MouseListener
{

	@Override
	public void mouseClicked(MouseEvent e) 
	{
	}
	
	@Override
	public void mouseEntered(MouseEvent e)
	{

	}

	@Override
	public void mouseExited(MouseEvent e) 
	{

	}

	/**
	 * The flag is raised only around these three steps. A press while the machines are busy is
	 * lost and not queued.
	 */
	@Override
	public void mousePressed(MouseEvent e) 
	{
		pulsanteInitPremuto = 1;
		CpmInitSM();
		CpmInitSM();
		CpmInitSM();
		pulsanteInitPremuto = 0;
	}

	@Override
	public void mouseReleased(MouseEvent e) 
	{

	}
	
}	
	
class avvioListener implements MouseListener
{

	@Override
	public void mouseClicked(MouseEvent e) 
	{

	}

	@Override
	public void mouseEntered(MouseEvent e) 
	{

	}

	@Override
	public void mouseExited(MouseEvent e) 
	{

	}

	@Override
	public void mousePressed(MouseEvent e) 
	{
		pulsanteAvvioPremuto = 1;
		CpmhandlerSM();
		CpmhandlerSM();
		CpmhandlerSM();
		pulsanteAvvioPremuto = 0;

	}

	@Override
	public void mouseReleased(MouseEvent e) 
	{

	}
	
}

class stopListener implements MouseListener
{

	@Override
	public void mouseClicked(MouseEvent e) 
	{

	}

	@Override
	public void mouseEntered(MouseEvent e) 
	{

	}

	@Override
	public void mouseExited(MouseEvent e) 
	{

	}

	/**
	 * Stop is the only path that clears DriveError. Until it is pressed, every reply re-shows the
	 * drive-error message.
	 */
	@Override
	public void mousePressed(MouseEvent e) 
	{
		// spengo la macchina;
       	controlWordUI.sendData("6");
    	// riporto i contatori a 0;
        CpmPanel.setRepsContdown(0);
    	CpmPanel.setTimerContdown(0);
    	CpmPanel.setSeriesContdown(0);
    	// informo l'utente che la macchina è stata fermata;
		CpmPanel.setInfoStop();
		
		//rimetto a 0 tutte le variabili di controllo;
		cpmHandlerState = 0;
		cpmInitState = 0;
		pulsanteInitPremuto = 0;
		pulsanteAvvioPremuto = 0;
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
		TimerContdownValue = 0;
		RepsContdownValue = 0;
		SeriesContdownValue = 0;
		DriveError = 0;
		
		//spengo tutti i timer;
		TimerContdown.stop();
		TimerRequest.stop();
		TimerWait.stop();
		CheckTimer.stop();

	}

	@Override
	public void mouseReleased(MouseEvent e) 
	{

	}
	
}
	
}
