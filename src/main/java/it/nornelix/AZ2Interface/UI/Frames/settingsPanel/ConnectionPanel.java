/*
 * Settings page for connection timing: the disconnection timeout, the periodic read ID interval
 * and the message retry interval. The sliders are stacked 125 px apart, and the getters return the
 * components so callers can read and write their values.
 */
package it.nornelix.AZ2Interface.UI.Frames.settingsPanel;

public class ConnectionPanel extends BasePanel {

	private static final long serialVersionUID = 1L;
	SliderComponent disconnection = new SliderComponent();
	SliderComponent readID = new SliderComponent();
	SliderComponent schedulerRetry = new SliderComponent();

	public ConnectionPanel() {

		disconnection.setTitle("DISCONNECTION TIMEOUT");
		readID.setTitle("READ ID PERIODIC INTERVAL");
		schedulerRetry.setTitle("MEX RETRY INTERVAL");

		disconnection.setLocation(0, 0);
		readID.setLocation(0, 125);
		schedulerRetry.setLocation(0, 250);

		this.add(disconnection);
		this.add(readID);
		this.add(schedulerRetry);

	}

	public SliderComponent getDisconnect() {
		return this.disconnection;
	}

	public SliderComponent getReadId() {
		return this.readID;
	}

	public SliderComponent getMexRetry() {
		return this.schedulerRetry;
	}

}
