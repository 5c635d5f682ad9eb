/*
 * Builds a Swing internal window for a leg-press auxotonic routine: it collects settings as text,
 * shows live position, force and speed readings, and keeps a coloured status line over a progress
 * bar. The constructor creates every label, field and button, stacks them in Box containers and
 * places five panels in the BorderLayout regions of the content pane. Outside code attaches
 * behaviour through the addBtn...ListenerLoad methods and reads the settings back as raw strings
 * through the getters. It pushes readings and bar values in through the setters and swaps the
 * status line with the setInfo methods. Only getTempoRecupero parses its text; nothing else here
 * checks the values typed.
 */
package it.nornelix.NornelixInterface.UI.LegPressEME.Auxotonico;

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

/**
 * Holds no logic beyond layout. Controller code reads and writes it only through the public
 * methods below. Those methods touch Swing components, so calls from other threads should be
 * routed through the event dispatch thread.
 */
public class AuxotonicoFrame  extends JInternalFrame {
	private static final long 		serialVersionUID 			= 		 1L;
	/**
	 * One panel per BorderLayout region, attached to the frame at the end of the constructor. Each
	 * keeps JPanel's default FlowLayout, so its boxes sit side by side in the order they are
	 * added.
	 */
	private JPanel PanelNORTH, PanelCENTER, PanelSOUTH, PanelWEST, PanelEAST;
	private JButton btnAvvio, btnStop, btnPosizioneIniziale;
	/**
	 * The settings fields are read back as strings through the getters. posizioneAttuale,
	 * coppiaAttuale and velocitaAttuale are written through setters instead. Every field starts
	 * editable with text "0".
	 */
	private JTextField   inizioDa, fineA, 
	 					 posizioneAttuale, coppiaAttuale, velocitaAttuale, 
	 					 numeroSerie, numeroRipetizioniPerSerie, step1, step2, step3, step4, step5, step6, step7, step8, step9, step10,
	 					 newt1, newt2, newt3, newt4, newt5, newt6, newt7, newt8, newt9, newt10,
	 					 tempoRecuperoInSec, posizioneDiSicurezza, sogliaDiAvvio, velocitaMassima;
	
	/**
	 * Single status line shared by all setInfo methods and the constructor; each call overwrites
	 * both text and colour, so only the latest state shows.
	 */
	private JLabel infoLabel;
	/**
	 * Bar with range 0 to maxPosValueIncm, moved only through setValueJprogress.
	 */
	private JProgressBar rangeOfMotion;
	/**
	 * Upper bound of the progress bar. Assigned in the constructor and read only when the bar's
	 * maximum is set.
	 */
	private int maxPosValueIncm;
	/**
	 * The same Dimension instance is passed as size, minimum and preferred size, so the frame
	 * cannot be shrunk below 750 by 550.
	 */
	Dimension dim = new Dimension(750, 550);
	
