/*
 * Opens a small window for checking communication through the process variable manager. It shows a
 * monitor of three process variables, with buttons that add those variables to the manager's slow
 * pool or remove them. Two more buttons gather or store all variables, and a progress bar follows
 * the manager's events.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elrilia.digitalimage.processConverters.DataManagerEvent;
import it.elrilia.digitalimage.processConverters.DataManagerListener;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JProgressBar;

/**
 * Bus check on the application's own process image: READ and WRITE the whole image, and the
 * monitor ([MV4] supply voltage, [MV8] current, [MV7] speed) polled between START and STOP.
 */
public class EnduranceBusTestFrame extends JFrame {

	private static final long serialVersionUID = -3390512373622408166L;

	public EnduranceBusTestFrame(final ProcessVariableManager manager) {
		setTitle("BUS TEST");
		setSize(440, 260);
		getContentPane().setLayout(null);

		// The three variables are looked up by key in the manager's map and passed to the monitor
		// in supply voltage, current, speed order.
		PanelMonitor monitorPanel = new PanelMonitor(manager.getProcessVariables().get("[MV4]"),
				manager.getProcessVariables().get("[MV8]"),
				manager.getProcessVariables().get("[MV7]"));
		monitorPanel.setLocation(10, 40);
		getContentPane().add(monitorPanel);

		JButton btnStart = new JButton("START");
		btnStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// START and STOP act on the same three keys, so STOP takes back exactly what START
				// added.
				manager.addSlowPool("[MV4]");
				manager.addSlowPool("[MV8]");
				manager.addSlowPool("[MV7]");
			}
		});
		btnStart.setBounds(310, 40, 100, 23);
		getContentPane().add(btnStart);

		JButton btnStop = new JButton("STOP");
		btnStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				manager.removeSlowPool("[MV4]");
				manager.removeSlowPool("[MV8]");
				manager.removeSlowPool("[MV7]");
			}
		});
		btnStop.setBounds(310, 70, 100, 23);
		getContentPane().add(btnStop);

		JButton btnRead = new JButton("READ");
		btnRead.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				manager.gatherAll();
			}
		});
		btnRead.setBounds(310, 110, 100, 23);
		getContentPane().add(btnRead);

		JButton btnWrite = new JButton("WRITE");
		btnWrite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				manager.storeAll();
			}
		});
		btnWrite.setBounds(310, 140, 100, 23);
		getContentPane().add(btnWrite);

		final JProgressBar progressBar = new JProgressBar();
		progressBar.setBounds(310, 175, 100, 14);
		getContentPane().add(progressBar);
		// A listener is added once for each frame built. Each event sets the bar to its progress,
		// cast to int, and JProgressBar clamps any value outside its default 0 to 100 range.
		manager.addDataManagerListener(new DataManagerListener() {
			public void handleManagerEvent(DataManagerEvent e) {
				progressBar.setValue((int) e.progress);
			}
		});
	}
}
