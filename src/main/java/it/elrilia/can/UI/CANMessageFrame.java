/*
 * Stacks six CanStandardMessagePanel instances vertically in a null-layout window and turns a
 * click on the send button of the first four into a CANMessage sent through a shared
 * CANChannelHandler. The listeners read the channelHandler field only when clicked, so setChannel
 * must be called before any send button is pressed, and a later call redirects all of them.
 */
package it.elrilia.can.UI;

import it.elrilia.can.CANChannelHandler;
import it.elrilia.can.communication.CANMessage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class CANMessageFrame extends JFrame { 
	private static final long serialVersionUID = 1L;
	CanStandardMessagePanel []canMexPanels = new CanStandardMessagePanel[6];
	CANChannelHandler channelHandler;
	/**
	 * Field used as the loop counter by both the constructor and setChannel; the listeners use
	 * fixed indices, so its final value of 6 does not affect them.
	 */
	int i;
	public CANMessageFrame() {
		
		this.setSize(600,600);
		this.setLayout(null);
		
		for(i=0;i<canMexPanels.length;i++) {
			
			canMexPanels[i] = new CanStandardMessagePanel();
			this.add(canMexPanels[i]);
			// Panel i goes at y = i × height, e.g. a height of 100 puts panel 3 at y = 300.
			canMexPanels[i].setLocation(0, i*canMexPanels[i].getHeight());
			canMexPanels[i].setCanChannel(channelHandler);
		}
		canMexPanels[0].btnSend.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The panel's ID is narrowed to int before building the message.
				CANMessage mex = new CANMessage(canMexPanels[0].getData(),(int) canMexPanels[0].getID(), canMexPanels[0].getType(), 0L);
				channelHandler.sendCanMessage(mex);
			}
		});
		
		canMexPanels[1].btnSend.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				CANMessage mex = new CANMessage(canMexPanels[1].getData(),(int) canMexPanels[1].getID(), canMexPanels[1].getType(), 0L);
				channelHandler.sendCanMessage(mex);
			}
		});
		
		canMexPanels[2].btnSend.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				CANMessage mex = new CANMessage(canMexPanels[2].getData(),(int) canMexPanels[2].getID(), canMexPanels[2].getType(), 0L);
				channelHandler.sendCanMessage(mex);
			}
		});
		canMexPanels[3].btnSend.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				CANMessage mex = new CANMessage(canMexPanels[3].getData(),(int) canMexPanels[3].getID(), canMexPanels[3].getType(), 0L);
				channelHandler.sendCanMessage(mex);
			}
		});
	}
	/**
	 * Stores the handler for the send listeners and also passes it to every panel.
	 */
	public void setChannel(CANChannelHandler channelHandler) {
		this.channelHandler = channelHandler;
		for(i=0;i<canMexPanels.length;i++) {
			canMexPanels[i].setCanChannel(channelHandler);
		}
		
	}
	
}
