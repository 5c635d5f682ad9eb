/*
 * Downloads a diagnostic error log step by step through process variables and shows each entry in
 * the frame it is given. A manager update listener records which entry variables ([DEA1]–[DEA9])
 * have arrived. It also advances the integer state when a header variable or the command echo
 * comes back, then calls evalFSM, which issues the next request. startFSM must run first: it sets
 * state 1, and the header counts and the index are then requested one after another. Next, command
 * 257 is sent for the first entry and 511 for each later one, with a Swing timer resending the
 * pending command until its echo arrives. Entry variables are polled until all nine flags are set,
 * then decoded by saveEntry and added as table rows while the label and progress bar are updated.
 */
package it.nornelix.NornelixInterface.DiagnosticV2;

import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateEvent;
import it.elrilia.digitalimage.processConverters.ProcessVariableUpdateListener;
import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.elrilia.digitalimage.processVariables.ProcessVariable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

public class DiagnosticFSM 
{
	/**
	 * Current step: 0 is idle, 41 and 71 wait for a command echo, and 11 is finished. 12 marks an
	 * empty log and has no case in evalFSM, so nothing further happens.
	 */
	int state=0;

	DiagnosticInternalFrame diagInternalFrame;
	
	
	protected ProcessVariable errorsNumber;
	protected ProcessVariable validNumber;
	protected ProcessVariable EEPROMIndex;
	protected ProcessVariable errorCode;
	protected ProcessVariable minutesHours;
	protected ProcessVariable secondsMilliseconds;
	protected ProcessVariable startsNumber;
	protected ProcessVariable highResolution;
	protected ProcessVariable startsNumberOverflow;
	protected ProcessVariable HoursOverflow;
	
	protected ProcessVariable opcode;
	protected ProcessVariable currentEntriesIndex;
	
	
	protected ProcessVariable diagnosticCommand;
	protected ProcessVariable ts1;
	protected ProcessVariable ts2;
	protected ProcessVariable ts3;
	protected ProcessVariable ts4;
	protected ProcessVariable ts5;
	protected ProcessVariable ts6;

	
	ProcessVariableManager manager;	
	
	/**
	 * Raw seven-value arrays, one per entry read, in arrival order; cleared when state 4 starts a
	 * new read.
	 */
	Vector<int[]> logEntries= new Vector<int[]>();
	
	
	/**
	 * Links the frame back to this FSM, looks up each variable by key once, and registers the
	 * listener that drives evalFSM.
	 */
	public DiagnosticFSM(ProcessVariableManager manager,DiagnosticInternalFrame diagFrame )
	{
			this.manager=manager;
			this.diagInternalFrame=diagFrame;
			this.diagInternalFrame.linkFSM(this);
			
			this.errorsNumber=manager.getProcessVariables().get("[DLH1]");
			this.validNumber=manager.getProcessVariables().get("[DLH2]");
			this.EEPROMIndex=manager.getProcessVariables().get("[DLH3]");

			this.diagnosticCommand=manager.getProcessVariables().get("[DLC1]");			
			this.errorCode=manager.getProcessVariables().get("[DEA1]");
			this.minutesHours=manager.getProcessVariables().get("[DEA2]");
			this.secondsMilliseconds=manager.getProcessVariables().get("[DEA3]");
			this.startsNumber=manager.getProcessVariables().get("[DEA4]");
			this.highResolution=manager.getProcessVariables().get("[DEA5]");
			this.startsNumberOverflow=manager.getProcessVariables().get("[DEA6]");
			this.HoursOverflow=manager.getProcessVariables().get("[DEA7]");
			
			this.currentEntriesIndex=manager.getProcessVariables().get("[DEA8]");
			this.opcode=manager.getProcessVariables().get("[DEA9]");
			
			this.ts1=manager.getProcessVariables().get("[TS1]");
			this.ts2=manager.getProcessVariables().get("[TS2]");
			this.ts3=manager.getProcessVariables().get("[TS3]");
			this.ts4=manager.getProcessVariables().get("[TS4]");
			this.ts5=manager.getProcessVariables().get("[TS5]");
			this.ts6=manager.getProcessVariables().get("[TS6]");
			
		

			
			
			manager.addUpdateListener(new ProcessVariableUpdateListener() {
				
				@Override
				public void notifyVariableUpdate(ProcessVariableUpdateEvent e) {
				
					// Each entry-variable update sets its flag. Header updates advance the state
					// only when the state is the step that requested them, so updates arriving at
					// other times are ignored.
					switch(e.ID)
					{
					
					
					case("[DEA1]"):
						deaOk[0]=true;
						break;
					case("[DEA2]"):
						deaOk[1]=true;
						break;
					case("[DEA3]"):
						deaOk[2]=true;
						
						break;
						
					case("[DEA4]"):
						deaOk[3]=true;
						System.out.println(" ---------------------------------------                 starts "+startsNumber.getVariableValue());
						break;
						
						
					case("[DEA5]"):
						deaOk[4]=true;
						break;
					case("[DEA6]"):
						deaOk[5]=true;
						break;
						
					case("[DEA7]"):
						deaOk[6]=true;
						break;
						
		
					case("[DEA8]"):
						deaOk[7]=true;
						break;
						
		
					case("[DEA9]"):
						deaOk[8]=true;
						break;
					case("[DLH1]"):
						if(state==1)
							state=2;
						break;
					case("[DLH2]"):
						if(state==2)
							state=3;
						break;
					case("[DLH3]"):
						if(state==3)
							state=4;
						break;
					case("[DLC1]"):
						// The echo of the pending command ends the wait: restart followed by stop
						// leaves the timer halted, and the state moves to the step that starts
						// polling.
						if(e.value.equalsIgnoreCase("257")&&state==41)
						{
							timeout.restart();
							timeout.stop();
							state=5;
						}
						
						if(e.value.equalsIgnoreCase("511")&&state==71)
						{
							timeout.restart();
							timeout.stop();
							state=8;
						}
						break;
						
					}
					
					// Runs after every update, whatever its key, so states 6 and 9 recheck the
					// flags as each value arrives.
					evalFSM();
				}
			});
	}
	
