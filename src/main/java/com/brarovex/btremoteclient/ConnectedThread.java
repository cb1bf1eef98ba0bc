/*
 * Reads commands from the connected Bluetooth socket and turns them into app actions. Each message
 * starts with a big-endian int code read through DataInputStream. Some codes carry more fields: a
 * modified-UTF-8 string for 100 and two ints for 2. Others stand alone. Results go out as handler
 * messages, preference writes, a status-bar notification or broadcasts that EditChangeReceiver
 * consumes. cancel clears running and closes the stream so that the blocked read ends.
 */
package com.brarovex.btremoteclient;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

final class ConnectedThread extends Thread {
	final BluetoothConnection service;
	private boolean running;
	private final DataInputStream input;

	public ConnectedThread(BluetoothConnection service) {
		this.running = true;
		this.service = service;
		InputStream tmpIn = null;

		try {
			tmpIn = BluetoothConnection.socket.getInputStream();
		} catch (IOException e) {
			Log.e("Robin BTRemoteClient", "temp sockets not created", e);
		}

		this.input = new DataInputStream(tmpIn);
	}

	/**
	 * running must be cleared before the close, because the close makes readInt throw and run
	 * checks running to tell a requested stop from a dropped link.
	 */
	public final void cancel() {
		Log.e("Robin BTRemoteClient", "Cancel ConnectedThread");
		running = false;
		try {
			input.close();

		} catch (IOException e) {
			Log.e("Robin BTRemoteClient", "close() of connect socket failed", e);
		}
	}

	@Override
	public final void run() {
		Log.e("Robin BTRemoteClient", "Start ConnectedThread");

		while (running) {
			try {
				int code = input.readInt();
				// Codes not listed read nothing more, and the loop waits for the next int.
				switch (code) {
				case 100:
					String serverName = input.readUTF();
					Log.e("Robin BTRemoteClient", "BtRemoteName: " + serverName);
					// The name is stored under ServerName so that code -1 can use it as the
					// notification text.
					service.prefs.edit().putString("ServerName", serverName).commit();
					service.handler.sendEmptyMessage(3);
					break;
				case -2: {
					service.handler.sendEmptyMessage(4);
					service.stop();
					break;
				}
				case -1: {
					service.handler.sendEmptyMessageDelayed(1, 100L);
					// Falls back to the stored ServerMac when no non-empty ServerName has arrived
					// from code 100.
					String strName = service.prefs.getString("ServerName", "");
					if ((strName == null) || (strName.length() == 0))
						strName = service.prefs.getString("ServerMac", "");
					CharSequence contentTitle = service.context.getString(R.string.PCM_connected);
					Notification notification = new Notification(R.drawable.icon,
							contentTitle, System.currentTimeMillis());
					// FLAG_NO_CLEAR keeps clear-all from removing the notification. The fixed id
					// 1001 makes each connect replace the same entry.
					notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
					Intent notificationIntent = new Intent(service.context, RemoteActivity.class);
					PendingIntent contentIntent = PendingIntent.getActivity(service.context,0, notificationIntent, 0);
					notification.setLatestEventInfo(service.context,contentTitle, strName, contentIntent);
					BluetoothConnection.notificationManager.notify(1001, notification);
					break;
				}
				case 2: {
					// type and option are read in this order and passed on unchanged;
					// EditChangeReceiver keeps only the low 8 bits of option.
					int type = input.readInt();
					int option = input.readInt();
					Intent broadcastIntent = new Intent("com.brarovex.cdclient.intent.edit.change");
					broadcastIntent.putExtra("canEdit", true);
					broadcastIntent.putExtra("type",type);
					broadcastIntent.putExtra("option",option);
					service.context.sendBroadcast(broadcastIntent);
					break;
				}
				case 0: {
					Log.e("Robin BTRemoteClient", "Hide");
					Intent broadcastIntent = new Intent("com.brarovex.cdclient.intent.edit.change");
					broadcastIntent.putExtra("canEdit", false);
					service.context.sendBroadcast(broadcastIntent);
				}
				}
			} catch (IOException e) {
				// After cancel, running is false and the exception is the expected end of the
				// read, so nothing is reported; in every case the loop stops. Exceptions whose
				// text contains "Operation Canceled" still call connectionFailed but skip
				// connectionLost.
				if (running) {
					this.service.connectionFailed();
					e.printStackTrace();
					if (!e.toString().contains("Operation Canceled")) {
						this.service.connectionLost();
					}
				}
				break;
			}
		}
		Log.e("Robin BTRemoteClient", "End ConnectedThread");
	}
}
