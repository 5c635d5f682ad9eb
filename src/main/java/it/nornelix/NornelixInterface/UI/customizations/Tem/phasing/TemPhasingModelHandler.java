package it.nornelix.NornelixInterface.UI.customizations.Tem.phasing;

import it.elbevex.utils.filters.MobileAverageFilter;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.elrilia.digitalimage.processVariables.ProcessVariableBit;
import it.elrilia.digitalimage.processVariables.ProcessVariableFloat;
import it.elrilia.digitalimage.processVariables.ProcessVariableS32;
import it.elrilia.digitalimage.processVariables.ProcessVariableUNS16;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Model of the TEM test bench: moves the motor, runs the sensor phasing procedures and samples
 * speed, current and bus voltage, all through the process variables of the manager. A code the
 * manager does not hold gets a variable of its own that no device is behind, so the panels can
 * be built on an empty manager.
 */
public class TemPhasingModelHandler {

	public static final int STATE_STOPPED = 0;
	public static final int STATE_CW = 1;
	public static final int STATE_CCW = 2;

	private static final int PHASING_NONE = 0;
	private static final int PHASING_HALL = 1;
	private static final int PHASING_ENCODER_INDEX = 2;

	ProcessVariableManager manager;

	public ProcessVariable velocityActualValue;
	public ProcessVariable currentActualValue;
	public ProcessVariable vBusmv;
	public ProcessVariable targetSpeed;
	public ProcessVariable controlWord;
	public ProcessVariable angleTolerance;
	public ProcessVariable alignmentCurreRef;
	public ProcessVariable encoderPulses;
	public ProcessVariable encoderPhaseDisplacement;
	public ProcessVariable hallAlignTime;
	public ProcessVariable phasingAngleError;
	ProcessVariable phasingCommand;
	ProcessVariable indexFound;

	public double meanArms;
	public double meanSpeed;
	public double meanVbus;

	/**
	 * Sampled every 50 ms, ten samples take half a second.
	 */
	MobileAverageFilter speedFilter = new MobileAverageFilter(10);
	MobileAverageFilter currentFilter = new MobileAverageFilter(10);
	MobileAverageFilter vbusFilter = new MobileAverageFilter(10);

	/**
	 * The commanded direction; getState reports STATE_STOPPED once the drive's control word is not
	 * 15.
	 */
	int state = STATE_STOPPED;
	int phasing = PHASING_NONE;
	boolean sampling = false;
	boolean measuring = false;

	private Vector<PhasingModelListener> listeners = new Vector<PhasingModelListener>();

