/*
 * Prints key presses and releases from a small Swing window to standard output. With filtering on,
 * a press is printed only when its character differs from the last pressed one, so a held key's
 * auto-repeat prints once. Releasing the same character as the last press clears both remembered
 * characters, so the next press of that key prints again.
 */
package it.syviro.inputs.keyboard;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

public class keyListener implements KeyListener{

	/**
	 * When false, every press and release is printed, repeats included.
	 */
	boolean filter = true;
	char lastCharPressed= 0x00;
	char lastCharReleased = 0x00;
	
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setSize(10, 10);
		keyListener keylis= new keyListener();
		frame.addKeyListener(keylis);
		frame.setVisible(true);
		
	}

	

	@Override
	public void keyTyped(KeyEvent ke) {}

	@Override
	public void keyPressed(KeyEvent ke) {
		if(filter){
			if (lastCharPressed != ke.getKeyChar()){
				System.out.println("char pressed " +  ke.getKeyChar());	
				System.out.println("char pressed " +  ke.getExtendedKeyCode());	
				System.out.println("char loc " +  ke.getKeyLocation());	
			}
		}else{
			System.out.println("char pressed " +  ke.getKeyChar());	
			System.out.println("char pressed " +  ke.getExtendedKeyCode());	
			System.out.println("char loc " +  ke.getKeyLocation());	
		}
		
		// Recorded after printing so the next event is compared with this one.
		lastCharPressed = ke.getKeyChar();
	}

	@Override
	public void keyReleased (KeyEvent ke) {
		if(filter){
			if (lastCharReleased != ke.getKeyChar()){
				System.out.println("char released " +  ke.getKeyChar());	
			}
		}else{
			System.out.println("char released " +  ke.getKeyChar());	
		}
		lastCharReleased = ke.getKeyChar();
		if (lastCharReleased==lastCharPressed){
			lastCharPressed = 0x00;
			lastCharReleased = 0x00;
		}
		
	}

}
