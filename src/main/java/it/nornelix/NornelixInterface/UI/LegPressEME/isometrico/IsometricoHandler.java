/*
 * Runs series of force-hold steps on a Modbus RTU drive: the drive moves to a target position,
 * waits until the measured force stays beyond a target for a hold time, then waits for release
 * before the next step or series. Two state machines write configuration and target-position
 * registers and wait for each write to be acknowledged; a third polls the oscilloscope registers
 * while motion or holding is under way. The Modbus response listener is the hub: it sets one-shot
 * acknowledgement and sensor flags, steps each machine three times, then clears those flags. Mouse
 * listeners and Swing timers feed the same shared fields in the same way. The stop button, frame
 * closing, the 5-second watchdog, the force-limit check and the OSC4 reset condition each zero
 * that state and write 6 to the control word.
 */
package it.nornelix.NornelixInterface.UI.LegPressEME.isometrico;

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
 * Holds every piece of shared state as plain int or float fields. The response listener, six Swing
 * timers and three mouse listeners all read and write these fields, so a change to one flag's
 * lifetime affects every machine that reads it.
 */
public class IsometricoHandler {

 // Dichiarazione oggetti
    private IsometricoFrame IsometricoPanel;
    // Dichiarazione variabili private
    private Timer CheckTimer,TimerWait,TimerMantenimento,TimerRequest,TimerContdown,TimerKeepingContdown;
    /**
     * These fields shadow their inner class names; the constructor passes these instances to the
     * frame's start, stop and start-position buttons.
     */
    private PosizioneInizialeListener PosizioneInizialeListener = new PosizioneInizialeListener();
    private avvioListener avvioListener = new avvioListener();
    private stopListener stopListener = new stopListener();
    /**
     * Its queue size gates every step of the two main machines (at most 6 pending) and each new
     * poll (at most 3). Its protocol object delivers the replies to the listener.
     */
    private ModbusRtuConnectionHandler connHandler;
    /**
     * Its poolDataRequest issues the read whose function-4 reply starts at the OSC1 register,
     * which is what moves the request machine from state 2 back to 1.
     */
    private TmcDataStructureHandlerV2 oscilloStruct;
    /**
     * Each converter's regIndex tells the listener which write or read a reply belongs to. OSC1 to
     * OSC4 also hold the last polled values, read through getDataValue as text.
     */
    private ParamDataConverter OSC1,OSC2,OSC3,OSC4,profileVelocity,controlWord,modeOfOperation,targetPosition,ChannelSel1,ChannelSel2,ChannelSel3,ChannelSel4;
    /**
     * The wrappers send a value given as a string to the matching converter's register. Every
     * write in the machines and reset paths goes through one of them.
     */
    private ParamDataUIIsometricoFrame targetPositionUI,modeOfOperationUI,controlWordUI,profileVelocityUI,ChannelSel1UI,ChannelSel2UI,ChannelSel3UI,ChannelSel4UI;
    /**
     * Names ending in Inviata are 0/1 flags set when a write is acknowledged. The pulsante flags
     * are set by mouse presses, and the fineConteggio flags by timers. The acknowledgement and
     * sensor flags last for one reply dispatch only. The two State fields hold the machines'
     * states; requestManager is the polling state. contatoreSerie and contatoreStep track
     * progress. timerMantenimentoDelay is the hold delay or -1 when no hold is armed.
     */
    private int isometricoHandlerState,isometricoInitState,pulsanteAvvioPremuto,pulsanteInitPremuto,profileSpeedInviata,controlWordInviata,oscilloStructRicevuta,
    modeOfOperationInviata,targetPositionInviata,channelSel1Inviata,channelSel2Inviata,channelSel3Inviata,channelSel4Inviata,targetReachedRicevutaEUgualeA1,newtontargetReached,
    nessunaForzaApplicata,fineConteggioTimerWait,fineConteggioTimerMantenimento,contatoreSerie,contatoreStep,timerWaitDelay,
    limitExceededFlag,auxMaintein,requestManager,nessunaForzaSoglia,timerMantenimentoDelay,PausaPrimaDelMovimentoPedana,
    sogliaSicurezzaSuperata,TimerContdownValue,RepsContdownValue,SeriesContdownValue,DriveError;
   /**
    * offsetRientro widens the safety band and is taken off the shown force during return moves.
    * TimerContdownKeepingValue is the hold countdown in seconds, lowered 0.1 per tick.
    */
   private float offsetRientro,TimerContdownKeepingValue;
   /**
    * Written as text to the profile velocity register in state 10 of both machines.
    */
   private String profileSpeedConst;

    
    /**
     * Sets default thresholds and flags, builds the frame, fetches the converters by key and wraps
     * the writable ones. It then wires the buttons, registers the reply listener and builds the
     * timers. After this the handler acts only in response to replies, presses and timer firings.
     */
    public IsometricoHandler(DataConfigsManagerV2 manager, ModbusRtuConnectionHandler connHandler) {
        
        this.connHandler = connHandler;
         // Velocità del profilo
        profileSpeedConst = "50";
        // Soglia in newton sotto la quale non si considera applicata alcuna forza
        nessunaForzaSoglia = 260;
        // Pausa in millisecondi tra due step di una serie dopo la fine della contrazione e prima del movimento della pedana
        PausaPrimaDelMovimentoPedana = 500;
        // Offset in newton applicato alla forza visualizzata durante il rientro
        offsetRientro = 95;
        // Setup stati iniziali
        pulsanteAvvioPremuto = 0;
        pulsanteInitPremuto = 0;
        profileSpeedInviata = 0;
        controlWordInviata = 0;
        targetPositionInviata = 0;
        targetReachedRicevutaEUgualeA1 = 0;
        fineConteggioTimerWait = 0;
        fineConteggioTimerMantenimento = 0;
        modeOfOperationInviata = 0;
        channelSel1Inviata = 0;
        channelSel2Inviata = 0;
        channelSel3Inviata = 0;
        DriveError = 0;
        channelSel4Inviata = 0;
        // -1 means no hold is armed. The listener arms a hold only while the value is -1, and each
        // release, abandoned hold or reset puts -1 back.
        timerMantenimentoDelay = -1;
        limitExceededFlag = 0;
        sogliaSicurezzaSuperata = 0;
        TimerContdownValue = 0;
        RepsContdownValue = 0;
        SeriesContdownValue = 0;
        auxMaintein = 0;
        isometricoInitState = 0;
        isometricoHandlerState = 0;
        requestManager = 0;
        
        // Creazione oggetti
        IsometricoPanel = new IsometricoFrame();
        // Recupero dal manager della struttura oscilloscopio e dei convertitori dei parametri
        oscilloStruct = manager.getStructHandler("Oscilloscope");
        
        // These four registers are written during setup and for each step. Their regIndex values
        // are matched in replies with function 16 for PC7 and PC1 and function 6 for CM1 and CM2.
        profileVelocity = manager.getDataConverterMap().get("[PC7]");
        controlWord = manager.getDataConverterMap().get("[CM1]");
        modeOfOperation = manager.getDataConverterMap().get("[CM2]");
        targetPosition = manager.getDataConverterMap().get("[PC1]");
        
        // OSC1 to OSC4 are read back as one block. The listener shows OSC1 as speed and OSC2 as
        // position, compares OSC3 with the force settings, and tests bits of OSC4.
        OSC1 = manager.getDataConverterMap().get("[OSC1]");
        OSC2 = manager.getDataConverterMap().get("[OSC2]");
        OSC3 = manager.getDataConverterMap().get("[OSC3]");
        OSC4 = manager.getDataConverterMap().get("[OSC4]");
        
        // Written with fixed values in states 2 to 8 of both machines before any motion command.
        ChannelSel1 = manager.getDataConverterMap().get("[CS1]");
        ChannelSel2 = manager.getDataConverterMap().get("[CS2]");
        ChannelSel3 = manager.getDataConverterMap().get("[CS3]");
        ChannelSel4 = manager.getDataConverterMap().get("[CS4]");
        
        // Only the writable registers get wrappers; the OSC converters are read, never written
        // here.
        targetPositionUI = new ParamDataUIIsometricoFrame(this.targetPosition);
        modeOfOperationUI = new ParamDataUIIsometricoFrame(this.modeOfOperation);
        controlWordUI = new ParamDataUIIsometricoFrame(this.controlWord);
        profileVelocityUI = new ParamDataUIIsometricoFrame(this.profileVelocity);
        
        ChannelSel1UI = new ParamDataUIIsometricoFrame(this.ChannelSel1);
        ChannelSel2UI = new ParamDataUIIsometricoFrame(this.ChannelSel2);
        ChannelSel3UI = new ParamDataUIIsometricoFrame(this.ChannelSel3);
        ChannelSel4UI = new ParamDataUIIsometricoFrame(this.ChannelSel4);
        
        // Inizializzo btn
        IsometricoPanel.addBtnAvvioListenerLoad(this.avvioListener);
        IsometricoPanel.addBtnStopListenerLoad(this.stopListener);
        // Each button acts on mousePressed. Each listener raises a flag for three machine steps
        // and then drops it.
        IsometricoPanel.addBtnPosizioneInizialeListenerLoad(this.PosizioneInizialeListener);
        //Aggiungo al protocollo ricevente una funzione di gestione delle risposte
        
        ModbusRtuMasterProtocolImplementation.ModbusResponseListener modbusResponseListener = new ModbusRtuMasterProtocolImplementation.ModbusResponseListener(){
                    // A reply is matched to a write by start address and Modbus function code.
                    // Code 6 (write single register) covers the channel selects, mode of operation
                    // and control word. Code 16 (write multiple registers) covers profile velocity
                    // and target position, and code 4 (read input registers) covers the OSC1
                    // block. Each match sets a 0/1 flag that lives only until the clearing step
                    // near the end of this dispatch.
                    @Override
                    public void dispatchModbusResponse(ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) {
                        // Everything in this method runs only for a reply whose CRC checked out,
                        // including the machine steps, the flag clearing and the messages. A reply
                        // with a bad CRC changes nothing.
                        if(modbusMesasge.getCrcOk())
                        {
                            // Verifica invio ChannelSel1
                             if(modbusMesasge.getCommandStartAddress() == ChannelSel1.regIndex && modbusMesasge.getCodeFunction() == 6)
                                 channelSel1Inviata = 1;
                            
                             // Verifica invio ChannelSel2
                             if(modbusMesasge.getCommandStartAddress() == ChannelSel2.regIndex && modbusMesasge.getCodeFunction() == 6)
                                 channelSel2Inviata = 1;
                            
                             // Verifica invio ChannelSel3
                             if(modbusMesasge.getCommandStartAddress() == ChannelSel3.regIndex && modbusMesasge.getCodeFunction() == 6)                               
                                 channelSel3Inviata = 1;
                           
                             // Verifica invio ChannelSel4
                             if(modbusMesasge.getCommandStartAddress() == ChannelSel4.regIndex && modbusMesasge.getCodeFunction() == 6)
                                 channelSel4Inviata = 1;
                            
                                                
                            // Verifica invio velocità profilo caricata
                            if(modbusMesasge.getCommandStartAddress() == profileVelocity.regIndex && modbusMesasge.getCodeFunction() == 16)
                                    profileSpeedInviata = 1;
                            
                            
                             // Verifica invio selezione modalita operativa
                             if(modbusMesasge.getCommandStartAddress() == modeOfOperation.regIndex && modbusMesasge.getCodeFunction() == 6)                               
                                    modeOfOperationInviata = 1;

                             // Verifica invio control word
                             if(modbusMesasge.getCommandStartAddress() == controlWord.regIndex && modbusMesasge.getCodeFunction() == 6)
                                    controlWordInviata = 1;
                             
                             // Verifica invio posizione obbiettivo
                             if(modbusMesasge.getCommandStartAddress() == targetPosition.regIndex && modbusMesasge.getCodeFunction() == 16)
                                    targetPositionInviata = 1;
                            
                             // Ricezione dati oscilloscopio dall' azionamento
                             if(modbusMesasge.getCommandStartAddress() == OSC1.regIndex && modbusMesasge.getCodeFunction() == 4)
                                 { 
                                     
                                     // The polling machine clears this flag before each read, so
                                     // its state 2 goes back to state 1 only on this reply.
                                     oscilloStructRicevuta = 1;
                                     
                                     // Readings are used only while polling is on (requestManager
                                     // 1 or 2). Replies read at other times still set
                                     // oscilloStructRicevuta, but leave the display, force checks
                                     // and OSC4 flags untouched.
                                     if(requestManager != 0)
                                     {
                                        // Values are parsed from their text form with
                                        // Float.parseFloat, so a non-numeric value throws
                                        // NumberFormatException here and ends this dispatch.
                                        IsometricoPanel.setVelocitaAttuale(OSC1.getDataValue().toString()); // Invio al display la velocità attuale
                                        IsometricoPanel.setPosizioneAttuale(OSC2.getDataValue().toString()); // Invio al display la posizione attuale
                                        // The speed bar gets the truncated magnitude, so -12.7
                                        // shows 12. The position bar keeps the sign, so -12.7
                                        // becomes -12.
                                        IsometricoPanel.setValueSpeedBar(Math.abs((int)Float.parseFloat(OSC1.getDataValue().toString()))); // Aggiornamento barra 1
                                        IsometricoPanel.setValueJprogress((int)Float.parseFloat(OSC2.getDataValue().toString())); // Aggiornamento barra 2
                                        
                                        // Force is shown as read during the push-and-hold states
                                        // 24 to 27, or while OSC1 is zero or positive. Otherwise
                                        // offsetRientro is taken off. Example: OSC3 500 with OSC1
                                        // -10 in state 20 shows 500 - 95 = 405.
                                        if(( isometricoHandlerState >= 24 &&  27 >= isometricoHandlerState) ||  !(Float.parseFloat(OSC1.getDataValue().toString()) <  0))
                                          {
                                        
                                           IsometricoPanel.setCoppiaAttuale(String.valueOf(Math.abs(Float.parseFloat(OSC3.getDataValue().toString())))); // Invio al display la coppia attuale
                                           IsometricoPanel.setValuestrenghtBar(Math.abs((int)Float.parseFloat(OSC3.getDataValue().toString()))); // Aggiornamento barra 3  
                                          }
                                        
                                        else
                                          {
                                              IsometricoPanel.setCoppiaAttuale(String.valueOf(Math.abs(Float.parseFloat(OSC3.getDataValue().toString()))-(offsetRientro))); // Invio al display la coppia attuale
                                              IsometricoPanel.setValuestrenghtBar(Math.abs((int)(Float.parseFloat((OSC3.getDataValue().toString()))-offsetRientro))); // Aggiornamento barra 3
                                          }

                                        // Outside states 24 to 27 and only while OSC1 is above
                                        // zero, a force beyond plus or minus (panel maximum +
                                        // offsetRientro) aborts the run. With a maximum of 1000 it
                                        // trips above 1095 or below -1095. The panel text is
                                        // parsed on every reply.
                                        if (((Float.parseFloat(OSC3.getDataValue().toString())>(Float.parseFloat(IsometricoPanel.getnewtonMassimiDiResistenza()) + offsetRientro)) || (Float.parseFloat(OSC3.getDataValue().toString())<(-(Float.parseFloat(IsometricoPanel.getnewtonMassimiDiResistenza()) + offsetRientro)))) && ((isometricoHandlerState < 24 ||  27 < isometricoHandlerState)) && Float.parseFloat(OSC1.getDataValue().toString()) > 0 )
                                         {                   
                                              //  Forza massima di sicurezza superata, fermare progressione
                                             IsometricoPanel.setRepsContdown(0);
                                             IsometricoPanel.setTimerContdown(0);
                                             IsometricoPanel.setSeriesContdown(0);
                                             // This flag is not in the end-of-dispatch clearing
                                             // list, so it survives to the message block below.
                                             // That block shows the message once and clears the
                                             // flag.
                                             sogliaSicurezzaSuperata = 1;
                                             // Setup stati iniziali
                                             pulsanteAvvioPremuto = 0;
                                             pulsanteInitPremuto = 0;
                                             profileSpeedInviata = 0;
                                             controlWordInviata = 0;
                                             targetPositionInviata = 0;
                                             targetReachedRicevutaEUgualeA1 = 0;
                                             fineConteggioTimerWait = 0;
                                             fineConteggioTimerMantenimento = 0;
                                             modeOfOperationInviata = 0;
                                             channelSel1Inviata = 0;
                                             channelSel2Inviata = 0;
                                             channelSel3Inviata = 0;
                                             channelSel4Inviata = 0;
                                             TimerContdownValue = 0;
                                             RepsContdownValue = 0;
                                             SeriesContdownValue = 0;
                                             timerMantenimentoDelay = -1;
                                             limitExceededFlag = 0;
                                             // Both machines are set to 0, so the steps run below
                                             // in this same dispatch execute their reset cases and
                                             // park each machine in 1, as long as the queue
                                             // allows.
                                             isometricoHandlerState = 0;
                                             isometricoInitState = 0;
                                             auxMaintein = 0;
                                             TimerRequest.stop();
                                             TimerWait.stop();
                                             CheckTimer.stop();
                                             TimerContdown.stop();
                                             TimerKeepingContdown.stop();
                                             // Writes the same stop value as state 201 and the
                                             // stop button. No later state waits for this write's
                                             // acknowledgement.
                                             controlWordUI.sendData("6");
                                         }  
                                        
                                        // A hold counts only in state 25, and only when the force
                                        // is strictly beyond plus or minus newtonTarget. With a
                                        // target of 800 that means above 800 or below -800;
                                        // exactly 800 does not count.
                                        if( (Float.parseFloat(OSC3.getDataValue().toString()) > Float.parseFloat(IsometricoPanel.getNewtonTarget()) || Float.parseFloat(OSC3.getDataValue().toString()) < -Float.parseFloat(IsometricoPanel.getNewtonTarget())) && isometricoHandlerState == 25)
                                         {
                                             
                                             
                                             // The -1 test arms the hold once. Later replies above
                                             // target skip this block until a release, an
                                             // abandoned hold or a reset puts -1 back.
                                             if(timerMantenimentoDelay == -1)
                                             {
                                                 auxMaintein = 1;
                                                 timerMantenimentoDelay =IsometricoPanel.getTempomantenimento() ;
                                                 IsometricoPanel.setInfoZonaMantenimento();
                                                 
                                                 // A hold time of 0 finishes at once. The flag set
                                                 // here is read a few lines below in this same reply,
                                                 // so newtontargetReached is set before the machines
                                                 // step.
                                                 if(timerMantenimentoDelay == 0)
                                                    fineConteggioTimerMantenimento = 1;
                                                 else
                                                 {
                                                    // Arming sets the initial delay to the hold time and
                                                    // restarts the timer. Its listener only sets
                                                    // fineConteggioTimerMantenimento; a later reply
                                                    // still above target turns that into completion.
                                                    TimerMantenimento.setInitialDelay(timerMantenimentoDelay );								
                                                    TimerMantenimento.restart();
                                                    TimerKeepingContdown.start();
                                                    // The hold time fits the int field above, so this
                                                    // division is done on integers before the float is
                                                    // stored. For example, 2500 ms shows 2.0, then
                                                    // counts down in 0.1 steps.
                                                    TimerContdownKeepingValue = IsometricoPanel.getTempomantenimento() / 1000;
                                                    IsometricoPanel.setKeepingStrenghtContdown(TimerContdownKeepingValue);
                                                 }
                                                 
                                             }
                                             
                                            // Runs on each reply in state 25 above target. The
                                            // hold therefore ends on the first such reply after
                                            // the timer fires, not at the moment it fires.
                                            if (fineConteggioTimerMantenimento == 1)
                                            {
                                                //Fine timer mantenimento vai avanti
                                                TimerKeepingContdown.stop();
                                                TimerMantenimento.stop(); 
                                                auxMaintein = 0;
                                                IsometricoPanel.setKeepingStrenghtContdown(0);
                                                // Handler state 25 reads this flag in the steps
                                                // below, and it is cleared with the other one-shot
                                                // flags afterwards.
                                                newtontargetReached = 1;
                                                fineConteggioTimerMantenimento = 0;
                                                
                                            } 
                                               
                                          // A fixed bound of 1960, independent of the panel
                                          // settings. Crossing it only changes the message, and
                                          // limitExceededFlag makes the first reply back inside
                                          // the bound restore the push message once.
                                          if(Math.abs((Float.parseFloat(OSC3.getDataValue().toString()))) > 1960)
                                           {
                                               IsometricoPanel.setInfoLimitExceeded();
                                               limitExceededFlag = 1;
                                           } 
                                       else   
                                       {
                                        if(limitExceededFlag == 1)
                                        {
                                            IsometricoPanel.setInfoPush();
                                            limitExceededFlag = 0;
                                        }       
                                       }
                                                  
                                        }
                                      else{
                                          
                                           // A force within plus or minus nessunaForzaSoglia (260,
                                           // bounds excluded) counts as released, in any state
                                           // where the hold test above failed. The hold is
                                           // disarmed and nessunaForzaApplicata lets state 27 move
                                           // on to recovery.
                                           if(Float.parseFloat(OSC3.getDataValue().toString()) > -nessunaForzaSoglia && Float.parseFloat(OSC3.getDataValue().toString()) < nessunaForzaSoglia )
                                                {
                                                   // In riposo.
                                                   timerMantenimentoDelay = -1;
                                                   TimerMantenimento.stop();   
                                                   nessunaForzaApplicata = 1;
                                                }
                                             else if(auxMaintein == 1)
                                                    {
                                                            // The force is between the release band and the
                                                            // target while a hold was armed. The hold and its
                                                            // countdown are dropped, so the full hold time
                                                            // starts again the next time the force passes the
                                                            // target.
                                                            IsometricoPanel.setInfoPush();
                                                            IsometricoPanel.setKeepingStrenghtContdown(0);
                                                            TimerKeepingContdown.stop();
                                                            auxMaintein = 0;
                                                            timerMantenimentoDelay = -1;
                                                            TimerMantenimento.stop();   
                                                    }
                                         
                                      } 
                                      
                                      // Bit 0x0400 of OSC4 sets the arrival flag that handler
                                      // states 19 and 23 and init state 19 wait for. It is cleared
                                      // after the steps below, so only a reply processed while a
                                      // machine is waiting moves it.
                                      if( ((int)Float.parseFloat(OSC4.getDataValue().toString())&0x0400) == 0x0400) // Verifica se targetReached ( momento movimentazione e arrivata sul target ) e ricevuta e = 1 
                                          targetReachedRicevutaEUgualeA1 = 1;
                                     
                                      
                                      // With mask 0x004F, bits 0 to 3 and bit 6 are checked, and
                                      // only bit 3 may be set. For example, 0x0408 matches while
                                      // 0x0409 and 0x0448 do not. A match resets everything like
                                      // the safety stop but clears sogliaSicurezzaSuperata, so no
                                      // force message follows.
                                      if( ((int)Float.parseFloat(OSC4.getDataValue().toString())&0x004F) == 0x0008) // Verifica stato bit 3 del OSC4
                                          {
                                            //  Reset completo
                                             IsometricoPanel.setRepsContdown(0);
                                             IsometricoPanel.setTimerContdown(0);
                                             IsometricoPanel.setSeriesContdown(0);
                                            sogliaSicurezzaSuperata = 0;
                                             // Setup stati iniziali
                                             pulsanteAvvioPremuto = 0;
                                             pulsanteInitPremuto = 0;
                                             profileSpeedInviata = 0;
                                             controlWordInviata = 0;
                                             targetPositionInviata = 0;
                                             targetReachedRicevutaEUgualeA1 = 0;
                                             fineConteggioTimerWait = 0;
                                             fineConteggioTimerMantenimento = 0;
                                             modeOfOperationInviata = 0;
                                             channelSel1Inviata = 0;
                                             channelSel2Inviata = 0;
                                             channelSel3Inviata = 0;
                                             channelSel4Inviata = 0;
                                             TimerContdownValue = 0;
                                             RepsContdownValue = 0;
                                             SeriesContdownValue = 0;
                                             timerMantenimentoDelay = -1;
                                             limitExceededFlag = 0;
                                             isometricoHandlerState = 0;
                                             isometricoInitState = 0;
                                             auxMaintein = 0;
                                             TimerRequest.stop();
                                             TimerWait.stop();
                                             CheckTimer.stop();
                                             TimerContdown.stop();
                                             TimerKeepingContdown.stop();
                                             controlWordUI.sendData("6");
                                                                                
                                         }  
                                         
                            }
                            
                        }
                       
                        // Three steps per machine let a chain advance within one reply. Example:
                        // handler state 3 sees channelSel1Inviata and goes to 4. The second step
                        // writes CS2 and goes to 5. The third finds channelSel2Inviata still 0 and
                        // waits there.
                        IsometricohandlerSM();
                        IsometricohandlerSM();
                        IsometricohandlerSM();
                        // Init steps follow the handler steps, so a reset made by the handler's
                        // state 0 in this dispatch is seen by init at once.
                        IsometricoInitSM();
                        IsometricoInitSM();
                        IsometricoInitSM();
                        // A reply in state 2 can trigger the next poll at once: 2 goes to 1 on
                        // oscilloStructRicevuta, and 1 goes back to 2 with a new request if the
                        // queue holds 3 or fewer.
                        IsometricoRequestSM();
                        IsometricoRequestSM();
                        IsometricoRequestSM();
                        
                        // Svuoto flag                     
                        channelSel1Inviata = 0;
                        // Clearing after the steps makes these flags one-shot. Any flag not
                        // consumed in this dispatch is lost, and only the next matching reply can
                        // set it again. oscilloStructRicevuta and the fineConteggio flags are not
                        // cleared here.
                        channelSel2Inviata = 0;
                        channelSel3Inviata = 0;
                        channelSel4Inviata = 0;
                        profileSpeedInviata = 0;
                        modeOfOperationInviata = 0;
                        controlWordInviata = 0;
                        targetPositionInviata = 0;
                        targetReachedRicevutaEUgualeA1 = 0;
                        nessunaForzaApplicata = 0;
                        newtontargetReached = 0;
                        
                        // Gestione errore azionamento
                        if(DriveError == 1)
                           IsometricoPanel.setInfoDriveError(); //Errore azionamento.
                        else {
                            // Clearing the flag after showing it keeps later replies from
                            // repeating the force message.
                            if(sogliaSicurezzaSuperata ==1)
                                {
                                  IsometricoPanel.setInfoNewtonMassimiSuperati(); // Soglia di sicurezza Newton superata si ferma il dispositivo
                                  sogliaSicurezzaSuperata = 0;
                                }
                        }  
                        }
                    }
        };
        // From here on, each CRC-valid reply from the drive runs the listener above.
        connHandler.getModbusProt().addModbusResponseListener(modbusResponseListener);
        
        // Inizializzazione timer di verifica connessione
        
        CheckTimer = new Timer(5000,new ActionListener() {
              // Watchdog: each command write in the machines starts or restarts this 5-second
              // timer. Handler states 18, 22 and 32 and init states 18 and 22 stop it. If 5 s pass
              // without reaching them, this full reset runs and shows the connection message.
              @Override
              public void actionPerformed(ActionEvent e) {
                        // RESET TOTALE DEL SISTEMA
                        IsometricoPanel.setRepsContdown(0);
                        IsometricoPanel.setTimerContdown(0);
                        IsometricoPanel.setSeriesContdown(0);
                        IsometricoPanel.setInfoConnectionProblem(); // Problema di comunicazione
                        // Setup stati iniziali
                        pulsanteAvvioPremuto = 0;
                        pulsanteInitPremuto = 0;
                        profileSpeedInviata = 0;
                        controlWordInviata = 0;
                        targetPositionInviata = 0;
                        targetReachedRicevutaEUgualeA1 = 0;
                        fineConteggioTimerWait = 0;
                        fineConteggioTimerMantenimento = 0;
                        modeOfOperationInviata = 0;
                        channelSel1Inviata = 0;
                        channelSel2Inviata = 0;
                        channelSel3Inviata = 0;
                        channelSel4Inviata = 0;
                        TimerContdownValue = 0;
                        RepsContdownValue = 0;
                        SeriesContdownValue = 0;
                        timerMantenimentoDelay = -1;
                        limitExceededFlag = 0;
                        isometricoHandlerState = 0;
                        TimerContdownValue = 0;
                        RepsContdownValue = 0;
                        SeriesContdownValue = 0;
                        isometricoInitState = 0;
                        auxMaintein = 0;
                        TimerRequest.stop();
                        TimerWait.stop();
                        // Swing timers repeat by default, so the watchdog stops itself and fires
                        // once per start.
                        CheckTimer.stop();
                        // Invio stop ad azionamento
                        controlWordUI.sendData("6");
              }
          });
       
     IsometricoPanel.addInternalFrameListener(new InternalFrameAdapter() {
             // Closing the frame runs the same reset as the watchdog, and also stops the hold
             // timer. Either way the drive is sent the stop value 6.
             @Override
             public void internalFrameClosing(InternalFrameEvent e) {
                        // RESET TOTALE DEL SISTEMA ALLA CHIUSURA DELLA FINESTRA
                        TimerMantenimento.stop();
                        IsometricoPanel.setRepsContdown(0);
                        IsometricoPanel.setTimerContdown(0);
                        IsometricoPanel.setSeriesContdown(0);
                        // Setup stati iniziali
                        pulsanteAvvioPremuto = 0;
                        pulsanteInitPremuto = 0;
                        profileSpeedInviata = 0;
                        controlWordInviata = 0;
                        targetPositionInviata = 0;
                        targetReachedRicevutaEUgualeA1 = 0;
                        fineConteggioTimerWait = 0;
                        fineConteggioTimerMantenimento = 0;
                        modeOfOperationInviata = 0;
                        channelSel1Inviata = 0;
                        channelSel2Inviata = 0;
                        channelSel3Inviata = 0;
                        channelSel4Inviata = 0;
                        TimerContdownValue = 0;
                        RepsContdownValue = 0;
                        SeriesContdownValue = 0;
                        timerMantenimentoDelay = -1;
                        limitExceededFlag = 0;
                        isometricoHandlerState = 0;
                        TimerContdownValue = 0;
                        RepsContdownValue = 0;
                        SeriesContdownValue = 0;
                        isometricoInitState = 0;
                        auxMaintein = 0;
                        TimerRequest.stop();
                        TimerWait.stop();
                        CheckTimer.stop();
                        // Invio stop ad azionamento
                        controlWordUI.sendData("6");
          }});
     
     // Polling pump, started in state 18 of either machine. It retries every millisecond, so a
     // blocked request goes out as soon as the queue drops to 3. Actual reads follow reply
     // arrival, since state 2 waits for the OSC1 reply.
     TimerRequest = new Timer(1,new ActionListener() {
          public void actionPerformed(ActionEvent e) { 
                IsometricoRequestSM();
                IsometricoRequestSM();
                IsometricoRequestSM();
            }
          });
     
      // Action listener per TimerWait
        ActionListener TimerWaitListener = new ActionListener() {
	// The flag is raised only for these three handler steps. From state 29 that is 29 to 30, then
	// 30 stops this timer and returns to 20, then 20 issues the next step or series action, all in
	// one firing. The timer's repeat delay is timerWaitDelay as it stood at construction (0), and
	// each use sets only the initial delay.
	public void actionPerformed(ActionEvent evt)
	{
                        fineConteggioTimerWait = 1;
                        IsometricohandlerSM();
                        IsometricohandlerSM();
                        IsometricohandlerSM();
			fineConteggioTimerWait = 0;
	}
        };

       // Inizializza timer con azione e ritardo
       TimerWait= new Timer(timerWaitDelay, TimerWaitListener);
        
       // Action listener per TimerMantenimento
       ActionListener TimerMantenimentoListener = new ActionListener() {
           
	// Only raises the finish flag. The response listener turns it into newtontargetReached on the
	// next reply still above target.
	public void actionPerformed(ActionEvent evt) {
            
                    fineConteggioTimerMantenimento = 1;
	}
        };
        // Inizializza timer mantenimento con azione e ritardo
        TimerMantenimento = new Timer(timerMantenimentoDelay, TimerMantenimentoListener);
           
       // Action listener per TimerContdownListener
         ActionListener TimerContdownListener = new ActionListener() {
	// Counts down the whole seconds loaded in state 28. State 30 stops it and zeroes the display
	// once the recovery wait ends.
	public void actionPerformed(ActionEvent evt)
	{
		TimerContdownValue = (TimerContdownValue - 1); 
                IsometricoPanel.setTimerContdown(TimerContdownValue);
	}
        };

      // Inizializza countdown del recupero con azione e ritardo
      TimerContdown = new Timer(1000,TimerContdownListener);
      
      // Action listener per TimerKeepingContdown
         ActionListener TimerKeepingContdownListener = new ActionListener() {
	// Lowers the hold countdown by a tenth every 100 ms. It is stopped when the hold completes or
	// is abandoned, and the display is then set to 0.
	public void actionPerformed(ActionEvent evt)
	{
		TimerContdownKeepingValue = (float) (TimerContdownKeepingValue - 0.1); 
                IsometricoPanel.setKeepingStrenghtContdown(TimerContdownKeepingValue);
	}
        };

        // Inizializza countdown con azione e ritardo
        TimerKeepingContdown = new Timer(100,TimerKeepingContdownListener);
        
    }
    
    
    /**
     * The frame's buttons already report to this handler's listeners.
     */
    public IsometricoFrame getIsometricoFrame() {
        return IsometricoPanel;
    }
    // SM di richiesta dati oscilloscopio
    private void IsometricoRequestSM(){
    
        // The value 0 is idle and has no case here. The value 1 means ready to request, and 2
        // means waiting for the OSC1 reply. State 18 of either machine sets 1. Handler state 0 and
        // init states 0 and 20 set 0, which also stops the listener from using readings.
        switch(requestManager)
        {
            case 1: // Richiesta dati oscilloscopio
                // While more than 3 requests are queued, no poll is sent and the machine stays in
                // 1 to try again on the next call. The other machines allow up to 6.
                if (connHandler.getQueueSize() <= 3)
                {
                        // Cleared before the request so that only a reply arriving after it moves
                        // state 2 back to 1.
                        oscilloStructRicevuta = 0;
                        oscilloStruct.poolDataRequest(); 
                        requestManager = 2; 
                }
            break;
            
            case 2: // Attesa ricezione dati
            if(oscilloStructRicevuta == 1)  
                requestManager = 1;
            break;
        }
    }
   
