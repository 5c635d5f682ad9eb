/*
 * Settings page with two stacked sliders for the scan interval and the retry limit. Each slider
 * sits 125 px below the previous one, which matches the SliderComponent height.
 */
package it.nornelix.AZ2Interface.UI.Frames.settingsPanel;

public class AutoamticScanSettingsPanel extends BasePanel{
	
	private static final long serialVersionUID = 1L;
	SliderComponent firstPollScanInterval = new SliderComponent();
	/**
	 * Uses the range 1 to 10 with ticks every 1, so with snapping the value is always a whole
	 * count in that range.
	 */
	SliderComponent retryCounter = new SliderComponent(1,10,1,1);
	
	public AutoamticScanSettingsPanel(){
		
		firstPollScanInterval.setTitle("SCAN INTERVAL");
		retryCounter.setTitle("RETRY LIMIT");
		
		
		firstPollScanInterval.setLocation(0, 0);
		retryCounter.setLocation(0, 125);
		
		this.add(firstPollScanInterval);
		this.add(retryCounter);
		
	}

	public SliderComponent getFirstPollScanInterval() {
		return firstPollScanInterval;
	}

	public SliderComponent getRetryCounter() {
		return retryCounter;
	}
	
	

}
