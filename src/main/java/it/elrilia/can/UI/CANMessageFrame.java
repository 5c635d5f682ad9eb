package it.elrilia.can.UI;

import it.elrilia.can.CANChannelHandler;
import it.elrilia.can.communication.CANMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * Frame with six stacked message panels, each with its send button wired to the channel.
 */
public class CANMessageFrame extends JFrame { 
	private static final long serialVersionUID = 1L;
	CanStandardMessagePanel []canMexPanels = new CanStandardMessagePanel[6];
	CANChannelHandler channelHandler;
	/**
	 * This is a field, not a local variable, because both the constructor and setChannel use it as
	 * their loop counter.
	 */
	int i;
	public CANMessageFrame() {
		
		this.setSize(600,600);
		this.setLayout(null);
		
		for(i=0;i<canMexPanels.length;i++) {
			
			canMexPanels[i] = new CanStandardMessagePanel();
			this.add(canMexPanels[i]);
			// Each panel is placed one panel-height below the previous one. With a height of 50,
			// for example, the rows start at y = 0, 50, 100 and so on.
			canMexPanels[i].setLocation(0, i*canMexPanels[i].getHeight());
			// channelHandler is still null here. The panels get a real handler only once
			// setChannel is called.
			canMexPanels[i].setCanChannel(channelHandler);
		}
		for(i=0;i<canMexPanels.length;i++) {
			final CanStandardMessagePanel panel = canMexPanels[i];
			panel.btnSend.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Send handlers read channelHandler when clicked, so pressing send before
					// setChannel passes a null handler. A row with bad hex data is not sent.
					CANMessage mex = new CANMessage(panel.getData(),(int) panel.getID(), 6, 0L);
					if (mex.data != null)
						channelHandler.sendCanMessage(mex);
				}
			});
		}
	}
	/**
	 * Pushes the handler to every panel, for their cyclic sending.
	 */
	public void setChannel(CANChannelHandler channelHandler) {
		this.channelHandler = channelHandler;
		for(i=0;i<canMexPanels.length;i++) {
			canMexPanels[i].setCanChannel(channelHandler);
		}
		
	}
	
}
