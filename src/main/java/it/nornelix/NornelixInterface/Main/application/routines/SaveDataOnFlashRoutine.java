/*
 * Saves the device parameters to flash and shows the progress on an optional button.
 * requestSaveDataOnFlash writes 32 coils starting at the first parameter's address and sets
 * saveReqOn. saveListener waits for the matching write echo, clears the flag and starts checkt.
 * checkt polls the data until the coil of the last parameter reads false, then paints the button
 * green. bgTimer turns the button back to light gray 3 s later. The flag ties the request to a
 * single confirming response.
 */
package it.nornelix.NornelixInterface.Main.application.routines;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.Modbus.communication.ModbusRtuMasterProtocolImplementation;
import it.nornelix.NornelixInterface.data.handler.TmcDataStructureHandlerV2;
import it.nornelix.tctdata.application.data.ParamterConversionData;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.Timer;

public class SaveDataOnFlashRoutine {

    ModbusRtuConnectionHandler connH;
    Timer t,bgTimer;
    private JButton saveBtn;
    TmcDataStructureHandlerV2 tmch;
    saveListener saveLis;
    Timer checkt;
    Boolean saveReqOn=false;

    public SaveDataOnFlashRoutine(final ModbusRtuConnectionHandler connH, final TmcDataStructureHandlerV2 tmch) {
        this.tmch = tmch;
        this.connH = connH;
        bgTimer = new Timer(3000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(saveBtn!=null){
                    saveBtn.setBackground(Color.LIGHT_GRAY);
                }
                bgTimer.stop();
            }
        });
        saveLis = new saveListener();
        // With a null handler no response listener is registered, so a save is never confirmed and
        // checkt never starts.
        if (connH != null) {
            this.connH.getModbusProt().addModbusResponseListener(saveLis);
        }
        checkt = new Timer(200, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                System.out.println("pippo: "+tmch.getDataStructure().getParamVector().getData().lastElement().getVarName());
                System.out.println("pippo: "+connH.getModbusProt().getModbusData().getDeviceData(connH.getDevAddress()).getCoilsVector().get(tmch.getDataStructure().getParamVector().getData().lastElement().getAddress() - 1));
                // The coil is read at the last parameter's address minus one. For example, address
                // 40 reads vector index 39. Once it is false, the save counts as finished.
                if (!(boolean) connH.getModbusProt().getModbusData().getDeviceData(connH.getDevAddress()).getCoilsVector().get(tmch.getDataStructure().getParamVector().getData().lastElement().getAddress() - 1)) {
                    checkt.stop();
                    System.out.println(" data saved");
                    if (saveBtn != null) {
                        saveBtn.setBackground(Color.green);
                    }
                    bgTimer.restart();
                } else {
                    // While the coil is still true, a fresh data poll is requested so the next 200
                    // ms tick sees an updated value.
                    tmch.poolDataRequest();
                }
            }
        });
    }

    private class saveListener implements ModbusRtuMasterProtocolImplementation.ModbusResponseListener {

        @Override
        public void dispatchModbusResponse(ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) {
            // A response is accepted only if it has a valid CRC, function code 15 (write multiple
            // coils) and the first parameter's start address. Clearing saveReqOn stops later
            // coil-write echoes from restarting the check.
            if (saveReqOn && modbusMesasge.getCrcOk() && modbusMesasge.getCommandStartAddress() == tmch.getDataStructure().getParamVector().getData().get(0).getAddress() && modbusMesasge.getCodeFunction()==15) {
                saveReqOn = false;
                System.out.println("DATA SAVED");
                checkt.restart();
                tmch.poolDataRequest();
            }
        }
    }

    public void requestSaveDataOnFlash() {
        saveReqOn = true;
        // Indices 0 to 6 and index 31 are true and indices 7 to 30 are false, so 8 of the 32 coils
        // are set.
        Boolean[] array = new Boolean[32];
        for (int i = 0; i < array.length; i++) {
            if (i < 7) {
                array[i] = true;
            } else {
                array[i] = false;
            }
        }
        array[31] = true;
        connH.sendModsbusMessage(connH.getModbusFunctions().writeMultipleCoils(connH.getDevAddress(), tmch.getDataStructure().getParamVector().getData().get(0).getAddress(), array));
    }

    /**
     * The button is optional. Every colour change checks it for null first.
     */
    public void setButtonToAler(JButton saveBtn) {
        this.saveBtn = saveBtn;
    }
}
