/*
 * Runs a timed repetition exercise on a drive over Modbus RTU: it writes drive registers in a
 * fixed order, reads live samples (OSC1 to OSC4) through a polled structure, and changes the
 * target torque as the position crosses user-set thresholds. Four state machines share the int
 * flags below: IsotonicohandlerSM runs the exercise, IsotonicoInitSM only moves to the start
 * position, IsotonicoStopSM ramps the torque down, and IsotonicoRequestSM keeps the polling going.
 * Each register write is confirmed when its echo reaches the response listener, which sets an
 * acknowledge flag, steps every machine three times, and then clears the flag. CheckTimer acts as
 * a 5 s watchdog on every write.
 */
package it.nornelix.NornelixInterface.UI.LegPressEME.Isotonico;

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

/**
 * Every flag below is an int kept at 0 or 1. The listener, the mouse listeners, the Swing timers
 * and the four state-machine methods all read and write these shared fields.
 */
public class IsotonicoHandler 
{
	/**
	 * The panel's getters return the user's entries as strings. Each one is parsed with
	 * Integer.parseInt or Float.parseFloat every time it is needed, so an entry that is not a
	 * number throws NumberFormatException at the point of use.
	 */
	private IsotonicoFrame IsotonicoPanel;
	/**
	 * The watchdog: created with 5000 ms and started or restarted after each write. If it fires
	 * before an acknowledgement stops it, it writes "6" to the control word and resets every
	 * machine.
	 */
	private javax.swing.Timer CheckTimer;
	/**
	 * Sets fineConteggioTimerWait for one burst of handler steps. States 50 and 302 set its
	 * initial delay before starting it, and states 52 and 304 stop it.
	 */
	private javax.swing.Timer TimerWait;
	/**
	 * Ticks every 1000 ms and counts TimerContdownValue down on the panel during the recovery
	 * wait.
	 */
	private javax.swing.Timer TimerContdown;
	/**
	 * Created with a 1 ms delay, so it keeps stepping IsotonicoRequestSM while polling is active.
	 */
	private javax.swing.Timer TimerRequest;
	
	private ModbusRtuConnectionHandler connHandler;
	
	/**
	 * Polled with poolDataRequest. The listener treats a function-4 response starting at
	 * OSC1.regIndex as the reply to this poll.
	 */
	private TmcDataStructureHandlerV2 oscilloStruct;
	/**
	 * OSC1 is shown as the current speed and OSC2 as the position. OSC3 is shown as the torque
	 * after an offset is applied, and OSC4 is tested as a set of bits.
	 */
	private ParamDataConverter OSC1,OSC2,OSC3,OSC4;
	private ParamDataConverter profileVelocity;
	private ParamDataConverter controlWord;
	private ParamDataConverter modeOfOperation;
	private ParamDataConverter targetPosition;
	private ParamDataConverter targetTorque;
	private ParamDataConverter torqueSlope;
	/**
	 * Each run writes fixed values to all four of these before the motion writes.
	 */
	private ParamDataConverter ChannelSel1,ChannelSel2,ChannelSel3,ChannelSel4;
	/**
	 * Used only by handler state 18 to compute NewtontoPerthousand.
	 */
	private ParamDataConverter feedConstantFeed;
	private ParamDataConverter feedConstShaftRev;
	private ParamDataConverter gearRatioShaftRev;
	private ParamDataConverter gearRatioMotoRev;
	private ParamDataConverter torqueNominal;
    
	/**
	 * Wrappers whose sendData writes the wrapped converter's register. The acknowledgement arrives
	 * later through the response listener, not as a return value.
	 */
	private ParamDataUIIsotonicoFrame targetPositionUI;
	private ParamDataUIIsotonicoFrame modeOfOperationUI;
	private ParamDataUIIsotonicoFrame controlWordUI;
	private ParamDataUIIsotonicoFrame profileVelocityUI;
	private ParamDataUIIsotonicoFrame targetTorqueUI;
	private ParamDataUIIsotonicoFrame torqueSlopeUI;
	private ParamDataUIIsotonicoFrame ChannelSel1UI,ChannelSel2UI,ChannelSel3UI,ChannelSel4UI;

    /**
     * Created as field initializers, so they already exist when the constructor registers them on
     * the panel buttons.
     */
    private IsotonicoHandler.PosizioneInizialeListener PosizioneInizialeListener=new IsotonicoHandler.PosizioneInizialeListener();
    private IsotonicoHandler.avvioListener avvioListener=new IsotonicoHandler.avvioListener();
    private IsotonicoHandler.stopListener stopListener=new IsotonicoHandler.stopListener();

