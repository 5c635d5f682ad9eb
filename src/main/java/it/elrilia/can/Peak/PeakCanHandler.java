package it.elrilia.can.Peak;

import it.elrilia.can.CANChannelObect;
import it.elrilia.can.CANHandler;
import it.elrilia.can.communication.CANEvent;
import it.elrilia.can.communication.CANMessage;

import java.util.Vector;

import peak.can.ChannelItem;
import peak.can.basic.PCANBasic;
import peak.can.basic.TPCANBaudrate;
import peak.can.basic.TPCANHandle;
import peak.can.basic.TPCANMsg;
import peak.can.basic.TPCANStatus;
import peak.can.basic.TPCANType;

/**
 * CANHandler backed by the PEAK PCAN-Basic library; it holds one open channel and its read thread
 * at a time.
 */
public class PeakCanHandler extends CANHandler {

	/**
	 * Names of the CANEvent codes, in CANEvent's constant order; a PEAK status maps to the code of
	 * the same name.
	 */
	private static final String[] EVENT_NAMES = { "UNKNOWN_TYPE", "PCAN_ERROR_OK", "PCAN_ERROR_XMTFULL",
			"PCAN_ERROR_OVERRUN", "PCAN_ERROR_BUSLIGHT", "PCAN_ERROR_BUSHEAVY", "PCAN_ERROR_BUSWARNING",
			"PCAN_ERROR_BUSPASSIVE", "PCAN_ERROR_BUSOFF", "PCAN_ERROR_QRCVEMPTY", "PCAN_ERROR_QOVERRUN",
			"PCAN_ERROR_QXMTFULL", "PCAN_ERROR_REGTEST", "PCAN_ERROR_NODRIVER", "PCAN_ERROR_HWINUSE",
			"PCAN_ERROR_NETINUSE", "PCAN_ERROR_ILLHW", "PCAN_ERROR_ILLNET", "PCAN_ERROR_ILLCLIENT",
			"PCAN_ERROR_RESOURCE", "PCAN_ERROR_ILLPARAMTYPE", "PCAN_ERROR_ILLPARAMVAL", "PCAN_ERROR_UNKNOWN",
			"PCAN_ERROR_ILLDATA", "PCAN_ERROR_CAUTION", "PCAN_ERROR_INITIALIZE", "PCAN_ERROR_ILLOPERATION" };

	private static final String[] EVENT_TEXTS = { "", "No error", "Transmit buffer in CAN controller is full",
			"CAN controller was read too late", "Bus error: an error counter reached the 'light' limit",
			"Bus error: an error counter reached the 'heavy' limit", "Bus error: the CAN controller is error warning",
			"Bus error: the CAN controller is error passive", "Bus error: the CAN controller is in bus-off state",
			"Receive queue is empty", "Receive queue was read too late", "Transmit queue is full",
			"Test of the CAN controller hardware registers failed", "Driver not loaded",
			"Hardware already in use by a Net", "A client is already connected to the Net", "Hardware handle is invalid",
			"Net handle is invalid", "Client handle is invalid", "Resource cannot be created",
			"Invalid parameter", "Invalid parameter value", "Unknown error", "Invalid data, function, or action",
			"Operation succeeded with irregularities", "Channel is not initialized", "Invalid operation" };

	private static final String[] TYPE_NAMES = { "", "BRS", "ESI", "EXTENDED", "FD", "RTR", "STANDARD", "STATUS" };

	/** Bit rates tried by autobaud, fastest first. */
	private static final TPCANBaudrate[] autobaudRates = { TPCANBaudrate.PCAN_BAUD_1M, TPCANBaudrate.PCAN_BAUD_800K,
			TPCANBaudrate.PCAN_BAUD_500K, TPCANBaudrate.PCAN_BAUD_250K, TPCANBaudrate.PCAN_BAUD_125K,
			TPCANBaudrate.PCAN_BAUD_100K, TPCANBaudrate.PCAN_BAUD_50K, TPCANBaudrate.PCAN_BAUD_20K,
			TPCANBaudrate.PCAN_BAUD_10K };

	PCANBasic pcanBasic;
	/** The open channel, null when none is open. */
	public TPCANHandle activeConnection = null;
	Vector<ChannelItem> connectedChannels = new Vector<ChannelItem>();
	CANReadThread canreadthread;

	public PeakCanHandler(PCANBasic pcanBasic) {
		this.pcanBasic = pcanBasic;
	}

	@Override
	public void sendCanMesage(CANMessage mex) {
		// Type codes as in the read thread: 3 extended identifier, 5 remote request.
		byte type = TPCANMsg.MSGTYPE_STANDARD;
		if (mex.type == CANMessage.EXTENDED)
			type = TPCANMsg.MSGTYPE_EXTENDED;
		if (mex.type == CANMessage.RTR)
			type = TPCANMsg.MSGTYPE_RTR;
		try {
			TPCANStatus status = pcanBasic.Write(activeConnection, new TPCANMsg(mex.id, type, (byte) mex.data.length, mex.data));
			if (status != TPCANStatus.PCAN_ERROR_OK)
				dispatchCanEvent(new CANEvent(parsePeakCanStatus(status.getValue())));
		} finally {
			// As in the RENROLOR handler, listeners are told of every message passed in.
			dispatchSendMessage(mex);
		}
	}

