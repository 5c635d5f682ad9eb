/*
 * Toolbar button that asks the connection layer to store every parameter to the device. Each click
 * logs the request to standard output and then fires a connection event through the handler's
 * connection listener.
 */
package it.nornelix.NornelixInterface.UI.MainFrame.components.toolbarbtn;

import it.nornelix.Modbus.communication.ConnectionEvent;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class BtnWriteAllParam extends JButton {
	private static final long serialVersionUID = 1L;
	
	public BtnWriteAllParam(final ModbusRtuConnectionHandler connH,ImageIcon icon) {
		// A null icon is accepted and leaves the button without one. The icon is used at its own
		// size, with no rescaling.
		if(icon!=null)
			setIcon(icon);
		setSize(20,20);
		
		setToolTipText("  parameters to device");
		addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("----------------------------------------STORE REQUEST-----------------------------------");
				// event type 5: write all configuration data
				connH.getConnListener().fireConnectionEvent(new ConnectionEvent(this,5,null));
			}
			
		});
	}	
	
}
