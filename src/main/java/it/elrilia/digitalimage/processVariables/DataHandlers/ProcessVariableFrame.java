/*
 * A resizable Swing window that shows text in a scrolling text area and uses the logoico32 image
 * from ImageLoaderNornelix as its icon; callers add output with print and println, which only
 * append and never clear earlier text.
 */
package it.elrilia.digitalimage.processVariables.DataHandlers;

import it.nornelix.NornelixInterface.UI.imageloader.ImageLoaderNornelix;

import java.awt.BorderLayout;
import java.awt.Image;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ProcessVariableFrame extends JFrame{
	
	private static final long serialVersionUID = 6227871165698551899L;
	JScrollPane scrollPane = new JScrollPane();
	ImageLoaderNornelix imageLoaderNornelix = new ImageLoaderNornelix();

	JTextArea textArea = new JTextArea();

	/**
	 * Sets the logo both as the single icon and as the one-entry icon list, puts the scroll pane
	 * in the center and makes the text area its viewport, so the text scrolls inside an 800 by 600
	 * window.
	 */
	public ProcessVariableFrame(){
		super();
		ArrayList <Image> l = new ArrayList<Image>();
		l.add(imageLoaderNornelix.logoico32.getImage());
		this.setIconImage(imageLoaderNornelix.logoico32.getImage());
		this.setIconImages(l);
		this.setLayout(new BorderLayout());
		this.add(scrollPane,BorderLayout.CENTER);
		this.setSize(800, 600);
		scrollPane.setViewportView(textArea);

	}
	/**
	 * print adds no separator, so several print calls join on one line until println adds the
	 * newline.
	 */
	public void println(String s){
		this.print(s);
		textArea.append("\n");
	}
	public void print(String s){
		textArea.append(s);
	}

}