	class avvioListener implements MouseListener
        {
			public void mouseClicked(MouseEvent evt) {}
			public void mouseEntered(MouseEvent evt) {}
			public void mouseExited(MouseEvent evt) {}
			/**
			 * pulsanteAvvioPremuto is 1 only during these three steps, so a press that finds the
			 * handler outside state 1, or finds init or stop outside state 1, is lost. From idle,
			 * the three calls go 1→2, then 2 writes ChannelSel1 and moves to 3, then 3 waits for
			 * the echo. This holds only if the queue holds six or fewer messages.
			 */
			public void mousePressed(MouseEvent evt) 
			{
				pulsanteAvvioPremuto=1;
				IsotonicohandlerSM();
				IsotonicohandlerSM();
				IsotonicohandlerSM();
				pulsanteAvvioPremuto=0;
			}
			public void mouseReleased(MouseEvent evt){}
		}
	class stopListener implements MouseListener
        {
			public void mouseClicked(MouseEvent evt) {}
			public void mouseEntered(MouseEvent evt) {}
			public void mouseExited(MouseEvent evt) {}
			/**
			 * From stop state 1, this burst moves to state 2, which resets the flags, writes
			 * stopSlope and moves on to wait for its echo.
			 */
			public void mousePressed(MouseEvent evt) 
			{
				pulsanteStopPremuto=1;
				IsotonicoStopSM();
				IsotonicoStopSM();
				IsotonicoStopSM();
				pulsanteStopPremuto=0;
			}
			public void mouseReleased(MouseEvent evt){}
		}
	class PosizioneInizialeListener implements MouseListener
        {
			public void mouseClicked(MouseEvent evt) {}
			public void mouseEntered(MouseEvent evt) {}
			public void mouseExited(MouseEvent evt) {}
			/**
			 * Works like the start press, but for IsotonicoInitSM. It only takes effect when the
			 * handler and stop machines are both idle in state 1.
			 */
			public void mousePressed(MouseEvent evt) 
			{
				pulsanteInitPremuto=1;
				IsotonicoInitSM();
				IsotonicoInitSM();
				IsotonicoInitSM();
				pulsanteInitPremuto=0;
			}
			public void mouseReleased(MouseEvent evt){}
		}

/**
 * The current state of each of the three machines. The value 1 means idle and waiting for a press,
 * and 0 means reset on the next step.
 */
private int isotonicoHandlerState;
private int isotonicoInitState;
private int isotonicoStopState;
/**
 * Button flags. Each is 1 only while its mouse listener's burst of steps runs.
 */
private int pulsanteAvvioPremuto;
private int pulsanteInitPremuto;
private int pulsanteStopPremuto;
/**
 * Acknowledge flags. The listener sets one when a CRC-valid echo matches a register and function
 * code, and clears them all after stepping the machines. An echo that arrives while no machine is
 * waiting for it is therefore dropped.
 */
private int profileSpeedInviata;
private int controlWordInviata;
private int targetTorqueInviata;
private int torqueSlopeInviata;
private int oscilloStructRicevuta;
private int modeOfOperationInviata;
private int targetPositionInviata;
private int channelSel1Inviata;
private int channelSel2Inviata;
private int channelSel3Inviata;
private int channelSel4Inviata;
/**
 * When the speed is 0 or less, the shown torque is OSC3 plus offsetFreno. When the speed is above
 * 0, it is OSC3 minus offsetMotore. The same offsets also enter the concentric and eccentric
 * torque formulas.
 */
private float offsetMotore;
private float offsetFreno;
/**
 * Set when bit 10 of OSC4 is set in the current sample. States 19 of the handler and init machines
 * wait for it.
 */
private int targetReachedRicevutaEUgualeA1;
private int fineConteggioTimerWait;
/**
 * Panel countdowns. TimerContdownValue is the recovery time in seconds, RepsContdownValue is the
 * repetitions left, and SeriesContdownValue is the series left.
 */
private int TimerContdownValue;
private int RepsContdownValue;
private int SeriesContdownValue;
/**
 * Done-counters compared with the panel's series and repetition totals in states 30 and 300.
 */
private int contatoreSerie;
private int contatoreRipetizioni;
/**
 * The recovery time in ms, read from the panel in state 50. It is still 0 when TimerWait is built
 * in the constructor.
 */
private int timerWaitDelay;
private String slopeConstant;
/**
 * 0 means no polling. 1 means send a poll when the queue allows. 2 means wait for the poll's
 * reply.
 */
private int requestManager;
/**
 * Set by the position or speed safety reset, shown once after the machines have been stepped, then
 * cleared.
 */
private int sogliaSicurezzaSuperataPosizione;
private int sogliaSicurezzaSuperataVelocità;
/**
 * Set in state 18 as the negated panel values, for example InizioDa "100" gives -100. Zero
 * whenever a reset runs.
 */
private float sogliaStart;
private float sogliaStop;
/**
 * TorqueUgualeAzero is set only when OSC3 lies strictly between -40 and 40.
 */
private float torqueStopLimit;
/**
 * Latches the first downward crossing of the start threshold, so later samples above the threshold
 * keep reporting the start crossing.
 */
private float sogliaStartPrimoSuperamento;
/**
 * Scale factor from state 18 that turns a force entered on the panel into the integer written to
 * targetTorque. It is 0 until state 18 runs.
 */
private double NewtontoPerthousand;
private int sogliaStartSuperata;
private int  TorqueUgualeAzero;
private int sogliaStopSuperata;
private String profileSpeedConst;
private String stopSlope;
private String newtonWait;
private String newtonReturn;
/**
 * Latches that make the return and wait torques get written once per crossing instead of on every
 * sample.
 */
private int returnStrenghtSended;
private int waitStrenghtSended;
/**
 * Set when the position enters the zone above -PosizioneDiSicurezza during a repetition. It
 * selects the torque written when the position comes back below -InizioDa.
 */
private int SafetyZoneEngaged;
/**
 * Set by the OSC4 error check. Only stop state 2 clears it, and until then every processed
 * response shows the drive-error message.
 */
private int DriveError;
private int StartPositioningDone;
private int StartingPositionReached;
private int StartingSeriesPhase;



