package it.nornelix.NornelixInterface.UI.customFrames.profile10p;

import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataUI;
import it.nornelix.NornelixInterface.UI.Tem.DataUIHallPhHR;
import it.nornelix.NornelixInterface.data.handler.TmcDataStructureHandlerV2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The ten-point speed profile: point i runs at speed i for time i. Each point's time and speed are
 * edited in their own field, and the profile is drawn as speed against the running time. READ asks
 * the device for both blocks, WRITE stores the edited fields of both.
 */
public class InternalFrame10pProfile extends JInternalFrame {

	private static final long serialVersionUID = 1L;
	private Vector<ParamDataConverter> timeConv, speedConv;
	private XYSeries profile = new XYSeries("Speed");

	public InternalFrame10pProfile(final TmcDataStructureHandlerV2 time, final TmcDataStructureHandlerV2 speed) {
		setTitle("PROFILE 10p");
		setSize(700, 650);
		setClosable(true);
		setIconifiable(true);
		setResizable(true);
		setMaximizable(true);
		setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);

		timeConv = time.getParamConverterGroup().getConverterVector();
		speedConv = speed.getParamConverterGroup().getConverterVector();

		JPanel points = new JPanel(new GridLayout(0, 3, 2, 2));
		points.add(new JLabel("Point", SwingConstants.CENTER));
		points.add(new JLabel(time.getDataStructure().getConfigName(), SwingConstants.CENTER));
		points.add(new JLabel(speed.getDataStructure().getConfigName(), SwingConstants.CENTER));
		for (int i = 0; i < Math.max(timeConv.size(), speedConv.size()); i++) {
			points.add(new JLabel(Integer.toString(i + 1), SwingConstants.CENTER));
			points.add(i < timeConv.size() ? field(timeConv.get(i)) : new JLabel());
			points.add(i < speedConv.size() ? field(speedConv.get(i)) : new JLabel());
		}

		ChartPanel chart = new ChartPanel(ChartFactory.createXYLineChart("Profile 10p", "Time (s)", "Speed",
				new XYSeriesCollection(profile), PlotOrientation.VERTICAL, false, true, false));
		chart.setPreferredSize(new Dimension(350, 300));

		JButton read = new JButton("READ");
		read.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				time.poolDataRequest();
				speed.poolDataRequest();
			}
		});
		JButton write = new JButton("WRITE");
		write.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				time.applyAllParameters();
				speed.applyAllParameters();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(read);
		buttons.add(write);

		getContentPane().add(points, BorderLayout.WEST);
		getContentPane().add(chart, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		plot();
	}

	/**
	 * An editable field for the converter, plus a hidden view that redraws the profile whenever
	 * the converter's value is refreshed.
	 */
	private JPanel field(ParamDataConverter pdc) {
		new ParamDataUI(pdc) {
			private static final long serialVersionUID = 1L;

			@Override
			public void updateGraphicsUi() {
				super.updateGraphicsUi();
				plot();
			}
		};
		DataUIHallPhHR f = new DataUIHallPhHR(pdc);
		f.setPreferredSize(f.getSize());
		return f;
	}

	private void plot() {
		profile.clear();
		double t = 0;
		profile.add(0, 0);
		for (int i = 0; i < timeConv.size() && i < speedConv.size(); i++) {
			double v = Double.parseDouble(speedConv.get(i).getDataValue().toString());
			profile.add(t, v);
			t += Double.parseDouble(timeConv.get(i).getDataValue().toString());
			profile.add(t, v);
		}
	}
}
