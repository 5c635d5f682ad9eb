/*
 * STAND-IN (simulation) behind the RENROLOR VCI3 API stand-in: the CAN controller, socket and
 * message channels of the one simulated device's bus socket 0. Not vendor code. The controller
 * (OpenSocket type 0) has one holder at a time until disposed; StartLine attaches the line to the
 * simulated bus simulated.can.SimulatedCanBus at the bit rate given to InitLine.
 */
package de.renrolor.vci3.bal.can;

import java.util.HashSet;
import java.util.Set;

import de.renrolor.vci3.bal.IBalResource;
import simulated.can.SimulatedCanBus;

public final class SimulatedCanLine {

	private static boolean controlHeld = false;
	private static CanBitrate lineBitrate = null;
	private static volatile SimulatedCanBus.Port port = null;
	private static long startTime = 0;
	private static volatile int accCode = 0, accMask = 0;
	private static final Set<Integer> filterIds = new HashSet<Integer>();

	private SimulatedCanLine() {
	}

	/** type 0: the controller; type 2: a message socket. */
	public static synchronized IBalResource open(int type) {
		if (type == 0) {
			if (controlHeld)
				throw new IllegalStateException("CAN controller in use");
			controlHeld = true;
			return new Control();
		}
		if (type == 2)
			return new Socket();
		throw new IllegalArgumentException("socket type " + type);
	}

	private static boolean accepted(int id) {
		synchronized (filterIds) {
			return ((id ^ accCode) & accMask) == 0 || filterIds.contains(id);
		}
	}

	private static final class Control implements ICanControl {
		private boolean disposed = false;

		private void check() {
			if (disposed)
				throw new IllegalStateException("controller disposed");
		}

		@Override
		public CanBitrate DetectBaud(int timeoutMs, CanBitrate[] bitrates) {
			check();
			for (CanBitrate b : bitrates)
				if (b.bitrate == SimulatedCanBus.getBitrate())
					return b;
			throw new IllegalStateException("no bit rate detected");
		}

		@Override
		public CanLineStatus GetLineStatus() {
			check();
			SimulatedCanBus.Port p = port;
			return new CanLineStatus("bitrate=" + lineBitrate + " started=" + (p != null)
					+ (p != null && !p.isBitrateOk() ? " BUS ERROR" : ""));
		}

		@Override
		public void InitLine(int mode, CanBitrate bitrate) {
			check();
			lineBitrate = bitrate;
		}

		@Override
		public void SetAccFilter(int select, int code, int mask) {
			check();
			accCode = code;
			accMask = mask;
		}

		@Override
		public void AddFilterIds(int select, int code, int mask) {
			check();
			synchronized (filterIds) {
				filterIds.add(code & mask);
			}
		}

		@Override
		public void RemFilterIds(int select, int code, int mask) {
			check();
			synchronized (filterIds) {
				filterIds.remove(code & mask);
			}
		}

		@Override
		public void StartLine() {
			check();
			if (lineBitrate == null)
				throw new IllegalStateException("line not initialized");
			if (port == null) {
				startTime = System.currentTimeMillis();
				port = SimulatedCanBus.open(lineBitrate.bitrate);
			}
		}

		@Override
		public void Dispose() {
			synchronized (SimulatedCanLine.class) {
				if (disposed)
					return;
				disposed = true;
				controlHeld = false;
				if (port != null)
					port.close();
				port = null;
				lineBitrate = null;
			}
		}
	}

	private static final class Socket implements ICanSocket {
		@Override
		public ICanChannel CreateChannel(boolean exclusive) {
			return new Channel();
		}

		@Override
		public void Dispose() {
		}
	}

	private static final class Channel implements ICanChannel, ICanMessageReader, ICanMessageWriter {
		private volatile boolean active = false;
		private volatile boolean disposed = false;

		@Override
		public void Initialize(int rxFifoSize, int txFifoSize) {
		}

		@Override
		public void Activate() {
			if (disposed)
				throw new IllegalStateException("channel disposed");
			active = true;
		}

		@Override
		public void Deactivate() {
			active = false;
		}

		@Override
		public void Dispose() {
			active = false;
			disposed = true;
		}

		@Override
		public ICanMessageReader GetMessageReader() {
			return this;
		}

		@Override
		public ICanMessageWriter GetMessageWriter() {
			return this;
		}

		@Override
		public CanMessage ReadMessage() {
			SimulatedCanBus.Port p = port;
			if (!active || p == null)
				return null;
			SimulatedCanBus.Frame f;
			while ((f = p.poll()) != null) {
				if (!f.extended && !accepted(f.id))
					continue;
				CanMessage m = new CanMessage();
				m.m_abData = f.data.clone();
				m.m_bDataLength = (byte) f.data.length;
				m.m_dwIdentifier = f.id;
				m.m_dwTimestamp = (int) (f.time - startTime);
				m.m_fExtendedFrameFormat = f.extended;
				m.m_fRemoteTransmissionRequest = f.rtr;
				return m;
			}
			return null;
		}

		@Override
		public void WriteMessage(CanMessage message) {
			SimulatedCanBus.Port p = port;
			if (!active || p == null)
				throw new IllegalStateException("channel or line not running");
			// Self reception is not simulated: sent frames never come back to this channel.
			p.send(new SimulatedCanBus.Frame(message.m_dwIdentifier, message.m_abData, message.m_bDataLength,
					message.m_fExtendedFrameFormat, message.m_fRemoteTransmissionRequest));
		}

		@Override
		public void WaitFor(int ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