    // SM Di progressione per serie
    private void IsometricohandlerSM()
   {
       // With more than 6 queued requests the whole step is skipped. A button press made then is
       // not remembered, since its flag is dropped right after the calls.
       if (connHandler.getQueueSize() <= 6) // Verifica se ci sono richieste in sospeso, se sono più di 6 si salta il passo
        {

            switch(isometricoHandlerState)
            {
                // Stops all six timers, zeroes counters and flags, sets contatoreStep to 1 for the
                // first step, and sends the init machine back to 0. It then parks in 1 with the
                // stop message.
                case 0: // Reset
                CheckTimer.stop();
                TimerMantenimento.stop();
                TimerWait.stop();
                TimerRequest.stop();
                TimerContdown.stop(); 
                TimerKeepingContdown.stop();
                IsometricoPanel.setRepsContdown(0);
                IsometricoPanel.setTimerContdown(0);
                IsometricoPanel.setSeriesContdown(0);
                requestManager = 0; 
                contatoreSerie = 0;
                pulsanteInitPremuto = 0;
                pulsanteAvvioPremuto = 0;
                profileSpeedInviata = 0;
                controlWordInviata = 0;
                targetPositionInviata = 0;
                targetReachedRicevutaEUgualeA1 = 0;
                fineConteggioTimerWait = 0;
                fineConteggioTimerMantenimento = 0;
                modeOfOperationInviata = 0;
                channelSel1Inviata = 0;
                channelSel2Inviata = 0;
                channelSel3Inviata = 0;
                channelSel4Inviata = 0;
                TimerContdownValue = 0;
                RepsContdownValue = 0;
                SeriesContdownValue = 0;
                timerMantenimentoDelay = -1;
                limitExceededFlag = 0;
                isometricoInitState = 0;
                auxMaintein = 0;
                contatoreStep = 1;
                isometricoHandlerState = 1;
                IsometricoPanel.setInfoStop();
                break;
                
                // Starts only with a press in this same dispatch and the init machine idle in 1.
                // Init state 1 in turn needs this machine in 1, so the two sequences never run at
                // the same time.
                case 1:// Si verifica se è stato premuto il btn avvio programma
                if(pulsanteAvvioPremuto == 1 && isometricoInitState == 1)
                            isometricoHandlerState = 2;
                break;

                // States 2 to 17 mirror init states 2 to 17. Each even state writes one register
                // and restarts the watchdog, and the next odd state waits for that write's
                // acknowledgement. CS1 to CS4 get 54, 55, 75 and 71, then come profile velocity,
                // mode 1, control word 15 and the start position.
                case 2: // Channel select 1
                                         ChannelSel1UI.sendData("54");
                                         CheckTimer.start();
                                         isometricoHandlerState = 3;
                                     break;

                case 3: // waiting ChannelSel1 Inviata                            
                                    if(channelSel1Inviata==1)
                                         isometricoHandlerState = 4;
                                    break;
                                    
                case 4: // Channel select 2
                                         ChannelSel2UI.sendData("55");
                                         CheckTimer.restart();
                                         isometricoHandlerState = 5;
                                    break;

                case 5: // waiting channelSel2Inviata Inviata                             
                                    if(channelSel2Inviata==1)
                                         isometricoHandlerState = 6;
                                     break;
                                     
                 case 6: // Channel select 3
                                         ChannelSel3UI.sendData("75");
                                         CheckTimer.restart();
                                         isometricoHandlerState = 7;
                                    break;

                case 7: // waiting channelSel3Inviata Inviata                                 
                                    if(channelSel3Inviata==1)
                                         isometricoHandlerState = 8;
                                    break;
                                    
                case 8: // Channel select 4
                                         ChannelSel4UI.sendData("71");
                                         CheckTimer.restart();
                                         isometricoHandlerState = 9;
                                    break;

                 case 9: // waiting channelSel4 Inviata inviata 
                                             if(channelSel4Inviata==1)
                                                  isometricoHandlerState = 10;
                                   break;
                      
                 case 10: //invio velocità profilo 
                            profileVelocityUI.sendData(profileSpeedConst); // Send
                            CheckTimer.restart();
                            isometricoHandlerState = 11;
                            break;

                 case 11: // waiting velocità profilo Inviata                 
                            if(profileSpeedInviata==1)
                                 isometricoHandlerState = 12;
                            break;
                    
                 case 12: //1
                           modeOfOperationUI.sendData("1"); // Imposta profile position mode
                           CheckTimer.restart();
                           isometricoHandlerState = 13;
                           break;

                 case 13: // waiting profile position mode inviata
                           if(modeOfOperationInviata==1)
                                isometricoHandlerState = 14;
                           break;
                    
                 case 14: //15
                    controlWordUI.sendData("15"); // Invia flag operation enabled
                    CheckTimer.restart();
                    isometricoHandlerState = 15;
                    break;

                 case 15: 
                             
                           if(controlWordInviata==1)
                                isometricoHandlerState = 16; 
                           break;
                 
                 case 16: 
                            // Positions are written negated by prefixing a minus sign to the panel
                            // text, so a panel value of 120 is written as -120.
                            targetPositionUI.sendData("-"+IsometricoPanel.getInizioDa());
                            CheckTimer.restart();
                            IsometricoPanel.setInfoWait();
                            isometricoHandlerState = 17; 
                            break;

                 case 17:
                           if(targetPositionInviata==1)
                                 isometricoHandlerState = 18;
                           break;
                 
                 // Setup is complete: the watchdog stops, polling starts, and the series and step
                 // countdowns load from the panel text. Integer.parseInt throws on non-numeric
                 // input.
                 case 18:
                          CheckTimer.stop();                                            
                          TimerRequest.start();
                          SeriesContdownValue = Integer.parseInt(IsometricoPanel.getNumeroSerie());
                          RepsContdownValue = Integer.parseInt(IsometricoPanel.getNumeroStep());
                          IsometricoPanel.setSeriesContdown(SeriesContdownValue);
                          IsometricoPanel.setRepsContdown(RepsContdownValue);
                          requestManager =1; 
                          isometricoHandlerState = 19;// Attesa arrivo a target!!!! Fase 1
                           break;

                 case 19:        
                          // Arrival is seen only through OSC4 in polled replies, which is why
                          // polling started in the state before.
                          if(targetReachedRicevutaEUgualeA1==1)
                             isometricoHandlerState = 20;
                        break; 
                   
                case 20: // Verifica fine serie oppure invio dello step successivo
                         // Example with 2 series of 3 steps: visits send InizioDa, Step2 and
                         // Step3, leaving contatoreStep at 4. The next visit finds 4 > 3, sets it
                         // back to 1, counts series 1 and goes to recovery. Series 2 repeats.
                         // After its recovery, contatoreSerie 2 >= 2 ends the run.
                         if(contatoreSerie >= Integer.parseInt(IsometricoPanel.getNumeroSerie())){
                         contatoreSerie = 0;
                          // Setuppo i countdown                   
                          IsometricoPanel.setSeriesContdown(0);
                          IsometricoPanel.setRepsContdown(0);
                          IsometricoPanel.setInfoStop();
                          TimerRequest.stop();
                          // A 500 ms wait, then states 200 and 201 write the stop value and hand
                          // over to 31.
                          TimerWait.setInitialDelay(500);
                          TimerWait.start();
                          isometricoHandlerState = 200; 
                      }
                       else
                       {
                           // With 0 steps, each series is a single push at InizioDa counted here.
                           // State 28 then always uses the full recovery time, because the step
                           // count is 0.
                           if(Integer.parseInt(IsometricoPanel.getNumeroStep()) == 0)
                           {    targetPositionUI.sendData("-"+IsometricoPanel.getInizioDa());
                                CheckTimer.start();
                                contatoreSerie ++;
                                SeriesContdownValue = SeriesContdownValue -1;
                                IsometricoPanel.setSeriesContdown(SeriesContdownValue);
                                isometricoHandlerState = 21; // Altro step
                           }
                           else // Step multipli
                           {
                           IsometricoPanel.RangeDividedBySteps();
                           // contatoreStep is advanced after each step is sent, so a value above
                           // the step count means the last step of this series is done.
                           if(contatoreStep > Integer.parseInt(IsometricoPanel.getNumeroStep())){
                           contatoreStep = 1;
                           contatoreSerie++; // Manager serie
                           SeriesContdownValue = SeriesContdownValue -1;
                           IsometricoPanel.setSeriesContdown(SeriesContdownValue);
                           IsometricoPanel.setRepsContdown(0);
                           
                           isometricoHandlerState = 28; // fine serie
                           }
                           else 
                           {
                               // Step numbers 1 to 10 map to InizioDa and Step2 to Step10. For any
                               // other step number nothing is written, but the watchdog still
                               // starts.
                               switch(contatoreStep){
                                   
                                    case 1: 
                                       targetPositionUI.sendData("-"+IsometricoPanel.getInizioDa());
                                       break;
                                    case 2:
                                        targetPositionUI.sendData("-"+IsometricoPanel.getStep2());
                                        break;
                                    case 3:
                                         targetPositionUI.sendData("-"+IsometricoPanel.getStep3());
                                    break;
                                    case 4:
                                         targetPositionUI.sendData("-"+IsometricoPanel.getStep4());
                                    break;
                                    case 5:
                                         targetPositionUI.sendData("-"+IsometricoPanel.getStep5());
                                    break;
                                    case 6:
                                         targetPositionUI.sendData("-"+IsometricoPanel.getStep6());
                                    break;
                                    case 7:
                                         targetPositionUI.sendData("-"+IsometricoPanel.getStep7());
                                    break;
                                    case 8:
                                         targetPositionUI.sendData("-"+IsometricoPanel.getStep8());
                                    break;
                                    case 9:
                                         targetPositionUI.sendData("-"+IsometricoPanel.getStep9());
                                    break;                       
                                    case 10:
                                         targetPositionUI.sendData("-"+IsometricoPanel.getStep10());
                                    break;
                                      
                               }                
                                CheckTimer.start(); 
                                contatoreStep++;
                                // The panel shows the step in progress: with 3 steps the value
                                // goes 2, 1, 0 while the display reads 3, 2, 1.
                                RepsContdownValue = RepsContdownValue -1;
                                IsometricoPanel.setRepsContdown(RepsContdownValue+1);
                                isometricoHandlerState = 21; // Altro step
                           }
                           }
                       }
                         break; 
                          
                        // Per step: wait for the write acknowledgement, stop the watchdog, then
                        // wait for arrival before asking for force.
                        case 21:
                             if(targetPositionInviata==1)
                                  isometricoHandlerState = 22;
                            break;

                        case 22:
                         CheckTimer.stop();
                         isometricoHandlerState = 23;                
                            break;
                        
                        case 23: 
                            if(targetReachedRicevutaEUgualeA1==1)
                                isometricoHandlerState = 24;
                            break;
                    
                        case 24:
                            IsometricoPanel.setInfoPush(); // Push
                            isometricoHandlerState = 25;
                            break;

                      // The listener sets this flag only after the force has stayed beyond the
                      // target for the hold time, or at once if the hold time is 0.
                      case 25:
                             if( newtontargetReached == 1 )
                                  isometricoHandlerState = 26;
                            break;
                       case 26:
                             IsometricoPanel.setInfoObiettivoOk(); // Obiettivo ok.
                             isometricoHandlerState = 27;
                    break; 
                      
                    case 27:
                     // Moves on only when a reply shows the force back inside plus or minus 260.
                     if( nessunaForzaApplicata == 1)
                         {
                             isometricoHandlerState = 28;
                             IsometricoPanel.setInfoWait(); // In attesa. 
                         }
                    break; 
                
                    
                     case 28: // Recupero
                         // Tempo di recupero a inizio serie, altrimenti pausa breve prima del movimento
                         if (Integer.parseInt(IsometricoPanel.getNumeroStep()) == 0 || contatoreStep == 1)
                         {
                         // Example: a recovery of 30000 ms starts TimerWait with that delay and
                         // shows 30. Integer division shows 2500 ms as 2.
                         timerWaitDelay = IsometricoPanel.getTempoRecupero();
                         TimerWait.setInitialDelay(timerWaitDelay );
                         TimerContdown.start();
                         TimerContdownValue = timerWaitDelay / 1000;
                         IsometricoPanel.setTimerContdown(TimerContdownValue);
                         }
                         else
                             TimerWait.setInitialDelay(PausaPrimaDelMovimentoPedana);
                         
                         // TimerWait's firing sets fineConteggioTimerWait only for its own three
                         // steps, so state 29 must be current when it fires.
                         TimerWait.start();
                         isometricoHandlerState = 29;                     
                         break;
                case 29:// Fine timer 
                    if(fineConteggioTimerWait == 1)
                        isometricoHandlerState = 30;
                break;
                // A step counter at 1 means a series just ended, so the recovery countdown is
                // cleared and the reps display reloaded. Between steps contatoreStep is 2 or more
                // and nothing is reset.
                case 30: // Parametri azione da eseguire dopo il timer
                    TimerWait.stop();
                    if(contatoreStep <= 1)
                        {
                        IsometricoPanel.setTimerContdown(0);
                        TimerContdown.stop();
                        RepsContdownValue = Integer.parseInt(IsometricoPanel.getNumeroStep());
                        IsometricoPanel.setRepsContdown(RepsContdownValue);
                        }
                    isometricoHandlerState = 20;   
                break;
                // Reached only from 201. The reply acknowledging the stop write moves 31 to 32, 32
                // to 0, and then 0 resets and parks in 1, all in that reply's three steps.
                case 31: // Attesa stop ok
                    if(controlWordInviata == 1)
                        isometricoHandlerState = 32;
                    break;
                    
                case 32: // Setup passivo
                                CheckTimer.stop();
                                IsometricoPanel.setInfoStop();
                                isometricoHandlerState = 0;
                    break;
                    // Fine di tutte le serie: attesa e stop pedana
                    case 200: 
                         
                        // Only a TimerWait firing sets this flag. Here it is the 500 ms wait
                        // started when all series finished.
                        if(fineConteggioTimerWait == 1){
                            isometricoHandlerState = 201;}
                            break;
                    // Runs in the same TimerWait firing as 200. It stops the timer and writes the
                    // stop value, and the watchdog guards the wait for its acknowledgement in 31.
                    case 201:
                        TimerWait.stop();
                        isometricoHandlerState = 31;
                        controlWordUI.sendData("6"); // CONTROL WORD INVIO STOP PEDANA
                        CheckTimer.start();
                        break;
                }
        }
   }
    
