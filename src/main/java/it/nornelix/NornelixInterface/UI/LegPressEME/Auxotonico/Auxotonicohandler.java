/*
 * Runs an auxotonic exercise on a drive over Modbus RTU from an AuxotonicoFrame panel:
 * button-driven state machines move the axis to a start position, run series of repetitions under
 * position-dependent torque, and bring target torque to zero on stop. Each write is issued in one
 * state and its echo awaited in the next, and the Modbus response listener records those echoes as
 * flags valid for one dispatch pass. A 1 ms Swing timer drives polling of the oscilloscope struct
 * and, while enabled, writes the torque TorqueCalculation interpolates from ten panel points. A 5
 * s watchdog and position and speed limits send control word 6 and reset the run state.
 */
package it.nornelix.NornelixInterface.UI.LegPressEME.Auxotonico;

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
 * Flags here are ints holding 0 or 1. The echo flags, sogliaStartSuperata, sogliaStopSuperata,
 * TorqueUgualeAzero and targetReachedRicevutaEUgualeA1 are set by the Modbus response listener and
 * cleared at the end of its pass, so a waiting state only sees them while that response is being
 * dispatched.
 */
public class Auxotonicohandler 
{
	// UI
	private AuxotonicoFrame AuxotonicoPanel;
	/**
	 * Watchdog of 5000 ms: started or restarted whenever a write is issued and stopped once the
	 * awaited echo or condition arrives; if it expires it sends control word 6, shows a
	 * communication problem and resets the run state.
	 */
	private Timer CheckTimer;
	/**
	 * Pause between series; its initial delay comes from the panel's recovery time in state 46,
	 * and its tick sets fineConteggioTimerWait for a few steps of the main machine.
	 */
	private Timer TimerWait;
	/**
	 * Fires every 1 ms while polling is active and steps IsotonicoRequestSM twice per tick, so
	 * requests keep going out between Modbus responses.
	 */
	private Timer TimerRequest;
	// Handler Init Listener
	private PosizioneInizialeListener PosizioneInizialeListener=new PosizioneInizialeListener();
	// Handler Avvio Listener
	private avvioListener avvioListener=new avvioListener();
	// Handler Stop Listener
	private stopListener stopListener=new stopListener();
	// Modbus
	private ModbusRtuConnectionHandler connHandler;
	// Data Converter
	private 	TmcDataStructureHandlerV2	oscilloStruct;
	/**
	 * Read back together as one oscilloscope struct: OSC1 is shown as speed and its sign sets
	 * concEccState, OSC2 as position, OSC3 as torque, and bit 10 of OSC4 marks target reached.
	 */
	private 	ParamDataConverter OSC1;
	private 	ParamDataConverter OSC2;
	private 	ParamDataConverter OSC3;
	private 	ParamDataConverter OSC4;
	/**
	 * Written registers; the response listener recognises each echo by comparing its start address
	 * with regIndex and its function code with the one that register is written with.
	 */
	private 	ParamDataConverter profileVelocity;
	private 	ParamDataConverter controlWord;
	private		ParamDataConverter modeOfOperation;
	private 	ParamDataConverter targetPosition;
	private 	ParamDataConverter targetTorque;
	private 	ParamDataConverter torqueSlope;
	private 	ParamDataConverter ChannelSel1;
	private 	ParamDataConverter ChannelSel2;
	private 	ParamDataConverter ChannelSel3;
	private 	ParamDataConverter ChannelSel4;
	/**
	 * Read only in state 18 of the main machine, where they give the scale factor
	 * NewtontoPerthousand.
	 */
	private 	ParamDataConverter feedConstantFeed;
	private 	ParamDataConverter feedConstShaftRev;
	private 	ParamDataConverter gearRatioShaftRev;
	private 	ParamDataConverter gearRatioMotoRev;
	private 	ParamDataConverter torqueNominal;
	
	/**
	 * Send wrappers: each sendData call takes the value as a string, and each wrapper has a
	 * matching echo flag that the response listener raises.
	 */
	private		ParamDataUIAuxotonicoFrame		targetPositionUI;
	private		ParamDataUIAuxotonicoFrame		modeOfOperationUI;
	private		ParamDataUIAuxotonicoFrame		controlWordUI;
	private		ParamDataUIAuxotonicoFrame		profileVelocityUI;
	private		ParamDataUIAuxotonicoFrame		targetTorqueUI;
	private		ParamDataUIAuxotonicoFrame		torqueSlopeUI;
	private		ParamDataUIAuxotonicoFrame		ChannelSel1UI;
	private		ParamDataUIAuxotonicoFrame		ChannelSel2UI;
	private		ParamDataUIAuxotonicoFrame		ChannelSel3UI;
	private		ParamDataUIAuxotonicoFrame		ChannelSel4UI;
	
	// Variabili di stato
	private	int				auxotonicoHandlerState;
	/**
	 * Current steps of the main run, initial-position and stop machines; 0 is a reset step and 1
	 * the idle step that waits for its button.
	 */
	private	int				auxotonicoInitState;
	private	int				auxotonicoStopState;
	/**
	 * Button flags; each is held at 1 only while its mousePressed handler steps the matching
	 * machine.
	 */
	private	int	pulsanteAvvioPremuto,pulsanteInitPremuto,pulsanteStopPremuto;
	/**
	 * oscilloStructRicevuta is set when the OSC1 read arrives and cleared by the polling machine
	 * before each new request; fineConteggioTimerWait is 1 only during a TimerWait tick; the rest
	 * are one-pass echo and status flags.
	 */
	private	int				profileSpeedInviata,controlWordInviata,targetTorqueInviata,torqueSlopeInviata,oscilloStructRicevuta,modeOfOperationInviata,targetPositionInviata,
							channelSel1Inviata,channelSel2Inviata,channelSel3Inviata,channelSel4Inviata,targetReachedRicevutaEUgualeA1,fineConteggioTimerWait;
	/**
	 * contatoreSerie counts finished series and contatoreRipetizioni started repetitions;
	 * timerWaitDelay holds the recovery time used as the Swing timer's initial delay, in
	 * milliseconds.
	 */
	private int				contatoreSerie,contatoreRipetizioni,timerWaitDelay;
	/**
	 * Polling machine step: 0 idle, 1 request the struct, 2 wait for it, 3 write torque, 4 wait
	 * for the torque echo.
	 */
	private	int				requestManager;
	/**
	 * sogliaStart and sogliaStop are the start and end positions copied in state 18;
	 * torqueStopLimit is the half-width of the band around zero in which measured torque counts as
	 * zero.
	 */
	private	float			sogliaStart,torqueStopLimit;
	private float			sogliaStop,sogliaStartPrimoSuperamento;
	private int				sogliaStartSuperata,sogliaStopSuperata;
	/**
	 * 1 when measured speed is positive, 2 when negative, 0 when zero; it chooses which offset the
	 * torque write uses.
	 */
	private int 			concEccState;
	private float			slopeCoeff,torqueSetpoint;
	/**
	 * Multiplier applied to the offset-corrected torque before it is written as target torque;
	 * computed in state 18 and 0 otherwise.
	 */
	private double			NewtontoPerthousand;
	/**
	 * CalculationStep remembers the position segment whose slope was last computed;
	 * CalculationEnabled gates TorqueCalculation and the torque writes; the two safety flags defer
	 * their messages to the end of the response pass.
	 */
	private int				CalculationStep,CalculationEnabled,sogliaSicurezzaSuperataPosizione,sogliaSicurezzaSuperataVelocità,TorqueUgualeAzero;
	/**
	 * Offsets subtracted from or added to the measured torque for display and folded into the
	 * written torque, chosen by the direction of motion.
	 */
	private float			offsetMotore,offsetFreno;
	private float			TorqueToSend;
	/**
	 * Raw values written as text: profile speed, torque slope during the exercise, torque slope on
	 * stop, and target torque during the recovery pause.
	 */
	private String			profileSpeedConst,slopeConstant,stopSlope,NewtonWait;
	
