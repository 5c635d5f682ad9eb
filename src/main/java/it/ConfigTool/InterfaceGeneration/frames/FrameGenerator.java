package it.ConfigTool.InterfaceGeneration.frames;

import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.nornelix.NornelixInterface.UI.imageloader.ImageLoaderNornelix;
import it.nornelix.NornelixInterface.data.handler.DataConfigsManagerV2;
import it.nornelix.tctdata.application.data.framesData.FramesData;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.HashMap;
import java.util.Set;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

/**
 * This class will generate all the frames with all the InternalFrames and add it to the desktop This class will also manage the open close of
 * frames
 */
public class FrameGenerator {
    /**
     * A hidden host window of 800x600 whose desktop pane uses a null layout, so internal frames
     * keep the positions set on them.
     */
    JFrame frame = new JFrame("FRAME PROVA");
    JDesktopPane pane = new JDesktopPane();
    /**
     * Keys are frame names, so two definitions with the same name overwrite each other and only
     * the last one is kept.
     */
    HashMap<String, Container> internalJframeMap = new HashMap<>();
    HashMap<String, JFrame> jframeMap = new HashMap<>();
    ImageLoaderNornelix imgLoader = new ImageLoaderNornelix();

    public int mapSize() {
        return internalJframeMap.size();
    }

    public FrameGenerator() {
        frame.setSize(800, 600);
        frame.setLayout(new BorderLayout());
        pane.setLayout(null);
        frame.add(pane, BorderLayout.CENTER);
        frame.setVisible(false);
    }

    @Deprecated
    public void generateFrames(FramesData framesD, DataConfigsManagerV2 manager) {
        Set<String> framesKeys = framesD.framesDefinitionMap.keySet();
        for (String s : framesKeys) {
            Container c = FrameFactory.generateFrame(framesD.framesDefinitionMap.get(s), manager);
            // A null frame is still stored under its name when its type is one of the listed ones,
            // so later lookups can return null.
            if (c == null)
                System.out.println("FRAME DATA NOT FOUND");
            switch (framesD.framesDefinitionMap.get(s).getType()) {
                case "PollingBaseFrameAbsoluteLayout":
                case "BaseInternalFrameAbsoluteLayout":
                    internalJframeMap.put(framesD.framesDefinitionMap.get(s).getName(), c);
                    System.out.println("@DEP- FRAME GENERATION ---POPULATING FRAME MAP: " + internalJframeMap.size());
                    break;
            }

        }
    }

    /**
     * Generates the internal frames described in framesD and stores them in the frame map, keyed by the frame name
     */
    public void generateFrames(FramesData framesD, ProcessVariableManager manager) {
        System.out.println("***----GENERATING FRAMES----****");
        Set<String> framesKeys = framesD.framesDefinitionMap.keySet();
        for (String s : framesKeys) {
            Container c = FrameFactory.generateFrame(framesD.framesDefinitionMap.get(s), manager);
            if (c == null)
                System.out.println("FRAME DATA NOT FOUND");
            // The type is checked again so that only the internal-frame types reach the map.
            switch (framesD.framesDefinitionMap.get(s).getType()) {
                case "PollingBaseFrameAbsoluteLayout":
                case "BaseInternalFrameAbsoluteLayout":
                    internalJframeMap.put(framesD.framesDefinitionMap.get(s).getName(), c);
                    break;
            }

        }
    }

    /**
     * This method allows for all the frames that we want show to be linked to a desktop pane
     *
     * @param pane is desktop pane where the frames we want show are linked.
     */
    public void linkInternalFramesToDesktop(java.awt.Container pane) {
        if (internalJframeMap != null) {
            Set<String> frameKeys = internalJframeMap.keySet();
            for (String s : frameKeys) {
                // A null value in the map makes pane.add throw.
                pane.add(internalJframeMap.get(s));
            }
        }
    }

    /**
     * This method allows to show or to hide a specified frame present in the frames map
     *
     * @param frameToOpen specifies the name of the frame we want show or hide
     */
    public void showOrHideFrame(String frameToOpen) {
        Container c = internalJframeMap.get(frameToOpen);
        if (c != null) {
            // A hidden frame is only made visible; an already visible one is brought to the front,
            // which needs a JInternalFrame.
            if (c.isVisible() == false)
                c.setVisible(true);
            else
                try {
                    ((JInternalFrame) c).toFront();
                } catch (Exception e) {
                    System.out.println("WARING: --**--FRAME SHOW METHOD EXCEPTION --**--");
                }
        }
        // A name can match both maps, and a match in jframeMap toggles that window's visibility.
        JFrame fr = jframeMap.get(frameToOpen);
        if (fr != null)
            fr.setVisible(!fr.isVisible());
    }


    /**
     * Every stored frame must be a non-null JInternalFrame, or the cast and call below throw.
     */
    public void applyDefaultIcon() {
        Set<String> framesKeys = internalJframeMap.keySet();
        for (String s : framesKeys) {
            ((JInternalFrame) internalJframeMap.get(s)).setFrameIcon(imgLoader.logoico16);
        }
    }
}
