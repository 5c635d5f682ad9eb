/*
 * Starts the program by creating a TestFrameJssc window and showing it.
 */
package ONWORK;

public class TestProva {

	public static void main(String[] args) {
		TestFrameJssc frame = new TestFrameJssc();
		frame.setVisible(true);	
		
	}

}
