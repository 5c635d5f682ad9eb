/*
 * Shows one editable parameter as a small panel holding the converter's variable code, a value
 * field and a unit label. The panel is bound to a ParamDataConverter that supplies the code, unit
 * and current value. The field's background tracks the edit state. Any edit marks input as changed
 * and turns it yellow. Pressing Enter turns it green and sends the text through sendData.
 * updateGraphicsUi reloads the converter's value and turns it white.
 */
package it.nornelix.NornelixInterface.UI.LegPressEME.isocinetico;

import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataUI;
import it.nornelix.NornelixInterface.UI.Tem.DataUIHallPhHR;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// DATAUI DATA UI - SOLO Frame Isocinetico
// Inserisce le informazioni editabili 

public class ParamDataUIIsocineticoFrame extends ParamDataUI
{
	
	    private static final long serialVersionUID = 1L;

		// MVC
		ParamDataConverter pdc;
		
		
		/**
		 * Holds the value being edited; the key and document listeners below both act on it.
		 */
		private JTextField textField;
		JLabel lblNewLabel_1;
		
		// use to set a variable enable/Disable onDisPlay
		Boolean enabled = true; 
		
		
		public Boolean autodisable = false; 
		
		// dato aggiunto
		DataUIHallPhHR additionalComp = null;

	 
		public ParamDataUIIsocineticoFrame( ParamDataConverter pdc ) 
		{
				
			
			super( pdc );
				
			// A raised outer bevel and a grey lowered inner bevel frame the panel.
			setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null), new BevelBorder(BevelBorder.LOWERED,
			new Color(192,192,192), new Color(192,192,192), new Color(192,192,192), new Color(192,192,192))));
				
				this.pdc = pdc;
				  
				this.setSize(150, 50);
				// With a null layout, every child is placed by its setBounds call inside the
				// 150x50 panel.
				setLayout(null);
				
				textField = new JTextField();
				textField.setHorizontalAlignment(SwingConstants.CENTER);  // set the text align to center
				textField.setBounds(44, 20, 68, 20);
				 add(textField);
				textField.setColumns(10);
				
				JLabel lblNewLabel = new JLabel("[-]");
				lblNewLabel.setHorizontalAlignment(SwingConstants.LEFT);
				lblNewLabel.setBounds(6, 5, 55, 14);
				add(lblNewLabel);
				lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));
				lblNewLabel.setText(this.pdc.varCode);
				// The default text is set before the document listener is attached, so filling the
				// field at start does not mark it as changed or turn it yellow.
				textField.setText(defaultText()); // valore di default
			    
				// unità di misura
				lblNewLabel_1 = new JLabel("-");
				lblNewLabel_1.setHorizontalAlignment(SwingConstants.CENTER);
				lblNewLabel_1.setBounds(111, 24, 39, 14);
				add(lblNewLabel_1);
				lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 11));
				lblNewLabel_1.setText(this.pdc.varUnit);
 
				
				// invia il valore alla pressione del tasto ENTER
				textField.addKeyListener(new KeyListener() {
			        @Override
			        public void keyTyped(KeyEvent e) {}
			        
			        @Override
			        public void keyPressed(KeyEvent e) {
			           
			             // The Enter key reports '\n' as its key character, so only Enter sends
			             // the value.
			             if(e.getKeyChar()=='\n')
			             { 
			              System.out.println("updateeee");
			              
	           			   // APPLICA CAMBIAMENTO
			               ParamDataUIIsocineticoFrame.this.textField.setBackground(Color.green);
			              // invia i nuovi dati
			       	       ParamDataUIIsocineticoFrame.this.sendData( ParamDataUIIsocineticoFrame.this.textField.getText() ) ;
			               } 	  		  
			              
			        }
			        @Override
			        public void keyReleased(KeyEvent e) {}
			        
			    });
				
				
			   // segnala le modifiche non ancora inviate
				textField.getDocument().addDocumentListener(new DocumentListener()
				{
					@Override
					public void removeUpdate(DocumentEvent e) {
			        	    // Every kind of document change (insert, remove, attribute change)
			        	    // marks the input as changed and paints the field yellow.
			        	    ParamDataUIIsocineticoFrame.this.setInputChanged(true);  // imposta true
					        ParamDataUIIsocineticoFrame.this.textField.setBackground(Color.yellow);
					}
				    @Override
					public void insertUpdate(DocumentEvent e) {
				       	ParamDataUIIsocineticoFrame.this.setInputChanged(true);  // imposta true
				        ParamDataUIIsocineticoFrame.this.textField.setBackground(Color.yellow);
					}
				    @Override
					public void changedUpdate(DocumentEvent e) {
				       	ParamDataUIIsocineticoFrame.this.setInputChanged(true);  // imposta true
				        ParamDataUIIsocineticoFrame.this.textField.setBackground(Color.yellow);
					}
				});
			
		}


     // metodo derivato
    	 @Override
    	 public void updateGraphicsUi()
         {
			  	    // setText fires the document listener, which marks the input as changed and
			  	    // paints the field yellow. The white background must therefore be set
			  	    // afterwards to show that the field is in sync.
			  	    textField.setText( pdc.getDataValue ().toString() );
					textField.setBackground(Color.white);
					super.updateGraphicsUi();
         }
    	 

 		public void setAdditionalComp(DataUIHallPhHR additionalComp) {
 			// Only stores the reference; no other shown method reads it.
 			this.additionalComp = additionalComp;
 		}

     
         @Override
         public String getStringData() 
         {
		   	    // Returns the field's current text, which may be an edit that has not been sent
		   	    // yet.
		   	    return textField.getText();
         }
     
        public void setUnit(String unit) {
		
        	// Replaces the unit shown from the converter's varUnit.
        	lblNewLabel_1.setText(unit);
		
        }
    
        public JTextField getTextField() {
			
        	return textField;
        }
		
	    public ParamDataConverter getDataC() {
		return pdc;
	}
	
	    public boolean isFieldEnabled() {
		        
		 return enabled;
		      
	    }
	    
	    
	    // notify input changes
	    @Override
	    public void notifyInputChanges() {
	    	           // Yellow follows the superclass notification, matching the colour the
	    	           // document listener uses for pending edits.
	    	           super.notifyInputChanges();
	    	           textField.setBackground(Color.yellow);
	    	  }
	    
}
