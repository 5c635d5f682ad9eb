/*
 * Builds a fixed-size panel that shows a process variable on a circular gauge, with its name on
 * the left and its ID in a small etched box at the top-left. With a variable, the constructor
 * parses its max, min and current value into the gauge, sets the unit and title, and creates an
 * anonymous ParamDataGUIHandler whose updateUserInput parses each new value string and pushes it
 * to the gauge. With a null variable the labels stay empty, the gauge keeps its own defaults and
 * no handler is created. doGraphicsEditor later replaces only the ID label text.
 */
package it.ConfigTool.ViewsGeneration.components.definitions;

import it.elrilia.digitalimage.processConverters.ParamDataGUIHandler;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.dravidex.CircularCrownDoubleIndicatorContinuous;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

public class AnalogCircularIndicator extends JPanel{
	private static final long serialVersionUID = -432611215070617796L;
	/**
	 * Assigned in the constructor before the handler is built, and read by the handler's
	 * updateUserInput on every update.
	 */
	CircularCrownDoubleIndicatorContinuous man=null;
	
	JLabel lblVarName;
	private JLabel lblCode;
	
	/**
	 * Stays null when the constructor receives a null variable.
	 */
	ParamDataGUIHandler guiHandler;
	
	@SuppressWarnings("serial")
	public AnalogCircularIndicator(ProcessVariable pVar) {
		
		// With a null layout every child needs an explicit size and location, as set below, or it
		// is not shown.
		setLayout(null);
		setSize(425, 140);
		setBorder(
				new CompoundBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null), 
						new BevelBorder(BevelBorder.LOWERED, new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192))));


		if(pVar!=null)
			lblVarName=new JLabel(pVar.getVariableName());
		else
			lblVarName=new JLabel("");

		lblVarName.setSize(175, 70);
		lblVarName.setLocation(20, 30);
		add(lblVarName);
		lblVarName.setFont(new Font("Monospaced", Font.BOLD, 12));
		// Wraps the name in an HTML div as wide as the label (175 pixels), so long names wrap and
		// center; getWidth returns 175 only because setSize ran first.
		lblVarName.setText(String.format(  
				"<html><div style=\"text-align: center;\" " + "WIDTH=%d" + ">%s</div><html>",
				lblVarName.getWidth(), lblVarName.getText()));


		man=new CircularCrownDoubleIndicatorContinuous(132, "");
		man.setBackground(Color.white);
		man.setLocation(200, 4);
		add(man);
		if(pVar!=null)
		{
			// Double.parseDouble throws NumberFormatException if any of these strings is not
			// numeric, which aborts construction.
			man.setMaxLevel(Double.parseDouble(pVar.getMax()));
			man.setMinLevel(Double.parseDouble(pVar.getMin()));
			man.setValue(Double.parseDouble(pVar.getVariableValue()));
			man.setPressureUnit(pVar.getUnit());
			man.setTitle(pVar.getVariableName());
		}

		lblCode = new JLabel("");
		if(pVar!=null)
			lblCode.setText(pVar.getID());
		lblCode.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.LIGHT_GRAY, Color.GRAY));
		lblCode.setHorizontalAlignment(SwingConstants.CENTER);
		lblCode.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblCode.setBounds(3, 3, 62, 18);
		add(lblCode);



		if(pVar!=null)
		{
			guiHandler=new ParamDataGUIHandler(pVar) {

				@Override
				public void updateUserInput(String newValue) {
					man.setValue(Double.parseDouble(newValue));

				}

				@Override
				public String getUserInput() {
					// Returns null because the gauge is display-only and takes no user input.
					return null;
				}

				@Override
				public void signalInputChange() {

				}
			};

		}
	}
	/**
	 * The name argument is ignored; only the ID label changes.
	 */
	public void doGraphicsEditor(String name,String code) {
		lblCode.setText(code);
	}


}
