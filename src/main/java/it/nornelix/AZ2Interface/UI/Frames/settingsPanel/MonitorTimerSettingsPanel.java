/*
 * Settings page with three polling interval sliders for monitor, statistics and blocking errors,
 * stacked 125 px apart on the null layout from BasePanel. Callers reach each slider through its
 * getter to load or read values.
 */
package it.nornelix.AZ2Interface.UI.Frames.settingsPanel;

public class MonitorTimerSettingsPanel extends BasePanel{
	
	private static final long serialVersionUID = 1L;
	SliderComponent monitor ;
	SliderComponent stat ;
	SliderComponent blockerr ;
	
	public MonitorTimerSettingsPanel(){
		super();
		// Repeats the null layout BasePanel already sets; the setLocation calls below rely on it.
		this.setLayout(null);
		
		monitor = new SliderComponent();
		monitor.setLocation(0, 0);
		
		stat = new SliderComponent();
		stat.setLocation(0, 125);

		blockerr = new SliderComponent();
		blockerr.setLocation(0, 250);
		
		this.add(monitor);
		this.add(stat);
		this.add(blockerr);
		
		monitor.setTitle("MONITOR POLLING INTERVAL");
		stat.setTitle("STATISTIC POLLING INTERVAL");
		blockerr.setTitle("BLOCKING ERROR POLLING INTERVAL");
		
	}
	
	public SliderComponent getMonitorTimerDelay(){
		return this.monitor;
	}
	
	public SliderComponent getStatDelay(){
		return this.stat;
	}
	
	public SliderComponent getBlovkErrdelay(){
		return this.blockerr;
	}

}
