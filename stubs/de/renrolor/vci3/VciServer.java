/*
 * STAND-IN for the RENROLOR VCI3 Java API (vendor library not available from any registry).
 * Only the members this project calls, written from its callers. The server knows one simulated
 * USB-to-CAN device with one CAN bus socket; its controller and channels are in
 * bal.can.SimulatedCanLine, on the simulated bus simulated.can.SimulatedCanBus.
 */
package de.renrolor.vci3;

import de.renrolor.vci3.bal.BalFeatures;
import de.renrolor.vci3.bal.IBalObject;
import de.renrolor.vci3.bal.IBalResource;
import de.renrolor.vci3.bal.can.SimulatedCanLine;

public class VciServer {

	static final long DEVICE_ID = 1;
	static final String DEVICE_DESCRIPTION = "USB-to-CAN (simulated)";

	public VciServer() {
	}

	public IVciDeviceManager GetDeviceManager() {
		return new IVciDeviceManager() {
			@Override
			public IVciEnumDevice EnumDevices() {
				return new IVciEnumDevice() {
					private int next = 0;
					private boolean disposed = false;

					@Override
					public VciDeviceInfo Next() {
						if (disposed)
							throw new IllegalStateException("enumerator disposed");
						return next++ == 0 ? new VciDeviceInfo(DEVICE_ID, DEVICE_DESCRIPTION) : null;
					}

					@Override
					public void Dispose() {
						disposed = true;
					}
				};
			}

			@Override
			public IVciDevice OpenDevice(long vciObjectId) {
				if (vciObjectId != DEVICE_ID)
					throw new IllegalArgumentException("no device " + vciObjectId);
				return new IVciDevice() {
					@Override
					public IBalObject OpenBusAccessLayer() {
						return new IBalObject() {
							@Override
							public BalFeatures GetFeatures() {
								BalFeatures f = new BalFeatures();
								f.m_wBusSocketCount = 1;
								f.m_awBusType = new short[] { 1 };
								return f;
							}

							@Override
							public IBalResource OpenSocket(int busNo, int type) {
								if (busNo != 0)
									throw new IllegalArgumentException("no bus socket " + busNo);
								return SimulatedCanLine.open(type);
							}
						};
					}
				};
			}
		};
	}
}