     /**
      * Moves the drive to the start position without running any steps. It uses the same register
      * sequence as handler states 2 to 17, then polls until arrival and returns to idle. Steps are
      * skipped while more than 6 requests are queued.
      */
     private void IsometricoInitSM(){
          if (connHandler.getQueueSize() <= 6) // Verifica se ci sono richieste in sospeso, se sono più di 6 si salta il passo
        {

            switch (isometricoInitState)
            {
                // Also stops polling, so the listener ignores readings until a state 18 turns
                // polling on again.
                case 0: // RESET
                    CheckTimer.stop();
                    TimerWait.stop();
                    TimerRequest.stop();
                    IsometricoPanel.setInfoStop();
                    requestManager = 0; 
                    isometricoInitState = 1; 
                   
                    break;
                // Needs the press flag from this same dispatch and the handler parked in 1.
                case 1: // Verifica richiesta di inizio inizializzazione meccanica 
                    if(pulsanteInitPremuto == 1 && isometricoHandlerState == 1)
                                isometricoInitState = 2;
                    break;
              
                case 2: // Channel select 1
                                         IsometricoPanel.setInfoWait();
                                         ChannelSel1UI.sendData("54");
                                         CheckTimer.start();
                                         isometricoInitState = 3;
                                    break;

                case 3: // waiting ChannelSel1 Inviata                            
                                if(channelSel1Inviata==1)
                                 isometricoInitState = 4;
                                break;
                                
                case 4: // Channel select 2
                                         ChannelSel2UI.sendData("55");
                                         CheckTimer.restart();
                                         isometricoInitState = 5;
                                    break;

                case 5: // waiting channelSel2Inviata Inviata                             
                                         if(channelSel2Inviata==1)
                                              isometricoInitState = 6;
                                 break;
                                 
                 case 6: // Channel select 3    
                                         ChannelSel3UI.sendData("75");
                                         CheckTimer.restart();
                                         isometricoInitState = 7;
                                    break;

                case 7: // waiting channelSel3Inviata Inviata                                 
                                    if(channelSel3Inviata==1)
                                         isometricoInitState = 8;
                                    break;
                                    
                case 8: // Channel select 4
                                         ChannelSel4UI.sendData("71");
                                         CheckTimer.restart();
                                         isometricoInitState = 9;
                                    break;

                 case 9: // waiting channelSel4 Inviata inviata 
                                             if(channelSel4Inviata==1)
                                                  isometricoInitState = 10;
                                   break;

                                  case 10: //invio velocità profilo 
                                            profileVelocityUI.sendData(profileSpeedConst); // Send
                                            CheckTimer.restart();
                                            isometricoInitState = 11;
                                            break;

                                 case 11: // waiting velocità profilo Inviata                 
                                            if(profileSpeedInviata==1)
                                                 isometricoInitState = 12;
                                            break;
                                    
                                 case 12: //1
                                           modeOfOperationUI.sendData("1"); // Imposta profile position mode
                                           CheckTimer.restart();
                                           isometricoInitState = 13;
                                           break;

                                 case 13: // waiting profile position mode inviata
                                           if(modeOfOperationInviata==1)
                                                isometricoInitState = 14;
                                           break;
                    
                                 case 14: //15
                                    controlWordUI.sendData("15"); // Invia flag operation enabled
                                    CheckTimer.restart();
                                    isometricoInitState = 15;
                                    break;

                                 case 15:  
                                           if(controlWordInviata==1)
                                                isometricoInitState = 16; 
                                           break;  
                                 
                                 case 16:
                                            targetPositionUI.sendData("-"+IsometricoPanel.getInizioDa());
                                           
                                            CheckTimer.restart();
                                            isometricoInitState = 17; 
                                            break;

                                 case 17:
                                           if(targetPositionInviata==1)
                                                 isometricoInitState = 18;
                                           break;
                                 
                                 // Arrival is seen only through OSC4 in polled replies, so polling
                                 // must run until state 19 sees the bit.
                                 case 18:
                                          CheckTimer.stop();                                            
                                          TimerRequest.start();
                                          requestManager = 1; 
                                          isometricoInitState = 19;// Attesa arrivo a target!!!! Fase 1
                                     break;

                                     case 19:        
                                        if(targetReachedRicevutaEUgualeA1 == 1 )
                                              {
                                                 isometricoInitState = 20;
                                               }
                                        break; 
                                    // Setting requestManager to 0 stops the listener from updating
                                    // the display or checking force until a new run starts
                                    // polling.
                                    case 20: // Fine richieste dati
                                         TimerRequest.stop();   
                                        requestManager = 0; 
                                               isometricoInitState = 22;
                                        break; 
                                    
                             case 21:
                                if(controlWordInviata == 1)
                                      isometricoInitState = 22;
                              break;

                          // Returns to 0, so the next step resets and parks in 1, ready for a
                          // start or another start-position press.
                          case 22:
                                    CheckTimer.stop();
                                    isometricoInitState = 0;
                             break; 
                
            }
             
          }
   }

 
    
