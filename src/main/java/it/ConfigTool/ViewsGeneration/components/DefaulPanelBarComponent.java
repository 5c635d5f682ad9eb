/*
 * Builds a fixed-size Swing panel for one parameter and chooses its controls from the converter's
 * Type string. "Coil" and "Discrete inputs" get a toggle button that sends "true" or "false", and
 * their panel is 20 px shorter. "Holding register" and "Input register" get an editable text
 * field, a progress bar scaled to min..max, and min/max labels. Every type shows the code, name
 * and unit labels. updateGraphicsUi and getStringData switch on the same Type strings to refresh
 * or read whichever control was added. The active flag keeps programmatic toggle updates from
 * being sent back.
 */
package it.ConfigTool.ViewsGeneration.components;

import it.dravidex.ProgressZBar;
import it.dravidex.RedGrayTglBtn;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataUI;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@Deprecated
public class DefaulPanelBarComponent extends ParamDataUI{
	
	private static final long serialVersionUID = 8009960869197454062L;
	private JTextField textField;
	ProgressZBar progressBar;
	ParamDataConverter pdc;
	private JLabel labelMaxVal;
	private JLabel labelMinVal;
	private JLabel labelvarname;
	private JLabel lblunit;
	private JLabel lblcode;
	
	/**
	 * Cleared while updateGraphicsUi sets the toggle, so the action listener does not send a value
	 * during that update.
	 */
	boolean active = true;
	RedGrayTglBtn tglbtn;

