/*
 * Client side of CANopen expedited SDO transfers, plus heartbeat decoding, over one CAN channel.
 * Read and write calls build 8-byte request frames for 0x600+node and either send them at once
 * when nothing is outstanding or queue them. receiveCanMessage, fed by the listener that
 * addCanChannel registers, matches replies on 0x580+node and records their four data bytes per
 * node, index and subindex in dictionariesMap. It then drops the answered request and sends the
 * next queued one. canopenState tracks what is outstanding, expSDOWriteBuff holds the payload of
 * the write in flight, and results reach listeners as CanOpenEvent objects.
 */
package it.elrilia.can.canopen;

import it.BinaryMath.math.umath;
import it.elrilia.can.CANChannelHandler;
import it.elrilia.can.canopen.dictionary.CANOpendictionary;
import it.elrilia.can.canopen.dictionary.CanDictionaryIndexes;
import it.elrilia.can.canopen.listenerInterface.CanOpenEvent;
import it.elrilia.can.canopen.listenerInterface.CanOpenListener;
import it.elrilia.can.communication.CANEvent;
import it.elrilia.can.communication.CANMessage;
import it.elrilia.can.communication.CANMessageListener;

import java.util.HashMap;
import java.util.Vector;

public class CANOPENProtocol {

	/**
	 * The request builders add n<<2, where n is the count of unused bytes in the 4-byte payload,
	 * e.g. a 16-bit write gives 0x23+8 = 0x2B and an 8-bit read 0x43+12 = 0x4F.
	 */
	public static final int sdoExpeditedReadCmd = 0x43;
	public static final int sdoExpeditedwriteCmd = 0x23;
	
	/**
	 * Type codes select the payload width: 1 to 3 use four bytes, 4 and 5 two, 6 and 7 one; any
	 * other value falls through with n = 0, i.e. four bytes.
	 */
	public static final int FLOAT_TYPE = 1;
	public static final int UINT32_TYPE = 2;
	public static final int INT32_TYPE = 3;
	public static final int UINT16_TYPE = 4;
	public static final int INT16_TYPE = 5;
	public static final int UINT8_TYPE = 6;
	public static final int INT8_TYPE = 7;
	
	// State machine for canopen protocol
	public static final int STATE_EXPSDO_READRQ = 101;
	public static final int STATE_EXPSDO_WRITERQ = 102;
	
	
	int expectedSDOType = -1;
	
	CANChannelHandler canHandler;

	
	/**
	 * Replies from node k arrive on defaultSDOrx+k and requests go to defaultSDOtx+k, so with k
	 * from 1 to 0x7F a reply on 0x585 belongs to node 5.
	 */
	public int defaultSDOrx = 0x580;
	public int defaultSDOtx = 0x600;
	public int nodeid = 1;
	
	
	
	/**
	 * Requests waiting for the line to free. A queue head is sent by receiveCanMessage but stays
	 * queued until its matching reply removes it.
	 */
	Vector<CANMessage> readQueue = new Vector<CANMessage>();
	Vector<CANMessage> writeQueue = new Vector<CANMessage>();
	
	private Vector<CanOpenListener> listeners = new Vector<CanOpenListener>();
	public void addCanOpenListener(CanOpenListener lis)
	{
		listeners.add(lis);
	}
	public void removeCanOpenListener(CanOpenListener lis)
	{
		listeners.remove(lis);
	}
	public void dispatchCanOpenEvent(CanOpenEvent ev)
	{
		for(int i=0;i<listeners.size();i++)
			listeners.get(i).dispatchCanOpenEvent(ev);
	}
	
	CANOpendictionary dictionary = new CANOpendictionary();
	/**
	 * One dictionary per node number, made on the first SDO reply from that node; the dictionary
	 * field above only points at the one last touched.
	 */
	public HashMap<Integer,CANOpendictionary> dictionariesMap = new HashMap<Integer,CANOpendictionary>();
	
	
	/**
	 * -1 when idle, otherwise STATE_EXPSDO_READRQ or STATE_EXPSDO_WRITERQ for the request on the
	 * line; requests made while it is not -1 are queued instead of sent.
	 */
	int canopenState = -1;
	

