/*
 * Runs a device over Modbus RTU through four cooperating state machines: a work cycle, an
 * initial-position move, a stop sequence and a polling loop. They are advanced from the Modbus
 * response listener, from button presses and from Swing timers. After each register write, a wait
 * state advances only when the listener raises that register's acknowledgement flag. Those flags
 * last for one dispatch and are cleared once every machine has had three passes. The polling loop
 * reads the oscilloscope structure, whose replies feed the panel readouts, the threshold flags and
 * the target-reached flag. CheckTimer is a 5-second watchdog that resets everything when an
 * awaited reply does not come.
 */
package it.nornelix.NornelixInterface.UI.LegPressEME.isocinetico2;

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
 * All four machines share these fields and read each other's state variables. The work and
 * initial-position machines leave their idle state only while the other two sit in state 1, so at
 * most one of them can start from idle.
 */
public class Isocinetico2Handler {

	/**
	 * Created in the constructor and handed out by getIsocinetico2Frame; every user setting
	 * (speeds, positions, series, repetitions, offset, rest time) is read from it as text while
	 * the cycle runs.
	 */
	private Isocinetico2Frame Isocinetico2Panel;
	/**
	 * Watchdog with a 5000 ms delay: each write state starts or restarts it, and if it is not
	 * stopped or restarted in time its callback aborts every machine.
	 */
	private Timer CheckTimer;
	/**
	 * Rest timer between series; its callback raises fineConteggioTimerWait only while it runs the
	 * work machine.
	 */
	private Timer TimerWait;
	/**
	 * Polling tick with a 1 ms delay that drives Isocinetico2RequestSM while a cycle needs live
	 * readings.
	 */
	private Timer TimerRequest;

	/**
	 * One listener per panel button; each raises its button flag only for three passes of its own
	 * machine.
	 */
	private PosizioneInizialeListener PosizioneInizialeListener = new PosizioneInizialeListener();
	private avvioListener avvioListener = new avvioListener();
	private stopListener stopListener = new stopListener();
	
	private ModbusRtuConnectionHandler connHandler;
	/**
	 * Structure polled by Isocinetico2RequestSM; its read reply is recognised by its start address
	 * matching OSC1.regIndex.
	 */
	private TmcDataStructureHandlerV2 oscilloStruct;
	/**
	 * Values from the oscilloscope read: OSC1 is shown by setVelocitaAttuale and tested for zero,
	 * OSC2 drives setPosizioneAttuale and the progress bar, OSC3 is compared to the thresholds and
	 * shown by setCoppiaAttuale, and OSC4 carries the status bit tested against 0x400.
	 */
	private ParamDataConverter OSC1;
	private ParamDataConverter OSC2;
	private ParamDataConverter OSC3;
	private ParamDataConverter OSC4;
	/**
	 * Converters whose regIndex lets the listener match each write acknowledgement to its flag.
	 */
	private ParamDataConverter profileVelocity;
	private ParamDataConverter controlWord;
	private ParamDataConverter modeOfOperation;
	private ParamDataConverter targetPosition;
	private ParamDataConverter targetVelocity;
	private ParamDataConverter MaxSat;
	private ParamDataConverter MinSat;
	private ParamDataConverter NominalCurrent;
	private ParamDataConverter ChannelSel1;
	private ParamDataConverter ChannelSel2;
	private ParamDataConverter ChannelSel3;
	private ParamDataConverter ChannelSel4;
	
	private ParamDataConverter KpPos;
	private ParamDataConverter kdPos;
	
	/**
	 * Wrappers whose sendData issues the write for the matching converter; every write in the
	 * machines goes through one of these.
	 */
	private ParamDataUIIsocinetico2Frame targetPositionUI;
	private ParamDataUIIsocinetico2Frame modeOfOperationUI;
	private ParamDataUIIsocinetico2Frame controlWordUI;
	private ParamDataUIIsocinetico2Frame profileVelocityUI;
	private ParamDataUIIsocinetico2Frame KpPosUI;
	private ParamDataUIIsocinetico2Frame kdPosUI;
	private ParamDataUIIsocinetico2Frame MaxSatUI;
	private ParamDataUIIsocinetico2Frame MinSatUI;
	private ParamDataUIIsocinetico2Frame ChannelSel1UI;
	private ParamDataUIIsocinetico2Frame ChannelSel2UI;
	private ParamDataUIIsocinetico2Frame ChannelSel3UI;
	private ParamDataUIIsocinetico2Frame ChannelSel4UI;
	
	/**
	 * State variables of the work, initial-position and stop machines; state 0 resets and moves to
	 * 1, and 1 is the idle wait for a button.
	 */
	private int Isocinetico2HandlerState;
	private int Isocinetico2InitState;
	private int Isocinetico2StopState;
	
	/**
	 * Button flags, set to 1 only during the three passes run by the matching mousePressed, then
	 * back to 0.
	 */
	private int pulsanteAvvioPremuto;
	private int pulsanteInitPremuto;
	private int pulsanteStopPremuto;
	
	/**
	 * Acknowledgement flags: set to 1 by the listener when a write reply for that register
	 * arrives, and cleared at the end of the same dispatch.
	 */
	private int profileSpeedInviata;
	private int controlWordInviata;
	private int maxSatInviata;
	private int minSatInviata;
	/**
	 * SpeedIsZero differs from the other flags: it starts at 1 and is reset to 1 by a stop or
	 * watchdog reset. Each polled reply with OSC1 equal to 0 raises it, and each dispatch clears
	 * it.
	 */
	private int SpeedIsZero;
	private int oscilloStructRicevuta;
	private int modeOfOperationInviata; 
	private int targetPositionInviata;
	
	private int channelSel1Inviata;
	private int channelSel2Inviata;
	private int channelSel3Inviata;
	private int channelSel4Inviata;
	
	private int kpPosInviata;
	private int kdPosInviata;
	
	/**
	 * Raised when the polled OSC4 has bit 0x400 set; cleared at the end of every dispatch like the
	 * acknowledgement flags.
	 */
	private int targetReachedRicevutaEUgualeA1;
	private int fineConteggioTimerWait;
	
	/**
	 * contatoreSerie counts completed series (raised in state 88); contatoreRipetizioni counts
	 * repetitions started in the current series (raised in state 32).
	 */
	private int contatoreSerie;
	private int contatoreRipetizioni;
	
	/**
	 * Still 0 when TimerWait is built; state 97 loads getTempoRecupero into it and uses it as the
	 * timer's initial delay.
	 */
	private int timerWaitDelay;
	/**
	 * Base of the Conc thresholds; state 22 replaces it with getForzaOffset, and offsetEcc is kept
	 * at offsetConc plus 35 whenever offsetConc is set.
	 */
	private int offsetConc;
	private int offsetEcc;
	/**
	 * 1 while a phase has commanded a non-zero profile speed, 0 after it has commanded 0; this
	 * stops the same speed being sent on every reply.
	 */
	private int statoTargetVelocity;
	
	/**
	 * Polling state: 0 off, 1 issue a read, 2 wait for its reply. The listener also updates
	 * readouts and thresholds only while this is non-zero.
	 */
	private int requestManager;
	
	/**
	 * The Const gains are written when a work cycle starts; the Aux gains are written when it
	 * finishes and at the end of a stop.
	 */
	private String KpPosAux;
	private String kdPosAux;
	private String KpPosConst;
	private String KdPosConst;
	
