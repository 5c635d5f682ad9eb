/*
 * Builds an editor panel for one process variable: a toggle button when its type is exactly "BIT",
 * otherwise a text field with min/max labels and a progress bar. Each generate method adds its
 * widgets and creates pHand, an anonymous handler whose updateUserInput shows incoming values and
 * whose getUserInput reads the widget; the widgets call pHand.send() when the user commits. A
 * 5-second Timer and the inibitUpdate and externUpdate flags decide whether incoming values may
 * overwrite text the user is editing. A mouse press in the field sets the block, and Enter or the
 * timer clears it. With a null variable a disabled placeholder is shown, and doGraphicsEditor can
 * fill and rebuild the panel for a variable.
 */
package it.ConfigTool.ViewsGeneration.components.definitions;

import it.elrilia.digitalimage.processConverters.ParamDataGUIHandler;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.dravidex.ProgressZBar;
import it.dravidex.RedGrayTglBtn;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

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

public class DefaultPrcVarGUI extends JPanel{

	private static final long serialVersionUID = 244611156157053777L;

	/**
	 * Assigned by generateBitGUI or generateNumericGUI; the listeners call send and
	 * notifyInputChange on it, so it stays null with a null variable.
	 */
	ParamDataGUIHandler pHand=null;
	private JTextField textField;
	private ProgressZBar progressBar;
	private JLabel labelMaxVal;
	private JLabel labelMinVal;
	private JLabel labelvarname;
	private JLabel lblunit;
	private JLabel lblcode;
	private   JLabel lblMax=new JLabel("max: ");
	private  JLabel lblMin=new JLabel("min: ");
	private RedGrayTglBtn tglbtn;


	/**
	 * Cleared while updateUserInput sets the toggle, so the toggle's action listener skips send if
	 * it fires during a programmatic change.
	 */
	private boolean active=true;

	/**
	 * True from a mouse press in the text field until Enter is pressed or the timer fires.
	 */
	boolean inibitUpdate=false;
	/**
	 * Acts once per arming: after 5000 ms it stops itself, so the repeating Timer does not fire
	 * again, and it lifts the update block.
	 */
	Timer inibit=new Timer(5000, new ActionListener() {


		/**
		 * funziona come watch dog per l'aggiornamento della variabile da dato esterno .
		 * 
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			inibit.restart();
			inibit.stop();
			inibitUpdate=false;
		}
	});
	private Color bgColor;
	/**
	 * Create the panel.
	 */
	public DefaultPrcVarGUI(ProcessVariable pVr) {
		setSize(425, 110);
		setLayout(null);

		setBorder(
				new CompoundBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null), 
						new BevelBorder(BevelBorder.LOWERED, new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192))));

		lblcode = new JLabel("[x.x]");
		lblcode.setSize(80, 20);
		lblcode.setLocation(4, 4);
		lblcode.setBorder(new EtchedBorder(EtchedBorder.RAISED));
		lblcode.setHorizontalAlignment(SwingConstants.CENTER);
		add(lblcode);



		// Saved so that pressing Enter can restore the panel background.
		bgColor=getBackground();
		tglbtn=new RedGrayTglBtn(50,50);
		// The preferred size is fixed at 425x110 here; generateBitGUI later shrinks only the
		// actual size.
		setPreferredSize(getSize());
		tglbtn.setFocusable(false);

		progressBar=new ProgressZBar(160,20);
		progressBar.setLocation(140,53);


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


