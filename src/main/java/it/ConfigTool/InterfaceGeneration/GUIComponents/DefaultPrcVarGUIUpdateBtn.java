/*
 * Builds a fixed-layout panel that shows one process variable and lets the user send a new value
 * for it. The constructor fills the labels from the variable, then sets up either a BIT toggle or
 * a numeric text field. Each path installs a ParamDataGUIHandler subclass in pHand, which reads
 * the control's value and writes incoming values back into it. A small button starts and stops a
 * 500 ms Swing timer that calls p.updateReequest() while the panel is on screen. With a null
 * variable the panel is a disabled placeholder with no timer or handler.
 */
package it.ConfigTool.InterfaceGeneration.GUIComponents;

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
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DefaultPrcVarGUIUpdateBtn extends JPanel{ 
	private static final long serialVersionUID = 244611156157053777L;
	/**
	 * Set by generateBitGUI or generateNumericGUI and stays null for a placeholder panel; every
	 * listener that sends goes through it.
	 */
	ParamDataGUIHandler pHand = null ;
	private JTextField textField;
	private ProgressZBar progressBar;
	private JLabel labelMaxVal;
	private JLabel labelMinVal;
	private JLabel labelvarname;
	private JLabel lblunit;
	private JLabel lblcode ;
	private JLabel lblMax = new JLabel("max: ");
	private JLabel lblMin = new JLabel("min: ");
	private RedGrayTglBtn tglbtn ;
	/**
	 * Cleared only while updateUserInput sets the toggle, so the toggle's action listener does not
	 * send that value back with send().
	 */
	private boolean active = true;
	Timer tim ;
	/**
	 * True while the timer runs; the button then shows "x" on green, and "-" on light gray when
	 * stopped.
	 */
	Boolean timerActive = false ;
	public JButton btn = new JButton("-");


	public DefaultPrcVarGUIUpdateBtn(final ProcessVariable p){
		// Absolute layout: every child below is placed by explicit bounds inside this 425x110
		// area.
		setSize(425, 110);
		setLayout(null)	;
		this.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null), new BevelBorder(BevelBorder.LOWERED, new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192))));
		lblcode = new JLabel("[x.x]");
		lblcode.setSize(80, 20);
		lblcode.setLocation(4, 4);
		lblcode.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		lblcode.setHorizontalAlignment(JLabel.CENTER);
		add(lblcode);
		tglbtn	= new RedGrayTglBtn(50, 50 );
		setPreferredSize(getSize());
		progressBar = new ProgressZBar(160, 20);
		progressBar.setLocation(140, 53);
		textField = new JTextField();
		textField.setBounds(142, 16, 158, 26);
	    textField.setColumns(10);
	    lblunit = new JLabel("[-]");
		lblunit.setBounds(317, 16, 98, 57);
		add(lblunit);
		labelvarname = new JLabel("VAR");
		labelvarname.setBounds(10, 16, 120, 55);
		add(labelvarname);
		lblMin.setBounds(79, 85, 46, 14);
		lblMax.setBounds(238, 85, 36, 14);
		labelMinVal = new JLabel("###.#");
		labelMinVal.setBounds(135, 85, 92, 14);
		labelMaxVal = new JLabel("###.#");
		labelMaxVal.setBounds(283, 85, 114, 14);
		if(p != null){
			// Periodic update requests while the panel is visible
			tim = new Timer(500, new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Stops itself once the panel is hidden or removed, so a closed view does not
					// keep polling; the button is reset to match.
					if(isShowing()){
						p.updateReequest();
						
					}else{
						timerActive = false;
						tim.stop();
						btn.setText("-");
						btn.setBackground(Color.LIGHT_GRAY);
					}
				}
			});
			btn.setSize(35,35);
			btn.setFont(new Font(btn.getFont().getFontName(),btn.getFont().getStyle(), 8));
			// getWidth() is already 425 here from setSize, so the button sits at x 388, near the
			// top-right corner.
			btn.setLocation(this.getWidth()-37,2);
			add(btn);
			btn.setBackground(Color.LIGHT_GRAY);
			btn.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					// Toggles polling; restart() also resets the delay, so the first request comes
					// 500 ms after the click.
					if(timerActive){
						timerActive =false ;
						tim.stop();
						btn.setText("-");
						btn.setBackground(Color.LIGHT_GRAY);
					}else{
						timerActive=true;
						tim.restart();
						btn.setText("x");
						btn.setBackground(Color.green);
					}
					
				}});
			labelMaxVal.setText(p.getMax());
			labelMinVal.setText(p.getMin());
			lblcode.setText(p.getID());
			labelvarname.setText(p.getVariableName());
			// Wraps the name in HTML sized to the label's 120-pixel width, so long names break
			// onto several centered lines instead of being cut off.
			labelvarname.setText(String.format("<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>", labelvarname.getWidth(), labelvarname.getText()));
			lblunit.setText(p.getUnit());
			// Same wrapping for the unit, using its 98-pixel width.
			lblunit.setText(String.format("<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>", lblunit.getWidth(), lblunit.getText()));
			// Only the exact type string "BIT" gets the toggle; any other type is treated as
			// numeric.
			if(p.getType().equals("BIT")){
				generateBitGUI(p);
			}else{
				generateNumericGUI(p);
			}
		}else{
			// Placeholder: shows the numeric layout with its default texts and disabled inputs.
			add(labelMinVal);
			add(labelMaxVal);
			add(lblMax);
			add(lblMin);
			add(progressBar);
			tglbtn.setLocation((int) (212-tglbtn.getSize().getWidth()/2) - 20,(int) (55-tglbtn.getSize().getHeight()/2-10));
			tglbtn.setEnabled(false);
			textField.setEnabled(false);
			labelvarname.setText(String.format("<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>", labelvarname.getWidth(), labelvarname.getText()));
			lblunit.setText(String.format("<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>", lblunit.getWidth(), lblunit.getText()));
		}
	}
	
	public void generateBitGUI(final ProcessVariable p){ //BIT
		add(tglbtn);
		// Centers the toggle around x 192, y 45; a 50x50 toggle would land at 167, 20.
		tglbtn.setLocation((int) (212-tglbtn.getSize().getWidth()/2) - 20,(int) (55-tglbtn.getSize().getHeight()/2-10));
		// The toggle needs no min/max row, so the panel is 20 pixels shorter, going from 110 to 90
		// high.
		setSize(getWidth(),getHeight()-20);
		tglbtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event)
	        {
				if(active){
					pHand.send();
				}
	        }
        });
		pHand = new ParamDataGUIHandler(p){
			public void updateUserInput(String val) {
				// Suppress sending while the toggle is set programmatically
				active = false;
				tglbtn.setSelected(Boolean.parseBoolean(val));
				active = true;
			}
			public String getUserInput() {
				return Boolean.toString(tglbtn.isSelected());
			}

			public void signalInputChange() {
				if(textField != null)
				textField.setBackground(Color.yellow);
			}
		};
		
	}

	public void generateNumericGUI(final ProcessVariable p){ //ANALOG
		add(labelMinVal);
		add(labelMaxVal);
		add(lblMax);
		add(lblMin);
		add(progressBar);
		add(textField);
		// The current value is shown before the document listener is added, so this initial text
		// does not mark the field as changed.
		textField.setText(p.getVariableValue());
		textField.addKeyListener(new KeyListener(){

			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				// Enter sends the typed text; green marks it as sent until the next edit turns it
				// yellow.
				if(e.getKeyChar() == e.VK_ENTER)
				{
					System.out.println("updateeee");
					textField.setBackground(Color.green);
					pHand.send();
				}
				
			}});

		// Any edit, whether typed or set by code, flags the input as changed and colors it yellow.
		textField.getDocument().addDocumentListener(new DocumentListener(){

			public void removeUpdate(DocumentEvent e) {
				pHand.notifyInputChange();
				textField.setBackground(Color.yellow);
			}
			public void insertUpdate(DocumentEvent e) {
				pHand.notifyInputChange();
				textField.setBackground(Color.yellow);
			}
			public void changedUpdate(DocumentEvent e) {
				pHand.notifyInputChange();
				textField.setBackground(Color.yellow);				
			}

		});
		// Assigned after the listeners are added; they read pHand only when an event fires, by
		// which time it is set.
		pHand = new ParamDataGUIHandler(p){
			// setText fires the document listener above, which marks the field yellow and changed;
			// the next two lines run after it and reset both, so this order matters.
			public void updateUserInput(String val) {
				textField.setText(val);
				textField.setBackground(Color.white);
				setInputchanged(false);
				// Restarting pushes the next poll 500 ms past this reply.
				if(timerActive)
				{
					tim.restart();
				}
			}
			public String getUserInput() {
				return textField.getText();
			}

			public void signalInputChange() {
				if(textField != null)
				textField.setBackground(Color.yellow);
				
			}
		};
	}
	
}