	/**
	 * Every 50 ms one sample of each monitored value goes into its filter.
	 */
	Timer samplingTimer = new Timer(50, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			sample();
		}
	});

	/**
	 * Every 100 ms the angle error is judged against the tolerance and an event is fired.
	 */
	Timer phasingTimer = new Timer(100, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			phasingStep();
		}
	});

	public TemPhasingModelHandler(ProcessVariableManager manager) {
		this.manager = manager;
		velocityActualValue = variable("[MV7]", "Speed", "[rpm]", "S32");
		currentActualValue = variable("[MV8]", "Current rms", "[A]", "FLOAT");
		vBusmv = variable("[MV4]", "Bus voltage", "[mV]", "S32");
		controlWord = variable("[CM1]", "Control word", "[-]", "UNS16");
		targetSpeed = variable("[CM4]", "Target speed", "[rpm]", "S32");
		phasingCommand = variable("[PH1]", "Phasing command", "[-]", "UNS16");
		angleTolerance = variable("[PH2]", "Angle tolerance", "[rad]", "FLOAT");
		alignmentCurreRef = variable("[PH3]", "Alignment current", "[mA]", "S32");
		encoderPulses = variable("[PH4]", "Encoder pulses", "[-]", "S32");
		encoderPhaseDisplacement = variable("[PH5]", "Encoder displacement", "[rad]", "FLOAT");
		hallAlignTime = variable("[PH6]", "Alignment time", "[0.1 ms]", "S32");
		phasingAngleError = variable("[PH7]", "Phasing angle error", "[rad]", "FLOAT");
		indexFound = variable("[PH8]", "Index found", "[-]", "BIT");
	}

	/**
	 * The manager's variable for the code, or a new one of the given type with value 0.
	 */
	private ProcessVariable variable(String code, String name, String unit, String type) {
		// A variable found in the manager is returned as is. Otherwise a new one is made, with
		// value 0 and the full int range as limits.
		ProcessVariable p = manager.getProcessVariables().get(code);
		if (p != null)
			return p;
		try {
			switch (type) {
			case "FLOAT": p = new ProcessVariableFloat(code); break;
			case "BIT": p = new ProcessVariableBit(code); break;
			case "UNS16": p = new ProcessVariableUNS16(code); break;
			default: p = new ProcessVariableS32(code); break;
			}
			p.setData(name, unit, type, "0", "-2147483648", "2147483647");
		} catch (Exception e) {
			// If setData fails, the trace is printed and the variable is still returned.
			e.printStackTrace();
		}
		return p;
	}

	/**
	 * Only the manager's own variables are polled: the pollers look each code up in the manager.
	 */
	private void poll(ProcessVariable p, boolean on) {
		// Checked by identity: a variable made by variable() is not in the manager, so it is never
		// polled.
		if (manager.getProcessVariables().get(p.getID()) != p)
			return;
		if (on)
			manager.addAFastPool(p.getID());
		else
			manager.removeFastPool(p.getID());
	}

	private void write(ProcessVariable p, String value) {
		p.updateVar(value);
		p.send();
	}

	public void turnCW(String speed) {
		state = STATE_CW;
		// Control word 15 to run, 6 to stop. The direction comes only from the sign written, so
		// "-300" and "300" both turn CW at 300.
		write(controlWord, "15");
		write(targetSpeed, Integer.toString(Math.abs(Integer.parseInt(speed))));
	}

	public void turnCCW(String speed) {
		state = STATE_CCW;
		write(controlWord, "15");
		write(targetSpeed, Integer.toString(-Math.abs(Integer.parseInt(speed))));
	}

	public void stopMovement() {
		state = STATE_STOPPED;
		// The target speed is zeroed before the control word drops to 6.
		write(targetSpeed, "0");
		write(controlWord, "6");
	}

	/**
	 * 0 once the drive reports its power stage off (control word other than 15), else 1 turning
	 * CW or 2 turning CCW.
	 */
	public int getState() {
		// Compared as text, so the value must read exactly "15".
		if (!controlWord.getVariableValue().equals("15"))
			return STATE_STOPPED;
		return state;
	}

	/**
	 * Starts the filters again from empty; the drive is polled for the monitored values until
	 * stopSampling.
	 */
	public void startSampling() {
		// The flag keeps repeated starts from adding the polls twice. The filters still restart
		// from empty on every call.
		if (!sampling) {
			poll(velocityActualValue, true);
			poll(currentActualValue, true);
			poll(vBusmv, true);
		}
		sampling = true;
		speedFilter.reset();
		currentFilter.reset();
		vbusFilter.reset();
		samplingTimer.restart();
	}

	public void stopSampling() {
		samplingTimer.stop();
		if (sampling) {
			poll(velocityActualValue, false);
			poll(currentActualValue, false);
			poll(vBusmv, false);
		}
		sampling = false;
	}

	void sample() {
		try {
			// All three values are parsed before any filter is fed, so a value that is not yet a
			// number skips the whole sample and the filters stay in step.
			double speed = Double.parseDouble(velocityActualValue.getVariableValue());
			double current = Double.parseDouble(currentActualValue.getVariableValue());
			double vbus = Double.parseDouble(vBusmv.getVariableValue());
			meanSpeed = speedFilter.estimateMeanValue(speed);
			meanArms = currentFilter.estimateMeanValue(current);
			meanVbus = vbusFilter.estimateMeanValue(vbus);
		} catch (NumberFormatException e) {
			// a value not read yet is skipped
		}
	}

	/**
	 * True once every filter holds enough samples for its mean.
	 */
	public boolean isMonitorFilterAverage() {
		return speedFilter.isAverage() && currentFilter.isAverage() && vbusFilter.isAverage();
	}

	/**
	 * The drive aligns the rotor for the alignment time, then reports the angle error of the Hall
	 * sensors.
	 */
	public void startHallPhasing() {
		startPhasing(PHASING_HALL);
		// Fired after the command is written. It carries the alignment time in units of 0.1 ms.
		dispatch(new PhasingEvent(4, hallAlignTime.getVar()));
	}

	/**
	 * The drive reports the angle error once the encoder index has been seen.
	 */
	public void startEncIndexPhasing() {
		startPhasing(PHASING_ENCODER_INDEX);
	}

	private void startPhasing(int kind) {
		phasing = kind;
		measuring = false;
		// The kind is the command value: 1 Hall, 2 encoder index. stopPhasing writes 0.
		write(phasingCommand, Integer.toString(kind));
		poll(phasingAngleError, true);
		poll(indexFound, true);
		phasingTimer.restart();
	}

	public void stopPhasing() {
		phasingTimer.stop();
		// The polls are removed only if a phasing had started them. The command 0 is written in
		// any case.
		if (phasing != PHASING_NONE) {
			poll(phasingAngleError, false);
			poll(indexFound, false);
		}
		phasing = PHASING_NONE;
		measuring = false;
		write(phasingCommand, "0");
	}

	/**
	 * Hall sensors have no index, so a Hall phasing counts as found from its start.
	 */
	public boolean isIndexFound() {
		if (phasing == PHASING_HALL)
			return true;
		// The BIT value is compared to "true" ignoring case.
		return indexFound.getVar().equalsIgnoreCase("true");
	}

	void phasingStep() {
		String err = phasingAngleError.getVar();
		if (!isIndexFound()) {
			dispatch(new PhasingEvent(0, err));
			return;
		}
		// Event 6 fires once per encoder index run, at the first step after the index is found.
		if (!measuring && phasing == PHASING_ENCODER_INDEX)
			dispatch(new PhasingEvent(6, err));
		measuring = true;
		// The error and the tolerance must parse as numbers. The sign of the tolerance is ignored.
		double e = Double.parseDouble(err);
		double tol = Math.abs(Double.parseDouble(angleTolerance.getVar()));
		// With tolerance 0.05: an error of 0.08 gives event 2, an error of -0.08 gives event 1,
		// and 0.03 gives event 3.
		if (e > tol)
			dispatch(new PhasingEvent(2, err));
		else if (e < -tol)
			dispatch(new PhasingEvent(1, err));
		else
			dispatch(new PhasingEvent(3, err));
	}

	public void addPhasingListener(PhasingModelListener l) {
		listeners.add(l);
	}

	private void dispatch(PhasingEvent e) {
		for (int i = 0; i < listeners.size(); i++)
			listeners.get(i).phasingModelUpdate(e);
	}
}
