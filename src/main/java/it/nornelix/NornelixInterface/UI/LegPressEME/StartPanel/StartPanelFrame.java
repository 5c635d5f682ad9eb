/*
 * Drives a motor axis in jog style from a Swing internal frame, through three small state machines
 * that each write parameters over Modbus RTU. Pressing a direction button advances that
 * direction's machine: it writes the soft position limit, the operation mode, a signed target
 * velocity and then the control word. Releasing advances a third machine that writes zero
 * velocity, control word 6 and the stored limit value. The mouse handlers only start these
 * sequences; each later step runs when a Modbus write response for the matching register arrives,
 * because the response listener raises acknowledge flags and then steps every machine. A 1.5
 * second Swing timer acts as a watchdog: if it fires, all three states go back to 0 and control
 * word 6 is written.
 */
package it.nornelix.NornelixInterface.UI.LegPressEME.StartPanel;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.Modbus.communication.ModbusRtuMasterProtocolImplementation;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.NornelixInterface.UI.imageloader.ImageLoaderNornelix;
import it.nornelix.NornelixInterface.data.handler.DataConfigsManagerV2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Two toggle buttons (position reset and error reset) sit in the north band, the speed field in
 * the centre and the two direction buttons in the south.
 */
public class StartPanelFrame extends JInternalFrame {
	private static final long serialVersionUID = 1L;
	private JPanel PanelNORTH;
	private JPanel PanelCENTER;
	private JPanel PanelSOUTH;
	private JButton btnClockwise;
	private JButton btnCounterClockwise;
	/**
	 * Step numbers of the three state machines; each method below changes its own state and may
	 * reset the other two.
	 */
	private int btnClockwiseState;
	private int btnCounterClockwiseState;
	private int btnRilasciatoState;

	/**
	 * Acknowledge flags, set to 1 by the response listener only for the duration of one response
	 * dispatch and cleared right after it.
	 */
	private int controlWordInviata;
	private int modeOfoperationInviata;
	private int targetVelocityInviata;
	private int softwareLimitPositionInviata;
	/**
	 * Button input flags, held at 1 only while a mouse handler makes its three state machine
	 * calls.
	 */
	private int Btnrilasciato;
	private int btnClockwisePremuto;
	private int btnCounterClockwisePremuto;
	/**
	 * Value written to the soft limit register by the release sequence in its step 6.
	 */
	private String softwareLimitMaxAux;
	private JTextField Speed;
	private Timer SendCheckTimer;
	private ImageLoaderNornelix frameIcon;
	private ParamDataConverter targetVelocity;
	private ParamDataConverter controlWord;
	private ParamDataConverter modeOfOperation;
	private ParamDataConverter softwareLimitMin;
	private ParamDataConverter softwareLimitMax;
	private ParamDataUIStartPanelFrame dataUiSpeed;
	private ParamDataUIStartPanelFrame softwareLimitMaxUI;
	private ParamDataUIStartPanelFrame controlWordUI;
	private ParamDataUIStartPanelFrame modeOfoperationUI;
	private ParamDataUIStartPanelFrameCoil resetPosition;
	private ParamDataUIStartPanelFrameCoil resetError;
	private Color backgroundColor;

	Dimension dim = new Dimension(400, 250);

