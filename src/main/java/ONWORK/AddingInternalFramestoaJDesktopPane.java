/*
 * Builds a window containing a desktop pane with three overlapping internal frames. The system
 * look and feel is set before any component is created. The pane's custom UI applies the system
 * look and feel again each time it is installed, then defers to the base class. Only the first
 * frame gets content, a centered label. The main window exits the program when closed.
 */
package ONWORK;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.DesktopPaneUI;

public class AddingInternalFramestoaJDesktopPane {
   public static void main(String[] args) throws Exception {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      JFrame.setDefaultLookAndFeelDecorated(true);      
      JFrame frame = new JFrame();
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);      
      JDesktopPane desktop = new JDesktopPane();
      
      desktop.setUI(new DesktopPaneUI() {
          @Override
          public void installUI(JComponent jc) {
              try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
              super.installUI(jc);
          }
      });
      
    
      // The four true flags make each frame resizable, closable, maximizable and iconifiable.
      JInternalFrame internalFrame = new JInternalFrame("Can Do All", true, true, true, true);
      JInternalFrame internalFrame2 = new JInternalFrame("Can Do All", true, true, true, true);
      JInternalFrame internalFrame3 = new JInternalFrame("Can Do All", true, true, true, true);
      desktop.add(internalFrame);
    
      desktop.add(internalFrame2);
    
      desktop.add(internalFrame3);
    
      // Each frame sits 25 pixels below and to the right of the previous one, so all three title
      // bars stay visible.
      internalFrame.setBounds(25, 25, 200, 100);
      internalFrame2.setBounds(50, 50, 200, 100);
      internalFrame3.setBounds(75, 75, 200, 100);
      
      // The label repeats the first frame's own title, "Can Do All".
      JLabel label = new JLabel(internalFrame.getTitle(), SwingConstants.CENTER);      
      internalFrame.add(label, BorderLayout.CENTER);
      // Internal frames start hidden, so each one needs setVisible(true) to appear.
      internalFrame.setVisible(true);
      internalFrame2.setVisible(true);
      internalFrame3.setVisible(true);
      frame.add(desktop, BorderLayout.CENTER);      
      frame.setSize(500, 300);      
      frame.setVisible(true);
   }
}
