/*
 * Builds the isotonic window once in its constructor and then acts as a passive view driven
 * through its public methods. Mouse listeners attach to the AVVIO, STOP and INIT buttons. Getters
 * hand out the range, the two phase forces and the series and safety settings as text. Setters
 * take back the live position, force, speed, bar values, countdowns and a status line with many
 * more states than the other leg press frames. Closing only hides the frame, so typed values and
 * registered listeners persist between showings.
 */
package it.nornelix.NornelixInterface.UI.LegPressEME.Isotonico;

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
 * An internal frame for the isotonic leg press mode: a constant force in the concentric phase and
 * another in the eccentric phase, between the start and end positions, with a safety position, a
 * start threshold and a maximum speed. Getters return raw field text and leave parsing to the
 * caller.
 */
public class IsotonicoFrame extends JInternalFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Five border regions, each filled with one box or grid in the constructor and attached at its
	 * end.
	 */
	private JPanel PanelNORTH, PanelCENTER, PanelSOUTH, PanelWEST, PanelEAST;
	private JButton btnAvvio, btnStop, btnPosizioneIniziale;
	/**
	 * Every setting and reading is a text field. The three reading fields stay editable, but their
	 * setters overwrite them on each call.
	 */
	private JTextField inizioDa, fineA, posizioneAttuale, coppiaAttuale, velocitaAttuale, numeroSerie,
			numeroRipetizioniPerSerie, tempoRecuperoInSec, posizioneDiSicurezza, sogliaDiAvvio, velocitaMassima,
			newtonFaseConcentrica, newtonFaseEccentrica;
	private JLabel infoLabel, seriesContdown, repsContdown, timerContdown;
	private JProgressBar rangeOfMotion, speedBar, strenghtBar;
	/**
	 * One size is used as the current, minimum and preferred size, so the frame opens at 750 by
	 * 550.
	 */
	Dimension dim = new Dimension(750, 550);

	public IsotonicoFrame() {
		this.setSize(dim);
		this.setMinimumSize(dim);
		this.setPreferredSize(dim);
		this.setResizable(true);
		this.setClosable(true);
		this.setIconifiable(true);
		this.setMaximizable(true);
		// Closing hides rather than disposes, so reopening shows the same frame with the text the
		// user left in the fields.
		this.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		this.setTitle("Isotonico");

		PanelNORTH = new JPanel();
		PanelCENTER = new JPanel();
		PanelWEST = new JPanel();
		PanelEAST = new JPanel();
		PanelSOUTH = new JPanel();

		// Bar ranges are position 0 to 550, speed 0 to 500 and force 0 to 2000. Values set outside
		// them are clamped by the bar model, so a force of 2500 shows a full bar.
		rangeOfMotion = new JProgressBar(0, 550);
		rangeOfMotion.setPreferredSize(new Dimension(230, 30));
		speedBar = new JProgressBar(0, 500);
		speedBar.setPreferredSize(new Dimension(230, 20));
		strenghtBar = new JProgressBar(0, 2000);
		strenghtBar.setPreferredSize(new Dimension(230, 20));
		infoLabel = new JLabel();
		infoLabel.setPreferredSize(new Dimension(230, 20));
		// Must come after infoLabel exists, because setInfo dereferences it. The frame starts in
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

		/* Range and forces */
		inizioDa = field("0");
		fineA = field("0");
		newtonFaseConcentrica = field("0");
		newtonFaseEccentrica = field("0");
		JPanel center = new JPanel(new GridBagLayout());
		// Four rows at gridy 0 to 3, placed by addRow counting the components already in the grid.
		addRow(center, "Inizio da:", inizioDa);
		addRow(center, "Fine a:", fineA);
		addRow(center, "Newton fase concentrica:", newtonFaseConcentrica);
		addRow(center, "Newton fase eccentrica:", newtonFaseEccentrica);
		PanelCENTER.add(center);

		/* Series settings */
		numeroSerie = field("0");
		numeroRipetizioniPerSerie = field("0");
		tempoRecuperoInSec = field("0");
		posizioneDiSicurezza = field("0");
		sogliaDiAvvio = field("0");
		velocitaMassima = field("0");
		JPanel west = new JPanel(new GridBagLayout());
		// Six rows at gridy 0 to 5. The safety position, start threshold and maximum speed are
		// only held here as text for the caller to check against.
		addRow(west, "Numero serie:", numeroSerie);
		addRow(west, "Numero ripetizioni per serie:", numeroRipetizioniPerSerie);
		addRow(west, "Tempo recupero in secondi:", tempoRecuperoInSec);
		addRow(west, "Limite minimo di sicurezza:", posizioneDiSicurezza);
		addRow(west, "Soglia di avvio:", sogliaDiAvvio);
		addRow(west, "Velocità massima raggiungibile:", velocitaMassima);
		PanelWEST.add(west);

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
		// Each row adds exactly two components. With five rows in the grid there are ten
		// components, so the sixth row goes to gridy 5. Any other component added to the same grid
		// would shift this count.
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

	public String getInizioDa() {
		return inizioDa.getText();
	}

	public String getFineA() {
		return fineA.getText();
	}

	public String getNewtonFaseConcentrica() {
		// Force for the concentric phase, returned as typed. No check is made here against the
		// eccentric value or the bar's 2000 limit.
		return newtonFaseConcentrica.getText();
	}

	public String getNewtonFaseEccentrica() {
		return newtonFaseEccentrica.getText();
	}

	public String getNumeroSerie() {
		return numeroSerie.getText();
	}

	public String getNumeroRipetizioni() {
		return numeroRipetizioniPerSerie.getText();
	}

	public String getPosizioneDiSicurezza() {
		return posizioneDiSicurezza.getText();
	}

	public String getsogliaDiAvvio() {
		return sogliaDiAvvio.getText();
	}

	public String getVelocitamassima() {
		return velocitaMassima.getText();
	}

	/**
	 * The recovery time in milliseconds, from the field in seconds.
	 */
	public int getTempoRecupero() {
		// Parses the seconds field and scales it by 1000, so "45" gives 45000. Empty or
		// non-integer text throws NumberFormatException. Above 2147483 seconds the product
		// overflows int and wraps.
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
		// Each countdown setter shows the int through Integer.toString, so a negative value shows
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

	public void setInfoSogliaVelocitàSuperata() {
		// The three safety messages for speed, position and safety zone share red with the error
		// states.
		setInfo("VELOCITÀ MASSIMA SUPERATA", Color.RED);
	}

	public void setInfoSogliaPosizioneSuperata() {
		setInfo("POSIZIONE SOGLIA DI SICUREZZA SUPERATA", Color.RED);
	}

	public void setInfoSafetyZone() {
		setInfo("ZONA DI SICUREZZA", Color.RED);
	}

	public void setInfoConc() {
		// Green marks the concentric phase and blue the eccentric one.
		setInfo("FASE CONCENTRICA", Color.GREEN);
	}

	public void setInfoEcc() {
		setInfo("FASE ECCENTRICA", Color.BLUE);
	}

	public void setInfoEngageWeight() {
		// The prompts for the user are black for engaging the weight and orange for returning to
		// the start, putting the feet down and getting into position.
		setInfo("SPINGERE PER INGAGGIARE IL PESO", Color.BLACK);
	}

	public void setInfoReturnToStart() {
		setInfo("TORNARE ALLA POSIZIONE DI INIZIO", Color.ORANGE);
	}

	public void setInfoUserFeetDown() {
		setInfo("APPOGGIARE I PIEDI", Color.ORANGE);
	}

	public void setInfoUserPlacement() {
		setInfo("POSIZIONARSI SULLA PEDANA", Color.ORANGE);
	}
}
