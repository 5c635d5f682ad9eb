/*
 * Plots four numeric channels against elapsed time in a Swing window built on a JFreeChart plot,
 * with controls for the sampling period, the time window, per-channel ranges, visibility and
 * markers. An outside caller pushes one sample per tick through updateData. That method stores the
 * four values and the timestamp, smooths the measured interval and, while acquisition is active,
 * hands off to updateChannel, which appends points and scrolls the time axis. The time window in
 * ms is taken as Resolution samples times SamplingTime, and the sampling spinner, slider, window
 * spinner and time-window combo each rewrite Resolution and trigger one another through their
 * listeners. Start/Pause drives an optional VOSCTimer and the updatedEnable flag, and hiding or
 * disposing the frame stops the timer and resets the start state.
 */
package ONWORK.Boccacci;

import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class VirtualOscilloscope {

	/**
	 * Receives the new sampling time whenever the sampling spinner changes, so setManager must
	 * have been called before the user edits that spinner.
	 */
	ProcessVariableManager prcMan;

	private NumberAxis axis1;
	private NumberAxis axis2;
	private NumberAxis axis3;
	private NumberAxis axis4;
	private NumberAxis axisx;
	private XYLineAndShapeRenderer lineRenderer1;
	private XYLineAndShapeRenderer lineRenderer2;
	private XYLineAndShapeRenderer lineRenderer3;
	private XYLineAndShapeRenderer lineRenderer4;
	private CombinedDomainXYPlot plot;
	private XYPlot plot1;
	private ChartPanel chartPanel;
	private JPanel controlPanel;
	private JFreeChart chart;
	private JFrame frame;

	/**
	 * Requested sampling period in ms, kept between 1 and 1000 by the sampling spinner listener;
	 * it is also the divisor for every Resolution calculation.
	 */
	public int SamplingTime = 25;
	private XYSeriesCollection data1;
	private XYSeriesCollection data2;
	private XYSeriesCollection data3;
	private XYSeriesCollection data4;
	private XYSeries Channel1;
	private XYSeries Channel2;
	private XYSeries Channel3;
	private XYSeries Channel4;

	/**
	 * Timestamp of the latest sample as passed to updateData, in the caller's time units (treated
	 * as ms on the axis).
	 */
	private double updateDatax;
	/**
	 * offsetX is the timestamp of the first plotted sample, subtracted so the time axis starts
	 * near zero; offsetSum is recomputed on every updateChannel call.
	 */
	private double offsetX, offsetSum;
	/**
	 * Current x position in ms since the first plotted sample, and the right edge of the visible
	 * time axis.
	 */
	private double xprint;
	/**
	 * x position where the current window started, reset on the first sample and after any change
	 * to the time window.
	 */
	private double Firstprint;
	/**
	 * Left edge of the visible time axis; it equals Firstprint until the window fills, then
	 * advances by each sample interval.
	 */
	private double FirstprintScale;
	private double xprintLast;
	private double updateDataY1;
	private double updateDataY2;
	private double updateDataY3;

	private double updateDataY4;

	private boolean shape1 = true;
	private boolean shape2 = true;
	private boolean shape3 = true;
	private boolean shape4 = true;
	private JCheckBox jcb1;
	private JCheckBox jcb2;
	private JCheckBox jcb3;
	private JCheckBox jcb4;
	private JCheckBox jcbAx1CopyTo2;
	private JCheckBox jcbAx1CopyTo3;
	private JCheckBox jcbAx1CopyTo4;
	private JCheckBox jcbAx2CopyTo1;
	private JCheckBox jcbAx2CopyTo3;
	private JCheckBox jcbAx2CopyTo4;
	private JCheckBox jcbAx3CopyTo1;
	private JCheckBox jcbAx3CopyTo2;
	private JCheckBox jcbAx3CopyTo4;
	private JCheckBox jcbAx4CopyTo1;
	private JCheckBox jcbAx4CopyTo2;
	private JCheckBox jcbAx4CopyTo3;

	private JSlider slider;
	/**
	 * Number of samples kept per series and shown in the window, so the window length in ms is
	 * Resolution * SamplingTime (8000 * 25 = 200000 ms at start).
	 */
	private int Resolution = 8000;
	/**
	 * MaxRes and MinRes are the slider bounds, so anything set through the slider ends up between
	 * 25 and 8000.
	 */
	private int MaxRes = 8000;
	private int MinRes = 25;
	/**
	 * Sampling time before the latest spinner change, used to rescale Resolution so the window
	 * length stays about the same.
	 */
	private int SamplingOld = 25;
	private JSpinner spinnerxMax;
	private JSpinner spinnerSampleNumber;
	private JSpinner spinnerSample;
	private JSpinner spinnerRealSample;
	/**
	 * Zero until the first point is plotted, which triggers a one-time autoscale in updateChannel.
	 */
	private int FirstUpdate = 0;
	/**
	 * Set to 1 by any change of the time window; the next updateChannel call then autoscales and
	 * restarts the window at the current x.
	 */
	private int AutoscaleSlider = 0;
	private JButton AutoscaleButton;
	private JButton ReshapeButton;
	private JButton StartStopButton;

	private JSpinner spinnerch1Max;
	private JSpinner spinnerch2Max;
	private JSpinner spinnerch3Max;
	private JSpinner spinnerch4Max;
	private JSpinner spinnerch1Min;
	private JSpinner spinnerch2Min;
	private JSpinner spinnerch3Min;
	private JSpinner spinnerch4Min;

	/**
	 * Current manual range per channel axis, written by the MAX/MIN spinner listeners, which keep
	 * each Min below its Max.
	 */
	private double MaxRes1 = 100;
	private double MinRes1 = 10;
	private double MaxRes2 = 100;
	private double MinRes2 = 10;
	private double MaxRes3 = 100;
	private double MinRes3 = 10;
	private double MaxRes4 = 100;
	private double MinRes4 = 10;

	/**
	 * After the first Start press, true means points are being plotted; UpdateActionP flips it on
	 * every press, and a mouse press on the chart sets it to false.
	 */
	public boolean Pause = true;
	/**
	 * False until Start is pressed for the first time, and reset to false when the frame is hidden
	 * or disposed; it makes the first press start acquisition.
	 */
	public boolean StartStop = false;

	ComboBoxModel<Object> comboModel = new DefaultComboBoxModel<>();
	public JComboBox<Object> commComboFixedDomain = new JComboBox<Object>(comboModel);
	private String onesec = "1 sec";
	private String twosec = "2 sec";
	private String fivesec = "5 sec";
	private String tensec = "10 sec";
	private String twentysec = "20 sec";
	private String fiftysec = "50 sec";
	private String hundredsec = "100 sec";
	private String twohundredsec = "200 sec";

	/**
	 * Window length in ms picked from the time-window combo, from 1000 up to 200000.
	 */
	private int ComboPeriod;
	/**
	 * Smoothed measured interval between samples in ms, shown in the read-only real sampling
	 * spinner.
	 */
	private long AverageSamplingTime = 50;
	/**
	 * LastSample and NewSample are the timestamps of the previous and current sample; their
	 * difference is both the measured interval and the step that scrolls the time axis.
	 */
	private long LastSample = 50;
	private long NewSample = 0;

	private int AverageTotal = 0;
	private int AverageIndex = 0;
	private int[] Averagesamples;
	private int Averageinsert;

	/**
	 * Optional timer started and stopped by Start/Pause and stopped when the frame closes; every
	 * use checks it for null, so the no-argument constructor works without it.
	 */
	private VOSCTimer vosTimer;
	/**
	 * Set by MovingAverage and used as the right-shift count in AverageFunction, so a value of 4
	 * divides by 16.
	 */
	public int AveragesamplesN;
	/**
	 * Running accumulator of the interval smoother; it holds about 15 times the smoothed value
	 * once settled.
	 */
	public int averageD = 0;

	/**
	 * Exposed flag set true on Start and false on Pause, for callers that poll whether updates are
	 * wanted.
	 */
	protected boolean updatedEnable = false;

	/**
	 * Builds the whole UI in init, then hides the point markers and sets every channel range to
	 * 0.1 .. 1.0.
	 */
	public VirtualOscilloscope() {
		init();

		// Visibility Markers initializing
		lineRenderer1.setBaseShapesVisible(false);
		// Shapes start hidden on all four renderers while the shape flags start true, and the
		// Markers button flips both together.
		lineRenderer2.setBaseShapesVisible(false);
		lineRenderer3.setBaseShapesVisible(false);
		lineRenderer4.setBaseShapesVisible(false);

		// Max is set before Min so that, for each channel, the new Min of 0.1 is checked against a
		// Max that is already 1.0; each setValue fires the spinner listener, which applies the
		// range to its axis.
		spinnerch1Max.setValue(1.0);
		spinnerch2Max.setValue(1.0);
		spinnerch3Max.setValue(1.0);
		spinnerch4Max.setValue(1.0);

		spinnerch1Min.setValue(0.1);
		spinnerch2Min.setValue(0.1);
		spinnerch3Min.setValue(0.1);
		spinnerch4Min.setValue(0.1);
	}

	/**
	 * this() builds the frame first, so the timer is not yet stored while init runs; no listener
	 * can reach it until a user event or a close.
	 */
	public VirtualOscilloscope(VOSCTimer vosTimer) {
		this();
		this.vosTimer = vosTimer;
	}

	/**
	 * Creates the four series and axes, the combined chart, every control and its listener, and
	 * the frame, then runs one autoscale. The anonymous listeners refer to spinners and checkboxes
	 * created further down, which is only valid because those listeners fire on user events after
	 * init has finished.
	 */
	private void init() {

		xprint = 0;

		updateDatax = 0;

		updateDataY1 = 0.0;
		updateDataY2 = 0.;
		updateDataY3 = 0.0;
		updateDataY4 = 0.;
		offsetSum = 0;

		// Each channel gets its own series and its own dataset, so that each one can be mapped to
		// its own range axis below.
		Channel1 = new XYSeries("Channel1");
		data1 = new XYSeriesCollection();
		data1.addSeries(Channel1);

		Channel2 = new XYSeries("Channel2");
		data2 = new XYSeriesCollection();
		data2.addSeries(Channel2);

		Channel3 = new XYSeries("Channel3");
		data3 = new XYSeriesCollection();
		data3.addSeries(Channel3);

		Channel4 = new XYSeries("Channel4");
		data4 = new XYSeriesCollection();
		data4.addSeries(Channel4);

		// The maximum item count makes each series drop its oldest point once it holds Resolution
		// points, which is what limits the window by sample count.
		Channel1.setMaximumItemCount(Resolution);
		Channel2.setMaximumItemCount(Resolution);
		Channel3.setMaximumItemCount(Resolution);
		Channel4.setMaximumItemCount(Resolution);

		lineRenderer1 = new XYLineAndShapeRenderer();
		axis1 = new NumberAxis("Channel1");
		axis1.setAutoRange(true);
		// plot1 holds channel 1 as dataset 0 on axis 0; the other channels are added to the same
		// plot at indexes 1 to 3.
		plot1 = new XYPlot(data1, null, axis1, lineRenderer1);
		plot1.setRangeAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
		axis1.setLabelPaint(Color.BLUE);
		lineRenderer1.setSeriesPaint(0, Color.BLUE);

		axis2 = new NumberAxis("Channel2");
		axis2.setAutoRangeIncludesZero(true);// autorange
		lineRenderer2 = new XYLineAndShapeRenderer();
		plot1.setRangeAxis(1, axis2);
		plot1.setDataset(1, data2);
		plot1.setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);
		axis2.setLabelPaint(Color.RED);
		lineRenderer2.setSeriesPaint(0, Color.RED);
		plot1.setRenderer(1, lineRenderer2);
		// Ties dataset 1 to range axis 1 so that channel 2 scales against its own axis; channels 3
		// and 4 do the same at indexes 2 and 3.
		plot1.mapDatasetToRangeAxis(1, 1);

		// axix etc. channel3
		axis3 = new NumberAxis("Channel3");
		axis3.setAutoRangeIncludesZero(true);
		lineRenderer3 = new XYLineAndShapeRenderer();
		plot1.setDataset(2, data3);// here I set the index of aside axis
		plot1.setRangeAxis(2, axis3);
		plot1.setRangeAxisLocation(2, AxisLocation.BOTTOM_OR_RIGHT);
		axis3.setLabelPaint(Color.BLACK);
		lineRenderer3.setSeriesPaint(0, Color.MAGENTA);
		plot1.setRenderer(2, lineRenderer3);
		plot1.mapDatasetToRangeAxis(2, 2);

		// axix etc. channel4
		axis4 = new NumberAxis("Channel4");
		axis4.setAutoRangeIncludesZero(true);
		lineRenderer4 = new XYLineAndShapeRenderer();
		plot1.setDataset(3, data4);// here I set the index of aside axis
		plot1.setRangeAxis(3, axis4);
		plot1.setRangeAxisLocation(3, AxisLocation.BOTTOM_OR_RIGHT);
		axis3.setLabelPaint(Color.MAGENTA);
		lineRenderer4.setSeriesPaint(0, Color.BLACK);
		plot1.setRenderer(3, lineRenderer4);
		plot1.mapDatasetToRangeAxis(3, 3);

		// Shared time axis in ms starting at 0 with no lower margin; updateChannel and the
		// autoscale paths set its range explicitly.
		axisx = new NumberAxis("Time (ms)");
		axisx.setLowerBound(0.0);
		axisx.setLowerMargin(0.0);
		axisx.setMinorTickCount(0);

		// A combined plot with a single subplot, holding the shared time axis.
		plot = new CombinedDomainXYPlot(axisx);
		axisx.setAutoRange(true);

		// add the subplots

		plot.add(plot1);

		plot.setOrientation(PlotOrientation.VERTICAL);

		chart = new JFreeChart("Virtual oscilloscope", JFreeChart.DEFAULT_TITLE_FONT, plot, true);

		chartPanel = new ChartPanel(chart);
		// Any mouse press on the chart sets Pause to false, which stops updateData from adding
		// points while the timer keeps running.
		chartPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent me) { // pause when touched
				Pause = false;
			}
		});

		controlPanel = new JPanel();

		// Vertical slider over the sample count, from MinRes to MaxRes, starting at Resolution.
		slider = new JSlider(JSlider.VERTICAL, MinRes, MaxRes, Resolution);

		// Turn on labels at major tick marks.
		slider.setMajorTickSpacing(725);
		slider.setPaintTicks(true);
		// Each slider change, whether from a drag or from setValue in the other listeners, goes
		// through stateChanged.
		slider.addChangeListener((ChangeListener) res -> {
			stateChanged();
		});
		slider.setPaintLabels(true);

		Box west = Box.createVerticalBox();
		Box bxspaceWest = Box.createVerticalBox();
		bxspaceWest.setPreferredSize(new Dimension(20, 1));
		west.add(bxspaceWest);

		// Requested sampling time in ms, from 1 up; values above 1000 are clamped by its listener.
		spinnerSample = new JSpinner(new SpinnerNumberModel(25, 1, 999999999, 1));
		spinnerSample.setEnabled(true);
		JLabel labelxSample = new JLabel("Sampling time (ms)");
		spinnerSample.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {

				// Clamping by setValue fires this listener again with 1000 before the outer call
				// goes on.
				if ((int) spinnerSample.getValue() > 1000) {
					SamplingTime = 1000;
					spinnerSample.setValue(SamplingTime);
				} else
					SamplingTime = (int) (spinnerSample.getValue());
				// Rescales the sample count to keep the window length: going from 25 ms to 50 ms
				// with Resolution 8000 gives 25 * 8000 / 50 = 4000 samples, still 200000 ms.
				Resolution = SamplingOld * Resolution / SamplingTime;
				// Bounds the window to 200000 ms at most; below 625 ms (25 samples at 25 ms) the
				// sample count falls back to 25.
				if (Resolution * SamplingTime > 200000) {
					Resolution = 200000 / SamplingTime;// limit windows time to 200 s
				} else if (Resolution * SamplingTime < (25 * 25)) {
					Resolution = 25;
				}
				// Setting the window spinner runs its listener, which recomputes Resolution and
				// the series item limits; slider.setValue clamps to 25..8000 and, when the value
				// changes, runs stateChanged, which rewrites Resolution and the window spinner
				// from the clamped value.
				spinnerxMax.setValue(Resolution * SamplingTime);
				slider.setValue(Resolution);
				spinnerSampleNumber.setValue(Resolution);
				AutomaticAutoscale();// need relaunch autoscale
				SamplingOld = (int) spinnerSample.getValue();
				System.out.println("SAMPLING TIME: " + SamplingTime);

			    // Passes the new period on to the process variable manager, so prcMan must not be
			    // null at this point.
			    prcMan.setFastTimer(SamplingTime);

			}
		});
		Box bx = Box.createVerticalBox();

		bx.add(labelxSample);
		bx.add(spinnerSample);

		// Read-only display of the smoothed real interval, written by updateData.
		spinnerRealSample = new JSpinner(new SpinnerNumberModel(100, 0, 999999999, 1));
		spinnerRealSample.setEnabled(false);
		JLabel labelxRealSample = new JLabel("Real sampling time (ms)");
		spinnerRealSample.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
			}
		});
		bx.add(labelxRealSample);
		bx.add(spinnerRealSample);

		// Read-only window length in ms, written by the other controls; its listener turns each
		// value into Resolution and the series limits.
		spinnerxMax = new JSpinner(new SpinnerNumberModel(200000, 0, 999999999, 1));
		spinnerxMax.setEnabled(false);
		spinnerxMax.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				// Integer division by SamplingTime: 200000 ms at 25 ms gives 8000 samples; 25
				// samples or fewer forces Resolution to 25 and rewrites the window as 25 *
				// SamplingTime, which fires this listener again.
				if ((int) spinnerxMax.getValue() / SamplingTime > 25) {
					if ((int) spinnerxMax.getValue() > 200000) {
						spinnerxMax.setValue(200000);// limit windows time to 200 s
						Resolution = ((int) spinnerxMax.getValue()) / SamplingTime;
					} else
						Resolution = ((int) spinnerxMax.getValue()) / SamplingTime;
				} else {
					Resolution = 25;
					spinnerxMax.setValue(Resolution * SamplingTime);
				}
				// Makes the next updateChannel call autoscale and restart the window at the
				// current x.
				AutoscaleSlider = 1;
				slider.setValue(Resolution);
				spinnerSampleNumber.setValue(Resolution);

				// New item limits trim the oldest points of each series at once when the window
				// shrinks.
				Channel1.setMaximumItemCount(Resolution);
				Channel2.setMaximumItemCount(Resolution);
				Channel3.setMaximumItemCount(Resolution);
				Channel4.setMaximumItemCount(Resolution);
				AutomaticAutoscale();// need relaunch autoscale

			}
		});
		// Read-only display of the current Resolution.
		spinnerSampleNumber = new JSpinner(new SpinnerNumberModel(200000, 0, 999999999, 1));
		spinnerSampleNumber.setEnabled(false);
		JLabel labelSampleMax = new JLabel("Maximum samples in window");
		bx.add(labelSampleMax);
		bx.add(spinnerSampleNumber);

		commComboFixedDomain.setPreferredSize(new Dimension(100, 26));
		commComboFixedDomain.setVisible(true);
		commComboFixedDomain.setPreferredSize(new Dimension(100, 26));
		commComboFixedDomain.setVisible(true);

		commComboFixedDomain.addItem(twohundredsec);
		commComboFixedDomain.addItem(hundredsec);
		commComboFixedDomain.addItem(fiftysec);
		commComboFixedDomain.addItem(twentysec);
		commComboFixedDomain.addItem(tensec);
		commComboFixedDomain.addItem(fivesec);
		commComboFixedDomain.addItem(twosec);
		commComboFixedDomain.addItem(onesec);

		// Maps the chosen label to a window in ms and derives Resolution from it in the same way
		// as the window spinner.
		commComboFixedDomain.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Items are matched by reference, so the items added above and the labels compared
				// here must stay the same string literals, which Java interns to one object.
				if (commComboFixedDomain.getSelectedItem() == "1 sec") {
					ComboPeriod = 1000;// 1000
				}
				if (commComboFixedDomain.getSelectedItem() == "2 sec") {
					ComboPeriod = 2000;// 2000
				}
				if (commComboFixedDomain.getSelectedItem() == "5 sec") {
					ComboPeriod = 5000;// 5000
				}
				if (commComboFixedDomain.getSelectedItem() == "10 sec") {
					ComboPeriod = 10000;// 10000
				}
				if (commComboFixedDomain.getSelectedItem() == "20 sec") {
					ComboPeriod = 20000;// 20000
				}
				if (commComboFixedDomain.getSelectedItem() == "50 sec") {
					ComboPeriod = 50000;// 50000
				}
				if (commComboFixedDomain.getSelectedItem() == "100 sec") {
					ComboPeriod = 100000;// 100000
				}
				if (commComboFixedDomain.getSelectedItem() == "200 sec") {
					ComboPeriod = 200000;// 200000
				}
				// "10 sec" at 25 ms gives 10000 / 25 = 400 samples; "1 sec" at 50 ms gives 20, so
				// Resolution becomes 25 and the window becomes 1250 ms.
				if ((ComboPeriod / SamplingTime) > 25) {
					if (ComboPeriod > 200000) {
						spinnerxMax.setValue(200000);// limit windows time to 200 s
						Resolution = ComboPeriod / SamplingTime;
					} else
						Resolution = ComboPeriod / SamplingTime;
				} else {
					Resolution = 25;
					spinnerxMax.setValue(Resolution * SamplingTime);
				}
				// The slider call below runs stateChanged when the value changes, which is also
				// what writes the window spinner in the normal branch.
				AutoscaleSlider = 1;
				slider.setValue(Resolution);
				spinnerSampleNumber.setValue(Resolution);
				Channel1.setMaximumItemCount(Resolution);
				Channel2.setMaximumItemCount(Resolution);
				Channel3.setMaximumItemCount(Resolution);
				Channel4.setMaximumItemCount(Resolution);
				AutomaticAutoscale();// need relaunch autoscale
			}
		});
		JLabel labelFix = new JLabel("Time window");
		bx.add(labelFix);
		bx.add(commComboFixedDomain);

		controlPanel.add(bx);
		commComboFixedDomain.setEnabled(true);

		Box bxspace = Box.createVerticalBox();
		bxspace.setPreferredSize(new Dimension(10, 10));
		controlPanel.add(bxspace);

		jcbAx1CopyTo2 = new JCheckBox();
		jcbAx1CopyTo2.setSelected(false);
		// Each click copies the source channel's Max and then its Min into the target spinners,
		// whose listeners apply the range to the target axis. The copy happens only at the click,
		// and no other code reads these checkbox states; the other channels' bind boxes are
		// unticked, while the same source's other boxes are left as they are.
		jcbAx1CopyTo2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				spinnerch2Max.setValue(spinnerch1Max.getValue());
				spinnerch2Min.setValue(spinnerch1Min.getValue());
				// when change axis uncheck the others
				jcbAx2CopyTo1.setSelected(false);
				jcbAx2CopyTo3.setSelected(false);
				jcbAx2CopyTo4.setSelected(false);

				jcbAx3CopyTo1.setSelected(false);
				jcbAx3CopyTo2.setSelected(false);
				jcbAx3CopyTo4.setSelected(false);

				jcbAx4CopyTo1.setSelected(false);
				jcbAx4CopyTo2.setSelected(false);
				jcbAx4CopyTo3.setSelected(false);

			}
		});
		jcbAx1CopyTo3 = new JCheckBox();
		jcbAx1CopyTo3.setSelected(false);
		jcbAx1CopyTo3.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				spinnerch3Max.setValue(spinnerch1Max.getValue());
				spinnerch3Min.setValue(spinnerch1Min.getValue());
				// when change axis uncheck the others
				jcbAx2CopyTo1.setSelected(false);
				jcbAx2CopyTo3.setSelected(false);
				jcbAx2CopyTo4.setSelected(false);

				jcbAx3CopyTo1.setSelected(false);
				jcbAx3CopyTo2.setSelected(false);
				jcbAx3CopyTo4.setSelected(false);

				jcbAx4CopyTo1.setSelected(false);
				jcbAx4CopyTo2.setSelected(false);
				jcbAx4CopyTo3.setSelected(false);

			}
		});
		jcbAx1CopyTo4 = new JCheckBox();
		jcbAx1CopyTo4.setSelected(false);
		jcbAx1CopyTo4.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				spinnerch4Max.setValue(spinnerch1Max.getValue());
				spinnerch4Min.setValue(spinnerch1Min.getValue());
				// when change axis uncheck the others
				jcbAx2CopyTo1.setSelected(false);
				jcbAx2CopyTo3.setSelected(false);
				jcbAx2CopyTo4.setSelected(false);

				jcbAx3CopyTo1.setSelected(false);
				jcbAx3CopyTo2.setSelected(false);
				jcbAx3CopyTo4.setSelected(false);

				jcbAx4CopyTo1.setSelected(false);
				jcbAx4CopyTo2.setSelected(false);
				jcbAx4CopyTo3.setSelected(false);

			}
		});
		Box bxHoz1 = Box.createHorizontalBox();
		bxHoz1.add(jcbAx1CopyTo2);
		JLabel LabelAx1CopyTo2Space = new JLabel("   ");
		bxHoz1.add(LabelAx1CopyTo2Space);
		bxHoz1.add(jcbAx1CopyTo3);
		JLabel LabelAx1CopyTo3Space = new JLabel("   ");
		bxHoz1.add(LabelAx1CopyTo3Space);
		bxHoz1.add(jcbAx1CopyTo4);

		Box bxHoz1Down = Box.createHorizontalBox();
		JLabel LabelAx1CopyTo2 = new JLabel("CH2");
		JLabel LabelAx1CopyTo2Under = new JLabel("    ");// just a space
		JLabel LabelAx1CopyTo3 = new JLabel("CH3");
		JLabel LabelAx1CopyTo3Under = new JLabel("    ");
		JLabel LabelAx1CopyTo4 = new JLabel("CH4");
		bxHoz1Down.add(LabelAx1CopyTo2);
		bxHoz1Down.add(LabelAx1CopyTo2Under);
		bxHoz1Down.add(LabelAx1CopyTo3);
		bxHoz1Down.add(LabelAx1CopyTo3Under);
		bxHoz1Down.add(LabelAx1CopyTo4);

		Box bxHozSpace1 = Box.createHorizontalBox();// spaces to center the legend
		JLabel LabelAx1Space1 = new JLabel("");
		JLabel LabelAx1Copy = new JLabel("Bind range to");
		JLabel LabelAx1Space2 = new JLabel("");
		bxHozSpace1.add(LabelAx1Space1);
		bxHozSpace1.add(LabelAx1Copy);
		bxHozSpace1.add(LabelAx1Space2);

		// --------------------------------------------------------------------------
		jcbAx2CopyTo1 = new JCheckBox();
		jcbAx2CopyTo1.setSelected(false);
		jcbAx2CopyTo1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				spinnerch1Max.setValue(spinnerch2Max.getValue());
				spinnerch1Min.setValue(spinnerch2Min.getValue());
				// when change axis uncheck the others
				jcbAx1CopyTo2.setSelected(false);
				jcbAx1CopyTo3.setSelected(false);
				jcbAx1CopyTo4.setSelected(false);

				jcbAx3CopyTo1.setSelected(false);
				jcbAx3CopyTo2.setSelected(false);
				jcbAx3CopyTo4.setSelected(false);

				jcbAx4CopyTo1.setSelected(false);
				jcbAx4CopyTo2.setSelected(false);
				jcbAx4CopyTo3.setSelected(false);
			}
		});
		jcbAx2CopyTo3 = new JCheckBox();
		jcbAx2CopyTo3.setSelected(false);
		jcbAx2CopyTo3.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				spinnerch3Max.setValue(spinnerch2Max.getValue());
				spinnerch3Min.setValue(spinnerch2Min.getValue());
				// when change axis uncheck the others
				jcbAx1CopyTo2.setSelected(false);
				jcbAx1CopyTo3.setSelected(false);
				jcbAx1CopyTo4.setSelected(false);

				jcbAx3CopyTo1.setSelected(false);
				jcbAx3CopyTo2.setSelected(false);
				jcbAx3CopyTo4.setSelected(false);

				jcbAx4CopyTo1.setSelected(false);
				jcbAx4CopyTo2.setSelected(false);
				jcbAx4CopyTo3.setSelected(false);

			}
		});
		jcbAx2CopyTo4 = new JCheckBox();
		jcbAx2CopyTo4.setSelected(false);
		jcbAx2CopyTo4.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				spinnerch4Max.setValue(spinnerch2Max.getValue());
				spinnerch4Min.setValue(spinnerch2Min.getValue());
				// when change axis uncheck the others
				jcbAx1CopyTo2.setSelected(false);
				jcbAx1CopyTo3.setSelected(false);
				jcbAx1CopyTo4.setSelected(false);

				jcbAx3CopyTo1.setSelected(false);
				jcbAx3CopyTo2.setSelected(false);
				jcbAx3CopyTo4.setSelected(false);

				jcbAx4CopyTo1.setSelected(false);
				jcbAx4CopyTo2.setSelected(false);
				jcbAx4CopyTo3.setSelected(false);

			}
		});
		Box bxHoz2 = Box.createHorizontalBox();
		bxHoz2.add(jcbAx2CopyTo1);
		JLabel LabelAx2CopyTo1Space = new JLabel("   ");
		bxHoz2.add(LabelAx2CopyTo1Space);
		bxHoz2.add(jcbAx2CopyTo3);
		JLabel LabelAx2CopyTo3Space = new JLabel("   ");
		bxHoz2.add(LabelAx2CopyTo3Space);
		bxHoz2.add(jcbAx2CopyTo4);

		Box bxHoz2Down = Box.createHorizontalBox();
		JLabel LabelAx2CopyTo1 = new JLabel("CH1");
		JLabel LabelAx2CopyTo1Under = new JLabel("    ");
		JLabel LabelAx2CopyTo3 = new JLabel("CH3");
		JLabel LabelAx2CopyTo3Under = new JLabel("    ");
		JLabel LabelAx2CopyTo4 = new JLabel("CH4");
		bxHoz2Down.add(LabelAx2CopyTo1);
		bxHoz2Down.add(LabelAx2CopyTo1Under);
		bxHoz2Down.add(LabelAx2CopyTo3);
		bxHoz2Down.add(LabelAx2CopyTo3Under);
		bxHoz2Down.add(LabelAx2CopyTo4);

		Box bxHozSpace2 = Box.createHorizontalBox();// spaces to center the legend
		JLabel LabelAx2Space1 = new JLabel("");
		JLabel LabelAx2Copy = new JLabel("Bind range to");
		JLabel LabelAx2Space2 = new JLabel("");
		bxHozSpace2.add(LabelAx2Space1);
		bxHozSpace2.add(LabelAx2Copy);
		bxHozSpace2.add(LabelAx2Space2);

		// --------------------------------------------------------------------------
		jcbAx3CopyTo1 = new JCheckBox();
		jcbAx3CopyTo1.setSelected(false);
		jcbAx3CopyTo1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				spinnerch1Max.setValue(spinnerch3Max.getValue());
				spinnerch1Min.setValue(spinnerch3Min.getValue());
				// when change axis uncheck the others
				jcbAx1CopyTo2.setSelected(false);
				jcbAx1CopyTo3.setSelected(false);
				jcbAx1CopyTo4.setSelected(false);

				jcbAx2CopyTo1.setSelected(false);
				jcbAx2CopyTo3.setSelected(false);
				jcbAx2CopyTo4.setSelected(false);

				jcbAx4CopyTo1.setSelected(false);
				jcbAx4CopyTo2.setSelected(false);
				jcbAx4CopyTo3.setSelected(false);

			}
		});

		jcbAx3CopyTo2 = new JCheckBox();
		jcbAx3CopyTo2.setSelected(false);
		jcbAx3CopyTo2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				spinnerch2Max.setValue(spinnerch3Max.getValue());
				spinnerch2Min.setValue(spinnerch3Min.getValue());
				// when change axis uncheck the others
				jcbAx1CopyTo2.setSelected(false);
				jcbAx1CopyTo3.setSelected(false);
				jcbAx1CopyTo4.setSelected(false);

				jcbAx2CopyTo1.setSelected(false);
				jcbAx2CopyTo3.setSelected(false);
				jcbAx2CopyTo4.setSelected(false);

				jcbAx4CopyTo1.setSelected(false);
				jcbAx4CopyTo2.setSelected(false);
				jcbAx4CopyTo3.setSelected(false);

			}
		});
		jcbAx3CopyTo4 = new JCheckBox();
		jcbAx3CopyTo4.setSelected(false);
		jcbAx3CopyTo4.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				spinnerch4Max.setValue(spinnerch3Max.getValue());
				spinnerch4Min.setValue(spinnerch3Min.getValue());
				// when change axis uncheck the others
				jcbAx1CopyTo2.setSelected(false);
				jcbAx1CopyTo3.setSelected(false);
				jcbAx1CopyTo4.setSelected(false);

				jcbAx2CopyTo1.setSelected(false);
				jcbAx2CopyTo3.setSelected(false);
				jcbAx2CopyTo4.setSelected(false);

				jcbAx4CopyTo1.setSelected(false);
				jcbAx4CopyTo2.setSelected(false);
				jcbAx4CopyTo3.setSelected(false);

			}
		});
		Box bxHoz3 = Box.createHorizontalBox();
		bxHoz3.add(jcbAx3CopyTo1);
		JLabel LabelAx3CopyTo1Space = new JLabel("   ");
		bxHoz3.add(LabelAx3CopyTo1Space);
		bxHoz3.add(jcbAx3CopyTo2);
		JLabel LabelAx3CopyTo2Space = new JLabel("   ");
		bxHoz3.add(LabelAx3CopyTo2Space);
		bxHoz3.add(jcbAx3CopyTo4);

		Box bxHoz3Down = Box.createHorizontalBox();
		JLabel LabelAx3CopyTo1 = new JLabel("CH1");
		JLabel LabelAx3CopyTo1Under = new JLabel("    ");
		JLabel LabelAx3CopyTo2 = new JLabel("CH2");
		JLabel LabelAx3CopyTo2Under = new JLabel("    ");
		JLabel LabelAx3CopyTo4 = new JLabel("CH4");
		bxHoz3Down.add(LabelAx3CopyTo1);
		bxHoz3Down.add(LabelAx3CopyTo1Under);
		bxHoz3Down.add(LabelAx3CopyTo2);
		bxHoz3Down.add(LabelAx3CopyTo2Under);
		bxHoz3Down.add(LabelAx3CopyTo4);

		Box bxHozSpace3 = Box.createHorizontalBox();// spaces to center the legend
		JLabel LabelAx3Space1 = new JLabel("");
		JLabel LabelAx3Copy = new JLabel("Bind range to");
		JLabel LabelAx3Space2 = new JLabel("");
		bxHozSpace3.add(LabelAx3Space1);
		bxHozSpace3.add(LabelAx3Copy);
		bxHozSpace3.add(LabelAx3Space2);

		// --------------------------------------------------------------------------
		jcbAx4CopyTo1 = new JCheckBox();
		jcbAx4CopyTo1.setSelected(false);
		jcbAx4CopyTo1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				spinnerch1Max.setValue(spinnerch4Max.getValue());
				spinnerch1Min.setValue(spinnerch4Min.getValue());
				// when change axis uncheck the others
				jcbAx1CopyTo2.setSelected(false);
				jcbAx1CopyTo3.setSelected(false);
				jcbAx1CopyTo4.setSelected(false);

				jcbAx2CopyTo1.setSelected(false);
				jcbAx2CopyTo3.setSelected(false);
				jcbAx2CopyTo4.setSelected(false);

				jcbAx3CopyTo1.setSelected(false);
				jcbAx3CopyTo2.setSelected(false);
				jcbAx3CopyTo4.setSelected(false);

			}
		});
		jcbAx4CopyTo2 = new JCheckBox();
		jcbAx4CopyTo2.setSelected(false);
		jcbAx4CopyTo2.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				spinnerch2Max.setValue(spinnerch4Max.getValue());
				spinnerch2Min.setValue(spinnerch4Min.getValue());
				// when change axis uncheck the others
				jcbAx1CopyTo2.setSelected(false);
				jcbAx1CopyTo3.setSelected(false);
				jcbAx1CopyTo4.setSelected(false);

				jcbAx2CopyTo1.setSelected(false);
				jcbAx2CopyTo3.setSelected(false);
				jcbAx2CopyTo4.setSelected(false);

				jcbAx3CopyTo1.setSelected(false);
				jcbAx3CopyTo2.setSelected(false);
				jcbAx3CopyTo4.setSelected(false);

			}
		});
		jcbAx4CopyTo3 = new JCheckBox();
		jcbAx4CopyTo3.setSelected(false);
		jcbAx4CopyTo3.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				spinnerch3Max.setValue(spinnerch4Max.getValue());
				spinnerch3Min.setValue(spinnerch4Min.getValue());
				// when change axis uncheck the others
				jcbAx1CopyTo2.setSelected(false);
				jcbAx1CopyTo3.setSelected(false);
				jcbAx1CopyTo4.setSelected(false);

				jcbAx2CopyTo1.setSelected(false);
				jcbAx2CopyTo3.setSelected(false);
				jcbAx2CopyTo4.setSelected(false);

				jcbAx3CopyTo1.setSelected(false);
				jcbAx3CopyTo2.setSelected(false);
				jcbAx3CopyTo4.setSelected(false);

			}
		});
		Box bxHoz4 = Box.createHorizontalBox();
		bxHoz4.add(jcbAx4CopyTo1);
		JLabel LabelAx4CopyTo1Space = new JLabel("   ");
		bxHoz4.add(LabelAx4CopyTo1Space);
		bxHoz4.add(jcbAx4CopyTo2);
		JLabel LabelAx4CopyTo2Space = new JLabel("   ");
		bxHoz4.add(LabelAx4CopyTo2Space);
		bxHoz4.add(jcbAx4CopyTo3);

		Box bxHoz4Down = Box.createHorizontalBox();
		JLabel LabelAx4CopyTo1 = new JLabel("CH1");
		JLabel LabelAx4CopyTo1Under = new JLabel("    ");
		JLabel LabelAx4CopyTo2 = new JLabel("CH2");
		JLabel LabelAx4CopyTo2Under = new JLabel("    ");
		JLabel LabelAx4CopyTo3 = new JLabel("CH3");
		bxHoz4Down.add(LabelAx4CopyTo1);
		bxHoz4Down.add(LabelAx4CopyTo1Under);
		bxHoz4Down.add(LabelAx4CopyTo2);
		bxHoz4Down.add(LabelAx4CopyTo2Under);
		bxHoz4Down.add(LabelAx4CopyTo3);

		Box bxHozSpace4 = Box.createHorizontalBox();// spaces to center the legend
		JLabel LabelAx4Space1 = new JLabel("");
		JLabel LabelAx4Copy = new JLabel("Bind range to");
		JLabel LabelAx4Space2 = new JLabel("");
		bxHozSpace4.add(LabelAx4Space1);
		bxHozSpace4.add(LabelAx4Copy);
		bxHozSpace4.add(LabelAx4Space2);

		// VisibleAction toggles both the series and its axis, so the tick shown here has to start
		// in step with the renderer being visible.
		jcb1 = new JCheckBox(new VisibleAction(lineRenderer1, 0, axis1));// creates checkbox
		jcb1.setSelected(true);
		jcb1.setPreferredSize(new Dimension(80, 20));
		lineRenderer1.setSeriesVisible(0, true);
		jcb2 = new JCheckBox(new VisibleAction(lineRenderer2, 1, axis2));// creates checkbox
		jcb2.setSelected(true);
		jcb2.setPreferredSize(new Dimension(80, 20));
		lineRenderer2.setSeriesVisible(0, true);

		Box bxcheck1 = Box.createVerticalBox();// three spaces for formatting
		JLabel LabelCheckSpace = new JLabel(" ");
		bxcheck1.add(LabelCheckSpace);
		bxcheck1.add(jcb1);
		JLabel LabelCheckSpace1 = new JLabel(" ");
		bxcheck1.add(LabelCheckSpace1);
		bxcheck1.add(jcb2);
		JLabel LabelCheckSpace2 = new JLabel(" ");
		bxcheck1.add(LabelCheckSpace2);

		controlPanel.add(bxcheck1);

		jcb3 = new JCheckBox(new VisibleAction(lineRenderer3, 2, axis3));// creates checkbox
		jcb3.setSelected(true);
		jcb3.setPreferredSize(new Dimension(80, 20));
		lineRenderer3.setSeriesVisible(0, true);

		jcb4 = new JCheckBox(new VisibleAction(lineRenderer4, 3, axis4));// creates checkbox
		jcb4.setSelected(true);
		jcb4.setPreferredSize(new Dimension(80, 20));
		lineRenderer4.setSeriesVisible(0, true);

		bxcheck1.add(jcb3);
		JLabel LabelCheckSpace3 = new JLabel(" ");
		bxcheck1.add(LabelCheckSpace3);
		bxcheck1.add(jcb4);
		controlPanel.add(bxcheck1);

		// The plot and index arguments are not stored by UpdateActionP; only the label is set from
		// them.
		StartStopButton = new JButton(new UpdateActionP(plot, 0));
		StartStopButton.setPreferredSize(new Dimension(100, 40));
		AutoscaleButton = new JButton(new UpdateActionAS(chartPanel));
		AutoscaleButton.setPreferredSize(new Dimension(100, 40));
		ReshapeButton = new JButton(new UpdateActionRS());
		ReshapeButton.setPreferredSize(new Dimension(100, 40));

		controlPanel.add(StartStopButton);
		controlPanel.add(AutoscaleButton);
		controlPanel.add(ReshapeButton);

		Box bxspace2 = Box.createVerticalBox();
		bxspace2.setPreferredSize(new Dimension(10, 10));
		controlPanel.add(bxspace2);

		// Manual upper bound of channel 1, first filled from the axis without firing, since the
		// listener is added afterwards.
		spinnerch1Max = new JSpinner(new SpinnerNumberModel(0.0, -999999999.0, 999999999.0, 0.1));
		spinnerch1Max.setEnabled(true);
		spinnerch1Max.setValue(axis1.getUpperBound());
		JLabel labelch1Max = new JLabel("MAX CH1   ");
		spinnerch1Max.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				MaxRes1 = (double) (spinnerch1Max.getValue());
				// Keeps Max at least 0.1 above Min: with Min 5 and an entered Max of 3, Max
				// becomes 5.1 and the spinner is rewritten, which runs this listener once more
				// with 5.1.
				if (MinRes1 >= MaxRes1) {
					MaxRes1 = MinRes1 + 0.1;
					spinnerch1Max.setValue(MaxRes1);
				}
				// Applying a range with margins fixes the axis range, so it stops auto-ranging
				// until AutomaticAutoscale restores the auto bounds.
				axis1.setRangeWithMargins(MinRes1, MaxRes1);
			}
		});

		// Mirrors the Max spinner: a Min at or above Max is pulled down to Max - 0.1.
		spinnerch1Min = new JSpinner(new SpinnerNumberModel(0.0, -999999999.0, 999999999.0, 0.1));
		spinnerch1Min.setEnabled(true);
		spinnerch1Min.setValue(axis1.getLowerBound());
		JLabel labelch1Min = new JLabel("MIN CH1   ");
		spinnerch1Min.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				MinRes1 = (double) (spinnerch1Min.getValue());
				if (MinRes1 >= MaxRes1) {
					MinRes1 = MaxRes1 - 0.1;
					spinnerch1Min.setValue(MinRes1);
				}
				axis1.setRangeWithMargins(MinRes1, MaxRes1);
			}
		});

		// box di colonna per gestione ax1
		Box b2 = Box.createVerticalBox();
		b2.add(labelch1Max);
		b2.add(spinnerch1Max);
		b2.add(labelch1Min);
		b2.add(spinnerch1Min);
		Box b2space = Box.createVerticalBox();
		b2space.setPreferredSize(new Dimension(7, 7));
		b2.add(b2space);
		b2.add(bxHozSpace1);
		b2.add(bxHoz1);
		b2.add(bxHoz1Down);

		spinnerch2Max = new JSpinner(new SpinnerNumberModel(0.0, -999999999.0, 999999999.0, 0.1));
		spinnerch2Max.setEnabled(true);
		spinnerch2Max.setValue(axis2.getUpperBound());
		JLabel labelch2Max = new JLabel("MAX CH2   ");
		spinnerch2Max.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				MaxRes2 = (double) (spinnerch2Max.getValue());
				if (MinRes2 >= MaxRes2) {
					MaxRes2 = MinRes2 + 0.1;
					spinnerch2Max.setValue(MaxRes2);
				}
				axis2.setRangeWithMargins(MinRes2, MaxRes2);
			}
		});

		spinnerch2Min = new JSpinner(new SpinnerNumberModel(0.0, -999999999.0, 999999999.0, 0.1));
		spinnerch2Min.setEnabled(true);
		spinnerch2Min.setValue(axis2.getLowerBound());
		JLabel labelch2Min = new JLabel("MIN CH2   ");
		spinnerch2Min.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				MinRes2 = (double) (spinnerch2Min.getValue());
				if (MinRes2 >= MaxRes2) {
					MinRes2 = MaxRes2 - 0.1;
					spinnerch2Min.setValue(MinRes2);
				}
				axis2.setRangeWithMargins(MinRes2, MaxRes2);
			}
		});
		// box di colonna per gestione ax2
		Box b3 = Box.createVerticalBox();
		b3.add(labelch2Max);
		b3.add(spinnerch2Max);
		b3.add(labelch2Min);
		b3.add(spinnerch2Min);
		Box b3space = Box.createVerticalBox();
		b3space.setPreferredSize(new Dimension(7, 7));
		b3.add(b3space);
		b3.add(bxHozSpace2);
		b3.add(bxHoz2);
		b3.add(bxHoz2Down);

		spinnerch3Max = new JSpinner(new SpinnerNumberModel(0.0, -999999999.0, 999999999.0, 0.1));
		spinnerch3Max.setEnabled(true);
		spinnerch3Max.setValue(axis3.getUpperBound());
		JLabel labelch3Max = new JLabel("MAX CH3   ");
		spinnerch3Max.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				MaxRes3 = (double) (spinnerch3Max.getValue());
				if (MinRes3 >= MaxRes3) {
					MaxRes3 = MinRes3 + 0.1;
					spinnerch3Max.setValue(MaxRes3);
				}
				axis3.setRangeWithMargins(MinRes3, MaxRes3);
			}
		});

		spinnerch3Min = new JSpinner(new SpinnerNumberModel(0.0, -999999999.0, 999999999.0, 0.1));
		spinnerch3Min.setEnabled(true);
		spinnerch3Min.setValue(axis3.getLowerBound());
		JLabel labelch3Min = new JLabel("MIN CH3   ");
		spinnerch3Min.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				MinRes3 = (double) (spinnerch3Min.getValue());
				if (MinRes3 >= MaxRes3) {
					MinRes3 = MaxRes3 - 0.1;
					spinnerch3Min.setValue(MinRes3);
				}
				axis3.setRangeWithMargins(MinRes3, MaxRes3);
			}
		});
		// box di colonna per gestione ax3
		Box b4 = Box.createVerticalBox();
		b4.add(labelch3Max);
		b4.add(spinnerch3Max);
		b4.add(labelch3Min);
		b4.add(spinnerch3Min);
		Box b4space = Box.createVerticalBox();
		b4space.setPreferredSize(new Dimension(7, 7));
		b4.add(b4space);
		b4.add(bxHozSpace3);
		b4.add(bxHoz3);
		b4.add(bxHoz3Down);

		spinnerch4Max = new JSpinner(new SpinnerNumberModel(0.0, -999999999.0, 999999999.0, 0.1));
		spinnerch4Max.setEnabled(true);
		spinnerch4Max.setValue(axis4.getUpperBound());
		JLabel labelch4Max = new JLabel("MAX CH4   ");
		spinnerch4Max.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				MaxRes4 = (double) (spinnerch4Max.getValue());
				if (MinRes4 >= MaxRes4) {
					MaxRes4 = MinRes4 + 0.1;
					spinnerch4Max.setValue(MaxRes4);
				}
				axis4.setRangeWithMargins(MinRes4, MaxRes4);
			}
		});

		spinnerch4Min = new JSpinner(new SpinnerNumberModel(0.0, -999999999.0, 999999999.0, 0.1));
		spinnerch4Min.setEnabled(true);
		spinnerch4Min.setValue(axis4.getLowerBound());
		JLabel labelch4Min = new JLabel("MIN CH4   ");
		spinnerch4Min.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				MinRes4 = (double) (spinnerch4Min.getValue());
				if (MinRes4 >= MaxRes4) {
					MinRes4 = MaxRes4 - 0.1;
					spinnerch4Min.setValue(MinRes4);
				}
				axis4.setRangeWithMargins(MinRes4, MaxRes4);
			}
		});
		// box di colonna per gestione ax4
		Box b5 = Box.createVerticalBox();
		b5.add(labelch4Max);
		b5.add(spinnerch4Max);
		b5.add(labelch4Min);
		b5.add(spinnerch4Min);
		Box b5space = Box.createVerticalBox();
		b5space.setPreferredSize(new Dimension(7, 7));
		b5.add(b5space);
		b5.add(bxHozSpace4);
		b5.add(bxHoz4);
		b5.add(bxHoz4Down);

		controlPanel.add(b2);
		controlPanel.add(b3);
		controlPanel.add(b4);
		controlPanel.add(b5);

		frame = new JFrame("Virtual Oscilloscope");
		// HIDE_ON_CLOSE makes closing only hide the frame, which runs componentHidden below;
		// windowClosed runs only when the frame is disposed.
		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		frame.add(chartPanel, "Center");
		frame.add(controlPanel, "South");
		frame.add(west, "West");
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setAlwaysOnTop(true);
		// Seeds the interval measurement so the first sample's interval is counted from the moment
		// the UI was built.
		LastSample = System.currentTimeMillis();

		/* Moving average init */
		MovingAverage(4);

		// Runs only once all spinners and checkboxes exist, because it writes every range spinner
		// and unticks every bind box.
		AutomaticAutoscale();

		frame.addWindowListener(new WindowListener() {

			@Override
			public void windowOpened(WindowEvent e) {
			}

			@Override
			public void windowIconified(WindowEvent e) {
			}

			@Override
			public void windowDeiconified(WindowEvent e) {
			}

			@Override
			public void windowDeactivated(WindowEvent e) {
			}

			@Override
			public void windowClosing(WindowEvent e) {
			}

			// Stops acquisition and resets the start state, so the next Start press behaves like
			// the first one.
			@Override
			public void windowClosed(WindowEvent e) {
				StartStopButton.setSelected(false);
				StartStop = false;
				Pause = true;
				if (vosTimer != null)
					vosTimer.stopTimer();

			}

			@Override
			public void windowActivated(WindowEvent e) {
			}
		});

		frame.addComponentListener(new ComponentListener() {

			@Override
			public void componentShown(ComponentEvent e) {
			}

			@Override
			public void componentResized(ComponentEvent e) {
			}

			@Override
			public void componentMoved(ComponentEvent e) {
			}

			// Runs when the frame is hidden, which includes closing it, and stops acquisition in
			// the same way.
			@Override
			public void componentHidden(ComponentEvent e) {
				StartStopButton.setSelected(false);
				StartStop = false;
				Pause = true;
				if (vosTimer != null)
					vosTimer.stopTimer();

			}
		});
	}

	/**
	 * Slider listener: takes Resolution from the slider, rewrites the window spinner and the
	 * series limits, and re-fits the axes.
	 */
	public void stateChanged() {
		AutoscaleSlider = 1;
		// The slider range limits Resolution to 25..8000 whenever it is set here.
		Resolution = slider.getValue();// first set Resolution based on the slider
		// Fires the window spinner listener, which recomputes Resolution from this product and may
		// set the slider again with the same value.
		spinnerxMax.setValue(slider.getValue() * SamplingTime);
		Channel1.setMaximumItemCount(Resolution);
		Channel2.setMaximumItemCount(Resolution);
		Channel3.setMaximumItemCount(Resolution);
		Channel4.setMaximumItemCount(Resolution);
		AutomaticAutoscale();
	}

	/**
	 * Start/Pause button that drives the timer and updatedEnable from the StartStop and Pause
	 * flags.
	 */
	private class UpdateActionP extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public UpdateActionP(CombinedDomainXYPlot plot, int i) {// constructor
			super("Start/Pause");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// On the first press Pause is flipped to false here so the branch below starts; with
			// the final flip it ends true, the plotting state.
			if (!StartStop) {// i press start and not pause
				StartStop = !StartStop;
				Pause = !Pause;
			}

			// Pause true here means it is currently plotting, so this press stops; false means it
			// is stopped, so this press starts.
			if (Pause) {
				setUpdatedEnable(false);
				if (vosTimer != null)
					vosTimer.stopTimer();
			} else {
				setUpdatedEnable(true);
				if (vosTimer != null)
					vosTimer.startTimer();
			}

			// After this flip Pause is true while running and false while stopped, the value
			// updateData checks.
			Pause = !Pause;
		}
	}

	/**
	 * Autoscale button: re-fits the four value axes and snaps the time axis back to the current
	 * window.
	 */
	private class UpdateActionAS extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public UpdateActionAS(ChartPanel chartPanel) {

			super("Autoscale");
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			// The time range is reset only when it is non-empty, since setRange rejects a lower
			// bound that is not below the upper one.
			AutomaticAutoscale();
			if (xprint > FirstprintScale)
				axisx.setRange(FirstprintScale, xprint);
		}
	}

	/**
	 * Markers button: flips point shapes on all four renderers together.
	 */
	private class UpdateActionRS extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public UpdateActionRS() {

			super("Markers");
		}

		@Override
		public void actionPerformed(ActionEvent ev) {
			shape1 = !shape1;
			shape2 = !shape2;
			shape3 = !shape3;
			shape4 = !shape4;
			lineRenderer1.setBaseShapesVisible(shape1);
			lineRenderer2.setBaseShapesVisible(shape2);
			lineRenderer3.setBaseShapesVisible(shape3);
			lineRenderer4.setBaseShapesVisible(shape4);
		}
	}

	/**
	 * update data when it is called from external
	 * 
	 * @param updateDataExtrn1
	 * @param updateDataExtrn2
	 * @param updateDataExtrn3
	 * @param updateDataExtrn4
	 * @param TimeReal
	 */
	public void updateData(double updateDataExtrn1, double updateDataExtrn2, double updateDataExtrn3,
			double updateDataExtrn4, long TimeReal) {

		// Values and the timestamp are stored on every call, even while paused, so updateChannel
		// always reads the latest sample.
		updateDataY1 = updateDataExtrn1;
		updateDataY2 = updateDataExtrn2;
		updateDataY3 = updateDataExtrn3;
		updateDataY4 = updateDataExtrn4;
		updateDatax = (double) TimeReal;

		// Only while Pause is true are the interval measured and points plotted; when paused,
		// LastSample is left as it is, so the next interval spans the whole gap.
		if (Pause) {
			// evaluate Sampling time
			NewSample = TimeReal;
			// A timestamp 25 ms after the last one feeds 25 into the smoother, whose output climbs
			// toward 25 over many samples.
			AverageSamplingTime = AverageFunction((int) (NewSample - LastSample));
			spinnerRealSample.setValue(AverageSamplingTime);

			updateChannel();// ADDLAST POINT
			LastSample = NewSample;
		}

		// If the user has zoomed or panned the time axis outside the live window, autoscale and
		// put the window back.
		if ((axisx.getLowerBound() < FirstprintScale) | (axisx.getUpperBound() > xprint)) {
			AutomaticAutoscale();
			if (xprint > FirstprintScale)
				axisx.setRange(FirstprintScale, xprint);
		}
	}

	/**
	 * Turns the stored sample into one point per series and moves the time axis: it grows from
	 * Firstprint until the window is full, then slides right by each sample interval.
	 */
	public void updateChannel() {
		// A first timestamp of exactly 0 leaves offsetX at 0, so the next timestamp is taken as
		// the origin instead.
		if (offsetX == 0)// gets time equivalent to first sample of total to keep axis zeroed at start and
							// orderly time passing
			offsetX = (updateDatax);

		// xprintLast is set equal to xprint at the end of every call, so the result is x =
		// timestamp - offsetX: a first timestamp of 1000 and a next of 1025 give x 0 and then 25.
		offsetSum = xprint - xprintLast;
		xprint = updateDatax - offsetX + offsetSum;
		xprintLast = xprint;

		// Each add beyond the series item limit drops that series' oldest point.
		Channel1.add(xprint, updateDataY1);
		Channel2.add(xprint, updateDataY2);
		Channel3.add(xprint, updateDataY3);
		Channel4.add(xprint, updateDataY4);

		// autofit on the first plot or after the time window changed
		if ((FirstUpdate == 0) || (AutoscaleSlider == 1)) {
			// Both flags are cleared before autoscaling, so the re-fit happens once, and the
			// window restarts at this point.
			FirstUpdate = 1;
			AutoscaleSlider = 0;
			AutomaticAutoscale();
			Firstprint = xprint;
		}

		// While less than Resolution * SamplingTime ms have passed since Firstprint, the axis
		// spans Firstprint..x; at zero width it shows -1..1 because the range must not be empty.
		if ((xprint - Firstprint) < (Resolution * SamplingTime)) {
			if ((xprint - Firstprint) > 0) {
				axisx.setRange(Firstprint, xprint);
				FirstprintScale = Firstprint;
			} else
				axisx.setRange(-1, 1);
		} else {
			// Once full, the left edge advances by the real interval: at 8000 * 25 the axis holds
			// 200000 ms and moves 25 ms per 25 ms sample.
			FirstprintScale = FirstprintScale + (NewSample - LastSample);
			if (xprint > FirstprintScale)
				axisx.setRange(FirstprintScale, xprint);
		}
	}

	/**
	 * Restores the chart's auto bounds, copies each axis range into its Min/Max spinners (whose
	 * listeners fix the axis with margins), then applies margins again, and finally unticks all
	 * twelve bind boxes.
	 */
	private void AutomaticAutoscale() {
		// restoreAutoBounds also resets the time axis; callers that need the live window set it
		// again afterwards.
		chartPanel.restoreAutoBounds();
		spinnerch1Min.setValue(axis1.getLowerBound());
		spinnerch1Max.setValue(axis1.getUpperBound());

		spinnerch2Min.setValue(axis2.getLowerBound());
		spinnerch2Max.setValue(axis2.getUpperBound());

		spinnerch3Min.setValue(axis3.getLowerBound());
		spinnerch3Max.setValue(axis3.getUpperBound());

		spinnerch4Min.setValue(axis4.getLowerBound());
		spinnerch4Max.setValue(axis4.getUpperBound());

		// Each call widens the axis by its margins once more on top of the range the spinner
		// listeners have already applied.
		axis1.setRangeWithMargins(axis1.getLowerBound(), axis1.getUpperBound());
		axis2.setRangeWithMargins(axis2.getLowerBound(), axis2.getUpperBound());
		axis3.setRangeWithMargins(axis3.getLowerBound(), axis3.getUpperBound());
		axis4.setRangeWithMargins(axis4.getLowerBound(), axis4.getUpperBound());

		// second pass
		chartPanel.restoreAutoBounds();
		// In the first pass each Min is set before its Max and checked against the older Max, so a
		// new lower bound above it was pulled to Max - 0.1; here it is checked against the Max set
		// in the first pass.
		spinnerch1Min.setValue(axis1.getLowerBound());
		spinnerch1Max.setValue(axis1.getUpperBound());

		spinnerch2Min.setValue(axis2.getLowerBound());
		spinnerch2Max.setValue(axis2.getUpperBound());

		spinnerch3Min.setValue(axis3.getLowerBound());
		spinnerch3Max.setValue(axis3.getUpperBound());

		spinnerch4Min.setValue(axis4.getLowerBound());
		spinnerch4Max.setValue(axis4.getUpperBound());

		axis1.setRangeWithMargins(axis1.getLowerBound(), axis1.getUpperBound());
		axis2.setRangeWithMargins(axis2.getLowerBound(), axis2.getUpperBound());
		axis3.setRangeWithMargins(axis3.getLowerBound(), axis3.getUpperBound());
		axis4.setRangeWithMargins(axis4.getLowerBound(), axis4.getUpperBound());

		// untick check boxes used to bind axes
		jcbAx1CopyTo2.setSelected(false);
		// Bound ranges are one-shot copies, so after a re-fit none of the boxes shows as bound.
		jcbAx1CopyTo3.setSelected(false);
		jcbAx1CopyTo4.setSelected(false);

		jcbAx2CopyTo1.setSelected(false);
		jcbAx2CopyTo3.setSelected(false);
		jcbAx2CopyTo4.setSelected(false);

		jcbAx3CopyTo1.setSelected(false);
		jcbAx3CopyTo2.setSelected(false);
		jcbAx3CopyTo4.setSelected(false);

		jcbAx4CopyTo1.setSelected(false);
		jcbAx4CopyTo2.setSelected(false);
		jcbAx4CopyTo3.setSelected(false);
	}

	/**
	 * Resets the interval smoother; the size becomes the shift count in AverageFunction, so 4
	 * means a weight of 1/16.
	 */
	public void MovingAverage(int AvarageSize) {
		Averagesamples = new int[AvarageSize];
		AveragesamplesN = AvarageSize;
	    Averageinsert = 0;
	    AverageTotal=0;
	}

	/**
	 * Integer exponential smoother: adds the new value, takes the accumulator shifted right by
	 * AveragesamplesN as the output, and keeps the rest. With shift 4 and a steady 40, the first
	 * call returns 40 >> 4 = 2, and the accumulator settles at 600, where (600 + 40) >> 4 = 40.
	 */
	public  int AverageFunction(int val) {

		averageD += val;
		// An arithmetic shift rounds toward minus infinity, so small or negative intervals are
		// handled by the same formula.
		AverageTotal = averageD >> AveragesamplesN;
		averageD -= AverageTotal;

		return (AverageTotal);

	}

	/**
	 * Checkbox action that shows or hides one channel: it toggles series 0 of its renderer and its
	 * range axis together.
	 */
	private static class VisibleAction extends AbstractAction {

		private static final long serialVersionUID = 1L;
		private XYItemRenderer renderer;
		private NumberAxis axis;

		public VisibleAction(XYItemRenderer linerenderer, int i, NumberAxis axis) {
			// constructor
			super("Channel" + (i + 1));

			renderer = linerenderer;
			this.axis = axis;

		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Each renderer holds one series, so index 0 is always that channel's series.
			renderer.setSeriesVisible(0, !renderer.getSeriesVisible(0));

			// visibilty of axis:
			if (!axis.isVisible())
				axis.setVisible(true);
			else
				axis.setVisible(false);
		}
	}

	/**
	 * Callers show the frame themselves; the constructor only packs and positions it.
	 */
	public JFrame getFrame() {
		return frame;
	}

	/**
	 * Polled by outside code to tell whether Start/Pause is in the running state.
	 */
	public boolean isUpdatedEnable() {
		return updatedEnable;
	}

	public void setUpdatedEnable(boolean updatedEnable) {
		this.updatedEnable = updatedEnable;
	}

	/**
	 * Must be called before the sampling spinner changes, since its listener passes the new period
	 * to this manager.
	 */
	public void setManager(ProcessVariableManager prcMan) {

		this.prcMan = prcMan;

	}
}
