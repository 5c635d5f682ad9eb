/*
 * Starts the application by creating the main frame and showing it.
 */
package it.elbevex.application.GUI;

public class MainSG {

	public static void main(String[] args) {
		MainFrameSieg frmSieg = new MainFrameSieg();
		frmSieg.setVisible(true);
	}

}
