/*
 * Watches whether a Modbus RTU device is still answering and keeps the handler's connected flag in
 * step with it. The checker timer polls the stored address with a basic-ID read and arms the
 * disconnection timer if it is idle. Any Modbus response received while checks are enabled stops
 * that deadline, restarts the poll cycle and marks the device connected. If the deadline fires
 * first, the device is marked disconnected. Responses only count after startChecks has been
 * called.
 */
package it.nornelix.NornelixInterface.Main.application.routines;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.Modbus.communication.ModbusRtuMasterProtocolImplementation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class ModbusConnectionCheckerRoutine implements ModbusRtuMasterProtocolImplementation.ModbusResponseListener{

    Timer connCheckerTimer,disconnectionTimer;
    ModbusRtuConnectionHandler connH;
    private boolean enable=false;
    int address;

    public void setAddress(int address) {
        this.address = address;
    }

    public ModbusConnectionCheckerRoutine(final ModbusRtuConnectionHandler connH, int address) {
        this.connH = connH;
        // The listener does not filter messages, so every response from the protocol counts as
        // proof of life, not only replies to the ID read.
        connH.getModbusProt().addModbusResponseListener(this);
        this.address = address;
        connCheckerTimer = new Timer(1500, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // The deadline is started only when it is idle, so later unanswered polls do not
                // push it back and it counts from the first one.
                if(!disconnectionTimer.isRunning())
                    disconnectionTimer.start();
                connH.getModbusProt().getModbusFunction().fireMessage(connH.getModbusProt().getModbusFunction().readDeviceBasicID(ModbusConnectionCheckerRoutine.this.address));
            }
        });
        disconnectionTimer = new Timer(1500, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(connH.isDevConncted()){
                    disconnectionTimer.stop();
                    connH.setDevConncted(false);
                }
            }
        });
    }

    @Override
    public void dispatchModbusResponse(ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) {
        // Responses that arrive before startChecks or after stopChecks are ignored.
        if(enable){
            disconnectionTimer.stop();
            connCheckerTimer.restart();
            if(!connH.isDevConncted())
                connH.setDevConncted(true);
        }
    }

    public void startChecks(){
        enable = true;
        connCheckerTimer.restart();
    }

    public void stopChecks(){
        enable = false;
        // Restarting and then stopping leaves the checker idle. The disconnection timer is not
        // touched here, so a deadline already armed can still fire.
        connCheckerTimer.restart();
        connCheckerTimer.stop();
    }

    /**
     * setDelay changes only the delay between later firings. After a start or restart, the first
     * firing still waits the initial 1500 ms.
     */
    public void setDisconnectionTimer(int disconnectionDelay) {
        this.disconnectionTimer.setDelay(disconnectionDelay);
    }

    public void setConnCheckerTimer(int connCheckDelay) {
        connCheckerTimer.setDelay(connCheckDelay);
    }
}
