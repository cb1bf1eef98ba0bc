/*
 * Receives scan broadcasts for the server list: each found device is passed to activity.addDevice.
 * When discovery finishes, the list is completed, the retry button is re-enabled, the loading bar
 * is hidden and the empty-list text is shown if nothing was found.
 */
package com.brarovex.btremoteclient;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

final class DiscoveryReceiver extends BroadcastReceiver {
    final RemoteActivity activity;

    DiscoveryReceiver(RemoteActivity remoteactivity) {
        super();
        activity = remoteactivity;
    }

    @Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(BluetoothDevice.ACTION_FOUND.equals(action)) {
			// Get the BluetoothDevice from the Intent
			BluetoothDevice device =
					intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            activity.addDevice(device);
		}else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
	    	Log.e("RemoteActivity", "Find Finish: " + activity.serverListAdapter.getCount());
	    	// A connected server missing from the results is added from the saved ServerMac and
	    	// ServerName.
	    	if (BluetoothConnection.getState(activity) == 3) {
		    	// An empty string is used when no server has ever been saved.
		    	String connectedMac = activity.preferences.getString("ServerMac", "");
		    	
		    	if(!activity.serverListAdapter.containsMac(connectedMac)){
			    	// This entry is built from the saved preferences rather than from a found
			    	// device, and is marked as connected.
			    	ServerInfo server = new ServerInfo(activity.serverListAdapter);
			    	server.name = activity.preferences.getString("ServerName", "");
			    	server.mac = connectedMac;
			    	server.connected = true;
			    	
			    	activity.serverListAdapter.addServer(server);
			    	activity.serverListAdapter.notifyDataSetChanged();
		    	}
	    	}
	    	activity.retryButton.setEnabled(true);
	    	if(activity.loadingBar.getVisibility() == View.VISIBLE){
	    		activity.loadingBar.setVisibility(View.INVISIBLE);
	    	}
			// The count is checked after the connected server may have been added, so an open link
			// keeps the empty-list text hidden.
			if (activity.serverListAdapter.getCount() == 0) {
				activity.noServerText.setVisibility(View.VISIBLE);
			}
		}
	}
}
