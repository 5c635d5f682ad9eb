/*
 * Lets the user compose one CAN frame from a hex ID, a data length of 0 to 8, up to eight
 * two-digit hex data bytes and extended-ID and RTR flags, and resends it at a chosen period while
 * the cyclic box is ticked. Each Swing Timer tick rebuilds the frame from the live fields through
 * getData, getID and getType and passes it to the channel handler, so edits take effect on the
 * next tick. A document listener on each data field colours it white or red as its text parses or
 * fails as hex. setCanChannel must run before cyclic sending starts, because the timer uses the
 * handler without a check.
 */
package it.elrilia.can.UI;

import it.elrilia.can.CANChannelHandler;
import it.elrilia.can.communication.CANMessage;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class CanStandardMessagePanel extends JPanel {

	private static final long serialVersionUID = 5168059165178353234L;
	private JTextField textFieldBoxID;
	private JTextField textFieldData0;
	private JTextField textFieldData1;
	private JTextField textFieldData2;
	private JTextField textFieldData3;
	private JTextField textFieldData4;
	private JTextField textFieldData5;
	private JTextField textFieldData6;
	private JTextField textFieldData7;
	private JCheckBox chckbxExtID;
	private JSpinner spinnerDLC;
	public JButton btnSend;
	private JCheckBox chckbxRtr;
	private JCheckBox chckbxCyclicms;
	private JTextField textFieldCyclicMS;
	/**
	 * Set only through setCanChannel; the timer calls it directly, so it must be non-null before
	 * the cyclic box is ticked.
	 */
	CANChannelHandler channelHandler;

	/**
	 * Created stopped, with both the first and the repeat delay at 1000 ms; the cyclic check box
	 * replaces only the repeat delay before starting it. It fires on the Swing event thread, so
	 * the listener reads the fields on that thread.
	 */
	Timer send = new Timer(1000, new ActionListener() {
           public void actionPerformed(ActionEvent e) {
        	   // getID() unboxes a Long that is left null on a bad hex ID, so an invalid ID field
        	   // throws here; bad hex data leaves the data null and the frame is not sent.
        	   CANMessage mex = new CANMessage(getData(), (int)getID(), getType(), 0L);
        	   if (mex.data != null)
                   channelHandler.sendCanMessage(mex);
           }
        });;
  
	/**
	 * Create the panel.
	 */
	public CanStandardMessagePanel() {
		setBorder(new TitledBorder(null, "CAN-MESSAGE", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		setSize(500, 110);
		// Null layout: every child is placed by setBounds inside the 500 by 110 area, so any new
		// control needs explicit bounds.
		setLayout(null);
		setVisible(true);
		btnSend = new JButton("SEND");
		btnSend.setBounds(400, 76, 90, 23);
		add(btnSend);
		
		textFieldBoxID = new JTextField("000");
		textFieldBoxID.setBounds(10, 39, 67, 20);
		add(textFieldBoxID);
		textFieldBoxID.setColumns(10);
		
		spinnerDLC = new JSpinner();
		spinnerDLC.setValue(8);
		spinnerDLC.setBounds(79, 39, 44, 20);
		add(spinnerDLC);
		// Attached after setValue(8) so that first set does not reach the data fields, which do
		// not exist yet. Clamping calls setValue again, which re-enters this listener with the
		// in-range value; e.g. typing 9 runs once with 8 and then finishes with 9, and both passes
		// enable all eight fields.
		spinnerDLC.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				int val = (int) spinnerDLC.getValue();
				if(val < 0) {
					spinnerDLC.setValue(0);
				}
				else if(val > 8) {
					spinnerDLC.setValue(8); 
				}
				
				// Field k is enabled when the DLC is at least k+1; e.g. DLC 3 enables Data0 to
				// Data2 and greys out Data3 to Data7, matching the bytes getData reads.
				if(val >= 1) {
					textFieldData0.setEnabled(true);
				}
				else {
					textFieldData0.setEnabled(false);
				}
				if(val >= 2) {
					textFieldData1.setEnabled(true);
				}
				else {
					textFieldData1.setEnabled(false);
				}
				if(val >= 3) {
					textFieldData2.setEnabled(true);
				}
				else {
					textFieldData2.setEnabled(false);
				}
				if(val >= 4) {
					textFieldData3.setEnabled(true);
				}else {
					textFieldData3.setEnabled(false);
				}
				if(val >= 5) {
					textFieldData4.setEnabled(true);
				}
				else {
					textFieldData4.setEnabled(false);
				}
				if(val >= 6) {
					textFieldData5.setEnabled(true);
				}else {
					textFieldData5.setEnabled(false);
				}
				if(val >= 7) {
					textFieldData6.setEnabled(true);
				}
				else {
					textFieldData6.setEnabled(false);
				}
				if(val >= 8) {
					textFieldData7.setEnabled(true);
				}
				else {
					textFieldData7.setEnabled(false);
				}
			}
		});
		
		textFieldData0 = new JTextField("00");
		textFieldData0.setBounds(133, 39, 28, 20);
		add(textFieldData0);
		textFieldData0.setColumns(10);
		
		textFieldData1 = new JTextField("00");
		textFieldData1.setColumns(10);
		textFieldData1.setBounds(164, 39, 28, 20);
		add(textFieldData1);
		
		textFieldData2 = new JTextField("00");
		textFieldData2.setColumns(10);
		textFieldData2.setBounds(195, 39, 28, 20);
		add(textFieldData2);
		
		textFieldData3 = new JTextField("00");
		textFieldData3.setColumns(10);
		textFieldData3.setBounds(226, 39, 28, 20);
		add(textFieldData3);
		
		textFieldData4 = new JTextField("00");
		textFieldData4.setColumns(10);
		textFieldData4.setBounds(258, 39, 28, 20);
		add(textFieldData4);
		
		textFieldData5 = new JTextField("00");
		textFieldData5.setColumns(10);
		textFieldData5.setBounds(289, 39, 28, 20);
		add(textFieldData5);
		
		textFieldData6 = new JTextField("00");
		textFieldData6.setColumns(10);
		textFieldData6.setBounds(320, 39, 28, 20);
		add(textFieldData6);
		
		textFieldData7 = new JTextField("00");
		textFieldData7.setColumns(10);
		textFieldData7.setBounds(352, 39, 28, 20);
		add(textFieldData7);
		
		JLabel lblId = new JLabel("ID (hex):");
		lblId.setHorizontalAlignment(SwingConstants.CENTER);
		lblId.setBounds(10, 23, 67, 14);
		add(lblId);
		
		JLabel lblDlc = new JLabel("DLC:");
		lblDlc.setHorizontalAlignment(SwingConstants.CENTER);
		lblDlc.setBounds(79, 23, 44, 14);
		add(lblDlc);
		
		JLabel lblData = new JLabel("DATA (hex):");
		lblData.setHorizontalAlignment(SwingConstants.CENTER);
		lblData.setBounds(136, 23, 67, 14);
		add(lblData);
		
		// setDocument swaps in a new, empty document and drops the "00" given at construction,
		// which is why the text is set again below.
		textFieldData0.setDocument(new JTextFieldLimit(2));
		textFieldData1.setDocument(new JTextFieldLimit(2));
		textFieldData2.setDocument(new JTextFieldLimit(2));
		textFieldData3.setDocument(new JTextFieldLimit(2));
		textFieldData4.setDocument(new JTextFieldLimit(2));
		textFieldData5.setDocument(new JTextFieldLimit(2));
		textFieldData6.setDocument(new JTextFieldLimit(2));
		textFieldData7.setDocument(new JTextFieldLimit(2));
		
		// Must follow setDocument, because the listener attaches to the document present at call
		// time; attaching earlier would bind it to the discarded one.
		addTextFieldCheck(textFieldData0);
		addTextFieldCheck(textFieldData1);
		addTextFieldCheck(textFieldData2);
		addTextFieldCheck(textFieldData3);
		addTextFieldCheck(textFieldData4);
		addTextFieldCheck(textFieldData5);
		addTextFieldCheck(textFieldData6);
		addTextFieldCheck(textFieldData7);
		
		chckbxExtID = new JCheckBox("Extended ID");
		chckbxExtID.setBounds(10, 76, 97, 23);
		add(chckbxExtID);
		// Set after the listeners are attached, so each insert of "00" runs the hex check and
		// paints the field white.
		textFieldData0.setText("00");
		textFieldData1.setText("00");
		textFieldData2.setText("00");
		textFieldData3.setText("00");
		textFieldData4.setText("00");
		textFieldData5.setText("00");
		textFieldData6.setText("00");
		textFieldData7.setText("00");
	
		chckbxRtr = new JCheckBox("RTR");
		chckbxRtr.setBounds(120, 76, 67, 23);
		add(chckbxRtr);
	
		chckbxCyclicms = new JCheckBox("Cyclic (ms)");
		chckbxCyclicms.setBounds(267, 76, 127, 23);
		add(chckbxCyclicms);
		
		// Period in milliseconds, read only at the moment the cyclic box is ticked; a later edit
		// takes effect after an untick and retick.
		textFieldCyclicMS = new JTextField();
		textFieldCyclicMS.setText("100");
		textFieldCyclicMS.setBounds(195, 77, 69, 20);
		add(textFieldCyclicMS);
		textFieldCyclicMS.setColumns(10);
		
		chckbxCyclicms.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(chckbxCyclicms.isSelected()){
                	// A non-numeric delay leaves cyclic sending off.
                	try {
                		send.setDelay(Integer.parseInt(textFieldCyclicMS.getText()));
                	} catch (NumberFormatException ex) {
                		chckbxCyclicms.setSelected(false);
                		return;
                	}
                	// restart applies the new repeat delay at once: with 100 in the field, the
                	// first frame goes out 1000 ms after ticking (the initial delay) and then one
                	// every 100 ms.
                	send.restart();
                }
                else{
                	send.restart();
                	send.stop();
                	
                }
            }
        });
	}
	
	/**
	 * Red means the text would make getData fail; an empty field is red too, since parseInt
	 * rejects "". changedUpdate reports attribute changes only, so it is left empty.
	 */
	private void addTextFieldCheck(JTextField text) {
		text.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				boolean b = checkText(text.getText());
				if(b) text.setBackground(Color.white);
				else text.setBackground(Color.red);
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				boolean b = checkText(text.getText());
				if(b) text.setBackground(Color.white);
				else text.setBackground(Color.red);

			}
			
			@Override
			public void changedUpdate(DocumentEvent e) {

			}
		});
	}
	
	/**
	 * Accepts whatever Integer.parseInt takes in base 16, including a leading sign: "-F" passes
	 * here, and getData stores it as (byte) -15, i.e. 0xF1.
	 */
	private boolean checkText(String s) {
        try {
            Integer.parseInt(s, 16);
        } catch(Exception e) {
            return false;
        }

        return true;
    }
	
	/**
	 * Refuses an insert outright, rather than truncating it, when the result would exceed the
	 * limit: pasting "ABC" into an empty field inserts nothing, while "ab" is stored as "AB".
	 */
	private class JTextFieldLimit extends PlainDocument {
		private static final long serialVersionUID = 3311272015336372147L;
		private int limit;

	    JTextFieldLimit(int limit) {
	        this.limit = limit;
	    }

	    @Override
	    public void insertString( int offset, String  str, AttributeSet attr ) throws BadLocationException {
	        if (str == null) return;

	        if ((getLength() + str.length()) <= limit) {
	            super.insertString(offset, str.toUpperCase(), attr);
	        }
	    }
	}
	
	/**
	 * Reads the text as unsigned hex of up to 16 digits, e.g. "7FF" gives 2047; a caller that
	 * narrows the result to int keeps only the low 32 bits.
	 */
	public long getID() {
		Long l = null;
		try {
			l = Long.parseUnsignedLong(textFieldBoxID.getText(), 16);
		}
		catch(Exception e) {
			
		}
		return l;
	}

	/**
	 * Builds an array of exactly DLC bytes from the first DLC fields and ignores the rest; e.g.
	 * DLC 2 with "1A" and "FF" gives {0x1A, (byte) 0xFF}. Any unreadable field among those,
	 * including an empty one, makes the whole result null, while DLC 0 gives an empty array, not
	 * null.
	 */
	public byte[] getData() {
		byte[] data = null;
		int dlc = (int) spinnerDLC.getValue();
		data = new byte[dlc];
		boolean dataOk = true;

		try {
			if(dlc >= 1) data[0] = (byte) Integer.parseInt(textFieldData0.getText(), 16);

			if(dlc >= 2) data[1] = (byte) Integer.parseInt(textFieldData1.getText(), 16);

			if(dlc >= 3) data[2] = (byte) Integer.parseInt(textFieldData2.getText(), 16);

			if(dlc >= 4) data[3] = (byte) Integer.parseInt(textFieldData3.getText(), 16);

			if(dlc >= 5) data[4] = (byte) Integer.parseInt(textFieldData4.getText(), 16);

			if(dlc >= 6) data[5] = (byte) Integer.parseInt(textFieldData5.getText(), 16);

			if(dlc >= 7) data[6] = (byte) Integer.parseInt(textFieldData6.getText(), 16);
	
			if(dlc >= 8) data[7] = (byte) Integer.parseInt(textFieldData7.getText(), 16);
		}
		catch(Exception e) {
			dataOk = false;
		}
		if(!dataOk) return null;
			return data;
	}
	

	/**
	 * The frame type the check boxes ask for; a remote request wins over an extended ID, as the
	 * type code holds only one of them.
	 */
	public int getType() {
		return chckbxRtr.isSelected() ? CANMessage.RTR : chckbxExtID.isSelected() ? CANMessage.EXTENDED : CANMessage.STANDARD;
	}

	public void setCanChannel(CANChannelHandler channelHandler) {
		this.channelHandler = channelHandler;
 	}
}
