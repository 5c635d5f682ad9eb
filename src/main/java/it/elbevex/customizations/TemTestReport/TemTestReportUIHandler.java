/*
 * Decides which panel fills the internal frame's content pane: the start panel, the procedure data
 * panel, or the test chooser. Each switch empties the pane, adds one panel and resizes the frame
 * around it. The constructor builds all three panels once, opens the start panel and wires their
 * buttons. frame.reportHandler must already exist, because the data panel receives it.
 */
package it.elbevex.customizations.TemTestReport;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

public class TemTestReportUIHandler {

	InternalFrameTemTest frame;
	public TestChooserPanel chooserPanel;
	PanelDataCollaudo pnCollaudo ;
	public TestStartPanel startPn;
	
	public TemTestReportUIHandler(InternalFrameTemTest frame){
		this.frame = frame;
		
		chooserPanel = new TestChooserPanel();
		pnCollaudo = new PanelDataCollaudo(frame.reportHandler);
		startPn = new TestStartPanel();
		this.frame.setTitle("PHASING AND TEST UTILITY");
		
		startPanel();
		
		//inserimento listener
		startPn.btnNuovaProcedura.addActionListener(new ActionListener() {
			
			// A new procedure opens the data panel with its inputs cleared and the mandatory-field
			// lock set. Resume clears that lock instead.
			@Override
			public void actionPerformed(ActionEvent e) {
				pannelloCollaudo();
				
				pnCollaudo.setMandatoryFieldLock(true);
			}
		});
		
		startPn.btnRiprendiProcedura.addActionListener(new ActionListener() {
			
			// Resume stays on the start panel. It enables the list and CONFIRM and disables NEW,
			// so the user picks from the listed procedures.
			@Override
			public void actionPerformed(ActionEvent e) {
				startPn.btnConfirm.setEnabled(true);
				startPn.btnNuovaProcedura.setEnabled(false);
				
				startPn.setListFileEnabled(true);
				
				pnCollaudo.setMandatoryFieldLock(false);
			}
		});
		
		pnCollaudo.btnBack.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				startPanel();
			}
		});
	}
	
	public void startPanel(){
		// Setting dataCollaudo to null marks that no procedure is in progress whenever the start
		// panel is shown.
		frame.reportHandler.dataCollaudo = null;//segnalo nessun collaudo
		frame.contentPane.removeAll();
		frame.contentPane.add(startPn);
		frame.contentPane.setPreferredSize(new Dimension((int) (startPn.getSize().getWidth()+frame.getInsets().left+frame.getInsets().right), (int) (startPn.getSize().getHeight())));
		frame.setLocation(100, 100);
		
		startPn.addFiles(frame.reportHandler.testCollaudi());
	
		// The frame size is the panel size plus each inset counted twice. With a 575x375 panel,
		// insets of 4 at the sides and bottom and 30 at the top, that gives 591x443.
		frame.setSize(new Dimension((int) (startPn.getSize().getWidth()+frame.getInsets().left*2+frame.getInsets().right*2),(int) (startPn.getSize().getHeight()+frame.getInsets().top*2+frame.getInsets().bottom*2)));
		startPn.btnConfirm.setEnabled(false);
		startPn.btnNuovaProcedura.setEnabled(true);
		startPn.setListFileEnabled(false);
		// RESUME is offered only when the scan found at least one saved procedure.
		if(startPn.listmodel.getSize()>0)startPn.btnRiprendiProcedura.setEnabled(true);
		else startPn.btnRiprendiProcedura.setEnabled(false);
	}
	
	public void resetPanel(){
		
		frame.contentPane.removeAll();
		frame.contentPane.add(chooserPanel);
		this.resizeTofitPanel(chooserPanel);
		frame.setLocation(100, 100);
	}
	
	public void pannelloCollaudo() {
		frame.contentPane.removeAll();
		frame.contentPane.add(pnCollaudo);
		pnCollaudo.setVisible(true);
		pnCollaudo.clearInputs();
		resizeTofitPanel(pnCollaudo);
		// After resizeTofitPanel, the frame grows once more by its insets, plus 50 pixels in
		// height.
		frame.contentPane.setSize(new Dimension(frame.getWidth()+frame.getInsets().left+frame.getInsets().right,frame.getHeight()+frame.getInsets().top+frame.getInsets().bottom));
		frame.setSize(new Dimension(frame.getWidth()+frame.getInsets().left+frame.getInsets().right,frame.getHeight()+frame.getInsets().top+frame.getInsets().bottom+50));
	}
	
	public void resizeTofitPanel(JComponent component){
		frame.setSize(new Dimension(component.getWidth()+frame.getInsets().left*2+frame.getInsets().right*2,component.getHeight()+frame.getInsets().top*2+frame.getInsets().bottom*2));
		frame.contentPane.setPreferredSize(new Dimension((int) (component.getPreferredSize().getWidth()+frame.getInsets().left*2+frame.getInsets().right), (int) (component.getPreferredSize().getHeight()+frame.getInsets().top+frame.getInsets().bottom)));

		frame.doLayout();
	}
}