	/**
	 * Added to or subtracted from OSC3 only for the value shown by setCoppiaAttuale; thresholds
	 * use the raw OSC3.
	 */
	private float offsetMotore;
	private float offsetFreno;
	/**
	 * Threshold flags held as 0 or 1; each polled reply recomputes them, and the end of a dispatch
	 * does not clear them.
	 */
	private float sogliaEccSuperata;
	private float sogliaConcSuperata;
	/**
	 * 1 means the next repetition started by state 32 goes straight to the Conc phase (state 51)
	 * instead of the Ecc phase.
	 */
	private float sogliaStartPrimoSuperamento;
	
	/**
	 * Nominal current times 2.828427, formatted as text; written as is or with a leading minus to
	 * MaxSat and MinSat.
	 */
	private String nominalCurrentStr;
	/**
	 * Profile speed written during setup, during the return in states 100 to 102, and at the end
	 * of a stop.
	 */
	private String profileSpeedConst;
	
	public Isocinetico2Handler(DataConfigsManagerV2 manager, ModbusRtuConnectionHandler connHandler ){
		
		this.connHandler = connHandler;
		
		profileSpeedConst= "50";
		this.offsetConc= 180;
		// With offsetConc 180 this gives offsetEcc 215; state 22 recomputes both from the panel.
		this.offsetEcc= this.offsetConc+35;
		this.offsetFreno= 80;
		this.offsetMotore= 115;	
		this.KpPosConst="15";
		this.KdPosConst="1";
		this.KpPosAux="8";
		this.kdPosAux="1";
		
		// Every machine starts at state 0, so its first pass runs that machine's reset before it
		// waits for a button.
		this.pulsanteInitPremuto=0;
		this.pulsanteAvvioPremuto=0;
		this.pulsanteStopPremuto=0;
		this.profileSpeedInviata=0;
		this.controlWordInviata=0;
		this.targetPositionInviata=0;
		this.targetReachedRicevutaEUgualeA1=0;
		this.fineConteggioTimerWait=0;
		this.modeOfOperationInviata=0;
		this.channelSel1Inviata=0;
		this.channelSel2Inviata=0;
		this.channelSel3Inviata=0;
		this.channelSel4Inviata=0;
		
		this.kpPosInviata=0;
		this.kdPosInviata=0;
		
		// SpeedIsZero starts at 1 so a wait on it passes before the first poll; the listener then
		// sets it only from live readings.
		this.SpeedIsZero=1;
		this.sogliaStartPrimoSuperamento=1;
		this.maxSatInviata=0;
		this.minSatInviata=0;
		this.sogliaEccSuperata=0;
		this.sogliaConcSuperata=0;
		this.statoTargetVelocity=0;
		this.Isocinetico2InitState=0;
		this.Isocinetico2HandlerState=0;
		this.Isocinetico2StopState=0;
		this.requestManager=0;
		
		Isocinetico2Panel = new Isocinetico2Frame();

		// Each converter is fetched by its bracketed key. Its regIndex is what the listener
		// compares with a reply's start address.
		this.oscilloStruct = manager.getStructHandler("Oscilloscope");
		
		this.profileVelocity = manager.getDataConverterMap().get("[PC7]");
		this.controlWord = manager.getDataConverterMap().get("[CM1]");
		this.modeOfOperation = manager.getDataConverterMap().get("[CM2]");
		this.targetPosition  = manager.getDataConverterMap().get("[PC1]");
		this.targetVelocity = manager.getDataConverterMap().get("[CM4]");
		this.MaxSat=manager.getDataConverterMap().get("[SPS1]");
		this.MinSat=manager.getDataConverterMap().get("[SPS2]");
		this.KpPos = manager.getDataConverterMap().get("[PC8]");
		this.kdPos = manager.getDataConverterMap().get("[PC10]");
		this.NominalCurrent = manager.getDataConverterMap().get("[IC1]");
		
		this.OSC1 = manager.getDataConverterMap().get("[OSC1]");
		this.OSC2 = manager.getDataConverterMap().get("[OSC2]");
		this.OSC3 = manager.getDataConverterMap().get("[OSC3]");
		this.OSC4 = manager.getDataConverterMap().get("[OSC4]");
		
		this.ChannelSel1 = manager.getDataConverterMap().get("[CS1]");
		this.ChannelSel2 = manager.getDataConverterMap().get("[CS2]");
		this.ChannelSel3 = manager.getDataConverterMap().get("[CS3]");
		this.ChannelSel4 = manager.getDataConverterMap().get("[CS4]");
		
		// Only the written parameters get a UI wrapper; targetVelocity, NominalCurrent and the OSC
		// values are only read.
		this.targetPositionUI = new  ParamDataUIIsocinetico2Frame(targetPosition);
		this.modeOfOperationUI = new  ParamDataUIIsocinetico2Frame(modeOfOperation);
		this.controlWordUI = new  ParamDataUIIsocinetico2Frame(controlWord);
		this.profileVelocityUI = new ParamDataUIIsocinetico2Frame(profileVelocity);
		this.MaxSatUI = new  ParamDataUIIsocinetico2Frame(MaxSat);
		this.MinSatUI = new  ParamDataUIIsocinetico2Frame(MinSat);
		this.KpPosUI = new  ParamDataUIIsocinetico2Frame(KpPos);
		this.kdPosUI = new  ParamDataUIIsocinetico2Frame(kdPos);
		this.ChannelSel1UI = new  ParamDataUIIsocinetico2Frame(ChannelSel1);
		this.ChannelSel2UI = new  ParamDataUIIsocinetico2Frame(ChannelSel2);
		this.ChannelSel3UI = new  ParamDataUIIsocinetico2Frame(ChannelSel3);
		this.ChannelSel4UI = new  ParamDataUIIsocinetico2Frame(ChannelSel4);
		
		// The buttons are wired to mouse listeners that act on mousePressed, not to action
		// listeners.
		this.Isocinetico2Panel.addBtnAvvioListenerLoad(avvioListener);
		this.Isocinetico2Panel.addBtnStopListenerLoad(stopListener);
		this.Isocinetico2Panel.addBtnPosizioneInizialeListenerLoad(PosizioneInizialeListener);

		// Central dispatcher: every Modbus reply first updates the flags and readings, then drives
		// all four machines, then clears the one-shot flags.
		ModbusRtuMasterProtocolImplementation.ModbusResponseListener modbusResponseListener = new ModbusRtuMasterProtocolImplementation.ModbusResponseListener() {
			@Override

			public void dispatchModbusResponse(ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) {

				// A reply with a bad CRC changes nothing and does not run any machine.
				if (modbusMesasge.getCrcOk()) {
					
					// Function code 6 (write single register) and 16 (write multiple registers)
					// are the standard Modbus writes. A flag rises only when both the start
					// address and the expected function code match, so a reply with a different
					// code for the same register is ignored.
					if (modbusMesasge.getCommandStartAddress()==ChannelSel1.regIndex && modbusMesasge.getCodeFunction()==6) {	
						channelSel1Inviata=1;
					}
					if (modbusMesasge.getCommandStartAddress()==ChannelSel2.regIndex && modbusMesasge.getCodeFunction()==6) {	
						channelSel2Inviata=1;
					}
					if (modbusMesasge.getCommandStartAddress()==ChannelSel3.regIndex && modbusMesasge.getCodeFunction()==6) {	
						channelSel3Inviata=1;
					}
					if (modbusMesasge.getCommandStartAddress()==ChannelSel4.regIndex && modbusMesasge.getCodeFunction()==6) {	
						channelSel4Inviata=1;
					}
					if (modbusMesasge.getCommandStartAddress()==KpPos.regIndex && modbusMesasge.getCodeFunction()==16) {	
						kpPosInviata=1;
					}
					if (modbusMesasge.getCommandStartAddress()==kdPos.regIndex && modbusMesasge.getCodeFunction()==16) {	
						kdPosInviata=1;
					}
					if (modbusMesasge.getCommandStartAddress()==profileVelocity.regIndex && modbusMesasge.getCodeFunction()==16) {	
						profileSpeedInviata=1;
					}
					if (modbusMesasge.getCommandStartAddress()==modeOfOperation.regIndex && modbusMesasge.getCodeFunction()==6) {
						modeOfOperationInviata=1;
					}
					if (modbusMesasge.getCommandStartAddress()==controlWord.regIndex && modbusMesasge.getCodeFunction()==6) {
						controlWordInviata=1;
					}	
					if (modbusMesasge.getCommandStartAddress()==targetPosition.regIndex  && modbusMesasge.getCodeFunction()==16)  {							
						targetPositionInviata=1;
					}	
					if (modbusMesasge.getCommandStartAddress()==MaxSat.regIndex && modbusMesasge.getCodeFunction()==16) {							
						maxSatInviata=1;	
					}
					if (modbusMesasge.getCommandStartAddress()==MinSat.regIndex && modbusMesasge.getCodeFunction()==16) {								
						minSatInviata=1;
					}		
					// Function code 4 is a read of input registers; a read reply starting at the
					// OSC1 register is the answer to the oscilloscope poll and lets
					// Isocinetico2RequestSM return from state 2 to 1.
					if ((modbusMesasge.getCommandStartAddress()==OSC1.regIndex)  && modbusMesasge.getCodeFunction()==4) {	
						oscilloStructRicevuta=1;
						// Readouts, SpeedIsZero, thresholds and target reached are only refreshed
						// while polling is active, so a stray read reply when requestManager is 0
						// changes nothing but oscilloStructRicevuta.
						if (requestManager!=0) {
							Isocinetico2Panel.setVelocitaAttuale(OSC1.getDataValue().toString());
							if (Float.parseFloat(OSC1.getDataValue().toString())==0) {
								SpeedIsZero=1;
							}
							Isocinetico2Panel.setPosizioneAttuale(OSC2.getDataValue().toString());
							// The progress bar takes the position truncated toward zero, so 37.9
							// shows as 37.
							Isocinetico2Panel.setValueJprogress((int)Float.parseFloat(OSC2.getDataValue().toString()));
							// When OSC1 and OSC3 have opposite signs, or either is zero, the shown
							// value is OSC3 minus offsetFreno; otherwise it is OSC3 plus
							// offsetMotore. OSC1 10 with OSC3 -50 shows -130.0; OSC1 10 with OSC3
							// 50 shows 165.0.
							if ((Float.parseFloat(OSC1.getDataValue().toString())>=0 && Float.parseFloat(OSC3.getDataValue().toString())<=0) || (Float.parseFloat(OSC1.getDataValue().toString())<=0 && Float.parseFloat(OSC3.getDataValue().toString())>=0)) {
								Isocinetico2Panel.setCoppiaAttuale(String.valueOf(Float.parseFloat(OSC3.getDataValue().toString())-offsetFreno));
							}
							else {
								Isocinetico2Panel.setCoppiaAttuale(String.valueOf(Float.parseFloat(OSC3.getDataValue().toString())+offsetMotore));
							}
							
							// The Conc threshold grows with the speed typed in the panel: up to 25
							// it is offsetConc, then plus 20, 30, 37, 40 and 45 per band of 25.
							// With offsetConc 180 and speed 60 the limit is 210, so OSC3 of 212 or
							// -212 sets the flag but 210 does not. Text that is not an integer
							// throws NumberFormatException here.
							if (Integer.parseInt(Isocinetico2Panel.getVelocitaConcentrica())<=25) {
								if (Float.parseFloat(OSC3.getDataValue().toString())>offsetConc ||  Float.parseFloat(OSC3.getDataValue().toString())<-offsetConc) {
									sogliaConcSuperata=1;
								}else {
									sogliaConcSuperata=0;
								}
							} else if(Integer.parseInt(Isocinetico2Panel.getVelocitaConcentrica())>25 && Integer.parseInt(Isocinetico2Panel.getVelocitaConcentrica())<=50) {
								if (Float.parseFloat(OSC3.getDataValue().toString())>offsetConc+20 ||  Float.parseFloat(OSC3.getDataValue().toString())<-(offsetConc+20)) {
									sogliaConcSuperata=1;
								}else {
									sogliaConcSuperata=0;
								}
							}else if(Integer.parseInt(Isocinetico2Panel.getVelocitaConcentrica())>50 && Integer.parseInt(Isocinetico2Panel.getVelocitaConcentrica())<=75) {
								if (Float.parseFloat(OSC3.getDataValue().toString())>offsetConc+30 ||  Float.parseFloat(OSC3.getDataValue().toString())<-(offsetConc+30)) {
									sogliaConcSuperata=1;
								}else {
									sogliaConcSuperata=0;
								}
							}else if(Integer.parseInt(Isocinetico2Panel.getVelocitaConcentrica())>75 && Integer.parseInt(Isocinetico2Panel.getVelocitaConcentrica())<=100) {
								if (Float.parseFloat(OSC3.getDataValue().toString())>offsetConc+37 ||  Float.parseFloat(OSC3.getDataValue().toString())<-(offsetConc+37)) {
									sogliaConcSuperata=1;
								}else {
									sogliaConcSuperata=0;
								}
							}else if(Integer.parseInt(Isocinetico2Panel.getVelocitaConcentrica())>100 && Integer.parseInt(Isocinetico2Panel.getVelocitaConcentrica())<=125) {
								if (Float.parseFloat(OSC3.getDataValue().toString())>offsetConc+40 ||  Float.parseFloat(OSC3.getDataValue().toString())<-(offsetConc+40)) {
									sogliaConcSuperata=1;
								}else {
									sogliaConcSuperata=0;
								}
							}else if(Integer.parseInt(Isocinetico2Panel.getVelocitaConcentrica())>125) {
								if (Float.parseFloat(OSC3.getDataValue().toString())>offsetConc+45 ||  Float.parseFloat(OSC3.getDataValue().toString())<-(offsetConc+45)) {
									sogliaConcSuperata=1;
								}else {
									sogliaConcSuperata=0;
								}
							}
							
							// Same banding on the Ecc speed, with steps of 15, 25, 35, 40 and 45
							// over offsetEcc. With offsetEcc 215 and speed 30 the limit is 230.
							if (Integer.parseInt(Isocinetico2Panel.getVelocitaEccentrica())<=25) {
								if (Float.parseFloat(OSC3.getDataValue().toString())>offsetEcc ||  Float.parseFloat(OSC3.getDataValue().toString())<-offsetEcc) {
									sogliaEccSuperata=1;
								}else{
									sogliaEccSuperata=0;
								}
							} else if(Integer.parseInt(Isocinetico2Panel.getVelocitaEccentrica())>25 && Integer.parseInt(Isocinetico2Panel.getVelocitaEccentrica())<=50) {
								if (Float.parseFloat(OSC3.getDataValue().toString())>offsetEcc+15 ||  Float.parseFloat(OSC3.getDataValue().toString())<-(offsetEcc+15)) {
									sogliaEccSuperata=1;
								}
								else {
									sogliaEccSuperata=0;
								}
							} else if(Integer.parseInt(Isocinetico2Panel.getVelocitaEccentrica())>50 && Integer.parseInt(Isocinetico2Panel.getVelocitaEccentrica())<=75) {
								if (Float.parseFloat(OSC3.getDataValue().toString())>offsetEcc+25 ||  Float.parseFloat(OSC3.getDataValue().toString())<-(offsetEcc+25)) {
									sogliaEccSuperata=1;
								}else {
									sogliaEccSuperata=0;
								}
							} else if(Integer.parseInt(Isocinetico2Panel.getVelocitaEccentrica())>75 && Integer.parseInt(Isocinetico2Panel.getVelocitaEccentrica())<=100) {
								if (Float.parseFloat(OSC3.getDataValue().toString())>offsetEcc+35 ||  Float.parseFloat(OSC3.getDataValue().toString())<-(offsetEcc+35)) {
									sogliaEccSuperata=1;
								}else {
									sogliaEccSuperata=0;
								}
							} else if(Integer.parseInt(Isocinetico2Panel.getVelocitaEccentrica())>100 && Integer.parseInt(Isocinetico2Panel.getVelocitaEccentrica())<=125) {
								if (Float.parseFloat(OSC3.getDataValue().toString())>offsetEcc+40 ||  Float.parseFloat(OSC3.getDataValue().toString())<-(offsetEcc+40)) {
									sogliaEccSuperata=1;
								}else {
									sogliaEccSuperata=0;
								}
							}else if(Integer.parseInt(Isocinetico2Panel.getVelocitaEccentrica())>125) {
								if (Float.parseFloat(OSC3.getDataValue().toString())>offsetEcc+45 ||  Float.parseFloat(OSC3.getDataValue().toString())<-(offsetEcc+45)) {
									sogliaEccSuperata=1; 
								}else {
									sogliaEccSuperata=0;
								}
							}
							// Only bit 0x400 of the truncated OSC4 value matters: 1536 (0x600)
							// sets the flag, 512 does not.
							if ((((int)Float.parseFloat(OSC4.getDataValue().toString())) & 0x400)==1024) {
								targetReachedRicevutaEUgualeA1=1;
							}
							
							
						}
						
					}			
					// Three passes per machine let a wait state that sees its flag advance, then
					// let the next send state write and move on, all in the same reply. For
					// example, a work machine in state 3 with channelSel1Inviata goes to 4, sends
					// ChannelSel2 and ends in 5.
					Isocinetico2handlerSM();
					Isocinetico2handlerSM();
					Isocinetico2handlerSM();
					Isocinetico2InitSM();
					Isocinetico2InitSM();
					Isocinetico2InitSM();
					Isocinetico2RequestSM();
					Isocinetico2RequestSM();
					Isocinetico2RequestSM();
					Isocinetico2StopSM();
					Isocinetico2StopSM();
					Isocinetico2StopSM();
					
					// Flags are cleared after the passes, so an acknowledgement is seen only by
					// passes in the same dispatch. If no machine is in the matching wait state
					// then, the flag is lost and only CheckTimer ends the wait.
					minSatInviata=0;
					maxSatInviata=0;
					SpeedIsZero=0;
					kpPosInviata=0;
					kdPosInviata=0;
					channelSel1Inviata=0;
					channelSel2Inviata=0;
					channelSel3Inviata=0;
					channelSel4Inviata=0;
					profileSpeedInviata=0;
					modeOfOperationInviata=0;
					controlWordInviata=0;
					targetPositionInviata=0;
					targetReachedRicevutaEUgualeA1=0;
					
				}
			}
		};


		// From here on, every reply of the shared Modbus protocol object reaches this handler.
		connHandler.getModbusProt().addModbusResponseListener(modbusResponseListener);

		// Fires only if an awaited acknowledgement has not arrived within 5 seconds of the last
		// start or restart.
		CheckTimer=new Timer(5000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// It writes control word 6 first; when that reply arrives, its dispatch runs every
				// machine from state 0 again, because all three state variables are set to 0
				// below.
				controlWordUI.sendData("6");
				Isocinetico2Panel.setInfoConnectionProblem();
				CheckTimer.stop();
				TimerRequest.stop();
				TimerWait.stop();
				
				Isocinetico2StopState=0;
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
				SpeedIsZero=1;
				kpPosInviata=0;
				kdPosInviata=0;
				sogliaStartPrimoSuperamento=1;
				maxSatInviata=0;
				minSatInviata=0;
				sogliaEccSuperata=0;
				sogliaConcSuperata=0;
				statoTargetVelocity=0;
				Isocinetico2InitState=0;
				Isocinetico2HandlerState=0;
				requestManager=0;
				contatoreSerie=0;
				requestManager=0;			
			}});
		
		// Each tick gives the polling machine three passes, so an arrived reply in state 2 can
		// lead to a new read in the same tick.
		TimerRequest=new Timer(1, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Isocinetico2RequestSM();
				Isocinetico2RequestSM();
				Isocinetico2RequestSM();
			}});
		// The flag is up only during these three passes, so the work machine must already be in
		// state 98 when the timer fires.
		ActionListener TimerWaitListener = new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				fineConteggioTimerWait=1;			
				Isocinetico2handlerSM();
				Isocinetico2handlerSM();
				Isocinetico2handlerSM();
				fineConteggioTimerWait=0;
			}
		};				
		// timerWaitDelay is still 0 here; the real wait is set later through setInitialDelay in
		// state 97.
		TimerWait = new Timer(timerWaitDelay,TimerWaitListener);			
			
	}
	
	
	/**
	 * Returns the panel built in the constructor, with its buttons already wired to this handler.
	 */
	public Isocinetico2Frame getIsocinetico2Frame(){

		return Isocinetico2Panel; 
	}
	
	/**
	 * Polling loop kept alive by TimerRequest and by every dispatch; it does nothing while
	 * requestManager is 0.
	 */
	private void Isocinetico2RequestSM() {
		
		switch (requestManager) {
			case 1:
				// A read is queued only when at most 3 messages are pending, a stricter limit than
				// the machines' 6, so polling does not crowd out pending writes.
				if (connHandler.getQueueSize()<=3) {
					oscilloStructRicevuta=0;
					oscilloStruct.poolDataRequest();
					requestManager=2;					
				}
				break;
				
			case 2:
				// oscilloStructRicevuta is cleared when the read is sent, so state 2 returns to 1
				// only once its OSC1 reply has arrived.
				if (oscilloStructRicevuta==1) {
					requestManager=1;				
				}
				break;
		}
		
	}
	
	/**
	 * Work cycle. Even-numbered steps mostly write a parameter and restart CheckTimer, and the
	 * following step waits for that write's acknowledgement.
	 */
	private void  Isocinetico2handlerSM() {
		
		// With more than 6 messages queued the pass does nothing and the state is left unchanged.
		if (connHandler.getQueueSize()<=6) {
			switch (Isocinetico2HandlerState) {
				
				// Reset: stops all timers and polling and clears the counters, so a finished or
				// aborted cycle always starts fresh.
				case 0:
					CheckTimer.stop();	
					TimerWait.stop();
					TimerRequest.stop();
					requestManager=0;
					contatoreRipetizioni=0;
					contatoreSerie=0;
					sogliaConcSuperata=0;
					sogliaEccSuperata=0;
					Isocinetico2HandlerState=1;
					sogliaStartPrimoSuperamento=1;
					statoTargetVelocity=0;
					break;
				case 1:
					// Start needs the start button to be pressed while the stop and
					// initial-position machines are both idle in state 1.
					if (pulsanteAvvioPremuto==1 && Isocinetico2StopState==1 && Isocinetico2InitState==1 ) {
						Isocinetico2HandlerState=2;
						Isocinetico2Panel.setInfoWait();
					}
					break;
				case 2: 
					// States 2 to 9 write the four channel selectors in order, each waiting for
					// its acknowledgement before the next write.
					ChannelSel1UI.sendData("54");
					CheckTimer.start();	
					Isocinetico2HandlerState=3;
					break;
				case 3: 
					if (channelSel1Inviata==1) {
						Isocinetico2HandlerState=4;
					}
					break;
				case 4: 
					ChannelSel2UI.sendData("55");
					CheckTimer.restart();
					Isocinetico2HandlerState=5;
					break;
				case 5: 
					if (channelSel2Inviata==1) {
						Isocinetico2HandlerState=6;
					}
					break;
				case 6: 
					ChannelSel3UI.sendData("75");
					CheckTimer.restart();
					Isocinetico2HandlerState=7;
					break;
				case 7: 
					if (channelSel3Inviata==1) {
						Isocinetico2HandlerState=8;
					}
					break;
				case 8: 
					ChannelSel4UI.sendData("71");
					CheckTimer.restart();
					Isocinetico2HandlerState=9;
					break;
				case 9: 
					if (channelSel4Inviata==1) {
						Isocinetico2HandlerState=10;
					}
					break;
				case 10: 
					// More than 5 series is clamped by writing "5" back into the panel, which
					// state 32 later reads.
					if (Integer.parseInt(Isocinetico2Panel.getNumeroSerie())>5) {
						Isocinetico2Panel.setNumeroSerie("5");
					}
					profileVelocityUI.sendData(profileSpeedConst);
					CheckTimer.restart();
					Isocinetico2HandlerState=11;
					break;
				case 11:
					if (profileSpeedInviata==1) {
						Isocinetico2HandlerState=12;
					}
					break;
				case 12:
					KpPosUI.sendData(KpPosConst);
					CheckTimer.restart();
					Isocinetico2HandlerState=13;
					break;
				case 13:
					if (kpPosInviata==1) {
						Isocinetico2HandlerState=14;
					}
					break;
				case 14:
					kdPosUI.sendData(KdPosConst);
					CheckTimer.restart();
					Isocinetico2HandlerState=15;
					break;
				case 15:
					if (kdPosInviata==1) {
						Isocinetico2HandlerState=16;
					}
					break;
				case 16:
					modeOfOperationUI.sendData("1");
					CheckTimer.restart();
					Isocinetico2HandlerState=17;
					break;
				case 17:
					if (modeOfOperationInviata==1) {
						Isocinetico2HandlerState=18;
					}
					break;
				case 18:
					controlWordUI.sendData("15");
					CheckTimer.restart();
					Isocinetico2HandlerState=19;
					break;
				case 19:
					if (controlWordInviata==1) {
						Isocinetico2HandlerState=20;
					}
					break;
				case 20:
					// Moves to the getInizioDa position; polling starts only at state 22, after
					// the write is acknowledged.
					targetPositionUI.sendData(Isocinetico2Panel.getInizioDa());
					Isocinetico2Panel.setInfoWait();
					CheckTimer.restart();
					Isocinetico2HandlerState=21;
					break;
				case 21:
					if (targetPositionInviata==1) {
						Isocinetico2HandlerState=22;
					}
					break;
				case 22:
					CheckTimer.stop();
					// The panel offset replaces the default thresholds for this cycle; offsetEcc
					// keeps its 35 margin.
					offsetConc= Integer.parseInt(Isocinetico2Panel.getForzaOffset());
					offsetEcc= offsetConc+35;
					// For a nominal current of 1.0 the string is "2.828427", and MinSat is later
					// written as "-2.828427".
					nominalCurrentStr=String.valueOf(Float.parseFloat(NominalCurrent.getDataValue().toString())*2.828427);
					TimerRequest.start();
					requestManager=1;
					Isocinetico2HandlerState=23;
					break;
				case 23:
					// Waits, with polling running, until the status bit says the move to
					// getInizioDa is done.
					if (targetReachedRicevutaEUgualeA1==1) {
						Isocinetico2HandlerState=24;
					}
					break;
				case 24:
					// States 24 to 29 zero the profile speed and set MinSat to minus the nominal
					// value and MaxSat to 0 before the move toward getFineA.
					profileVelocityUI.sendData("0");
					CheckTimer.restart();
					Isocinetico2HandlerState=25;
					break;
				case 25:
					if (profileSpeedInviata==1) {
						Isocinetico2HandlerState=26;
					}
					break;
				case 26:
					MinSatUI.sendData("-"+nominalCurrentStr);
					CheckTimer.restart();
					Isocinetico2HandlerState=27;
					break;
				case 27:
					if (minSatInviata==1) {
						Isocinetico2HandlerState=28;
					}
					break;
				case 28:
					MaxSatUI.sendData("0");
					CheckTimer.restart();
					Isocinetico2HandlerState=29;
					break;
				case 29:
					if (maxSatInviata==1) {
						Isocinetico2HandlerState=30;
					}
					break;
				case 30:
					targetPositionUI.sendData(Isocinetico2Panel.getFineA());
					CheckTimer.restart();
					Isocinetico2HandlerState=31;
					break;
				case 31:
					if (targetPositionInviata==1) {
						Isocinetico2HandlerState=32;
					}
					break;
				case 32:
					CheckTimer.stop();
					// Dispatcher for repetitions and series. With 2 series of 3 repetitions: the
					// first call sends repetition 1 to state 51 (Conc only), and repetitions 2 and
					// 3 go through 33 and then Conc. The next call finds 3 done and goes to 86 for
					// a final Ecc, and state 88 closes the series. After the second series closes,
					// the check on contatoreSerie sends control to 68.
					if (contatoreSerie>=Integer.parseInt(Isocinetico2Panel.getNumeroSerie())) {
						Isocinetico2HandlerState=68;
						break;
					}
					if (contatoreRipetizioni>=Integer.parseInt(Isocinetico2Panel.getNumeroRipetizioni())) {
						Isocinetico2HandlerState=86;
						break;
					}
					contatoreRipetizioni++;
					if (sogliaStartPrimoSuperamento==1) {
						Isocinetico2HandlerState=51;
						sogliaStartPrimoSuperamento=0;
						break;
					}
					Isocinetico2HandlerState=33;
					break;
				case 33:
					// Ecc phase: the target-reached bit ends it. Otherwise the profile speed
					// follows the threshold: the Ecc speed is sent when the threshold is crossed
					// and 0 when it is no longer crossed, each sent only once through
					// statoTargetVelocity.
					if (targetReachedRicevutaEUgualeA1==1) {				
						Isocinetico2HandlerState=35;
						statoTargetVelocity=0;
						break;
					} else if(sogliaEccSuperata==1 && statoTargetVelocity==0) {
						Isocinetico2HandlerState=34;	
						profileVelocityUI.sendData(Isocinetico2Panel.getVelocitaEccentrica());
						CheckTimer.start();
						statoTargetVelocity=1;
						break;
					}else if(sogliaEccSuperata==0 && statoTargetVelocity==1) {
						Isocinetico2HandlerState=34;	
						profileVelocityUI.sendData("0");
						CheckTimer.start();
						statoTargetVelocity=0;
					}		
					break;
				case 34:
					// Waits for the speed write to be acknowledged; reaching the target first also
					// ends the phase.
					if (targetReachedRicevutaEUgualeA1==1) {
						CheckTimer.stop();
						Isocinetico2HandlerState=35;
						break;
					}
					if (profileSpeedInviata==1) {
						CheckTimer.stop();
						Isocinetico2HandlerState=33;
					}
					break;	
				case 35:
					// States 35 to 50 stop the motion, set ChannelSel1 to 11, wait for a zero
					// speed reading and set it back to 54. They then aim at getFineA with MinSat
					// negative and MaxSat 0 before the Conc phase.
					Isocinetico2Panel.setInfoStop();
					Isocinetico2HandlerState=36;
					break;
				case 36:
					profileVelocityUI.sendData("0");
					CheckTimer.start();
					Isocinetico2HandlerState=37;
					break;
				case 37:
					if (profileSpeedInviata==1) {
						Isocinetico2HandlerState=38;
					}
					break;
				case 38:
					ChannelSel1UI.sendData("11");
					CheckTimer.restart();
					Isocinetico2HandlerState=39;
					break;
				case 39:
					if (channelSel1Inviata==1) {
						Isocinetico2HandlerState=40;
					}
					break;
				case 40:
					// Needs a polled reply with OSC1 equal to 0; polling stays active here because
					// state 22 enabled it.
					if (SpeedIsZero==1) {
						Isocinetico2HandlerState=41;
					}
					break;
				case 41:
					ChannelSel1UI.sendData("54");
					CheckTimer.restart();
					Isocinetico2HandlerState=42;
					break;
				case 42:
					if (channelSel1Inviata==1) {
						Isocinetico2HandlerState=43;
					}
					break;
				case 43:
					targetPositionUI.sendData(Isocinetico2Panel.getFineA());
					CheckTimer.restart();
					Isocinetico2HandlerState=44;
					break;
				case 44:
					if (targetPositionInviata==1) {
						Isocinetico2HandlerState=45;
					}
					break;
				case 45:
					MinSatUI.sendData("-"+nominalCurrentStr);
					CheckTimer.restart();
					Isocinetico2HandlerState=46;
					break;
				case 46:
					if (minSatInviata==1) {
						Isocinetico2HandlerState=47;
					}
					break;
				case 47:
					MaxSatUI.sendData("0");
					CheckTimer.restart();
					Isocinetico2HandlerState=48;
					break;
				case 48:
					if (maxSatInviata==1) {
						Isocinetico2HandlerState=49;
					}
					break;
				case 49:
					profileVelocityUI.sendData("0");
					CheckTimer.start();
					Isocinetico2HandlerState=50;
					break;
				case 50:
					if (profileSpeedInviata==1) {
						Isocinetico2HandlerState=51;
					}
					break;
				case 51:
					CheckTimer.stop();
					// Conc phase: same switching as the Ecc phase but on sogliaConcSuperata and
					// the Conc speed, and with no watchdog on the speed writes.
					Isocinetico2Panel.setInfoConc();
					Isocinetico2HandlerState=52;
					break;
				case 52:
					if (targetReachedRicevutaEUgualeA1==1) {
						Isocinetico2HandlerState=54;
						break;		
					}else if (sogliaConcSuperata==1 && statoTargetVelocity==0) {
						statoTargetVelocity=1;
						Isocinetico2HandlerState=53;
						profileVelocityUI.sendData(Isocinetico2Panel.getVelocitaConcentrica());
						break;
					}else if(sogliaConcSuperata==0 && statoTargetVelocity==1) {
						Isocinetico2HandlerState=53;
						profileVelocityUI.sendData("0");
						statoTargetVelocity=0;
					}	
					break;
				case 53:
					if (targetReachedRicevutaEUgualeA1==1) {
						Isocinetico2HandlerState=54;
						break;	
					}
					if (profileSpeedInviata==1) {
						Isocinetico2HandlerState=52;	
					}
					break;	
				case 54:
					// States 54 to 63 repeat the stop, selector and zero-speed steps, then raise
					// MaxSat to the nominal value for the return toward getInizioDa.
					Isocinetico2Panel.setInfoStop();
					Isocinetico2HandlerState=55;
					break;
				case 55:
					profileVelocityUI.sendData("0");
					CheckTimer.start();
					Isocinetico2HandlerState=56;
					break;
				case 56:
					if (profileSpeedInviata==1) {
						Isocinetico2HandlerState=57;
					}
					break;
				case 57:
					ChannelSel1UI.sendData("11");
					CheckTimer.restart();
					Isocinetico2HandlerState=58;
					break;
				case 58:
					if (channelSel1Inviata==1) {
						Isocinetico2HandlerState=59;
					}
					break;
				case 59:
					if (SpeedIsZero==1) {
						Isocinetico2HandlerState=60;
					}
					break;
				case 60:
					ChannelSel1UI.sendData("54");
					CheckTimer.restart();
					Isocinetico2HandlerState=61;
					break;
				case 61:
					if (channelSel1Inviata==1) {
						Isocinetico2HandlerState=62;
					}
					break;
				case 62:
					MaxSatUI.sendData(nominalCurrentStr);
					CheckTimer.restart();
					Isocinetico2HandlerState=63;
					break;
				case 63:
					if (maxSatInviata==1) {
						Isocinetico2HandlerState=64;
					}
					break;
				case 64:
					// A non-zero Ecc speed leads to an Ecc phase after MinSat 0; an Ecc speed of 0
					// takes states 100 to 105 instead, a return at profileSpeedConst. A
					// non-numeric value throws NumberFormatException.
					if (Float.parseFloat(Isocinetico2Panel.getVelocitaEccentrica())!=0) {
						MinSatUI.sendData("0");
						CheckTimer.restart();
						Isocinetico2HandlerState=65;
						break;
					}
					else {
						Isocinetico2Panel.setInfoWait();
						Isocinetico2HandlerState=100;
						break;
					}
				case 65:
					if (minSatInviata==1) {
						Isocinetico2HandlerState=66;
					}
					break;
				case 66:
					targetPositionUI.sendData(Isocinetico2Panel.getInizioDa());
					CheckTimer.restart();
					Isocinetico2HandlerState=67;
					break;
				case 67:
					if (targetPositionInviata==1) {
						// Loops back to the dispatcher with the target set to getInizioDa, so the
						// next state 33 or 86 runs as the Ecc phase.
						Isocinetico2HandlerState=32;
						Isocinetico2Panel.setInfoEcc();
					}
					break;
				case 68:
					// Finish: control word 6, zero speed, the selector and zero-speed steps, full
					// saturation both ways, and the Aux gains. The machine then returns through
					// state 0 to idle.
					contatoreSerie=0;
					Isocinetico2Panel.setInfoStop();
					controlWordUI.sendData("6");
					CheckTimer.start();
					Isocinetico2HandlerState=69;
					break;
				case 69:
					if (controlWordInviata==1) {
						Isocinetico2HandlerState=70;
					}
					break;
				case 70:
					profileVelocityUI.sendData("0");
					CheckTimer.restart();
					Isocinetico2HandlerState=71;
					break;
				case 71:
					if (profileSpeedInviata==1) {
						Isocinetico2HandlerState=72;
					}
					break;
				case 72:
					ChannelSel1UI.sendData("11");
					CheckTimer.restart();
					Isocinetico2HandlerState=73;
					break;
				case 73:
					if (channelSel1Inviata==1) {
						Isocinetico2HandlerState=74;
					}
					break;
				case 74:
					if (SpeedIsZero==1) {
						Isocinetico2HandlerState=75;
					}
					break;
				case 75:
					ChannelSel1UI.sendData("54");
					CheckTimer.restart();
					Isocinetico2HandlerState=76;
					break;
				case 76:
					if (channelSel1Inviata==1) {
						Isocinetico2HandlerState=77;
					}
					break;
				case 77:
					MaxSatUI.sendData(nominalCurrentStr);
					CheckTimer.restart();
					Isocinetico2HandlerState=78;
					break;
				case 78:
					if (maxSatInviata==1) {
						Isocinetico2HandlerState=79;
					}
					break;
				case 79:
					MinSatUI.sendData("-"+nominalCurrentStr);
					CheckTimer.restart();
					Isocinetico2HandlerState=80;
					break;
				case 80:
					if (minSatInviata==1) {
						Isocinetico2HandlerState=81;
					}
					break;
				case 81:
					KpPosUI.sendData(KpPosAux);
					CheckTimer.restart();
					Isocinetico2HandlerState=82;
					break;
				case 82:
					if (kpPosInviata==1) {
						Isocinetico2HandlerState=83;
					}
					break;
				case 83:
					kdPosUI.sendData(kdPosAux);
					CheckTimer.restart();
					Isocinetico2HandlerState=84;
					break;
				case 84:
					if (kdPosInviata==1) {
						Isocinetico2HandlerState=85;
					}
					break;
				case 85:
					CheckTimer.stop();
					// Back to 0; the next pass resets counters and timers and parks the machine in
					// state 1.
					Isocinetico2HandlerState=0;
					break;
				case 86:
					// Final Ecc phase of a series; same switching as state 33 but without the
					// watchdog on the speed writes.
					if (targetReachedRicevutaEUgualeA1==1) {				
						Isocinetico2HandlerState=88;
						statoTargetVelocity=0;
						break;
					} else if(sogliaEccSuperata==1 && statoTargetVelocity==0) {
						Isocinetico2HandlerState=87;	
						profileVelocityUI.sendData(Isocinetico2Panel.getVelocitaEccentrica());
						statoTargetVelocity=1;
						break;
					}else if(sogliaEccSuperata==0 && statoTargetVelocity==1) {
						Isocinetico2HandlerState=87;	
						profileVelocityUI.sendData("0");
						statoTargetVelocity=0;
					}		
					break;
				case 87:
					if (targetReachedRicevutaEUgualeA1==1) {
						Isocinetico2HandlerState=88;
						break;		
					}
					if (profileSpeedInviata==1) {
						Isocinetico2HandlerState=86;	
					}
					break;
				case 88:
					profileVelocityUI.sendData("0");
					CheckTimer.start();
					// Closes the series: the repetition count restarts and contatoreSerie grows,
					// which state 32 compares with the series setting.
					contatoreRipetizioni=0;
					contatoreSerie++;
					Isocinetico2HandlerState=89;
					break;
				case 89:
					if (profileSpeedInviata==1) {
						Isocinetico2HandlerState=90;
					}
					break;
				case 90:
					ChannelSel1UI.sendData("11");
					CheckTimer.restart();
					Isocinetico2HandlerState=91;
					break;
				case 91:
					if (channelSel1Inviata==1) {
						Isocinetico2HandlerState=92;
					}
					break;
				case 92:
					if (SpeedIsZero==1) {
						CheckTimer.stop();
						Isocinetico2HandlerState=93;
					}
					break;
				case 93:
					ChannelSel1UI.sendData("54");
					CheckTimer.restart();
					Isocinetico2HandlerState=94;
					break;
				case 94:
					if (channelSel1Inviata==1) {
						Isocinetico2HandlerState=95;
					}
					break;
				case 95:
					MinSatUI.sendData("-"+nominalCurrentStr);
					CheckTimer.restart();
					Isocinetico2HandlerState=96;
					break;
				case 96:
					if (minSatInviata==1) {
						Isocinetico2HandlerState=97;
					}
					break;
				case 97:
					CheckTimer.stop();
					// The rest time from the panel becomes TimerWait's initial delay; state 98
					// waits until the timer callback raises fineConteggioTimerWait.
					timerWaitDelay=Isocinetico2Panel.getTempoRecupero();
					TimerWait.setInitialDelay(timerWaitDelay);
					TimerWait.start();
					Isocinetico2Panel.setInfoWait();
					Isocinetico2HandlerState=98;
					break;
				case 98:
					if (fineConteggioTimerWait==1) {
						Isocinetico2HandlerState=99;
					}
					break;
				case 99:
					sogliaStartPrimoSuperamento=1;
					TimerWait.stop();
					// Rejoins at MaxSat 0 and the move to getFineA. Because
					// sogliaStartPrimoSuperamento is 1 again, the next series opens with a Conc
					// phase.
					Isocinetico2HandlerState=28;
					break;
				case 100:
					// States 100 to 105 return to getInizioDa at profileSpeedConst, then hand back
					// to the dispatcher once the target is reached.
					profileVelocityUI.sendData(profileSpeedConst);
					CheckTimer.restart();
					Isocinetico2HandlerState=101;
					break;
				case 101:
					if (profileSpeedInviata==1) {
						Isocinetico2HandlerState=102;
					}
					break;
				case 102:
					targetPositionUI.sendData(Isocinetico2Panel.getInizioDa());
					CheckTimer.restart();
					Isocinetico2HandlerState=103;
					break;
				case 103:
					if (targetPositionInviata==1) {
						Isocinetico2HandlerState=104;
					}
					break;
				case 104:
					CheckTimer.stop();
					Isocinetico2HandlerState=105;
					break;
				case 105:
					if (targetReachedRicevutaEUgualeA1==1) {					
						Isocinetico2HandlerState=32;						
					}
					break;

			} 
		
		}
		
		
	}
	
	/**
	 * Stop sequence. Its reset in state 0 also puts the work and initial-position machines back to
	 * 0, so any stop or watchdog reset aborts them.
	 */
	private void  Isocinetico2StopSM() {
		
		if (connHandler.getQueueSize()<=6) {
			switch (Isocinetico2StopState) {
			case 0:
				CheckTimer.stop();
				TimerWait.stop();
				requestManager=0;
				Isocinetico2HandlerState=0;
				Isocinetico2InitState=0;
				contatoreSerie=0;
				Isocinetico2StopState=1;
				break;
			case 1:
				// A stop press only works while this machine waits in state 1. From state 0 the
				// listener's three passes still reach state 2 and send the stop.
				if (pulsanteStopPremuto==1){		
					Isocinetico2StopState=2;
				}
				break;
			case 2:
				// Control word 6 is written at once and every flag is cleared. Because the other
				// machines are set to 0, their next passes stop all timers and clear
				// requestManager, and polling is started again in state 5.
				controlWordUI.sendData("6");
				Isocinetico2Panel.setInfoStop();	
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
				kpPosInviata=0;
				kdPosInviata=0;
				channelSel4Inviata=0;
				SpeedIsZero=1;
				sogliaStartPrimoSuperamento=1;
				maxSatInviata=0;
				minSatInviata=0;
				sogliaEccSuperata=0;
				sogliaConcSuperata=0;
				statoTargetVelocity=0;
				Isocinetico2InitState=0;
				Isocinetico2HandlerState=0;
				requestManager=1;
				CheckTimer.start();
				Isocinetico2StopState=3;
				break;
			case 3:
				if (controlWordInviata==1) {
					Isocinetico2StopState=4;
				}
				break;
			case 4:
				profileVelocityUI.sendData("0");
				CheckTimer.restart();
				Isocinetico2StopState=5;
				break;
			case 5:
				if (profileSpeedInviata==1) {	
					Isocinetico2StopState=6;
					// Polling resumes here so that state 8 can see a zero speed reading.
					TimerRequest.start();
					requestManager=1;
				}
				break;
			case 6:
				ChannelSel1UI.sendData("11");
				CheckTimer.restart();
				Isocinetico2StopState=7;
				break;
			case 7:
				if (channelSel1Inviata==1) {
					CheckTimer.stop();
					Isocinetico2StopState=8;
				}
				break;
			case 8:
				if (SpeedIsZero==1) {
					Isocinetico2StopState=9;
				}
				break;
			case 9:
				ChannelSel1UI.sendData("54");
				CheckTimer.restart();
				Isocinetico2StopState=10;
				break;
			case 10:
				if (channelSel1Inviata==1) {
					Isocinetico2StopState=11;
				}
				break;
			case 11:
				// Recomputed here because a stop can come before the work cycle ever reached state
				// 22.
				nominalCurrentStr=String.valueOf(Float.parseFloat(NominalCurrent.getDataValue().toString())*2.828427);
				MaxSatUI.sendData(nominalCurrentStr);
				CheckTimer.restart();
				Isocinetico2StopState=12;
				break;
			case 12:
				if (maxSatInviata==1) {
					Isocinetico2StopState=13;
				}
				break;
			case 13:
				MinSatUI.sendData("-"+nominalCurrentStr);
				CheckTimer.restart();
				Isocinetico2StopState=14;
				break;
			case 14:
				if (minSatInviata==1) {
					Isocinetico2StopState=15;
				}
				break;
			case 15:
				// The stop ends by restoring profileSpeedConst and the Aux gains, then state 21
				// clears everything and returns to 0.
				profileVelocityUI.sendData(profileSpeedConst);
				CheckTimer.restart();
				Isocinetico2StopState=16;
				break;
			case 16:
				if (profileSpeedInviata==1) {
					Isocinetico2StopState=17;
				}
				break;
			case 17:
				KpPosUI.sendData(KpPosAux);
				CheckTimer.restart();
				Isocinetico2StopState=18;
				break;
			case 18:
				if (kpPosInviata==1) {
					Isocinetico2StopState=19;
				}
				break;
			case 19:
				kdPosUI.sendData(kdPosAux);
				CheckTimer.restart();
				Isocinetico2StopState=20;
				break;
			case 20:
				if (kdPosInviata==1) {
					Isocinetico2StopState=21;
				}
				break;
			case 21:
				CheckTimer.stop();
				TimerRequest.stop();
				TimerWait.stop();
				Isocinetico2StopState=0;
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
				kpPosInviata=0;
				kdPosInviata=0;
				SpeedIsZero=1;
				sogliaStartPrimoSuperamento=1;
				maxSatInviata=0;
				minSatInviata=0;
				sogliaEccSuperata=0;
				sogliaConcSuperata=0;
				statoTargetVelocity=0;
				Isocinetico2InitState=0;
				Isocinetico2HandlerState=0;
				requestManager=0;
				contatoreSerie=0;
				requestManager=0;
			break;
			
		
		}
		
		}

	}
	
	/**
	 * Initial-position move: writes the selectors, profile speed, mode, control word 15 and the
	 * getInizioDa target, then polls until reached and ends with control word 6.
	 */
	private void  Isocinetico2InitSM() {
		
		if (connHandler.getQueueSize()<=6) {
			switch (Isocinetico2InitState) {
				case 0:
					CheckTimer.stop();
					TimerWait.stop();
					TimerRequest.stop();
					requestManager=0;
					Isocinetico2InitState=1;
					break;
				case 1:
					// Runs only when the button is pressed while the stop machine and the work
					// machine are both idle in state 1.
					if (pulsanteInitPremuto==1 && Isocinetico2StopState==1 && Isocinetico2HandlerState==1 ) {
						Isocinetico2InitState=2;
				}
				break;
				case 2:
					ChannelSel1UI.sendData("54");
					CheckTimer.start();
					Isocinetico2InitState=3;
					break;
				case 3:
					if (channelSel1Inviata==1) {
						Isocinetico2InitState=4;
					}
					break;
				case 4:
					ChannelSel2UI.sendData("55");
					CheckTimer.start();
					Isocinetico2InitState=5;
					break;
				case 5:
					if (channelSel2Inviata==1) {
						Isocinetico2InitState=6;
					}
					break;
				case 6:
					ChannelSel3UI.sendData("75");
					CheckTimer.start();
					Isocinetico2InitState=7;
					break;
				case 7:
					if (channelSel3Inviata==1) {
						Isocinetico2InitState=8;
					}
					break;
				case 8:
					ChannelSel4UI.sendData("71");
					CheckTimer.start();
					Isocinetico2InitState=9;
					break;
				case 9:
					if (channelSel4Inviata==1) {
						Isocinetico2InitState=10;
					}
					break;
				case 10:
					profileVelocityUI.sendData(profileSpeedConst);
					CheckTimer.start();
					Isocinetico2InitState=11;
					break;
				case 11:
					if (profileSpeedInviata==1) {
						Isocinetico2InitState=12;
					}
					break;
				case 12:
					modeOfOperationUI.sendData("1");
					CheckTimer.restart();
					Isocinetico2InitState=13;
					break;
				case 13:
					if (modeOfOperationInviata==1) {
						Isocinetico2InitState=14;
					}
					break;
				case 14:
					controlWordUI.sendData("15");
					CheckTimer.restart();
					Isocinetico2InitState=15;
					break;
				case 15:
					if (controlWordInviata==1) {
						Isocinetico2InitState=16;
					}
					break;
				case 16:
					targetPositionUI.sendData(Isocinetico2Panel.getInizioDa());
					CheckTimer.restart();
					Isocinetico2InitState=17;
					break;
				case 17:
					if (targetPositionInviata==1) {
						Isocinetico2InitState=18;
					}
					break;
				case 18:
					CheckTimer.stop();
					// Polling is needed here because the target-reached bit comes only from the
					// oscilloscope read.
					TimerRequest.start();
					requestManager=1;
					Isocinetico2InitState=19;
					break;
				case 19:
					if (targetReachedRicevutaEUgualeA1==1) {
						Isocinetico2InitState=20;
					}
					break;		
				case 20:
					// Polling stops before control word 6 is written, so state 21 relies on the
					// write acknowledgement alone.
					TimerRequest.stop();
					requestManager=0;
					controlWordUI.sendData("6");
					CheckTimer.restart();
					Isocinetico2InitState=21;
					break;
				case 21:
					if (controlWordInviata==1) {
						Isocinetico2InitState=22;
					}
					break;
				case 22:
					CheckTimer.stop();
					// Back to 0, whose next pass stops the timers and returns this machine to idle
					// state 1.
					Isocinetico2InitState=0;
					break;
			}
			
		
		}

	}
	
	/**
	 * Start button: the press takes effect only if the work machine is in state 1 (or reaches it
	 * within the three passes) and the queue allows it.
	 */
	class avvioListener implements MouseListener {

		public void mouseClicked(MouseEvent e) {}

		public void mouseEntered(MouseEvent e) {}

		public void mouseExited(MouseEvent e) {}

		public void mousePressed(MouseEvent e) {
			// The flag is up only during these three passes, so a press while the machine is busy
			// is not remembered.
			pulsanteAvvioPremuto=1;
			Isocinetico2handlerSM();
			Isocinetico2handlerSM();
			Isocinetico2handlerSM();
			pulsanteAvvioPremuto=0;

		}

		public void mouseReleased(MouseEvent e) {}
	}
	class PosizioneInizialeListener implements MouseListener {

		public void mouseClicked(MouseEvent e) {}

		public void mouseEntered(MouseEvent e) {}

		public void mouseExited(MouseEvent e) {}

		public void mousePressed(MouseEvent e) {
			// Same pattern for the initial-position machine: three passes with the flag up, then
			// the flag drops.
			pulsanteInitPremuto=1;
			Isocinetico2InitSM();
			Isocinetico2InitSM();
			Isocinetico2InitSM();
			pulsanteInitPremuto=0;
		}

		public void mouseReleased(MouseEvent e) {}
	}
	class stopListener implements MouseListener {

		public void mouseClicked(MouseEvent e) {}

		public void mouseEntered(MouseEvent e) {}

		public void mouseExited(MouseEvent e) {}

		public void mousePressed(MouseEvent e) {
			// Three passes are enough to go from state 0 through the wait in state 1 to sending
			// control word 6 in state 2.
			pulsanteStopPremuto=1;
			Isocinetico2StopSM();
			Isocinetico2StopSM();
			Isocinetico2StopSM();
			pulsanteStopPremuto=0;
			
		}

		public void mouseReleased(MouseEvent e) {}
	}

}