    //Classi
    //Verifica click pulsante posizione iniziale
	class PosizioneInizialeListener implements MouseListener {
		public void mouseClicked(MouseEvent e) {
		}
		public void mouseEntered(MouseEvent e) {
		}
		public void mouseExited(MouseEvent e) {
		}
		/**
		 * A press, not a click, starts the init machine. The flag is held for three steps and then
		 * dropped, so a press while the queue holds more than 6 requests, or while the handler is
		 * not in 1, does nothing.
		 */
		public void mousePressed(MouseEvent e) {
                    pulsanteInitPremuto = 1;
                    IsometricoInitSM();
                    IsometricoInitSM();
                    IsometricoInitSM();
                    pulsanteInitPremuto = 0;
		}
		public void mouseReleased(MouseEvent e) {
		}
	}; 
    
    // Verifica click btn start
    
        class avvioListener implements MouseListener {
		public void mouseClicked(MouseEvent e) {
		}
		public void mouseEntered(MouseEvent e) {
		}
		public void mouseExited(MouseEvent e) {
		}
		/**
		 * Same pattern as the start-position press. It succeeds only if the handler is in 1 and
		 * init is idle in 1; the first step of a fresh handler in 0 just resets it.
		 */
		public void mousePressed(MouseEvent e) {
                    pulsanteAvvioPremuto = 1;

                    IsometricohandlerSM();
                    IsometricohandlerSM();
                    IsometricohandlerSM();
                    pulsanteAvvioPremuto = 0;
		}
		public void mouseReleased(MouseEvent e) {
		}
	}; 
    