	/**
	 * Must run before any request: without a channel the request methods build their frame but
	 * neither send nor queue it, and still return true. Only received frames are forwarded; sent
	 * frames and channel events are ignored.
	 */
	public void addCanChannel(CANChannelHandler canHandler)
	{
		this.canHandler = canHandler;
		this.canHandler.canhandle.addListener(new CANMessageListener() {

			@Override
			public void dispathcCanMessage(CANMessage mex) {
				receiveCanMessage(mex);
			}

			@Override
			public void dispatchSendMessage(CANMessage mex) {
				
			}

			@Override
			public void dispatchCanEvent(CANEvent ev) {
				
			}

			
			
		});
	}
	
	int readCount = 0;
	int writeCount = 0;
	int rold = -1;
	int wold = -1;
	
	
	/**
	 * Handles every frame from the channel. Heartbeats raise event 3, read responses raise event 1
	 * and write acknowledgements raise event 2. After each SDO reply the next queued request is
	 * then sent, with reads taking priority over writes.
	 */
	public void receiveCanMessage(CANMessage mex)
	{
		long index = 0;
		long subindex = 0;
		// Only replies on 0x581..0x5FF advance the queues at the end of this method; heartbeats
		// and other frames leave them untouched.
		boolean sdoReply = mex.id>defaultSDOrx && mex.id<=(defaultSDOrx+0x7f);
		
		CanOpenEvent ev = null;
		// Heartbeats come on 0x701..0x77F; masking with 0xff keeps the node, e.g. 0x705 gives node
		// 5.
		if(mex.id>0x700 && mex.id<=0x77f)
		{
			// Heartbeat message
			ev = new CanOpenEvent(3);
			ev.node = mex.id&0x00ff;
			
		}
		
		if(mex.id>defaultSDOrx && mex.id<=(defaultSDOrx+0x7f))
		{
		
			// Bit 0x40 marks an upload reply. The write acknowledgement 0x60 also has this bit, so
			// it passes here too: its bytes are stored and a read event is built, then the 0x60
			// block below overwrites both the stored entry and the event.
			if((mex.data[0]&0x40)==0x40)
			{
				
				// The index is little-endian in bytes 1 and 2, e.g. bytes 0x00 0x10 give 0x1000;
				// the node is the offset from defaultSDOrx.
				index = umath.unsigned(mex.data[1])+(umath.unsigned(mex.data[2])<<8); 
				subindex =  umath.unsigned(mex.data[3]);
				int node = mex.id-defaultSDOrx;
				
				dictionary = dictionariesMap.get(node);
				if(dictionary==null)
				{
					dictionary = new CANOpendictionary();
					dictionariesMap.put(node, dictionary);
				}
				
				CanDictionaryIndexes canindex = dictionary.canOpenDictonaryEntries.get(index);
				if(canindex==null)
				{
					canindex = new CanDictionaryIndexes();
					canindex.subindexes = new Vector<byte[]>();
					dictionary.canOpenDictonaryEntries.put(index, canindex);
					

				}

				// Pad with empty arrays so the slot exists, then remove and insert at the same
				// position to replace it; e.g. subindex 3 in an empty list pads to four entries,
				// drops the fourth and puts the new bytes there.
				while(canindex.subindexes.size()<subindex+1)
				{
					canindex.subindexes.add(new byte[0]);
				}
				
				canindex.subindexes.remove((int)subindex);
				
				// Bytes 4 to 7 of the reply are kept raw, for the listener to decode by type.
				byte subindexarray[] =new byte[4];
				subindexarray[0] = mex.data[4];
				subindexarray[1] = mex.data[5];
				subindexarray[2] = mex.data[6];
				subindexarray[3] = mex.data[7];
				
				canindex.subindexes.add((int)subindex, subindexarray);
				
				// Store the updated entry again
				dictionary.canOpenDictonaryEntries.put(index, canindex);
				
				for(int i=0;i<readQueue.size();i++)
				{
					CANMessage m = readQueue.get(i);
					long index2 = umath.unsigned(m.data[1])+(umath.unsigned(m.data[2])<<8); 
					int sub = umath.unsigned(m.data[3]);
				
					// A queued read is dropped only when index, subindex and target node all match
					// and the state shows a read outstanding.
					if(index==index2 && sub==subindex && canopenState==STATE_EXPSDO_READRQ && m.id==defaultSDOtx+node)
					{
						readQueue.remove(i);
					}
				}
				
				ev = new CanOpenEvent(1);
				ev.index = index;
				ev.subindex = (int)subindex;
				ev.node = node;
				ev.bytes = subindexarray;

			}

			// A write acknowledgement carries no value, so the entry is filled from
			// expSDOWriteBuff, the payload of the write last put on the line.
			if(umath.unsigned(mex.data[0])==0x60)
			{

				index = umath.unsigned(mex.data[1])+(umath.unsigned(mex.data[2])<<8); 
				subindex =  umath.unsigned(mex.data[3]);
				int node = mex.id-defaultSDOrx;
				
				dictionary = dictionariesMap.get(node);
				if(dictionary==null)
				{
					dictionary = new CANOpendictionary();
					dictionariesMap.put(node, dictionary);
				}
				
				CanDictionaryIndexes canindex = dictionary.canOpenDictonaryEntries.get(index);
				if(canindex==null)
				{
					canindex = new CanDictionaryIndexes();
					canindex.subindexes = new Vector<byte[]>();
					dictionary.canOpenDictonaryEntries.put(index, canindex);

				}
				
				while(canindex.subindexes.size()<subindex+1)
				{
					canindex.subindexes.add(new byte[0]);
				}

				canindex.subindexes.remove((int)subindex);

				byte canentry[] =new byte[4];
				canentry[0] = expSDOWriteBuff[0];
				canentry[1] = expSDOWriteBuff[1];
				canentry[2] = expSDOWriteBuff[2];
				canentry[3] = expSDOWriteBuff[3];
				canindex.subindexes.add((int)subindex, canentry);
				
				
				
				for(int i=0;i<writeQueue.size();i++)
				{
					CANMessage m = writeQueue.get(i);
					long index2 = umath.unsigned(m.data[1])+(umath.unsigned(m.data[2])<<8); 
					int sub = umath.unsigned(m.data[3]);
					
					System.out.println("MEX INDEX "+index+" "+subindex);
					System.out.println("QUEUE     "+index2+" "+sub);

					if(index==index2 && sub==subindex && canopenState==STATE_EXPSDO_WRITERQ)
					{
						writeQueue.remove(i);

					}
				}
				
				ev = new CanOpenEvent(2);
				ev.index = index;
				ev.subindex = (int)subindex;
				ev.node = node;
				ev.bytes = canentry;
			}

			// 0x80 is an abort. The aborted request is dropped so that the next one can be sent.
			if(umath.unsigned(mex.data[0])==0x80)
			{
				index = umath.unsigned(mex.data[1])+(umath.unsigned(mex.data[2])<<8); 
				subindex =  umath.unsigned(mex.data[3]);
				// The state tells which queue the aborted request came from; the matching frame's
				// ID must be 0x600 plus the replying node.
				Vector<CANMessage> queue = canopenState==STATE_EXPSDO_WRITERQ ? writeQueue : readQueue;
				for(int i=0;i<queue.size();i++)
				{
					CANMessage m = queue.get(i);
					if(m.id==defaultSDOtx+mex.id-defaultSDOrx && umath.unsigned(m.data[1])+(umath.unsigned(m.data[2])<<8)==index && umath.unsigned(m.data[3])==subindex)
					{
						queue.remove(i);
						break;
					}
				}
			}
			
		}
	
		// Next request: the head of readQueue if any, else the head of writeQueue, else the line
		// goes idle. The head is not removed here; its own reply removes it later.
		if(!sdoReply)
		{
			// Other frames leave the outstanding request and the queues as they are
		}
		else if(readQueue.size()>0)
		{
			
			
			if(readQueue.size()>0)
			{
				CANMessage m = readQueue.firstElement();
				canHandler.sendCanMessage(m);
				canopenState = STATE_EXPSDO_READRQ;
			
			}

		}
		else if(writeQueue.size()>0)
		{
			
			
			if(writeQueue.size()>0)
			{
				CANMessage m = writeQueue.firstElement();
				System.arraycopy(m.data, 4, expSDOWriteBuff, 0, 4);
				canHandler.sendCanMessage(m);
				canopenState = STATE_EXPSDO_WRITERQ;
			}
		}
		else
		{
			canopenState = -1;
		}
		
		// The event is dispatched after the next request has gone out, so listeners see the queues
		// already advanced.
		if(ev!=null)
		{
			dispatchCanOpenEvent(ev);
		}
		

	}
	
