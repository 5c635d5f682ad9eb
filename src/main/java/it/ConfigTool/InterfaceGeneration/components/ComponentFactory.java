/*
 * Builds one Swing component from a type string and its descriptor object, and places it at the
 * descriptor's x and y. The ProcessVariableManager overload looks up one process variable per
 * component and passes it to the component's constructor. The key for that lookup is either the
 * first entry of linkedProcessVariables or paramDataConverterCode, depending on the descriptor
 * class. The deprecated DataConfigsManagerV2 overload returns plain JPanels. For the update-button
 * type it attaches a 500 ms Swing Timer that reads the linked converter while the panel is shown.
 * Unmatched type strings give null.
 */
package it.ConfigTool.InterfaceGeneration.components;

import it.ConfigTool.InterfaceGeneration.GUIComponents.DefaultPrcVarGUIUpdateBtn;
import it.ConfigTool.ViewsGeneration.components.definitions.AnalogCircularIndicator;
import it.ConfigTool.ViewsGeneration.components.definitions.DefaultPrcVarGUI;
import it.ConfigTool.ViewsGeneration.components.definitions.LedGreenBit;
import it.ConfigTool.ViewsGeneration.components.definitions.ListChooserComponet;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.NornelixInterface.data.handler.DataConfigsManagerV2;
import it.nornelix.tctdata.application.data.frameComponents.BaseComponentData;
import it.nornelix.tctdata.application.data.frameComponents.descriptions.AnalogCircIndCompData;
import it.nornelix.tctdata.application.data.frameComponents.descriptions.AnalogCircularIndicatorData;
import it.nornelix.tctdata.application.data.frameComponents.descriptions.DefaultPanelBarComponentData;
import it.nornelix.tctdata.application.data.frameComponents.descriptions.DefaultPrcPanelCompData;
import it.nornelix.tctdata.application.data.frameComponents.descriptions.ListChooserCompData;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * This class handles the generation of the components
 *
 */
public abstract class ComponentFactory {

    /**
     * This static function generates a swing element starting from the description of the element
     * @param componentType The type of the component to generate
     * @param componentData The data defining the component to generate
     * @param manager The {@link ProcessVariableManager} holding the process variables the component is linked to
     * @return The {@link Component} related to the componentData descriptor, or null if the type is unknown
     */
    public static Component generateComponent(String componentType, Object componentData, ProcessVariableManager manager) {
        // A String switch throws NullPointerException on a null componentType. The labels are
        // matched exactly and case-sensitively, so they must equal the stored type strings
        // character for character.
        switch (componentType) {
            case "DefaultPrcPanelComp":
                // The descriptor must be the class that goes with the type string, or this cast
                // throws ClassCastException; the same holds in every branch below.
                DefaultPrcPanelCompData dataPrcDef = (DefaultPrcPanelCompData) componentData;
                // Only the first linked variable is bound, and an empty list throws
                // IndexOutOfBoundsException. The lookup result goes to the constructor unchecked.
                DefaultPrcVarGUI compDef = new DefaultPrcVarGUI(manager.getProcessVariables().get(dataPrcDef.linkedProcessVariables.get(0)));
                compDef.setLocation(dataPrcDef.x, dataPrcDef.y);
                return compDef;

            // Uses the same descriptor class and lookup as the previous case, but builds the
            // update-button variant of the panel.
            case "DefaultPrcPanelCompUpdateBtn":
                DefaultPrcPanelCompData dataPrcDefbtn = (DefaultPrcPanelCompData) componentData;
                DefaultPrcVarGUIUpdateBtn compPrcDefPanelbtn = new DefaultPrcVarGUIUpdateBtn(manager.getProcessVariables().get(dataPrcDefbtn.linkedProcessVariables.get(0)));
                compPrcDefPanelbtn.setLocation(dataPrcDefbtn.x, dataPrcDefbtn.y);
                return compPrcDefPanelbtn;


            // For this descriptor class the process variable is keyed by paramDataConverterCode,
            // not by the linked-variable list.
            case "DefaultPanelCompoent":
                DefaultPanelBarComponentData data = (DefaultPanelBarComponentData) componentData;
                DefaultPrcVarGUI comp = new DefaultPrcVarGUI(manager.getProcessVariables().get(data.paramDataConverterCode));
                comp.setLocation(data.x, data.y);
                return comp;

            case "DefaultPanelCompoentUpdateBtn":
                DefaultPanelBarComponentData databtn = (DefaultPanelBarComponentData) componentData;
                DefaultPrcVarGUIUpdateBtn compbtn = new DefaultPrcVarGUIUpdateBtn(manager.getProcessVariables().get(databtn.paramDataConverterCode));
                compbtn.setLocation(databtn.x, databtn.y);
                return compbtn;

            // Casting to the base descriptor class lets any BaseComponentData subclass describe
            // this LED.
            case "LedGreenGrayIndicator":
                BaseComponentData dataLg = (BaseComponentData) componentData;
                LedGreenBit ledgBit = new LedGreenBit(manager.getProcessVariables().get(dataLg.linkedProcessVariables.get(0)));
                ledgBit.setLocation(dataLg.x, dataLg.y);
                return ledgBit;

            case "ListChooser":
                ListChooserCompData dataLlist = (ListChooserCompData) componentData;
                // The list chooser is the only component here that also receives its whole
                // descriptor, besides the process variable.
                ListChooserComponet listComp = new ListChooserComponet(manager.getProcessVariables().get(dataLlist.linkedProcessVariables.get(0)), dataLlist);
                listComp.setLocation(dataLlist.x, dataLlist.y);
                return listComp;

            // These two type strings both build an AnalogCircularIndicator. AnalogCircIndCompData
            // binds the first linked variable, while AnalogCircularIndicatorData below binds by
            // paramDataConverterCode.
            case "AnalogCirIndicator":
                AnalogCircIndCompData anCircData = (AnalogCircIndCompData) componentData;
                AnalogCircularIndicator compCircAn = new AnalogCircularIndicator(manager.getProcessVariables().get(anCircData.linkedProcessVariables.get(0)));
                compCircAn.setLocation(anCircData.x, anCircData.y);
                return compCircAn;

            case "AnalogCircularIndicator":
                AnalogCircularIndicatorData anData = (AnalogCircularIndicatorData) componentData;
                AnalogCircularIndicator compAn = new AnalogCircularIndicator(manager.getProcessVariables().get(anData.paramDataConverterCode));
                compAn.setLocation(anData.x, anData.y);
                return compAn;
        }
        // Reached for any type not listed above; no component is created.
        return null;
    }


