/*
 * Saves data to flash through the process variable "[SV1]" and shows the progress on an optional
 * button. requestSaveDataOnFlash writes a fixed value into [SV1], sends it and starts checkt.
 * After 300 ms, checkt calls updateReequest on [SV1] once, paints the button green and starts
 * bgTimer, which turns the button light gray after 3 s. The update listener watches [SV1] reports.
 * A value that parses to 0 leaves checkt stopped, so a pending check is dropped.
 */
package it.nornelix.NornelixInterface.Main.application.routines;

import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateEvent;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateListener;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.Timer;

public class SaveDataOnFlashRoutinePRC {

    Timer t, bgTimer;
    private JButton saveBtn;
    Timer checkt;
    ProcessVariableManager prcman;

    public SaveDataOnFlashRoutinePRC(ProcessVariableManager prcman) {
        this.prcman = prcman;
        // Field initializers run before the constructor body, so variableUpdateListerListener is
        // already set when it is registered here.
        this.prcman.addUpdateListener(variableUpdateListerListener);
        bgTimer = new Timer(3000, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (saveBtn != null) {
                    saveBtn.setBackground(Color.LIGHT_GRAY);
                }
                bgTimer.stop();
            }
        });
        checkt = new Timer(300, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A missing "[SV1]" entry would make el null and the next call would fail.
                ProcessVariable el = prcman.getProcessVariables().get("[SV1]");
                el.updateReequest();
                // checkt is a one-shot step: it stops itself on its first firing.
                checkt.stop();
                System.out.println(" data saved");
                if (saveBtn != null) {
                    saveBtn.setBackground(Color.green);
                }
                bgTimer.restart();
            }
        });
    }
    ProcessVariableUpdateListener variableUpdateListerListener = new ProcessVariableUpdateListener() {
        @Override
        public void notifyVariableUpdate(ProcessVariableUpdateEvent e) {         
            if (e.ID.equalsIgnoreCase("[SV1]")) {
                System.out.println("SAVE VALUEEE: "+e.value);
                try {
                    // Values that are not integers throw in parseInt and are ignored by the empty
                    // catch.
                    if (Integer.parseInt(e.value) == 0) {
                        // Restarting and then stopping cancels any pending firing of checkt.
                        checkt.restart();
                        checkt.stop();
                    }
                } catch (Exception exx) {
                }

            }
        }
    };

    public void requestSaveDataOnFlash() {
        ProcessVariable el = prcman.getProcessVariables().get("[SV1]");
        el.updateVar("1702257011");
        // The value is written into the variable first and then sent. checkt is restarted
        // afterwards, so the 300 ms count starts at the send.
        el.send();
        checkt.restart();
    }

    public void setButtonToAler(JButton saveBtn) {
        this.saveBtn = saveBtn;
    }
}
