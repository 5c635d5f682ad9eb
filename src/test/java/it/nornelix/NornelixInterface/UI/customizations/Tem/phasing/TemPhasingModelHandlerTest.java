/*
 * Drives TemPhasingModelHandler with ProcessVariables set by hand in place of drive replies. The
 * sampling test registers speed, current and bus voltage under the codes the handler picks up from
 * its manager. It feeds fixed values and expects means close to them after about two seconds of
 * sampling. The phasing test uses an empty manager, so the handler works on its own variables, and
 * follows the last phasing event id as the angle error and the index flag change.
 */
package it.nornelix.NornelixInterface.UI.customizations.Tem.phasing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.elrilia.digitalimage.processVariables.ProcessVariableFloat;
import it.elrilia.digitalimage.processVariables.ProcessVariableS32;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;

import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class TemPhasingModelHandlerTest {

	/** As a reply from the drive does: the value is stored and the variable updated. */
	static void read(ProcessVariable p, String v) {
		// Both steps are needed: updateVar only stores the text, and update then applies it. The
		// phasing test below calls updateVar alone on the handler's own variables.
		p.updateVar(v);
		p.update();
	}

	static ProcessVariable put(ProcessVariableManager m, ProcessVariable p) {
		m.getProcessVariables().put(p.getID(), p);
		return p;
	}

	@Test
	public void samplesTheManagersVariablesIntoMeans() throws Exception {
		ProcessVariableManager m = new ProcessVariableManager();
		ProcessVariable speed = put(m, new ProcessVariableS32("[MV7]"));
		ProcessVariable current = put(m, new ProcessVariableFloat("[MV8]"));
		ProcessVariable vbus = put(m, new ProcessVariableS32("[MV4]"));
		TemPhasingModelHandler h = new TemPhasingModelHandler(m);
		assertSame(speed, h.velocityActualValue);
		read(speed, "1500");
		read(current, "2.5");
		read(vbus, "48000");
		h.startSampling();
		// Polls at most 100 times with 50 ms sleeps, about 5 s, until the averaging filter reports
		// it is ready; the assert after the loop fails the test if it never does.
		for (int i = 0; i < 100 && !h.isMonitorFilterAverage(); i++)
			Thread.sleep(50);
		assertTrue(h.isMonitorFilterAverage());
		Thread.sleep(2000);
		h.stopSampling();
		assertEquals(1500, h.meanSpeed, 5);
		assertEquals(2.5, h.meanArms, 0.01);
		assertEquals(48000, h.meanVbus, 150);
	}

	@Test
	public void phasingEventsFollowTheAngleErrorAndTheIndex() throws Exception {
		// An empty manager, as the standalone test frame gives: the handler's own variables.
		TemPhasingModelHandler h = new TemPhasingModelHandler(new ProcessVariableManager());
		final List<Integer> ids = new Vector<Integer>();
		h.addPhasingListener(new PhasingModelListener() {
			@Override
			public void phasingModelUpdate(PhasingEvent e) {
				ids.add(e.eventId);
			}
		});
		h.angleTolerance.updateVar("0.1");
		h.hallAlignTime.updateVar("3000");
		h.phasingAngleError.updateVar("0.5");
		h.startHallPhasing();
		// Event 4 is already in the list when startHallPhasing returns. The 300 ms sleeps give the
		// handler time to react to each new angle error against the 0.1 tolerance: 0.5 gives 2,
		// -0.5 gives 1, and 0.05, inside the tolerance, gives 3.
		assertEquals(Integer.valueOf(4), ids.get(0));
		Thread.sleep(300);
		assertEquals(Integer.valueOf(2), ids.get(ids.size() - 1));
		h.phasingAngleError.updateVar("-0.5");
		Thread.sleep(300);
		assertEquals(Integer.valueOf(1), ids.get(ids.size() - 1));
		h.phasingAngleError.updateVar("0.05");
		Thread.sleep(300);
		assertEquals(Integer.valueOf(3), ids.get(ids.size() - 1));
		h.stopPhasing();

		ids.clear();
		h.startEncIndexPhasing();
		Thread.sleep(300);
		assertEquals(Integer.valueOf(0), ids.get(ids.size() - 1));
		h.indexFound.updateVar("true");
		Thread.sleep(300);
		h.stopPhasing();
		// Setting the index flag must produce event 6 somewhere in the list, and stopping must
		// leave 3 as the last event.
		assertTrue(ids.contains(6));
		assertEquals(Integer.valueOf(3), ids.get(ids.size() - 1));
	}
}