     // Verifica click btn stop
    class stopListener implements MouseListener {
		public void mouseClicked(MouseEvent e) {
		}
		public void mouseEntered(MouseEvent e) {
		}
		public void mouseExited(MouseEvent e) {
		}
		/**
		 * Writes the stop value first, then zeroes the shared state. Both machines are left at 0,
		 * so the next reply or press runs their reset cases. Unlike the other reset paths, it also
		 * clears DriveError.
		 */
		public void mousePressed(MouseEvent e) {
                    // RESET TOTALE DEL SISTEMA RICHIESTO DALL UTENTE
                        controlWordUI.sendData("6"); // CONTROL WORD INVIO STOP PEDANA
                    // Setup stati iniziali
                        pulsanteInitPremuto = 0;
                        pulsanteAvvioPremuto = 0;
                        profileSpeedInviata = 0;
                        controlWordInviata = 0;
                        targetPositionInviata = 0;
                        targetReachedRicevutaEUgualeA1 = 0;
                        fineConteggioTimerWait = 0;
                        fineConteggioTimerMantenimento = 0;
                        modeOfOperationInviata = 0;
                        channelSel1Inviata = 0;
                        DriveError = 0;
                        channelSel2Inviata = 0;
                        channelSel3Inviata = 0;
                        channelSel4Inviata = 0;
                        TimerContdownValue = 0;
                        RepsContdownValue = 0;
                        SeriesContdownValue = 0;
                        timerMantenimentoDelay = -1;
                        limitExceededFlag = 0;
                        isometricoHandlerState = 0;
                        isometricoInitState = 0;
                        IsometricoPanel.setRepsContdown(0);
                        IsometricoPanel.setTimerContdown(0);
                        IsometricoPanel.setSeriesContdown(0); 
                        TimerRequest.stop();
                        TimerWait.stop();
                        CheckTimer.stop();
                        TimerContdown.stop();
                        TimerKeepingContdown.stop();
                        IsometricoPanel.setInfoStop();
                    }
		public void mouseReleased(MouseEvent e) {
		}
            };    
}