	public void startFSM() 
	{
		state=1;
		evalFSM();
		diagInternalFrame.setLabelInfo("LOADING");
		diagInternalFrame.setProgress(0);
	}

	/**
	 * One flag per entry variable [DEA1]–[DEA9], in that order; an entry counts as complete only
	 * when all nine are true.
	 */
	boolean[] deaOk=new boolean[9];
	
	public void setdeaNotOk()
	{
		for(int i =0;i<deaOk.length;i++)
		{
			deaOk[i]=false;
		}
	}
	
	public void setdeaOk()
	{
		for(int i =0;i<deaOk.length;i++)
		{
			deaOk[i]=true;
		}
	}
	
	
	/**
	 * Returns false as soon as any flag is false at the end of the scan, so a single missing
	 * variable keeps the FSM waiting.
	 */
	public boolean isdeaOk()
	{
		boolean b=true;
		for(int i =0;i<deaOk.length;i++)
		{
			if(deaOk[i]==false)
				b=false;
		}
		return b;
	}
	
	// resends the pending diagnostic command
	Timer timeout = new Timer(100, new ActionListener() {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			
			
			// Fires every 100 ms while running. Only states 41 and 71 resend; a tick in any other
			// state does nothing.
			switch(state)
			{
			case(41):
				diagnosticCommand.updateVar("257");
				diagnosticCommand.send();
				break;
			case(71):
				diagnosticCommand.updateVar("511");
				diagnosticCommand.send();
				break;
			}
				
		}
	});

/**
 * Entries still to read, counting down from the valid count; TotCycles keeps the starting value
 * for the label and progress.
 */
