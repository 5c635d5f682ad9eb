/*
 * Turns a FramesDefinition into a frame container. It casts the frame descriptor to the class for
 * its type, builds each component through ComponentFactory from the parallel getComponents() type
 * list and getComponentsDescriptors() list at the same index, and sets the title. For the polling
 * frame type, the current overload collects the identifiers its components read. A
 * ComponentListener adds them to the manager's slow pool when the frame is shown and removes them
 * when it is hidden. The deprecated overload instead drives a GroupPoller for the descriptor's
 * poll group from the same visibility events. Unknown frame types give null.
 */
package it.ConfigTool.InterfaceGeneration.frames;

import it.ConfigTool.InterfaceGeneration.components.ComponentFactory;
import it.ConfigTool.ViewsGeneration.Frames.BaseInternalFrameAbsoluteLayout;
import it.ConfigTool.ViewsGeneration.Frames.PollingInternalFrameAbsoluteLayout;
import it.elrilia.digitalimage.GroupPoller;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.nornelix.NornelixInterface.data.handler.DataConfigsManagerV2;
import it.nornelix.tctdata.application.data.frameComponents.BaseComponentAndDataDescription;
import it.nornelix.tctdata.application.data.frameComponents.BaseComponentData;
import it.nornelix.tctdata.application.data.frameComponents.descriptions.AnalogCircularIndicatorData;
import it.nornelix.tctdata.application.data.frameComponents.descriptions.BaseBitPanelRWData;
import it.nornelix.tctdata.application.data.frameComponents.descriptions.DefaultPanelBarComponentData;
import it.nornelix.tctdata.application.data.framesData.FramesDefinition;
import it.nornelix.tctdata.application.data.framesData.frameDescriptorData.BaseInternalFrameAbsoluteLayoutData;
import it.nornelix.tctdata.application.data.framesData.frameDescriptorData.PollingInternalFrameAbsoluteLayoutData;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

/**
 * This class stores and generate the frames
 */
public abstract class FrameFactory {
    public static Vector<GroupPoller> groupPollers = new Vector<GroupPoller>();
    /**
     * A shared static list, appended once for each polling frame built by the deprecated overload.
     */
    public static Vector<it.JalnoVel.GroupPoller> groupPollersOld = new Vector<it.JalnoVel.GroupPoller>();


    public static Container generateFrame(FramesDefinition def, ProcessVariableManager manager) {

        // The arrow form runs only the matching case, with no fall-through. A null type throws
        // NullPointerException.
        switch (def.getType()) {

            case "BaseInternalFrameAbsoluteLayout" -> {
                BaseInternalFrameAbsoluteLayoutData data = (BaseInternalFrameAbsoluteLayoutData) def.getFrameDescriptor();
                BaseInternalFrameAbsoluteLayout frame = new BaseInternalFrameAbsoluteLayout(data);
                // Index i pairs a type string with its descriptor, so the descriptor list must be
                // at least as long as the component list.
                for (int i = 0; i < def.getComponents().size(); i++) {
                    Component comp = ComponentFactory.generateComponent(def.getComponents().get(i), def.getComponentsDescriptors().get(i), manager);
                    // comp is null when ComponentFactory does not know the type string, and it is
                    // passed on as it is.
                    frame.addPanelComponent(comp);
                }
                frame.setTitle(def.getTitle());
                return frame;
            }

            // The type string and the descriptor class differ in name ("Base" versus "Internal");
            // the stored definitions must use this exact string.
            case "PollingBaseFrameAbsoluteLayout" -> {
                PollingInternalFrameAbsoluteLayoutData datap = (PollingInternalFrameAbsoluteLayoutData) def.getFrameDescriptor();
                PollingInternalFrameAbsoluteLayout framep = new PollingInternalFrameAbsoluteLayout(datap);
                // The pool is filled once here and captured by the listener below, so show and
                // hide always work on the same identifiers. Duplicates are kept and are added and
                // removed once per occurrence.
                Vector<String> pool = new Vector<>();

                for (int i = 0; i < def.getComponents().size(); i++) {

                    Component comp = ComponentFactory.generateComponent(def.getComponents().get(i), def.getComponentsDescriptors().get(i), manager);
                    // getClass().equals matches only these exact three classes; a subclass of one
                    // of them goes to the else branch. These descriptors contribute their
                    // paramDataConverterCode.
                    if (def.getComponentsDescriptors().get(i).getClass().equals(DefaultPanelBarComponentData.class) || def.getComponentsDescriptors().get(i).getClass().equals(AnalogCircularIndicatorData.class) || def.getComponentsDescriptors().get(i).getClass().equals(BaseBitPanelRWData.class)) {
                        pool.add(((BaseComponentAndDataDescription) def.getComponentsDescriptors().get(i)).paramDataConverterCode);
                    } else {
                        // All other descriptors must be BaseComponentData, or this cast throws
                        // ClassCastException.
                        BaseComponentData datapool = (BaseComponentData) def.getComponentsDescriptors().get(i); //extract data from component

                        //a component may be linked to more than one process variable: add all of them to the string vector
                        for (int j = 0; j < datapool.linkedProcessVariables.size(); j++) {
                            // For example, linkedProcessVariables ["A", "B"] adds both entries,
                            // although ComponentFactory binds only "A" to the component.
                            pool.add(datapool.linkedProcessVariables.get(j));
                        }

                    }

                    framep.addPanelComponent(comp);
                }
                framep.addComponentListener(new ComponentListener() {
                    @Override
                    public void componentShown(ComponentEvent e) {

                        // For example, two bar descriptors plus one LED with a single linked
                        // variable print 3.
                        System.out.println("POLLING PARAMS " + pool.size());
                        for (int i = 0; i < pool.size(); i++) {
                            // Runs on every show event, so the same identifiers are registered
                            // again each time the frame reappears.
                            manager.addSlowPool(pool.get(i));
                        }

                    }

                    @Override
                    public void componentResized(ComponentEvent e) {

                    }

                    @Override
                    public void componentMoved(ComponentEvent e) {

                    }

                    @Override
                    public void componentHidden(ComponentEvent e) {

                        for (int i = 0; i < pool.size(); i++) {
                            // Mirrors the show handler entry for entry, so each addSlowPool call
                            // made on show is matched by a removeSlowPool call on hide.
                            manager.removeSlowPool(pool.get(i));
                        }

                    }
                });
                framep.setTitle(def.getTitle());
                return framep;
            }

        }

        // Reached for any frame type other than the two above.
        return null;

    }