	@Deprecated
	public DefaulPanelBarComponent(ParamDataConverter pdc) {
		super(pdc);
		setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED, null,null, null, null),
		new BevelBorder(BevelBorder.LOWERED, new Color(192, 192, 192),
		new Color(192, 192, 192), new Color(192, 192, 192),
		new Color(192, 192, 192))));
		this.pdc=pdc;
		lblcode = new JLabel("");
		lblcode.setSize(80,20);
		lblcode.setLocation(4,4);
		lblcode.setBorder(new EtchedBorder(0));
		lblcode.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblcode);
		
		tglbtn= new RedGrayTglBtn(50, 50);
		setLayout(null);
		setSize(425, 110);
		// With a null layout, the preferred size is pinned to 425x110 so parent containers reserve
		// the full panel.
		setPreferredSize(getSize());
		
		progressBar= new ProgressZBar (160, 20);
        progressBar.setLocation(140, 53);
        
        
		
		textField = new JTextField();
		textField.setBounds(142, 16, 158, 26);
		textField.setColumns(10);
		
		lblunit = new JLabel("");
		lblunit.setBounds(317, 16, 98, 57);
		add(lblunit);
		
		labelvarname = new JLabel("");
		labelvarname.setBounds(10, 16, 120, 55);
		add(labelvarname);
		JLabel lblMin = new JLabel("min: ");
		lblMin.setBounds(79, 85, 46, 14);
		
		
		JLabel lblMax = new JLabel("max: ");
		lblMax.setBounds(238, 85, 36, 14);
		
		labelMinVal=new JLabel("");
		labelMinVal.setBounds(135, 85, 92, 14);
		
		labelMaxVal=new JLabel("");
		labelMaxVal.setBounds(283, 85, 114, 14);
		
		// With a null converter only the empty labels and border are built; updateGraphicsUi and
		// getStringData still read pdc.Type, so they need a non-null converter.
		if(pdc!=null) {
			// Bounds are shown in double form, so a max of 100 displays as "100.0".
			labelMaxVal.setText(Double.toString(Double.valueOf(pdc.max).doubleValue()));
			labelMinVal.setText(Double.toString(Double.valueOf(pdc.min).doubleValue()));
			lblcode.setText(pdc.varCode);
			labelvarname.setText(this.pdc.varName);
			// Wrapping the name in an HTML div as wide as the label (120 px) lets JLabel wrap long
			// names onto several centred lines.
			labelvarname.setText(String.format("<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>", labelvarname.getWidth(),labelvarname.getText()));
			lblunit.setText(this.pdc.varUnit);
			// Same HTML wrapping for the unit, using the unit label's 98 px width.
			lblunit.setText(String.format("<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>", lblunit.getWidth(),lblunit.getText()));
			//switch case on the type of variable
			switch(this.pdc.Type) {
			case "Coil":
			case "Discrete inputs" :
				add(tglbtn);	
				// Centres the button horizontally at x=192 (212-20) and vertically at y=45
				// (55-10), whatever its size.
				tglbtn.setLocation((int)(212-(tglbtn.getSize().getWidth()/2))-20,(int)(55-(tglbtn.getSize().getHeight()/2)-10));
				// Boolean types have no min/max row at y=85, so the panel shrinks from 425x110 to
				// 425x90.
				this.setSize(getWidth(),getHeight()-20);
				
				tglbtn.addActionListener(new ActionListener() {					
					@Override
					public void actionPerformed(ActionEvent arg0) {
						if(active) {
							if(tglbtn.isSelected()) sendData("true");
							else sendData("false");
						}
						
					}
				});
				
				break;
				
			case "Holding register":
			case "Input register":
				add(labelMinVal);
				add(labelMaxVal);
				add(lblMax);
				add(lblMin);
				add(progressBar);	
				progressBar.setMin(pdc.min);
				progressBar.setMax(pdc.max);
				add(textField);
				// The default text is filled before the listeners are attached, so it is not
				// flagged as changed input.
				textField.setText(defaultText());
				//KeyListener
				textField.addKeyListener(new KeyListener() {
					@Override
					public void keyTyped(KeyEvent e) {}
					
					@Override
					public void keyReleased(KeyEvent e) {}
					
					@Override
			        public void keyPressed(KeyEvent e) {
			            // Only Enter (key char '\n') sends; ordinary typing is handled by the
			            // document listener below.
			            if (e.getKeyChar() == '\n') {
			            	System.out.println("updateeee");
			            	
			            	textField.setBackground(Color.green);
			            	sendData(textField.getText());
			                
			            }
			        }
				});
				textField.getDocument().addDocumentListener(new DocumentListener() {
					@Override
					public void changedUpdate(DocumentEvent e) {
						setInputChanged(true);
						textField.setBackground(Color.yellow);
					}
	
					@Override
					public void insertUpdate(DocumentEvent e) {
						setInputChanged(true);
						textField.setBackground(Color.yellow);
	
					}
	
					@Override
					public void removeUpdate(DocumentEvent e) {
						setInputChanged(true);
						textField.setBackground(Color.yellow);
	
					}
				});
				break;
			}
			
			
			
		}
	
       
	}

	@Override
	public void updateGraphicsUi() {
		
		switch(pdc.Type) {
		case "Coil" :
		case "Discrete inputs" :
			active=false;
			// A null value leaves the toggle as it is; any value other than the exact text "true"
			// unselects it.
			if(pdc.getDataValue()!= null) {
				if(pdc.getDataValue().toString().equals("true"))tglbtn.setSelected(true);
				else tglbtn.setSelected(false);
			}
			active=true;
			break;
		case "Holding register":
		case "Input register":
			textField.setText(pdc.getDataValue().toString());
			// White is set after setText because setText fires the document listener, which paints
			// yellow.
			textField.setBackground(Color.white);
			// The bar takes the value parsed as a double; non-numeric text throws
			// NumberFormatException.
			progressBar.setValue(Double.parseDouble(pdc.getDataValue().toString()));
			break;
		}
		super.updateGraphicsUi();
	}

	@Override
	public String getStringData() {
		System.out.println("get data from default paramview --------------------------------------");
		// Reads from the control matching the Type; types matching no case fall through to return
		// null.
		switch(pdc.Type) {
		
		case "Coil":
		case "Discrete inputs":
			return Boolean.toString(tglbtn.isSelected());
			

		case "Holding register":
		case "Input register":
			return textField.getText();
			
		}
		return null;
	}	

	@Override
	public void notifyInputChanges() {
		super.notifyInputChanges();
		// For boolean types the text field was never added, so this recolours a hidden field.
		this.textField.setBackground(Color.yellow);
	}
	
	
	
}
