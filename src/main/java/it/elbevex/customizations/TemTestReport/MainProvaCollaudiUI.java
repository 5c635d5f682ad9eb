/*
 * Starts the test frame as a standalone window. It applies the look and feel and assigns a new
 * console to MainElbevex.console, then builds a model handler on a fresh ProcessVariableManager.
 * It creates the internal frame and a TemTestFsm given both objects. The frame is shown inside an
 * 800x800 desktop pane that sits in a scrollable JFrame.
 */
package it.elbevex.customizations.TemTestReport;

import it.SyviRo.areaTextStream.Console;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.dravidex.SystemLookandFeelDecorator;
import it.nornelix.NornelixInterface.Main.MainElbevex;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.TemPhasingModelHandler;

import java.awt.Dimension;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class MainProvaCollaudiUI {

	public static void main(String[] args) {


		SystemLookandFeelDecorator sis = new SystemLookandFeelDecorator();
		sis.systemDecorate();
		MainElbevex.console = new Console(1000, false);
		TemPhasingModelHandler modelH = new TemPhasingModelHandler(new ProcessVariableManager());
		InternalFrameTemTest temTestFrame = new InternalFrameTemTest(modelH);
		new TemTestFsm(modelH, temTestFrame);
		JFrame f  = new JFrame();
		f.setSize(800, 800);
		JScrollPane spane = new JScrollPane();
		f.add(spane);
		JDesktopPane pane = new JDesktopPane();
		// With a null layout the internal frame keeps the 650x550 bounds at (0,0) set by its
		// constructor.
		pane.setLayout(null);
		Dimension d = new Dimension(800,800);
		// A preferred size equal to the window size lets the scroll pane scroll if the window is
		// shrunk.
		pane.setPreferredSize(d);
		pane.setSize(d);
		temTestFrame.setVisible(true);
		spane.setViewportView(pane);
		pane.add(temTestFrame);
		f.setVisible(true);
		// Closing the outer window ends the whole program.
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);


	}

}
