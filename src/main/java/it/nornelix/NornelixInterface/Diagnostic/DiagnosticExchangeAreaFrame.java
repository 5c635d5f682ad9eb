/*
 * An internal frame that shows a diagnostic error log. Its north strip holds a time stamp panel, a
 * progress bar, an info field, LOAD and CLEAR buttons and two error counters, and a ten-column
 * table fills the center. The frame has no loading logic of its own: outside code attaches button
 * behaviour through addBtnListenerLoad and addBtnListenerClear, then pushes results in through the
 * write, progress bar and time stamp methods. While the LOAD button is disabled, press, release
 * and click events are not forwarded to the listener added through addBtnListenerLoad.
 */
package it.nornelix.NornelixInterface.Diagnostic;

import it.nornelix.NornelixInterface.TimeStamp.TimeStampFrame;
import it.nornelix.NornelixInterface.data.handler.DataConfigsManagerV2;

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

public class DiagnosticExchangeAreaFrame extends JInternalFrame{

	private static final long serialVersionUID = 1L;
	
	/*Grafiche*/
	private JPanel PanelNORTH;
	private JPanel PanelButton;
    private JButton btnLoad;
    private JButton btnClear;
	
    private JTable ErrorsLogTables;
   
	private JTextField informationLabel;
	private JTextField validErrors;
	private JTextField totalErrors;
	private JProgressBar progressBar;
	
	/**
	 * Number of blank rows created in the table; logTableWrite can only address rows below this
	 * count, since the model throws on a row it does not have.
	 */
	private int maxErrorsInTable;
	private TimeStampFrame timeStampDiagnostic;
	
	/*Grandezze*/
	//			(width,Hight)
	Dimension dim = new Dimension(790, 400);
 
