/*
 * Builds the continuous passive mode window once in its constructor and then acts as a passive
 * view. Three add*ListenerLoad methods attach mouse listeners to the AVVIO, STOP and INIT buttons.
 * Getters expose the ranges and series settings, and setters take back the live position, force,
 * speed, bar values, countdowns and status line. The north region holds three bars and the status
 * label, the centre the per-series ranges, the west the series settings, the east the readings and
 * the south the buttons. Closing only hides the frame, so its field text and registered listeners
 * persist between showings.
 */
package it.nornelix.NornelixInterface.UI.LegPressEME.Cpm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
 * An internal frame for the continuous passive mode of the leg press. It holds five start/end
 * position pairs (one a series when the checkbox is on), the series settings and the live
 * readings. Getters return raw field text and leave parsing to the caller.
 */
public class CpmFrame extends JInternalFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Five border regions, each filled with one box or grid in the constructor and attached at its
	 * end.
	 */
	private JPanel PanelNORTH, PanelCENTER, PanelSOUTH, PanelWEST, PanelEAST;
	private JButton btnAvvio, btnStop, btnPosizioneIniziale;
	/**
	 * Index i holds the start and end of series i + 1. All ten fields are created in the
	 * constructor loop, so no getter meets a null entry.
	 */
	private JTextField[] inizioDa = new JTextField[5], fineA = new JTextField[5];
	/**
	 * The three reading fields stay editable like the settings, but the setPosizioneAttuale family
	 * overwrites them on each call.
	 */
	private JTextField posizioneAttuale, coppiaAttuale, velocitaAttuale, numeroSerie, numeroRipetizioniPerSerie,
			tempoRecuperoInSec, velocitaProfilo, newtonMassimiDiResistenza;
	private JLabel infoLabel, seriesContdown, repsContdown, timerContdown;
	private JCheckBox rangePerSerie;
	private JProgressBar rangeOfMotion, speedBar, strenghtBar;
	/**
	 * One size is used as the current, minimum and preferred size, so the frame opens at 750 by
	 * 550.
	 */
	Dimension dim = new Dimension(750, 550);

	public CpmFrame() {
		this.setSize(dim);
		this.setMinimumSize(dim);
		this.setPreferredSize(dim);
		this.setResizable(true);
		this.setClosable(true);
		this.setIconifiable(true);
		this.setMaximizable(true);
		// Closing hides rather than disposes, so reopening shows the same frame with whatever text
		// the user left in the fields.
		this.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		this.setTitle("Continuous Passive Mode");

		PanelNORTH = new JPanel();
		PanelCENTER = new JPanel();
		PanelWEST = new JPanel();
		PanelEAST = new JPanel();
		PanelSOUTH = new JPanel();

		/* ROM and info */
		rangeOfMotion = new JProgressBar(0, 550);
		// Bar ranges are position 0 to 550, speed 0 to 500 and force 0 to 2000. The bar model
		// clamps values set outside them, so 700 on the position bar shows as full.
		rangeOfMotion.setPreferredSize(new Dimension(230, 30));
		speedBar = new JProgressBar(0, 500);
		speedBar.setPreferredSize(new Dimension(230, 20));
		strenghtBar = new JProgressBar(0, 2000);
		strenghtBar.setPreferredSize(new Dimension(230, 20));
		infoLabel = new JLabel();
		infoLabel.setPreferredSize(new Dimension(230, 20));
		// Must come after infoLabel is created, because setInfo dereferences it. The frame starts
		// in the red STOP state.
		setInfoStop();
		Box north = Box.createVerticalBox();
		north.add(new JLabel("Impostazione R.O.M (Range of motion)"));
		north.add(rangeOfMotion);
		north.add(new JLabel("Velocità"));
		north.add(speedBar);
		north.add(new JLabel("Forza"));
		north.add(strenghtBar);
		north.add(infoLabel);
		PanelNORTH.add(north);

		/* One start/end pair a series: the first is used for every series when the checkbox is off */
		rangePerSerie = new JCheckBox("Range per serie");
		JPanel center = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 5);
		// Each pass reuses one constraints object with only gridy changed. GridBagLayout copies
		// constraints on add, and gridx stays RELATIVE, so the four components of row i sit left
		// to right.
		for (int i = 0; i < 5; i++) {
			inizioDa[i] = field("0");
			fineA[i] = field("0");
			c.gridy = i;
			center.add(new JLabel("Serie " + (i + 1) + " da:"), c);
			center.add(inizioDa[i], c);
			center.add(new JLabel("a:"), c);
			center.add(fineA[i], c);
		}
		Box centerBox = Box.createVerticalBox();
		centerBox.add(rangePerSerie);
		centerBox.add(center);
		PanelCENTER.add(centerBox);

		/* Series settings */
		numeroSerie = field("0");
		numeroRipetizioniPerSerie = field("0");
		tempoRecuperoInSec = field("0");
		// The only setting with a non-zero default: profile speed starts at 50.
		velocitaProfilo = field("50");
		newtonMassimiDiResistenza = field("0");
		JPanel west = new JPanel(new GridBagLayout());
		// These rows land at gridy 0 to 4, because addRow counts the two components each earlier
		// row added.
		addRow(west, "Numero serie:", numeroSerie);
		addRow(west, "Numero ripetizioni per serie:", numeroRipetizioniPerSerie);
		addRow(west, "Tempo recupero in secondi:", tempoRecuperoInSec);
		addRow(west, "Velocità di profilo:", velocitaProfilo);
		addRow(west, "Newton massimi di resistenza:", newtonMassimiDiResistenza);
		PanelWEST.add(west);

		/* Live readings and countdowns */
		posizioneAttuale = field("0");
		coppiaAttuale = field("0");
		velocitaAttuale = field("0");
		seriesContdown = new JLabel("0");
		repsContdown = new JLabel("0");
		timerContdown = new JLabel("0");
		Box east1 = Box.createVerticalBox();
		east1.add(new JLabel("Posizione attuale:"));
		east1.add(posizioneAttuale);
		east1.add(new JLabel("Forza attuale:"));
		east1.add(coppiaAttuale);
		east1.add(new JLabel("Velocità attuale:"));
		east1.add(velocitaAttuale);
		east1.add(new JLabel("Serie rimanenti:"));
		east1.add(seriesContdown);
		east1.add(new JLabel("Ripetizioni rimanenti:"));
		east1.add(repsContdown);
		east1.add(new JLabel("Recupero (s):"));
		east1.add(timerContdown);
		PanelEAST.add(east1);

		btnAvvio = new JButton("AVVIO");
		btnAvvio.setPreferredSize(new Dimension(90, 40));
		btnStop = new JButton("STOP");
		btnStop.setPreferredSize(new Dimension(90, 40));
		btnPosizioneIniziale = new JButton("INIT");
		btnPosizioneIniziale.setPreferredSize(new Dimension(90, 40));
		PanelSOUTH.add(btnAvvio);
		PanelSOUTH.add(btnStop);
		PanelSOUTH.add(btnPosizioneIniziale);

		// The frame's content pane uses BorderLayout, so each panel takes the region named here.
		add(PanelNORTH, BorderLayout.NORTH);
		add(PanelWEST, BorderLayout.WEST);
		add(PanelCENTER, BorderLayout.CENTER);
		add(PanelEAST, BorderLayout.EAST);
		add(PanelSOUTH, BorderLayout.SOUTH);
	}

	/**
	 * Every text field gets the same 50 by 20 preferred size, whatever its content.
	 */
	private static JTextField field(String text) {
		JTextField f = new JTextField(text);
		f.setPreferredSize(new Dimension(50, 20));
		return f;
	}

	/** A row of label and field, placed below the rows already in the grid. */
	private static void addRow(JPanel grid, String text, JTextField f) {
		GridBagConstraints c = new GridBagConstraints();
		// Each row adds exactly two components. With three rows already in the grid there are six
		// components, so the new row goes to gridy 3. Adding any other component to the same grid
		// would shift this count.
		c.gridy = grid.getComponentCount() / 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 5);
		grid.add(new JLabel(text), c);
		grid.add(f, c);
	}

	/**
	 * Each call adds another listener and none is ever removed, so registering twice runs both on
	 * every click. Mouse listeners see only mouse events, not a press made from the keyboard.
	 */
	public void addBtnAvvioListenerLoad(MouseListener listener) {
		this.btnAvvio.addMouseListener(listener);
	}

	public void addBtnPosizioneInizialeListenerLoad(MouseListener listener) {
		this.btnPosizioneIniziale.addMouseListener(listener);
	}

	public void addBtnStopListenerLoad(MouseListener listener) {
		this.btnStop.addMouseListener(listener);
	}

	/**
	 * True when each series has its own start/end pair.
	 */
	public boolean getCheckBoxValue() {
		return rangePerSerie.isSelected();
	}

	public String getInizioDa() {
		// The numbered getters 2 to 5 read array indexes 1 to 4; this one reads index 0.
		return inizioDa[0].getText();
	}

	public String getInizioDa2() {
		return inizioDa[1].getText();
	}

	public String getInizioDa3() {
		return inizioDa[2].getText();
	}

	public String getInizioDa4() {
		return inizioDa[3].getText();
	}

	public String getInizioDa5() {
		return inizioDa[4].getText();
	}

	public String getFineA() {
		return fineA[0].getText();
	}

	public String getFineA2() {
		return fineA[1].getText();
	}

	public String getFineA3() {
		return fineA[2].getText();
	}

	public String getFineA4() {
		return fineA[3].getText();
	}

	public String getFineA5() {
		return fineA[4].getText();
	}

	public String getNumeroSerie() {
		return numeroSerie.getText();
	}

	public String getNumeroRipetizioni() {
		return numeroRipetizioniPerSerie.getText();
	}

	public String getProfileVelocity() {
		return velocitaProfilo.getText();
	}

	public String getnewtonMassimiDiResistenza() {
		return newtonMassimiDiResistenza.getText();
	}

	/**
	 * The recovery time in milliseconds, from the field in seconds.
	 */
	public int getTempoRecupero() {
		// Parses the seconds field and scales it by 1000, so "30" gives 30000. Empty or
		// non-integer text such as "2.5" makes parseInt throw NumberFormatException. Above 2147483
		// seconds the product exceeds the int range and wraps.
		return Integer.parseInt(tempoRecuperoInSec.getText()) * 1000;
	}

	public void setPosizioneAttuale(String posizioneAttualeSTR) {
		posizioneAttuale.setText(posizioneAttualeSTR);
	}

	public void setCoppiaAttuale(String coppiaAttualeSTR) {
		coppiaAttuale.setText(coppiaAttualeSTR);
	}

	public void setVelocitaAttuale(String velocitaAttualeSTR) {
		velocitaAttuale.setText(velocitaAttualeSTR);
	}

	public void setValueJprogress(int value) {
		// Sets the position bar, whose range is 0 to 550; its model clamps values outside that
		// range.
		rangeOfMotion.setValue(value);
	}

	public void setValueSpeedBar(int value) {
		speedBar.setValue(value);
	}

	public void setValuestrenghtBar(int value) {
		strenghtBar.setValue(value);
	}

	public void setSeriesContdown(int value) {
		// Each countdown setter renders the int with Integer.toString, so a negative value shows
		// with its minus sign.
		seriesContdown.setText(Integer.toString(value));
	}

	public void setRepsContdown(int value) {
		repsContdown.setText(Integer.toString(value));
	}

	public void setTimerContdown(int value) {
		timerContdown.setText(Integer.toString(value));
	}

	private void setInfo(String text, Color color) {
		// Every status setter goes through here, so text and colour always change together. The
		// label keeps the last pair until another setter runs.
		infoLabel.setText(text);
		infoLabel.setForeground(color);
	}

	public void setInfoStop() {
		setInfo("STOP", Color.RED);
	}

	public void setInfoWait() {
		setInfo("ASPETTARE", Color.ORANGE);
	}

	public void setInfoConnectionProblem() {
		setInfo("PROBLEMI DI CONNESSIONE", Color.RED);
	}

	public void setInfoDriveError() {
		setInfo("ERRORE DRIVE", Color.RED);
	}

	public void setInfoNewtonMassimiSuperati() {
		setInfo("NEWTON MASSIMI SUPERATI", Color.RED);
	}

	public void setInfoMoveConc() {
		// Green marks the concentric phase and blue the eccentric one. Red is used for STOP and
		// the error states, and orange for the wait state.
		setInfo("FASE CONCENTRICA", Color.GREEN);
	}

	public void setInfoMoveEcc() {
		setInfo("FASE ECCENTRICA", Color.BLUE);
	}
}
