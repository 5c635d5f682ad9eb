/*
 * Builds the endurance-test window and wires its buttons to a shared batch handler and to the
 * connection handler's CAN-open objects. The window has a north strip with a connect button and a
 * status field, and a west strip with action buttons. A scrollable flow panel in the center
 * collects one view per added node. The batch handler is created once in the constructor. Both the
 * "+" button and START ENDURANCE use it. A CAN-open listener fills the status field when the
 * matching event arrives.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elrilia.can.CANChannelObect;
import it.elrilia.can.canopen.listenerInterface.CanOpenEvent;
import it.elrilia.can.canopen.listenerInterface.CanOpenListener;
import it.elbevex.application.application.ELBEVEX;
import it.elbevex.application.application.connectionhandler.ConnectionHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class EnduranceTestFrame extends JFrame {

	private static final long serialVersionUID = 4554798977078684607L;
	private JTextField textFieldBusOk;
	private JPanel panelTestViews;

	public EnduranceTestFrame(ELBEVEX elbevexApp, final ConnectionHandler connh) {
		getContentPane().setLayout(new BorderLayout(0, 0));
		// Created once per frame and captured by two listeners: every "+" press asks this same
		// instance for a new node handler, and START ENDURANCE calls it.
		final EndBatchHandler batchHandler = new EndBatchHandler(elbevexApp,connh); 
		JPanel centerPanel = new JPanel();
		centerPanel.setMinimumSize(new Dimension(-1, -1));
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		centerPanel.setLayout(new BorderLayout(0, 0));
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setMaximumSize(new Dimension(-1, -1));
		centerPanel.add(scrollPane, BorderLayout.CENTER);
		panelTestViews = new JPanel();
		panelTestViews.setLayout(new FlowLayout());
		panelTestViews.setMaximumSize(new Dimension(-1, -1));
		panelTestViews.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		panelTestViews.setAlignmentY(Component.TOP_ALIGNMENT);
		panelTestViews.setAlignmentX(Component.LEFT_ALIGNMENT);
		// No fixed preferred size: the layout computes it from the views, so the scroll pane
		// grows as views are added and every view can be scrolled to.
		panelTestViews.setPreferredSize(null);
		panelTestViews.setMinimumSize(new Dimension(500, 600));
		scrollPane.setViewportView(panelTestViews);
		JPanel panelNorth = new JPanel();
		panelNorth.setPreferredSize(new Dimension(10, 100));
		panelNorth.setMinimumSize(new Dimension(10, 200));
		getContentPane().add(panelNorth, BorderLayout.NORTH);
		// A null layout means every child of this panel is placed only by its setBounds pixel
		// rectangle.
		panelNorth.setLayout(null);

		JButton btnConnectCan = new JButton("CONNECT CAN BUS");
		btnConnectCan.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Always opens the first entry of the gathered channel list, so with several
				// channels the choice depends on their order.
				connh.getCanOpenHandler().openChannel(connh.getCanOpenHandler().gatherAvailableChannels().firstElement(),
						125000);
			}
		});
		btnConnectCan.setBounds(10, 11, 155, 23);
		panelNorth.add(btnConnectCan);
		textFieldBusOk = new JTextField();
		textFieldBusOk.setColumns(10);
		textFieldBusOk.setBounds(175, 12, 108, 23);
		panelNorth.add(textFieldBusOk);
		JPanel panelWest = new JPanel();
		panelWest.setPreferredSize(new Dimension(200, 10));
		getContentPane().add(panelWest, BorderLayout.WEST);
		panelWest.setLayout(null);
		JButton btnAddNode = new JButton("+");
		btnAddNode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EndMotorNodeHandler motorNodeHandler = batchHandler.generateNewNodeHandler(); 
				motorNodeHandler.getEndGui().setVisible(true);
				// Fixes the preferred size to the view's current size, so the FlowLayout lays it
				// out at that size instead of recomputing one.
				motorNodeHandler.getEndGui().setPreferredSize(motorNodeHandler.getEndGui().getSize());
				panelTestViews.add(motorNodeHandler.getEndGui());
				// Lays out the panel directly so the new view appears at once, and revalidates so
				// the scroll pane picks up the panel's new size.
				panelTestViews.doLayout();
				panelTestViews.revalidate();
				// The frame is laid out again as well, so the outer panels take the new content
				// into account.
				EnduranceTestFrame.this.doLayout();
			}
		});
		btnAddNode.setBounds(10, 11, 89, 23);
		panelWest.add(btnAddNode);

		JButton btnAdd = new JButton("add");
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JPanel orangePanel = new JPanel();
				orangePanel.setBackground(Color.ORANGE);
				orangePanel.setPreferredSize(new Dimension(300, 50));
				// A fixed 300x50 orange panel; it shows on the flow panel's next layout pass.
				panelTestViews.add(orangePanel);
			}
		});
		btnAdd.setBounds(10, 55, 89, 23);
		panelWest.add(btnAdd);

		JButton btnCleat = new JButton("cleat");
		btnCleat.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				connh.getCanOpenHandler().getCanOpenProtocol().clearComm();
			}
		});
		btnCleat.setBounds(10, 89, 89, 23);
		panelWest.add(btnCleat);
		
		JButton btnStartEndurance = new JButton("START ENDURANCE");
		btnStartEndurance.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				batchHandler.startEndurance();
			}
		});
		btnStartEndurance.setBounds(10, 157, 154, 29);
		panelWest.add(btnStartEndurance);

		
		
		setSize(800, 600);
		// Fixes the preferred size to the 800x600 just set, so a later pack keeps that size.
		setPreferredSize(getSize());

		connh.getCanOpenHandler().getCanOpenProtocol().addCanOpenListener(new CanOpenListener() {
			public void dispatchCanOpenEvent(CanOpenEvent event) {
				// Only event id 10 changes the status field; every other id leaves it unchanged.
				if (event.id == 10)
					textFieldBusOk.setText("CHANNEL OPENED");

				int id = event.id;
			}
		});
	}
}
