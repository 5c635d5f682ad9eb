/*
 * A 425x80 panel that lets the user pick one entry of a list in a combo box. Each position maps by
 * index to a value string in data.listIndexesAssociations. The constructor fills the box from
 * data.listElements and shows the variable's ID and name. It selects the entry whose associated
 * value equals the variable's current value, ignoring case, and frames the box red when none
 * matches or black when one does. Choosing an entry with a different associated value records it
 * in InternalValue and sends it through the handler. Incoming values reselect the entry through
 * updateUserInput. doPreview refills the labels and list without a handler.
 */
package it.ConfigTool.ViewsGeneration.components.definitions;

import it.elrilia.digitalimage.processConverters.ParamDataGUIHandler;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.tctdata.application.data.frameComponents.descriptions.ListChooserCompData;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class ListChooserComponet extends JPanel {

	private static final long serialVersionUID = 8334793572866123791L;
	
	JComboBox<String> comboBox= new JComboBox<String>();
	DefaultComboBoxModel<String>  comboModel= new DefaultComboBoxModel<String>();
	JLabel lblCode;
	JLabel labelvarname;
	ParamDataGUIHandler pHand = null;
	/**
	 * Holds the last value sent or received. The item listener compares against it, so reselecting
	 * an entry with the same associated value sends nothing.
	 */
	String InternalValue="2";
	ListChooserCompData data;
	boolean update=true;

	/**
	 * When p is non-null, data is read without a null check. Its two lists are used by the same
	 * index, so each association index must be a valid position in the combo box.
	 */
	public ListChooserComponet(final ProcessVariable p,final ListChooserCompData data){
		this.data=data;
		if(data != null){
			for(int i=0; i<data.listElements.size() ;i++)
			comboModel.addElement(data.listElements.get(i));
		}
		
		
		
		
		
		lblCode=new JLabel("xx");
		lblCode.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.LIGHT_GRAY, Color.GRAY));
		lblCode.setHorizontalAlignment(SwingConstants.CENTER);
		lblCode.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblCode.setBounds(3, 3, 62, 18);
		
		
		setLayout(null);
		setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null), new BevelBorder(BevelBorder.LOWERED, new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192), new Color(192, 192, 192))));
		setSize(425,80);
		
		
		comboBox.setModel(comboModel);
		comboBox.setSize(250, 25);
		comboBox.setLocation(130,30);
		
		labelvarname= new JLabel("VAR");
		
		labelvarname.setBounds(10, 16, 120, 55);
		labelvarname.setText(String.format("<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>",labelvarname.getWidth(), labelvarname.getText()));
		
		add(labelvarname);
		add(lblCode);
		add(comboBox);
		
		if(p != null){
			lblCode.setText(p.getID());
			labelvarname.setText(p.getVariableName());
			labelvarname.setText(String.format("<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>",labelvarname.getWidth(), labelvarname.getText()));
			boolean match =false;
			// The loop does not stop at the first match, so with duplicate associations the last
			// matching index is selected.
			for(int i=0; i<data.listIndexesAssociations.size() ;i++){
				if(data.listIndexesAssociations.get(i).equalsIgnoreCase(p.getVariableValue())){
					comboBox.setSelectedIndex(i);
					
					match= true;
				}
				}
			if(!match)comboBox.setBorder(new LineBorder(Color.red));
			else comboBox.setBorder(new LineBorder(Color.black));
			
			// Selecting an entry fires a deselect and a select event, and both see the new index.
			// The first event updates InternalValue and sends; the second finds it equal and does
			// nothing.
			comboBox.addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent e) {
					
					
					if(!InternalValue.equalsIgnoreCase(data.listIndexesAssociations.get(comboBox.getSelectedIndex()))){
						InternalValue=data.listIndexesAssociations.get(comboBox.getSelectedIndex());
				
						pHand.send();
					}
				}
			});
			pHand=new ParamDataGUIHandler(p){
				

				
				@Override
				public void updateUserInput(String arg0) {
					boolean match= false;
					for(int i=0; i<data.listIndexesAssociations.size() ;i++)
						if(data.listIndexesAssociations.get(i).equalsIgnoreCase(arg0)){
							// InternalValue is updated before setSelectedIndex. When the listener
							// then fires, it sees no difference and does not send the received
							// value back.
							InternalValue=data.listIndexesAssociations.get(i);
							comboBox.setSelectedIndex(i);	
							match=true;
							update=true;
						}
					
					if(!match)comboBox.setBorder(new LineBorder(Color.red));
					else comboBox.setBorder(new LineBorder(Color.black));
				}
				
				@Override
				public String getUserInput() {
					// Returns the associated value at the selected position, not the displayed
					// text.
					return data.listIndexesAssociations.get(comboBox.getSelectedIndex());
					
				}
				
				@Override
				public void signalInputChange() {
					// A yellow border marks a change that has not been confirmed yet.
					comboBox.setBorder(new LineBorder(Color.yellow));
				}
			};
			
		}
		
	}

/**
 * Clears the list first. With null data the box stays empty and the method returns early.
 */
public void doPreview(ProcessVariable p,ListChooserCompData data){
	comboModel.removeAllElements();
	if(p!=null){
		lblCode.setText(p.getID());
		// The ID is written into the name label as well as the code label.
		labelvarname.setText(p.getID());
		labelvarname.setText(String.format("<html><div style=\"text-align: center;\" WIDTH=%d>%s</div><html>",labelvarname.getWidth(), labelvarname.getText()));
	}
	if(data != null){
		for(int i=0; i<data.listElements.size() ;i++)
		comboModel.addElement(data.listElements.get(i));
	}else return;
	
}
	
}