    /**
     * Handles only two types and creates no process-variable binding. The returned panels are
     * empty and only positioned.
     */
    @Deprecated
    public static Component generateComponent(String componentType, Object componentData, DataConfigsManagerV2 manager) {
        switch (componentType) {
            case "DefaultPanelCompoent":
                DefaultPanelBarComponentData data = (DefaultPanelBarComponentData) componentData;
                JPanel comp = new JPanel();
                comp.setLocation(data.x, data.y);
                return comp;

            case "DefaultPanelCompoentUpdateBtn":
                DefaultPanelBarComponentData databtn = (DefaultPanelBarComponentData) componentData;
                JPanel compbtn = new JPanel();
                compbtn.setLocation(databtn.x, databtn.y);
                // reads the linked converter every 500 ms while the panel is shown
                compbtn.addComponentListener(
                        new ComponentListener() {
                            // Each panel gets its own listener and its own Timer, which repeats
                            // every 500 ms and fires on the Swing event thread.
                            Timer tim = new Timer(500, new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    // The converter is looked up by code on every tick, so a
                                    // missing code fails inside each timer event.
                                    manager.getDataConverterMap().get(databtn.paramDataConverterCode).readValue();
                                }
                            });

                            @Override
                            public void componentShown(ComponentEvent e) {
                                // restart() starts the timer, or resets its delay if it is already
                                // running, so repeated show events do not stack timers.
                                tim.restart();
                                System.out.println("I'm visible");
                            }

                            @Override
                            public void componentResized(ComponentEvent e) {

                            }

                            @Override
                            public void componentMoved(ComponentEvent e) {

                            }

                            @Override
                            public void componentHidden(ComponentEvent e) {
                                System.out.println("I'm invisible");
                                // Stopping here means no reads happen while the panel itself is
                                // hidden; these events follow this panel's own visibility changes.
                                tim.stop();
                            }
                        }
                );
                return compbtn;
        }
        // Every other type string yields null in this overload.
        return null;
    }

 

}
