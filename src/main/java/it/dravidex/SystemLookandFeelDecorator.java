package it.dravidex;

import javax.swing.UIManager;

/**
 * Applica il look and feel del sistema.
 */
public class SystemLookandFeelDecorator {

	/**
	 * A failure is only printed, and the program goes on with the default look.
	 */
	public void systemDecorate() {
		try {
			// Components made before this call keep the look they already had.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
