/*
 * Lets the user pick a node ID from 1 to 127 and base TX and RX identifiers in hex, and shows each
 * effective identifier, base plus node ID, in a bordered label that document and spinner listeners
 * recompute on every edit. It also holds a data type choice, index, sub-index and value fields and
 * READ and WRITE buttons, all public so they are reachable from outside the panel. getValue turns
 * the value text into a boxed number of the selected type, and getTxID and getRxID read the
 * computed labels back as integers.
 */
package it.elrilia.can.UI.panels;

import it.elrilia.can.CANChannelHandler;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ExpeditedSDOPanel extends JPanel {
	private static final long serialVersionUID = 8075183740091346519L;
	public JTextField textFieldTx;
	public JTextField textFieldRx;
	public JTextField textFieldIndex;
	public JButton btnRead;
	public JButton btnWrite;
	public JComboBox<String> comboBox;
	public JTextField textFieldSubindex;
	public JTextField textFieldValue;
	private JLabel lbltx;
	private JLabel lblrx;
	public JSpinner spinner;
	
	public ExpeditedSDOPanel(CANChannelHandler canHandler) {
		setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Expedited SDO", TitledBorder.LEADING, 
		TitledBorder.TOP, null, new Color(0, 0, 0)));
		setSize(300, 275);
		setLayout(null);
		
		spinner = new JSpinner();
		// Node IDs run from 1 to 127 in steps of 1, starting at 1.
		spinner.setModel(new SpinnerNumberModel(1, 1, 127, 1));
		spinner.setBounds(97, 28, 59, 20);
		add(spinner);
		
		JLabel lblNodeId = new JLabel("NODE ID");
		lblNodeId.setBounds(27, 28, 60, 20);
		add(lblNodeId);
		
		JLabel lblTx = new JLabel("TX:");
		lblTx.setBounds(27, 59, 26, 14);
		add(lblTx);
		
		textFieldTx = new JTextField();
		textFieldTx.setText("600");
		textFieldTx.setBounds(97, 56, 60, 20);
		add(textFieldTx);
		textFieldTx.setColumns(10);
		
		JLabel lblTxPrefix = new JLabel("0x");
		lblTxPrefix.setHorizontalAlignment(SwingConstants.RIGHT);
		lblTxPrefix.setBounds(63, 59, 26, 14);
		add(lblTxPrefix);
		
		JLabel lblRx = new JLabel("RX:");
		lblRx.setBounds(27, 88, 26, 14);
		add(lblRx);
		
		JLabel lblRxPrefix = new JLabel("0x");
		lblRxPrefix.setHorizontalAlignment(SwingConstants.RIGHT);
		lblRxPrefix.setBounds(63, 88, 26, 14);
		add(lblRxPrefix);
		
		textFieldRx = new JTextField();
		textFieldRx.setText("580");
		textFieldRx.setColumns(10);
		textFieldRx.setBounds(97, 85, 60, 20);
		add(textFieldRx);
		
		// Hard-coded to agree with the defaults, 0x600 plus node 1, because the listeners
		// recompute it only after an edit.
		lbltx = new JLabel("601");
		lbltx.setHorizontalAlignment(SwingConstants.CENTER);
		lbltx.setBorder(new LineBorder(new Color(0, 0, 0)));
		lbltx.setBounds(167, 56, 60, 20);
		add(lbltx);
		
		// Recomputes the label as base plus node ID in hex, e.g. base "600" and node 5 give "605".
		// The label changes only while the field holds valid hex; text that parseLong rejects,
		// such as an empty field mid-edit, leaves the previous value in place.
		textFieldTx.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				long lo = Long.parseLong(textFieldTx.getText(), 16);
				// toHexString yields lowercase digits, so toUpperCase keeps the label in the style
				// of the base fields.
				lbltx.setText(Long.toHexString(lo + (int)spinner.getValue()).toUpperCase());
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				long lo = Long.parseLong(textFieldTx.getText(), 16);
				lbltx.setText(Long.toHexString(lo + (int)spinner.getValue()).toUpperCase());
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				long lo = Long.parseLong(textFieldTx.getText(), 16);
				lbltx.setText(Long.toHexString(lo + (int)spinner.getValue()).toUpperCase());
			}
		});
		
		// Likewise 0x580 plus node 1.
		lblrx = new JLabel("581");
		lblrx.setHorizontalAlignment(SwingConstants.CENTER);
		lblrx.setBorder(new LineBorder(new Color(0, 0, 0)));
		lblrx.setBounds(167, 85, 60, 20);
		add(lblrx);
		
		comboBox = new JComboBox<String>();
		// getValue switches on these exact strings, so a renamed or added entry needs a matching
		// case there.
		comboBox.setModel(new DefaultComboBoxModel<String>(new String[] {"FLOAT", "UINT32", "INT32", "UINT16", "INT16", "UINT8", "INT8"}));
		comboBox.setBounds(17, 131, 85, 23);
		add(comboBox);
		
		textFieldIndex = new JTextField();
		textFieldIndex.setBounds(46, 160, 105, 20);
		add(textFieldIndex);
		textFieldIndex.setColumns(10);
		
		textFieldRx.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				long lo = Long.parseLong(textFieldRx.getText(), 16);
				lblrx.setText(Long.toHexString(lo + (int)spinner.getValue()).toUpperCase());
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				long lo = Long.parseLong(textFieldRx.getText(), 16);
				lblrx.setText(Long.toHexString(lo + (int)spinner.getValue()).toUpperCase());
			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {
				long lo = Long.parseLong(textFieldRx.getText(), 16);
				lblrx.setText(Long.toHexString(lo + (int)spinner.getValue()).toUpperCase());
			}
		});
		
		btnRead = new JButton("READ");
		btnRead.setBounds(112, 131, 85, 23);
		add(btnRead);
		
		btnWrite = new JButton("WRITE");
		btnWrite.setBounds(205, 131, 85, 23);
		add(btnWrite);
		
		textFieldSubindex = new JTextField();
		textFieldSubindex.setColumns(10);
		textFieldSubindex.setBounds(46, 191, 105, 20);
		add(textFieldSubindex);
		
		textFieldValue = new JTextField();
		textFieldValue.setColumns(10);
		textFieldValue.setBounds(163, 219, 105, 20);
		add(textFieldValue);
		
		JLabel lblIndexPrefix = new JLabel("0x");
		lblIndexPrefix.setHorizontalAlignment(SwingConstants.RIGHT);
		lblIndexPrefix.setBounds(10, 165, 26, 14);
		add(lblIndexPrefix);
		
		JLabel lblSubindexPrefix = new JLabel("0x");
		lblSubindexPrefix.setHorizontalAlignment(SwingConstants.RIGHT);
		lblSubindexPrefix.setBounds(10, 194, 26, 14);
		add(lblSubindexPrefix);
		
		JLabel lblIndex = new JLabel("Index");
		lblIndex.setBounds(167, 163, 85, 14);
		add(lblIndex);
		
		JLabel lblSubindex = new JLabel("Sub-Index");
		lblSubindex.setBounds(167, 194, 85, 14);
		add(lblSubindex);
		
		JLabel lblValue = new JLabel("Value:");
		lblValue.setBounds(112, 222, 46, 14);
		add(lblValue);
		
		// Within this panel a click only marks the value field yellow.
		btnRead.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				textFieldValue.setBackground(Color.yellow);
			}
		});
		
		btnWrite.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textFieldValue.setBackground(Color.yellow);
			}
		});
		
		// Keeps both labels in step with the node ID; e.g. node 127 with bases 580 and 600 gives
		// "5FF" and "67F". Both base fields must hold valid hex for either label to change, since
		// both are parsed before any label is set.
		spinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
				int node = (int)spinner.getValue();
				long lorx = Long.parseLong(textFieldRx.getText(), 16);
				long lotx = Long.parseLong(textFieldTx.getText(), 16);
				lblrx.setText(Long.toHexString(lorx + node).toUpperCase());
				lbltx.setText(Long.toHexString(lotx + node).toUpperCase());
			}
		});
	}

	/**
	 * Returns a boxed value whose type depends on the selected type name, the one CANOPENProtocol
	 * casts to; unsigned types use a wider Java type so the full unsigned range parses, e.g. UINT8
	 * "255" gives Integer 255. Out-of-range or non-numeric text throws NumberFormatException.
	 */
	public Object getValue() {
		// Stays Integer 0 only when the selected name matches no case.
		Object data = 0;
		switch((String) comboBox.getSelectedItem()) {
			case "FLOAT":
				data = Float.parseFloat(textFieldValue.getText());
			break;
			case "INT8":
				data = Byte.parseByte(textFieldValue.getText());
			break;
			case "UINT8":
				data = parseUnsigned(textFieldValue.getText(), 0xFF);
			break;
			case "INT16":
				data = Short.parseShort(textFieldValue.getText());
			break;
			case "UINT16":
				data = parseUnsigned(textFieldValue.getText(), 0xFFFF);
			break;
			case "INT32":
				data = Integer.parseInt(textFieldValue.getText());
			break;
			case "UINT32":
				data = Long.parseLong(textFieldValue.getText());
			break;
		}
		return data;
	}
	
	/**
	 * Parses decimal text and checks the inclusive range 0 to max: with max 0xFF, "255" passes
	 * while "256" and "-1" throw NumberFormatException.
	 */
	private static int parseUnsigned(String text, int max) {
		int v = Integer.parseInt(text);
		if (v < 0 || v > max) {
			throw new NumberFormatException("Value out of range: " + text);
		}
		return v;
	}
	
	/**
	 * Parses the computed label rather than the base field, so the result already includes the
	 * node ID: "605" gives 1541.
	 */
	public int getTxID() {
		int txAddr = -1;
		txAddr = Integer.parseInt(lbltx.getText(), 16);
		return txAddr;
	}
	
	/**
	 * Same for the receive label: "581" gives 1409.
	 */
	public int getRxID() {
		int rxAddr = -1;
		rxAddr = Integer.parseInt(lblrx.getText(), 16);
		return rxAddr;
	}
}