		// Any type other than exactly "BIT" (case-sensitive equals) gets the numeric GUI.
		if(pVr!=null)
		{
			labelMaxVal.setText(pVr.getMax());
			labelMinVal.setText(pVr.getMin());

			lblcode.setText(pVr.getID());
			labelvarname.setText(pVr.getVariableName());
			// The label width used for wrapping is 120 pixels.
			labelvarname.setText(String.format(  
					"<html><div style=\"text-align: center;\" " + "WIDTH=%d" + ">%s</div><html>",
					labelvarname.getWidth(), labelvarname.getText()));


			lblunit.setText(pVr.getUnit());
			lblunit.setText(String.format(  
					"<html><div style=\"text-align: center;\" " + "WIDTH=%d" + ">%s</div><html>",
					lblunit.getWidth(), lblunit.getText()));



			if(pVr.getType().equals("BIT"))
				generateBitGUI(pVr);
			else
				generateNumericGUI(pVr);


		}
		else
		{

			// Placeholder: only the min/max labels and the progress bar are added; the toggle and
			// text field are positioned or disabled but not added.
			add(labelMinVal);
			add(labelMaxVal);
			add(lblMax);
			add(lblMin);
			add(progressBar);
			// Centers the toggle near (212, 55), then shifts it 20 left and 10 up; for a 50x50
			// button, x = 187 - 20 = 167 and y = 55 - 25 - 10 = 20.
			tglbtn.setLocation( (int) (  212-tglbtn.getSize().getWidth()/2) -20 ,(int)(55- tglbtn.getSize().getHeight()/2-10));
			tglbtn.setEnabled(false);
			textField.setEnabled(false);


			labelvarname.setText(
					String
					.format(  
							"<html><div style=\"text-align: center;\" " + "WIDTH=%d" + ">%s</div><html>",
							labelvarname.getWidth(), labelvarname.getText())
					);

			lblunit.setText(String.format(  
					"<html><div style=\"text-align: center;\" " + "WIDTH=%d" + ">%s</div><html>",
					lblunit.getWidth(), lblunit.getText()));

		}



	}


	@SuppressWarnings("serial")
	public void generateBitGUI(ProcessVariable pVr)
	{
		add(tglbtn);

		tglbtn.setLocation( (int) (  212-tglbtn.getSize().getWidth()/2) -20 ,(int)(55- tglbtn.getSize().getHeight()/2-10));
		// The height drops from 110 to 80 because the bit GUI has no min/max row.
		setSize(getWidth(), 80);
		tglbtn.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 


				if(active)
					pHand.send();

			} 
		}); 

		pHand=new ParamDataGUIHandler(pVr) {

			@Override
			public void updateUserInput(String newValue) {
				active=false;
				// Boolean.parseBoolean is true only for "true", ignoring case, so any other value
				// deselects the toggle.
				tglbtn.setSelected(Boolean.parseBoolean(newValue));
				active=true;
			}

			@Override
			public String getUserInput() {
				return Boolean.toString(tglbtn.isSelected());
			}

			@Override
			public void signalInputChange() {
				if(textField!=null)
					textField.setBackground(Color.yellow);
			}
		};

	}
	/**
	 * Set by signalInputChange; while input is blocked it lets exactly one incoming value through
	 * and is then reset.
	 */
	boolean externUpdate=true;
	@SuppressWarnings("serial")
	public void generateNumericGUI(ProcessVariable pVr)
	{


		add(labelMinVal);
		add(labelMaxVal);
		add(lblMax);
		add(lblMin);
		add(progressBar);
		add(textField);
		// The document listener is attached after this line, so the initial text does not turn the
		// field yellow.
		textField.setText(pVr.getVariableValue());

		textField.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {

			}

			@Override
			public void keyReleased(KeyEvent e) {

			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter commits the edit: it clears the timer and the block, restores the panel
				// color, paints the field green and sends the value.
				if(e.getKeyChar()=='\n')
				{
					System.out.println("updateeee");
					inibit.restart();
					inibit.stop();
					inibitUpdate=false;
					setBackground(bgColor);
					textField.setBackground(Color.green);
					pHand.send();
				}

			}
		});
		// Every edit, including setText calls from updateUserInput, paints the field yellow and
		// notifies the handler.
		textField.getDocument().addDocumentListener(new DocumentListener() {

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

		textField.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {

			}

			@Override
			public void mousePressed(MouseEvent e) {
				// A press arms the 5-second watchdog and blocks incoming overwrites while the user
				// edits.
				inibit.restart();
				inibitUpdate=true;
				externUpdate=false;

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

		pHand=new ParamDataGUIHandler(pVr) {

			@Override
			public void updateUserInput(String newValue) {

				// Trace: when not editing, the value is shown; when editing with externUpdate
				// false, it is ignored; when editing with externUpdate true, it is shown once and
				// externUpdate is reset.
				if(!inibitUpdate )
				{
					textField.setText(newValue);
					// White must follow setText, because setText fires the document listener that
					// paints the field yellow.
					textField.setBackground(Color.white);
					setInputchanged(false);
					externUpdate=false;
				}
				if(inibitUpdate && externUpdate)
				{
					externUpdate=false;
					textField.setText(newValue);
					textField.setBackground(Color.white);
					setInputchanged(false);
				}
			}

			@Override
			public String getUserInput() {
				// Reading the input also paints the field green.
				textField.setBackground(Color.GREEN);
				return textField.getText();
			}

			@Override
			public void signalInputChange() {

				if(textField!=null)
				{
					externUpdate=true;
					textField.setBackground(Color.yellow);
				}
			}
		};


	}

	/**
	 * Re-adding labels already in this panel moves them rather than duplicating them; the
	 * variable's data then refills the labels and builds the type-specific widgets.
	 */
	public void doGraphicsEditor(String name,String code, ProcessVariable pVr) {

		add(labelvarname);			
		add(lblcode);
		add(lblunit);

		if(pVr!=null)
		{
			labelMaxVal.setText(pVr.getMax());
			labelMinVal.setText(pVr.getMin());

			lblcode.setText(pVr.getID());
			labelvarname.setText(pVr.getVariableName());
			labelvarname.setText(String.format(  
					"<html><div style=\"text-align: center;\" " + "WIDTH=%d" + ">%s</div><html>",
					labelvarname.getWidth(), labelvarname.getText()));


			lblunit.setText(pVr.getUnit());
			lblunit.setText(String.format(  
					"<html><div style=\"text-align: center;\" " + "WIDTH=%d" + ">%s</div><html>",
					lblunit.getWidth(), lblunit.getText()));



			if(pVr.getType().equals("BIT"))
				generateBitGUI(pVr);
			else
				generateNumericGUI(pVr);


		}
		
	}



}