int cycles =0;
int TotCycles=0;

	public void evalFSM() 
	{
		switch(state)
		{
		case(0):
			break;
		case(1):
			diagInternalFrame.updateTS(ts1,ts2,ts3,ts4,ts5,ts6);
			diagInternalFrame.setProgress(0);
			errorsNumber.updateReequest();
			break;
		case(2):
			
			validNumber.updateReequest();
			break;
		case(3):
			// Parses the reported valid count: for example, 3 sets cycles and TotCycles to 3. A
			// value of 0 or less skips reading and shows an empty log.
			cycles=Integer.parseInt(validNumber.getVariableValue());
			TotCycles=cycles;
			if(cycles>0)
			{
				diagInternalFrame.setLabelInfo("LOADING: "+(TotCycles-cycles));

				EEPROMIndex.updateReequest();
			}
			else
			{
				state=12;
				diagInternalFrame.setLabelInfo("LOG EMPTY");
				diagInternalFrame.setProgress(100);

			}
			
			
			break;
			
		// Begins reading: clears earlier entries and flags, sends command 257 and starts the
		// resend timer. State 41 then waits for the echo in the listener.
		case(4):
			logEntries.removeAllElements();
			setdeaNotOk();
			this.diagnosticCommand.updateVar("257");
			diagnosticCommand.send();
			state=41;
			timeout.restart();
			break;
			

		case(5):
			setdeaNotOk();
			startPoll();
			state=6;
			break;
			
			//waits until all the entry values have been received.
		case(6):
			// First entry: counted, saved and polling stopped. If it was the only one, the state
			// jumps to 10 and, through the recursive call, reaches 11.
			if(isdeaOk())
			{
				cycles--;
				diagInternalFrame.setLabelInfo("LOADING: "+(TotCycles-cycles));

				saveEntry();
				stopPoll();
				setdeaNotOk();
				System.out.println("STOPPPED POLLS");
				if(cycles==0)
				{
					state=10;
					diagInternalFrame.setProgress(100);
					evalFSM();
					break;
				}
				state=7;
			}
			break;
				
			
		// Each further entry is requested with command 511, and state 71 waits for its echo while
		// the timer resends.
		case(7):
			setdeaNotOk();
		
			diagnosticCommand.updateVar("511");
			diagnosticCommand.send();
			state=71;
			timeout.restart();
			break;
			
			//sets periodic reading of the entry values.
		case(8):
			setdeaNotOk();

			startPoll();
			state=9;
			break;
		case(9):
			
			if(isdeaOk())
			{

				// Progress is computed before the decrement, so it lags by one entry. With
				// TotCycles 4 and cycles 2 it shows (4-2)/4*100 = 50 while the third entry is
				// saved.
				diagInternalFrame.setProgress((int) ((float)(TotCycles-cycles)/TotCycles*100));
				
				cycles--;
				diagInternalFrame.setLabelInfo("LOADING: "+(TotCycles-cycles));
				stopPoll();
				saveEntry();
				System.out.println("STOPPPED POLLS");
				setdeaNotOk();
				
				
				state=10;
				
				
				evalFSM();
			}
				
			break;
			
		// Chooses the next step: back to 7 for another entry, or 11 with DONE once cycles reaches
		// 0. The recursive call runs that step at once.
		case(10):
			state=7;
			if(cycles==0)
			{
				diagInternalFrame.setLabelInfo("DONE");
				state=11;
			}
		
			evalFSM();
			break;
			
		case(11):
			System.out.println("CYCLESSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS 0");
			break;
			
			
			
			
		}
	}
	
	
	/**
	 * Removes the same nine keys that startPoll registers, once an entry is complete.
	 */
	public void stopPoll()
	{
		manager.removeSlowPool("[DEA1]");
		manager.removeSlowPool("[DEA2]");
		manager.removeSlowPool("[DEA3]");
		manager.removeSlowPool("[DEA4]");
		manager.removeSlowPool("[DEA5]");
		manager.removeSlowPool("[DEA6]");
		manager.removeSlowPool("[DEA7]");
		manager.removeSlowPool("[DEA8]");
		manager.removeSlowPool("[DEA9]");	
	}
	
	/**
	 * Registers the nine entry variables with the manager's slow poll; stopPoll removes them
	 * again.
	 */
	public void startPoll()
	{
		manager.addSlowPool("[DEA1]");
		manager.addSlowPool("[DEA2]");
		manager.addSlowPool("[DEA3]");
		manager.addSlowPool("[DEA4]");
		manager.addSlowPool("[DEA5]");
		manager.addSlowPool("[DEA6]");
		manager.addSlowPool("[DEA7]");
		manager.addSlowPool("[DEA8]");
		manager.addSlowPool("[DEA9]");	
	}
	
	
	public void saveEntry() 
	{
		// Reads the seven entry variables in field order, so a non-numeric value makes
		// Integer.parseInt throw before anything is stored.
		int[] errEntry= new int[7];
		
		errEntry[0]= Integer.parseInt(errorCode.getVariableValue());
		errEntry[1]= Integer.parseInt(minutesHours.getVariableValue());
		errEntry[2]= Integer.parseInt(secondsMilliseconds.getVariableValue());
		System.out.println(" starts "+startsNumber.getVariableValue());
		errEntry[3]= Integer.parseInt(startsNumber.getVariableValue());
		errEntry[4]= Integer.parseInt(highResolution.getVariableValue());
		errEntry[5]= Integer.parseInt(startsNumberOverflow.getVariableValue());
		errEntry[6]= Integer.parseInt(HoursOverflow.getVariableValue());
		
		// Minutes sit in bits 15-10 and hours in bits 9-0: 0x0C05 gives minutes 3 and hours 5.
		// Each hour overflow then adds 1024 hours.
		int  minutes = (errEntry[1]&0xfc00)>>10;
		int  hours = (errEntry[1]&0x3ff);
		int  sec = (errEntry[2]&0xfc00)>>10;
		int  mills = (errEntry[2]&0x3ff);
		
		hours+=(errEntry[6]*1024);

		// Joins the low 16-bit start count with its overflow counter: 100 with overflow 2 gives
		// 100 + 131072 = 131172.
		int startNumber = errEntry[3] +  ( errEntry[5] *65536 );
		
		String time =new String(" h "+Integer.toString(hours)+" m "+Integer.toString(minutes)+" s "+Integer.toString(sec)+" ms "+Integer.toString(mills)+" cycle: "+Integer.toString(errEntry[4]));

		logEntries.add(errEntry);
		
		// Only the code, the decoded time text and the start count reach the table; the raw array
		// stays in logEntries.
		diagInternalFrame.addRow(new Object[] {errEntry[0],time,startNumber});
	}


}
