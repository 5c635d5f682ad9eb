/*
 * Groups several converters that share one 16-bit CANopen bitmap entry. updateCanopen refreshes
 * every member. sendCanopen gathers each member's value from the UI, adds up the first register
 * word of each, and writes the total in one expedited SDO.
 */
package it.elrilia.digitalimage.processVariables.CANOpenconverters;

import it.elrilia.can.canopen.CANOPENProtocol;
import it.elrilia.digitalimage.processVariables.ProcessVariableUNS16;

import java.util.Vector;

public class CanOpenConverterBitmapGroup extends CANOpenConverter
{
	Vector<CANOpenConverter> canv;
	public CanOpenConverterBitmapGroup(CANOPENProtocol protocol,int index, Vector<CANOpenConverter> canv) throws Exception
	{
		// The group's own process variable is a UNS16 whose name is the index as text.
		super(new ProcessVariableUNS16(Integer.toString(index)), protocol);
		this.canv=canv;
	}

	
	@Override 
	public void updateCanopen() {

		System.out.println("UPDATING CAN BI GROUP "+getPrcVar().getVariableName());
		
		for(int i=0;i<canv.size();i++)
		{
			canv.get(i).update();
			System.out.println("var: "+canv.get(i).getPrcVar().getVariableName() +" value "+canv.get(i).getPrcVar().getVariableValue());
		}
		
	}

	@Override
	public int[] getCanByteReg() {
	
				// Any caller that indexes this result gets a NullPointerException.
				return null;

	}

	@Override
	public void sendCanopen() {

		int us=0;
		for(int i=0;i<canv.size();i++)
		{
			canv.get(i).getPrcVar().gatherFromUi();
			// Members are summed, not ORed, so overlapping bits carry into higher bits. For
			// example, members 0x0100 and 0x0001 give 0x0101.
			us=us+canv.get(i).getCanByteReg()[0];
			
		}

		System.out.println("BITMAP VAL "+us);
		// The fixed type code 4 is passed here instead of the inherited canOpenType.
		protocol.proceedExpeidtedSDOWrite(index, subindex,4, us, getNodeAddress());
		
		
	}
}
