/*
 * Builds a Swing internal window for setting up and watching an isokinetic leg press session. The
 * window holds entry fields for the range of motion, the concentric and eccentric speeds, series,
 * repetitions, rest time and force offset, plus live readouts of position, force and speed, a
 * progress bar and a coloured status line. Outside code registers its own mouse handlers on the
 * three buttons through the addBtn methods. It reads the entries as raw strings, except the rest
 * time, which comes back parsed into milliseconds. It pushes live values and status changes back
 * through the setters. Layout is five FlowLayout panels in the frame's BorderLayout regions, each
 * filled with vertical Boxes whose blank spacer labels line label columns up with field columns.
 */
package it.nornelix.NornelixInterface.UI.LegPressEME.isocinetico2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
 * The frame is hidden rather than disposed when closed, so reopening the same instance shows the
 * values last typed or set.
 */
public class Isocinetico2Frame extends JInternalFrame {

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
	private JTextField velocitaConcentrica;
	private JTextField velocitaEccentrica;
	private JTextField posizioneAttuale;
	private JTextField coppiaAttuale;
	private JTextField velocitaAttuale;
	private JTextField numeroSerie;
	private JTextField numeroRipetizioniPerSerie;
	private JTextField tempoRecuperoInSec;
	private JTextField forzaOffset;

	private JLabel infoLabel;
	private JProgressBar rangeOfMotion;
	/**
	 * Upper bound of the progress bar, assigned in the constructor before the bar is built; the
	 * bar reads it only once, so changing this field later does not rescale the bar.
	 */
	private int maxPosValueIncm;

	/**
	 * One size object serves as initial, minimum and preferred size, so the resizable window can
	 * grow but never shrink below 640 by 350.
	 */
	Dimension dim = new Dimension(640, 350);

