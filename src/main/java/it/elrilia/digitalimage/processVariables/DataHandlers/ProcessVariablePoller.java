package it.elrilia.digitalimage.processVariables.DataHandlers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Drives periodic pool updates through a Swing timer; actionPerformed runs on the event dispatch
 * thread.
 */
@Deprecated
public abstract class ProcessVariablePoller{
	
//	DEPRECATED

	// Update procedure: needs update object
	// must check if an update was needed (for rapid update request detection)
	// must know if an update is running.
	// must know procedure for update.

	//	variabili private

	private Vector<String> pollingVector = new Vector<String>();
	/**
	 * Only the initial timer delay; setPollingTime changes both the field and the timer.
	 */
	private int pollingTime_ms = 1000;

	public abstract void notifyUpdateSetChanges();
	public abstract void poolRequest();		//Asks the parser, if possible,  to update the data in its pool
	public abstract boolean poolDone();		//Tells if the parser has finished the currently requested update

	public abstract void clearPoolQueue();	//Removes the currently requested update



	/**
	 * On each tick a new update is requested only if the previous one has finished; otherwise the
	 * tick is skipped and logged.
	 */
	Timer t = new Timer(pollingTime_ms,new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (poolDone()) 
				poolRequest();
			else
				System.out.println("PVP-MONITOR DATA REQUEST: UPDATE REQUEST FREQUENCY TOO HIGH");
		}
	});



	public void startPolling() {
		t.restart();

	}

	/**
	 * Restarting before stopping leaves the timer halted and discards any pending coalesced tick.
	 */
	public void stopPolling() {
		t.restart();
		t.stop();
	}

	/**
	 * Duplicate names are ignored; a new name clears the pending request and restarts the timer so
	 * the new set is polled after a full delay.
	 */
	public void  addPoll (String varName){
		if(!pollingVector.contains(varName)){
			pollingVector.add(varName);
			this.notifyUpdateSetChanges();
			this.clearPoolQueue();
			t.restart();
		}
	}

	/**
	 * Listeners are notified even if the name was absent; polling stops once the set becomes
	 * empty.
	 */
	public void removePoll (String varName){	
		pollingVector.remove(varName);
		this.notifyUpdateSetChanges();

		if(pollingVector.size() == 0)
			this.stopPolling();
	}

	/**
	 * Sets both the repeat delay and the initial delay, so a restart also waits the full period.
	 */
	public void setPollingTime(int millis)
	{
		this.pollingTime_ms = millis;
		t.setDelay(millis);
		t.setInitialDelay(millis);
	}




}