	/**
	 * Reads from the given node. Unlike the three-argument overload it neither forces an idle
	 * state nor caps the queue; the value arrives later through receiveCanMessage, and true is
	 * returned in every case.
	 */
	public synchronized boolean proceedExpeidtedSDORead(int index,int subindex,int type,int nodeid)
	{
		byte canMessage[] = new byte[8];


		expectedSDOType = type;
		
		int n = 0;
		switch(type)
		{
		
			case FLOAT_TYPE:
			{
				n = 0;
			}
			break;
			case UINT32_TYPE:
			{
				n = 0;
			}
			break;
			case INT32_TYPE:
			{
				n = 0;
			}
			break;
			case UINT16_TYPE:
			{
				n = 2;
			}
			break;
			case INT16_TYPE:
			{
				n = 2;
			}
			break;
			case UINT8_TYPE:
			{
				n = 3;
			}
			break;
			case INT8_TYPE:
			{
				n = 3;
			}
			break;
		}
		
		// Read requests carry no data, so bytes 4 to 7 are zero; e.g. a 16-bit read of 0x2000 sub
		// 1 gives 4B 00 20 01 00 00 00 00.
		canMessage[0] = (byte)(sdoExpeditedReadCmd+(n<<2));
		canMessage[1] = (byte)(0xff&index);
		canMessage[2] = (byte)((0xff00&index)>>8);
		canMessage[3] = (byte)(subindex);
		
		canMessage[4] = (byte)(0);
		canMessage[5] = (byte)(0);
		canMessage[6] = (byte)(0);
		canMessage[7] = (byte)(0);
		
		
		if(canHandler!=null)
		{
			CANMessage mex = new CANMessage(canMessage, defaultSDOtx+nodeid, 6, 0);
			if(canopenState!=-1)
			{
				if(!readQueue.contains(mex))
				{
					readQueue.add(mex);
				}
			}
			else
			{
				canopenState = STATE_EXPSDO_READRQ;
				canHandler.sendCanMessage(mex);
			}
		}
		
		return true;
	}
	
	
	/**
	 * Writes to the field nodeid. data must be the boxed type the cast expects: Float for type 1,
	 * Long for 2, Integer for 3, 4 and 6, Short for 5 and Byte for 7; any other box makes the cast
	 * throw ClassCastException.
	 */
	public synchronized boolean proceedExpeidtedSDOWrite(int index,int subindex,int type,Object data)
	{
		byte canMessage[] = new byte[8];
		
		
		expectedSDOType = type;
		
		long datal = 0;
		int n = 0;
		switch(type)
		{
		
			case FLOAT_TYPE:
			{
				float f = (float) data;
				// The float's IEEE 754 bits are sent, e.g. 1.0f gives 0x3F800000, so bytes 4 to 7
				// are 00 00 80 3F.
				datal = (long)Float.floatToRawIntBits(f);
				n = 0;
			}
			break;
			case UINT32_TYPE:
			{
				long l = (long)data;
				datal = l;
				n = 0;

			}
			break;
			case INT32_TYPE:
			{
				int i = (int)data;
				datal = i;
				n = 0;

			}
			break;
			case UINT16_TYPE:
			{
				int us = (int)data;
				datal = us;
				n = 2;

			}
			break;
			case INT16_TYPE:
			{
				short s = (short)data;
				datal = s;
				n = 2;

			}
			break;
			case UINT8_TYPE:
			{
				int ub = (int)data;
				datal = ub;
				n = 3;

			}
			break;
			case INT8_TYPE:
			{
				byte b = (byte)data;
				datal = b;
				n = 3;

			}
			break;
		}
		
		canMessage[0] = (byte)(sdoExpeditedwriteCmd+(n<<2));
		canMessage[1] = (byte)(0xff&index);
		canMessage[2] = (byte)((0xff00&index)>>8);
		canMessage[3] = (byte)(subindex);
		// The payload is little-endian; only the low 2 or 1 bytes are kept for 16- and 8-bit
		// types, so -1 as type 7 becomes FF 00 00 00.
		if(n==0)
		{
			canMessage[7] = (byte) ((datal&0xff000000l)>>24);
			canMessage[6] = (byte) ((datal&0x00ff0000)>>16);
			canMessage[5] = (byte) ((datal&0x0000ff00)>>8);
			canMessage[4] = (byte) ((datal&0x000000ff));
		}
		else if(n==2)
		{
			canMessage[4] = (byte) ((datal&0x000000ff));
			canMessage[5] = (byte) ((datal&0x0000ff00)>>8);
			canMessage[6] = (byte) (0x00);
			canMessage[7] = (byte) (0x00);
		}
		else if(n==3)
		{
			canMessage[4] = (byte) ((datal&0x000000ff));
			canMessage[5] = (byte) (0x00);
			canMessage[6] = (byte) (0x00);
			canMessage[7] = (byte) (0x00);
		}
		if(canHandler!=null)
		{
			
			// Requires to write
			if(canopenState==-1)
			{
				// Only a write sent right away loads the buffer now; a queued write loads it when
				// receiveCanMessage sends it.
				expSDOWriteBuff[0] = canMessage[4];
				expSDOWriteBuff[1] = canMessage[5];
				expSDOWriteBuff[2] = canMessage[6];
				expSDOWriteBuff[3] = canMessage[7];
			}
			
			CANMessage mex = new CANMessage(canMessage, defaultSDOtx+nodeid, 6, 0);
		
			if(canopenState!=-1)
			{
				if(!writeQueue.contains(mex))
				{
					writeQueue.add(mex);
				}
			}
			else
			{
				canopenState = STATE_EXPSDO_WRITERQ;
				canHandler.sendCanMessage(mex);
				
			}
		}
		
		return true;
	}
	
	
	/**
	 * Forgets every pending request and marks the line idle; a late reply to a dropped request
	 * still updates the dictionary and raises its event.
	 */
	public void clearComm()
	{
		writeQueue.removeAllElements();
		readQueue.removeAllElements();
		canopenState = -1;
	}
	