	/**
	 * Costruttore
	 */
	public Isocinetico2Frame() {
		setSize(dim);
		setMinimumSize(dim);
		setPreferredSize(dim);
		setResizable(true);
		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		this.setTitle("Isocinetica");
		// Must run before the progress bar is configured, since the bar's maximum is taken from
		// this field.
		this.maxPosValueIncm=550;

		PanelNORTH = new JPanel();
		PanelCENTER = new JPanel();
		PanelWEST = new JPanel();
		PanelEAST = new JPanel();
		PanelSOUTH = new JPanel();

		JLabel inizioDaLabel = new JLabel();
		inizioDaLabel.setPreferredSize(new Dimension(50, 30));
		inizioDaLabel.setText("Inzio da:");
		inizioDaLabel.setVisible(true);

		this.inizioDa = new JTextField();
		this.inizioDa.setPreferredSize(new Dimension(40, 20));
		this.inizioDa.setEditable(true);
		// Every entry field starts at "0", so a getter on an untouched field returns "0" rather
		// than an empty string; in particular getTempoRecupero parses cleanly before any input.
		this.inizioDa.setText("0");

		JLabel fineALabel = new JLabel();
		fineALabel.setPreferredSize(new Dimension(50, 30));
		fineALabel.setText("Fine a:");
		fineALabel.setVisible(true);

		this.fineA = new JTextField();
		this.fineA.setPreferredSize(new Dimension(40, 20));
		this.fineA.setEditable(true);
		this.fineA.setText("0");

		JLabel velocitaEccentricaLabel = new JLabel();
		velocitaEccentricaLabel.setPreferredSize(new Dimension(150, 30));
		velocitaEccentricaLabel.setText("Velocità fase eccentrica:");
		velocitaEccentricaLabel.setVisible(true);
		
		this.velocitaEccentrica = new JTextField();
		this.velocitaEccentrica.setPreferredSize(new Dimension(40, 20));
		this.velocitaEccentrica.setEditable(true);
		this.velocitaEccentrica.setText("0");

		JLabel velocitaConcentricaLabel = new JLabel();
		velocitaConcentricaLabel.setPreferredSize(new Dimension(150, 30));
		velocitaConcentricaLabel.setText("Velocità fase concentrica:");
		velocitaConcentricaLabel.setVisible(true);
		
		this.velocitaConcentrica = new JTextField();
		this.velocitaConcentrica.setPreferredSize(new Dimension(40, 20));
		this.velocitaConcentrica.setEditable(true);
		this.velocitaConcentrica.setText("0");

		JLabel numeroSerieLabel = new JLabel();
		numeroSerieLabel.setPreferredSize(new Dimension(170, 30));
		numeroSerieLabel.setText("Numero serie:");
		numeroSerieLabel.setVisible(true);
		
		this.numeroSerie = new JTextField();
		this.numeroSerie.setPreferredSize(new Dimension(50, 20));
		this.numeroSerie.setEditable(true);
		this.numeroSerie.setText("0");

		JLabel numeroRipetizioniPerSerieLabel = new JLabel();
		numeroRipetizioniPerSerieLabel.setPreferredSize(new Dimension(170, 30));
		numeroRipetizioniPerSerieLabel.setText("Numero ripetizioni per serie:");
		numeroRipetizioniPerSerieLabel.setVisible(true);
		
		this.numeroRipetizioniPerSerie = new JTextField();
		this.numeroRipetizioniPerSerie.setPreferredSize(new Dimension(50, 20));
		this.numeroRipetizioniPerSerie.setEditable(true);
		this.numeroRipetizioniPerSerie.setText("0");

		JLabel tempoRecuperoInSecLabel = new JLabel();
		tempoRecuperoInSecLabel.setPreferredSize(new Dimension(170, 30));
		tempoRecuperoInSecLabel.setText("Tempo recupero in secondi:");
		tempoRecuperoInSecLabel.setVisible(true);
		
		this.tempoRecuperoInSec = new JTextField();
		this.tempoRecuperoInSec.setPreferredSize(new Dimension(50, 20));
		this.tempoRecuperoInSec.setEditable(true);
		this.tempoRecuperoInSec.setText("0");
		
		JLabel ForzaoffsetLabel = new JLabel();
		ForzaoffsetLabel.setPreferredSize(new Dimension(170, 30));
		ForzaoffsetLabel.setText("Forza di offset all'avvio:");
		ForzaoffsetLabel.setVisible(true);
	
		this.forzaOffset = new JTextField();
		this.forzaOffset.setPreferredSize(new Dimension(50, 20));
		this.forzaOffset.setEditable(true);
		this.forzaOffset.setText("0");

		// The bar spans 0 to maxPosValueIncm (550); the default bounded range model clamps values
		// passed to setValueJprogress, so 600 shows a full bar and -5 an empty one.
		this.rangeOfMotion = new JProgressBar();
		this.rangeOfMotion.setPreferredSize(new Dimension(230, 30));
		this.rangeOfMotion.setMinimum(0);
		this.rangeOfMotion.setMaximum(this.maxPosValueIncm); 

		JLabel ROMLabel = new JLabel();
		ROMLabel.setPreferredSize(new Dimension(230, 20));
		ROMLabel.setText("            Impostazione R.O.M (Range of motion)");
		ROMLabel.setVisible(true);

		btnAvvio = new JButton("AVVIO");
		btnAvvio.setPreferredSize(new Dimension(70, 40));
		
		btnStop = new JButton("STOP");
		btnStop.setPreferredSize(new Dimension(70, 40));
		
		btnPosizioneIniziale = new JButton("INIT");
		btnPosizioneIniziale.setPreferredSize(new Dimension(70, 40));

		JLabel posizioneAttualeLabel = new JLabel();
		posizioneAttualeLabel.setPreferredSize(new Dimension(90, 30));
		posizioneAttualeLabel.setText("Posizione attuale:");
		posizioneAttualeLabel.setVisible(true);
		
		// The three live readouts are written by the setters further down; anything typed into
		// them stays only until the next setter call overwrites it.
		this.posizioneAttuale = new JTextField();
		this.posizioneAttuale.setPreferredSize(new Dimension(30, 20));
		this.posizioneAttuale.setEditable(true);
		this.posizioneAttuale.setText("0");

		JLabel coppiaAttualeLabel = new JLabel();
		coppiaAttualeLabel.setPreferredSize(new Dimension(90, 30));
		coppiaAttualeLabel.setText("Forza attuale:");
		coppiaAttualeLabel.setVisible(true);
		
		this.coppiaAttuale = new JTextField();
		this.coppiaAttuale.setPreferredSize(new Dimension(30, 20));
		this.coppiaAttuale.setEditable(true);
		this.coppiaAttuale.setText("0");
		
		JLabel velocitaAttualeLabel = new JLabel();
		velocitaAttualeLabel.setPreferredSize(new Dimension(90, 30));
		velocitaAttualeLabel.setText("Velocità attuale:");
		velocitaAttualeLabel.setVisible(true);

		this.velocitaAttuale = new JTextField();
		this.velocitaAttuale.setPreferredSize(new Dimension(30, 20));
		this.velocitaAttuale.setEditable(true);
		this.velocitaAttuale.setText("0");
		
		this.infoLabel = new JLabel();
		this.infoLabel.setPreferredSize(new Dimension(230, 20));
		// The leading spaces roughly centre the text inside the 230-pixel label; setInfoStop
		// writes the same text and colour, so the initial state equals the stopped state.
		this.infoLabel.setText("                                    STOP");
		this.infoLabel.setVisible(true);
		this.infoLabel.setForeground(Color.RED);
		
		// Dummy labels
		JLabel spaceDummy1 = new JLabel();
		// Each spacer's preferred height sets a vertical gap inside a Box column, since a vertical
		// Box stacks children at their preferred sizes.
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

		JLabel spaceDummy4 = new JLabel();
		spaceDummy4.setPreferredSize(new Dimension(11, 11));
		spaceDummy4.setText(" ");
		spaceDummy4.setVisible(true);

		JLabel spaceDummy5 = new JLabel();
		spaceDummy5.setPreferredSize(new Dimension(11, 11));
		spaceDummy5.setText(" ");
		spaceDummy5.setVisible(true);

		JLabel spaceDummy6 = new JLabel();
		spaceDummy6.setPreferredSize(new Dimension(11, 11));
		spaceDummy6.setText(" ");
		spaceDummy6.setVisible(true);

		JLabel spaceDummy7 = new JLabel();
		spaceDummy7.setPreferredSize(new Dimension(11, 11));
		spaceDummy7.setText(" ");
		spaceDummy7.setVisible(true);

		JLabel spaceDummy8 = new JLabel();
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
		spaceDummy12.setPreferredSize(new Dimension(11, 20));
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

		JLabel spaceDummy18 = new JLabel();
		spaceDummy18.setPreferredSize(new Dimension(11, 11));
		spaceDummy18.setText(" ");
		spaceDummy18.setVisible(true);

		JLabel spaceDummy19 = new JLabel();
		spaceDummy19.setPreferredSize(new Dimension(11, 11));
		spaceDummy19.setText(" ");
		spaceDummy19.setVisible(true);

		JLabel spaceDummy20 = new JLabel();
		spaceDummy20.setPreferredSize(new Dimension(11, 11));
		spaceDummy20.setText(" ");
		spaceDummy20.setVisible(true);

		JLabel spaceDummy21 = new JLabel();
		spaceDummy21.setPreferredSize(new Dimension(11, 8));
		spaceDummy21.setText(" ");
		spaceDummy21.setVisible(true);

		JLabel spaceDummy22 = new JLabel();
		spaceDummy22.setPreferredSize(new Dimension(11, 11));
		spaceDummy22.setText(" ");
		spaceDummy22.setVisible(true);

		JLabel spaceDummy33 = new JLabel();
		spaceDummy33.setPreferredSize(new Dimension(8, 15));
		spaceDummy33.setText(" ");
		spaceDummy33.setVisible(true);

		JLabel spaceDummy34 = new JLabel();
		spaceDummy34.setPreferredSize(new Dimension(8, 8));
		spaceDummy34.setText(" ");
		spaceDummy34.setVisible(true);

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

		JLabel spaceDummy50 = new JLabel();
		spaceDummy50.setPreferredSize(new Dimension(11, 11));
		spaceDummy50.setText(" ");
		spaceDummy50.setVisible(true);

		JLabel spaceDummy51 = new JLabel();
		spaceDummy51.setPreferredSize(new Dimension(11, 10));
		spaceDummy51.setText(" ");
		spaceDummy51.setVisible(true);
		
		// Labels and their fields sit in two separate columns, so rows line up only while both
		// columns keep the same order and matching spacer heights; here "Inzio da" pairs with
		// inizioDa and "Fine a" with fineA.
		Box northwest1 = Box.createVerticalBox();
		northwest1.add(spaceDummy1);
		northwest1.add(inizioDaLabel);
		northwest1.add(spaceDummy2);
		northwest1.add(fineALabel);

		// FlowLayout places children left to right in the order they are added, so the labels
		// column goes in first, then the fields, a 30-pixel gap and the range-of-motion block.
		PanelNORTH.add(northwest1);

		Box northwest2 = Box.createVerticalBox();
		northwest2.add(inizioDa);
		northwest2.add(spaceDummy3);
		northwest2.add(fineA);

		// The range-of-motion block stacks its caption, the progress bar and the status label, so
		// status text appears directly under the bar.
		Box north = Box.createVerticalBox();
		north.add(ROMLabel);
		north.add(spaceDummy38);
		north.add(rangeOfMotion);
	    north.add(spaceDummy8);
	    north.add(this.infoLabel);

		PanelNORTH.add(northwest2);
		PanelNORTH.add(spaceDummy35);
		PanelNORTH.add(north);
		
		// Concentric sits above eccentric in both speed columns; reordering one column without the
		// other would pair each label with the wrong field.
		Box center1 = Box.createVerticalBox();
		center1.add(spaceDummy4);
		center1.add(spaceDummy18);
		center1.add(velocitaConcentricaLabel);
		center1.add(spaceDummy19);
		center1.add(velocitaEccentricaLabel);
		
		PanelCENTER.add(center1);
		
		Box center2 = Box.createVerticalBox();
		center2.add(spaceDummy33);
		center2.add(velocitaConcentrica);
		center2.add(spaceDummy22);
		center2.add(velocitaEccentrica);
		
		PanelCENTER.add(center2);
		
		// The readout column alternates label and field with no spacers, so each value sits
		// directly under its caption.
		Box east1 = Box.createVerticalBox();
		east1.add(posizioneAttualeLabel);
		east1.add(posizioneAttuale);
		east1.add(coppiaAttualeLabel);
		east1.add(coppiaAttuale);
		east1.add(velocitaAttualeLabel);
		east1.add(velocitaAttuale);
		
		PanelEAST.add(east1);

		// Four labels here pair by position with the four fields in west2: series, repetitions per
		// series, rest seconds and start-up force offset.
		Box west1 = Box.createVerticalBox();
		west1.add(spaceDummy7);
		west1.add(spaceDummy21);
		west1.add(numeroSerieLabel);
		west1.add(spaceDummy9);
		west1.add(numeroRipetizioniPerSerieLabel);
		west1.add(spaceDummy10);
		west1.add(tempoRecuperoInSecLabel);
		west1.add(spaceDummy50);
		west1.add(ForzaoffsetLabel);

		PanelWEST.add(west1);
		
		Box west2 = Box.createVerticalBox();
		west2.add(numeroSerie);
		west2.add(spaceDummy13);
		west2.add(numeroRipetizioniPerSerie);
		west2.add(spaceDummy14);
		west2.add(tempoRecuperoInSec);
		west2.add(spaceDummy51);
		west2.add(forzaOffset);

		PanelWEST.add(west2);

		// The buttons run left to right as start, stop and initial position, separated by 30-pixel
		// spacers.
		PanelSOUTH.add(btnAvvio);
		PanelSOUTH.add(spaceDummy36);
		PanelSOUTH.add(btnStop);
		PanelSOUTH.add(spaceDummy39);
		PanelSOUTH.add(btnPosizioneIniziale);

		// JInternalFrame forwards add to its content pane, which uses BorderLayout, so each panel
		// lands in the named region.
		add(PanelNORTH, BorderLayout.NORTH);
		add(PanelWEST, BorderLayout.WEST);
		add(PanelCENTER, BorderLayout.CENTER);
		add(PanelEAST, BorderLayout.EAST);
		add(PanelSOUTH, BorderLayout.SOUTH);

		// These built-in handlers take no action; the handlers that outside code passes to the
		// addBtn methods are registered next to them, and Swing notifies all of them.
		btnAvvio.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});

		btnPosizioneIniziale.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});

		btnStop.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});

	}
	
    /**
     * Adds rather than replaces a handler, so registering the same listener twice runs it twice
     * per click. Only mouse events reach it, so a button activated from the keyboard does not
     * notify it.
     */
    public void addBtnAvvioListenerLoad(MouseListener li) {
        btnAvvio.addMouseListener(li);
    }
    
    public void addBtnPosizioneInizialeListenerLoad(MouseListener li) {
        btnPosizioneIniziale.addMouseListener(li);
    }

    public void addBtnStopListenerLoad(MouseListener li) {
        btnStop.addMouseListener(li);
    }
	
	/**
	 * Each getter returns the field text as typed, with no trimming or parsing; callers must
	 * handle empty, negative or non-numeric text themselves.
	 */
	public String getVelocitaEccentrica() {
		return this.velocitaEccentrica.getText();
	}
	
	public String getVelocitaConcentrica() {
		return this.velocitaConcentrica.getText();
	}
	
	public String getInizioDa() {
		return this.inizioDa.getText();
	}
	
	public String getFineA() {
		return this.fineA.getText();
	}
	
	/**
	 * Lets outside code overwrite the end-of-range entry, for example with a measured position.
	 */
	public void setFineA(String fineASTR) {
		this.fineA.setText(fineASTR);
	}

	public String getNumeroSerie() {
		return this.numeroSerie.getText();
	}
	
	/**
	 * Overwrites the series count shown in the entry field; a later getNumeroSerie returns the new
	 * text.
	 */
	public void setNumeroSerie(String stringNumeroSerie) {
		this.numeroSerie.setText(stringNumeroSerie);
	}
	
	/**
	 * The three readout setters replace the whole text of their field and do no formatting;
	 * callers pass the string exactly as it should appear.
	 */
	public void setPosizioneAttuale(String posizioneAttualeSTR) {
		this.posizioneAttuale.setText(posizioneAttualeSTR);
	}
	
	public void setCoppiaAttuale(String coppiaAttualeSTR) {
		this.coppiaAttuale.setText(coppiaAttualeSTR);
	}
	
	public void setVelocitaAttuale(String velocitaAttualeSTR) {
		this.velocitaAttuale.setText(velocitaAttualeSTR);
	}
	
	/**
	 * Moves the range-of-motion bar; values outside 0 to 550 are clamped by the bar's model rather
	 * than rejected.
	 */
	public void setValueJprogress(int value) {
		this.rangeOfMotion.setValue(value);
	}
	
	/**
	 * Returns the repetitions-per-series entry as raw text.
	 */
	public String getNumeroRipetizioni() {
		return this.numeroRipetizioniPerSerie.getText();
	}
	
	/**
	 * Returns the start-up force offset entry as raw text.
	 */
	public String getForzaOffset() {
		return this.forzaOffset.getText();
	}
	
	// Tempo di recupero in millisecondi
	public int getTempoRecupero() {
		// Seconds are parsed as a whole number and multiplied by 1000, e.g. "30" gives 30000.
		// Empty text, decimals such as "2.5" and padded text such as " 3" make parseInt throw
		// NumberFormatException. Anything above 2147483 overflows the int product and wraps to a
		// negative number.
		return Integer.parseInt(this.tempoRecuperoInSec.getText()) * 1000;
	}
	
	/**
	 * Each status method sets text and colour together, so the label never shows one phase's text
	 * in another phase's colour; this one restores the red stop state set by the constructor.
	 */
	public void setInfoStop() {
		
		this.infoLabel.setText("                                    STOP");
		this.infoLabel.setForeground(Color.RED);
	}
	
	/**
	 * Red, like the stop state, with its own text for a connection failure.
	 */
	public void setInfoConnectionProblem() {
		
		this.infoLabel.setText("                           PROBLEMA DI CONNESSIONE");
		this.infoLabel.setForeground(Color.RED);
	}
	
	/**
	 * Orange marks a waiting state between the stopped and the moving phases.
	 */
	public void setInfoWait() {
		
		this.infoLabel.setText("                                  ASPETTARE");
		this.infoLabel.setForeground(Color.ORANGE);
	}
	
	/**
	 * Green text for the concentric phase; the padding keeps the longer text roughly centred.
	 */
	public void setInfoConc() {
		
		this.infoLabel.setText("                               FASE CONCENTRICA");
		this.infoLabel.setForeground(Color.GREEN);
	}
	
	/**
	 * Blue text for the eccentric phase, so the two movement phases are told apart by colour as
	 * well as wording.
	 */
	public void setInfoEcc() {
		
		this.infoLabel.setText("                                FASE ECCENTRICA");
		this.infoLabel.setForeground(Color.BLUE);
	}
}