    @Deprecated
    public static Container generateFrame(FramesDefinition def, DataConfigsManagerV2 manager) {

        System.out.println("------------------------------------------>GENERATING FRAME: " + def.getType());

        switch (def.getType()) {

            case "BaseInternalFrameAbsoluteLayout" -> {
                BaseInternalFrameAbsoluteLayoutData data = (BaseInternalFrameAbsoluteLayoutData) def.getFrameDescriptor();
                BaseInternalFrameAbsoluteLayout frame = new BaseInternalFrameAbsoluteLayout(data);
                for (int i = 0; i < def.getComponents().size(); i++) {
                    Component comp = ComponentFactory.generateComponent(def.getComponents().get(i), def.getComponentsDescriptors().get(i), manager);
                    frame.addPanelComponent(comp);
                }
                frame.setTitle(def.getTitle());
                return frame;
            }

            case "PollingBaseFrameAbsoluteLayout" -> {
                PollingInternalFrameAbsoluteLayoutData datap = (PollingInternalFrameAbsoluteLayoutData) def.getFrameDescriptor();
                PollingInternalFrameAbsoluteLayout framep = new PollingInternalFrameAbsoluteLayout(datap);

                // Prints the struct handler for the poll group only as diagnostic output; the
                // value is not used further.
                System.out.println("TO POLL: " + manager.getStructHandler(datap.pollGroup));

                for (int i = 0; i < def.getComponents().size(); i++) {
                    Component comp = ComponentFactory.generateComponent(def.getComponents().get(i), def.getComponentsDescriptors().get(i), manager);
                    framep.addPanelComponent(comp);
                }

                // One poller is created per built frame, for the descriptor's poll group. In this
                // code its polling is switched on only through componentShown below.
                it.JalnoVel.GroupPoller pollo = new it.JalnoVel.GroupPoller(datap.pollGroup);
                groupPollersOld.add(pollo);
                // The manager is attached to the poller before the listener is registered, so the
                // first show event already polls through it.
                pollo.addModbusChannel(manager);
                framep.addComponentListener(new ComponentListener() {
                    @Override
                    public void componentShown(ComponentEvent e) {
                        pollo.activatePolling();
                    }

                    @Override
                    public void componentResized(ComponentEvent e) {

                    }

                    @Override
                    public void componentMoved(ComponentEvent e) {

                    }

                    @Override
                    public void componentHidden(ComponentEvent e) {
                        // Polling stops whenever the frame itself is hidden and resumes when it is
                        // shown again.
                        pollo.deactivatePolling();
                    }
                });
                framep.setTitle(def.getTitle());
                return framep;
            }

        }

        // Unknown frame types return null, which FrameGenerator reports and still stores under the
        // frame name.
        return null;

    }
}
