/*
 * Builds a square gauge of a given pixel size with a title row, a middle panel that paints a ring
 * and lights slices of it to the left or right of the top according to the sign and size of the
 * value, and a bottom row holding the minimum, a unit text and the maximum. Row heights and column
 * widths are fixed percentages of the size, and fonts are shrunk in loops until sample text fits
 * those cells. The inner panel reads value, minLvl and maxLvl from the outer instance on each
 * paint, so the setters only store values, update label text and request a repaint. Changing
 * either limit recomputes the three threshold levels.
 */
package it.dravidex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LinearGradientPaint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

/**
 * Circular crown gauge showing positive and negative values around a central zero
 */
public class CircularCrownDoubleIndicatorContinuous extends JPanel {
	
	/**
	 * Side length in pixels passed to the constructor; every layout size below derives from it.
	 */
	private int m_size;
	Color red = new Color(220, 5, 25);
	Color green = new Color(70, 180, 70);
	Color yellow = new Color(230, 230, 0);	
	Color blue = new Color(15, 50, 220);
	private double normalLvl=3000;
	private double warnLvl=5000;
	private double dangerLvl=8000;
	private double minLvl=0;
	private double maxLvl=9999;
	private double value=0;
	private JLabel upperLabel=new JLabel("Manometer");
	private JLabel valueLabel=new JLabel("9999");
	private JLabel minLabel=new JLabel("0");
	private JLabel barLabel=new JLabel("bar");	
	private JLabel maxLabel=new JLabel("9999");
	private internalPanel panel;
	LinearGradientPaint gradientPaintPlus;
	LinearGradientPaint gradientPaintNeg;
	
	private static final long serialVersionUID = 1L;

