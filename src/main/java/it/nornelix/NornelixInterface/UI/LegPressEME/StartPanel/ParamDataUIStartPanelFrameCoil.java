/*
 * Shows a coil-type parameter as a 50 by 50 RedGrayTglBtn with a label beneath it, in a 60 by 120
 * panel. It offers no text value, and its refresh and change-notification overrides only delegate
 * to ParamDataUI.
 */
package it.nornelix.NornelixInterface.UI.LegPressEME.StartPanel;

import it.dravidex.RedGrayTglBtn;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

public class ParamDataUIStartPanelFrameCoil extends ParamDataUI {
	private static final long serialVersionUID = 1L;
	ParamDataConverter pdc;
	public RedGrayTglBtn tglbtnNewToggleButton;
	public JLabel Label;
	Timer t2;
	Boolean oldCoilVal;
	Boolean enabled = true;
	ParamDataUIStartPanelFrameCoil additionalComp = null;

	public ParamDataUIStartPanelFrameCoil(ParamDataConverter pdc) {
		super(pdc);

		

		this.pdc = pdc;
		setSize(60, 120);
		tglbtnNewToggleButton= new RedGrayTglBtn(50,50);
		add(tglbtnNewToggleButton);
		tglbtnNewToggleButton.setVisible(true);
		Label = new JLabel();
		Label.setLocation(10, 70);
		add(Label);
		
		// The button never stays selected: a click that selects it is undone
		tglbtnNewToggleButton.addActionListener(new ActionListener()
		{
			
		
			@Override
            public void actionPerformed (ActionEvent e)
            {
				// The listener runs after the click has toggled the state, so this reads the new
				// state; clearing it at once leaves the button unselected between clicks.
				if(tglbtnNewToggleButton.isSelected())
				{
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
	public void updateGraphicsUi() {
		super.updateGraphicsUi();
	}
	

	
	
	@Override
	public void notifyInputChanges() {
		super.notifyInputChanges();

	}
}
