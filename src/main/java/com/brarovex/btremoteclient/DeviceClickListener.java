/*
 * Handles a tap on a server entry: it stops a scan in progress, then either shows the remote page
 * when that server is already connected or starts a connection to it.
 */
package com.brarovex.btremoteclient;

import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class DeviceClickListener implements AdapterView.OnItemClickListener {
    final RemoteActivity activity;

    DeviceClickListener(RemoteActivity remoteactivity) {
        activity = remoteactivity;
    }

    @Override
	public final void onItemClick(AdapterView parent, View v, int pos, long id) {
		// Discovery is cancelled only while the retry button is still disabled; the next line
		// re-enables the button, as DiscoveryReceiver also does when a scan ends.
		if (!activity.retryButton.isEnabled()
				&& activity.bluetoothAdapter.isDiscovering()) {
			activity.bluetoothAdapter.cancelDiscovery();
		}
		activity.retryButton.setEnabled(true);
		ServerInfo server = (ServerInfo) activity.serverListAdapter.getItem(pos);

		Log.e("RemoteActivity", "connect: " + server.name + " MAC: " + server.mac);

		String connectedAddress = RemoteManager.getDeviceAddress();
		// Reusing the existing link needs state 3 and the same MAC, compared without regard to
		// case.
		if (BluetoothConnection.getState(activity) == 3
				&& connectedAddress != null
				&& connectedAddress.equalsIgnoreCase(server.mac)) {
			activity.showPage(activity.remoteView, activity.serverListView);
		} else {
			// getRemoteDevice throws IllegalArgumentException if server.mac is not a valid MAC
			// address.
			BluetoothDevice device = activity.bluetoothAdapter.getRemoteDevice(server.mac);
			RemoteManager.connect(device);
		}
	}
}
