/*
 * A fixed-size Swing panel, laid out by absolute coordinates, that shows one process variable: its
 * ID, name, unit, min/max labels, and either a red/gray toggle for type "BIT" or a text field with
 * a progress bar for any other type. Given a variable, the constructor fills the labels and builds
 * the type-specific controls through generateBitGUI or generateNumericGUI. Each of those installs
 * a ParamDataGUIHandler that carries values between the controls and the variable; user edits call
 * send on it. A small button switches a 500 ms timer that asks the variable for updates while the
 * panel is showing. Without a variable, only a static layout with placeholder texts is built.
 * doGraphicsEditor repeats the filling steps on an existing panel.
 */
package it.ConfigTool.ViewsGeneration.components.definitions;

import it.elrilia.digitalimage.processConverters.ParamDataGUIHandler;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.dravidex.ProgressZBar;
import it.dravidex.RedGrayTglBtn;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DefaultPrcVarGUIUpdateBtn extends JPanel {
	private static final long serialVersionUID = 244611156157053777L;
	
	/**
	 * Stays null until generateBitGUI or generateNumericGUI runs. The toggle, key and document
	 * listeners all call it, so they depend on one of those methods having set it.
	 */
	ParamDataGUIHandler pHand = null;
		
	private JTextField textField;
	private ProgressZBar progressBar;
	private JLabel labelMaxVal;
	private JLabel labelMinVal;
	private JLabel labelvarname;
	private JLabel lblunit;
	private JLabel lblcode;
	private JLabel lblMax = new JLabel("max: ");
	private JLabel lblMin = new JLabel("min: ");
	private RedGrayTglBtn tglbtn;
	
	/**
	 * Set false while updateUserInput moves the toggle, so that the toggle's listener does not
	 * send the value it just received straight back.
	 */
	private boolean active=true;
	
	Timer tim;
	/**
	 * Records whether polling is on. The button handler flips it, and the timer clears it when it
	 * stops itself.
	 */
	Boolean timerActive=false;
	
	/**
	 * Polling switch: "-" on light gray means off, "x" on green means on.
	 */
	public  JButton btn= new JButton("-");

	

	public DefaultPrcVarGUIUpdateBtn(final ProcessVariable p){
		// The size must be set before the children, because the button's x position is taken from
		// getWidth().
		setSize(425, 110);
		setLayout(null);
		setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null), new BevelBorder(BevelBorder.LOWERED, new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192))));
		//code
		lblcode = new JLabel("[x.x]");
		lblcode.setSize(80, 20);
		lblcode.setLocation(4, 4);
		lblcode.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		lblcode.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblcode);
		
		
		// The toggle is 50x50 and is only added to the panel in the BIT setup.
		tglbtn= new RedGrayTglBtn(50,50);
		
		
		// The preferred size is copied from the 425x110 size, so a parent's layout manager keeps
		// that size.
		setPreferredSize(this.getSize());
	
		progressBar = new ProgressZBar(160, 20);
		progressBar.setLocation(140, 53);
		
		
		textField = new JTextField();
		textField.setBounds(142, 16, 158, 26);
		textField.setColumns(10);
		
		
		
		lblunit= new JLabel("[-]");
		lblunit.setBounds(317, 16, 98, 57);
		add(lblunit);
		
		labelvarname= new JLabel("VAR");
		
		labelvarname.setBounds(10, 16, 120, 55);
		add(labelvarname);
		
		
		lblMin.setBounds(79, 85, 46, 14);
		lblMax.setBounds(238, 85, 36, 14);
		
		labelMinVal = new JLabel("###.#");
		labelMinVal.setBounds(135, 85, 92, 14);
		

		labelMaxVal = new JLabel("###.#");

		labelMaxVal.setBounds(283, 85, 114, 14);
		
		
		// The numeric widgets are added later, by generateNumericGUI, so that the BIT setup can
		// leave them out.
		if(p != null){	
			// Requests updates of the variable while the panel is showing
			tim= new Timer(500,new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
				
					// Once the panel is hidden, the timer stops itself and resets the button. The
					// user must press the button again to resume polling.
					if(isShowing()){
						p.updateReequest();
					}else{
						timerActive=false;
						tim.stop();
						btn.setText("-");
						btn.setBackground(Color.LIGHT_GRAY);
						
					}				
				}
			});
			
			btn.setSize(35, 35);
			// A font of size 8 keeps the one-character labels inside the 35-pixel button.
			btn.setFont(new Font(btn.getFont().getFontName(),btn.getFont().getStyle(), 8));
			// getWidth() is 425 at this point, so x = 425 - 37 = 388. That puts the button 2
			// pixels from the right edge.
			btn.setLocation(getWidth()-37, 2);
			add(btn);
			btn.setBackground(Color.LIGHT_GRAY);
			
			btn.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					if(timerActive){
						timerActive=false;
						tim.stop();
						btn.setText("-");
						btn.setBackground(Color.LIGHT_GRAY);
					}
					else{
						timerActive=true;
						// restart discards any pending tick, so the first update request comes 500
						// ms after the press.
						tim.restart();
						btn.setText("x");
						btn.setBackground(Color.green);
					}
				}
			});
			

			// LimitValue
			labelMaxVal.setText(p.getMax());

			labelMinVal.setText(p.getMin());
			
			// Machine Code
			lblcode.setText(p.getID());
			
			// VarName
			labelvarname.setText(p.getVariableName());
			// Wraps the name in an HTML div whose width is the label's 120 pixels, so long names
			// wrap and are centered.
			labelvarname.setText(String.format("<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>",labelvarname.getWidth(), labelvarname.getText()));
			// Unit
			lblunit.setText(p.getUnit());
			// Same wrapping for the unit, with the unit label's 98-pixel width.
			lblunit.setText(String.format("<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>",lblunit.getWidth(), lblunit.getText()));
			// The type match is exact and case-sensitive. Any other type string gets the numeric
			// controls.
			if(p.getType().equals("BIT")){
				generateBitGUI( p);
			}else{
				generateNumericGUI(p);
			}
			
		}else{
			add(labelMinVal);
			add(labelMaxVal);
			
			add(lblMax);
			add(lblMin);
			add(progressBar);
			
			tglbtn.setLocation((int)(212-(tglbtn.getSize().getWidth()/2)-20), (int)(55- (tglbtn.getSize().getHeight()/2)-10));
			tglbtn.setEnabled(false);
			
			textField.setEnabled(false);
			// The placeholder texts "VAR" and "[-]" are wrapped the same way as real values.
			labelvarname.setText(String.format("<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>",labelvarname.getWidth(), labelvarname.getText()));
			lblunit.setText(String.format("<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>",lblunit.getWidth(), lblunit.getText()));
			
		}

	}
	
	/**
	 * Builds the on/off view: it swaps the progress bar for the toggle, shortens the panel, and
	 * installs a handler that reads and writes the toggle state as "true"/"false".
	 */
	public void generateBitGUI(final ProcessVariable p){
		add(tglbtn);
		// Drops the bar if an earlier numeric setup added it.
		remove(progressBar);
		
		// For a 50x50 toggle: x = 212 - 25 - 20 = 167 and y = 55 - 25 - 10 = 20.
		tglbtn.setLocation((int)(212-(tglbtn.getSize().getWidth()/2)-20), (int)(55- (tglbtn.getSize().getHeight()/2)-10));
		// The height shrinks to 80 because the BIT view has no min/max row.
		this.setSize(this.getWidth(), 80);
		
		tglbtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(active)pHand.send();
				
			}
		});
		
		pHand =new ParamDataGUIHandler(p) {	
			@Override
			public void updateUserInput(String s) {
				active=false;
				// Boolean.parseBoolean gives true only for "true", ignoring case. Any other text,
				// or null, clears the toggle.
				tglbtn.setSelected(Boolean.parseBoolean(s));
				active=true;
			}
			
			@Override
			public String getUserInput() {
				return Boolean.toString(tglbtn.isSelected());
			}
			
			@Override
			public void signalInputChange() {
				
				if(textField!=null){
					textField.setBackground(Color.yellow);
				}
			}
		};
		
		
	
		
	}
	/**
	 * Builds the numeric view. It removes the toggle, adds the limit labels, the bar and the text
	 * field, and seeds the field with the variable's current value.
	 */
	public void generateNumericGUI(final ProcessVariable p){
		
		remove(tglbtn);
		add(labelMinVal);
		add(labelMaxVal);
		
		add(lblMax);
		add(lblMin);
		add(progressBar);
		add(textField);
			
	
		
		textField.setText(p.getVariableValue());
		textField.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent e) {
				
			}
			
			@Override
			public void keyReleased(KeyEvent e) {
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Enter sends the field's text. Green marks the value as submitted.
				if(e.getKeyChar()=='\n'){
					System.out.println("updateeee");
					textField.setBackground(Color.green);
					pHand.send();
				}
				
			}
		});
		
		// Every text change marks the input as changed and turns the field yellow. This includes
		// changes made by setText in updateUserInput.
		textField.getDocument().addDocumentListener( new DocumentListener() {
			
			@Override
			public void removeUpdate(DocumentEvent e) {
				pHand.notifyInputChange();
				textField.setBackground(Color.yellow);
				
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				pHand.notifyInputChange();
				textField.setBackground(Color.yellow);
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				pHand.notifyInputChange();
				textField.setBackground(Color.yellow);
			}
		});
		pHand =new ParamDataGUIHandler(p) {
			
			@Override
			public void updateUserInput(String s) {
				// setText fires the document listener, which flags the input as changed and turns
				// the field yellow. The two steps after it must come later to undo that: white
				// background and a cleared flag.
				textField.setText(s);
				textField.setBackground(Color.white);
				setInputchanged(false);
				// When polling is on, the next request is pushed back to 500 ms after the value
				// arrives.
				if(timerActive)tim.restart();
				
			}
			
			@Override
			public String getUserInput() {
				// Reading the input also turns the field green.
				textField.setBackground(Color.GREEN);
				return textField.getText();
			}
			
			@Override
			public void signalInputChange() {
				if(textField!=null){
					textField.setBackground(Color.yellow);
				}
			}

			
		};
		
	}
	
/**
 * With a variable, refills all labels and rebuilds the type-specific controls, adding a new
 * handler. With null, it only makes sure the name, code and unit labels are on the panel.
 */
public void doGraphicsEditor(String type,String id,ProcessVariable p){
		
		add(labelvarname);
		add(lblcode);
		add(lblunit);
		
		if(p!=null){			
			// LimitValue
			labelMaxVal.setText(p.getMax());

			labelMinVal.setText(p.getMin());
			
			// Machine Code
			lblcode.setText(p.getID());
			
			// VarName
			labelvarname.setText(p.getVariableName());
			labelvarname.setText(String.format("<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>",labelvarname.getWidth(), labelvarname.getText()));
			// Unit
			lblunit.setText(p.getUnit());
			lblunit.setText(String.format("<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>",lblunit.getWidth(), lblunit.getText()));
			if(p.getType().equals("BIT")){
				generateBitGUI( p);
			}else{
				generateNumericGUI(p);
			}
		}
			
	}

	
}
