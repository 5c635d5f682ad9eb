package it.elbevex.customizations.EnduranceAZ3BG;

/**
 * Event a motor node handler sends to its batch: id is the stage reached (1 address changed,
 * 2 compliance ok, 3 endurance started, 4 power on, 5 speed inverted, 6 aborted, 7 data read,
 * 8 power off, 9 zero speed), node the CAN address of the node that sent it.
 */
public class EnduranceNodeEvent {
	/**
	 * Stage reached, numbered as listed above.
	 */
	public int id;
	/**
	 * Lets the batch tell which motor sent the event.
	 */
	public int node;
}
