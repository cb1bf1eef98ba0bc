/*
 * A front for a single BluetoothConnection that is held in a static field and shared by every
 * RemoteManager. The first constructor creates it with its own context. Each later constructor
 * only swaps in its handler, so messages go to the most recently constructed caller.
 */
package com.brarovex.btremoteclient;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

public final class RemoteManager {
	private final boolean verbose = false;
	private final String tag = "Robin BTRemoteManager";
	private static BluetoothConnection instance = null;
	private Context context;

	public RemoteManager(Context context, Handler handler) {
		this.context = context;
		if(instance == null)
			instance = new BluetoothConnection(context);
		instance.setHandler(handler);
	}

	/**
	 * instance starts null, so this needs a RemoteManager to have been constructed first; connect
	 * has the same requirement.
	 */
	public static void disconnect() {
		instance.stop();
	}

	public static void connect(BluetoothDevice device) {
		instance.connect(device);
	}

	public static String getDeviceAddress() {
		return BluetoothConnection.getDeviceAddress();
	}
}
