package com.brarovex.btremoteclient;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

public final class RemoteManager {
	private final boolean verbose = false;
	private final String tag = "Robin BTRemoteManager";
	private static BluetoothConnection instance = null;
	private Context context;

	public RemoteManager(Context paramContext, Handler paramHandler) {
		this.context = paramContext;
		if(instance == null)
			instance = new BluetoothConnection(context);
		instance.setHandler(paramHandler);
	}

	public static void disconnect() {
		instance.stop();
	}

	public static void connect(BluetoothDevice paramBluetoothDevice) {
		instance.connect(paramBluetoothDevice);
	}

	public static String getStatus() {
		return BluetoothConnection.getDeviceAddress();
	}
}