	/**
	 * Reads every converter from the manager's map by key, wraps the writable ones for sending,
	 * wires the three buttons, registers the response listener and then builds the three timers.
	 */
	public Auxotonicohandler(DataConfigsManagerV2 manager, ModbusRtuConnectionHandler connHandler) 
	{
		this.connHandler=connHandler;
		profileSpeedConst="50";
		slopeConstant="1000";
		stopSlope="300";
		NewtonWait="-220";
		// Example: a measured torque of 35 or -35 counts as zero while 40 does not, since both
		// bounds are strict.
		torqueStopLimit=(float)40;
		offsetMotore=(float)120;
		offsetFreno=(float)80;
		pulsanteInitPremuto=0;
		pulsanteAvvioPremuto=0;
		pulsanteStopPremuto=0;
		profileSpeedInviata=0;
		controlWordInviata=0;
		targetPositionInviata=0;
		targetReachedRicevutaEUgualeA1=0;
		fineConteggioTimerWait=0;
		modeOfOperationInviata=0;
		channelSel1Inviata=0;
		channelSel2Inviata=0;
		channelSel3Inviata=0;
		channelSel4Inviata=0;
		targetTorqueInviata=0;
		torqueSlopeInviata=0;
		sogliaStart=0;
		sogliaStop=0;
		sogliaStartSuperata=0;
		sogliaStopSuperata=0;
		sogliaStartPrimoSuperamento=0;
		slopeCoeff=0;
		concEccState=0;
		NewtontoPerthousand=0;
		CalculationStep=0;
		torqueSetpoint=0;
		CalculationEnabled=0;
		TorqueToSend=0;
		TorqueUgualeAzero=0;
		sogliaSicurezzaSuperataPosizione=0;
		sogliaSicurezzaSuperataVelocità=0;
		auxotonicoInitState=0;
		auxotonicoHandlerState=0;
		auxotonicoStopState=0;
		requestManager=0;
		AuxotonicoPanel=new AuxotonicoFrame();
		// poolDataRequest on this struct is what the polling machine issues; its reply is
		// recognised by the echo of the OSC1 read.
		oscilloStruct=manager.getStructHandler("Oscilloscope");
		profileVelocity=manager.getDataConverterMap().get("[PC7]");
		controlWord=manager.getDataConverterMap().get("[CM1]");
		modeOfOperation=manager.getDataConverterMap().get("[CM2]");
		targetPosition=manager.getDataConverterMap().get("[PC1]");
		targetTorque=manager.getDataConverterMap().get("[TC1]");
		torqueSlope=manager.getDataConverterMap().get("[TC6]");
		OSC1=manager.getDataConverterMap().get("[OSC1]");
		OSC2=manager.getDataConverterMap().get("[OSC2]");
		OSC3=manager.getDataConverterMap().get("[OSC3]");
		OSC4=manager.getDataConverterMap().get("[OSC4]");
		ChannelSel1=manager.getDataConverterMap().get("[CS1]");
		ChannelSel2=manager.getDataConverterMap().get("[CS2]");
		ChannelSel3=manager.getDataConverterMap().get("[CS3]");
		ChannelSel4=manager.getDataConverterMap().get("[CS4]");
		feedConstantFeed=manager.getDataConverterMap().get("[FS5]");
		feedConstShaftRev=manager.getDataConverterMap().get("[FS6]");
		gearRatioShaftRev=manager.getDataConverterMap().get("[FS2]");
		gearRatioMotoRev=manager.getDataConverterMap().get("[FS1]");
		torqueNominal=manager.getDataConverterMap().get("[TC4]");
		targetPositionUI=new ParamDataUIAuxotonicoFrame(targetPosition);
		modeOfOperationUI=new ParamDataUIAuxotonicoFrame(modeOfOperation);
		controlWordUI=new ParamDataUIAuxotonicoFrame(controlWord);
		profileVelocityUI=new ParamDataUIAuxotonicoFrame(profileVelocity);
		targetTorqueUI=new ParamDataUIAuxotonicoFrame(targetTorque);
		torqueSlopeUI=new ParamDataUIAuxotonicoFrame(torqueSlope);
		ChannelSel1UI=new ParamDataUIAuxotonicoFrame(ChannelSel1);
		ChannelSel2UI=new ParamDataUIAuxotonicoFrame(ChannelSel2);
		ChannelSel3UI=new ParamDataUIAuxotonicoFrame(ChannelSel3);
		ChannelSel4UI=new ParamDataUIAuxotonicoFrame(ChannelSel4);
		
		// Each button reacts on mouse press, not on click or release.
		AuxotonicoPanel.addBtnAvvioListenerLoad(avvioListener);
		AuxotonicoPanel.addBtnStopListenerLoad(stopListener);
		AuxotonicoPanel.addBtnPosizioneInizialeListenerLoad(PosizioneInizialeListener);
		
		// Every response with a valid CRC passes through here: it records which write was echoed,
		// updates live readings and safety checks on a struct read, then steps all machines and
		// clears the one-pass flags.
		ModbusRtuMasterProtocolImplementation.ModbusResponseListener modbusResponseListener=new ModbusRtuMasterProtocolImplementation.ModbusResponseListener() 
		{					
			@Override
			public void dispatchModbusResponse(ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) 
			{
				if(modbusMesasge.getCrcOk())
				{
					// In Modbus, function code 6 is a single-register write, 16 a
					// multiple-register write and 4 an input-register read; the code tested for
					// each register has to match the one its converter is sent with, or the echo
					// is never seen.
					if ((modbusMesasge.getCommandStartAddress()==ChannelSel1.regIndex)&&(modbusMesasge.getCodeFunction()==6))
						channelSel1Inviata=1;
					if ((modbusMesasge.getCommandStartAddress()==ChannelSel2.regIndex)&&(modbusMesasge.getCodeFunction()==6))
						channelSel2Inviata=1;
					if ((modbusMesasge.getCommandStartAddress()==ChannelSel3.regIndex)&&(modbusMesasge.getCodeFunction()==6))
						channelSel3Inviata=1;
					if ((modbusMesasge.getCommandStartAddress()==ChannelSel4.regIndex)&&(modbusMesasge.getCodeFunction()==6))
						channelSel4Inviata=1;
					if ((modbusMesasge.getCommandStartAddress()==profileVelocity.regIndex)&&(modbusMesasge.getCodeFunction()==16))
						profileSpeedInviata=1;
					if ((modbusMesasge.getCommandStartAddress()==modeOfOperation.regIndex)&&(modbusMesasge.getCodeFunction()==6))
						modeOfOperationInviata=1;
					if ((modbusMesasge.getCommandStartAddress()==controlWord.regIndex)&&(modbusMesasge.getCodeFunction()==6))
						controlWordInviata=1;
					if ((modbusMesasge.getCommandStartAddress()==targetPosition.regIndex)&&(modbusMesasge.getCodeFunction()==16))
						targetPositionInviata=1;
					if ((modbusMesasge.getCommandStartAddress()==targetTorque.regIndex)&&(modbusMesasge.getCodeFunction()==6))
						targetTorqueInviata=1;
					if ((modbusMesasge.getCommandStartAddress()==torqueSlope.regIndex)&&(modbusMesasge.getCodeFunction()==16))
						torqueSlopeInviata=1;
					if ((modbusMesasge.getCommandStartAddress()==OSC1.regIndex)&&(modbusMesasge.getCodeFunction()==4))
					{
						oscilloStructRicevuta=1;
						// Readings and safety checks run only while the polling machine is active;
						// otherwise just oscilloStructRicevuta is recorded.
						if(requestManager!=0)
						{
							AuxotonicoPanel.setVelocitaAttuale(OSC1.getDataValue().toString());
							// Speed sign sets concEccState: e.g. 12.5 gives 1, -3 gives 2, 0 gives
							// 0.
							if(Float.parseFloat(OSC1.getDataValue().toString())>0)
								concEccState=1;
							else if(Float.parseFloat(OSC1.getDataValue().toString())<0)
								concEccState=2;
							else
								concEccState=0;
							AuxotonicoPanel.setPosizioneAttuale(OSC2.getDataValue().toString());
							// Position is truncated to int for the progress bar, e.g. 123.9 shows
							// as 123.
							AuxotonicoPanel.setValueJprogress((int)Float.parseFloat(OSC2.getDataValue().toString()));
							// Position below the panel's safety position, once the main machine is
							// past state 29 and torque mode has been written, sends control word 6
							// and resets every state and flag.
							if((Float.parseFloat(OSC2.getDataValue().toString())<Float.parseFloat(AuxotonicoPanel.getPosizioneDiSicurezza()))&&(auxotonicoHandlerState>29))
							{
								AuxotonicoPanel.setInfoStop();
								controlWordUI.sendData("6");
								CheckTimer.stop();
								TimerRequest.stop();
								TimerWait.stop();
								pulsanteInitPremuto=0;
								pulsanteAvvioPremuto=0;
								pulsanteStopPremuto=0;
								profileSpeedInviata=0;
								controlWordInviata=0;
								targetPositionInviata=0;
								targetReachedRicevutaEUgualeA1=0;
								fineConteggioTimerWait=0;
								modeOfOperationInviata=0;
								channelSel1Inviata=0;
								channelSel2Inviata=0;
								channelSel3Inviata=0;
								channelSel4Inviata=0;
								targetTorqueInviata=0;
								torqueSlopeInviata=0;
								sogliaStart=0;
								sogliaStop=0;
								sogliaStartSuperata=0;
								sogliaStopSuperata=0;
								sogliaStartPrimoSuperamento=0;
								slopeCoeff=0;
								concEccState=0;
								NewtontoPerthousand=0;
								CalculationStep=0;
								torqueSetpoint=0;
								CalculationEnabled=0;
								TorqueToSend=0;
								TorqueUgualeAzero=0;
								auxotonicoInitState=0;
								auxotonicoHandlerState=0;
								auxotonicoStopState=0;
								requestManager=0;
								// Raised after the reset so that the end of this pass shows the
								// position-limit message once.
								sogliaSicurezzaSuperataPosizione=1;
							}
							else 
							{
								// First crossing: position above sogliaStart plus the panel
								// threshold while speed is positive; e.g. start 100 and threshold
								// 10 need a position above 110. It latches
								// sogliaStartPrimoSuperamento so that later crossings use the test
								// below.
								if((Float.parseFloat(OSC2.getDataValue().toString())>(sogliaStart+Integer.parseInt(AuxotonicoPanel.getsogliaDiAvvio())))&&(sogliaStartPrimoSuperamento==0)&&(auxotonicoHandlerState>29)
										&&(Float.parseFloat(OSC1.getDataValue().toString())>0))
								{
									sogliaStartPrimoSuperamento=1;
									sogliaStartSuperata=1;
								}
								// After the first crossing, each struct read with position back
								// below sogliaStart plus the threshold raises sogliaStartSuperata,
								// which states 31 and 43 wait for.
								if((Float.parseFloat(OSC2.getDataValue().toString())<(sogliaStart+Integer.parseInt(AuxotonicoPanel.getsogliaDiAvvio()))&&(sogliaStartPrimoSuperamento==1)))
									sogliaStartSuperata=1;
								// End threshold: e.g. sogliaStop 121 and threshold 10 raise
								// sogliaStopSuperata above 111; it is tested whatever the main
								// state, but only state 33 reads it.
								if(Float.parseFloat(OSC2.getDataValue().toString())>(sogliaStop-Integer.parseInt(AuxotonicoPanel.getsogliaDiAvvio())))
									sogliaStopSuperata=1;
							}
							// Shown torque is first the raw OSC3, then replaced with a
							// direction-corrected value while moving: e.g. 500 at positive speed
							// shows 420 and at negative speed 620.
							AuxotonicoPanel.setCoppiaAttuale(OSC3.getDataValue().toString());
							// compensazione isteresi
							if(Float.parseFloat(OSC1.getDataValue().toString())>0)
							{
								AuxotonicoPanel.setCoppiaAttuale(String.valueOf(Float.parseFloat(OSC3.getDataValue().toString())-offsetFreno));
							}
							else if(Float.parseFloat(OSC1.getDataValue().toString())<0)
							{
								AuxotonicoPanel.setCoppiaAttuale(String.valueOf(Float.parseFloat(OSC3.getDataValue().toString())+offsetMotore));
							}
							// Uses the raw OSC3, not the corrected value, so TorqueUgualeAzero
							// follows what the drive reports.
							if((Float.parseFloat(OSC3.getDataValue().toString())<torqueStopLimit)&&(Float.parseFloat(OSC3.getDataValue().toString())>-torqueStopLimit))
								TorqueUgualeAzero=1;
							// Speed limit: negative torque while speed is below minus the panel's
							// maximum speed (e.g. maximum 200 trips at -201) triggers the same
							// control word 6 and reset as the position limit.
							if((Float.parseFloat(OSC3.getDataValue().toString())<0)&&(Float.parseFloat(OSC1.getDataValue().toString())<-Float.parseFloat(AuxotonicoPanel.getVelocitamassima()))&&(auxotonicoHandlerState>29))
							{
								AuxotonicoPanel.setInfoStop();
								controlWordUI.sendData("6");
								CheckTimer.stop();
								TimerRequest.stop();
								TimerWait.stop();
								pulsanteInitPremuto=0;
								pulsanteAvvioPremuto=0;
								pulsanteStopPremuto=0;
								profileSpeedInviata=0;
								controlWordInviata=0;
								targetPositionInviata=0;
								targetReachedRicevutaEUgualeA1=0;
								fineConteggioTimerWait=0;
								modeOfOperationInviata=0;
								channelSel1Inviata=0;
								channelSel2Inviata=0;
								channelSel3Inviata=0;
								channelSel4Inviata=0;
								targetTorqueInviata=0;
								torqueSlopeInviata=0;
								sogliaStart=0;
								sogliaStop=0;
								sogliaStartSuperata=0;
								sogliaStopSuperata=0;
								sogliaStartPrimoSuperamento=0;
								slopeCoeff=0;
								concEccState=0;
								NewtontoPerthousand=0;
								CalculationStep=0;
								torqueSetpoint=0;
								CalculationEnabled=0;
								TorqueToSend=0;
								TorqueUgualeAzero=0;
								auxotonicoInitState=0;
								auxotonicoHandlerState=0;
								auxotonicoStopState=0;
								requestManager=0;
								sogliaSicurezzaSuperataVelocità=1;
							}
							// E.g. status 1079 (0x0437) has bit 10 set, 55 (0x0037) does not.
							if((((int)Float.parseFloat(OSC4.getDataValue().toString())&0x0400)==0x0400)) // Bit 10 ==1 => target reached
								targetReachedRicevutaEUgualeA1=1;
						}
					}
					// Each machine advances at most one step per call, so repeated calls let one
					// response both end a wait and issue the next write before the flags are
					// cleared; e.g. main state 3 with channelSel1Inviata goes 3 to 4, sends
					// ChannelSel2 and stops in 5.
					AuxotonicohandlerSM();
					AuxotonicohandlerSM();
					AuxotonicohandlerSM();
					AuxotonicoInitSM();
					AuxotonicoInitSM();
					AuxotonicoInitSM();
					// The run and init machines step first, so a CalculationEnabled or
					// requestManager value they set in this pass is already seen by polling and
					// TorqueCalculation.
					IsotonicoRequestSM();
					IsotonicoRequestSM();
					TorqueCalculation();
					TorqueCalculation();
					TorqueCalculation();
					AuxotonicoStopSM();
					AuxotonicoStopSM();
					AuxotonicoStopSM();
					// Clearing here makes every echo and threshold flag valid for one pass only,
					// so an old echo cannot satisfy a later wait for another write to the same
					// register.
					sogliaStartSuperata=0;
					sogliaStopSuperata=0;
					targetTorqueInviata=0;
					torqueSlopeInviata=0;
					channelSel1Inviata=0;
					channelSel2Inviata=0;
					channelSel3Inviata=0;
					channelSel4Inviata=0;
					TorqueUgualeAzero=0;
					profileSpeedInviata=0;
					modeOfOperationInviata=0;
					controlWordInviata=0;
					targetPositionInviata=0;
					targetReachedRicevutaEUgualeA1=0;
					// Limit messages are shown only after the machines have already run on the
					// reset state.
					if(sogliaSicurezzaSuperataPosizione==1)
					{
						sogliaSicurezzaSuperataPosizione=0;
						AuxotonicoPanel.setInfoSogliaPosizioneSuperata();
					}
					if(sogliaSicurezzaSuperataVelocità==1)
					{
						sogliaSicurezzaSuperataVelocità=0;
						AuxotonicoPanel.setInfoSogliaVelocitàSuperata();
					}
				}
			}
		};

		// From here on, every response on this connection reaches the listener above.
		connHandler.getModbusProt().addModbusResponseListener(modbusResponseListener);

		// Watchdog action: the run, init and polling steps go back to 0, so their reset steps run
		// on the next pass, while auxotonicoStopState is left unchanged.
		CheckTimer=new Timer(5000,new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				controlWordUI.sendData("6");
				AuxotonicoPanel.setInfoComunicationProblem();
				// reset flag e stati
				CheckTimer.stop();
				TimerRequest.stop();
				TimerWait.stop();
				pulsanteInitPremuto=0;
				pulsanteAvvioPremuto=0;
				pulsanteStopPremuto=0;
				profileSpeedInviata=0;
				controlWordInviata=0;
				targetPositionInviata=0;
				targetReachedRicevutaEUgualeA1=0;
				fineConteggioTimerWait=0;
				modeOfOperationInviata=0;
				channelSel1Inviata=0;
				channelSel2Inviata=0;
				channelSel3Inviata=0;
				channelSel4Inviata=0;
				targetTorqueInviata=0;
				torqueSlopeInviata=0;
				sogliaStart=0;
				sogliaStop=0;
				sogliaStartSuperata=0;
				sogliaStopSuperata=0;
				sogliaStartPrimoSuperamento=0;
				slopeCoeff=0;
				concEccState=0;
				NewtontoPerthousand=0;
				CalculationStep=0;
				torqueSetpoint=0;
				CalculationEnabled=0;
				TorqueToSend=0;
				TorqueUgualeAzero=0;
				auxotonicoInitState=0;
				auxotonicoHandlerState=0;
				requestManager=0;
			}
		});
		
		// Swing timers fire on the event dispatch thread, so these ticks interleave with the
		// button handlers rather than running at the same time.
		TimerRequest=new Timer(1,new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				IsotonicoRequestSM();
				IsotonicoRequestSM();
			}
		});
		
		// Raises the end-of-pause flag for three steps of the main machine, enough to go from 47
		// to 48, back to 30 and into 31.
		ActionListener TimerWaitListener=new ActionListener() 
		{
		     public void actionPerformed(ActionEvent evt)
		     {
		    	 fineConteggioTimerWait=1;
		    	 AuxotonicohandlerSM();
		    	 AuxotonicohandlerSM();
		    	 AuxotonicohandlerSM();
		    	 fineConteggioTimerWait=0;
		     }
		};
		// timerWaitDelay is still 0 here; the real pause is set as the initial delay in state 46
		// before the timer starts.
		TimerWait=new Timer(timerWaitDelay,TimerWaitListener);
		
		
	}

	/**
	 * Returns the panel this handler drives and listens to.
	 */
	public AuxotonicoFrame getAuxotonicoFrame() 
	{
		return AuxotonicoPanel;
	}
	
	/**
	 * Polling machine: alternates reading the struct and, when CalculationEnabled is set, writing
	 * the interpolated torque; it advances only on its own tick or a response pass, and in state 0
	 * it does nothing.
	 */
	private void IsotonicoRequestSM()
	{	
		switch(requestManager)
		{
			case 1:
				// New traffic goes out only when the connection handler's queue size is at most 3;
				// otherwise this step retries on the next call.
				if(connHandler.getQueueSize()<=3)
				{
					oscilloStructRicevuta=0;
					oscilloStruct.poolDataRequest();
					requestManager=2;
				}	
				break;
			case 2:
				if(oscilloStructRicevuta==1)
				{
					CheckTimer.stop();
					// When no torque needs writing it goes straight back to another read, so
					// readings keep refreshing.
					if(CalculationEnabled!=0)
						requestManager=3;
					else
						requestManager=1;
				}	
				break;
			case 3:
				if(connHandler.getQueueSize()<=3)
				{
					// Sent torque is the negated TorqueToSend shifted by the offset for the
					// current direction, scaled and truncated: with TorqueToSend 500 and scale
					// 0.5, concEccState 1 sends (-500+80)×0.5 = -210 and concEccState 2 sends
					// (-500-120)×0.5 = -310.
					if(concEccState==1)
					{
						targetTorqueUI.sendData(String.valueOf((int)((-TorqueToSend+offsetFreno)*NewtontoPerthousand)));
						requestManager=4;
					}	
					else if(concEccState==2)
					{
						targetTorqueUI.sendData(String.valueOf((int)((-TorqueToSend-offsetMotore)*NewtontoPerthousand)));
						requestManager=4;
					}	
					else
					{
						// At zero speed nothing is written and the cycle restarts with a new read.
						CheckTimer.stop();
						requestManager=1;
					}
				}	
				break;
			case 4: 
				// Waits for the torque echo, then stops the watchdog that TorqueCalculation keeps
				// restarting.
				if(targetTorqueInviata==1)
				{
					CheckTimer.stop();
					requestManager=1;
				}	
				break;
		}
	}
	
	/**
	 * Main run machine: resets, waits for the start button, writes channel selectors, profile
	 * speed, mode 1 and start position, then writes mode 4 and counts repetitions and series until
	 * it zeroes torque and sends control word 6.
	 */
	private void AuxotonicohandlerSM() 
	{
		// The whole machine stays frozen while the queue size exceeds 6; it resumes on a later
		// call. Panel fields below are parsed with Integer.parseInt and Float.parseFloat, which
		// throw NumberFormatException on text that is not a number.
		if(connHandler.getQueueSize()<=6)
		{
		switch(auxotonicoHandlerState)
			{
				// Reset step: clears all flags and counters and sets the init and stop machines to
				// 0 so they run their own reset, then idles in state 1.
				case 0:
					CheckTimer.stop();
					TimerRequest.stop();
					TimerWait.stop();
					pulsanteInitPremuto=0;
					pulsanteAvvioPremuto=0;
					pulsanteStopPremuto=0;
					profileSpeedInviata=0;
					controlWordInviata=0;
					targetPositionInviata=0;
					targetReachedRicevutaEUgualeA1=0;
					fineConteggioTimerWait=0;
					modeOfOperationInviata=0;
					channelSel1Inviata=0;
					channelSel2Inviata=0;
					channelSel3Inviata=0;
					channelSel4Inviata=0;
					targetTorqueInviata=0;
					torqueSlopeInviata=0;
					sogliaStart=0;
					sogliaStop=0;
					sogliaStartSuperata=0;
					sogliaStopSuperata=0;
					sogliaStartPrimoSuperamento=0;
					slopeCoeff=0;
					concEccState=0;
					NewtontoPerthousand=0;
					CalculationStep=0;
					torqueSetpoint=0;
					CalculationEnabled=0;
					TorqueToSend=0;
					TorqueUgualeAzero=0;
					auxotonicoInitState=0;
					auxotonicoStopState=0;
					requestManager=0;
					contatoreSerie=0;
					contatoreRipetizioni=0;
					auxotonicoHandlerState=1;
					break;
				case 1:
					// Start is accepted only if the init and stop machines are both idle in state
					// 1.
					if((pulsanteAvvioPremuto==1)&&(auxotonicoStopState==1)&&(auxotonicoInitState==1))
						auxotonicoHandlerState=2;
					break;
				case 2: 
					// Channel selectors go out one at a time, each after the previous echo; the
					// watchdog starts here and is restarted at every later write.
					ChannelSel1UI.sendData("54");
					CheckTimer.start();
					auxotonicoHandlerState=3;
					break;
				case 3: 
					if(channelSel1Inviata==1)
						auxotonicoHandlerState=4;
					break;
				case 4: 
					ChannelSel2UI.sendData("55");
					CheckTimer.restart();
					auxotonicoHandlerState=5;
					break;
				case 5: 
					if(channelSel2Inviata==1)
						auxotonicoHandlerState=6;
					break;
				case 6: 
					ChannelSel3UI.sendData("75");
					CheckTimer.restart();
					auxotonicoHandlerState=7;
					break;
				case 7: 
					if(channelSel3Inviata==1)
						auxotonicoHandlerState=8;
					break;
				case 8: 
					ChannelSel4UI.sendData("71");
					CheckTimer.restart();
					auxotonicoHandlerState=9;
					break;
				case 9: 
					if(channelSel4Inviata==1)
						auxotonicoHandlerState=10;
					break;
				case 10: 
					// Caps the series count on the panel itself, e.g. 8 becomes 5.
					if(Integer.parseInt(AuxotonicoPanel.getNumeroSerie())>5)
						AuxotonicoPanel.setNumeroSerie("5");
					profileVelocityUI.sendData(profileSpeedConst);
					CheckTimer.restart();
					auxotonicoHandlerState=11;
					break;
				case 11: 
					if(profileSpeedInviata==1)
						auxotonicoHandlerState=12;
					break;
				case 12: 
					modeOfOperationUI.sendData("1");
					CheckTimer.restart();
					auxotonicoHandlerState=13;
					break;
				case 13: 
					if(modeOfOperationInviata==1)
						auxotonicoHandlerState=14;
					break;
				case 14: 
					controlWordUI.sendData("15");
					CheckTimer.restart();
					auxotonicoHandlerState=15;
					break;
				case 15: 
					if(controlWordInviata==1)
						auxotonicoHandlerState=16;
					break;
				case 16: 
					// Start position text is sent as entered; the same text is parsed again in
					// state 18.
					targetPositionUI.sendData(AuxotonicoPanel.getInizioDa());
					AuxotonicoPanel.setInfoWait();
					CheckTimer.restart();
					auxotonicoHandlerState=17;
					break;
				case 17: 
					if(targetPositionInviata==1)
						auxotonicoHandlerState=18;
					break;
				case 18: 
					CheckTimer.stop();
					// Keeps the end position at least twice the threshold plus 1 beyond the start:
					// e.g. start 100, threshold 10, end 115 gives 100 > 94, so the end becomes
					// 121.
					if(Integer.parseInt(AuxotonicoPanel.getInizioDa())>(Integer.parseInt(AuxotonicoPanel.getFineA())-((Integer.parseInt(AuxotonicoPanel.getsogliaDiAvvio())*2)+1)))
						AuxotonicoPanel.setFineA(String.valueOf((Integer.parseInt(AuxotonicoPanel.getInizioDa())+((Integer.parseInt(AuxotonicoPanel.getsogliaDiAvvio())*2)+1))));
					// E.g. feedConstantFeed 10, feedConstShaftRev 1, gearRatioMotoRev 5,
					// gearRatioShaftRev 1, torqueNominal 1000: 2π/10 ≈ 0.628, ×5 ≈ 3.14, ×1000 ≈
					// 3142, so the factor is about 0.318.
					NewtontoPerthousand=(double)1000/((6.2831853/(Float.parseFloat(feedConstantFeed.getDataValue().toString())/Float.parseFloat(feedConstShaftRev.getDataValue().toString())))
												*(Float.parseFloat(gearRatioMotoRev.getDataValue().toString())/Float.parseFloat(gearRatioShaftRev.getDataValue().toString()))*Float.parseFloat(torqueNominal.getDataValue().toString()));
										//	((2*pi/(feed constant/feed const * gear ration))*(rated motor torque))
					sogliaStart=Integer.parseInt(AuxotonicoPanel.getInizioDa());
					sogliaStop=Integer.parseInt(AuxotonicoPanel.getFineA());
					// Polling starts so position, speed and the target-reached bit arrive while
					// the axis moves to the start.
					TimerRequest.start();
					requestManager=1;
					auxotonicoHandlerState=19;
					break;
				case 19: 
					if(targetReachedRicevutaEUgualeA1==1)
						auxotonicoHandlerState=20;
					break;
				case 20: 
					// Control word 6 goes out first, then torque slope, mode 4 and target torque
					// 0, and control word 15 last, each only after the previous echo.
					controlWordUI.sendData("6");
					CheckTimer.start();
					auxotonicoHandlerState=21;
					break;
				case 21:
					if(controlWordInviata==1)	
						auxotonicoHandlerState=22;
					break;
				case 22: 
					torqueSlopeUI.sendData(slopeConstant);
					CheckTimer.restart();
					auxotonicoHandlerState=23;
					break;
				case 23: 
					if(torqueSlopeInviata==1)
						auxotonicoHandlerState=24;
					break;
				case 24: 
					modeOfOperationUI.sendData("4");
					CheckTimer.restart();
					auxotonicoHandlerState=25;
					break;
				case 25: 
					if(modeOfOperationInviata==1)
						auxotonicoHandlerState=26;
					break;
				case 26: 
					targetTorqueUI.sendData("0");
					CheckTimer.restart();
					auxotonicoHandlerState=27;
					break;
				case 27: 
					if(targetTorqueInviata==1)
					{
						auxotonicoHandlerState=28;
					}
					break;
				case 28: 
					controlWordUI.sendData("15");
					CheckTimer.restart();
					auxotonicoHandlerState=29;
					break;
				case 29:
					if(controlWordInviata==1)
						auxotonicoHandlerState=30;
					break;
				case 30: 
					// Dispatch before each repetition: series are checked before repetitions. E.g.
					// 2 series of 3 repetitions pass through 31–34 three times and 43–48 once per
					// series, so the recovery pause also follows the last series before 35.
					CheckTimer.stop();
					if(contatoreSerie>=Integer.parseInt(AuxotonicoPanel.getNumeroSerie()))
						auxotonicoHandlerState=35;
					else if(contatoreRipetizioni>=Integer.parseInt(AuxotonicoPanel.getNumeroRipetizioni()))
						auxotonicoHandlerState=43;
					else
					{
						// The start message is shown only at the first repetition of each series.
						if(contatoreRipetizioni==0)
							AuxotonicoPanel.setInfoStart();
						contatoreRipetizioni++;
						auxotonicoHandlerState=31;
					}
					break;
				case 31: 
					if(sogliaStartSuperata==1)
						auxotonicoHandlerState=32;
					break;
				case 32: 
					// From here on TorqueCalculation and the polling machine write
					// position-dependent torque.
					CalculationEnabled=1;
					AuxotonicoPanel.setInfoConc();
					auxotonicoHandlerState=33;
					break;
				case 33: 
					// A repetition ends when the end threshold is passed; state 34 then loops back
					// to 30 without turning the calculation off, so torque keeps being written.
					if(sogliaStopSuperata==1)
					{
						AuxotonicoPanel.setInfoEcc();
						auxotonicoHandlerState=34;
					}	
					break;
				case 34:
					AuxotonicoPanel.setInfoEcc();
					auxotonicoHandlerState=30;
					break;
				case 35: 
					// Series complete: the calculation goes off, then the stop slope and zero
					// torque are written.
					CalculationEnabled=0;
					contatoreSerie=0;
					AuxotonicoPanel.setInfoStop();
					torqueSlopeUI.sendData(stopSlope);
					CheckTimer.start();
					auxotonicoHandlerState=36;
					break;
				case 36: 
					if(torqueSlopeInviata==1)
						auxotonicoHandlerState=37;
					break;
				case 37: 
					targetTorqueUI.sendData("0");
					CheckTimer.restart();
					auxotonicoHandlerState=38;
					break;
				case 38: 
					if(targetTorqueInviata==1)
					{
						auxotonicoHandlerState=39;
						CheckTimer.stop();
					}	
					break;
				case 39: 
					// Waits until measured torque is within ±torqueStopLimit; polling is still
					// reading, so the value keeps refreshing.
					if(TorqueUgualeAzero==1)
						auxotonicoHandlerState=40;
					break;
				case 40: 
					// Polling stops together with this write, and state 42 returns to the reset
					// step, which clears all run data.
					controlWordUI.sendData("6");
					TimerRequest.stop();
					requestManager=0;
					CheckTimer.start();
					auxotonicoHandlerState=41;
					break;
				case 41: 
					if(controlWordInviata==1)
					{	
						auxotonicoHandlerState=42;
					}
					break;
				case 42: 
					CheckTimer.stop();
					AuxotonicoPanel.setInfoStop();
					auxotonicoHandlerState=0;
					break;
				case 43: 
					// Waits for the position to come back below the start threshold before the
					// recovery torque is written.
					if(sogliaStartSuperata==1)
						auxotonicoHandlerState=44;
					break;
				case 44: 
					CalculationEnabled=0;
					// With CalculationEnabled at 0, later polling cycles go from read straight
					// back to read and write no interpolated torque.
					targetTorqueUI.sendData(NewtonWait);
					CheckTimer.start();
					contatoreRipetizioni=0;
					// The series is counted here, at the start of the pause, and repetitions
					// restart from 0.
					contatoreSerie++;
					auxotonicoHandlerState=45;
					break;
				case 45: 
					if(targetTorqueInviata==1)
						auxotonicoHandlerState=46;
					break;
				case 46: 
					CheckTimer.stop();
					// The pause length is read from the panel each time, so an edit during a run
					// applies to the next pause.
					timerWaitDelay=AuxotonicoPanel.getTempoRecupero();
					TimerWait.setInitialDelay(timerWaitDelay);
					TimerWait.start();
					AuxotonicoPanel.setInfoWait();
					auxotonicoHandlerState=47;
					break;
				case 47: 
					if(fineConteggioTimerWait==1)
						auxotonicoHandlerState=48;
					break;
				case 48: 
					TimerWait.stop();
					// Clearing the first-crossing latch makes the next series wait again for an
					// upward crossing at positive speed.
					sogliaStartPrimoSuperamento=0;
					auxotonicoHandlerState=30;
					break;
			}
		}	
	}
	
	/**
	 * Initial-position machine: the same channel, speed, mode and position writes as the main run,
	 * then it polls until target reached, ends with control word 6 and returns through 0 to idle
	 * 1.
	 */
	private void AuxotonicoInitSM()
	{
		if(connHandler.getQueueSize()<=6)
		{
			switch(auxotonicoInitState)
			{
				case 0: 
					CheckTimer.stop();
					TimerWait.stop();
					TimerRequest.stop();
					AuxotonicoPanel.setInfoStop();
					requestManager=0;
					auxotonicoInitState=1;
					CalculationEnabled=0;
					break;
				case 1: 
					// Accepted only while the main and stop machines are idle in state 1.
					if((pulsanteInitPremuto==1)&&(auxotonicoHandlerState==1)&&(auxotonicoStopState==1))
						auxotonicoInitState=2;
					break;
				case 2: 
					ChannelSel1UI.sendData("54");
					AuxotonicoPanel.setInfoWait();
					CheckTimer.start();
					auxotonicoInitState=3;
					break;
				case 3: 
					if(channelSel1Inviata==1)
						auxotonicoInitState=4;
					break;
				case 4: 
					ChannelSel2UI.sendData("55");
					CheckTimer.restart();
					auxotonicoInitState=5;
					break;
				case 5: 
					if(channelSel2Inviata==1)
						auxotonicoInitState=6;
					break;
				case 6: 
					ChannelSel3UI.sendData("75");
					CheckTimer.restart();
					auxotonicoInitState=7;
					break;
				case 7: 
					if(channelSel3Inviata==1)
						auxotonicoInitState=8;
					break;
				case 8: 
					ChannelSel4UI.sendData("71");
					CheckTimer.restart();
					auxotonicoInitState=9;
					break;
				case 9: 
					if(channelSel4Inviata==1)
						auxotonicoInitState=10;
					break;
				case 10: 
					profileVelocityUI.sendData(profileSpeedConst);
					CheckTimer.restart();
					auxotonicoInitState=11;
					break;
				case 11: 
					if(profileSpeedInviata==1)
						auxotonicoInitState=12;
					break;
				case 12: 
					modeOfOperationUI.sendData("1");
					CheckTimer.restart();
					auxotonicoInitState=13;
					break;
				case 13: 
					if(modeOfOperationInviata==1)
						auxotonicoInitState=14;
					break;
				case 14: 
					controlWordUI.sendData("15");
					CheckTimer.restart();
					auxotonicoInitState=15;
					break;
				case 15: 
					if(controlWordInviata==1)
						auxotonicoInitState=16;
					break;
				case 16: 
					targetPositionUI.sendData(AuxotonicoPanel.getInizioDa());
					CheckTimer.restart();
					auxotonicoInitState=17;
					break;
				case 17: 
					if(targetPositionInviata==1)
					{
						auxotonicoInitState=18;
					}
					break;
				case 18: 
					CheckTimer.stop();
					// With CalculationEnabled at 0, polling only reads, giving live position and
					// the target-reached bit.
					TimerRequest.start();
					requestManager=1;
					auxotonicoInitState=19;
					break;
				case 19: 
					if(targetReachedRicevutaEUgualeA1==1)
						auxotonicoInitState=20;
					break;
				case 20: 
					// requestManager 0 stops new reads before the final control word.
					TimerRequest.stop();
					requestManager=0;
					controlWordUI.sendData("6");
					CheckTimer.restart();
					auxotonicoInitState=21;
					break;
				case 21: 
					if(controlWordInviata==1)
					{	
						auxotonicoInitState=22;	
					}	
					break;
				case 22: 
					CheckTimer.stop();
					// State 0 returns to idle on the next call without touching the main machine's
					// step.
					auxotonicoInitState=0;
					break;
			}
		}
	}
	
	/**
	 * Piecewise-linear force profile: finds which pair of the panel's ten position steps holds the
	 * measured position OSC2 and interpolates the matching Newt values, capped by the segment's
	 * upper value, into TorqueToSend for the polling machine. Each matched branch restarts the
	 * watchdog, so it keeps running while the calculation is on and expires if struct reads stop
	 * arriving.
	 */
	private void TorqueCalculation() 
	{
		if(CalculationEnabled==1)
		{
			// Branches are tested in order, so with steps that do not increase the first matching
			// range wins; if none matches, TorqueToSend keeps its previous value.
			if((Float.parseFloat(AuxotonicoPanel.getStep1())<=Float.parseFloat(OSC2.getDataValue().toString()))&&(Float.parseFloat(AuxotonicoPanel.getStep2())>Float.parseFloat(OSC2.getDataValue().toString())))
			{
				// Entering segment 1 only stores its slope and starts from Newt1, and
				// interpolation begins on the next call; the other segments interpolate on entry
				// as well.
				if((CalculationStep!=1))
				{
					CalculationStep=1;
					// Calcolo il coeffeciente angolare 
					if((Float.parseFloat(AuxotonicoPanel.getStep2())-Float.parseFloat(AuxotonicoPanel.getStep1()))!=0)
						slopeCoeff=(Float.parseFloat(AuxotonicoPanel.getNewt2())-Float.parseFloat(AuxotonicoPanel.getNewt1()))/(Float.parseFloat(AuxotonicoPanel.getStep2())-Float.parseFloat(AuxotonicoPanel.getStep1()));
					TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt1());
					CheckTimer.start();
				}
				else
				{
					if((Float.parseFloat(AuxotonicoPanel.getStep2())-Float.parseFloat(AuxotonicoPanel.getStep1()))!=0)
					{
						// E.g. Step1 0, Step2 100, Newt1 200, Newt2 400 give slope 2; at position
						// 50 the setpoint is 50×2+200 = 300, below the cap of 400.
						torqueSetpoint=((Float.parseFloat(OSC2.getDataValue().toString())-Float.parseFloat(AuxotonicoPanel.getStep1()))*slopeCoeff)+Float.parseFloat(AuxotonicoPanel.getNewt1());
						if(torqueSetpoint>Float.parseFloat(AuxotonicoPanel.getNewt2()))
							TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt2());
						else
							TorqueToSend=Float.parseFloat(String.valueOf(torqueSetpoint));
					}
					else
						TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt2());
					CheckTimer.restart();
				}
			}
			else if((Float.parseFloat(AuxotonicoPanel.getStep2())<=Float.parseFloat(OSC2.getDataValue().toString())) && (Float.parseFloat(AuxotonicoPanel.getStep3())>Float.parseFloat(OSC2.getDataValue().toString())))
			{
				if((CalculationStep!=2))
				{
					CalculationStep=2;
					// Calcolo il coeffeciente angolare 
					if((Float.parseFloat(AuxotonicoPanel.getStep3())-Float.parseFloat(AuxotonicoPanel.getStep2()))!=0)
						slopeCoeff=(Float.parseFloat(AuxotonicoPanel.getNewt3())-Float.parseFloat(AuxotonicoPanel.getNewt2()))/
							(Float.parseFloat(AuxotonicoPanel.getStep3())-Float.parseFloat(AuxotonicoPanel.getStep2()));
				}
				// Segments 2 to 9 repeat this rule with their own bounds; a zero-width segment
				// skips the slope and uses its upper Newt value.
				if((Float.parseFloat(AuxotonicoPanel.getStep3())-Float.parseFloat(AuxotonicoPanel.getStep2()))!=0)
				{
					torqueSetpoint=((Float.parseFloat(OSC2.getDataValue().toString())-Float.parseFloat(AuxotonicoPanel.getStep2()))*slopeCoeff)+Float.parseFloat(AuxotonicoPanel.getNewt2());
					if(torqueSetpoint>Float.parseFloat(AuxotonicoPanel.getNewt3()))
						TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt3());
					else
						TorqueToSend=Float.parseFloat(String.valueOf(torqueSetpoint));
				}
				else
					TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt3());	
				CheckTimer.restart();
			}
			else if((Float.parseFloat(AuxotonicoPanel.getStep3())<=Float.parseFloat(OSC2.getDataValue().toString())) && (Float.parseFloat(AuxotonicoPanel.getStep4())>Float.parseFloat(OSC2.getDataValue().toString())))
			{
				if((CalculationStep!=3))
				{
					CalculationStep=3;
					// Calcolo il coeffeciente angolare 
					if((Float.parseFloat(AuxotonicoPanel.getStep4())-Float.parseFloat(AuxotonicoPanel.getStep3()))!=0)
						slopeCoeff=(Float.parseFloat(AuxotonicoPanel.getNewt4())-Float.parseFloat(AuxotonicoPanel.getNewt3()))/
							(Float.parseFloat(AuxotonicoPanel.getStep4())-Float.parseFloat(AuxotonicoPanel.getStep3()));
				}
				if((Float.parseFloat(AuxotonicoPanel.getStep4())-Float.parseFloat(AuxotonicoPanel.getStep3()))!=0)
				{
					torqueSetpoint=((Float.parseFloat(OSC2.getDataValue().toString())-Float.parseFloat(AuxotonicoPanel.getStep3()))*slopeCoeff)+Float.parseFloat(AuxotonicoPanel.getNewt3());
					if(torqueSetpoint>Float.parseFloat(AuxotonicoPanel.getNewt4()))
						TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt4());
					else
						TorqueToSend=Float.parseFloat(String.valueOf(torqueSetpoint));
				}
				else
					TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt4());
				CheckTimer.restart();
			}
			else if((Float.parseFloat(AuxotonicoPanel.getStep4())<=Float.parseFloat(OSC2.getDataValue().toString())) && (Float.parseFloat(AuxotonicoPanel.getStep5())>Float.parseFloat(OSC2.getDataValue().toString())))
			{
				if((CalculationStep!=4))
				{
					CalculationStep=4;
					// Calcolo il coeffeciente angolare 
					if((Float.parseFloat(AuxotonicoPanel.getStep5())-Float.parseFloat(AuxotonicoPanel.getStep4()))!=0)
						slopeCoeff=(Float.parseFloat(AuxotonicoPanel.getNewt5())-Float.parseFloat(AuxotonicoPanel.getNewt4()))/
							(Float.parseFloat(AuxotonicoPanel.getStep5())-Float.parseFloat(AuxotonicoPanel.getStep4()));
				}
				if((Float.parseFloat(AuxotonicoPanel.getStep5())-Float.parseFloat(AuxotonicoPanel.getStep4()))!=0)
				{
					torqueSetpoint=((Float.parseFloat(OSC2.getDataValue().toString())-Float.parseFloat(AuxotonicoPanel.getStep4()))*slopeCoeff)+Float.parseFloat(AuxotonicoPanel.getNewt4());
					if(torqueSetpoint>Float.parseFloat(AuxotonicoPanel.getNewt5()))
						TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt5());
					else
						TorqueToSend=Float.parseFloat(String.valueOf(torqueSetpoint));
				}
				else
					TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt5());
				CheckTimer.restart();
			}
			else if((Float.parseFloat(AuxotonicoPanel.getStep5())<=Float.parseFloat(OSC2.getDataValue().toString())) && (Float.parseFloat(AuxotonicoPanel.getStep6())>Float.parseFloat(OSC2.getDataValue().toString())))
			{
				if((CalculationStep!=5))
				{
					CalculationStep=5;
					// Calcolo il coeffeciente angolare 
					if((Float.parseFloat(AuxotonicoPanel.getStep6())-Float.parseFloat(AuxotonicoPanel.getStep5()))!=0)
						slopeCoeff=(Float.parseFloat(AuxotonicoPanel.getNewt6())-Float.parseFloat(AuxotonicoPanel.getNewt5()))/
							(Float.parseFloat(AuxotonicoPanel.getStep6())-Float.parseFloat(AuxotonicoPanel.getStep5()));
				}
				if((Float.parseFloat(AuxotonicoPanel.getStep6())-Float.parseFloat(AuxotonicoPanel.getStep5()))!=0 )
				{
					torqueSetpoint=((Float.parseFloat(OSC2.getDataValue().toString())-Float.parseFloat(AuxotonicoPanel.getStep5()))*slopeCoeff)+Float.parseFloat(AuxotonicoPanel.getNewt5());
					if(torqueSetpoint>Float.parseFloat(AuxotonicoPanel.getNewt6()))
						TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt6());
					else
						TorqueToSend=Float.parseFloat(String.valueOf(torqueSetpoint));
				}
				else
					TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt6());
				CheckTimer.restart();
			}
			else if((Float.parseFloat(AuxotonicoPanel.getStep6())<=Float.parseFloat(OSC2.getDataValue().toString())) && (Float.parseFloat(AuxotonicoPanel.getStep7())>Float.parseFloat(OSC2.getDataValue().toString())))
			{
				if((CalculationStep!=6))
				{
					CalculationStep=6;
					// Calcolo il coeffeciente angolare
					if((Float.parseFloat(AuxotonicoPanel.getStep7())-Float.parseFloat(AuxotonicoPanel.getStep6()))!=0)
						slopeCoeff=(Float.parseFloat(AuxotonicoPanel.getNewt7())-Float.parseFloat(AuxotonicoPanel.getNewt6()))/
							(Float.parseFloat(AuxotonicoPanel.getStep7())-Float.parseFloat(AuxotonicoPanel.getStep6()));
				}
				if((Float.parseFloat(AuxotonicoPanel.getStep7())-Float.parseFloat(AuxotonicoPanel.getStep6()))!=0)
				{
					torqueSetpoint=((Float.parseFloat(OSC2.getDataValue().toString())-Float.parseFloat(AuxotonicoPanel.getStep6()))*slopeCoeff)+Float.parseFloat(AuxotonicoPanel.getNewt6());
					if(torqueSetpoint>Float.parseFloat(AuxotonicoPanel.getNewt7()))
						TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt7());
					else
						TorqueToSend=Float.parseFloat(String.valueOf(torqueSetpoint));
				}
				else
					TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt7());
				CheckTimer.restart();
			}
			else if((Float.parseFloat(AuxotonicoPanel.getStep7())<=Float.parseFloat(OSC2.getDataValue().toString())) && (Float.parseFloat(AuxotonicoPanel.getStep8())>Float.parseFloat(OSC2.getDataValue().toString())))
			{
				if((CalculationStep!=7))
				{
					CalculationStep=7;
					// Calcolo il coeffeciente angolare
					if((Float.parseFloat(AuxotonicoPanel.getStep8())-Float.parseFloat(AuxotonicoPanel.getStep7()))!=0)
						slopeCoeff=(Float.parseFloat(AuxotonicoPanel.getNewt8())-Float.parseFloat(AuxotonicoPanel.getNewt7()))/
								(Float.parseFloat(AuxotonicoPanel.getStep8())-Float.parseFloat(AuxotonicoPanel.getStep7()));
				}
				if((Float.parseFloat(AuxotonicoPanel.getStep8())-Float.parseFloat(AuxotonicoPanel.getStep7()))!=0)
				{
					torqueSetpoint=((Float.parseFloat(OSC2.getDataValue().toString())-Float.parseFloat(AuxotonicoPanel.getStep7()))*slopeCoeff)+Float.parseFloat(AuxotonicoPanel.getNewt7());
					if(torqueSetpoint>Float.parseFloat(AuxotonicoPanel.getNewt8()))
						TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt8());
					else
						TorqueToSend=Float.parseFloat(String.valueOf(torqueSetpoint));
				}
				else
					TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt8());
				CheckTimer.restart();
			}
			else if((Float.parseFloat(AuxotonicoPanel.getStep8())<=Float.parseFloat(OSC2.getDataValue().toString())) && (Float.parseFloat(AuxotonicoPanel.getStep9())>Float.parseFloat(OSC2.getDataValue().toString())))
			{
				if((CalculationStep!=8))
				{
					CalculationStep=8;
					// Calcolo il coeffeciente angolare 
					if((Float.parseFloat(AuxotonicoPanel.getStep9())-Float.parseFloat(AuxotonicoPanel.getStep8()))!=0)
						slopeCoeff=(Float.parseFloat(AuxotonicoPanel.getNewt9())-Float.parseFloat(AuxotonicoPanel.getNewt8()))/
							(Float.parseFloat(AuxotonicoPanel.getStep9())-Float.parseFloat(AuxotonicoPanel.getStep8()));
				}
				if((Float.parseFloat(AuxotonicoPanel.getStep9())-Float.parseFloat(AuxotonicoPanel.getStep8()))!=0)
				{
					torqueSetpoint=((Float.parseFloat(OSC2.getDataValue().toString())-Float.parseFloat(AuxotonicoPanel.getStep8()))*slopeCoeff)+Float.parseFloat(AuxotonicoPanel.getNewt8());
					if(torqueSetpoint>Float.parseFloat(AuxotonicoPanel.getNewt9()))
						TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt9());
					else
						TorqueToSend=Float.parseFloat(String.valueOf(torqueSetpoint));
				}
				else
					TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt9());
				CheckTimer.restart();
			}
			else if((Float.parseFloat(AuxotonicoPanel.getStep9())<=Float.parseFloat(OSC2.getDataValue().toString())) && (Float.parseFloat(AuxotonicoPanel.getStep10())>Float.parseFloat(OSC2.getDataValue().toString())))
			{
				if((CalculationStep!=9))
				{
					CalculationStep=9;
					// Calcolo il coeffeciente angolare 
					if((Float.parseFloat(AuxotonicoPanel.getStep10())-Float.parseFloat(AuxotonicoPanel.getStep9()))!=0)
						slopeCoeff=(Float.parseFloat(AuxotonicoPanel.getNewt10())-Float.parseFloat(AuxotonicoPanel.getNewt9()))/
						(Float.parseFloat(AuxotonicoPanel.getStep10())-Float.parseFloat(AuxotonicoPanel.getStep9()));
				}
				if((Float.parseFloat(AuxotonicoPanel.getStep10())-Float.parseFloat(AuxotonicoPanel.getStep9()))!=0)
				{
					torqueSetpoint=((Float.parseFloat(OSC2.getDataValue().toString())-Float.parseFloat(AuxotonicoPanel.getStep9()))*slopeCoeff)+Float.parseFloat(AuxotonicoPanel.getNewt9());
					if(torqueSetpoint>Float.parseFloat(AuxotonicoPanel.getNewt10()))
						TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt10());
					else
						TorqueToSend=Float.parseFloat(String.valueOf(torqueSetpoint));
				}
				else
					TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt10());
				CheckTimer.restart();
			}
			else if((Float.parseFloat(AuxotonicoPanel.getStep10())<=Float.parseFloat(OSC2.getDataValue().toString())))
			{
				// Past Step10 the force stays at Newt10; this branch and the one below leave
				// CalculationStep unchanged, so coming back into the last segment reuses its
				// stored slope.
				TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt10());
				CheckTimer.restart();
			}
			else if((Float.parseFloat(AuxotonicoPanel.getStep1())>Float.parseFloat(OSC2.getDataValue().toString())))
			{
				// Below Step1 the force stays at Newt1.
				TorqueToSend=Float.parseFloat(AuxotonicoPanel.getNewt1());
				CheckTimer.restart();
			}
		}
	}
	
	/**
	 * Stop machine: on the stop button it parks the other machines in idle, keeps reading, writes
	 * the stop slope and zero torque, waits for low torque if the mode value is 4, sends control
	 * word 6 and finally resets every machine to state 0.
	 */
	private void AuxotonicoStopSM()
	{
		if(connHandler.getQueueSize()<=6)
		{
			switch(auxotonicoStopState)
			{
				case 0: 
					CheckTimer.stop();
					TimerWait.stop();
					TimerRequest.stop();
					auxotonicoStopState=1;
					break;
				case 1: 
					// Unlike start and init, stop is accepted whatever step the other machines are
					// in, as long as the queue gate is open.
					if(pulsanteStopPremuto==1)
						auxotonicoStopState=2;
					break;
				case 2: 
					TimerRequest.stop();
					contatoreSerie=0;
					pulsanteInitPremuto=0;
					pulsanteAvvioPremuto=0;
					profileSpeedInviata=0;
					controlWordInviata=0;
					targetPositionInviata=0;
					targetReachedRicevutaEUgualeA1=0;
					fineConteggioTimerWait=0;
					modeOfOperationInviata=0;
					channelSel1Inviata=0;
					channelSel2Inviata=0;
					channelSel3Inviata=0;
					channelSel4Inviata=0;
					targetTorqueInviata=0;
					torqueSlopeInviata=0;
					sogliaStart=0;
					sogliaStop=0;
					sogliaStartSuperata=0;
					sogliaStopSuperata=0;
					sogliaStartPrimoSuperamento=0;
					slopeCoeff=0;
					concEccState=0;
					NewtontoPerthousand=0;
					CalculationStep=0;
					torqueSetpoint=0;
					CalculationEnabled=0;
					TorqueToSend=0;
					TorqueUgualeAzero=0;
					// The other machines are set straight to idle 1, skipping their reset steps,
					// so any sequence they were in is dropped.
					auxotonicoHandlerState=1;
					auxotonicoInitState=1;
					// Polling restarts with the calculation off, only to keep measured torque
					// current for state 6.
					requestManager=1;
					AuxotonicoPanel.setInfoStop();
					torqueSlopeUI.sendData(stopSlope);
					TimerRequest.start();
					CheckTimer.start();
					auxotonicoStopState=3;
					break;
				case 3: 
					if(torqueSlopeInviata==1)
						auxotonicoStopState=4;
					break;
				case 4: 
					targetTorqueUI.sendData("0");
					CheckTimer.restart();
					auxotonicoStopState=5;
					break;
				case 5: 
					if(targetTorqueInviata==1)
					{
						auxotonicoStopState=6;	
						CheckTimer.stop();
					}	
					break;
				case 6: 
					// Waits for near-zero torque only when the mode-of-operation converter holds
					// 4; with any other value it goes straight on to control word 6.
					if((TorqueUgualeAzero!=1)&&(Float.parseFloat(modeOfOperation.getDataValue().toString())==4))
						break;
					auxotonicoStopState=7;
					break;
				case 7: 
					controlWordUI.sendData("6");
					CheckTimer.restart();
					auxotonicoStopState=8;
					break;
				case 8: 
					if(controlWordInviata==1)
					{	
						auxotonicoStopState=9;
					}	
					break;
				case 9: 
					// Final reset puts every machine at 0, so each runs its reset step and then
					// idles in 1 on later passes.
					CheckTimer.stop();
					TimerRequest.stop();
					TimerWait.stop();
					pulsanteInitPremuto=0;
					pulsanteAvvioPremuto=0;
					pulsanteStopPremuto=0;
					profileSpeedInviata=0;
					controlWordInviata=0;
					targetPositionInviata=0;
					targetReachedRicevutaEUgualeA1=0;
					fineConteggioTimerWait=0;
					modeOfOperationInviata=0;
					channelSel1Inviata=0;
					channelSel2Inviata=0;
					channelSel3Inviata=0;
					channelSel4Inviata=0;
					targetTorqueInviata=0;
					torqueSlopeInviata=0;
					sogliaStart=0;
					sogliaStop=0;
					sogliaStartSuperata=0;
					sogliaStopSuperata=0;
					sogliaStartPrimoSuperamento=0;
					slopeCoeff=0;
					concEccState=0;
					NewtontoPerthousand=0;
					CalculationStep=0;
					torqueSetpoint=0;
					CalculationEnabled=0;
					TorqueToSend=0;
					TorqueUgualeAzero=0;
					auxotonicoInitState=0;
					auxotonicoHandlerState=0;
					auxotonicoStopState=0;
					requestManager=0;
					break; 
			}
		}
	}

	/**
	 * Start button: raises pulsanteAvvioPremuto for three steps of the main machine, enough to go
	 * from idle 1 through 2 to waiting in 3; if the machine is elsewhere or the queue gate is
	 * closed, the press has no effect.
	 */
	class avvioListener implements MouseListener // ascoltatore del Button Avvio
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
			pulsanteAvvioPremuto=1;
			AuxotonicohandlerSM();
			AuxotonicohandlerSM();
			AuxotonicohandlerSM();
			pulsanteAvvioPremuto=0;

		}
		@Override
		public void mouseReleased(MouseEvent e) 
		{
		}
	}
	
	/**
	 * Initial-position button: same pattern, taking the init machine from idle 1 to waiting for
	 * the first channel echo in 3, provided the main and stop machines are idle.
	 */
	class PosizioneInizialeListener implements MouseListener // ascoltatore del Button Posizione iniziale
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
			pulsanteInitPremuto=1;
			AuxotonicoInitSM();
			AuxotonicoInitSM();
			AuxotonicoInitSM();
			pulsanteInitPremuto=0;

		}

		@Override
		public void mouseReleased(MouseEvent e) 
		{
		}
	}
	
	/**
	 * Stop button: three steps take the stop machine from idle 1 through the reset in 2 to waiting
	 * for the stop-slope echo in 3.
	 */
	class stopListener implements MouseListener // ascoltatore del Button Stop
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
			pulsanteStopPremuto=1;
			AuxotonicoStopSM();
			AuxotonicoStopSM();
			AuxotonicoStopSM();
			pulsanteStopPremuto=0;

		}

		@Override
		public void mouseReleased(MouseEvent e) 
		{
		}
	}
}
