/*
 * A 425x40 panel that shows a bit variable's ID and name next to a 20x20 LED. The panel starts
 * hidden. It becomes visible only when it gets a variable of type "BIT"; in that case a
 * ParamDataGUIHandler is installed that turns incoming strings into the LED state. The handler is
 * display-only: getUserInput returns null and signalInputChange does nothing. setGui overwrites
 * the code label's text.
 */
package it.ConfigTool.ViewsGeneration.components.definitions;

import it.elrilia.digitalimage.processConverters.ParamDataGUIHandler;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.dravidex.RedGrayLed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

public class LedGreenBit extends JPanel {

	
	private static final long serialVersionUID = 2905873727656700624L;
	
	RedGrayLed ledGrayGreen = new RedGrayLed(20, 20);
	JLabel lblVarName;
	JLabel lblCode=new JLabel("xx");
	
	/**
	 * Remains null unless the variable is of type "BIT".
	 */
	ParamDataGUIHandler guiHand;


	
	
	
	public LedGreenBit(ProcessVariable p){
		
		
		lblCode.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.LIGHT_GRAY, Color.GRAY));
		lblCode.setHorizontalAlignment(SwingConstants.CENTER);
		lblCode.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblCode.setBounds(3, 3, 62, 18);
		
		add(lblCode);
		// Hidden by default, so a missing or non-BIT variable leaves an invisible panel.
		setVisible(false);
		
		setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null), new BevelBorder(BevelBorder.LOWERED, new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192))));
		setLayout(null);
		setSize(425, 40);
		
		ledGrayGreen.setBounds(270, 10, 20, 20);
		ledGrayGreen.setLedState(false);
		
	
		if(p!= null){
			if(p.getType().equals("BIT")){
				lblVarName = new JLabel("");
				lblVarName.setFont(new Font(getFont().getName(), getFont().getSize(), 12));
				lblVarName.setBounds(62, 0, 200, 40);
				lblVarName.setText(p.getVariableName());
				lblVarName.setFont(new Font("Monospaced", Font.BOLD, 12));
				// Wraps the name in an HTML div 200 pixels wide, the label's width, for centering
				// and wrapping.
				lblVarName.setText(String.format("<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>",lblVarName.getWidth(), lblVarName.getText()));
				
				add(lblVarName);
				
				lblCode.setText(p.getID());
				
				
				guiHand= new ParamDataGUIHandler(p){
					
					@Override
					public void updateUserInput(String arg0) {
						// Only "true", ignoring case, lights the LED. Any other string, including
						// null, turns it off.
						boolean b = Boolean.parseBoolean(arg0);
						ledGrayGreen.setLedState(b);
						ledGrayGreen.updateUI();
					}
					
					@Override
					public String getUserInput() {
						return null;
					}
					
					@Override
					public void signalInputChange() {
					}
				
				};
				setVisible(true);
				
			}
		}
	
		
		
		// The LED is added and set off in every case. Any light comes only from later updates.
		add(ledGrayGreen);
		ledGrayGreen.setLedState(false);
		doLayout();
		ledGrayGreen.requestFocus();
		ledGrayGreen.updateUI();

	}
	
	/**
	 * After the panel paints, the LED is asked to repaint as well.
	 */
	@Override
	public void paint(Graphics g){
		super.paint(g);
		ledGrayGreen.repaint();
	}


	public void setGui(String string) {
		lblCode.setText(string);
		
	}

}
