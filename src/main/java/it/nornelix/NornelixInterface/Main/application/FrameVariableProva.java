/*
 * A test window for process variables and Modbus polling, laid out with absolute positions. Its
 * buttons add and remove fast polls on one MbFastPoller and gather or write all process values
 * through the manager. Two more buttons apply or request the "channel selectors" structure through
 * the Modbus converter manager. Panels bound to process variables, looked up by key, show their
 * values. One of these panels is the inner ProvaUi, which lets the user send, refresh or print a
 * single variable from a text field.
 */
package it.nornelix.NornelixInterface.Main.application;

import it.ConfigTool.ViewsGeneration.components.definitions.DefaultPrcVarGUI;
import it.elrilia.digitalimage.processConverters.ParamDataGUI;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator.MbDataConverterManager;
import it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator.MbFastPoller;
import it.elrilia.digitalimage.processVariables.ProcessVariable;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FrameVariableProva extends JFrame {

	private static final long serialVersionUID = -6561308758864672932L;
	ModbusRtuConnectionHandler connMb=null;

	public FrameVariableProva(ModbusRtuConnectionHandler connMb, final ProcessVariableManager prcMan, final MbDataConverterManager mbManager) {
		
		this.connMb = connMb;
		
		setSize( 800,600 );
		setTitle("ELRILIA PROVA");
		getContentPane().setLayout(null);
		// One poller, built from the given converter manager and process-variable manager, is
		// shared by buttons 1 and 2.
		final MbFastPoller mbfast=new MbFastPoller(mbManager,prcMan);
		
		
		JButton btn4 = new JButton("1");
		btn4.setSize(50,50);btn4.setLocation(200, 0);getContentPane().add(btn4);
		btn4.addActionListener(new ActionListener() {		
			@Override
			public void actionPerformed(ActionEvent e) {
				// Button 1 requests [DI1] twice and [AI1] once; button 2 removes each of them
				// once.
				mbfast.addPoll("[DI1]");
				mbfast.addPoll("[AI1]");
				mbfast.addPoll("[DI1]");
				
				
			}
		});
		
		
		JButton btn5 = new JButton("2");
		btn5.setSize(50,50);btn5.setLocation(250, 0);getContentPane().add(btn5);
		btn5.addActionListener(new ActionListener() {		
			@Override
			public void actionPerformed(ActionEvent e) {
				mbfast.removePoll("[DI1]");
				mbfast.removePoll("[AI1]");

				
			}
		});
		
		
		JButton btn = new JButton("A");btn.setSize(50,50);btn.setLocation(0, 0);getContentPane().add(btn);
		btn.addActionListener(new ActionListener() {
			// Suppressing static-access means gatherAllPrcValues is a static method reached
			// through the instance here; the same holds for writeAllPrcValues below.
			@SuppressWarnings("static-access")
			@Override
			public void actionPerformed(ActionEvent e) {
				prcMan.gatherAllPrcValues();
			}
		});
		
		JButton btn3 = new JButton("B");btn3.setSize(50,50);btn3.setLocation(50, 0);getContentPane().add(btn3);
		btn3.addActionListener(new ActionListener() {
			@SuppressWarnings("static-access")
			@Override
			public void actionPerformed(ActionEvent e) {
				prcMan.writeAllPrcValues();
			}
		});
		
		// The ProvaUi object itself is not added to the frame; only its jpn panel is, and with no
		// setLocation call that panel sits at 0,0.
		ProvaUi p = new ProvaUi(prcMan.getProcessVariables().get("[IDP1]"));

		DefaultPrcVarGUI p1 = new DefaultPrcVarGUI(prcMan.getProcessVariables().get("[IC1]"));
		DefaultPrcVarGUI p2 = new DefaultPrcVarGUI(prcMan.getProcessVariables().get("[IDP1]"));
		DefaultPrcVarGUI p3 = new DefaultPrcVarGUI(prcMan.getProcessVariables().get("[CS2]"));
		DefaultPrcVarGUI p4 = new DefaultPrcVarGUI(prcMan.getProcessVariables().get("[CS3]"));
		getContentPane().add(p.jpn);
		getContentPane().add(p1);
		getContentPane().add(p2);
		getContentPane().add(p3);
		getContentPane().add(p4);
		p1.setLocation(425, 0);
		p2.setLocation(0, 200);
		p3.setLocation(425, 200);
		p4.setLocation(425, 400);
		
		DefaultPrcVarGUI p5 = new DefaultPrcVarGUI( prcMan.getProcessVariables().get("[CS1]"));
		p5.setLocation(0,400);
		getContentPane().add(p5);
		
		JButton btnNewButton = new JButton("WRITE");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				
				// WRITE applies all parameters of the struct handler named "channel selectors",
				// and READ asks that same handler for its data.
				mbManager.getStructHandler("channel selectors").applyAllParameters();
				
			}
		});
		btnNewButton.setBounds(289, 130, 103, 43);
		getContentPane().add(btnNewButton);
	
		JButton btnRead = new JButton("READ");
		btnRead.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mbManager.getStructHandler("channel selectors").poolDataRequest();

			}
		});
		btnRead.setBounds(414, 130, 103, 43);
		getContentPane().add(btnRead);
	}	
	
	/**
	 * A minimal ParamDataGUI for one process variable: its text field shows each update and holds
	 * the text that send writes.
	 */
	class ProvaUi extends ParamDataGUI {
		public JPanel jpn = new JPanel();
		ProcessVariable p = null;
		JTextField field = new JTextField();
		JButton btn = new JButton("S");
		JButton btn2 = new JButton("U");
		JButton btn3 = new JButton("P");

		public ProvaUi(ProcessVariable p) {
			super(p);
			this.p = p;
			jpn.setSize(300, 200);
			jpn.setLayout(null);
			field.setSize(200, 50);
			field.setLocation(10, 10);
			jpn.add(field);
			btn.setSize(50, 50);
			btn.setLocation(10, 60);
			jpn.add(btn);
			btn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// S writes the current field text to the variable through send.
					send();
				}
			});

			btn2.setSize(50, 50);
			btn2.setLocation(60, 60);
			jpn.add(btn2);
			btn2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
					// U asks the variable for a fresh value.
					p.updateReequest();
				}
			});
			
			btn3.setSize(50, 50);
			btn3.setLocation(110, 60);
			jpn.add(btn3);
			btn3.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// P runs the inherited notifyInputChange and then prints the variable's
					// current value.
					notifyInputChange();
					
					System.out.println(" var value "+p.getVariableValue());
				}
			});
		}

		@Override
		public void update(String s) {
			System.out.println("Process Variable Prova: update -" + s);
			field.setText(s);
		}

		@Override
		public void send() {
			System.out.println("Process Variable Prova: Sending ...");
			
			p.writeVar(field.getText());
		}
		
		
		@Override
		public boolean isInputOk() {
			return true;
		}

		@Override
		public String getInput() {
			return field.getText();
		}
		
		@Override
		public void signalInputChange() {
			
			
		}

	}
}
