/*
 * Builds a fixed 425x82 panel that shows a process variable on a horizontal analog indicator, with
 * the name on the left and the ID in an etched label at the top-left. With a variable, the
 * constructor sets the indicator's value and its min/max range from parsed strings. It then
 * creates an anonymous ParamDataGUIHandler whose updateUserInput parses each new value, sets it on
 * the indicator and calls updateUI. doGui later replaces the ID label text.
 */
package it.ConfigTool.ViewsGeneration.components.definitions;

import it.elrilia.digitalimage.processConverters.ParamDataGUIHandler;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.dravidex.AnalogValueIndicator;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

public class AnalogHorizontalIndicator extends JPanel{


	/**
	 * Null when the constructor gets a null variable.
	 */
	private static final long serialVersionUID = -7530391256121448678L;
	ParamDataGUIHandler paramDataGUIHandler;
	AnalogValueIndicator analogInd;


	JLabel lblVarName;
	private JLabel lblCode;
	
	/**
	 * Create the panel.
	 * @param pVar 
	 */
	public AnalogHorizontalIndicator(ProcessVariable pVar) {


		// With a null layout, each child is placed by explicit size, location or bounds below.
		setLayout(null);
		setSize(425, 82);

		lblVarName = new JLabel("");
		lblVarName.setSize(200, 70);
		add(lblVarName);



		analogInd = new AnalogValueIndicator();
		add(analogInd);
		analogInd.setLocation(148, 4);



		lblCode = new JLabel("");
		lblCode.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.LIGHT_GRAY, Color.GRAY));
		lblCode.setHorizontalAlignment(SwingConstants.CENTER);
		lblCode.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblCode.setBounds(3, 3, 62, 18);
		add(lblCode);


		setBorder(
				new CompoundBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null), 
						new BevelBorder(BevelBorder.LOWERED, new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192))));
		// These bounds replace the 200x70 size set earlier, so getWidth in the HTML wrap below
		// returns 130.
		lblVarName.setBounds(10, 25, 130, 45);
		lblVarName.setFont(new Font("Monospaced", Font.BOLD, 12));

		lblVarName.setText(String.format(  
				"<html><div style=\"text-align: center;\" " + "WIDTH=%d" + ">%s</div><html>",
				lblVarName.getWidth(), lblVarName.getText()));

		if(pVar!=null)
		{
			lblCode.setText(pVar.getID());



			// Double.parseDouble throws NumberFormatException on a non-numeric value, min or max
			// string.
			analogInd.setValue(Double.parseDouble(pVar.getVariableValue()));
			// setRange receives min first, then max.
			analogInd.setRange(Double.parseDouble(pVar.getMin()), Double.parseDouble(pVar.getMax()));

			// Plain text replaces the HTML-formatted text set above.
			lblVarName.setText(pVar.getVariableName());
			paramDataGUIHandler=new ParamDataGUIHandler(pVar) {

				@Override
				public void updateUserInput(String newValue) {
					analogInd.setValue(Double.parseDouble(newValue));
					analogInd.updateUI();

				}

				@Override
				public String getUserInput() {
					// Returns null because the indicator is display-only.
					return null;
				}

				@Override
				public void signalInputChange() {

				}
			};

		}
	}
	
	/**
	 * Only the ID label changes.
	 */
	public void doGui(String uiElementCode) {
		lblCode.setText(uiElementCode);
	}
}
