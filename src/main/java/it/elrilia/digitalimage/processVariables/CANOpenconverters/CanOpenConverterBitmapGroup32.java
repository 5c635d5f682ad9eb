/*
 * Groups several converters that share one 32-bit CANopen bitmap entry. updateCanopen refreshes
 * each member in turn. sendCanopen gathers each member's value from the UI, sums the first
 * register word of each into a long, and writes the total boxed as a Long in one expedited SDO.
 */
package it.elrilia.digitalimage.processVariables.CANOpenconverters;

import it.elrilia.can.canopen.CANOPENProtocol;
import it.elrilia.digitalimage.processVariables.ProcessVariableUNS32;

import java.util.Vector;

public class CanOpenConverterBitmapGroup32 extends CANOpenConverter
{
	Vector<CANOpenConverter> canv;
	public CanOpenConverterBitmapGroup32(CANOPENProtocol protocol,int index, Vector<CANOpenConverter> canv) throws Exception
	{
		// The group's own process variable is a UNS32 named after the index.
		super(new ProcessVariableUNS32(Integer.toString(index)), protocol);
		this.canv=canv;
	}
	
	@Override 
	public void updateCanopen() 
	{
		System.out.println("UPDATING CAN BI GROUP "+getPrcVar().getVariableName());
		
		for(int i=0;i<canv.size();i++)
		{
			canv.get(i).update();
		}
		
	}

	@Override
	public int[] getCanByteReg() {
	
				return null;
	}

	@Override
	public void sendCanopen()
	
	{

		long us=0;
		for(int i=0;i<canv.size();i++)
		{
			canv.get(i).getPrcVar().gatherFromUi();
			// Only element 0 of each member is added, so a 32-bit member returning {0x5678,
			// 0x1234} contributes just 0x5678.
			us=us+(long)canv.get(i).getCanByteReg()[0];
			
		}

		System.out.println("BITMAP VAL "+us);
		// The fixed type code 2 is passed here instead of the inherited canOpenType.
		protocol.proceedExpeidtedSDOWrite(index, subindex,2, (Long)us, getNodeAddress());
		
	}
	
	
	
	
}