	public CircularCrownDoubleIndicatorContinuous(int size) {
		m_size=size;
		setSize(m_size,m_size);
		setMaximumSize(new Dimension(m_size,m_size));
		// One percent of the size: for size 200 it is 2.0, which gives rows of 50, 100 and 50
		// pixels and columns of 60, 80 and 60.
		double partition=(double)m_size/(double)100;
		setBorder(new BevelBorder(BevelBorder.RAISED, Color.DARK_GRAY,Color.LIGHT_GRAY,Color.GRAY,Color.GRAY));
		this.setBackground(null);
		GridBagLayout gridBagLayout = new GridBagLayout();		
		int rowUpperH=(int)(partition*25);
		int rowMidH=(int)(partition*50);
		int rowMidW=(int)(partition*80);
		int rowLowH=(int)(partition*25);
		int firtColW=(int)(partition*30);
		int midColW=(int)(partition*40);
		int lastColW=(int)(partition*30);
		gridBagLayout.columnWidths = new int[]{firtColW, midColW,lastColW, 0};		
		gridBagLayout.rowHeights = new int[]{rowUpperH, rowMidH, rowLowH, 0};	
		// The trailing 0 and Double.MIN_VALUE entries pad the arrays past the three real columns
		// and rows; only the middle row takes extra height, while all three columns share extra
		// width.
		gridBagLayout.columnWeights = new double[]{1.0, 1.0,1.0,Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};		
		setLayout(gridBagLayout);
		
		
		// The label needs a width before setTitle runs, because setTitle fits its font to 80
		// percent of that width.
		upperLabel.setSize((int)(partition*100),rowUpperH);	
		setTitle(upperLabel.getText());
		Graphics g= getGraphics();
		upperLabel.setForeground(Color.BLACK);
		upperLabel.setBackground(null);
		upperLabel.setHorizontalAlignment(SwingConstants.CENTER);
		upperLabel.setVerticalAlignment(SwingConstants.CENTER);
		upperLabel.setOpaque(true);
		GridBagConstraints gbc_upLabel = new GridBagConstraints();		
		gbc_upLabel.fill = GridBagConstraints.BOTH;
		gbc_upLabel.gridwidth =3;
		gbc_upLabel.insets = new Insets(0, 0, 0, 0);
		gbc_upLabel.gridx = 0;
		gbc_upLabel.gridy = 0;
		add(upperLabel,gbc_upLabel);
		
		panel = new internalPanel();
		panel.setSize((int)(partition*100),rowMidH);
		valueLabel.setSize(rowMidW/2,rowMidH/2);
		
		int vallenght=1000;
			int valFsize=26;
			Font valLabelFont = new Font("Arial", Font.BOLD, valFsize);
			FontMetrics valMet=getFontMetrics(valLabelFont);
			Rectangle2D valRect=valMet.getStringBounds("9999  ", g);
			// Starts at 26 points and steps down one point at a time until "9999" is no wider than
			// a third of the middle width; the size is decremented after the font is built, so
			// valLabelFont holds the last size measured.
			while(vallenght>rowMidW/3){
				valLabelFont = new Font("Arial", Font.BOLD, valFsize);
				valMet=getFontMetrics(valLabelFont);
				valRect=valMet.getStringBounds("9999", g);
				vallenght=(int)valRect.getWidth();
				valFsize--;
			}
		// Width rowMidW/2 placed at center minus rowMidW/4 centers the label horizontally, and it
		// fills the lower half of the dial row shifted 5 pixels down; the inner panel has no
		// layout manager, so these bounds are used as given.
		valueLabel.setLocation((int)(partition*100)/2-rowMidW/4, rowMidH/2+5);
		
		
		
		valueLabel.setHorizontalAlignment(SwingConstants.CENTER);	
		valueLabel.setVerticalAlignment(SwingConstants.CENTER);
		valueLabel.setFont(valLabelFont);			
		valueLabel.setForeground(Color.BLACK);			
		panel.add(valueLabel);		
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.gridwidth = 3;
		gbc_panel.insets = new Insets(0, 0, 0, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		add(panel,gbc_panel);
		
		
		int i=0;
		int lenght=1000;
		FontMetrics fontm;
		Font myfont = null;

		// Shrinks the bottom-row font from one point below the row height until four times the
		// width getWidths reports for character code 0 fits in the row height; the min, unit and
		// max labels all share the resulting font.
		while(lenght>rowLowH){
			i++;
			myfont = new Font("Arial", Font.PLAIN, rowLowH-i);
			fontm =  getFontMetrics(myfont);
			lenght=fontm.getWidths()[0];
			lenght*=4;
			}
		
		minLabel.setForeground(Color.BLACK);
		minLabel.setFont(myfont);
		minLabel.setHorizontalAlignment(SwingConstants.CENTER);	
		minLabel.setVerticalAlignment(SwingConstants.CENTER);
		minLabel.setOpaque(true);
		minLabel.setBackground(null);
		GridBagConstraints gbc_minLabel = new GridBagConstraints();
		gbc_minLabel.fill = GridBagConstraints.BOTH;		
		gbc_minLabel.insets = new Insets(0, 0, 0, 0);
		gbc_minLabel.gridx = 0;
		gbc_minLabel.gridy = 2;
		add(minLabel,gbc_minLabel);	
		
		
		barLabel.setForeground(Color.BLACK);
		barLabel.setFont(myfont);
		barLabel.setBackground(null);
		barLabel.setOpaque(true);
		barLabel.setHorizontalAlignment(SwingConstants.CENTER);	
		barLabel.setVerticalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_barLabel = new GridBagConstraints();
		gbc_barLabel.fill = GridBagConstraints.BOTH;		
		gbc_barLabel.insets = new Insets(0, 0, 0, 0);
		gbc_barLabel.gridx = 1;
		gbc_barLabel.gridy = 2;
		add(barLabel,gbc_barLabel);
		

		maxLabel.setForeground(Color.BLACK);
		maxLabel.setFont(myfont);
		maxLabel.setBackground(null);
		maxLabel.setOpaque(true);
		maxLabel.setHorizontalAlignment(SwingConstants.CENTER);	
		maxLabel.setVerticalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_maxLabel = new GridBagConstraints();
		gbc_maxLabel.fill = GridBagConstraints.BOTH;		
		gbc_maxLabel.gridx = 2;
		gbc_maxLabel.gridy = 2;
		add(maxLabel,gbc_maxLabel);
		
		// Sets a symmetric -5000..5000 range; setValue(0) then sets the value text to "0.0" and
		// requests a repaint.
		this.setMaxLevel(5000);
		this.setMinLevel((-5000));
		setValue(0);
		
		// These gradients are sized to the outer panel; the inner panel rebuilds both from its own
		// size on every paint.
		gradientPaintPlus = new LinearGradientPaint(new Point(getWidth()/2, 0), new Point(this.getWidth(),this.getHeight()),
				new float[] {0.2f, 0.5f, 0.7f, 0.9f}, new Color[] {blue,green,yellow, red});	
		gradientPaintNeg = new LinearGradientPaint(new Point(0, getHeight()), new Point(this.getWidth()/2,0),
				new float[] {.2f, .5f, .7f, .9f}, new Color[] {red,yellow, green,blue});
	
	}
	
	public CircularCrownDoubleIndicatorContinuous(int size,String title) {
		this(size);
		// Only sets the text; unlike setTitle, this does not refit the font.
		this.upperLabel.setText(title);
	
	}
	
	/**
	 * Reads the label's current width, so the label must be sized first; the loop always runs at
	 * least once because the length starts at 1000, and it keeps the first size, counting down
	 * from 26, whose rendered title is at most 80 percent of that width.
	 */
	public void setTitle(String title){
		this.upperLabel.setText(title);
		Graphics g=getGraphics();
		int upperFsize=26;
		Font upperLabelFont = new Font("Arial", Font.BOLD, upperFsize);
		FontMetrics upperMet=getFontMetrics(upperLabelFont);				
		Rectangle2D rect=upperMet.getStringBounds(upperLabel.getText(), g);
		
		int uplenght=1000;
		while(uplenght>((int)(upperLabel.getBounds().getWidth()*0.8))){
			upperLabelFont = new Font("Arial", Font.BOLD, upperFsize);
			upperMet=getFontMetrics(upperLabelFont);
			rect=upperMet.getStringBounds(upperLabel.getText(), g);
			uplenght=(int)rect.getWidth();
			upperFsize--;
		}
		upperLabel.setFont(upperLabelFont);
	
	}

	/**
	 * @return the minLvl
	 */
	public double getMinLevel() {
		return minLvl;
	}

	/**
	 * @param minLvl the minLvl to set
	 */
	public void setMinLevel(double minLvl) {
		this.minLvl = minLvl;
		// The limit is truncated to int and then shown as a double, so -5000 displays as
		// "-5000.0"; the thresholds are then recomputed from the new span.
		this.minLabel.setText(Double.toString((int)minLvl));
		UpdateColorRange();
		
	}

	/**
	 * @return the maxLvl
	 */
	public double getMaxLevel() {
		return maxLvl;
	}

	/**
	 * @param maxLvl the maxLvl to set
	 */
	public void setMaxLevel(double maxLvl) {
		this.maxLvl = maxLvl;
		this.maxLabel.setText(Double.toString((int)maxLvl));
		UpdateColorRange();
	}
	
	/**
	 * Sets the thresholds to 25, 70 and 90 percent of the span, as lengths rather than offsets
	 * from minLvl: -5000..5000 gives 2500, 7000 and 9000.
	 */
	private void UpdateColorRange(){		
		this.normalLvl =(this.maxLvl-this.minLvl)*0.25;
		this.warnLvl   =(this.maxLvl-this.minLvl)*0.7;
		this.dangerLvl =(this.maxLvl-this.minLvl)*0.9;
		
	}

	/**
	 * @return the value
	 */
	public double getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(double value) {
		this.value = value;
		// Shows the full Double.toString form, for example "2500.0"; the dial is drawn from the
		// stored value on the next paint.
		this.valueLabel.setText(Double.toString(value));
		this.repaint();
	}
	
	/**
	 * Like setValue, but a value above the maximum or below the minimum resets both limits to a
	 * symmetric range four times its size: 6000 against -5000..5000 gives -24000..24000, and -6000
	 * gives the same.
	 */
	public void setValueAutoscale(double value) {
		this.value = value;
		
		if(value>this.maxLvl){
			this.setMaxLevel(value*4);
			this.setMinLevel((-value*4));
			}
		else if(value<this.minLvl){
			this.setMinLevel(value*4);
			this.setMaxLevel((-value*4));
			}

		this.valueLabel.setText(Double.toString(value));
		this.repaint();
	}


	/**
	 * @return the normalLvl
	 */
	public double getNormalLvl() {
		return normalLvl;
	}

	/**
	 * @param normalLvl the normalLvl to set
	 */
	public void setNormalLvl(double normalLvl) {
		// Kept only until the next setMinLevel or setMaxLevel, which recomputes all three
		// thresholds.
		this.normalLvl = normalLvl;
	}

	/**
	 * @return the warnLvl
	 */
	public double getWarnLvl() {
		return warnLvl;
	}

	/**
	 * @param warnLvl the warnLvl to set
	 */
	public void setWarnLvl(double warnLvl) {
		this.warnLvl = warnLvl;
	}

	/**
	 * @return the dangerLvl
	 */
	public double getDangerLvl() {
		return dangerLvl;
	}

	/**
	 * @param dangerLvl the dangerLvl to set
	 */
	public void setDangerLvl(double dangerLvl) {
		this.dangerLvl = dangerLvl;
	}
	
	public void setPressureUnit(String unit){
		this.barLabel.setText(unit);
	}

	/**
	 * Panel per il disegno del quadrante della corona
	 *
	 */
	protected class internalPanel extends JPanel {
		
		private static final long serialVersionUID = 1L;
		private Rectangle internlSize;
		
		/**
		 * The null layout leaves the value label at the bounds the outer constructor gave it.
		 */
		public internalPanel() {
			super();
			setLayout(null);					
		}
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			Graphics2D g2 =(Graphics2D) g;
			RenderingHints rh = new RenderingHints(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHints(rh);
			internlSize=new Rectangle(0,0,getWidth(),getHeight());		
			g.setColor(Color.BLACK);
			/*
			 * Setting the parameters to create the indicator
			 */
			g2.setColor(Color.red);
			double offset=8;
			// Diameter of the outer circle, 8 pixels less than the panel width, leaving 4 pixels
			// at each side: with width 200 it is 192 and spans x 4..196 from the top edge.
			double radius =internlSize.getWidth()-offset;		
			//Il cerchio grande
			Ellipse2D.Double circle = new Ellipse2D.Double(
					internlSize.getWidth()/(double)2-(radius/2.0),0,
					radius,radius);			
			
			// The inner circle is 40 percent of the width smaller: with width 200 its diameter is
			// 112 and its corner is at (44, 44), so its center (100, 100) sits 4 pixels below the
			// outer center (100, 96), and the ring is 44 pixels thick at the top and 36 at the
			// bottom.
			double offset2=internlSize.getWidth()*0.4;
			double radius2=radius-offset2;		
			//Il cerchio piccolo
			Ellipse2D.Double circle2 = new Ellipse2D.Double(
					internlSize.getWidth()/(double)2-(radius2/2.0),
					internlSize.getWidth()-radius2-(offset2/2.0)-(offset/2.0),
					radius2,radius2);	
			//Area to repain the outer Arc describe by the two excentrich circle
			Area crown=new Area(circle);
			//Slice of the two circle that doesn't make part of the indicator
			Area subcrown=new Area(circle2);
			//Gradient for the Area ,crown
			GradientPaint gp = new GradientPaint (0,0,
					getBackground().brighter().brighter(),
					-10,getHeight(),
					getBackground().darker().darker());
			// Shades the unlit ring from a lighter to a darker form of the background, top to
			// bottom.
			g2.setPaint(gp);
			// Removing the inner disc leaves only the ring, which is outlined and filled as the
			// unlit background.
			crown.subtract(subcrown);			
			g2.draw(crown);
			g2.fill(crown);		
			
			/*
			 * The next operation retrieve the slices ans store it in a vector
			 */
			int steps=190;		
			//angle of each slice
			double angle=(double)190/(double)steps;	
			//starting angle		
			double startstep=(double)181;
			//Storing the individual slices to later fill the right one		
			Vector <Area> slices2=new Vector<Area>();
			
			// Builds 191 pie slices of the outer circle, each starting 1 degree further clockwise
			// from 181 degrees and sweeping 2 degrees clockwise, so neighbours overlap by one
			// degree; slice 0 lies at the 9 o'clock side, slice 95 covers 86..84 degrees near the
			// top, and slice 190 ends at -11 degrees, just below 3 o'clock.
			for(int i=0;i<=steps;i++){
				// The slice bounds start at x = offset/2 = 4, which equals the outer circle's x
				// only because that is width/2 - radius/2; changing either position means changing
				// both.
				Area tmp=new Area(new Arc2D.Double(
						offset/2.0,0,
						radius,radius,
						startstep-angle*(double)i,
						-angle-1.0 ,
						Arc2D.PIE));
				// Cutting out the inner disc keeps each slice within the ring.
				tmp.subtract(new Area(circle2));
				slices2.add(tmp);
			}
			// Each half, 95 slices, stands for the larger of the two limits. At -5000..5000, a value
			// of 5000 lights 5000/5000*95 + 1 = 96 slices. At least one slice is always lit.
			int slicesToPrint=(int)((Math.abs(value)/Math.max(Math.abs(maxLvl),Math.abs(minLvl)))*(double)(steps/2))+1;
			// find the color range
			int normal =(int)((normalLvl/(maxLvl-minLvl))*(double)steps)/2;
			int warning =(int)((warnLvl/(maxLvl-minLvl))*(double)steps)/2;
			int danger =(int)((dangerLvl/(maxLvl-minLvl))*(double)steps)/2;
			
			for(int i=0;i<slicesToPrint;i++){
				g2.setPaint(green);
				if(i>=danger){g2.setPaint(red);}
				else if(i>=warning){g2.setPaint(yellow);}
				else if(i>=normal){g2.setPaint(green);}
				else{g2.setPaint(blue);}
				 // Rebuilt on each pass from this inner panel's size, so a slice's color depends
				 // on where it lies: the positive gradient runs from blue near the top middle to
				 // red toward the bottom right, and the negative one from red at the bottom left
				 // to blue at the top middle.
				 gradientPaintPlus = new LinearGradientPaint(new Point(getWidth()/2, 0), new Point(getWidth(),getHeight()),
							new float[] {0.2f, 0.5f, 0.7f, 0.9f}, new Color[] {blue,green,yellow, red});	
				gradientPaintNeg = new LinearGradientPaint(new Point(0, getHeight()), new Point(getWidth()/2,0),
						new float[] {.2f, .5f, .7f, .9f}, new Color[] {red,yellow, green,blue});
				
				// Positive values light slices from index 95 toward 190, on the right; zero and
				// negative values light slices from 95 toward 1, so a value of 0 still lights
				// slice 95, in the negative gradient.
				if(value>0){	
					g2.setPaint(gradientPaintPlus);
		
					// The bounds test skips indices past 190 once the value exceeds the largest
					// limit; for 2500 in -5000..5000 the filled indices are 95 to 142.
					if((slices2.size()/2+i)<slices2.size()&&(slices2.size()/2+i)>0){
						g2.fill(slices2.get(slices2.size()/2+i));	
					}
				}
				else{
					g2.setPaint(gradientPaintNeg);
					// On this side the index must stay above 0, so at most 95 slices, indices 95
					// down to 1, are drawn, and slice 0 is never filled.
					if((slices2.size()/2-i)<slices2.size()&((slices2.size()/2-i)>0)){
							g2.fill(slices2.get(slices2.size()/2-i));		
					}
				}
			}
		}
	}
}
