/*
 * Loads a fixed set of icon images from resources beside this class when an instance is built, and
 * exposes them as public fields for the interface to read. Static helpers load further images by
 * path on demand and report failure by returning null instead of throwing.
 */
package it.nornelix.NornelixInterface.UI.imageloader;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class ImageLoaderNornelix {
	
	
	
	public ImageIcon logoico,logoico32,logoico16,logoico16base,logo;
	public ImageIcon btnCmdGroup, btnRefresh, writeallBtnico, bluorbico16, quickDisconnect;
	public ImageIcon Az215A,Az210A,oscilloimage;
	
	public ImageLoaderNornelix()
	{

			// Each name is resolved by Class.getResource relative to this class's package, so the
			// PNG files must sit in the matching resource folder.
			logo = new ImageIcon(this.getClass().getResource("logoCompressed.png"));
			
			logoico=new ImageIcon(this.getClass().getResource("logoIconCompressed.png"));
			logoico32=new ImageIcon(this.getClass().getResource("logoIconCompressed32x32.png"));
			logoico16=new ImageIcon(this.getClass().getResource("logoIconCompressed16x16.png"));
			bluorbico16=new ImageIcon(this.getClass().getResource("bluorb16x16.png"));
			logoico16base=new ImageIcon(this.getClass().getResource("logoIconCompressedBase16x16.png"));
			btnCmdGroup=new ImageIcon(this.getClass().getResource("btnGRounpCommander.png"));
			btnRefresh=new ImageIcon(this.getClass().getResource("refresh-grees.png"));
			writeallBtnico=new ImageIcon(this.getClass().getResource("write-All-dev.png"));
			quickDisconnect=new ImageIcon(this.getClass().getResource("quick-disconnect.png"));
			
			Az210A=new ImageIcon(this.getClass().getResource("schedaAz210A.png"));
			Az215A=new ImageIcon(this.getClass().getResource("schedaAz2Diss15A.png"));
			
			oscilloimage=new ImageIcon(this.getClass().getResource("oscillo-icon.png"));
			// Replaces the loaded icon with a copy stretched to exactly 45 by 30 pixels, whatever
			// the source aspect ratio.
			oscilloimage=new ImageIcon(oscilloimage.getImage().getScaledInstance(45, 30, Image.SCALE_SMOOTH));
	}
	/**
	 * Reads the 16x16 base logo field set by the constructor, so it needs a built instance.
	 */
	public void applyInternalFrameLogo(JInternalFrame jf)
	{
		jf.setFrameIcon(logoico16base);
	}
	
	public static ImageIcon getIconImage(String imagePath)
	{
		try
		{
			// Every exception here, including one from a path that matches no resource, is caught
			// below; the path is printed and null returned, so callers must check the result.
			BufferedImage img = null;
			img = ImageIO.read(ImageLoaderNornelix.class.getResource(imagePath)); 
			return new ImageIcon(img);
		}
		catch(Exception ex)
		{
			System.out.println("IAMGE: "+imagePath+" NOT FOUND");
			return null;
		}
	}
	
	public static Image getImage(String imagePath)
	{
		try
		{
			BufferedImage img = null;
			img = ImageIO.read(ImageLoaderNornelix.class.getResource(imagePath));
			return img;
		}
		catch(Exception ex)
		{
			System.out.println("IAMGE: "+imagePath+" NOT FOUND");
			return null;
		}
	}
	
}