	byte expSDOWriteBuff[] = new byte[4];
	// Read from the default node; the queue holds at most 20 requests
	public synchronized boolean proceedExpeidtedSDORead(int index,int subindex,int type)
	{
		// With both queues empty the state is forced idle, so this request is sent at once even if
		// a directly sent one still awaits its reply.
		if(writeQueue.size()==0 && readQueue.size()==0)
		{
			canopenState = -1;
		}
		byte canMessage[] = new byte[8];
		
		
		expectedSDOType = type;
		
		int n = 0;
		switch(type)
		{
		
			case FLOAT_TYPE:
			{
				n = 0;
			}
			break;
			case UINT32_TYPE:
			{
				n = 0;
			}
			break;
			case INT32_TYPE:
			{
				n = 0;
			}
			break;
			case UINT16_TYPE:
			{
				n = 2;
			}
			break;
			case INT16_TYPE:
			{
				n = 2;
			}
			break;
			case UINT8_TYPE:
			{
				n = 3;
			}
			break;
			case INT8_TYPE:
			{
				n = 3;
			}
			break;
		}
		
		canMessage[0] = (byte)(sdoExpeditedReadCmd+(n<<2));
		canMessage[1] = (byte)(0xff&index);
		canMessage[2] = (byte)((0xff00&index)>>8);
		canMessage[3] = (byte)(subindex);
		
		canMessage[4] = (byte)(0);
		canMessage[5] = (byte)(0);
		canMessage[6] = (byte)(0);
		canMessage[7] = (byte)(0);
		
		
		if(canHandler!=null)
		{
			CANMessage mex = new CANMessage(canMessage, defaultSDOtx+nodeid, 6, 0);
		
			if(canopenState!=-1)
			{
				// Past 20 queued reads further requests are dropped, while true is still returned.
				if(readQueue.size()<20)
				{
					if(!readQueue.contains(mex))
					{
						readQueue.add(mex);
					}
				}
			}
			else
			{
				canopenState = STATE_EXPSDO_READRQ;
				canHandler.sendCanMessage(mex);
			}
			
		}
		
		return true;
	}
	
	
	/**
	 * Same encoding as the four-argument write, but it targets the given node and, like the
	 * three-argument read, forces an idle state on empty queues and caps the queue at 20.
	 */
	public synchronized boolean proceedExpeidtedSDOWrite(int index,int subindex,int type,Object data,int nodeid)
	{

		if(writeQueue.size()==0 && readQueue.size()==0)
		{
			canopenState = -1;
		}
		byte canMessage[] = new byte[8];
		
		
		expectedSDOType = type;
		
		long datal = 0;
		int n = 0;
		switch(type)
		{
		
			case FLOAT_TYPE:
			{
				float f = (float) data;
				datal = (long)Float.floatToRawIntBits(f);
				n = 0;
			}
			break;
			case UINT32_TYPE:
			{
				long l = (long)data;
				datal = l;
				n = 0;

			}
			break;
			case INT32_TYPE:
			{
				int i = (int)data;
				datal = i;
				n = 0;

			}
			break;
			case UINT16_TYPE:
			{
				int us = (int)data;
				datal = us;
				n = 2;

			}
			break;
			case INT16_TYPE:
			{
				short s = (short)data;
				datal = s;
				n = 2;

			}
			break;
			case UINT8_TYPE:
			{
				int ub = (int)data;
				datal = ub;
				n = 3;
			}
			break;
			case INT8_TYPE:
			{
				byte b = (byte)data;
				datal = b;
				n = 3;

			}
			break;
		}
		
		canMessage[0] = (byte)(sdoExpeditedwriteCmd+(n<<2));
		canMessage[1] = (byte)(0xff&index);
		canMessage[2] = (byte)((0xff00&index)>>8);
		canMessage[3] = (byte)(subindex);
		if(n==0)
		{
			canMessage[7] = (byte) ((datal&0xff000000l)>>24);
			canMessage[6] = (byte) ((datal&0x00ff0000)>>16);
			canMessage[5] = (byte) ((datal&0x0000ff00)>>8);
			canMessage[4] = (byte) ((datal&0x000000ff));
		}
		else if(n==2)
		{
			canMessage[4] = (byte) ((datal&0x000000ff));
			canMessage[5] = (byte) ((datal&0x0000ff00)>>8);
			canMessage[6] = (byte) (0x00);
			canMessage[7] = (byte) (0x00);
		}
		else if(n==3)
		{
			canMessage[4] = (byte) ((datal&0x000000ff));
			canMessage[5] = (byte) (0x00);
			canMessage[6] = (byte) (0x00);
			canMessage[7] = (byte) (0x00);
		}
		if(canHandler!=null)
		{
			
			// Requires to write
			if(canopenState==-1)
			{
				expSDOWriteBuff[0] = canMessage[4];
				expSDOWriteBuff[1] = canMessage[5];
				expSDOWriteBuff[2] = canMessage[6];
				expSDOWriteBuff[3] = canMessage[7];
			}
			
			CANMessage mex = new CANMessage(canMessage, defaultSDOtx+nodeid, 6, 0);
		
			if(canopenState!=-1)
			{
				if(writeQueue.size()<20)
				{
					if(!writeQueue.contains(mex))
					{
						writeQueue.add(mex);
					}
				}
			}
			else
			{
				// The state is set before sending, so a fast reply sees the write state.
				canopenState = STATE_EXPSDO_WRITERQ;
				canHandler.sendCanMessage(mex);
				
				
			}
		}
		
		return true;
	}
	
	
	public int getState()
	{
		return canopenState;
	}
	
	public int getWriteQueueSize()
	{
		return writeQueue.size();
	}
	public int getReadQueueSize()
	{
		return readQueue.size();
	}
	
}