	public AuxotonicoFrame() {		
		/* Setting  Frame */
		this.setSize(dim);
		this.setMinimumSize(dim);
		this.setPreferredSize(dim);
		this.setResizable(true);
		this.setClosable(true);
		this.setIconifiable(true);
		this.setMaximizable(true);
		// Closing only hides the frame, so a later show brings back this same instance, with its
		// typed values and registered listeners intact.
		this.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		this.setTitle("Auxotonico");
		
		// Must run before rangeOfMotion.setMaximum reads this field; an int field defaults to 0,
		// so moving it later would give the bar a maximum of 0.
		maxPosValueIncm = 550;
		
		/* Setting  Panels */
		PanelNORTH = new JPanel(); 
		PanelCENTER = new JPanel(); 
		PanelWEST = new JPanel(); 
		PanelEAST = new JPanel(); 
		PanelSOUTH = new JPanel(); 
		
		/* Build Labels */
		JLabel inizioDaLabel = new JLabel();  
		inizioDaLabel.setPreferredSize(new Dimension(50, 30));
		inizioDaLabel.setText("Inzio da:");
		inizioDaLabel.setVisible(true);
		
		// Each input starts at "0", so a getter called before the user types anything returns "0"
		// rather than an empty string.
		inizioDa =  new JTextField();
	    inizioDa.setPreferredSize(new Dimension(40,20));
	    inizioDa.setEditable(true);   
	    inizioDa.setText("0");
		
	    JLabel fineALabel = new JLabel();  
		fineALabel.setPreferredSize(new Dimension(50, 30));
		fineALabel.setText("Fine a:");
		fineALabel.setVisible(true);
		
		fineA =  new JTextField();
	    fineA.setPreferredSize(new Dimension(40,20));
	    fineA.setEditable(true);   
	    fineA.setText("0");
	    
		// The first of ten position rows, labelled as the start position. Rows 2 to 9 are numbered
		// and step10 is labelled as the end. Each row's field is returned by the getStepN with the
		// same number.
		JLabel step1Label = new JLabel();  
		step1Label.setPreferredSize(new Dimension(90, 30));
		step1Label.setText("Pos inizio:");
		step1Label.setVisible(true);
		
		step1 =  new JTextField();
		step1.setPreferredSize(new Dimension(40,20));
	    step1.setEditable(true);   
		step1.setText("0");
	    
		JLabel step2Label = new JLabel();  
		step2Label.setPreferredSize(new Dimension(90, 30));
		step2Label.setText("Step N°2:");
		step2Label.setVisible(true);
		
		step2 =  new JTextField();
		step2.setPreferredSize(new Dimension(40,20));
	    step2.setEditable(true);      
	    step2.setText("0");
	    
		JLabel step3Label = new JLabel();  
		step3Label.setPreferredSize(new Dimension(90, 30));
		step3Label.setText("Step N°3:");
		step3Label.setVisible(true);
		
		step3 =  new JTextField();
		step3.setPreferredSize(new Dimension(40,20));
	    step3.setEditable(true);     
	    step3.setText("0");
	    
		JLabel step4Label = new JLabel();  
		step4Label.setPreferredSize(new Dimension(90, 30));
		step4Label.setText("Step N°4:");
		step4Label.setVisible(true);
		
		step4 =  new JTextField();
		step4.setPreferredSize(new Dimension(40,20));
	    step4.setEditable(true);   
	    step4.setText("0");
	    
		JLabel step5Label = new JLabel();  
		step5Label.setPreferredSize(new Dimension(90, 30));
		step5Label.setText("Step N°5:");
		step5Label.setVisible(true);
		
		step5 =  new JTextField();
		step5.setPreferredSize(new Dimension(40,20));
	    step5.setEditable(true);     
	    step5.setText("0");
	    
		JLabel step6Label = new JLabel();  
		step6Label.setPreferredSize(new Dimension(90, 30));
		step6Label.setText("Step N°6:");
		step6Label.setVisible(true);
		
		step6 =  new JTextField();
		step6.setPreferredSize(new Dimension(40,20));
	    step6.setEditable(true);
	    step6.setText("0");
	    
		JLabel step7Label = new JLabel();  
		step7Label.setPreferredSize(new Dimension(90, 30));
		step7Label.setText("Step N°7:");
		step7Label.setVisible(true);
		
		step7 =  new JTextField();
		step7.setPreferredSize(new Dimension(40,20));
	    step7.setEditable(true);  
	    step7.setText("0");
	    
		JLabel step8Label = new JLabel();  
		step8Label.setPreferredSize(new Dimension(90, 30));
		step8Label.setText("Step N°8:");
		step8Label.setVisible(true);
		
		step8 =  new JTextField();
		step8.setPreferredSize(new Dimension(40,20));
	    step8.setEditable(true);  
	    step8.setText("0");
	    
		JLabel step9Label = new JLabel();  
		step9Label.setPreferredSize(new Dimension(90, 30));
		step9Label.setText("Step N°9:");
		step9Label.setVisible(true);
		
		step9 =  new JTextField();
		step9.setPreferredSize(new Dimension(40,20));
	    step9.setEditable(true);  
	    step9.setText("0");
	    
		JLabel step10Label = new JLabel();  
		step10Label.setPreferredSize(new Dimension(90, 30));
		step10Label.setText("Pos fine:");
		step10Label.setVisible(true);
		
		step10 =  new JTextField();
		step10.setPreferredSize(new Dimension(40,20));
	    step10.setEditable(true);    
	    step10.setText("0");
	            
		// Ten force fields paired row for row with step1 to step10: newt1 sits beside the start
		// position and newt10 beside the end. Each is read by the getNewtN with the same number.
		JLabel newt1Label = new JLabel();  
		newt1Label.setPreferredSize(new Dimension(90, 30));
		newt1Label.setText("Newton inizio:");
		newt1Label.setVisible(true);
		
		newt1 =  new JTextField();
		newt1.setPreferredSize(new Dimension(40,20));
	    newt1.setEditable(true);    
	    newt1.setText("0");
	    
		JLabel newt2Label = new JLabel();  
		newt2Label.setPreferredSize(new Dimension(90, 30));
		newt2Label.setText("Newton N°2:");
		newt2Label.setVisible(true);
		
		newt2 =  new JTextField();
		newt2.setPreferredSize(new Dimension(40,20));
	    newt2.setEditable(true);     
	    newt2.setText("0");
	    
		JLabel newt3Label = new JLabel();  
		newt3Label.setPreferredSize(new Dimension(90, 30));
		newt3Label.setText("Newton N°3:");
		newt3Label.setVisible(true);
		
		newt3 =  new JTextField();
		newt3.setPreferredSize(new Dimension(40,20));
	    newt3.setEditable(true);    
	    newt3.setText("0");
	    
		JLabel newt4Label = new JLabel();  
		newt4Label.setPreferredSize(new Dimension(90, 30));
		newt4Label.setText("Newton N°4:");
		newt4Label.setVisible(true);
		
		newt4 =  new JTextField();
		newt4.setPreferredSize(new Dimension(40,20));
	    newt4.setEditable(true);  
	    newt4.setText("0");
	    
		JLabel newt5Label = new JLabel();  
		newt5Label.setPreferredSize(new Dimension(90, 30));
		newt5Label.setText("Newton N°5:");
		newt5Label.setVisible(true);
		
		newt5 =  new JTextField();
		newt5.setPreferredSize(new Dimension(40,20));
	    newt5.setEditable(true);    
	    newt5.setText("0");
	    
		JLabel newt6Label = new JLabel();  
		newt6Label.setPreferredSize(new Dimension(90, 30));
		newt6Label.setText("Newton N°6:");
		newt6Label.setVisible(true);
		
		newt6 =  new JTextField();
		newt6.setPreferredSize(new Dimension(40,20));
	    newt6.setEditable(true);
	    newt6.setText("0");
	    
		JLabel newt7Label = new JLabel();  
		newt7Label.setPreferredSize(new Dimension(90, 30));
		newt7Label.setText("Newton N°7:");
		newt7Label.setVisible(true);
		
		newt7 =  new JTextField();
		newt7.setPreferredSize(new Dimension(40,20));
	    newt7.setEditable(true);  
	    newt7.setText("0");
	    
		JLabel newt8Label = new JLabel();  
		newt8Label.setPreferredSize(new Dimension(90, 30));
		newt8Label.setText("Newton N°8:");
		newt8Label.setVisible(true);
		
		newt8 =  new JTextField();
		newt8.setPreferredSize(new Dimension(40,20));
	    newt8.setEditable(true);   
	    newt8.setText("0");
	    
		JLabel newt9Label = new JLabel();  
		newt9Label.setPreferredSize(new Dimension(90, 30));
		newt9Label.setText("Newton N°9:");
		newt9Label.setVisible(true);
		
		newt9 =  new JTextField();
		newt9.setPreferredSize(new Dimension(40,20));
	    newt9.setEditable(true);    
	    newt9.setText("0");
	    
		JLabel newt10Label = new JLabel();  
		newt10Label.setPreferredSize(new Dimension(90, 30));
		newt10Label.setText("Newton fine:");
		newt10Label.setVisible(true);
		
		newt10 =  new JTextField();
		newt10.setPreferredSize(new Dimension(40,20));
	    newt10.setEditable(true);   
	    newt10.setText("0");
	    
	    // The west column settings. Labels are 200 wide so the longest caption fits on one line,
	    // and their fields are 50 wide, wider than the 40 used for the step and force fields.
	    JLabel numeroSerieLabel = new JLabel();  
		numeroSerieLabel.setPreferredSize(new Dimension(200, 30));
		numeroSerieLabel.setText("Numero serie:");
		numeroSerieLabel.setVisible(true);
		
		numeroSerie =  new JTextField();
		numeroSerie.setPreferredSize(new Dimension(50,20));
		numeroSerie.setEditable(true);   
		numeroSerie.setText("0");
		
		JLabel numeroRipetizioniPerSerieLabel = new JLabel();  
		numeroRipetizioniPerSerieLabel.setPreferredSize(new Dimension(200, 30));
		numeroRipetizioniPerSerieLabel.setText("Numero ripetizioni per serie:");
		numeroRipetizioniPerSerieLabel.setVisible(true);
		
		numeroRipetizioniPerSerie =  new JTextField();
		numeroRipetizioniPerSerie.setPreferredSize(new Dimension(50,20));
		numeroRipetizioniPerSerie.setEditable(true);
		numeroRipetizioniPerSerie.setText("0");
		
	    JLabel tempoRecuperoInSecLabel = new JLabel();  
		tempoRecuperoInSecLabel.setPreferredSize(new Dimension(200, 30));
		tempoRecuperoInSecLabel.setText("Tempo recupero in secondi:");
		tempoRecuperoInSecLabel.setVisible(true);
		
		tempoRecuperoInSec =  new JTextField();
		tempoRecuperoInSec.setPreferredSize(new Dimension(50,20));
		tempoRecuperoInSec.setEditable(true);    
		tempoRecuperoInSec.setText("0");
		
		JLabel posizioneDiSicurezzaLabel = new JLabel();  
		posizioneDiSicurezzaLabel.setPreferredSize(new Dimension(200, 30));
		posizioneDiSicurezzaLabel.setText("Limite minimo di sicurezza:");
		posizioneDiSicurezzaLabel.setVisible(true);
		
		posizioneDiSicurezza =  new JTextField();
		posizioneDiSicurezza.setPreferredSize(new Dimension(50,20));
		posizioneDiSicurezza.setEditable(true); 
		posizioneDiSicurezza.setText("0");
		
		JLabel velocitaMassimaLabel = new JLabel();  
		velocitaMassimaLabel.setPreferredSize(new Dimension(200, 30));
		velocitaMassimaLabel.setText("Velocità massima raggiungibile:");
		velocitaMassimaLabel.setVisible(true);
		
		velocitaMassima =  new JTextField();
		velocitaMassima.setPreferredSize(new Dimension(50,20));
		velocitaMassima.setEditable(true); 
		velocitaMassima.setText("0");
		
		JLabel sogliaDiAvvioLabel = new JLabel();  
		sogliaDiAvvioLabel.setPreferredSize(new Dimension(200, 30));
		sogliaDiAvvioLabel.setText("Soglia di avvio:");
		sogliaDiAvvioLabel.setVisible(true);
		
		sogliaDiAvvio =  new JTextField();
		sogliaDiAvvio.setPreferredSize(new Dimension(50,20));
		sogliaDiAvvio.setEditable(true); 		
		sogliaDiAvvio.setText("0");
				
		 // The bar's model keeps any value inside its range, so setValueJprogress(600) shows 550
		 // and setValueJprogress(-5) shows 0.
		 rangeOfMotion = new JProgressBar();
    	  rangeOfMotion.setPreferredSize(new Dimension(230, 30));
    	  rangeOfMotion.setMinimum(0); //dati impliciti di default
    	  rangeOfMotion.setMaximum(maxPosValueIncm);
    	  
    	JLabel ROMLabel = new JLabel();  
    	ROMLabel.setPreferredSize(new Dimension(230, 20));
    	// Leading spaces push the caption toward the middle of the 230-pixel label, since no
    	// alignment is set on it.
    	ROMLabel.setText("            Impostazione R.O.M (Range of motion)");
    	ROMLabel.setVisible(true);
    	
    	/* Build Buttons */
    	  btnAvvio = new JButton("AVVIO");
    	  btnAvvio.setPreferredSize(new Dimension(70, 40));
    	  
    	  btnStop = new JButton("STOP");
    	  btnStop.setPreferredSize(new Dimension(70, 40));

    	  btnPosizioneIniziale = new JButton("INIT");
    	  btnPosizioneIniziale.setPreferredSize(new Dimension(70, 40));
          
          /* Build Segnalatori */
    	  JLabel posizioneAttualeLabel = new JLabel();  
    	  posizioneAttualeLabel.setPreferredSize(new Dimension(90, 30));
    	  posizioneAttualeLabel.setText("Posizione attuale:");
    	  posizioneAttualeLabel.setVisible(true);
  		
    	  posizioneAttuale =  new JTextField();
    	  posizioneAttuale.setPreferredSize(new Dimension(30,20));
    	  posizioneAttuale.setEditable(true);    
    	  posizioneAttuale.setText("0");
    	  
    	  JLabel coppiaAttualeLabel = new JLabel();  
    	  coppiaAttualeLabel.setPreferredSize(new Dimension(90, 30));
    	  coppiaAttualeLabel.setText("Forza attuale:");
    	  coppiaAttualeLabel.setVisible(true);
  		
    	  coppiaAttuale =  new JTextField();
    	  coppiaAttuale.setPreferredSize(new Dimension(30,20));
    	  coppiaAttuale.setEditable(true);   
    	  coppiaAttuale.setText("0");
    	  
    	  JLabel velocitaAttualeLabel = new JLabel();  
    	  velocitaAttualeLabel.setPreferredSize(new Dimension(90, 30));
    	  velocitaAttualeLabel.setText("Velocità attuale:");
    	  velocitaAttualeLabel.setVisible(true);
  		
    	  velocitaAttuale =  new JTextField();
    	  velocitaAttuale.setPreferredSize(new Dimension(30,20));
    	  velocitaAttuale.setEditable(true);
    	  velocitaAttuale.setText("0");
    	  
    	  // Starts with the same text and red colour that setInfoStop sets, so a fresh frame shows
    	  // the same state as one just stopped.
    	  infoLabel = new JLabel();  
    	  infoLabel.setPreferredSize(new Dimension(230, 20));
    	  infoLabel.setText("                                    STOP");
    	  infoLabel.setVisible(true);
    	  infoLabel.setForeground(Color.RED);
    	  
    	  /* Space Dummy Labels */
        JLabel spaceDummy1 = new JLabel();  
        spaceDummy1.setPreferredSize(new Dimension(11, 11));
        spaceDummy1.setText(" ");
        spaceDummy1.setVisible(true);
        
        JLabel spaceDummy2 = new JLabel();  
        spaceDummy2.setPreferredSize(new Dimension(11, 11));
        spaceDummy2.setText(" ");
        spaceDummy2.setVisible(true);
        
        JLabel spaceDummy3 = new JLabel();  
        spaceDummy3.setPreferredSize(new Dimension(11, 11));
        spaceDummy3.setText(" ");
        spaceDummy3.setVisible(true);

        JLabel spaceDummy6 = new JLabel();  
        spaceDummy6.setPreferredSize(new Dimension(11, 11));
        spaceDummy6.setText(" ");
        spaceDummy6.setVisible(true);
        
        JLabel spaceDummy7 = new JLabel();  
        spaceDummy7.setPreferredSize(new Dimension(11, 11));
        spaceDummy7.setText(" ");
        spaceDummy7.setVisible(true);
        
        JLabel spaceDummy8 = new JLabel();  
        // The 30 by 8 spacers separate side-by-side groups in FlowLayout panels. The 11-pixel ones
        // sit between stacked rows in vertical boxes.
        spaceDummy8.setPreferredSize(new Dimension(30, 8));
        spaceDummy8.setText(" ");
        spaceDummy8.setVisible(true);

        JLabel spaceDummy9 = new JLabel();  
        spaceDummy9.setPreferredSize(new Dimension(11, 11));
        spaceDummy9.setText(" ");
        spaceDummy9.setVisible(true);
        
        JLabel spaceDummy10 = new JLabel();  
        spaceDummy10.setPreferredSize(new Dimension(11, 11));
        spaceDummy10.setText(" ");
        spaceDummy10.setVisible(true);
        
        JLabel spaceDummy11 = new JLabel();  
        spaceDummy11.setPreferredSize(new Dimension(11, 11));
        spaceDummy11.setText(" ");
        spaceDummy11.setVisible(true);
        
        JLabel spaceDummy12 = new JLabel();  
        spaceDummy12.setPreferredSize(new Dimension(11, 11));
        spaceDummy12.setText(" ");
        spaceDummy12.setVisible(true);
        
        JLabel spaceDummy13 = new JLabel();  
        spaceDummy13.setPreferredSize(new Dimension(11, 10));
        spaceDummy13.setText(" ");
        spaceDummy13.setVisible(true);
        
        JLabel spaceDummy14 = new JLabel();  
        spaceDummy14.setPreferredSize(new Dimension(11, 10));
        spaceDummy14.setText(" ");
        spaceDummy14.setVisible(true);
        
        JLabel spaceDummy15 = new JLabel();  
        spaceDummy15.setPreferredSize(new Dimension(11, 10));
        spaceDummy15.setText(" ");
        spaceDummy15.setVisible(true);
        
        JLabel spaceDummy16 = new JLabel();  
        spaceDummy16.setPreferredSize(new Dimension(11, 10));
        spaceDummy16.setText(" ");
        spaceDummy16.setVisible(true);
        
        JLabel spaceDummy17 = new JLabel();  
        spaceDummy17.setPreferredSize(new Dimension(11, 10));
        spaceDummy17.setText(" ");
        spaceDummy17.setVisible(true);
        
        JLabel spaceDummy20 = new JLabel();  
        spaceDummy20.setPreferredSize(new Dimension(11, 11));
        spaceDummy20.setText(" ");
        spaceDummy20.setVisible(true);
        
        JLabel spaceDummy21 = new JLabel();  
        spaceDummy21.setPreferredSize(new Dimension(11, 8));
        spaceDummy21.setText(" ");
        spaceDummy21.setVisible(true);
        
        JLabel spaceDummy22 = new JLabel();  
        spaceDummy22.setPreferredSize(new Dimension(11, 10));
        spaceDummy22.setText(" ");
        spaceDummy22.setVisible(true);
        
        JLabel spaceDummy23 = new JLabel();  
        spaceDummy23.setPreferredSize(new Dimension(11, 10));
        spaceDummy23.setText(" ");
        spaceDummy23.setVisible(true);
        
        JLabel spaceDummy24 = new JLabel();  
        spaceDummy24.setPreferredSize(new Dimension(11, 10));
        spaceDummy24.setText(" ");
        spaceDummy24.setVisible(true);
        
        
        
        JLabel spaceDummy35 = new JLabel();  
        spaceDummy35.setPreferredSize(new Dimension(30, 8));
        spaceDummy35.setText(" ");
        spaceDummy35.setVisible(true);
        
        JLabel spaceDummy36 = new JLabel();  
        spaceDummy36.setPreferredSize(new Dimension(30, 8));
        spaceDummy36.setText(" ");
        spaceDummy36.setVisible(true);
        
        
        JLabel spaceDummy38 = new JLabel();  
        spaceDummy38.setPreferredSize(new Dimension(10, 10));
        spaceDummy38.setText(" ");
        spaceDummy38.setVisible(true);
        
        JLabel spaceDummy39 = new JLabel();  
        spaceDummy39.setPreferredSize(new Dimension(30, 8));
        spaceDummy39.setText(" ");
        spaceDummy39.setVisible(true);
        
        JLabel spaceDummy40 = new JLabel();  
        spaceDummy40.setPreferredSize(new Dimension(30, 8));
        spaceDummy40.setText(" ");
        spaceDummy40.setVisible(true);
        
        JLabel spaceDummy41 = new JLabel();  
        spaceDummy41.setPreferredSize(new Dimension(11, 11));
        spaceDummy41.setText(" ");
        spaceDummy41.setVisible(true);

        
        /* Build PanelNORTH, PanelCENTER, PanelEAST, PanelWEST, PanelSOUTH */
        Box northwest1 = Box.createVerticalBox();
        northwest1.add(spaceDummy1);
        northwest1.add(inizioDaLabel);
        northwest1.add(spaceDummy2);
        northwest1.add(fineALabel);
        PanelNORTH.add(northwest1);
        
        Box northwest2 = Box.createVerticalBox();
        northwest2.add(inizioDa);
        northwest2.add(spaceDummy3);
        northwest2.add(fineA);
        
        Box north = Box.createVerticalBox();
        north.add(ROMLabel);
        north.add(spaceDummy38);
        north.add(rangeOfMotion);
        north.add(spaceDummy8);
        north.add(infoLabel);
        // The order of these add calls, after northwest1 above, sets the left-to-right order of
        // the FlowLayout.
        PanelNORTH.add(northwest2);
        PanelNORTH.add(spaceDummy35);
        PanelNORTH.add(north);
        
    	/*center1*/
        Box center1 = Box.createVerticalBox();
        
        // Each horizontal row pairs one step label with its field. The vertical box center1 stacks
        // the ten rows from start position to end position.
        Box center1A = Box.createHorizontalBox();
        center1A.add(step1Label); 
        center1A.add(step1);	
        center1.add(center1A);
        
        Box center2A = Box.createHorizontalBox();
        center2A.add(step2Label); 
        center2A.add(step2);	
        center1.add(center2A);
        
        Box center3A = Box.createHorizontalBox();
        center3A.add(step3Label); 
        center3A.add(step3);	
        center1.add(center3A);
        
        Box center4A = Box.createHorizontalBox();
        center4A.add(step4Label); 
        center4A.add(step4);	
        center1.add(center4A);
        
        Box center5A = Box.createHorizontalBox();
        center5A.add(step5Label); 
        center5A.add(step5);	
        center1.add(center5A);
        
        Box center6A = Box.createHorizontalBox();
        center6A.add(step6Label); 
        center6A.add(step6);	
        center1.add(center6A);
        
        Box center7A = Box.createHorizontalBox();
        center7A.add(step7Label); 
        center7A.add(step7);	
        center1.add(center7A);
        
        Box center8A = Box.createHorizontalBox();
        center8A.add(step8Label); 
        center8A.add(step8);	
        center1.add(center8A);
        
        Box center9A = Box.createHorizontalBox();
        center9A.add(step9Label); 
        center9A.add(step9);	
        center1.add(center9A);
        
        Box center10A = Box.createHorizontalBox();
        center10A.add(step10Label); 
        center10A.add(step10);	
        center1.add(center10A);
        
        /*center2*/
        Box center2 = Box.createVerticalBox();
        
        // Same row structure for the force column. Since both columns have ten rows built alike,
        // each force field lines up with the step field of the same number.
        Box center1B = Box.createHorizontalBox();
        center1B.add(newt1Label); 
        center1B.add(newt1);	
        center2.add(center1B);
        
        Box center2B = Box.createHorizontalBox();
        center2B.add(newt2Label); 
        center2B.add(newt2);	
        center2.add(center2B);
        
        Box center3B = Box.createHorizontalBox();
        center3B.add(newt3Label); 
        center3B.add(newt3);	
        center2.add(center3B);
        
        Box center4B = Box.createHorizontalBox();
        center4B.add(newt4Label); 
        center4B.add(newt4);	
        center2.add(center4B);
        
        Box center5B = Box.createHorizontalBox();
        center5B.add(newt5Label); 
        center5B.add(newt5);	
        center2.add(center5B);
        
        Box center6B = Box.createHorizontalBox();
        center6B.add(newt6Label); 
        center6B.add(newt6);	
        center2.add(center6B);
        
        Box center7B = Box.createHorizontalBox();
        center7B.add(newt7Label); 
        center7B.add(newt7);	
        center2.add(center7B);
        
        Box center8B = Box.createHorizontalBox();
        center8B.add(newt8Label); 
        center8B.add(newt8);	
        center2.add(center8B);
        
        Box center9B = Box.createHorizontalBox();
        center9B.add(newt9Label); 
        center9B.add(newt9);	
        center2.add(center9B);
        
        Box center10B = Box.createHorizontalBox();
        center10B.add(newt10Label); 
        center10B.add(newt10);	
        center2.add(center10B);
   
        // The two columns sit side by side in the centre panel, positions on the left and forces
        // on the right.
        PanelCENTER.add(center1);
        PanelCENTER.add(center2);
        
        
        // Live readings stack caption above value with no spacers between them.
        Box east1 = Box.createVerticalBox();
        east1.add(posizioneAttualeLabel);
        east1.add(posizioneAttuale);
        east1.add(coppiaAttualeLabel);
        east1.add(coppiaAttuale);
        east1.add(velocitaAttualeLabel);
        east1.add(velocitaAttuale);
        PanelEAST.add(east1);

        // Three leading spacers make the first caption start lower than the first field in west2,
        // which begins directly with numeroSerie. The caption order here must match the field
        // order in west2 so each label faces its field.
        Box west1 = Box.createVerticalBox();
        west1.add(spaceDummy6);
        west1.add(spaceDummy7);
        west1.add(spaceDummy21);
        west1.add(numeroSerieLabel);
        west1.add(spaceDummy9);
        west1.add(numeroRipetizioniPerSerieLabel);
        west1.add(spaceDummy10);
        west1.add(tempoRecuperoInSecLabel);
        west1.add(spaceDummy11);
        west1.add(posizioneDiSicurezzaLabel);
        west1.add(spaceDummy12);
        west1.add(sogliaDiAvvioLabel);
        west1.add(spaceDummy20);
        west1.add(velocitaMassimaLabel);
        PanelWEST.add(west1);
        
        // Same order as the captions in west1: series, repetitions, recovery time, safety limit,
        // start threshold, maximum speed.
        Box west2 = Box.createVerticalBox();
        west2.add(numeroSerie);
        west2.add(spaceDummy13);
        west2.add(numeroRipetizioniPerSerie);
        west2.add(spaceDummy14);
        west2.add(tempoRecuperoInSec);
        west2.add(spaceDummy15);
        west2.add(posizioneDiSicurezza);
        west2.add(spaceDummy16);
        west2.add(sogliaDiAvvio);
        west2.add(spaceDummy17);
        west2.add(velocitaMassima);
        PanelWEST.add(west2);
        
        
        // The three buttons sit in one row, separated by 30-pixel spacers.
        PanelSOUTH.add(btnAvvio);
        PanelSOUTH.add(spaceDummy36);
        PanelSOUTH.add(btnStop);
        PanelSOUTH.add(spaceDummy39);
        PanelSOUTH.add(btnPosizioneIniziale);
        
        // JInternalFrame forwards add to its content pane, which uses BorderLayout, so the region
        // constraint decides where each panel goes.
        add(PanelNORTH, BorderLayout.NORTH);
        add(PanelWEST, BorderLayout.WEST);
        add(PanelCENTER, BorderLayout.CENTER);
        add(PanelEAST, BorderLayout.EAST);
        add(PanelSOUTH, BorderLayout.SOUTH);
        
        btnAvvio.addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}
			@Override
			public void mousePressed(MouseEvent e) {}
			@Override
			public void mouseReleased(MouseEvent e) {}
		});
        
        btnPosizioneIniziale.addMouseListener(new MouseListener() {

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
        
        btnStop.addMouseListener(new MouseListener() {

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
	 * Registers a listener on the start button. Swing notifies every MouseListener registered on a
	 * component, so passing the same listener twice makes it run twice per event.
	 */
	public void addBtnAvvioListenerLoad(MouseListener listener){
		this.btnAvvio.addMouseListener(listener);
	}
	
    /**
     * Registers a listener on the INIT button; same rule as for the start button applies to
     * repeated registration.
     */
    public void addBtnPosizioneInizialeListenerLoad(MouseListener listener) {
        this.btnPosizioneIniziale.addMouseListener(listener);
    }
    
	/**
	 * Registers a listener on the STOP button; same rule applies to repeated registration.
	 */
	public void addBtnStopListenerLoad(MouseListener listener) {
		this.btnStop.addMouseListener(listener);
	}
	
	/**
	 * The step getters return the field text as typed, with no trimming or parsing. Callers get ""
	 * for an emptied field and must handle non-numeric text themselves.
	 */
	public String getStep1(){
		return this.step1.getText();
	}
	
	public String getStep2(){
		return this.step2.getText();
	}
	
	public String getStep3(){
		return this.step3.getText();
	}
	
	public String getStep4(){
		return this.step4.getText();
	}
	
	public String getStep5(){
		return this.step5.getText();
	}
	
	public String getStep6(){
		return this.step6.getText();
	}
	
	public String getStep7(){
		return this.step7.getText();
	}
	
	public String getStep8(){
		return this.step8.getText();
	}
	
	public String getStep9(){
		return this.step9.getText();
	}
	
	/**
	 * Returns the end-position field, the last of the ten rows.
	 */
	public String getStep10(){
		return this.step10.getText();
	}
	
	/**
	 * The force getters mirror the step getters by index and also return unparsed text.
	 */
	public String getNewt1(){
		return this.newt1.getText();
	}
	
	public String getNewt2(){
		return this.newt2.getText();
	}
	
	public String getNewt3(){
		return this.newt3.getText();
	}
	
	public String getNewt4(){
		return this.newt4.getText();
	}
	
	public String getNewt5(){
		return this.newt5.getText();
	}
	
	public String getNewt6(){
		return this.newt6.getText();
	}
	
	public String getNewt7(){
		return this.newt7.getText();
	}
	
	public String getNewt8(){
		return this.newt8.getText();
	}
	
	public String getNewt9(){
		return this.newt9.getText();
	}
	
	public String getNewt10(){
		return this.newt10.getText();
	}
	
	/**
	 * Returns the text under the "Inzio da" caption in the north panel, unparsed.
	 */
	public String getInizioDa(){
		return inizioDa.getText();
	}

	/**
	 * Returns the text under the "Fine a" caption in the north panel, unparsed.
	 */
	public String getFineA(){
		return fineA.getText();
	}
	
	/**
	 * Returns the text of the field captioned as the minimum safety limit.
	 */
	public String getPosizioneDiSicurezza(){
		return posizioneDiSicurezza.getText();
	}
	
	/**
	 * Returns the text of the start-threshold field.
	 */
	public String getsogliaDiAvvio(){
		return sogliaDiAvvio.getText();
	}
	
	/**
	 * Overwrites whatever the user typed in fineA; the next getFineA returns this string.
	 */
	public void setFineA(String fineASTR){
		fineA.setText(fineASTR);
	}
	
	/**
	 * Returns the series-count text, unparsed.
	 */
	public String getNumeroSerie(){
		return numeroSerie.getText();
	}
	
	/**
	 * Returns the maximum-speed text, unparsed.
	 */
	public String getVelocitamassima(){
		return velocitaMassima.getText();
	}
	
	/**
	 * Replaces the series-count text; the next getNumeroSerie returns this string.
	 */
	public void setNumeroSerie(String stringNumeroSerie){
		numeroSerie.setText(stringNumeroSerie);
	}
	
	/**
	 * Sets the displayed position reading to the given string as is, with no formatting.
	 */
	public void setPosizioneAttuale(String posizioneAttualeSTR){
		posizioneAttuale.setText(posizioneAttualeSTR);
	}
	
	/**
	 * Shows the given string in the field captioned "Forza attuale".
	 */
	public void setCoppiaAttuale(String coppiaAttualeSTR){
		coppiaAttuale.setText(coppiaAttualeSTR);
	}
	
	/**
	 * Sets the displayed speed reading to the given string.
	 */
	public void setVelocitaAttuale(String velocitaAttualeSTR){
		velocitaAttuale.setText(velocitaAttualeSTR);
	}
	
	/**
	 * Moves the bar; values outside 0 to 550 are clamped by the bar's model, as traced at its
	 * construction.
	 */
	public void setValueJprogress(int value){
		rangeOfMotion.setValue(value);
	}

	/**
	 * Returns the repetitions-per-series text, unparsed.
	 */
	public String getNumeroRipetizioni() {
		return numeroRipetizioniPerSerie.getText();
	}
	
	/**
	 * Converts seconds to milliseconds: "5" gives 5000. Integer.parseInt throws
	 * NumberFormatException for "", " 5" or "2.5". Any value above 2147483 overflows the int
	 * product and wraps around, for example 2147484 gives a negative result.
	 */
	public int getTempoRecupero() {
		return Integer.parseInt(tempoRecuperoInSec.getText())*1000;
	}

	/**
	 * Restores the initial red STOP text set by the constructor.
	 */
	public void setInfoStop() {
		infoLabel.setText("                                    STOP");
		infoLabel.setForeground(Color.RED);	
	}
	
	/**
	 * Red alert for the speed case; the leading spaces roughly centre the longer text in the
	 * 230-pixel label.
	 */
	public void setInfoSogliaVelocitàSuperata() {
		infoLabel.setText("                         VELOCITÀ MASSIMA SUPERATA");
		infoLabel.setForeground(Color.RED);	
	}
	
	/**
	 * Red alert for the safety-position case; fewer leading spaces because the message is longer.
	 */
	public void setInfoSogliaPosizioneSuperata() {
		infoLabel.setText("                 POSIZIONE SOGLIA DI SICUREZZA SUPERATA");
		infoLabel.setForeground(Color.RED);	
	}
	
	/**
	 * Red alert shown for connection problems.
	 */
	public void setInfoComunicationProblem() {
		infoLabel.setText("                           PROBLEMI DI CONNESSIONE");
		infoLabel.setForeground(Color.RED);	
	}
	
	/**
	 * Orange is used only for this waiting state.
	 */
	public void setInfoWait() {
		infoLabel.setText("                                  ASPETTARE");
		infoLabel.setForeground(Color.ORANGE);	
	}

	/**
	 * Green status for the concentric phase.
	 */
	public void setInfoConc() {
		infoLabel.setText("                               FASE CONCENTRICA");
		infoLabel.setForeground(Color.GREEN);	
	}
	
	/**
	 * Blue status for the eccentric phase.
	 */
	public void setInfoEcc() {
		infoLabel.setText("                               FASE ECCENTRICA");
		infoLabel.setForeground(Color.BLUE);	
	}
	
	/**
	 * Black is used only for this prompt to push to begin.
	 */
	public void setInfoStart() {
		infoLabel.setText("                              SPINGERE PER INIZIARE");
		infoLabel.setForeground(Color.BLACK);	
	}

}
