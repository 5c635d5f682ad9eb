/*
 * Settings page with three command timing sliders stacked at y=0, 125 and 250, each taking the
 * default SliderComponent range. The getters hand out the slider components themselves, so callers
 * read and set values through SliderComponent.
 */
package it.nornelix.AZ2Interface.UI.Frames.settingsPanel;

public class CommanderPanel extends BasePanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Default construction gives a range of 100 to 10100 with ticks every 100.
	 */
	SliderComponent commadMoveduration = new SliderComponent();
	SliderComponent commandMoveInterval;
	SliderComponent normalCommandInterval;

	public CommanderPanel() {

		commadMoveduration.setLocation(0, 0);
		commandMoveInterval = new SliderComponent();
		commandMoveInterval.setLocation(0, 125);

		normalCommandInterval = new SliderComponent();
		normalCommandInterval.setLocation(0, 250);
		this.add(commadMoveduration);
		this.add(commandMoveInterval);
		this.add(normalCommandInterval);

		// Titles can be set after adding because setTitle just replaces the border.
		commadMoveduration.setTitle("MOVING COMMANDS DURATION");
		commandMoveInterval.setTitle("MOVING COMMANDS PERIODIC INTERVAL");
		normalCommandInterval.setTitle("COMMANDS PERIODIC INTERVAL");

	}

	public SliderComponent getCommandMoveDuration() {
		return commadMoveduration;
	}

	public SliderComponent getCommandMoveInterval() {
		return commandMoveInterval;
	}

	public SliderComponent getNormalCommandInterval() {
		return normalCommandInterval;
	}

}