	/**
	 * Builds the panel, looks up the converters, wraps the writable ones, and registers the
	 * response listener. The timers are created last, but the listener and the mouse listeners
	 * dereference them, so any event that arrives before construction finishes would find them
	 * null.
	 */
	public IsotonicoHandler( DataConfigsManagerV2 DataConfig, ModbusRtuConnectionHandler connHandler)
	{
		this.connHandler=connHandler;

// Fixed values written as strings or used as floats by the machines and the listener. These
// constructor assignments are their only assignments.
profileSpeedConst= "50";
slopeConstant= "1000";
stopSlope="300";
torqueStopLimit=40;
offsetMotore=95;
offsetFreno=120;
newtonWait="100";
newtonReturn="175";
SafetyZoneEngaged=0;
StartPositioningDone=0;
StartingPositionReached=0;
StartingSeriesPhase=0;
returnStrenghtSended=0;
waitStrenghtSended=0;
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
DriveError=0;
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
NewtontoPerthousand=0;
TorqueUgualeAzero=0;
sogliaSicurezzaSuperataPosizione=0;
sogliaSicurezzaSuperataVelocità=0;
TimerContdownValue=0;
RepsContdownValue=0;
SeriesContdownValue=0;
isotonicoInitState=0;
isotonicoHandlerState=0;
isotonicoStopState=0;
requestManager=0;
		IsotonicoPanel=new IsotonicoFrame();
		
		//INIZIALIZZO TUTTI I PARAMETRI CHE DEVONO INTERVENIRE IN QUESTO PROTOCOLLO 
		//(vedi struttura parametri)
		oscilloStruct =DataConfig.getStructHandler("Oscilloscope");
		// The keys pick the drive registers. The listener later matches each converter's regIndex
		// against response start addresses.
		profileVelocity =DataConfig.getDataConverterMap().get("[PC7]");
		controlWord=DataConfig.getDataConverterMap().get("[CM1]");
		modeOfOperation=DataConfig.getDataConverterMap().get("[CM2]");
		targetPosition=DataConfig.getDataConverterMap().get("[PC1]");
		targetTorque=DataConfig.getDataConverterMap().get("[TC1]");
		torqueSlope=DataConfig.getDataConverterMap().get("[TC6]");
		
		OSC1=DataConfig.getDataConverterMap().get("[OSC1]");
		OSC2=DataConfig.getDataConverterMap().get("[OSC2]");
		OSC3=DataConfig.getDataConverterMap().get("[OSC3]");
		OSC4=DataConfig.getDataConverterMap().get("[OSC4]");
		
		ChannelSel1=DataConfig.getDataConverterMap().get("[CS1]");
		ChannelSel2=DataConfig.getDataConverterMap().get("[CS2]");
		ChannelSel3=DataConfig.getDataConverterMap().get("[CS3]");
		ChannelSel4=DataConfig.getDataConverterMap().get("[CS4]");
		
		feedConstantFeed=DataConfig.getDataConverterMap().get("[FS5]");
		feedConstShaftRev=DataConfig.getDataConverterMap().get("[FS6]");
		gearRatioShaftRev=DataConfig.getDataConverterMap().get("[FS2]");
		gearRatioMotoRev=DataConfig.getDataConverterMap().get("[FS1]");
		torqueNominal=DataConfig.getDataConverterMap().get("[TC4]");
		
		//INIZIALISSO TUTTI PAREMETRI UI
		targetPositionUI=new ParamDataUIIsotonicoFrame(targetPosition);
		modeOfOperationUI=new ParamDataUIIsotonicoFrame(modeOfOperation);
		controlWordUI=new ParamDataUIIsotonicoFrame(controlWord);
		profileVelocityUI=new ParamDataUIIsotonicoFrame(profileVelocity);
		targetTorqueUI=new ParamDataUIIsotonicoFrame(targetTorque);
		torqueSlopeUI=new ParamDataUIIsotonicoFrame(torqueSlope);
		ChannelSel1UI=new ParamDataUIIsotonicoFrame(ChannelSel1);
		ChannelSel2UI=new ParamDataUIIsotonicoFrame(ChannelSel2);
		ChannelSel3UI=new ParamDataUIIsotonicoFrame(ChannelSel3);
		ChannelSel4UI=new ParamDataUIIsotonicoFrame(ChannelSel4);
		
		IsotonicoPanel.addBtnAvvioListenerLoad(avvioListener);
		IsotonicoPanel.addBtnStopListenerLoad(stopListener);
		IsotonicoPanel.addBtnPosizioneInizialeListenerLoad(PosizioneInizialeListener);
		
		
		// Runs once for every Modbus response. It records acknowledgements, evaluates the live
		// sample, steps all machines, then clears the one-shot flags.
		ModbusRtuMasterProtocolImplementation.ModbusResponseListener modbusResponseListener=new ModbusRtuMasterProtocolImplementation.ModbusResponseListener()
		{
			@Override
			public void dispatchModbusResponse(ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) 
			{
				// A response with a bad CRC is ignored completely, and the machines are not
				// stepped for it.
				if(modbusMesasge.getCrcOk())
                {
					// Under the Modbus standard, function 6 is a single-register write, 16 a
					// multiple-register write and 4 an input-register read. profileVelocity,
					// targetPosition and torqueSlope are acknowledged on 16 and the other writes
					// on 6, so each must be written with the matching function to be recognised.
					if((modbusMesasge.getCommandStartAddress()==ChannelSel1.regIndex)&&(modbusMesasge.getCodeFunction()==6))
					{
						channelSel1Inviata=1;
					}
					if((modbusMesasge.getCommandStartAddress()==ChannelSel2.regIndex)&&(modbusMesasge.getCodeFunction()==6))
					{
						channelSel2Inviata=1;
					}
					if((modbusMesasge.getCommandStartAddress()==ChannelSel3.regIndex)&&(modbusMesasge.getCodeFunction()==6))
					{
						channelSel3Inviata=1;
					}
					if((modbusMesasge.getCommandStartAddress()==ChannelSel4.regIndex)&&(modbusMesasge.getCodeFunction()==6))
					{
						channelSel4Inviata=1;
					}
					if((modbusMesasge.getCommandStartAddress()==profileVelocity.regIndex)&&(modbusMesasge.getCodeFunction()==16))
					{
						profileSpeedInviata=1;
					}
					if((modbusMesasge.getCommandStartAddress()==modeOfOperation.regIndex)&&(modbusMesasge.getCodeFunction()==6))
					{
						modeOfOperationInviata=1;
					}
					if((modbusMesasge.getCommandStartAddress()==controlWord.regIndex)&&(modbusMesasge.getCodeFunction()==6))
					{
						controlWordInviata=1;
					}
					if((modbusMesasge.getCommandStartAddress()==targetPosition.regIndex)&&(modbusMesasge.getCodeFunction()==16))
					{
						targetPositionInviata=1;
					}
					if((modbusMesasge.getCommandStartAddress()==targetTorque.regIndex)&&(modbusMesasge.getCodeFunction()==6))
					{
						targetTorqueInviata=1;
					}
					if((modbusMesasge.getCommandStartAddress()==torqueSlope.regIndex)&&(modbusMesasge.getCodeFunction()==16))
					{
						torqueSlopeInviata=1;
					}
					// The reply to the oscilloscope poll. It lets IsotonicoRequestSM send the next
					// poll.
					if((modbusMesasge.getCommandStartAddress()==OSC1.regIndex)&&(modbusMesasge.getCodeFunction()==4))
					{	
						oscilloStructRicevuta=1;
						// Live checks run only while polling is active, because any reset sets
						// requestManager back to 0.
						if(requestManager!=0)
						{
							IsotonicoPanel.setVelocitaAttuale(OSC1.getDataValue().toString());
							IsotonicoPanel.setPosizioneAttuale(OSC2.getDataValue().toString());
							IsotonicoPanel.setValueJprogress((int) Float.parseFloat(OSC2.getDataValue().toString()));
							IsotonicoPanel.setValueSpeedBar(Math.abs((int) Float.parseFloat(OSC1.getDataValue().toString())));
							// A position above 0 stops the drive with control word "6" and resets
							// all three machines to state 0. The handler and init machines then
							// reach idle in the steps that follow in this same call. The position
							// message is shown at the end of the call.
							if(Float.parseFloat(OSC2.getDataValue().toString())>0)
							{
								controlWordUI.sendData("6");
								IsotonicoPanel.setInfoStop();
								CheckTimer.stop();
								TimerRequest.stop();
								TimerWait.stop();
								TimerContdown.stop();
								IsotonicoPanel.setRepsContdown(0);
								IsotonicoPanel.setTimerContdown(0);
								IsotonicoPanel.setSeriesContdown(0);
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
								returnStrenghtSended=0;
								waitStrenghtSended=0;
								sogliaStart=0;
								sogliaStop=0;
								sogliaStartSuperata=0;
								sogliaStopSuperata=0;
								sogliaStartPrimoSuperamento=0;
								NewtontoPerthousand=0;
								TorqueUgualeAzero=0;
								SafetyZoneEngaged=0;
								StartPositioningDone=0;
								StartingPositionReached=0;
								StartingSeriesPhase=0;
								isotonicoInitState=0;
								isotonicoHandlerState=0;
								isotonicoStopState=0;
								requestManager=0;
								sogliaSicurezzaSuperataPosizione=1;
							}
							else if(StartingPositionReached==1)
							{
								// Example: InizioDa 100 and sogliaDiAvvio 20 give the condition
								// OSC2 < -120. The sample must also have negative speed, a handler
								// state above 29, and the latch still 0.
								if(Float.parseFloat(OSC2.getDataValue().toString())<(sogliaStart-(Integer.parseInt(IsotonicoPanel.getsogliaDiAvvio())))&&((sogliaStartPrimoSuperamento==0))&&(isotonicoHandlerState>29)&&(Float.parseFloat(OSC1.getDataValue().toString())<0))
								{
									sogliaStartPrimoSuperamento=1;
									sogliaStartSuperata=1;
								}
								// Once latched, every sample above the start threshold reports the
								// crossing again, because state 31 only sees it for one burst.
								if(Float.parseFloat(OSC2.getDataValue().toString())>(sogliaStart-(Integer.parseInt(IsotonicoPanel.getsogliaDiAvvio())))&&((sogliaStartPrimoSuperamento==1)))
								{
									sogliaStartSuperata=1;
								}
								// Example: FineA 400 gives sogliaStop -400, so any OSC2 below -400
								// reports the stop crossing.
								if(Float.parseFloat(OSC2.getDataValue().toString())<sogliaStop)
								{
									sogliaStopSuperata=1;
								}
							}	

							// Example: an OSC3 of -20 at zero speed shows 100 (-20 + 120), and an
							// OSC3 of 200 while moving forward shows 105 (200 - 95).
							if(Float.parseFloat(OSC1.getDataValue().toString())<=0)
							{
								IsotonicoPanel.setCoppiaAttuale(String.valueOf(Float.parseFloat(OSC3.getDataValue().toString())+offsetFreno));
								IsotonicoPanel.setValuestrenghtBar(Math.abs((int) (Float.parseFloat(OSC3.getDataValue().toString())+offsetFreno)));
							}
							else if(Float.parseFloat(OSC1.getDataValue().toString())>0)
							{
								IsotonicoPanel.setCoppiaAttuale(String.valueOf(Float.parseFloat(OSC3.getDataValue().toString())-offsetMotore));
								IsotonicoPanel.setValuestrenghtBar(Math.abs((int) (Float.parseFloat(OSC3.getDataValue().toString())-offsetMotore)));
							}
							if(Float.parseFloat(OSC3.getDataValue().toString())<torqueStopLimit&&Float.parseFloat(OSC3.getDataValue().toString())>(-torqueStopLimit))
							{
								TorqueUgualeAzero=1;
							}
							// The speed check applies only after handler state 29, that is in
							// states 30 and up including 300 to 306. It requires positive torque
							// and a speed above the panel's maximum. The reset matches the
							// position reset except for the stop machine's state.
							if((Float.parseFloat(OSC3.getDataValue().toString())>0)&&(Float.parseFloat(OSC1.getDataValue().toString())>Float.parseFloat(IsotonicoPanel.getVelocitamassima()))&&(isotonicoHandlerState>29))
							{
								controlWordUI.sendData("6");
								IsotonicoPanel.setInfoStop();
								CheckTimer.stop();
								TimerRequest.stop();
								TimerWait.stop();
								TimerContdown.stop();
								IsotonicoPanel.setRepsContdown(0);
								IsotonicoPanel.setTimerContdown(0);
								IsotonicoPanel.setSeriesContdown(0);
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
								SafetyZoneEngaged=0;
								StartPositioningDone=0;
								StartingPositionReached=0;
								returnStrenghtSended=0;
								waitStrenghtSended=0;
								StartingSeriesPhase=0;
								torqueSlopeInviata=0;
								sogliaStart=0;
								sogliaStop=0;
								sogliaStartSuperata=0;
								sogliaStopSuperata=0;
								sogliaStartPrimoSuperamento=0;
								NewtontoPerthousand=0;
								TorqueUgualeAzero=0;
								isotonicoInitState=0;
								isotonicoHandlerState=0;
								requestManager=0;
								sogliaSicurezzaSuperataVelocità=1;
							}

							//Tolleranza massima
							if(!((Float.parseFloat(OSC2.getDataValue().toString())>=(-Float.parseFloat(IsotonicoPanel.getInizioDa())-1))&&(Float.parseFloat(OSC2.getDataValue().toString())<=(-Float.parseFloat(IsotonicoPanel.getInizioDa())+1)))&&(isotonicoHandlerState==301))
							{
								targetTorqueUI.sendData(newtonWait);
								waitStrenghtSended=1;
								StartPositioningDone=1;
							}	
							
							// During the series phase, a position below -InizioDa - sogliaDiAvvio
							// gets newtonReturn. Any other position gets newtonWait and marks the
							// start position as reached. The two latches alternate, so each change
							// is written once.
							if(StartingSeriesPhase==1)
							{
								if(Float.parseFloat(OSC2.getDataValue().toString())<(-Float.parseFloat(IsotonicoPanel.getInizioDa())-Float.parseFloat(IsotonicoPanel.getsogliaDiAvvio())))
								{
									if(returnStrenghtSended==0)
									{
										IsotonicoPanel.setInfoReturnToStart();
										targetTorqueUI.sendData(newtonReturn);
										waitStrenghtSended=0;
										returnStrenghtSended=1;
									}									
								}
								else
								{
									if(waitStrenghtSended==0)
									{
										targetTorqueUI.sendData(newtonWait);
										waitStrenghtSended=1;
										returnStrenghtSended=0;
										IsotonicoPanel.setInfoEngageWeight();
									}
									StartingPositionReached=1;
								}
							}	
							else
							{
								// Clearing both latches outside the phase makes the next phase
								// begin by writing a torque again.
								returnStrenghtSended=0;
								waitStrenghtSended=0;
							}
							// Checked in states 31 and 35 once the start threshold has been
							// crossed, and done once per entry. Here & on two booleans gives the
							// same result as &&.
							if(Float.parseFloat(OSC2.getDataValue().toString())>(-Float.parseFloat(IsotonicoPanel.getPosizioneDiSicurezza()))&&((isotonicoHandlerState==31)||(isotonicoHandlerState==35))&&((SafetyZoneEngaged==0) &(sogliaStartPrimoSuperamento==1)))
							{
								targetTorqueUI.sendData(newtonWait);
								IsotonicoPanel.setInfoSafetyZone();
								SafetyZoneEngaged=1;
							}
							// Leaving the zone while still in state 31 writes the eccentric
							// torque. State 35 writes the concentric torque instead, using the
							// same formulas as states 36 and 32.
							if((SafetyZoneEngaged==1)&&(Float.parseFloat(OSC2.getDataValue().toString())<(-Float.parseFloat(IsotonicoPanel.getInizioDa())))&&(isotonicoHandlerState==31))
							{
								targetTorqueUI.sendData(String.valueOf((int) ((offsetMotore + Float.parseFloat(IsotonicoPanel.getNewtonFaseEccentrica())) * NewtontoPerthousand)));
								IsotonicoPanel.setInfoEcc();
								SafetyZoneEngaged=0;
							}
							if((SafetyZoneEngaged==1)&&(Float.parseFloat(OSC2.getDataValue().toString())<(-Float.parseFloat(IsotonicoPanel.getInizioDa())))&&(isotonicoHandlerState==35))
							{
								targetTorqueUI.sendData(String.valueOf((int) ((Float.parseFloat(IsotonicoPanel.getNewtonFaseConcentrica()) - offsetFreno) * NewtontoPerthousand)));
								IsotonicoPanel.setInfoConc();
								SafetyZoneEngaged=0;
							}
							// Mask 0x0400 keeps only bit 10, so the result equals 1024 exactly
							// when that bit is set.
							if(((int) Float.parseFloat(OSC4.getDataValue().toString()) & 0x0400)==1024) //bit 10
							{
								targetReachedRicevutaEUgualeA1=1;
							}
							// Mask 0x004F keeps bits 0-3 and 6. The result is 8 only when bit 3 is
							// set and bits 0-2 and 6 are clear, so bit 3 together with any of
							// those bits does not trigger this reset.
							if(((int) Float.parseFloat(OSC4.getDataValue().toString()) & 0x004F)==8)//bit 3- ERRORE ATTIVO --> STOP 
							{
								controlWordUI.sendData("6");
								CheckTimer.stop();
								TimerRequest.stop();
								TimerWait.stop();
								TimerContdown.stop();
								IsotonicoPanel.setRepsContdown(0);
								IsotonicoPanel.setTimerContdown(0);
								IsotonicoPanel.setSeriesContdown(0);
								
								pulsanteInitPremuto=0;
								pulsanteAvvioPremuto=0;
								pulsanteStopPremuto=0;
								profileSpeedInviata=0;
								controlWordInviata=0;
								targetPositionInviata=0;
								targetReachedRicevutaEUgualeA1=0;
								sogliaSicurezzaSuperataPosizione=0;
								sogliaSicurezzaSuperataVelocità=0;
								fineConteggioTimerWait=0;
								modeOfOperationInviata=0;
								channelSel1Inviata=0;
								channelSel2Inviata=0;
								channelSel3Inviata=0;
								returnStrenghtSended=0;
								waitStrenghtSended=0;
								channelSel4Inviata=0;
								targetTorqueInviata=0;
								SafetyZoneEngaged=0;
								StartPositioningDone=0;
								StartingPositionReached=0;
								StartingSeriesPhase=0;
								torqueSlopeInviata=0;
								sogliaStart=0;
								sogliaStop=0;
								sogliaStartSuperata=0;
								sogliaStopSuperata=0;
								sogliaStartPrimoSuperamento=0;
								NewtontoPerthousand=0;
								TorqueUgualeAzero=0;
								isotonicoInitState=0;
								isotonicoHandlerState=0;
								requestManager=0;
								sogliaSicurezzaSuperataVelocità=0;
								sogliaSicurezzaSuperataPosizione=0;
								DriveError=1;
							}
						}
					}
					// Each call advances a machine by at most one state. Three calls let one echo
					// move a machine from waiting, through the next write, into the next wait. The
					// order means the handler sees the flags before the other machines.
					IsotonicohandlerSM();
					IsotonicohandlerSM();
					IsotonicohandlerSM();
					
					IsotonicoInitSM();
					IsotonicoInitSM();
					IsotonicoInitSM();
					
					IsotonicoRequestSM();
					IsotonicoRequestSM();
					IsotonicoRequestSM();
					
					IsotonicoStopSM();
					IsotonicoStopSM();
					IsotonicoStopSM();
					
					// These flags last only for the burst above. The threshold flags are worked
					// out again from each new sample.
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
					// The drive-error message takes priority. In that case the safety flags were
					// already cleared by the error reset.
					if(DriveError==1)
					{
						IsotonicoPanel.setInfoDriveError();
					}
					else
					{
						if(sogliaSicurezzaSuperataPosizione==1)
						{
							sogliaSicurezzaSuperataPosizione=0;
							IsotonicoPanel.setInfoSogliaPosizioneSuperata();
						}
						if(sogliaSicurezzaSuperataVelocità==1)
						{
							sogliaSicurezzaSuperataVelocità=0;
							IsotonicoPanel.setInfoSogliaVelocitàSuperata();
						}
					}
                }
			}
		};
		connHandler.getModbusProt().addModbusResponseListener(modbusResponseListener);

		// Because the watchdog is restarted after each write, it fires only when one write has
		// gone 5 s without an acknowledgement. Its reset leaves every machine in state 0, and they
		// become idle on their next step.
		CheckTimer=new javax.swing.Timer(5000, new ActionListener() 
		{
			public void actionPerformed( ActionEvent e ) 
			{
				controlWordUI.sendData("6");
				CheckTimer.stop();
				TimerRequest.stop();
				TimerWait.stop();
				TimerContdown.stop();
				IsotonicoPanel.setRepsContdown(0);
				IsotonicoPanel.setTimerContdown(0);
				IsotonicoPanel.setSeriesContdown(0);
				IsotonicoPanel.setInfoConnectionProblem();
				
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
				SafetyZoneEngaged=0;
				returnStrenghtSended=0;
				waitStrenghtSended=0;
				StartPositioningDone=0;
				StartingPositionReached=0;
				StartingSeriesPhase=0;
				torqueSlopeInviata=0;
				sogliaStart=0;
				sogliaStop=0;
				sogliaStartSuperata=0;
				sogliaStopSuperata=0;
				sogliaStartPrimoSuperamento=0;
				NewtontoPerthousand=0;
				TorqueUgualeAzero=0;
				isotonicoInitState=0;
				isotonicoHandlerState=0;
				isotonicoStopState=0;
				requestManager=0;
            }
        });
		// Closing the frame stops the drive and resets everything the same way the watchdog does,
		// including its connection message.
		IsotonicoPanel.addInternalFrameListener(new InternalFrameAdapter() 
		{
				public void internalFrameClosing(InternalFrameEvent e) 
				{
					controlWordUI.sendData("6");
					CheckTimer.stop();
					TimerRequest.stop();
					TimerWait.stop();
					TimerContdown.stop();
					IsotonicoPanel.setRepsContdown(0);
					IsotonicoPanel.setTimerContdown(0);
					IsotonicoPanel.setSeriesContdown(0);
					IsotonicoPanel.setInfoConnectionProblem();
					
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
					SafetyZoneEngaged=0;
					returnStrenghtSended=0;
					waitStrenghtSended=0;
					StartPositioningDone=0;
					StartingPositionReached=0;
					StartingSeriesPhase=0;
					torqueSlopeInviata=0;
					sogliaStart=0;
					sogliaStop=0;
					sogliaStartSuperata=0;
					sogliaStopSuperata=0;
					sogliaStartPrimoSuperamento=0;
					NewtontoPerthousand=0;
					TorqueUgualeAzero=0;
					isotonicoInitState=0;
					isotonicoHandlerState=0;
					isotonicoStopState=0;
					requestManager=0;
				}
		});
		
                
		TimerRequest=new javax.swing.Timer(1 , new ActionListener() 
		{
			public void actionPerformed( ActionEvent e ) 
			{
				IsotonicoRequestSM();
				IsotonicoRequestSM();
				IsotonicoRequestSM();
			}
        });
		// The flag is 1 only during these three steps. States 51 and 303 see the timer's expiry
		// here.
		ActionListener TimerWaitListener = new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
               fineConteggioTimerWait=1;
			   IsotonicohandlerSM();
			   IsotonicohandlerSM();
			   IsotonicohandlerSM();
			   fineConteggioTimerWait=0;
            }
        };
       // The delay given here is 0, so both users of this timer set the initial delay before each
       // start.
       TimerWait =new Timer(timerWaitDelay, TimerWaitListener);
	   ActionListener TimerContdownListener=new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
              // Can go negative if the ticks outlast the recovery time, because only state 52
              // stops this timer.
              TimerContdownValue=TimerContdownValue-1;
			  IsotonicoPanel.setTimerContdown(TimerContdownValue);
            }
        };
       TimerContdown =new Timer(1000, TimerContdownListener);
	}
	public IsotonicoFrame getIsotonicoFrame()
	{
		return IsotonicoPanel;
	}

	/**
	 * Keeps one poll in flight at a time for as long as requestManager is not 0.
	 */
	private void IsotonicoRequestSM()
 {
  switch(requestManager)
  {
   case 1:
        // A poll is sent only when the connection queue holds three or fewer messages. Clearing
        // the flag first means only the reply to this poll lets the machine move on.
        if(connHandler.getQueueSize()<=3)
        {
         oscilloStructRicevuta=0;
         oscilloStruct.poolDataRequest();
		 requestManager=2;
		}					
		break;   
   case 2:
        // Going back to 1 sends the next poll at the next step, which makes polling continuous.
        if(oscilloStructRicevuta==1)
        {
         requestManager=1;
        }
		break;
  }
 }	
 /**
  * Each write state sends a value and starts or restarts CheckTimer. The state that follows waits
  * for the matching acknowledge flag.
  */
 private void IsotonicohandlerSM()
 {
  // With more than six messages queued, no step runs and the state is kept for the next call.
  if (connHandler.getQueueSize()<=6)
  {
	switch(isotonicoHandlerState)
   {
    // Stops the timers and polling, clears every flag and counter, then goes idle in state 1.
    case 0:
		CheckTimer.stop();
		TimerWait.stop();
		TimerRequest.stop();
		TimerContdown.stop();
		IsotonicoPanel.setRepsContdown(0);
		IsotonicoPanel.setTimerContdown(0);
		IsotonicoPanel.setSeriesContdown(0);
		IsotonicoPanel.setInfoStop();
	    requestManager=0;
		contatoreRipetizioni=0;
		contatoreSerie=0;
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
		StartPositioningDone=0;
		StartingPositionReached=0;
		StartingSeriesPhase=0;
		SafetyZoneEngaged=0;
		sogliaStop=0;
		sogliaStartSuperata=0;
		sogliaStopSuperata=0;
		returnStrenghtSended=0;
		waitStrenghtSended=0;
		sogliaStartPrimoSuperamento=0;
		NewtontoPerthousand=0;
		TorqueUgualeAzero=0;
		isotonicoInitState=0;
		isotonicoStopState=0;
		isotonicoHandlerState=1;
		break; 
	case 1:
		
	// A start is accepted only while the init and stop machines are also idle.
	if((pulsanteAvvioPremuto==1)&&(isotonicoInitState==1)&&(isotonicoStopState==1))
	{
		isotonicoHandlerState=2;
	}
		break;
           case 2:
		ChannelSel1UI.sendData("54");
		CheckTimer.start();
		isotonicoHandlerState=3;
		break;
	case 3:
		if(channelSel1Inviata==1)
		{
			isotonicoHandlerState=4;
		}
		break;
	case 4:
		ChannelSel2UI.sendData("55");
		CheckTimer.restart();
		isotonicoHandlerState=5;
		break;
	case 5:
		if(channelSel2Inviata==1)
		{
			isotonicoHandlerState=6;
		}
		break;
	case 6:
		ChannelSel3UI.sendData("75");
		CheckTimer.restart();
		isotonicoHandlerState=7;
		break;
	case 7:
		if(channelSel3Inviata==1)
		{
			isotonicoHandlerState=8;
		}
		break;
	case 8:
		ChannelSel4UI.sendData("71");
		CheckTimer.restart();
		isotonicoHandlerState=9;
		break;
	case 9:
		if(channelSel4Inviata==1)
		{
			isotonicoHandlerState=10;
		}
		break;

	case 10:
		profileVelocityUI.sendData(profileSpeedConst);
		CheckTimer.restart();
		isotonicoHandlerState=11;
		break;
	case 11:
		if(profileSpeedInviata==1)
		{
			isotonicoHandlerState=12;
		}
		break;
	case 12:
		modeOfOperationUI.sendData("1");
		CheckTimer.restart();
		isotonicoHandlerState=13;
		break;
	case 13:
		if(modeOfOperationInviata==1)
		{
			isotonicoHandlerState=14;
		}
		break;
	case 14:
		controlWordUI.sendData("15");
		CheckTimer.restart();
		isotonicoHandlerState=15;
		break;
	case 15:
		if(controlWordInviata==1)
		{
			isotonicoHandlerState=16;
		}
		break;
	case 16:
		// Moves to the negated start distance. For example, InizioDa "100" is written as "-100".
		targetPositionUI.sendData("-"+IsotonicoPanel.getInizioDa());
		IsotonicoPanel.setInfoUserFeetDown();
		CheckTimer.restart();
		isotonicoHandlerState=17;
		break;
	case 17:
		if(targetPositionInviata==1)
		{
			isotonicoHandlerState=18;
		}
		break;
	case 18:
		CheckTimer.stop();
		
		// The thresholds are stored as negatives, matching the negative target position written in
		// state 16.
		sogliaStart=(-(Integer.parseInt(IsotonicoPanel.getInizioDa())));
		sogliaStop=(-(Integer.parseInt(IsotonicoPanel.getFineA())));
		// N = 1000 / (2π / (feed / shaftRev) × motoRev / gearShaftRev × torqueNominal). Example:
		// feed 10, shaftRev 1, both gear values 1 and torqueNominal 100 give 1000 / 62.83 ≈ 15.92.
		NewtontoPerthousand=1000.0/(6.2831853/(Float.parseFloat(feedConstantFeed.getDataValue().toString())/(Float.parseFloat(feedConstShaftRev.getDataValue().toString())))
    *((Float.parseFloat(gearRatioMotoRev.getDataValue().toString())/(Float.parseFloat(gearRatioShaftRev.getDataValue().toString()))))
    *Float.parseFloat(torqueNominal.getDataValue().toString()));
    
		// Polling starts here so the listener can report bit 10 of OSC4 to state 19.
		TimerRequest.start();
		requestManager=1;
		isotonicoHandlerState=19;
		break;
	case 19:
		if(targetReachedRicevutaEUgualeA1==1)
		{
			isotonicoHandlerState=20;
		}
		break;
	case 20:
		controlWordUI.sendData("6");
		CheckTimer.start();
		isotonicoHandlerState=21;
		break;
	case 21:
		if(controlWordInviata==1)
		{
			isotonicoHandlerState=22;
		}
		break;
	case 22:
		torqueSlopeUI.sendData(slopeConstant);
		CheckTimer.restart();
		isotonicoHandlerState=23;
		break;
	case 23:
		if(torqueSlopeInviata==1)
		{
			isotonicoHandlerState=24;
		}
		break;
	case 24:
		modeOfOperationUI.sendData("4");
		CheckTimer.restart();
		isotonicoHandlerState=25;
		break;
	case 25:
		if(modeOfOperationInviata==1)
		{
			isotonicoHandlerState=26;
		}
		break;
	case 26:
		targetTorqueUI.sendData("0");
		CheckTimer.restart();
		isotonicoHandlerState=27;
		break;
	case 27:
		if(targetTorqueInviata==1)
		{
			isotonicoHandlerState=28;
		}
		break;
	case 28:
		controlWordUI.sendData("15");
		CheckTimer.restart();
		isotonicoHandlerState=29;
		break;
	// The first series goes through states 300 to 306 instead of state 30.
	case 29:
		if(controlWordInviata==1)
		{
			isotonicoHandlerState=300;
		}
		break;
	// Decides the next repetition. When all series are done it goes to state 39, and when the
	// current series' repetitions are done it goes to state 47. A series' first repetition waits
	// here until the listener reports the start position.
	case 30:
		CheckTimer.stop();
		if(contatoreSerie>=(Integer.parseInt(IsotonicoPanel.getNumeroSerie())))
		{
			isotonicoHandlerState=39;
		}
		else
		{
			if(contatoreRipetizioni>=(Integer.parseInt(IsotonicoPanel.getNumeroRipetizioni())))//controllo addizionale
			{
				isotonicoHandlerState=47;
			}
			else
			{
				if(contatoreRipetizioni==0)
				{
					if(StartingPositionReached==1)
					{
						RepsContdownValue=Integer.parseInt(IsotonicoPanel.getNumeroRipetizioni());
						IsotonicoPanel.setInfoEngageWeight();
						contatoreRipetizioni++;
						isotonicoHandlerState=31;
					}
				}
				else
				{
					contatoreRipetizioni++;
					isotonicoHandlerState=31;
				}
			}
		}
		break;
	case 31:
		if(sogliaStartSuperata==1)//Valore ottenuto dal controllo continuo dello stato sulla variabile misurazione posizione (Oscilloscopio)
		{
			isotonicoHandlerState=32;
		}
		break;
	// The count shown is taken before the decrement. Example: with 10 repetitions it shows 10,
	// then 9 on the next pass. Example torque: Conc 200 and N 15.92 write (int)(80 × 15.92) =
	// 1273.
	case 32:
		IsotonicoPanel.setRepsContdown(RepsContdownValue);
		RepsContdownValue--;
		StartingSeriesPhase=0;
		IsotonicoPanel.setInfoConc();
		targetTorqueUI.sendData(String.valueOf((int) ((Float.parseFloat(IsotonicoPanel.getNewtonFaseConcentrica()) - offsetFreno) * NewtontoPerthousand)));
		CheckTimer.start();
		isotonicoHandlerState=33;
		break;
	case 33:
		if(targetTorqueInviata==1)
		{
			isotonicoHandlerState=34;
		}
		break;
		// The watchdog is stopped because state 35 waits for the user's movement, not for an
		// acknowledgement.
		case 34:
		CheckTimer.stop();
		isotonicoHandlerState=35;
		break;
	case 35:
		if(sogliaStopSuperata==1)//Valore ottenuto dal controllo continuo dello stato sulla variabile misurazione posizione (Oscilloscopio)
		{
			isotonicoHandlerState=36;
		}
		break;
	// Example: Ecc 150 and N 15.92 write (int)((95 + 150) × 15.92) = 3899.
	case 36:
		IsotonicoPanel.setInfoEcc();
		targetTorqueUI.sendData(String.valueOf((int) ((offsetMotore + Float.parseFloat(IsotonicoPanel.getNewtonFaseEccentrica())) * NewtontoPerthousand)));
		CheckTimer.start();
		isotonicoHandlerState=37;
		break;
	// Closes the cycle 30→31→32→33→34→35→36→37→30, which runs once per repetition.
	case 37:
		if(targetTorqueInviata==1)
		{
			isotonicoHandlerState=30;
		}
		break;
	// Ends the exercise: stop slope, zero torque, wait for |OSC3| < 40, control word "6", then
	// back to state 0.
	case 39:
		contatoreSerie=0;
		StartingSeriesPhase=0;
		IsotonicoPanel.setInfoStop();
		torqueSlopeUI.sendData(stopSlope);
		CheckTimer.start();
		isotonicoHandlerState=40;
		break;
	case 40:
		if(torqueSlopeInviata==1)
		{
			isotonicoHandlerState=41;
		}
		break;
	case 41:
		targetTorqueUI.sendData("0");
		CheckTimer.restart();
		isotonicoHandlerState=42;
		break;
	case 42:
		if(targetTorqueInviata==1)
		{
			isotonicoHandlerState=43;
			CheckTimer.stop();
		}
		break;
	// Needs the polling that is still running, since state 44 is where TimerRequest stops.
	case 43:
		if(TorqueUgualeAzero==1)
		{
			isotonicoHandlerState=44;
		}
		break;
	case 44:
		controlWordUI.sendData("6");
		TimerRequest.stop();
		CheckTimer.start();
		isotonicoHandlerState=45;
		break;
	case 45:
		if(controlWordInviata==1)
		{
			isotonicoHandlerState=46;
		}
		break;
	case 46:
		CheckTimer.stop();
		IsotonicoPanel.setInfoStop();
		isotonicoHandlerState=0;
		break;
	// The series' repetitions are done, and the next series only starts after one more reported
	// start crossing.
	case 47:
	{
		if(sogliaStartSuperata==1)
		{
			isotonicoHandlerState=48;
		}
	}
		break;	
	// Resets the repetition count and counts one series done. Example: 3 series set in state 300
	// show 2 after the first one.
	case 48:
		targetTorqueUI.sendData(newtonWait);
		CheckTimer.start();
		contatoreRipetizioni=0;
		contatoreSerie++;
		SeriesContdownValue--;
		IsotonicoPanel.setRepsContdown(RepsContdownValue);
		IsotonicoPanel.setSeriesContdown(SeriesContdownValue);
		isotonicoHandlerState=49;
		break;
	case 49:
		if(targetTorqueInviata==1)
		{
			isotonicoHandlerState=50;
		}
		break;	
	// Example: a recovery time of 60000 ms shows 60 and counts down once per second.
	case 50:
		CheckTimer.stop();
		timerWaitDelay=IsotonicoPanel.getTempoRecupero();
		TimerWait.setInitialDelay(timerWaitDelay);
		TimerWait.start();
		TimerContdown.start();
		TimerContdownValue=timerWaitDelay/1000;
		IsotonicoPanel.setTimerContdown(TimerContdownValue);
		IsotonicoPanel.setInfoWait();
		isotonicoHandlerState=51;
		break;
	case 51:
		if(fineConteggioTimerWait==1)
		{
			isotonicoHandlerState=52;
		}
		break;
	// Clears the first-crossing latch and the start-position flag, so state 30 waits for the
	// listener to confirm the start position again for the next series.
	case 52:
		TimerContdown.stop();
		IsotonicoPanel.setTimerContdown(0);
		TimerWait.stop();
		StartingSeriesPhase=1;
		sogliaStartPrimoSuperamento=0;
		StartingPositionReached=0;
		isotonicoHandlerState=30;
		break;
	// Sets both countdowns and counts the first repetition. If the repetitions are already
	// reached, it goes straight to the recovery wait in state 50.
	case 300:
		CheckTimer.stop();
		if(contatoreSerie>=(Integer.parseInt(IsotonicoPanel.getNumeroSerie())))
		{
			isotonicoHandlerState=39;
		}
		else
		{
			SeriesContdownValue=Integer.parseInt(IsotonicoPanel.getNumeroSerie());
			IsotonicoPanel.setSeriesContdown(SeriesContdownValue);

			if(contatoreRipetizioni>=(Integer.parseInt(IsotonicoPanel.getNumeroRipetizioni())))//controllo addizionale
			{
				isotonicoHandlerState=50;
			}
			else
			{
				RepsContdownValue=Integer.parseInt(IsotonicoPanel.getNumeroRipetizioni());
				IsotonicoPanel.setRepsContdown(RepsContdownValue);
				IsotonicoPanel.setInfoUserPlacement();
				contatoreRipetizioni++;
				isotonicoHandlerState=301;
			}
		}
		break;	
	// The listener sets StartPositioningDone when, in this state, the position is outside ±1 of
	// -InizioDa.
	case 301:
		if(StartPositioningDone==1)
		{
			isotonicoHandlerState=302;
		}
		break;
	// A fixed one-second wait before the series phase begins.
	case 302:
		TimerWait.setInitialDelay(1000);
		TimerWait.start();
		isotonicoHandlerState=303;
		break;
	case 303:
		if(fineConteggioTimerWait==1)
		{
			isotonicoHandlerState=304;
		}
		break;
	// Hands control to the listener, which writes the return or wait torque depending on the
	// position.
	case 304:
		TimerWait.stop();
		StartingSeriesPhase=1;
		isotonicoHandlerState=305;
		break;
	case 305:
		if(StartingPositionReached==1)
		{
			isotonicoHandlerState=306;
		}
		break;
	// The series phase ends here, and the repetition cycle starts waiting for the start crossing.
	case 306:
		StartingSeriesPhase=0;
		IsotonicoPanel.setInfoEngageWeight();
		isotonicoHandlerState=31;
		break;	
    } 
  }	
}
/**
 * Runs the same writes as handler states 2 to 17, waits for bit 10 of OSC4, writes control word
 * "6", then goes back through state 0 to idle.
 */
