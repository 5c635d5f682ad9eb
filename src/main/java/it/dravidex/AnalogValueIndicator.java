/*
 * Draws a horizontal gauge: a bar shaded from red through yellow to green toward the middle and
 * back to red, a black marker, tick marks with range numbers, a read-only value field and two
 * limit labels, all at fixed pixel bounds. setRange and setValue only store min, max, offset and
 * texts, and paint reads them each time it runs, so the marker moves when the panel is next
 * painted.
 */
package it.dravidex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * Simple view of the course of a value, horizontal version
 */
public class AnalogValueIndicator extends JPanel {
	
	private static final long serialVersionUID = -4182168478684119948L;
	Dimension d = new Dimension(250, 70);
	int nMajorTicks = 4;
	int nMinorTicks = 5;
	private JTextField textField;
	double min = -100;
	double max = 100;
    /**
     * Pixel shift of the marker, set by setValue; it stays 0 until the first call.
     */
    int offset=0;
	JLabel lbllMin=new JLabel("-100");;
	JLabel lblMax= new JLabel("+100");
	Color red = new Color(220, 5, 25);
	Color green = new Color(70, 180, 70);
	Color yellow = new Color(230, 230, 0);	
	Color blue = new Color(15, 50, 220);
	/**
	 * Shared by setRange and setValue for the limit labels and the value text, showing at most one
	 * decimal digit.
	 */
	DecimalFormat df =new DecimalFormat("#########.#");
	
	
	public AnalogValueIndicator() {
		super();
		this.setBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.LIGHT_GRAY, Color.WHITE));
		this.setSize(d);
		this.setPreferredSize(new Dimension(250,70));
		setLayout(null);

		textField = new JTextField("0.0");
		textField.setHorizontalAlignment(SwingConstants.CENTER);
		textField.setFont(new Font("Tahoma", Font.PLAIN, 12));
		textField.setBounds(77, 44, 106, 24);
		add(textField);
		textField.setColumns(10);
		textField.setEditable(false);
	
		lblMax.setFont(new Font("Tahoma", Font.PLAIN, 10));
		lblMax.setHorizontalAlignment(SwingConstants.RIGHT);
		lblMax.setBounds(184, 40, 56, 28);
		add(lblMax);
		
		
		lbllMin.setFont(new Font("Tahoma", Font.PLAIN, 10));
		lbllMin.setBounds(10, 40, 56, 28);
		add(lbllMin);
		textField.setBackground(Color.white);
	} 
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2 =(Graphics2D) g;	
		RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHints(rh);		
		LinearGradientPaint paintdx = new LinearGradientPaint(new Point(123, 0), new Point(246, 0),
				new float[] {0.33f, 0.48f, 0.99f}, new Color[] {green,yellow, red});	
		LinearGradientPaint paintsx = new LinearGradientPaint(new Point(0, 0), new Point(123, 0),
				new float[] {.11f, .56f, .66f}, new Color[] {red,yellow, green});
		g2.drawRect(2 , 0, 246, 40);
		g2.setPaint(paintdx);
		g2.fillRect(123, 1, 125, 39);
		g2.setPaint(paintsx);
		g2.fillRect(2, 1, 125, 39);
		g2.setPaint(Color.black);
		int[] xPoints = {2+offset, 8+offset, 8+offset, 2+offset};
		int[] yPoints = new int[4];
		yPoints[2]=15; yPoints[3]=15;
	    Polygon polygon = new Polygon(xPoints, yPoints,4);
	    Rectangle rect = new Rectangle(4+offset,0, 2, 35);
		g2.fillPolygon(polygon);
		g2.fill(rect);
		// 230/8 truncates to 28, so the nine ticks fall at x = 13, 41, ... 237, centered on 125.
		int majorStep=230/(nMajorTicks*2);		
		for(int i=-nMajorTicks;i<=nMajorTicks; i++){ g2.drawLine(125+i*majorStep, 35, 125+i*majorStep, 38);}		
		g2.setFont(new Font("Tahoma", Font.PLAIN, 9));
		for(int i=0; i<=nMajorTicks*2; i++){
			
			// Each number is min plus i eighths of the span, truncated to int: with -100..100 this
			// gives -100, -75, -50, ... 100.
			g2.drawString(Integer.toString((int) (min+i*((max-min)/(nMajorTicks*2)))), 10+i*majorStep, 25);
		}
	}
 
	
	public void setRange(double min,double max){
		this.lblMax.setText(df.format(max));
		this.lbllMin.setText(df.format(min));;
		this.min=min;
		this.max=max;
	}
	
	
	public void setValue(double val){
		// The text shows the raw value; only the marker position below is clamped to [min, max].
		textField.setText(df.format(val));
		if(val>max)val=max;
		else if(val<min)val=min;
		// Maps min..max onto 11..231 pixels: with -100..100 a value of 0 gives 110 + 11 = 121,
		// which puts the 2-pixel bar at x 125, over the middle tick.
		this.offset=(int)((220.0/(max-min))*(val-min))+11;
		
	}
	
	public void setFormat(DecimalFormat format){
		
		// Only later setRange and setValue calls use the new format; texts already shown keep
		// theirs.
		df=format;
	}

}