	public DiagnosticExchangeAreaFrame() {
		setSize(dim);
		setMinimumSize(dim);
		setPreferredSize(dim);
	    setResizable(true);
	    setClosable(true);
	    setIconifiable(true);
	    setMaximizable(true);
	    setDefaultCloseOperation(HIDE_ON_CLOSE);
	    setTitle("Diagnostic log");
	          
		//Pannello Nord
		maxErrorsInTable = 79;
		
		PanelNORTH = new JPanel();		
		PanelButton = new JPanel();
		
	    informationLabel = new JTextField();
	    informationLabel.setPreferredSize(new Dimension(150,30));
	    informationLabel.setEditable(false);
	    informationLabel.setText("Data not loaded");
	 
	    timeStampDiagnostic = new TimeStampFrame();
  
	    progressBar = new JProgressBar();
	    progressBar.setPreferredSize(new Dimension(150,30));
	    progressBar.setMinimum(0);

	    btnLoad = new JButton("LOAD"); 
	    btnLoad.setPreferredSize(new Dimension(70,40));
	    btnClear = new JButton("CLEAR");
	    btnClear.setPreferredSize(new Dimension(70,40));
	   
	    totalErrors = new JTextField();
	    totalErrors.setPreferredSize(new Dimension(100,30));
	    totalErrors.setEditable(false);
	    
	    JLabel totalErrorLabel = new JLabel();
	    totalErrorLabel.setPreferredSize(new Dimension(140,30));
	    totalErrorLabel.setText("  TOTAL ERRORS");
	    totalErrorLabel.setVisible(true);
		
	    validErrors = new JTextField();
	    validErrors.setPreferredSize(new Dimension(100,30));
	    validErrors.setEditable(false);
	    
	    JLabel validErrorLabel = new JLabel();
	    validErrorLabel.setPreferredSize(new Dimension(140,30));
	    validErrorLabel.setText("  DISPLAYABLE ERRORS");
	    validErrorLabel.setVisible(true);
	
	    ErrorsLogTables = new JTable();
	    DefaultTableModel logTableModel= new DefaultTableModel();
	    // Disabling the table keeps the user from selecting or editing cells, which a
	    // DefaultTableModel would otherwise allow, so content arrives only through logTableWrite.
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
	    
	    // setValueAt only replaces existing cells, so the rows are created up front, each with one
	    // blank string for each of the ten columns.
	    for (int i = 0; i < maxErrorsInTable; i++)
	    {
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
	    spaceDummyVertical.setPreferredSize(new Dimension(10,10));	
	
	    Box spaceDummyHorizontal = Box.createVerticalBox();
	    spaceDummyHorizontal.setPreferredSize(new Dimension(10,10));
    	
	    PanelNORTH.add(timeStampDiagnostic);
	    //Inizio west
	    Box west = Box.createVerticalBox();
		
	    PanelButton.add(btnLoad, BorderLayout.CENTER);
	    
	    west.add(progressBar);
	    west.add(spaceDummyVertical); 
	    west.add(informationLabel);
	    //Fine west
			
		PanelNORTH.add(west);
		PanelNORTH.add(spaceDummyHorizontal);
		PanelNORTH.add(btnLoad);
		PanelNORTH.add(btnClear);
		
		Box east = Box.createVerticalBox();
		Box southEast = Box.createHorizontalBox();
		Box northEast = Box.createHorizontalBox();
		
		northEast.add(totalErrorLabel);
		northEast.add(spaceDummyVertical);
		northEast.add(totalErrors);
	   
		southEast.add(validErrorLabel);
		southEast.add(spaceDummyVertical);
		southEast.add(validErrors);
	    
		east.add(northEast);
		east.add(spaceDummyVertical);
	
		east.add(southEast);
		PanelNORTH.add(east);
		
		// JInternalFrame forwards add to its content pane, whose default layout is BorderLayout,
		// so these constraints put the strip on top and the table below it.
		add(PanelNORTH,BorderLayout.NORTH);

		add(logTableScroll,BorderLayout.CENTER);
		
		btnLoad.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				
			}
		});
		
		btnClear.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
				
			}
		});
		
	}
	 	
	 /**
	  * A disabled JButton still delivers mouse events to its listeners, so the wrapper checks
	  * isEnabled before forwarding press, release and click, while enter and exit always pass
	  * through. The parameter is final so the anonymous class can capture it.
	  */
	 public void addBtnListenerLoad (final MouseListener listener) {
	    	btnLoad.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) { if (btnLoad.isEnabled()) listener.mouseReleased(e); }
			
			@Override
			public void mousePressed(MouseEvent e) { if (btnLoad.isEnabled()) listener.mousePressed(e); }
			
			@Override
			public void mouseExited(MouseEvent e) { listener.mouseExited(e); }
			
			@Override
			public void mouseEntered(MouseEvent e) { listener.mouseEntered(e); }
			
			@Override
			public void mouseClicked(MouseEvent e) { if (btnLoad.isEnabled()) listener.mouseClicked(e); }
		});
	    }
	 /**
	  * Added directly with no enabled check, so the listener sees every mouse event on CLEAR.
	  */
	 public void addBtnListenerClear (MouseListener listener) {
	    	btnClear.addMouseListener(listener);
	    }
	
  /**
   * Indices start at 0, and with no sorter the view indices equal the model's, so column 0 is the
   * error description and column 9 the hours overflow.
   */
  public void logTableWrite(String Data, int indexRow, int indexColumn)
	    {
	    	ErrorsLogTables.setValueAt(Data, indexRow, indexColumn);
	    }
  
  public void totErrorsWrite(String totErrors)
  {
	  totalErrors.setText(totErrors);
  }
  
  public void validErrorsWrite(String valErrors)
  {
	  validErrors.setText(valErrors);
  }
  
  public void infoWrite(String info)
  {
	  informationLabel.setText(info);
  }
  
  /**
   * Paired with btnEnabled; between the two calls, the wrapped LOAD listener receives no press,
   * release or click.
   */
  public void btnDiasble()
  {
	  btnLoad.setEnabled(false);
  }
  
  /**
   * The progress bar model clamps the value to the range from 0 to the current maximum, which
   * stays 100 until setBarMaximum changes it; with a maximum of 79, a value of 40 fills about half
   * the bar.
   */
  public void chargeBarUpdate(int newValue)
  {
	  progressBar.setValue(newValue);
  
  }
  
  public void setBarMaximum(int maxValue){
	  
	   progressBar.setMaximum(maxValue);
  }
  
  public void btnEnabled()
  {
	  btnLoad.setEnabled(true);
  }
	
  /**
   * Hands the manager to the time stamp panel in the north strip, which does the refresh.
   */
  public void DiagnosticTimeStampUpdate(DataConfigsManagerV2 manager){
		
		timeStampDiagnostic.updateTimeStamp(manager);
	}

}
