/*
 * Every child is placed by setLocation or setBounds because the layout is null, and the panel
 * reports 500x500 as both its size and its preferred size. Three listeners connect the widgets:
 * the ALARM toggle switches the alarm indicator, the second toggle copies its selection to the
 * RedGrayTglBtn, and the panic button prints to standard output.
 */
package it.torreFen.panels;

import it.dravidex.DigiField;
import it.dravidex.DigitalText;
import it.dravidex.GlobalAlarmIndicatorPanel;
import it.dravidex.PanicButton;
import it.dravidex.ProgressZBar;
import it.dravidex.RedGrayTglBtn;
import it.dravidex.RedGreenLed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Demo panel that places the dravidex widgets at fixed positions on a 500x500 gray area and wires a
 * few of them together.
 */
public class RedWarnPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	GlobalAlarmIndicatorPanel alarm;
	JToggleButton tglbtnAlarm;
	PanicButton pnb;
	
	ProgressZBar progBar;
	RedGreenLed redGreenLed;	
	/**
	 * Serves here only as the source of the digital font for textField.
	 */
	DigitalText text;

	public RedWarnPanel() {
		tglbtnAlarm =new JToggleButton("ALARM");
		pnb= new PanicButton();
		progBar=new ProgressZBar(120, 25);
		redGreenLed = new RedGreenLed(25, 25);	
		text =new DigitalText();
		setBackground(Color.gray);
		
		setLayout(null);
		setSize(500, 500);
		this.setPreferredSize(new Dimension(500,500));
		
		progBar.setLocation(200, 0);
		add(progBar);

		alarm = new GlobalAlarmIndicatorPanel();
		add(alarm);
		alarm.setLocation(100, 100);
		
		add(pnb);
		pnb.resizeButton(100, 100);
		// On each press, prints a fixed line and then the event's action command.
		pnb.addActionListener(new ActionListener() {
		        public void actionPerformed(ActionEvent e){
		          System.out.println("STAMINCHIA ");
		        System.out.println( e.getActionCommand());
		        }
		      });
		
		tglbtnAlarm.setBounds(372, 11, 98, 47);
		add(tglbtnAlarm);
		
		alarm.resizeAlarmPn(100);
		tglbtnAlarm.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e){
	         // Mirrors the toggle state into the alarm indicator, then repaints this whole panel.
	         if(tglbtnAlarm.isSelected()){alarm.setAlarm(true);}
	         else{alarm.setAlarm(false);}
	         repaint();
	        }
	      });
		
		add(redGreenLed);
		redGreenLed.setLedState(false);
		redGreenLed.setLocation(400, 400);
	
		textField = new JTextField();
		textField.setBounds(209, 215, 111, 47);
		add(textField);
		textField.setColumns(10);
		textField.setFont(text.getDigitalFont(28));
		textField.setText("63");
				
		DigiField fiel= new DigiField(130, 40);
		add(fiel);
		fiel.setLocation(300, 300);
		// Declared final so the anonymous listener below can capture it.
		final RedGrayTglBtn btn= new RedGrayTglBtn(50, 50);
		btn.setLocation(100,300 );
		add(btn);
		fiel.setPaddedText("45");
		
		
		final JToggleButton tglbtnPippo = new JToggleButton("pippo");
		tglbtnPippo.setBounds(222, 300, 98, 23);
		tglbtnPippo.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e){
	         // Copying goes one way: no listener here copies btn's state back to the toggle.
	         btn.setSelected(tglbtnPippo.isSelected());
	        }
	      });
		add(tglbtnPippo);
		repaint();
	}
	/**
	 * Declared after the constructor, yet as an instance field it is already usable there.
	 */
	private JTextField textField;
}