private void IsotonicoInitSM()
 {
  if (connHandler.getQueueSize()<=6)
  {
	switch(isotonicoInitState)  
   {
    case 0:
		CheckTimer.stop();
		TimerWait.stop();
		TimerRequest.stop();
		IsotonicoPanel.setInfoStop();
	    requestManager=0;
		isotonicoInitState=1;
		break; 
	case 1:
		// Accepted only while the handler and stop machines are idle.
		if((pulsanteInitPremuto==1)&&(isotonicoHandlerState==1)&&(isotonicoStopState==1))
		{
			isotonicoInitState=2;
		}
		break;
           case 2:
		ChannelSel1UI.sendData("54");
		IsotonicoPanel.setInfoWait();
		CheckTimer.start();
		isotonicoInitState=3;
		break;
	case 3:
		if(channelSel1Inviata==1)
		{
			isotonicoInitState=4;
		}
		break;
	case 4:
		ChannelSel2UI.sendData("55");
		CheckTimer.start();
		isotonicoInitState=5;
		break;
	case 5:
		if(channelSel2Inviata==1)
		{
			isotonicoInitState=6;
		}
		break;
	case 6:
		ChannelSel3UI.sendData("75");
		CheckTimer.start();
		isotonicoInitState=7;
		break;
	case 7:
		if(channelSel3Inviata==1)
		{
			isotonicoInitState=8;
		}
		break;
	case 8:
		ChannelSel4UI.sendData("71");
		CheckTimer.start();
		isotonicoInitState=9;
		break;
	case 9:
		if(channelSel4Inviata==1)
		{
			isotonicoInitState=10;
		}
		break;
	case 10:
		profileVelocityUI.sendData(profileSpeedConst);
		CheckTimer.start();
		isotonicoInitState=11;
		break;
	case 11:
		if(profileSpeedInviata==1)
		{
			isotonicoInitState=12;
		}
		break;
	case 12:
		modeOfOperationUI.sendData("1");
		CheckTimer.restart();
		isotonicoInitState=13;
		break;
	case 13:
		if(modeOfOperationInviata==1)
		{
			isotonicoInitState=14;
		}
		break;
	case 14:
		controlWordUI.sendData("15");//15
		CheckTimer.restart();
		isotonicoInitState=15;
		break;
	case 15:
		if(controlWordInviata==1)
		{
			isotonicoInitState=16;
		}
		break;
	case 16:
		targetPositionUI.sendData("-"+IsotonicoPanel.getInizioDa());
		CheckTimer.restart();
		isotonicoInitState=17;
		break;
	case 17:
		if(targetPositionInviata==1)
		{
			isotonicoInitState=18;
		}
		break;
	case 18:
		CheckTimer.stop();
		TimerRequest.start();
		requestManager=1;
		isotonicoInitState=19;
		break;
	case 19:
		if(targetReachedRicevutaEUgualeA1==1)
		{
			isotonicoInitState=20;
		}
		break;
	// Polling is stopped before the final write, so no later sample can start a live reset while
	// this machine finishes.
	case 20:
		TimerRequest.stop();
	    requestManager=0;
		controlWordUI.sendData("6");
		CheckTimer.restart();
		isotonicoInitState=21;
		break;
	case 21:
		if(controlWordInviata==1)
		{
			isotonicoInitState=22;
		}
		break;
	case 22:
		CheckTimer.stop();
		isotonicoInitState=0;
		break;
    } 
  }	
}	
/**
 * Ramps the torque down when stop is pressed in any state, then leaves all three machines in state
 * 0.
 */
