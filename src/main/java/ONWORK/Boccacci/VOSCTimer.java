/*
 * Wires the virtual oscilloscope, the logger and its settings window to a process-variable
 * manager. Updates for the four channels [OSC1] to [OSC4] drive the display. Each [OSC4] update
 * takes one sample of all four current values, plots it and, if logging is on, writes it to the
 * log. startTimer and stopTimer add or remove the four channels from the manager's fast polling.
 */
package ONWORK.Boccacci;

import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateEvent;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateListener;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class VOSCTimer {

	public OscilloLoggerSettingsFrame logframe;
	OscilloscopeLogger logger;
	public VirtualOscilloscope VIRTUALOSC;
	ProcessVariableManager prcMan;
	
	public VOSCTimer(final ProcessVariableManager prcMan){
		
		this.prcMan = prcMan;

		logger = new OscilloscopeLogger();
		logframe = new OscilloLoggerSettingsFrame(logger);
		logframe.setLocation(200, 200);
		logframe.toFront();

		VIRTUALOSC = new VirtualOscilloscope(this);
		VIRTUALOSC.setManager(prcMan);
		// The logger window follows the oscilloscope frame: it is shown and hidden with it.
		VIRTUALOSC.getFrame().addComponentListener(new ComponentListener() {
			
			@Override
			public void componentShown(ComponentEvent e) {
				logframe.setVisible(true);				
			}
			
			@Override
			public void componentResized(ComponentEvent e) {
				
			}
			
			@Override
			public void componentMoved(ComponentEvent e) {
				
			}
			
			@Override
			public void componentHidden(ComponentEvent e) {
				logframe.setVisible(false);
			}
		});

		prcMan.addUpdateListener(new ProcessVariableUpdateListener() {			
			@Override
			public void notifyVariableUpdate(ProcessVariableUpdateEvent e) {				
				long sysTimeTest;
				
				// Updates are ignored entirely unless the oscilloscope's updatedEnable flag is
				// set.
				if (VIRTUALOSC.updatedEnable) {				
					System.out.println("------------------------------------------------------------------------OSCILLO EVENT: " + System.currentTimeMillis());
					System.out.println(" " + e.ID + " " + e.value);	
					// Only the [OSC4] update triggers a sample, so one point is taken per [OSC4]
					// update. The other three channels are read at their latest values, not their
					// own update times.
					if (e.ID.equalsIgnoreCase("[OSC4]")) {
						System.out.println("update timerrrrrrrrrrrrrrr"); 
						sysTimeTest = System.currentTimeMillis();
	
						// Each value string is parsed with Double.parseDouble, which throws
						// NumberFormatException on text that is not a number.
						VIRTUALOSC.updateData(
								Double.parseDouble(prcMan.getProcessVariables().get("[OSC1]").getVariableValue()),
								Double.parseDouble(prcMan.getProcessVariables().get("[OSC2]").getVariableValue()),
								Double.parseDouble(prcMan.getProcessVariables().get("[OSC3]").getVariableValue()),
								Double.parseDouble(prcMan.getProcessVariables().get("[OSC4]").getVariableValue()), 
								sysTimeTest);
						
						// The logger also checks its flag, so this test just avoids building the
						// row string while logging is off.
						if (logger.getLoggerEnabled()) {
							logger.writeTofile(prcMan.getProcessVariables().get("[OSC1]").getVariableValue()+ ";" 
							+ prcMan.getProcessVariables().get("[OSC2]").getVariableValue()+ ";" 
							+ prcMan.getProcessVariables().get("[OSC3]").getVariableValue()+ ";" 
							+ prcMan.getProcessVariables().get("[OSC4]").getVariableValue()+  ";");
						}					
					}
				}
			}
		});
	}

	public void startTimer() {
		System.out
				.println("POOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOL");
		// Registers the four channels for fast polling; stopTimer removes the same four.
		prcMan.addAFastPool("[OSC1]");
		prcMan.addAFastPool("[OSC2]");
		prcMan.addAFastPool("[OSC3]");
		prcMan.addAFastPool("[OSC4]");
	}

	public void stopTimer() {
		prcMan.removeFastPool("[OSC1]");
		prcMan.removeFastPool("[OSC2]");
		prcMan.removeFastPool("[OSC3]");
		prcMan.removeFastPool("[OSC4]");
	}
}
