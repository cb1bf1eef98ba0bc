/*
 * Opens an outgoing RFCOMM connection to one Bluetooth device and hands it over to
 * BluetoothConnection. The constructor creates the socket and stores it in the static
 * BluetoothConnection.socket, which run, cancel and ConnectedThread all read, so construction must
 * come before start. run blocks in connect. On success it clears the connect thread under the
 * service lock and calls onConnected. On failure it reports through the handler and the service
 * and closes the socket.
 */
package com.brarovex.btremoteclient;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

final class ConnectThread extends Thread {
	private final BluetoothDevice device;
	final BluetoothConnection service;

	public ConnectThread(BluetoothConnection service,
			BluetoothDevice device) {
		this.service = service;
		this.device = device;
		BluetoothSocket tmp = null;

		try {
			tmp = this.device
					.createRfcommSocketToServiceRecord(BluetoothConnection.appUuid);
		} catch (IOException e) {
			Log.e("Robin BTRemoteClient", "create() failed: " + e.toString());
		}

		// The socket is kept in a field shared by the whole connection, not in this thread; a
		// failed create leaves that field null.
		BluetoothConnection.socket = tmp;
	}

	@Override
	public final void run() {
		Log.v("Robin BTRemoteClient", "Start ConnectThread device=" + this.device);
		// Discovery is cancelled first because an active scan slows or disturbs connect.
		if (this.service.adapter.isDiscovering()) {
			this.service.adapter.cancelDiscovery();
		}
		try {
			BluetoothConnection.socket.connect();

			Log.v("Robin BTRemoteClient", "connect device=" + this.device);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Robin BTRemoteClient", "ConnectThread Failed: " + e.toString());
			this.service.handler.sendEmptyMessage(2);
			this.service.connectionFailed();
			try {
				BluetoothConnection.socket.close();
			} catch (IOException e2) {
				Log.e("Robin BTRemoteClient", " socket during connection failure",
						e2);
			}
			return;
		}

		synchronized (this.service) {
			BluetoothConnection.clearConnectThread();
		}

		this.service.onConnected(this.device);
		Log.e("Robin BTRemoteClient", "End ConnectThread");
	}

	/**
	 * Static: the data and output streams are closed before the socket, and any null field is
	 * skipped.
	 */
	public static void cancel() {
		Log.e("Robin BTRemoteClient", "Cancel ConnectThread");
		try {
			if (BluetoothConnection.dataOut != null)
				BluetoothConnection.dataOut.close();

			if (BluetoothConnection.outStream != null)
				BluetoothConnection.outStream.close();

			if (BluetoothConnection.socket != null)
				BluetoothConnection.socket.close();
		} catch (IOException e) {
			Log.e("Robin BTRemoteClient", "close() of connect socket failed: "
					+ e.toString());
		}
	}
}