private void IsotonicoStopSM()
 {
  if (connHandler.getQueueSize()<=6)
  {
	switch(isotonicoStopState)  
   {
    case 0:
		CheckTimer.stop();
		TimerWait.stop();
		TimerRequest.stop();
		TimerContdown.stop();
		isotonicoStopState=1;
		break;
	case 1:
		if(pulsanteStopPremuto==1)
		{
			isotonicoStopState=2;
		}
		break;
	// Forces the handler and init machines straight into idle, without running their state 0. It
	// also starts polling so that TorqueUgualeAzero can be evaluated in state 6.
	case 2:
		TimerRequest.stop();
		isotonicoHandlerState=1;
		isotonicoInitState=1;
		contatoreSerie=0;
		DriveError=0;
		SafetyZoneEngaged=0;
		StartPositioningDone=0;
		StartingPositionReached=0;
		StartingSeriesPhase=0;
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
		returnStrenghtSended=0;
		waitStrenghtSended=0;
		sogliaStart=0;
		sogliaStop=0;
		sogliaStartSuperata=0;
		sogliaStopSuperata=0;
		sogliaStartPrimoSuperamento=0;
		NewtontoPerthousand=0;
		TorqueUgualeAzero=0;
		torqueSlopeUI.sendData(stopSlope);
		IsotonicoPanel.setRepsContdown(0);
		IsotonicoPanel.setTimerContdown(0);
		IsotonicoPanel.setSeriesContdown(0);
		CheckTimer.stop();
		TimerWait.stop();
		TimerRequest.start();
		requestManager=1;
		CheckTimer.start();
		isotonicoStopState=3;
		break;
	case 3:
		if(torqueSlopeInviata==1)
		{
			isotonicoStopState=4;
		}
		break;
	case 4:
		targetTorqueUI.sendData("0");
		CheckTimer.restart();
		isotonicoStopState=5;
		break;
	case 5:
		if(targetTorqueInviata==1)
		{
			isotonicoStopState=6;
			CheckTimer.stop();
		}
		break;
	case 6:
		// Also moves on when the value currently held by the modeOfOperation converter is not 4,
		// so the stop does not wait for torque that this code never enabled.
		if((TorqueUgualeAzero==1)||(Float.parseFloat(modeOfOperation.getDataValue().toString())!=4))
		{
			isotonicoStopState=7;
		}
		break;
	case 7:
		controlWordUI.sendData("6");
		CheckTimer.restart();
		isotonicoStopState=8;
		break;
	case 8:
		if(controlWordInviata==1)
		{
			isotonicoStopState=9;
		}
		break;
	// A full reset. With all three states at 0, each machine tidies up and becomes idle on its
	// next step.
	case 9:
		StartPositioningDone=0;
		StartingPositionReached=0;
		StartingSeriesPhase=0;
		SafetyZoneEngaged=0;
		CheckTimer.stop();
		TimerRequest.stop();
		TimerWait.stop();
		TimerContdown.stop();
		pulsanteInitPremuto=0;
		pulsanteAvvioPremuto=0;
		pulsanteStopPremuto=0;
		profileSpeedInviata=0;
		controlWordInviata=0;
		targetPositionInviata=0;
		targetReachedRicevutaEUgualeA1=0;
		fineConteggioTimerWait=0;
		modeOfOperationInviata=0;
		IsotonicoPanel.setRepsContdown(0);
		IsotonicoPanel.setTimerContdown(0);
		IsotonicoPanel.setSeriesContdown(0);
		IsotonicoPanel.setInfoStop();
		channelSel1Inviata=0;
		channelSel2Inviata=0;
		channelSel3Inviata=0;
		channelSel4Inviata=0;
		targetTorqueInviata=0;
		torqueSlopeInviata=0;
		sogliaStart=0;
		sogliaStop=0;
		returnStrenghtSended=0;
		waitStrenghtSended=0;
		sogliaStartSuperata=0;
		sogliaStopSuperata=0;
		sogliaStartPrimoSuperamento=0;
		NewtontoPerthousand=0;
		TorqueUgualeAzero=0;
		isotonicoInitState=0;
		isotonicoHandlerState=0;
		isotonicoStopState=0;
		requestManager=0;
		break;	
    }
  }
}
}
