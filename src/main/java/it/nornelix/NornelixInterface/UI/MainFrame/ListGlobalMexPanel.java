/*
 * Shows a rolling list of coloured text messages. writeMessage appends a StringColor to the list
 * model, and the alarm, success and normal helpers fix its colour to red, green or white. A
 * one-second Swing timer, started in the constructor, removes the head of the model on each tick,
 * so messages leave oldest first at one per second whatever their colour. The inner renderer draws
 * each entry as a bordered label on its own background.
 */
package it.nornelix.NornelixInterface.UI.MainFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

public class ListGlobalMexPanel  extends JList<StringColor>{

	private static final long serialVersionUID = -8718476432978997639L;
	DefaultListModel<StringColor> model;
	// removes the oldest message once per second
	Timer expiryTimer = new Timer(1000,new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			
			// An empty model is skipped because remove(0) would throw on it. For example, five
			// messages written at once are all gone after about five ticks.
			if(model!=null)
				if(model.getSize()>0)
					model.remove(0);
		}});
	public ListGlobalMexPanel() {
		super();
		setLayout(null);
		setModel(new DefaultListModel<StringColor>());
		// The cast holds because setModel has just installed a DefaultListModel. This reference is
		// shared by the writers and the expiry timer.
		model = (DefaultListModel<StringColor>)getModel();
		setVisibleRowCount(10);
		setCellRenderer(new cellr());
		expiryTimer.start();
	}
	
	public void writeMessage(String text, Color color) {
		model.addElement(new StringColor(text,color));
	}
	
	public void writeAlarmMex(String text) {
		writeMessage(text, Color.red);
	}
	
	public void writeSuccesfulMex(String text) {
		writeMessage(text, Color.green);
	}
	
	public void writeNormalMex(String text) {
		writeMessage(text, Color.white);
	}
	
	class cellr implements ListCellRenderer<Object>{
		@Override
		public Component getListCellRendererComponent(
				JList<? extends Object> list, 
				Object value, 
				int index, 
				boolean isSelected, 
				boolean cellHasFocus) {
			DefaultListCellRenderer r = new DefaultListCellRenderer();
			// A new renderer is built on every call. Values of any other class get it back blank,
			// with no text or colour set.
			if(value.getClass()==StringColor.class) {
				r.setFont(new Font("Tahoma", Font.PLAIN, 12));
				r.setBorder(new LineBorder(Color.black, 1));
				r.setText(((StringColor)value).text);
				r.setBackground(((StringColor)value).color);
			}
			return r;
		}
	}
	
	
}
