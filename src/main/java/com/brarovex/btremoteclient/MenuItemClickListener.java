/*
 * Acts on menu rows only while the menu is open: row 0 clears the server list and shows the remote
 * page, row 1 shows the list and loads bonded devices, row 2 opens the pointer speed dialog, and
 * row 3 opens the about dialog unless it is already showing.
 */
package com.brarovex.btremoteclient;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final RemoteActivity activity;

    MenuItemClickListener(RemoteActivity remoteactivity) {
        activity = remoteactivity;
    }

    @Override
	public final void onItemClick(AdapterView adapterview, View view, int pos, long id) {
		// && binds tighter than ||, so rows 0 and 2 act only in state 3, while the other rows act
		// in any state.
		if (!activity.menuPopup.isClosed()
				&& (pos != 0 && pos != 2
				|| BluetoothConnection.getState(activity) == 3)) {
			if (pos == 0) {
				activity.serverListAdapter.clearServers();
				activity.serverListAdapter.notifyDataSetChanged();
				activity.menuPopup.toggleMenu();
				activity.showPage(activity.remoteView, activity.serverListView);
			} else if (pos == 1) {
				activity.menuPopup.toggleMenu();
				activity.showPage(activity.serverListView, activity.remoteView);
				activity.listBondedDevices();
			} else if (pos == 2) {
				RemoteActivity.showPointerSpeedDialog(activity);
			} else if (pos == 3 && !activity.aboutDialog.isShowing()) {
				activity.aboutDialog.show();
			}
		}
	}
}
