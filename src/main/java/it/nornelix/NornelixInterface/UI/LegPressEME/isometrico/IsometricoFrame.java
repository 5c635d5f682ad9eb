/*
 * Builds the isometric window once in its constructor and then acts as a passive view driven
 * through its public methods. The start, end and step count are typed in, and RangeDividedBySteps
 * turns them into up to ten read-only step positions that the getters hand out as text. Live
 * position, force, speed, bar values, series and step countdowns, the recovery and keeping timers
 * and the status line come back through the setters. Closing only hides the frame, so typed
 * values, computed steps and registered listeners persist between showings.
 */
package it.nornelix.NornelixInterface.UI.LegPressEME.isometrico;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
 * An internal frame for the isometric leg press mode. The range from the start to the end position
 * is divided into a number of steps; at each step the user pushes up to the target force and keeps
 * it for the keeping time. Getters return raw field text and leave parsing to the caller.
 */
public class IsometricoFrame extends JInternalFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Five border regions, each filled with one box or grid in the constructor and attached at its
	 * end.
	 */
	private JPanel PanelNORTH, PanelCENTER, PanelSOUTH, PanelWEST, PanelEAST;
	private JButton btnAvvio, btnStop, btnPosizioneIniziale;
	/**
	 * The start, end and step count feed RangeDividedBySteps. The other fields are settings or
	 * live readings returned or written as text.
	 */
	private JTextField inizioDa, fineA, numeroStep, posizioneAttuale, coppiaAttuale, velocitaAttuale, numeroSerie,
			tempoRecuperoInSec, newtonTarget, tempoMantenimentoInSec, newtonMassimiDiResistenza;
	/** Positions of steps 1..10; step 1 is the start position. */
	private JTextField[] step = new JTextField[10];
	/**
	 * keepingContdown is the only label written with a float, at one decimal.
	 */
	private JLabel infoLabel, seriesContdown, repsContdown, timerContdown, keepingContdown;
	private JProgressBar rangeOfMotion, speedBar, strenghtBar;
	/**
	 * One size is used as the current, minimum and preferred size, so the frame opens at 750 by
	 * 550.
	 */
	Dimension dim = new Dimension(750, 550);

	public IsometricoFrame() {
		this.setSize(dim);
		this.setMinimumSize(dim);
		this.setPreferredSize(dim);
		this.setResizable(true);
		this.setClosable(true);
		this.setIconifiable(true);
		this.setMaximizable(true);
		// Closing hides rather than disposes, so typed values and computed steps survive until the
		// frame is shown again.
		this.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		this.setTitle("Isometrico");

		PanelNORTH = new JPanel();
		PanelCENTER = new JPanel();
		PanelWEST = new JPanel();
		PanelEAST = new JPanel();
		PanelSOUTH = new JPanel();

		// Bar ranges are position 0 to 550, speed 0 to 500 and force 0 to 2000. The model clamps
		// values set outside these ranges.
		rangeOfMotion = new JProgressBar(0, 550);
		rangeOfMotion.setPreferredSize(new Dimension(230, 30));
		speedBar = new JProgressBar(0, 500);
		speedBar.setPreferredSize(new Dimension(230, 20));
		strenghtBar = new JProgressBar(0, 2000);
		strenghtBar.setPreferredSize(new Dimension(230, 20));
		infoLabel = new JLabel();
		infoLabel.setPreferredSize(new Dimension(230, 20));
		// Must follow infoLabel's creation, because setInfo dereferences it. The frame starts in
		// the red STOP state.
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

		/* Range and steps */
		inizioDa = field("0");
		fineA = field("0");
		numeroStep = field("0");
		JPanel center = new JPanel(new GridBagLayout());
		// The three range rows take gridy 0 to 2.
		addRow(center, "Inizio da:", inizioDa);
		addRow(center, "Fine a:", fineA);
		addRow(center, "Numero step:", numeroStep);
		for (int i = 0; i < 10; i++) {
			step[i] = field("0");
			// The step fields are read-only. Only RangeDividedBySteps writes them, and the initial
			// "0" stays until it runs.
			step[i].setEditable(false);
			// Step rows follow the range rows, so step i + 1 lands at gridy i + 3, from 3 to 12.
			addRow(center, "Step N°" + (i + 1) + ":", step[i]);
		}
		PanelCENTER.add(center);

		/* Series settings */
		numeroSerie = field("0");
		tempoRecuperoInSec = field("0");
		newtonTarget = field("0");
		tempoMantenimentoInSec = field("0");
		newtonMassimiDiResistenza = field("0");
		JPanel west = new JPanel(new GridBagLayout());
		// Five rows at gridy 0 to 4. There is no repetitions field: the steps take the place of
		// repetitions.
		addRow(west, "Numero serie:", numeroSerie);
		addRow(west, "Tempo recupero in secondi:", tempoRecuperoInSec);
		addRow(west, "Newton obiettivo:", newtonTarget);
		addRow(west, "Tempo mantenimento in secondi:", tempoMantenimentoInSec);
		addRow(west, "Newton massimi di resistenza:", newtonMassimiDiResistenza);
		PanelWEST.add(west);

		posizioneAttuale = field("0");
		coppiaAttuale = field("0");
		velocitaAttuale = field("0");
		seriesContdown = new JLabel("0");
		repsContdown = new JLabel("0");
		timerContdown = new JLabel("0");
		keepingContdown = new JLabel("0");
		Box east1 = Box.createVerticalBox();
		east1.add(new JLabel("Posizione attuale:"));
		east1.add(posizioneAttuale);
		east1.add(new JLabel("Forza attuale:"));
		east1.add(coppiaAttuale);
		east1.add(new JLabel("Velocità attuale:"));
		east1.add(velocitaAttuale);
		east1.add(new JLabel("Serie rimanenti:"));
		east1.add(seriesContdown);
		east1.add(new JLabel("Step rimanenti:"));
		east1.add(repsContdown);
		east1.add(new JLabel("Recupero (s):"));
		east1.add(timerContdown);
		east1.add(new JLabel("Mantenimento (s):"));
		east1.add(keepingContdown);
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

		// The content pane uses BorderLayout, so each panel takes the region named here.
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
		// Each row adds exactly two components. After the three range rows there are six
		// components, so step 1 goes to gridy 3. Any other component added to the grid would shift
		// this count.
		c.gridy = grid.getComponentCount() / 2;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 5);
		grid.add(new JLabel(text), c);
		grid.add(f, c);
	}

	/**
	 * Each call adds one more listener and none is removed, so registering twice runs both on each
	 * click. Keyboard presses of the button do not reach mouse listeners.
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
	 * Spreads the steps evenly from the start to the end position, whole units: with start 0, end
	 * 90 and 4 steps they are 0, 30, 60, 90. Steps beyond the step count are left as they are.
	 */
	public void RangeDividedBySteps() {
		// All three fields are parsed before any step is written. Empty or non-integer text throws
		// NumberFormatException and leaves every step field unchanged.
		int n = Integer.parseInt(numeroStep.getText());
		int inizio = Integer.parseInt(inizioDa.getText());
		int fine = Integer.parseInt(fineA.getText());
		// The loop stops at ten fields. A count of 12 from 0 to 110 fills only the first ten, 0 to
		// 90 in tens, so the end position never appears. A count of zero or less writes nothing.
		for (int i = 0; i < n && i < step.length; i++) {
			// Multiplying before dividing keeps the last step exactly on the end. Integer division
			// truncates toward zero, so 0 to 100 in 4 steps gives 0, 33, 66, 100, and 100 to 0
			// gives 100, 67, 34, 0. The n == 1 branch avoids a division by zero.
			step[i].setText(Integer.toString(n == 1 ? inizio : inizio + (fine - inizio) * i / (n - 1)));
		}
	}

	public String getInizioDa() {
		return inizioDa.getText();
	}

	public String getNumeroStep() {
		return numeroStep.getText();
	}

	/**
	 * Step n lives at index n - 1, so this one reads index 1.
	 */
	public String getStep2() {
		return step[1].getText();
	}

	public String getStep3() {
		return step[2].getText();
	}

	public String getStep4() {
		return step[3].getText();
	}

	public String getStep5() {
		return step[4].getText();
	}

	public String getStep6() {
		return step[5].getText();
	}

	public String getStep7() {
		return step[6].getText();
	}

	public String getStep8() {
		return step[7].getText();
	}

	public String getStep9() {
		return step[8].getText();
	}

	public String getStep10() {
		return step[9].getText();
	}

	public String getNumeroSerie() {
		return numeroSerie.getText();
	}

	public String getNewtonTarget() {
		return newtonTarget.getText();
	}

	public String getnewtonMassimiDiResistenza() {
		return newtonMassimiDiResistenza.getText();
	}

	/**
	 * The recovery time in milliseconds, from the field in seconds.
	 */
	public int getTempoRecupero() {
		// Parses the seconds field and scales it by 1000, so "60" gives 60000. Empty or
		// non-integer text throws NumberFormatException. Above 2147483 seconds the product
		// overflows int and wraps.
		return Integer.parseInt(tempoRecuperoInSec.getText()) * 1000;
	}

	/**
	 * The time to keep the target force, in milliseconds, from the field in seconds.
	 */
	public int getTempomantenimento() {
		// Scales the same way as the recovery time: "5" gives 5000, and "1.5" throws
		// NumberFormatException because only whole seconds parse.
		return Integer.parseInt(tempoMantenimentoInSec.getText()) * 1000;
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
		// Sets the position bar; out-of-range values are clamped to 0 or 550.
		rangeOfMotion.setValue(value);
	}

	public void setValueSpeedBar(int value) {
		speedBar.setValue(value);
	}

	public void setValuestrenghtBar(int value) {
		strenghtBar.setValue(value);
	}

	public void setSeriesContdown(int value) {
		seriesContdown.setText(Integer.toString(value));
	}

	public void setRepsContdown(int value) {
		// Feeds the label captioned Step rimanenti, so in this frame the reps countdown shows the
		// steps that remain.
		repsContdown.setText(Integer.toString(value));
	}

	public void setTimerContdown(int value) {
		timerContdown.setText(Integer.toString(value));
	}

	public void setKeepingStrenghtContdown(float value) {
		// Formats to one decimal in the default locale, rounding half up. 4.96 shows as 5.0, and a
		// locale with a decimal comma shows 5,0.
		keepingContdown.setText(String.format("%.1f", value));
	}

	private void setInfo(String text, Color color) {
		// All status setters funnel here, so text and colour always change together. The last pair
		// stays until another setter runs.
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
		// Both force-limit messages are red, like STOP and the connection and drive errors.
		setInfo("NEWTON MASSIMI SUPERATI", Color.RED);
	}

	public void setInfoLimitExceeded() {
		setInfo("LIMITE DI FORZA SUPERATO", Color.RED);
	}

	public void setInfoPush() {
		// The push prompt is black. Holding the force shows green and reaching the target shows
		// blue.
		setInfo("SPINGERE", Color.BLACK);
	}

	public void setInfoZonaMantenimento() {
		setInfo("MANTENERE LA FORZA", Color.GREEN);
	}

	public void setInfoObiettivoOk() {
		setInfo("OBIETTIVO RAGGIUNTO", Color.BLUE);
	}
}
