/*
 * Switches the frame between three screens: a start panel, the report form and a test chooser.
 * Each switch puts one of them into the frame's contentPane and resizes the frame. From the start
 * panel the user either opens a blank form or picks a listed file to load into the form.
 * Confirming a valid form saves it and opens the chooser, whose buttons pass one shared back
 * button to the frame's test screens. startPanel nulls the handler's record, so a new procedure
 * always gets a new file name.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elbevex.customizations.TemTestReport.TestChooserPanel;
import it.elbevex.customizations.TemTestReport.TestStartPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

public class ReportHandlerFrame {
	FrameTestHandler frame;
	public TestChooserPanel chooserPanel;
	ReportDataPanel pnCollaudo;
	public TestStartPanel startPn;
	public ReportHandlerFrame(FrameTestHandler frameTestHandler){
		frame = frameTestHandler;
		chooserPanel = new TestChooserPanel();
		pnCollaudo = new ReportDataPanel(frame.reportHandler);
		startPn = new TestStartPanel();
		frame.setTitle("ENDURANCE TEST REPORT MANAGER");
		startPanel();
		startPn.btnNuovaProcedura.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				pannelloCollaudo();
				// A new procedure edits the identifying fields, so they are unlocked here.
				pnCollaudo.setMandatoryFieldLock(true);
				
			}
		});
		startPn.btnRiprendiProcedura.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Resuming enables the file list and its confirm button and disables the
				// new-procedure path until startPanel resets them.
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
		// The list shows "date_file": the file after the "_" is opened in the form.
		startPn.btnConfirm.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The form must be shown before importData, because pannelloCollaudo clears the
				// inputs. For a selection of "x_TEST#5-ORDINE- 123", the loaded name is
				// "TEST#5-ORDINE- 123". With no "_", indexOf returns -1 and the whole string is
				// used.
				String fileSel = startPn.getListSelection();
				pannelloCollaudo();
				pnCollaudo.importData(fileSel.substring(fileSel.indexOf("_") + 1));
			}
		});
		// A confirmed form is saved and leads to the test chooser.
		pnCollaudo.btnConferma.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				pnCollaudo.checkDataInput();
				// The record is non-null here only if validation succeeded or a file was loaded. A
				// failed check therefore keeps the form on screen.
				if(frame.reportHandler.dataCollaudo != null)
					resetPanel();
			}
		});
		chooserPanel.btnBack.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				startPanel();
			}
		});
		// The test screens return to the chooser through their own back button.
		final JButton back = new JButton("<-");
		back.setSize(100, 25);
		back.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				resetPanel();
			}
		});
		// The monitor panel is built once, from three values of frame.modelHnadler.
		frame.monitorPanel = new PanelMonitor(frame.modelHnadler.vBusmv, frame.modelHnadler.currentActualValue, frame.modelHnadler.velocityActualValue);
		chooserPanel.btnPhasing.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				frame.showPhasing(back);
			}
		});
		chooserPanel.btnMotorTest.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				frame.showMotorTest(back);
			}
		});
		chooserPanel.btnPhasingPlusTest.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				frame.showMotorTestAndPhasing(back);
			}
		});
	}
	
	public void startPanel(){
		// Clearing the record here is what makes the next confirm create a new record and file.
		frame.reportHandler.dataCollaudo=null;
		frame.contentPane.removeAll();
		frame.contentPane.add(startPn);
		frame.contentPane.setPreferredSize(new Dimension((int)(startPn.getSize().getWidth() + frame.getInsets().left+ frame.getInsets().right), (int) (startPn.getSize().getHeight() ) ));
		frame.setLocation(100, 100);
		startPn.addFiles(frame.reportHandler.testCollaudi());
		frame.setSize(new Dimension((int)(startPn.getSize().getWidth() + frame.getInsets().left*2+ frame.getInsets().right *2), (int) (startPn.getSize().getHeight() + frame.getInsets().top*2+ frame.getInsets().bottom *2) ));
		startPn.btnConfirm.setEnabled(false);
		startPn.btnNuovaProcedura.setEnabled(true);
		startPn.setListFileEnabled(false);
		// Resume is offered only when testCollaudi produced at least one list entry.
		if(startPn.listmodel.getSize()>0)
		startPn.btnRiprendiProcedura.setEnabled(true);
		else
			startPn.btnRiprendiProcedura.setEnabled(false);
	}

	public void resetPanel() {
		frame.contentPane.removeAll();
		frame.contentPane.add(chooserPanel);
		resizeTofitPanel(chooserPanel);
		frame.setLocation(100, 100);
	}
	
	public void pannelloCollaudo(){
		frame.contentPane.removeAll();
		frame.contentPane.add(pnCollaudo);
		pnCollaudo.setVisible(true);
		pnCollaudo.clearInputs();
		resizeTofitPanel(pnCollaudo);
		// After fitting the panel, the contentPane and the frame both grow by the insets, and the
		// frame grows by another 50 px in height.
		frame.contentPane.setSize(new Dimension(frame.getWidth() + frame.getInsets().left+ frame.getInsets().right , frame.getHeight()+ frame.getInsets().top + frame.getInsets().bottom));
		frame.setSize(new Dimension(frame.getWidth() + frame.getInsets().left+ frame.getInsets().right , frame.getHeight()+ frame.getInsets().top + frame.getInsets().bottom + 50));
	}
	
	public void resizeTofitPanel(JComponent c){
		// The frame becomes the component plus twice each inset. For example, a 500x480 form with
		// left and right insets of 8, a top inset of 31 and a bottom inset of 8 gives 532x558.
		frame.setSize(new Dimension(c.getWidth() + frame.getInsets().left*2+ frame.getInsets().right *2, c.getHeight() + frame.getInsets().top*2+ frame.getInsets().bottom *2 ));
		frame.contentPane.setPreferredSize(new Dimension((int)(c.getPreferredSize().getWidth() + frame.getInsets().left*2+ frame.getInsets().right), (int) (c.getPreferredSize().getHeight() + frame.getInsets().top+ frame.getInsets().bottom) ));
		frame.doLayout();
	}

}
