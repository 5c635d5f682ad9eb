/*
 * Same three callbacks as CANMessageListener, but a separate type, so implementing one does not
 * satisfy the other.
 */
package it.elrilia.can.communication;

public interface PeakCanMessageListener {
	public void dispathcCanMessage(CANMessage message);
	public void dispatchSendMessage(CANMessage message);
	public void dispatchCanEvent(CANEvent event);

}
