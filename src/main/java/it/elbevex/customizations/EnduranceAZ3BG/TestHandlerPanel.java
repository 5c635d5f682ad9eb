/*
 * Builds a fixed-layout Swing panel for picking a test procedure, with two procedure buttons, a
 * confirm button and a list of saved test reports labelled by date. The buttons and the list model
 * are public, and no actions are attached here. addFiles fills the list from report files, and
 * getListSelection reads the chosen entry back.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elbevex.customizations.TemTestReport.CollaudoData;
import it.elbevex.customizations.TemTestReport.TemTestReportHandler;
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

public class TestHandlerPanel extends JPanel {

	private static final long serialVersionUID = 6662587438128613338L;

	private JList<String> list;
	
	public DefaultListModel<String> listmodel = new DefaultListModel<String>();
	
	public JButton btnNuovaProcedura;
	public JButton btnRiprendiProcedura;
	public JButton btnConfirm;
	
	/**
	 * Create the panel.
	 */
	public TestHandlerPanel() {
		// setSize then overrides the 300x550 size, leaving the panel at 0,0 with size 575x375. The
		// null layout means every child needs explicit bounds.
		setBounds(new Rectangle(0, 0, 300, 550));
		setLayout(null);
		setSize(575, 375);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(232, 11, 309, 285);
		add(scrollPane);
		
		list = new JList<String>();
		scrollPane.setViewportView(list);
		list.setModel(listmodel);
								
		btnNuovaProcedura = new JButton("NUOVA PROCEDURA ");
		btnNuovaProcedura.setBounds(36, 108, 167, 36);
		add(btnNuovaProcedura);
				
		btnRiprendiProcedura = new JButton("RIPRENDI PROCEDURA ");
		btnRiprendiProcedura.setBounds(36, 177, 167, 36);
		add(btnRiprendiProcedura);
						
		JLabel lblNewLabel = new JLabel("UTILITA' TEST E SETUP");
		lblNewLabel.setBounds(50, 33, 167, 64);
		add(lblNewLabel);		
		
		btnConfirm = new JButton("CONFERMA");
		btnConfirm.setBounds(423, 307, 118, 23);
		add(btnConfirm);
		
	}
	
	public void setListFileEnabled(boolean enabled) {
		list.setEnabled(enabled);
	}
	
	/**
	 * Replaces the list contents with one entry per file name, in the order given. The list is
	 * left disabled until setListFileEnabled(true) is called.
	 */
	public void addFiles(Vector<String> testCollaudi) {
		list.setEnabled(true);
		listmodel.removeAllElements();
		
		list.setEnabled(false);
		
		for(int i = 0;i < testCollaudi.size();i++) {
			SerializedObjectImporter importer = new SerializedObjectImporter(null);
			// A non-null result must be a CollaudoData, or the cast below throws
			// ClassCastException.
			Object obj = importer.importWithFilePath(TemTestReportHandler.testDirecory + "/" + testCollaudi.get(i));
			String data = null;
			if(obj != null)
			{
				CollaudoData collaudoData = (CollaudoData) obj;			
				System.out.println("collaudo " + testCollaudi.get(i) + "+ data: " + collaudoData.data);
			    
			    SimpleDateFormat sdfMonth = new SimpleDateFormat("yyyy/MM/dd");	        
			    data = sdfMonth.format(collaudoData.data);
			}
			
		    // A readable report gives its date as yyyy/MM/dd, then an underscore and the file
		    // name. If the import returns null, the prefix is the text null.
		    listmodel.addElement(data + "_" + testCollaudi.get(i));
		}
	}
	
	public String getListSelection() {
		// Returns null when nothing is selected; otherwise it returns the full display text, date
		// prefix included.
		return list.getSelectedValue();
	}
}
