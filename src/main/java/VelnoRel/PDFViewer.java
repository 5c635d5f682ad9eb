/*
 * Loads a PDF file and highlights each match of three search strings through PDFtextPosStripper.
 * It renders every page to an image at 600 DPI and shows those pages as a scrolling column of 15%
 * thumbnails in a Swing window. All file work runs in the constructor on the calling thread. Only
 * the window building is deferred to the event dispatch thread, and it reads the images collected
 * beforehand.
 */
package VelnoRel;

import com.sun.pdfview.PDFFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PDFViewer {
	private int pagenum;
	PDFFile pdfFile = null;
	PDDocument document=null;
	 BufferedImage image2;
	PDFRenderer renderer;

	public PDFViewer(String fileName){
		File file = new File(fileName);
		try {
			document = PDDocument.load(file);
		} catch (InvalidPasswordException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// printSubwords appends a filled rectangle under each match to the in-memory document, so
		// the rendered images below show the highlights; nothing here saves the file.
		PDFtextPosStripper posStripper = null;
		posStripper = new PDFtextPosStripper();
		try {
			posStripper.printSubwords(document, "PIPPO");
			posStripper.printSubwords(document, "G");
			posStripper.printSubwords(document, "MODULO");
			
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		Vector<BufferedImage> pageImages=new Vector<BufferedImage>();

		 try {
			renderer = new PDFRenderer(document);
			for (int i = 0; i < document.getNumberOfPages(); i++) {
				// Every page is rendered now, before the Swing task runs, so that task needs no
				// open document.
				pageImages.add(renderer.renderImageWithDPI(i, 600));
			}
			
				image2= renderer.renderImageWithDPI(0, 600);
			} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			document = PDDocument.load(file);
		} catch (InvalidPasswordException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				document.getDocument().close();
				document.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		final int maxwidth=800;
		final int maxheight=600;
		// Queued with invokeLater, so the Swing components are created on the event dispatch
		// thread after the constructor returns.
		Runnable renderTask=new Runnable(){


			@Override
			public void run() {

				System.out.println("Parse");
				JPanel pn=new JPanel();
				pn.setSize(0,0);
				pn.setLayout(null);
				// stack the page thumbnails vertically, scaled to 15%
				for (int i = 0; i < pageImages.size(); i++) {
					// For example, a 595x842-point page rendered at 600 DPI is about 4958x7017
					// pixels and becomes about 743x1052 at 15%.
					Image img=pageImages.get(i).getScaledInstance((int)(pageImages.get(i).getWidth()*0.15), (int)(pageImages.get(i).getHeight()*0.15), Image.SCALE_SMOOTH);
					ImageIcon imgIco= new ImageIcon(img);
					JLabel label=new JLabel(imgIco);
					label.setSize(imgIco.getIconWidth(), imgIco.getIconHeight());
					label.setVerticalAlignment(SwingConstants.TOP);
					// The panel's height grows by each label's height, and its preferred size
					// follows, so the scroll pane sees the whole column.
					pn.setSize(label.getWidth(),pn.getHeight()+label.getHeight());
					pn.setPreferredSize(pn.getSize());
					// Each label's y is its own height times i, which stacks the labels without
					// gaps or overlap only while all pages have equal height.
					label.setLocation(0, label.getHeight()*i);
					pn.add(label);
				}
				JFrame frame=new JFrame();
				frame.setSize(maxwidth,maxheight);
				frame.setResizable(true);
				frame.setVisible(true);
				frame.setLayout(null);
				JPanel contentPane=new JPanel();
				contentPane.setLayout(new BorderLayout());
				contentPane.setSize(maxwidth,maxheight);
				contentPane.setPreferredSize(new Dimension(maxwidth,maxheight));
				JScrollPane pane=new JScrollPane();
				pane.setViewportView(pn);
				contentPane.add(pane);
				pane.setSize(maxwidth,maxheight);
				pane.setPreferredSize(new Dimension(maxwidth,maxheight));
				pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				frame.setContentPane(contentPane);

			}};
				EventQueue.invokeLater(renderTask);

	}


}
