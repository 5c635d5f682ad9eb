/*
 * Builds a Swing internal window for isokinetic exercise settings, laid out in five BorderLayout
 * regions. The north region holds the start and end fields, a range-of-motion progress bar and a
 * coloured status label. The west region holds the series, repetitions and recovery fields, and
 * the centre holds the two phase speeds. The east region shows live position, force and speed
 * readouts, and the south region holds the AVVIO, STOP and INIT buttons. Other code reads the
 * settings as raw strings, pushes readings in through the setters and progress-bar value, switches
 * the status label with the setInfo methods, and attaches its own button behaviour through the
 * addBtn…Load methods.
 */
package it.nornelix.NornelixInterface.UI.LegPressEME.isocinetico;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class IsocineticoFrame extends JInternalFrame{

	   private static final long serialVersionUID = 1L;
	   
	   private JPanel PanelNORTH;
	   private JPanel PanelCENTER;
	   private JPanel PanelSOUTH;
	   private JPanel PanelWEST;
	   private JPanel PanelEAST;
	   
	   private JButton btnAvvio;
	   private JButton btnStop;
	   private JButton btnPosizioneIniziale;
	   
	   private JTextField inizioDa;
	   private JTextField fineA;
	   private JTextField velocitàConcentrica;
	   private JTextField velocitàEccentrica;
	   
	   private JTextField posizioneAttuale;
	   private JTextField coppiaAttuale;
	   private JTextField velocitàAttuale;
	   
	   private JTextField numeroSerie;
	   private JTextField numeroRipetizioniPerSerie;
	   private JTextField tempoRecuperoInSec;
	   
	   private JLabel infoLabel;
	   
	   private JProgressBar rangeOfMotion;
	   
	   
	   /**
	    * Upper bound of the progress bar's range; the constructor assigns it before the bar is
	    * built, because setMaximum reads it.
	    */
	   private int maxPosValueIncm;
	   
	   // dimensione globale di questo JInternalFrame
	   Dimension dim = new Dimension(640, 350);   

	   
	 /**
	  * Every widget is created first, then placed into Boxes and panels, then the panels are added
	  * to the frame, so the order of the add calls fixes the visual order within each panel.
	  */
	 public IsocineticoFrame(){
		    // The same 640x350 size is used as current, minimum and preferred size, so the frame
		    // cannot be shrunk below its starting layout.
		    setSize(dim);
	        setMinimumSize( dim );
	        setPreferredSize( dim );
	        setResizable(true);
	        setClosable(true);
	        setIconifiable(true);
	        setMaximizable(true);
	        // With HIDE_ON_CLOSE, closing only hides the frame, so the same instance keeps its
	        // typed values and can be shown again.
	        setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
	        setTitle("Isocinetica");
	        // This must run before the progress bar is configured, otherwise setMaximum would
	        // receive the default int value 0.
	        maxPosValueIncm = 550;
	        
	        PanelNORTH = new JPanel();
	        PanelCENTER = new JPanel();
	        PanelWEST = new JPanel(); 
	        PanelEAST = new JPanel();
	        PanelSOUTH = new JPanel();
	        
	        JLabel inizioDaLabel = new JLabel();
	        inizioDaLabel.setPreferredSize( new Dimension( 50, 30 ) );
	        inizioDaLabel.setText("Inzio da:");
	        inizioDaLabel.setVisible(true);
	                  
	        // Each input field starts at "0". The getters return this text unchanged, so callers
	        // must parse it themselves.
	        inizioDa = new JTextField();
	        inizioDa.setPreferredSize( new Dimension( 40, 20 ) );
	        inizioDa.setEditable( true );
	        inizioDa.setText("0");
	        
	        JLabel fineALabel = new JLabel();
	        fineALabel.setPreferredSize( new Dimension( 50, 30 ) );
	        fineALabel.setText("Fine a:");
	        fineALabel.setVisible(true);
	                  
	        fineA = new JTextField();
	        fineA.setPreferredSize( new Dimension( 40, 20 ) );
	        fineA.setEditable( true );
	        fineA.setText("0");
	        
	        
	        JLabel velocitàEccentricaLabel = new JLabel();
            velocitàEccentricaLabel.setPreferredSize( new Dimension( 150, 30 ) );
            velocitàEccentricaLabel.setText("Velocità fase eccentrica:");
            velocitàEccentricaLabel.setVisible(true);
	                  
            velocitàEccentrica = new JTextField();
            velocitàEccentrica.setPreferredSize( new Dimension( 40, 20 ) );
            velocitàEccentrica.setEditable( true );
            velocitàEccentrica.setText("0");
            
            
            JLabel velocitàConcentricaLabel = new JLabel();
            velocitàConcentricaLabel.setPreferredSize( new Dimension( 150, 30 ) );
            velocitàConcentricaLabel.setText("Velocità fase concentrica:");
            velocitàConcentricaLabel.setVisible(true);
	                  
            velocitàConcentrica = new JTextField();
            velocitàConcentrica.setPreferredSize( new Dimension( 40, 20 ) );
            velocitàConcentrica.setEditable( true );
            velocitàConcentrica.setText("0");
            
            
            JLabel numeroSerieLabel = new JLabel();
            numeroSerieLabel.setPreferredSize( new Dimension( 170, 30 ) );
            numeroSerieLabel.setText("Numero serie:");
            numeroSerieLabel.setVisible(true);
	                  
            numeroSerie = new JTextField();
            numeroSerie.setPreferredSize( new Dimension( 50, 20 ) );
            numeroSerie.setEditable( true );
            numeroSerie.setText("0");
            
            
            JLabel numeroRipetizioniPerSerieLabel = new JLabel();
            numeroRipetizioniPerSerieLabel.setPreferredSize( new Dimension( 170, 30 ) );
            numeroRipetizioniPerSerieLabel.setText("Numero ripetizioni per serie:");
            numeroRipetizioniPerSerieLabel.setVisible(true);
	                  
            numeroRipetizioniPerSerie = new JTextField();
            numeroRipetizioniPerSerie.setPreferredSize( new Dimension( 50, 20 ) );
            numeroRipetizioniPerSerie.setEditable( true );
            numeroRipetizioniPerSerie.setText("0");
            
            
            JLabel tempoRecuperoInSecLabel = new JLabel();
            tempoRecuperoInSecLabel.setPreferredSize( new Dimension( 170, 30 ) );
            tempoRecuperoInSecLabel.setText("Tempo recupero in secondi:");
            tempoRecuperoInSecLabel.setVisible(true);
	                  
            tempoRecuperoInSec = new JTextField();
            tempoRecuperoInSec.setPreferredSize( new Dimension( 50, 20 ) );
            tempoRecuperoInSec.setEditable( true );
            tempoRecuperoInSec.setText("0");
            
            
            // The bar spans 0 to maxPosValueIncm (550). The default Swing model clamps values
            // passed to setValueJprogress into that range, so 600 shows as full and -5 as empty.
            rangeOfMotion = new JProgressBar();
            rangeOfMotion.setPreferredSize( new Dimension( 230, 30 ) );      	                      
        	rangeOfMotion.setMinimum(0);
            rangeOfMotion.setMaximum(maxPosValueIncm);
            
            JLabel ROMLabel = new JLabel();
            ROMLabel.setPreferredSize( new Dimension( 230, 20 ) );
            // The leading spaces push the caption toward the middle of its 230-pixel-wide label.
            ROMLabel.setText("            Impostazione R.O.M (Range of motion)");
            ROMLabel.setVisible(true);
	            
            
            btnAvvio = new JButton("AVVIO");
            btnAvvio.setPreferredSize( new Dimension( 70, 40 ) );
            
            btnStop = new JButton("STOP");
            btnStop.setPreferredSize( new Dimension( 70, 40 ) );
            
            btnPosizioneIniziale = new JButton("INIT");
            btnPosizioneIniziale.setPreferredSize( new Dimension( 70, 40 ) );
            
            
            JLabel posizioneAttualeLabel = new JLabel();
            posizioneAttualeLabel.setPreferredSize( new Dimension( 90, 30 ) );
            posizioneAttualeLabel.setText("Posizione attuale:");
            posizioneAttualeLabel.setVisible(true);
            
            // The three "attuale" fields are readouts, written from outside through
            // setPosizioneAttuale, setCoppiaAttuale and setVelocitaAttuale.
            posizioneAttuale = new JTextField();
            posizioneAttuale.setPreferredSize( new Dimension( 30, 20 ) );
            posizioneAttuale.setEditable( true );
            posizioneAttuale.setText("0");
            
            
            JLabel coppiaAttualeLabel = new JLabel();
            coppiaAttualeLabel.setPreferredSize( new Dimension( 90, 30 ) );
            coppiaAttualeLabel.setText("Forza attuale:");
            coppiaAttualeLabel.setVisible(true);
            
            coppiaAttuale = new JTextField();
            coppiaAttuale.setPreferredSize( new Dimension( 30, 20 ) );
            coppiaAttuale.setEditable( true );
            coppiaAttuale.setText("0");
            
            
            JLabel velocitàAttualeLabel = new JLabel();
            velocitàAttualeLabel.setPreferredSize( new Dimension( 90, 30 ) );
            velocitàAttualeLabel.setText("Velocità attuale:");
            velocitàAttualeLabel.setVisible(true);
            
            velocitàAttuale = new JTextField();
            velocitàAttuale.setPreferredSize( new Dimension( 30, 20 ) );
            velocitàAttuale.setEditable( true );
            velocitàAttuale.setText("0");
            
            // stato: STOP, ASPETTARE, CONCENTRICA, ECCENTRICA
            infoLabel = new JLabel();
            infoLabel.setPreferredSize( new Dimension( 230, 20 ) );
            infoLabel.setText("                                    STOP");
            infoLabel.setVisible(true);
            infoLabel.setForeground(Color.RED);
		
	        // Each spaceDummy is a blank label with a fixed preferred size, used only as a gap
	        // inside a Box or panel. Their heights differ so that each label column lines up with
	        // the matching field column beside it.
	        JLabel spaceDummy1 = new JLabel();
	        spaceDummy1.setPreferredSize( new Dimension( 11, 11 ) );
	        spaceDummy1.setText(" ");
	        spaceDummy1.setVisible(true);	
	        
	        JLabel spaceDummy2 = new JLabel();
	        spaceDummy2.setPreferredSize( new Dimension( 11, 11 ) );
	        spaceDummy2.setText(" ");
	        spaceDummy2.setVisible(true);	
	        
	        JLabel spaceDummy3 = new JLabel();
	        spaceDummy3.setPreferredSize( new Dimension( 11, 11 ) );
	        spaceDummy3.setText(" ");
	        spaceDummy3.setVisible(true);	
	        
	        JLabel spaceDummy4 = new JLabel();
	        spaceDummy4.setPreferredSize( new Dimension( 11, 11 ) );
	        spaceDummy4.setText(" ");
	        spaceDummy4.setVisible(true);	
	        
	        JLabel spaceDummy5 = new JLabel();
	        spaceDummy5.setPreferredSize( new Dimension( 11, 11 ) );
	        spaceDummy5.setText(" ");
	        spaceDummy5.setVisible(true);	
	        
	        JLabel spaceDummy6 = new JLabel();
	        spaceDummy6.setPreferredSize( new Dimension( 11, 11 ) );
	        spaceDummy6.setText(" ");
	        spaceDummy6.setVisible(true);	
	        
	        JLabel spaceDummy7 = new JLabel();
	        spaceDummy7.setPreferredSize( new Dimension( 11, 11 ) );
	        spaceDummy7.setText(" ");
	        spaceDummy7.setVisible(true);	
	 
	        JLabel spaceDummy8 = new JLabel();
	        spaceDummy8.setPreferredSize( new Dimension( 30, 8 ) );
	        spaceDummy8.setText(" ");
	        spaceDummy8.setVisible(true);	

	        
	        JLabel spaceDummy9 = new JLabel();
	        spaceDummy9.setPreferredSize( new Dimension( 11, 11 ) );
	        spaceDummy9.setText(" ");
	        spaceDummy9.setVisible(true);	
	        
	        JLabel spaceDummy10 = new JLabel();
	        spaceDummy10.setPreferredSize( new Dimension( 11, 11 ) );
	        spaceDummy10.setText(" ");
	        spaceDummy10.setVisible(true);	
	        
	        JLabel spaceDummy11 = new JLabel();
	        spaceDummy11.setPreferredSize( new Dimension( 11, 11 ) );
	        spaceDummy11.setText(" ");
	        spaceDummy11.setVisible(true);	
	        
	        JLabel spaceDummy12 = new JLabel();
	        spaceDummy12.setPreferredSize( new Dimension( 11, 20 ) );
	        spaceDummy12.setText(" ");
	        spaceDummy12.setVisible(true);	
	        
	        JLabel spaceDummy13 = new JLabel();
	        spaceDummy13.setPreferredSize( new Dimension( 11, 10 ) );
	        spaceDummy13.setText(" ");
	        spaceDummy13.setVisible(true);
	        
	        JLabel spaceDummy14 = new JLabel();
	        spaceDummy14.setPreferredSize( new Dimension( 11, 10 ) );
	        spaceDummy14.setText(" ");
	        spaceDummy14.setVisible(true);
	        
	        JLabel spaceDummy15 = new JLabel();
	        spaceDummy15.setPreferredSize( new Dimension( 11, 10 ) );
	        spaceDummy15.setText(" ");
	        spaceDummy15.setVisible(true);
	        
	        JLabel spaceDummy16 = new JLabel();
	        spaceDummy16.setPreferredSize( new Dimension( 11, 10 ) );
	        spaceDummy16.setText(" ");
	        spaceDummy16.setVisible(true);
	        
	        JLabel spaceDummy17 = new JLabel();
	        spaceDummy17.setPreferredSize( new Dimension( 11, 10 ) );
	        spaceDummy17.setText(" ");
	        spaceDummy17.setVisible(true);	 
	        
	        JLabel spaceDummy18 = new JLabel();
	        spaceDummy18.setPreferredSize( new Dimension( 11, 11 ) );
	        spaceDummy18.setText(" ");
	        spaceDummy18.setVisible(true);	 

	        JLabel spaceDummy19 = new JLabel();
	        spaceDummy19.setPreferredSize( new Dimension( 11, 11 ) );
	        spaceDummy19.setText(" ");
	        spaceDummy19.setVisible(true);	 
	       
	        JLabel spaceDummy20 = new JLabel();
	        spaceDummy20.setPreferredSize( new Dimension( 11, 11 ) );
	        spaceDummy20.setText(" ");
	        spaceDummy20.setVisible(true);	 
	        
	        JLabel spaceDummy21 = new JLabel();
	        spaceDummy21.setPreferredSize( new Dimension( 11, 8 ) );
	        spaceDummy21.setText(" ");
	        spaceDummy21.setVisible(true);	 
	   
	        JLabel spaceDummy22 = new JLabel();
	        spaceDummy22.setPreferredSize( new Dimension( 11, 11 ) );
	        spaceDummy22.setText(" ");
	        spaceDummy22.setVisible(true);	
	        
	        JLabel spaceDummy33 = new JLabel();
	        spaceDummy33.setPreferredSize( new Dimension( 8, 15 ) );
	        spaceDummy33.setText(" ");
	        spaceDummy33.setVisible(true);	   
	        
	        JLabel spaceDummy34 = new JLabel();
	        spaceDummy34.setPreferredSize( new Dimension( 8, 8 ) );
	        spaceDummy34.setText(" ");
	        spaceDummy34.setVisible(true);	
	    
	        JLabel spaceDummy35 = new JLabel();
	        spaceDummy35.setPreferredSize( new Dimension( 30, 8 ) );
	        spaceDummy35.setText(" ");
	        spaceDummy35.setVisible(true);	
	    
	        JLabel spaceDummy36 = new JLabel();
	        spaceDummy36.setPreferredSize( new Dimension( 30, 8 ) );
	        spaceDummy36.setText(" ");
	        spaceDummy36.setVisible(true);	
	          
	       
	        JLabel spaceDummy38 = new JLabel();
	        spaceDummy38.setPreferredSize( new Dimension(10, 10 ) );
	        spaceDummy38.setText(" ");
	        spaceDummy38.setVisible(true);
	        
	        JLabel spaceDummy39 = new JLabel();
	        spaceDummy39.setPreferredSize( new Dimension( 30, 8 ) );
	        spaceDummy39.setText(" ");
	        spaceDummy39.setVisible(true);	
	        
	        // The labels go in a vertical Box and the fields in another, placed side by side. The
	        // spacers between Start and End keep each label level with its field.
	        Box northwest1 = Box.createVerticalBox();
	        northwest1.add(spaceDummy1);
	        northwest1.add(inizioDaLabel);
	        northwest1.add(spaceDummy2);
	        northwest1.add(fineALabel);
	        // The label column is added to PanelNORTH before the field column. A JPanel lays out
	        // its children left to right in the order they are added, so this puts the labels on
	        // the left.
	        PanelNORTH.add(northwest1);
	        
	        Box northwest2 = Box.createVerticalBox();
	        northwest2.add(inizioDa);
	        northwest2.add(spaceDummy3);
	        northwest2.add(fineA);
	       
	        // This column stacks the R.O.M caption, the progress bar and the status label under
	        // each other, to the right of the start and end fields.
	        Box north = Box.createVerticalBox();
	        north.add(ROMLabel);
	        north.add(spaceDummy38);
	        north.add(rangeOfMotion);
	        north.add(spaceDummy8);
	        north.add(infoLabel);
	        
	        
	        PanelNORTH.add(northwest2);
	        // A 30-pixel spacer separates the field column from the progress-bar column.
	        PanelNORTH.add(spaceDummy35);
	        PanelNORTH.add(north);
	        
	        // The label column starts with two spacers, while the field column in center2 starts
	        // with one taller spacer (8x15). This offset lines up the speed labels with their text
	        // fields.
	        Box center1 = Box.createVerticalBox(); 
	        center1.add(spaceDummy4);
	        center1.add(spaceDummy18);
	        center1.add(velocitàConcentricaLabel);
	        center1.add(spaceDummy19);
	        center1.add(velocitàEccentricaLabel);
	        
		    PanelCENTER.add(center1);
		    
		    Box center2 = Box.createVerticalBox(); 
		    center2.add(spaceDummy33);
		    center2.add(velocitàConcentrica);
		    center2.add(spaceDummy22);
		    center2.add(velocitàEccentrica);
			 
		    PanelCENTER.add(center2);
	        
		    // The readouts alternate label and field in a single column, so each value sits
		    // directly under its caption.
		    Box east1 =  Box.createVerticalBox();
	        east1.add(posizioneAttualeLabel);
	        east1.add(posizioneAttuale);
	        east1.add(coppiaAttualeLabel);
	        east1.add(coppiaAttuale);
	        east1.add(velocitàAttualeLabel);
	        east1.add(velocitàAttuale);
	        
            PanelEAST.add(east1);
	       
	        // Three spacers at the top push the west labels down. The field column below uses one
	        // 20-pixel spacer for the same purpose, so each label is level with its field.
	        Box west1 = Box.createVerticalBox();
	        west1.add(spaceDummy6);
	        west1.add(spaceDummy7);
	        west1.add(spaceDummy21);
	        west1.add(numeroSerieLabel);
	        west1.add(spaceDummy9);
	        west1.add(numeroRipetizioniPerSerieLabel);
	        west1.add(spaceDummy10);
	        west1.add(tempoRecuperoInSecLabel);
	        PanelWEST.add(west1);
	        
	        Box west2 = Box.createVerticalBox();
	        west2.add(spaceDummy12);
	        west2.add(numeroSerie);
	        west2.add(spaceDummy13);
	        west2.add(numeroRipetizioniPerSerie);
	        west2.add(spaceDummy14);
	        west2.add(tempoRecuperoInSec);
	        PanelWEST.add(west2);
	       
	        // The three buttons are separated by 30-pixel spacers and appear in the order AVVIO,
	        // STOP, INIT.
	        PanelSOUTH.add(btnAvvio);
	        PanelSOUTH.add(spaceDummy36);
	        PanelSOUTH.add(btnStop);
	        PanelSOUTH.add(spaceDummy39);
	        PanelSOUTH.add(btnPosizioneIniziale);

	        // A JInternalFrame forwards add() to its content pane, which uses BorderLayout, so
	        // each panel goes to the named region.
	        add(PanelNORTH, BorderLayout.NORTH);
	        add(PanelWEST, BorderLayout.WEST);
	        add(PanelCENTER, BorderLayout.CENTER);
	        add(PanelEAST, BorderLayout.EAST);
	        add(PanelSOUTH, BorderLayout.SOUTH);
	        
	        btnAvvio.addMouseListener(new MouseListener(){
				@Override
				public void mouseClicked(MouseEvent e) {
				}
				@Override
				public void mouseEntered(MouseEvent e) {
				}
				@Override
				public void mouseExited(MouseEvent e) {
				}
				@Override
				public void mousePressed(MouseEvent e) {
				}
				@Override
				public void mouseReleased(MouseEvent e) {
				}		
			});
		 
	        btnPosizioneIniziale.addMouseListener(new MouseListener(){
				@Override
				public void mouseClicked(MouseEvent e) {
				}
				@Override
				public void mouseEntered(MouseEvent e) {
				}
				@Override
				public void mouseExited(MouseEvent e) {
				}
				@Override
				public void mousePressed(MouseEvent e) {
				}
				@Override
				public void mouseReleased(MouseEvent e) {
				}		
			});
	        
	        btnStop.addMouseListener(new MouseListener(){
				@Override
				public void mouseClicked(MouseEvent e) {
				}
				@Override
				public void mouseEntered(MouseEvent e) {
				}
				@Override
				public void mouseExited(MouseEvent e) {
				}
				@Override
				public void mousePressed(MouseEvent e) {
				}
				@Override
				public void mouseReleased(MouseEvent e) {
				}		
			});
	 
}
	    	 
	 /**
	  * This adds the caller's listener next to any already registered on the button. A
	  * MouseListener only receives mouse events, so activating the button from the keyboard does
	  * not reach it.
	  */
	 public void addBtnAvvioListenerLoad(MouseListener listener){
         this.btnAvvio.addMouseListener(listener);
	 }
	 
	 /**
	  * Attaches a caller's MouseListener to the INIT button, on the same terms as the AVVIO
	  * listener above.
	  */
	 public void addBtnPosizioneInizialeListenerLoad(MouseListener listener){
		this.btnPosizioneIniziale.addMouseListener(listener);
	 }
	 
	 /**
	  * Attaches a caller's MouseListener to the STOP button, on the same terms as the AVVIO
	  * listener.
	  */
	 public void addBtnStopListenerLoad(MouseListener listener){
		this.btnStop.addMouseListener(listener);
	 }
	 
	 public String getVelocitaEccentrica(){
	 // Returns the field text exactly as typed, including empty or non-numeric text; the same
	 // holds for the other string getters.
	 return 
			 this.velocitàEccentrica.getText();
	 }
	
	 public String getVelocitaConcentrica(){
		 return 
				 this.velocitàConcentrica.getText();
		 }
	 
	 public String getInizioDa(){
		 return 
				 this.inizioDa.getText();
	 }
	
	 public String getFineA(){
		 return 
				 this.fineA.getText();
	 }
	 
	 public void setFineA(String fineASTR){
		 // Replaces the End field's text, for example to write back a value computed elsewhere.
		 this.fineA.setText(fineASTR);
	 }
	 
	 public String getNumeroSerie(){
		 return 
				 this.numeroSerie.getText();
	  }
     
	 public void setNumeroSerie(String stringNumeroSerie){
		// Overwrites the series field's text; nothing checks whether the string is numeric.
		this.numeroSerie.setText(stringNumeroSerie);
	 }
	 
     public void setPosizioneAttuale(String posizioneAttualeSTR){
    	 // Swing components must be updated on the event dispatch thread, so callers receiving
    	 // readings on another thread have to hand them over first; this applies to each of these
    	 // setters.
    	 this.posizioneAttuale.setText(posizioneAttualeSTR);
      }
     
     public void setCoppiaAttuale(String coppiaAttualeSTR){
    	 this.coppiaAttuale.setText(coppiaAttualeSTR);
     }
     
     public void setVelocitaAttuale(String velocitaAttualeSTR){
    	 this.velocitàAttuale.setText(velocitaAttualeSTR);
      }
     
     public void setValueJprogress( int value ) {
    	 // The value is measured against the 0..550 range set in the constructor, so 275 fills the
    	 // bar halfway.
    	 this.rangeOfMotion.setValue(value);
     }
     
     public String getNumeroRipetizioni(){
    	 // Returns the repetitions-per-series text without parsing it.
    	 return 
    			 this.numeroRipetizioniPerSerie.getText();
      }
     
     // tempo di recupero in millisecondi
     public int getTempoRecupero(){
    	 // Converts the recovery seconds to milliseconds, so "30" gives 30000. Empty text, text
    	 // with spaces or non-integer text throws NumberFormatException. Values above 2147483
    	 // seconds overflow int when multiplied by 1000.
    	 return 
    			 Integer.parseInt(this.tempoRecuperoInSec.getText())*1000;
     }
     
     public void setInfoStop(){
    	 // Each setInfo method sets a text and colour pair: STOP in red, connection problem in
    	 // red, wait in orange, concentric phase in green, eccentric phase in blue. The different
    	 // numbers of leading spaces roughly centre each message in the 230-pixel label.
    	 this.infoLabel.setText("                                    STOP");
    	 this.infoLabel.setForeground(Color.RED);
     }
     
     public void setInfoConnectionProblem(){
    	 // Shares the red colour with STOP; only the text tells the two states apart.
    	 this.infoLabel.setText("                          PROBLEMA DI CONNESSIONE");
    	 this.infoLabel.setForeground(Color.RED);
     }
     
     public void setInfoWait(){
    	 // Orange marks the waiting state, between STOP and an active phase.
    	 this.infoLabel.setText("                                  ASPETTARE");
    	 this.infoLabel.setForeground(Color.ORANGE);
     }
     
     public void setInfoConc(){
    	 // Green marks the concentric phase.
    	 this.infoLabel.setText("                               FASE CONCENTRICA");
    	 this.infoLabel.setForeground(Color.GREEN);
     }
     
     public void setInfoEcc(){
    	 // Blue marks the eccentric phase, so each phase has its own colour.
    	 this.infoLabel.setText("                                FASE ECCENTRICA");
    	 this.infoLabel.setForeground(Color.BLUE);
     }
     
}