	public void sendPeakCanStandardMessage(byte[] data, int id) {
		sendCanMesage(new CANMessage(data, id, CANMessage.STANDARD, 0L));
	}

	/**
	 * Lists every handle the driver can open; each one is probed by initializing and releasing it,
	 * except the open one, which is listed as it is.
	 */
	public Vector<TPCANHandle> gatherAvailableChannels() {
		Vector<TPCANHandle> channels = new Vector<TPCANHandle>();
		for (TPCANHandle handle : TPCANHandle.values()) {
			if (handle == activeConnection) {
				channels.add(handle);
			} else if (pcanBasic.Initialize(handle, TPCANBaudrate.PCAN_BAUD_1M, TPCANType.PCAN_TYPE_NONE, 0, (short) 0) == TPCANStatus.PCAN_ERROR_OK) {
				pcanBasic.Uninitialize(handle);
				channels.add(handle);
			}
		}
		return channels;
	}

	/**
	 * Opens the handle at the bit rate and starts the read thread; any channel open before is
	 * closed first.
	 */
	public TPCANStatus openUSBChannel(TPCANHandle handle, TPCANBaudrate bdrate) {
		closeOpenedConnection();
		TPCANStatus status = pcanBasic.Initialize(handle, bdrate, TPCANType.PCAN_TYPE_NONE, 0, (short) 0);
		if (status == TPCANStatus.PCAN_ERROR_OK) {
			activeConnection = handle;
			connectedChannels.add(new ChannelItem(handle, true, false));
			canreadthread = new CANReadThread(pcanBasic, connectedChannels, this);
			canreadthread.start();
		}
		return status;
	}

	public void closeOpenedConnection() {
		// Waits for the read thread to end (a read in progress finishes first), not for its list lock:
		// after a read failure it keeps that lock in System.exit while the shutdown hook closes here.
		if (canreadthread != null) {
			canreadthread.interrupt();
			try {
				canreadthread.join(1000);
			} catch (InterruptedException e) {
			}
		}
		canreadthread = null;
		connectedChannels = new Vector<ChannelItem>();
		if (activeConnection != null)
			pcanBasic.Uninitialize(activeConnection);
		activeConnection = null;
	}

	@Override
	public void closeConnection() {
		closeOpenedConnection();
	}

	@Override
	public void initChannel() {
	}

	@Override
	public void setChannelActive(boolean active) {
	}

	/**
	 * Tries the bit rates in turn and keeps the first one at which the channel reports no bus
	 * error after listening 100 ms, as the RENROLOR probe does; only then is the listener told.
	 */
	@Override
	public void autobaud(CANChannelObect obj, AutobaudListener baudlis) {
		TPCANHandle handle = (TPCANHandle) obj.channelObj;
		for (TPCANBaudrate rate : autobaudRates) {
			if (openUSBChannel(handle, rate) == TPCANStatus.PCAN_ERROR_OK) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				if (pcanBasic.GetStatus(handle) == TPCANStatus.PCAN_ERROR_OK) {
					System.out.println("PEAK Detected Baudrate: " + rate);
					baudlis.sendAutoSearchEnd();
					return;
				}
				closeOpenedConnection();
			}
		}
		System.out.println("PEAK autobaud: no bit rate found");
	}

	@Override
	public Object getActiveChannel() {
		return activeConnection;
	}

	@Override
	public boolean isAutoBaudAvailable() {
		return true;
	}

	/** Text for a CANEvent code 1..26. */
	public static String parseCaneVent(int event) {
		return event > 0 && event < EVENT_TEXTS.length ? EVENT_TEXTS[event] : "";
	}

	/** CANEvent code of a PEAK status value: the constant of the same name, else unknown. */
	public static int parsePeakCanStatus(int status) {
		for (TPCANStatus s : TPCANStatus.values()) {
			if (s.getValue() == status) {
				for (int i = 1; i < EVENT_NAMES.length; i++)
					if (EVENT_NAMES[i].equals(s.name()))
						return i;
			}
		}
		return CANEvent.PCAN_ERROR_UNKNOWN;
	}

	/** CANMessage type code of a PEAK message type; the remote request flag wins, as on sending. */
	public static int convertPeakType(byte type) {
		if ((type & TPCANMsg.MSGTYPE_STATUS) != 0)
			return CANMessage.STATUS;
		if ((type & TPCANMsg.MSGTYPE_RTR) != 0)
			return CANMessage.RTR;
		if ((type & TPCANMsg.MSGTYPE_EXTENDED) != 0)
			return CANMessage.EXTENDED;
		if ((type & TPCANMsg.MSGTYPE_ESI) != 0)
			return CANMessage.ESI;
		if ((type & TPCANMsg.MSGTYPE_BRS) != 0)
			return CANMessage.BRS;
		if ((type & TPCANMsg.MSGTYPE_FD) != 0)
			return CANMessage.FD;
		return CANMessage.STANDARD;
	}

	public static String parseMessageType(byte type) {
		return TYPE_NAMES[convertPeakType(type)];
	}
}
