/*
 * Parameter control built around a 50 by 50 red/gray toggle button, with a label below it, in a 60
 * by 120 panel. Clicks never leave the button selected, so it acts as a push button. Refreshes and
 * change notices go straight to the base class, and getStringData returns null.
 */
package it.nornelix.NornelixInterface.UI.Tem;

import it.dravidex.RedGrayTglBtn;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

public class DataUIHallPhCoil extends ParamDataUI {

	private static final long serialVersionUID = 1L;
	ParamDataConverter pdc;
	public  RedGrayTglBtn tglbtnNewToggleButton;
	public JLabel Label;
	Timer t2;
	Boolean oldCoilVal;
	Boolean enabled = true;
	DataUIHallPhCoil additionalComp = null;
	public DataUIHallPhCoil(final ParamDataConverter pdc){
		super(pdc);
		this.pdc=pdc;
		setSize(60,120);
		
		
		tglbtnNewToggleButton = new RedGrayTglBtn(50,50);
		
		
		
		add(tglbtnNewToggleButton);
		
		tglbtnNewToggleButton.setVisible(true);
		
		
		
		Label = new JLabel();
		
		Label.setLocation(10, 70);

		add(Label);
		
		
		tglbtnNewToggleButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				
				// the button never stays selected
				if(tglbtnNewToggleButton.isSelected()){
					tglbtnNewToggleButton.setSelected(false);
				}
			}
		});
		
		
		
		
		
	}
	
	
	@Override
	public String getStringData() {
		return null;
	}
	

	
	
	@Override
	public void updateGraphicsUi() 
	{		
		super.updateGraphicsUi();
	}

	
	
	@Override
	public void notifyInputChanges() {
		super.notifyInputChanges();
		
	}

}