	public StartPanelFrame(DataConfigsManagerV2 manager, ModbusRtuConnectionHandler connHandler) {

		this.setSize(dim);
		setMinimumSize(dim);
		this.setPreferredSize(dim);
		this.setResizable(true);
		this.setClosable(true);
		this.setIconifiable(true);
		this.setMaximizable(true);
		// Closing only hides the frame, so the Modbus listener registered in the constructor stays
		// attached and the frame can be shown again.
		this.setDefaultCloseOperation(HIDE_ON_CLOSE);
		this.setLayout(new BorderLayout());
		Font font22plain = new Font("Helvetica", Font.BOLD, 22);
		Font smallFont = new Font("Helvetica", Font.BOLD, 17);
		this.setFont(smallFont);

		this.setTitle("start Panel");
		frameIcon = new ImageLoaderNornelix();
		this.setFrameIcon(frameIcon.logoico32);
		backgroundColor = new Color(0, 32, 96);
		softwareLimitMaxAux = "3";

		JPanel panel = new JPanel();
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.setLayout(null);
		this.PanelNORTH = new JPanel();
		this.PanelCENTER = new JPanel();
		this.PanelSOUTH = new JPanel();

		// Leg Press State Variables
		this.controlWordInviata = 0;
		this.targetVelocityInviata = 0;
		this.Btnrilasciato = 0;
		this.btnClockwisePremuto = 0;
		this.btnCounterClockwisePremuto = 0;
		this.btnCounterClockwiseState = 0;
		this.btnRilasciatoState = 0;
		this.btnClockwiseState = 0;
		this.modeOfoperationInviata = 0;
		this.softwareLimitPositionInviata = 0;

		// Get Parameters
		this.targetVelocity = manager.getDataConverterMap().get("[CM4]");
		this.controlWord = manager.getDataConverterMap().get("[CM1]");
		this.modeOfOperation = manager.getDataConverterMap().get("[CM2]");
		this.softwareLimitMax = manager.getDataConverterMap().get("[PC5]");
		this.softwareLimitMin = manager.getDataConverterMap().get("[PC4]");

		// Each wrapper below is used only to send a string value to its parameter; the converters
		// themselves supply the register index checked in the response listener.
		this.dataUiSpeed = new ParamDataUIStartPanelFrame(this.targetVelocity);
		this.modeOfoperationUI = new ParamDataUIStartPanelFrame(this.modeOfOperation);
		this.controlWordUI = new ParamDataUIStartPanelFrame(this.controlWord);
		this.softwareLimitMaxUI = new ParamDataUIStartPanelFrame(this.softwareLimitMax);

		// creo Pannelli
		// Buttons
		this.resetPosition = new ParamDataUIStartPanelFrameCoil(manager.getDataConverterMap().get("[DF12]"));
		this.resetPosition.setLocation(10, 10);
		this.resetPosition.Label.setFont(smallFont);
		this.resetPosition.Label.setText("Position reset");
		this.resetPosition.Label.setForeground(Color.WHITE);

		this.resetError = new ParamDataUIStartPanelFrameCoil(manager.getDataConverterMap().get("[DF14]"));
		this.resetError.setLocation(10, 10);
		this.resetError.Label.setFont(smallFont);
		this.resetError.Label.setText("Error reset");
		this.resetError.Label.setForeground(Color.WHITE);

		JLabel SpeedLabel = new JLabel();
		SpeedLabel.setPreferredSize(new Dimension(50, 30));
		SpeedLabel.setText("Speed:");
		SpeedLabel.setVisible(true);
		SpeedLabel.setFont(smallFont);
		SpeedLabel.setForeground(Color.WHITE);
		this.Speed = new JTextField();
		this.Speed.setPreferredSize(new Dimension(50, 30));
		this.Speed.setEditable(true);
		this.Speed.setText("5");
		this.Speed.setFont(smallFont);
////////RESET ERRORE/////////
////////Listener Btn RESET ERRORE
		this.resetPosition.tglbtnNewToggleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetPosition.sendData("true");
			}
		});

		this.resetError.tglbtnNewToggleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetError.sendData("true");

			}

		});
		////////CLOCKWISE/////////
		this.btnClockwise = new JButton("\u00e2\u2020\u2019");
		this.btnClockwise.setFont(smallFont);

		////// Listener BtnClockwise
		this.btnClockwise.addMouseListener(new MouseListener() {
			// Three calls are needed because each call advances at most one step: from state 1 the
			// first call sees the flag and goes to 2, the second writes speed 0 and goes to 3, the
			// third waits for the acknowledgement; from state 0 the third call sends the write
			// instead.
			public void mouseReleased(MouseEvent e) {
				Btnrilasciato = 1;
				StartPanelFrame.this.btnRilasciatoSM();
				StartPanelFrame.this.btnRilasciatoSM();
				StartPanelFrame.this.btnRilasciatoSM();
				Btnrilasciato = 0;
			}

			// Same three-step kick as on release, ending with the soft limit write sent, or
			// already sent and waiting, once the press handler returns.
			public void mousePressed(MouseEvent e) {
				btnClockwisePremuto = 1;
				StartPanelFrame.this.btnClockwiseSM();
				StartPanelFrame.this.btnClockwiseSM();
				StartPanelFrame.this.btnClockwiseSM();
				btnClockwisePremuto = 0;
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseClicked(MouseEvent e) {
			}
		});
		this.btnClockwise.setPreferredSize(new Dimension(50, 30));

		this.btnCounterClockwise = new JButton("\u00e2\u2020\ufffd");
		this.btnCounterClockwise.setFont(smallFont);
		/////// Listener BtnCounterClockwise

		this.btnCounterClockwise.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {
				Btnrilasciato = 1;
				StartPanelFrame.this.btnRilasciatoSM();
				StartPanelFrame.this.btnRilasciatoSM();
				StartPanelFrame.this.btnRilasciatoSM();
				Btnrilasciato = 0;

			}

			public void mousePressed(MouseEvent e) {
				btnCounterClockwisePremuto = 1;
				StartPanelFrame.this.btnCounterClockwiseSM();
				StartPanelFrame.this.btnCounterClockwiseSM();
				StartPanelFrame.this.btnCounterClockwiseSM();
				btnCounterClockwisePremuto = 0;
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseClicked(MouseEvent e) {
			}
		});

		this.btnCounterClockwise.setPreferredSize(new Dimension(50, 30));
		// The watchdog is started or restarted at each write step and stopped only after the
		// velocity is acknowledged (direction machines) or after control word 6 is acknowledged
		// (release machine); if no acknowledgement comes within 1500 ms, everything falls back to
		// state 0 and writes control word 6.
		this.SendCheckTimer = new Timer(1500, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SendCheckTimer.stop();
				btnCounterClockwiseState = 0;
				btnRilasciatoState = 0;
				btnClockwiseState = 0;
				controlWordUI.sendData("6");

			}
		});

		ModbusRtuMasterProtocolImplementation.ModbusResponseListener modbusResponseListener = new ModbusRtuMasterProtocolImplementation.ModbusResponseListener() {

			@Override
			public void dispatchModbusResponse(ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) {

				// Function code 0x06 is a Modbus single register write and 0x10 a multiple
				// register write, so the flags only react to confirmations of writes to these
				// registers.
				if (modbusMesasge.getCommandStartAddress() == controlWord.regIndex
						&& modbusMesasge.getCodeFunction() == 0x06) {

					controlWordInviata = 1;
				}
				if (modbusMesasge.getCommandStartAddress() == targetVelocity.regIndex
						&& modbusMesasge.getCodeFunction() == 0x10) {

					targetVelocityInviata = 1;

				}

				if (modbusMesasge.getCommandStartAddress() == modeOfOperation.regIndex
						&& modbusMesasge.getCodeFunction() == 0x06) {

					modeOfoperationInviata = 1;

				}

				if (modbusMesasge.getCommandStartAddress() == softwareLimitMax.regIndex
						&& modbusMesasge.getCodeFunction() == 0x10) {

					softwareLimitPositionInviata = 1;

				}

				// Every response steps all three machines three times; a machine whose state is 1
				// stays there unless its button flag is set, so only the active sequence moves.
				btnCounterClockwiseSM();
				btnCounterClockwiseSM();
				btnCounterClockwiseSM();

				btnClockwiseSM();
				btnClockwiseSM();
				btnClockwiseSM();

				btnRilasciatoSM();
				btnRilasciatoSM();
				btnRilasciatoSM();

				// Clearing the flags after the calls means an acknowledgement is consumed only
				// within this dispatch and cannot advance a machine on a later response.
				targetVelocityInviata = 0;
				controlWordInviata = 0;
				modeOfoperationInviata = 0;
				softwareLimitPositionInviata = 0;

			}
		};

		// From here on, every Modbus response reaches the listener above and drives the state
		// machines.
		connHandler.getModbusProt().addModbusResponseListener(modbusResponseListener);

		this.resetPosition.setBackground(backgroundColor);
		this.resetError.setBackground(backgroundColor);



		this.PanelNORTH.add(this.resetPosition);
		this.PanelNORTH.add(this.resetError);

		final Box center = Box.createVerticalBox();
		center.add(SpeedLabel);
		center.add(this.Speed);
		this.PanelCENTER.add(center);

		this.PanelSOUTH.add(this.btnCounterClockwise);
		this.PanelSOUTH.add(this.btnClockwise);

		this.PanelNORTH.setBackground(backgroundColor);
		this.PanelCENTER.setBackground(backgroundColor);
		this.PanelSOUTH.setBackground(backgroundColor);

		// The frame's add and setLayout go to the content pane, and BorderLayout keeps only the
		// last component added to a region, so PanelCENTER takes the centre slot the empty panel
		// was given earlier.
		this.add(this.PanelNORTH, BorderLayout.NORTH);
		this.add(this.PanelCENTER, BorderLayout.CENTER);
		this.add(this.PanelSOUTH, BorderLayout.SOUTH);

	}

	/**
	 * Clockwise jog sequence; the even states send a write and the odd states from 3 to 9 wait for
	 * its acknowledgement flag.
	 */
	void btnClockwiseSM() {

		float aux;
		switch (btnClockwiseState) {
		case 0:
			btnClockwiseState = 1;
			break;
		case 1:
			if (btnClockwisePremuto == 1) {
				btnClockwiseState = 2;
				// Starting a new sequence resets the other two machines so their pending steps
				// stop.
				btnCounterClockwiseState = 0;
				btnRilasciatoState = 0;
			}
			break;
		case 2:
			// The negated minimum limit goes into the maximum limit register: a minimum whose text
			// is "-1000" is sent as "1000".
			softwareLimitMaxUI.sendData(String.valueOf(-Integer.parseInt(softwareLimitMin.getDataValue().toString())));
			SendCheckTimer.start();
			btnClockwiseState = 3;
			break;
		case 3:
			if (softwareLimitPositionInviata == 1) {
				btnClockwiseState = 4;
			}

			break;
		case 4:
			modeOfoperationUI.sendData("3");
			SendCheckTimer.restart();
			btnClockwiseState = 5;
			break;
		case 5:
			if (modeOfoperationInviata == 1) {
				btnClockwiseState = 6;
			}
			break;
		case 6:
			// The field value is scaled by ten and truncated, then sent negative for this
			// direction: "5" gives 50.0 and sends "-50", "2.37" gives 23.7 and sends "-23".
			aux = Float.parseFloat(Speed.getText()) * 10;
			dataUiSpeed.sendData("-" + String.valueOf((int) aux));
			SendCheckTimer.restart();
			btnClockwiseState = 7;
			break;
		case 7:
			if (targetVelocityInviata == 1) {
				// Within one response dispatch this step and the next run back to back, so the
				// restart is immediately followed by the control word write and the stop.
				SendCheckTimer.restart();
				btnClockwiseState = 8;
			}
			break;
		case 8:
			controlWordUI.sendData("15");
			SendCheckTimer.stop();
			btnClockwiseState = 9;
			break;
		case 9:
			// Back to state 0, so the next event moves to 1 and waits for a new press.
			if (controlWordInviata == 1) {
				btnClockwiseState = 0;
			}
			break;
		}

	}

	/**
	 * Counterclockwise jog sequence with the same steps as the clockwise one except for the sign
	 * of the velocity.
	 */
	void btnCounterClockwiseSM() {

		float aux;
		switch (btnCounterClockwiseState) {

		case 0:
			btnCounterClockwiseState = 1;
			break;
		case 1:
			if (btnCounterClockwisePremuto == 1) {
				btnCounterClockwiseState = 2;
				btnClockwiseState = 0;
				btnRilasciatoState = 0;
			}
			break;
		case 2:
			softwareLimitMaxUI.sendData(String.valueOf(-Integer.parseInt(softwareLimitMin.getDataValue().toString())));
			SendCheckTimer.start();
			btnCounterClockwiseState = 3;
			break;
		case 3:
			if (softwareLimitPositionInviata == 1) {
				btnCounterClockwiseState = 4;
			}
			break;
		case 4:
			modeOfoperationUI.sendData("3");
			SendCheckTimer.restart();
			btnCounterClockwiseState = 5;
			break;
		case 5:
			if (modeOfoperationInviata == 1) {
				btnCounterClockwiseState = 6;
			}
			break;
		case 6:
			aux = Float.parseFloat(Speed.getText()) * 10;
			// Here the scaled speed is sent positive: "5" sends "50".
			dataUiSpeed.sendData(String.valueOf((int) aux));
			SendCheckTimer.restart();
			btnCounterClockwiseState = 7;
			break;
		case 7:
			if (targetVelocityInviata == 1) {
				SendCheckTimer.restart();
				btnCounterClockwiseState = 8;
			}
			break;
		case 8:
			controlWordUI.sendData("15");
			SendCheckTimer.stop();
			btnCounterClockwiseState = 9;
			break;
		case 9:
			if (controlWordInviata == 1) {
				btnCounterClockwiseState = 0;
			}
			break;
		}

	}

	/**
	 * Release sequence that stops the axis: zero velocity, then control word 6, then the stored
	 * limit value.
	 */
	void btnRilasciatoSM() {

		switch (btnRilasciatoState) {

		case 0:
			btnRilasciatoState = 1;
			break;
		case 1:
			// Releasing cancels any jog sequence in progress by putting both direction machines
			// back to state 0.
			if (Btnrilasciato == 1) {
				btnCounterClockwiseState = 0;
				btnClockwiseState = 0;
				btnRilasciatoState = 2;
			}
			break;
		case 2:
			dataUiSpeed.sendData("0");
			SendCheckTimer.start();
			btnRilasciatoState = 3;
			break;
		case 3:
			if (targetVelocityInviata == 1) {
				btnRilasciatoState = 4;
			}
			break;
		case 4:
			controlWordUI.sendData("6");
			SendCheckTimer.restart();
			btnRilasciatoState = 5;
			break;
		case 5:
			if (controlWordInviata == 1) {
				// The watchdog stops only here; it is started again when the limit is written in
				// the next step.
				SendCheckTimer.stop();
				btnRilasciatoState = 6;
			}
			break;
		case 6:
			softwareLimitMaxUI.sendData(softwareLimitMaxAux);
			SendCheckTimer.start();
			btnRilasciatoState = 7;
			break;
		case 7:
			if (softwareLimitPositionInviata == 1) {
				btnRilasciatoState = 0;
			}
			break;
		}
	}

}
