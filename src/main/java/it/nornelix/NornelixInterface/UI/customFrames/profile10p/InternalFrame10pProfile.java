/*
 * Lays the two handlers' converters out in a three-column grid of point number, time field and
 * speed field. The converter vectors are taken once at construction, so the rows match what the
 * handlers held then. Both buttons act on the time handler before the speed handler.
 */
package it.nornelix.NornelixInterface.UI.customFrames.profile10p;

import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.NornelixInterface.UI.Tem.DataUIHallPhHR;
import it.nornelix.NornelixInterface.data.handler.TmcDataStructureHandlerV2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The ten-point speed profile: point i runs at speed i for time i. Each point's time and speed are
 * edited in their own field. READ asks the device for both blocks, WRITE stores the edited fields of
 * both.
 */
public class InternalFrame10pProfile extends JInternalFrame {

	private static final long serialVersionUID = 1L;
	private Vector<ParamDataConverter> timeConv, speedConv;

	public InternalFrame10pProfile(final TmcDataStructureHandlerV2 time, final TmcDataStructureHandlerV2 speed) {
		setTitle("PROFILE 10p");
		setClosable(true);
		setIconifiable(true);
		setResizable(true);
		setMaximizable(true);
		// Closing only hides the frame, so it and its fields can be shown again.
		setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);

		timeConv = time.getParamConverterGroup().getConverterVector();
		speedConv = speed.getParamConverterGroup().getConverterVector();

		// Zero rows lets the row count grow with the cells added, three per row.
		JPanel points = new JPanel(new GridLayout(0, 3, 2, 2));
		points.add(new JLabel("Point", SwingConstants.CENTER));
		points.add(new JLabel(time.getDataStructure().getConfigName(), SwingConstants.CENTER));
		points.add(new JLabel(speed.getDataStructure().getConfigName(), SwingConstants.CENTER));
		// Rows run to the longer vector, and where one block is shorter its cell is an empty
		// label: 10 times and 8 speeds leave rows 9 and 10 with a blank speed cell.
		for (int i = 0; i < Math.max(timeConv.size(), speedConv.size()); i++) {
			points.add(new JLabel(Integer.toString(i + 1), SwingConstants.CENTER));
			points.add(i < timeConv.size() ? field(timeConv.get(i)) : new JLabel());
			points.add(i < speedConv.size() ? field(speedConv.get(i)) : new JLabel());
		}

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

		getContentPane().add(points, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/** An editable field for the converter. */
	private JPanel field(ParamDataConverter pdc) {
		DataUIHallPhHR f = new DataUIHallPhHR(pdc);
		// The preferred size is pinned to the current size, so the grid and pack lay the field out
		// at that size.
		f.setPreferredSize(f.getSize());
		return f;
	}
}
