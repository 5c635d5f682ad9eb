package it.nornelix.NornelixInterface.UI.customizations.Tem.phasing;

/**
 * Event of a phasing procedure. eventId: 0 index not found yet, 1 turn the sensor clockwise, 2
 * turn it counter-clockwise, 3 angle error within tolerance, 4 alignment started (eventdata holds
 * the alignment time), 6 measurement started (eventdata holds the angle error). For 0, 1, 2 and 3
 * eventdata holds the angle error in radians.
 */
public class PhasingEvent {

	/**
	 * The event codes are listed in the class comment.
	 */
	public int eventId;
	/**
	 * The variable's text as read, not parsed.
	 */
	public String eventdata;

	public PhasingEvent(int eventId, String eventdata) {
		this.eventId = eventId;
		this.eventdata = eventdata;
	}
}
