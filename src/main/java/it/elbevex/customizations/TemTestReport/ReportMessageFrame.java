/*
 * Extends the shared message prompt to a 400x300 window with a row of three buttons: SUCCESSIVO,
 * ANNULLA and the inherited return button. Only ANNULLA has behaviour here, and it closes the
 * window. Callers fetch the other two through getSkipBtn and getReturnBtn to attach their own
 * actions.
 */
package it.elbevex.customizations.TemTestReport;

import it.nornelix.NornelixInterface.UI.PromptMessageFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class ReportMessageFrame extends PromptMessageFrame {


	private static final long serialVersionUID = 5880432358183246024L;
	private JButton btnAnnulla;
	private JButton btnSkip;
	public ReportMessageFrame(String message){
		super(message);
		setSize(400,300);
		getLabel().setBounds(19, 11, 355, 190);
		getReturnBtn().setBounds(269, 227, 105, 23);
		
		// Setting the content pane to absolute layout and re-adding the inherited label and button
		// is what makes the setBounds calls above take effect.
		getContentPane().setLayout(null);
		getContentPane().add(getLabel());
		getContentPane().add(getReturnBtn());
		btnAnnulla = new JButton("ANNULLA");
		btnAnnulla.setBounds(158, 227, 105, 23);
		getContentPane().add(btnAnnulla);
		
		btnSkip = new JButton("SUCCESSIVO");
		btnSkip.setBounds(46, 227, 105, 23);
		getContentPane().add(btnSkip);
		
		btnAnnulla.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}
	
	public JButton getAbortBtn() {
		return btnAnnulla;
	}
	public JButton getSkipBtn(){
		return btnSkip;
	}

}
