/*
 * Shows the start screen with NEW and RESUME buttons, a CONFIRM button and a list of saved
 * procedures. addFiles fills the list by loading each file as a CollaudoData and labelling it with
 * its date. TemTestReportUIHandler attaches the button listeners and toggles which controls are
 * enabled.
 */
package it.elbevex.customizations.TemTestReport;

import it.syviro.utils.SerializedObjectImporter;

import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TestStartPanel extends JPanel {

	private static final long serialVersionUID = 6662587438128613338L;
	private JList<String> list;
	public DefaultListModel<String> listmodel;
	public JButton btnNuovaProcedura;
	public JButton btnRiprendiProcedura;
	public JButton btnConfirm ;
	
	
	public TestStartPanel() {
		listmodel=new DefaultListModel<String>();
		setBounds(new Rectangle(0, 0, 300, 550));
		setLayout(null);
		// This later call replaces the 300x550 size from setBounds, so the panel reports 575x375,
		// the size the UI handler uses to fit the frame.
		setSize(575, 375);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(232, 11, 309, 285);
		add(scrollPane);
		
		list = new JList<String>();
		scrollPane.setViewportView(list);
		list.setModel(listmodel);
		
		btnNuovaProcedura = new JButton("NEW PROCEDURE ");
		
		btnNuovaProcedura.setBounds(36, 108, 167, 36);
		add(btnNuovaProcedura);
		
		btnRiprendiProcedura = new JButton("RESUME PROCEDURE");
		
		btnRiprendiProcedura.setBounds(36, 177, 167, 36);
		add(btnRiprendiProcedura);
		
		JLabel lblNewLabel = new JLabel("REPORT HANDLER");
		lblNewLabel.setBounds(50, 33, 167, 64);
		add(lblNewLabel);
		
		btnConfirm = new JButton("CONFIRM");
		btnConfirm.setBounds(423, 307, 118, 23);
		add(btnConfirm);
		
		
	}
	
	

	public void setListFileEnabled(boolean enabled){
		list.setEnabled(enabled);
	}
	public void addFiles(Vector<String> testCollaudi) {
		list.setEnabled(true);
		listmodel.removeAllElements();
		list.setEnabled(false);
		
		for(int i = 0;i<testCollaudi.size();i++){
			SerializedObjectImporter imp = new SerializedObjectImporter(null);
			Object o = imp.importWithFilePath(new StringBuilder(TemTestReportHandler.testDirecory).append("/").append(testCollaudi.get(i)).toString());
			String d=null;
			if(o!=null){
				CollaudoData data =(CollaudoData) o;
				System.out.println("collaudo "+testCollaudi.get(i) +"+ data: "+data.data);
				d = new SimpleDateFormat("yyyy/MM/dd").format(data.data);
			}
			listmodel.addElement(new StringBuilder(String.valueOf(d)).append("_").append(testCollaudi.get(i)).toString());
		}
	}

	/**
	 * JList returns null when no entry is selected.
	 */
	public String getListSelection() {
		
		return list.getSelectedValue();
	}

}
