/*
 * A fixed-size 114 by 106 tile that pairs a large button on top with a centered caption strip
 * below it, laid out with absolute bounds. The caption carries the tile's data through getText and
 * setText. The owner uses seticon to put an image on the button and getProductButton to listen for
 * its clicks.
 */
package it.nornelix.NornelixInterface.Main.application.GUI;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class DBButtonPanel extends JPanel{

	private static final long serialVersionUID = -7139069703114774441L;
	private JLabel lblName;
	private JButton btnSel;


	public DBButtonPanel() {
		
		setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.BLUE, null));
		setSize(114, 106);
		setLayout(null);
		
		lblName = new JLabel("text");
		lblName.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, Color.LIGHT_GRAY));
		lblName.setHorizontalAlignment(SwingConstants.CENTER);
		lblName.setBounds(2, 80, 110, 22);
		add(lblName);
						
		btnSel=new JButton();
		btnSel.setBounds(2, 2, 110, 79);
		add(btnSel);
		
	}
	
	public String getText(){
		return lblName.getText();
	}
	
	public void setText(String text){
		lblName.setText(text);
	}
	
	public void seticon(Icon icon){
		btnSel.setIcon(icon);
	}
	
	public JButton getProductButton(){
		return btnSel;
	}
	

}
