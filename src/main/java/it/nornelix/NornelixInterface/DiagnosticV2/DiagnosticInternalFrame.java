/*
 * Swing internal frame that shows a downloaded diagnostic log with the device totals and hands
 * control to the linked DiagnosticFSM. LOAD empties the table and calls startFSM, so linkFSM must
 * have run first. The FSM then fills the totals through updateTS, reports status through
 * setLabelInfo and setProgress, and adds rows with addRow. Selecting a row looks up the text for
 * its error code and shows it in the entry error field.
 */
package it.nornelix.NornelixInterface.DiagnosticV2;

import it.elrilia.digitalimage.processVariables.ProcessVariable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class DiagnosticInternalFrame extends JInternalFrame 
{
	private static final long serialVersionUID = 1L;
	private JTable table;
	private JTextField textField;
	private JTextField textField_1;
	DiagnosticFSM diagnosticFSM;
	private JLabel lblNewLabel;
	private JProgressBar progressBar;
	private JTextField textField_2;
	/**
	 * Create the frame.
	 */
	public DiagnosticInternalFrame() 
	{
		setTitle("DIAGNOSTIC LOG");
		// Closing only hides the frame, so the table contents and the FSM link survive until it is
		// shown again.
		setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		setClosable(true);
		setIconifiable(true);
		setResizable(true);
		setSize(595, 400);
		getContentPane().setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(10, 90));
		panel.setMinimumSize(new Dimension(300, 60));
		getContentPane().add(panel, BorderLayout.NORTH);
		// Null layout: the header components rely entirely on the fixed bounds set below.
		panel.setLayout(null);
		
		textField = new JTextField();
		textField.setBounds(94, 30, 86, 20);
		panel.add(textField);
		textField.setColumns(10);
		
		
		textField_1 = new JTextField();
		textField_1.setColumns(10);
		textField_1.setBounds(190, 30, 150, 20);
		panel.add(textField_1);
		
		JButton btnLoad = new JButton("LOAD");
		btnLoad.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Rows are removed one at a time from the top until the model is empty, before the
				// new read starts.
				while (table.getRowCount() > 0) 
				{
				    ((DefaultTableModel) table.getModel()).removeRow(0);
				}
					diagnosticFSM.startFSM();
			}
		});
		btnLoad.setBounds(10, 11, 74, 39);
		panel.add(btnLoad);
		
		JLabel lblNStarts = new JLabel("N\u00B0 STARTS");
		lblNStarts.setBounds(94, 11, 86, 14);
		panel.add(lblNStarts);
		
		JLabel lblTime = new JLabel("TIME");
		lblTime.setBounds(190, 11, 150, 14);
		panel.add(lblTime);
		
		lblNewLabel = new JLabel("--");
		lblNewLabel.setBounds(353, 11, 105, 14);
		panel.add(lblNewLabel);
		
		progressBar = new JProgressBar();
		progressBar.setBounds(350, 36, 112, 14);
		panel.add(progressBar);
		
		textField_2 = new JTextField();
		textField_2.setBounds(104, 60, 358, 20);
		panel.add(textField_2);
		textField_2.setColumns(10);
		
		JLabel lblNewLabel_1 = new JLabel("ENTRY ERROR:");
		lblNewLabel_1.setBounds(10, 61, 86, 19);
		panel.add(lblNewLabel_1);
		
		JScrollPane scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		
		table = new JTable();
		table.setModel(new DefaultTableModel(
			new Object[][] {
			},
			new String[] {
				"ERROR CODE", "TIME", "N START"
			}
		));
		table.getColumnModel().getColumn(0).setPreferredWidth(96);
		table.getColumnModel().getColumn(1).setPreferredWidth(223);
		table.getColumnModel().getColumn(2).setPreferredWidth(121);
		scrollPane.setViewportView(table);

		
		
		
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() 
		{

			@Override
			public void valueChanged(ListSelectionEvent e) 
			{
				// Acts only on the final selection event and only when a row is selected, since
				// getSelectedRow returns -1 with none. The cast holds because addRow puts an
				// autoboxed Integer in column 0.
				if(!e.getValueIsAdjusting())
					if(table.getSelectedRow()>= 0)
					{ 
					int errcode = (Integer) table.getValueAt(table.getSelectedRow(), 0);
					System.out.println("errocode: "+errcode);
					String err = ErrorCodes.parseErrorCodes(errcode);
					textField_2.setText(err);
					

					
					}
			}
		});
	}
	
	/**
	 * Inserts at index 0, so the newest entry appears at the top and the table shows entries in
	 * reverse read order.
	 */
	public void addRow(Object[] row)
	{
		System.out.println("-------------------------------------------------------------------------ADDING ROWWWWWWW: ");

		((DefaultTableModel)table.getModel()).insertRow(0, row);
		table.revalidate();
	}

	public void updateTS(ProcessVariable ts1, ProcessVariable ts2, ProcessVariable ts3, ProcessVariable ts4, ProcessVariable ts5,
			ProcessVariable ts6) 
			{
				// Start total is TS3 plus TS5 times 65536: 10 and 1 give 65546.
				int starts = Integer.parseInt(ts3.getVariableValue());
				starts+=(Integer.parseInt(ts5.getVariableValue())*65536);
				textField.setText(Integer.toString(starts));
				
				// Hours come from bits 15-6 of TS1 plus TS6, the hour overflows, times 1024.
				String hours = Integer.toString(((Integer.parseInt(ts1.getVariableValue())&0xffc0)>>6)+(Integer.parseInt(ts6.getVariableValue())*1024));
				
				// Minutes are the low 6 bits of TS1: TS1 = 0x0105 gives hours 4 and minutes 5.
				String minutes = Integer.toString(Integer.parseInt(ts1.getVariableValue())&0x3f);
				
				// TS2 uses the same split: seconds in the low 6 bits, milliseconds in bits 15-6.
				String seconds = Integer.toString(Integer.parseInt(ts2.getVariableValue())&0x3f);
				
				String milliSeconds = Integer.toString((Integer.parseInt(ts2.getVariableValue())&0xffc0)>>6);
				
				textField_1.setText(" h: "+hours+" m: "+minutes+" s: "+seconds+" ms: "+milliSeconds);
				
			}
	/**
	 * Stores the FSM that LOAD starts; DiagnosticFSM's constructor calls this.
	 */
	public void linkFSM(DiagnosticFSM diagnosticFSM) 
	{
		this.diagnosticFSM=diagnosticFSM;
	}

	public void setLabelInfo(String text)
	{
		this.lblNewLabel.setText(text);
		
	}
	
	/**
	 * The FSM passes percentages from 0 to 100, matching the default range of JProgressBar.
	 */
	public void setProgress(int value)
	{
		progressBar.setValue(value);
	}
}
