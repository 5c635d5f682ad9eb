package it.nornelix.NornelixInterface.DiagnosticV2;

import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.nornelix.NornelixInterface.TimeStamp.TimeStampFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class DiagnosticExchangeAreaFrameV2 extends JInternalFrame {
	
	
	private static final long serialVersionUID = 1L;
	@SuppressWarnings("unused")
	private JPanel PanelNORTH, PanelButton;
	private JButton btnLoad, btnClear;
	private JTable ErrorsLogTables;
	private JTextField informationLabel, validErrors, totalErrors;
	private JProgressBar progressBar;
	private int maxErrorsInTable;
	private TimeStampFrame timeStampDiagnostic;

	Dimension dim = new Dimension(790,400);
	
	
	public DiagnosticExchangeAreaFrameV2() {
		
		this.setSize(dim);
		this.setMinimumSize(dim);
		this.setPreferredSize(dim);
		this.setResizable(true);
		this.setClosable(true);
		this.setIconifiable(true);
		this.setMaximizable(true);
		this.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		this.setTitle("Diagnostic log");
		
		// Fixes the row count of the table, which never grows: logTableWrite accepts row indices 0
		// to 78 only.
		maxErrorsInTable = 79;

		this.PanelNORTH = new JPanel();
		
		this.PanelButton = new JPanel();
		
		this.informationLabel = new JTextField();
		this.informationLabel.setPreferredSize(new Dimension(150, 30));
		this.informationLabel.setEditable(false);
		this.informationLabel.setText("Data not loaded");
		
		this.timeStampDiagnostic = new TimeStampFrame();
		
		this.progressBar = new JProgressBar();
		this.progressBar.setPreferredSize(new Dimension(150, 30));
		this.progressBar.setMinimum(0);
		
		this.btnLoad = new JButton("LOAD");
		this.btnLoad.setPreferredSize(new Dimension(70, 40));
		
		this.btnClear = new JButton("CLEAR");
		this.btnClear.setPreferredSize(new Dimension(70, 40));
		
		this.totalErrors = new JTextField();
		this.totalErrors.setPreferredSize(new Dimension(100, 30));
		this.totalErrors.setEditable(false);
		
		JLabel totalErrorLabel = new JLabel();
		totalErrorLabel.setPreferredSize(new Dimension(140, 30));
		totalErrorLabel.setText("  TOTAL ERRORS");
		totalErrorLabel.setVisible(true);
		
		this.validErrors = new JTextField();
		this.validErrors.setPreferredSize(new Dimension(100, 30));
		this.validErrors.setEditable(false);
		
		JLabel validErrorLabel = new JLabel();
		validErrorLabel.setPreferredSize(new Dimension(140, 30));
		validErrorLabel.setText("  DISPLAYABLE ERRORS");
		validErrorLabel.setVisible(true);
		
		this.ErrorsLogTables = new JTable();
		DefaultTableModel logTableModel = new DefaultTableModel();
		
		// A disabled table blocks user selection and editing, so cells change only through
		// logTableWrite.
		ErrorsLogTables.setEnabled(false);
		
		logTableModel.addColumn("Error description");
		logTableModel.addColumn("Error code");
		logTableModel.addColumn("Hours");
		logTableModel.addColumn("Minutes");
		logTableModel.addColumn("Seconds");
		logTableModel.addColumn("Milliseconds");
		logTableModel.addColumn("Starts number");
		logTableModel.addColumn("High resolution");
		logTableModel.addColumn("Overflow starts number");
		logTableModel.addColumn("Hours overflow");
		
		ErrorsLogTables.setModel(logTableModel);
		ErrorsLogTables.setRowHeight(30);

		
		
		// Each row gets one " " per column, ten in all, matching the columns added above; a row
		// with fewer elements would be padded by the model.
		for(int i=0 ; i<maxErrorsInTable; i++) {
			Vector<String> r = new Vector<String>();
			r.addElement(" ");
			r.addElement(" ");
			r.addElement(" ");
			r.addElement(" ");
			r.addElement(" ");
			r.addElement(" ");
			r.addElement(" ");
			r.addElement(" ");
			r.addElement(" ");
			r.addElement(" ");
			
			logTableModel.addRow(r);
		}

		JScrollPane logTableScroll = new JScrollPane(ErrorsLogTables);
		logTableScroll.setVisible(true);
		
		
		Box spaceDummyVertical = Box.createVerticalBox();
		spaceDummyVertical.setPreferredSize(new Dimension(10, 10));
		
		// Although named horizontal, this is a vertical box used only as a 10x10 spacer between
		// the left column and the buttons.
		Box spaceDummyHorizontal = Box.createVerticalBox();
		spaceDummyHorizontal.setPreferredSize(new Dimension(10, 10));
			
		// NORTH
		
		PanelNORTH.add(timeStampDiagnostic);
		
		Box west = Box.createVerticalBox();
		
		west.add(progressBar);
		west.add(spaceDummyVertical);
		west.add(informationLabel);
		
		PanelNORTH.add(west);
		PanelNORTH.add(spaceDummyHorizontal);
		
		PanelNORTH.add(btnLoad);
		PanelNORTH.add(btnClear);
		
		Box east = Box.createVerticalBox();
		Box southEast = Box.createHorizontalBox();
		Box northEast = Box.createHorizontalBox();
		
		northEast.add(totalErrorLabel);
		northEast.add(totalErrors);
		
		southEast.add(validErrorLabel);
		southEast.add(validErrors);
		
		east.add(northEast);
		east.add(southEast);
		
		PanelNORTH.add(east);
		
		this.add(PanelNORTH, BorderLayout.NORTH);
		
		// CENTER
		
		this.add(logTableScroll, BorderLayout.CENTER);
		
	    // These listeners have empty bodies and have no effect; real behaviour comes from
	    // addBtnListenerLoad and addBtnListenerClear.
	    btnLoad.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {}
			
			@Override
			public void mousePressed(MouseEvent e) {}
			
			@Override
			public void mouseExited(MouseEvent e) {}
			
			@Override
			public void mouseEntered(MouseEvent e) {}
			
			@Override
			public void mouseClicked(MouseEvent e) {}
		});
		
		btnClear.addMouseListener(new MouseListener() {
						
						@Override
						public void mouseReleased(MouseEvent e) {}
						
						@Override
						public void mousePressed(MouseEvent e) {}
						
						@Override
						public void mouseExited(MouseEvent e) {}
						
						@Override
						public void mouseEntered(MouseEvent e) {}
						
						@Override
						public void mouseClicked(MouseEvent e) {}
		});
			
		
	}
	
	
	/**
	 * Swing still delivers mouse events to a disabled button, so the wrapper forwards press,
	 * release and click only while Load is enabled; enter and exit always pass through. After
	 * btnDiasble the caller's click handler is skipped until btnEnabled is called.
	 */
	public void addBtnListenerLoad(final MouseListener l) {
		btnLoad.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) { if (btnLoad.isEnabled()) l.mouseReleased(e); }
			
			@Override
			public void mousePressed(MouseEvent e) { if (btnLoad.isEnabled()) l.mousePressed(e); }
			
			@Override
			public void mouseExited(MouseEvent e) { l.mouseExited(e); }
			
			@Override
			public void mouseEntered(MouseEvent e) { l.mouseEntered(e); }
			
			@Override
			public void mouseClicked(MouseEvent e) { if (btnLoad.isEnabled()) l.mouseClicked(e); }
		});
	}
	
	/**
	 * The listener is added unwrapped, so it receives every event whatever the button's enabled
	 * state.
	 */
	public void addBtnListenerClear(MouseListener l) {
		btnClear.addMouseListener(l);
	}
	
	/**
	 * indexColumn runs 0 to 9 in the order the columns were added, for example 1 for "Error code".
	 * With no sorting or column moves, view and model indices agree; an index beyond 78 rows or 9
	 * columns throws.
	 */
	public void logTableWrite(String Data, int indexRow, int indexColumn) {
		ErrorsLogTables.setValueAt(Data, indexRow, indexColumn);
	}
	
	public void totErrorsWrite (String totErrors) {
		totalErrors.setText(totErrors);
	}
	
	public void validErrorsWrite (String valErrors) {
		validErrors.setText(valErrors);
	}
	
	public void infoWrite(String info) {
		informationLabel.setText(info);
	}
	
	public void btnDiasble() {
		btnLoad.setEnabled(false);
	}
	
	/**
	 * The bar's minimum is 0, so the value reads against the maximum set by setBarMaximum; with a
	 * maximum of 200, a value of 50 shows 25%. Values outside the range are clamped by the bar's
	 * model.
	 */
	public void chargeBarUpdate (int newValue) {
		progressBar.setValue(newValue);
	}
	
	public void setBarMaximum(int maxValue) {
		progressBar.setMaximum(maxValue);
	}
	
	public void btnEnabled() {
		btnLoad.setEnabled(true);
	}
	
	/**
	 * Passes the manager straight to the timestamp panel shown at the top of the frame.
	 */
	public void DiagnosticTimeStampUpdate(ProcessVariableManager diagnosticManager) {
		this.timeStampDiagnostic.updateTimeStamp(diagnosticManager);
	}
	
	
}
