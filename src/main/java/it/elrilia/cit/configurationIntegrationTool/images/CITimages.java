/*
 * Loads bundled images as classpath resources and builds the frame icon list from the logo.
 * Getting the icons depends on getImage finding the logo resource.
 */
package it.elrilia.cit.configurationIntegrationTool.images;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class CITimages {
	
	public static String logo="./elrilia-logo.png";
	public static String AbsLayoutPanelPrev="./PanelAbsoluteLayoutPrev.png";
	public static String AbsLayoutPanelPrevPolls="./PanelAbsoluteLayoutPrevPolls.png";
	
	/**
	 * Scales the single logo image twice, giving a list with the 32×32 icon first and the 16×16
	 * icon second.
	 */
	public static ArrayList<Image> getFrameIcons(){
		ArrayList<Image> images=new ArrayList<Image>();
		BufferedImage image=getImage(logo);			
		ImageIcon icon=new ImageIcon(image.getScaledInstance(32,32, Image.SCALE_SMOOTH));
		images.add(icon.getImage());
		icon=new ImageIcon(image.getScaledInstance(16,16, Image.SCALE_SMOOTH));
		images.add(icon.getImage());		
		return images;
		
		
	}
	
	/**
	 * The path is resolved through Class.getResource, so a name without a leading slash is looked
	 * up relative to this class's package. When the resource is missing or reading fails, a
	 * message is printed and null is returned.
	 */
	public static BufferedImage getImage(String imgPath) {
		BufferedImage img = null;

		try {
				java.net.URL url = CITimages.class.getResource(imgPath);
				if (url != null) {
					img= ImageIO.read(url);
				} else {
					System.out.println("CITimages: image not found" );
				}
		
		} catch (IOException e) {
	         System.out.println("CITimages: image not found" );
		}
		return img;
	}

}
