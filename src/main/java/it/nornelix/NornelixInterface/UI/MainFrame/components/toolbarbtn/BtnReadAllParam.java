/*
 * Toolbar button that asks the connection layer to read every parameter from the device. A click
 * fires a connection event through the handler's connection listener and does nothing else itself.
 */
package it.nornelix.NornelixInterface.UI.MainFrame.components.toolbarbtn;

import it.nornelix.Modbus.communication.ConnectionEvent;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.data.handler.DataConfigsManagerV2;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class BtnReadAllParam extends JButton {
	private static final long serialVersionUID = 1L;
	
	public BtnReadAllParam(final ModbusRtuConnectionHandler connH,final DataConfigsManagerV2 manager, ImageIcon icon) {
		// The icon must not be null. It is rescaled to 22 by 22 pixels.
		Image im= icon.getImage().getScaledInstance(22, 22, Image.SCALE_DEFAULT);
		setIcon(new ImageIcon(im));
		setSize(20,20);
		
		setToolTipText("Read all parameters from device");
		addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// event type 7: read all configuration data
				connH.getConnListener().fireConnectionEvent(new ConnectionEvent(this, 7,null));
			}
			
		});
	}
}
