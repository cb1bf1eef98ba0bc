/*
 * Applies Bluetooth connection events to the remote activity's UI on this handler's thread,
 * switching on the message code. Code 1 handles a successful connect: it shows the menu, hides the
 * progress bar and the failure dialog, clears the server list, switches to the remote page and
 * shows a toast. It then starts the connection for the current pager page and sends code 3. Code 2
 * marks every listed server disconnected and shows the failure dialog, code 3 shows the connected
 * server's name or address, and code 4 shows connectedByOthersDialog.
 */
package com.brarovex.btremoteclient;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

final class RemoteActivityHandler extends Handler {

  final RemoteActivity activity;
  
  RemoteActivityHandler(RemoteActivity remoteActivity) {
    this.activity = remoteActivity;
  }
  
  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
    case 1: // HANDLE_CONNECT_SUCCESS:
      // If the menu is not showing, then show it ...
      if (activity.menuPopup.isClosed()) {
        activity.menuPopup.toggleMenu();
      }

      if (activity.loadingBar.getVisibility() == View.VISIBLE) {
        activity.loadingBar.setVisibility(View.INVISIBLE);
      }

      if (activity.connFailedDialog.isShowing()) {
        activity.connFailedDialog.dismiss();
      }

      // Clear connecting info
      activity.serverListAdapter.clearServers();
      // Both adapters are refreshed so the server list shows the cleared list and the menu
      // re-reads the connection state for its rows.
      activity.serverListAdapter.notifyDataSetChanged();
      activity.menuAdapter.notifyDataSetChanged();
      
      // Connect to server then go to Remote Page
      activity.showPage(activity.remoteView, activity.serverListView);
      
      // The toast is built once, with its message text enlarged to 18, and cached on the activity
      // so later successes reuse it.
      if (activity.toast == null) {
        activity.toast = Toast.makeText(activity.getApplicationContext(),
            R.string.CONN_SUCCESS, Toast.LENGTH_LONG);
        TextView messageTextView = (TextView) ((LinearLayout) activity.toast
            .getView()).getChildAt(0);
        messageTextView.setTextSize(18);
      }

      // Show the toast
      activity.toast.show();

      // The pager page decides which screen starts talking to the server: pages 0 and 1 call
      // handleScrollStateChanged(2) before connecting, page 2 only opens streams, and any other
      // index starts nothing.
      int state = activity.viewPager.getCurrentItem();
      
      if(state == 0) { // DPad view
        // Make connection to server
        activity.viewPager.handleScrollStateChanged(2);
        DpadActivity.connect();
      }
      else if(state == 1) { // Pointer view
        // Make connection to server
        activity.viewPager.handleScrollStateChanged(2);
        PointActivity.connect();
      }
      else if (state == 2) { // Text Edit View
        // Open Stream
        TextEditActivity.openStreams();
      }
      
      // Sends code 3 through the activity's handler; in this class, code 3 sets the header to the
      // server name or address.
      activity.handler.sendEmptyMessage(3); 
      break;
    case 2: // HANDLE_CONNECT_FAILED
      Log.e("RemoteActivity", "Connect Failed");
      // Clear all the previous connected status
      int count = activity.serverListAdapter.getCount();
      
      // Null entries are skipped, and every other entry loses its connected flag so the list marks
      // no server as connected.
      for (int i = 0; i < count; i++) {
        ServerInfo server = (ServerInfo) activity.serverListAdapter.getItem(i);
        
        if(server != null)
          server.connected = false;
      }
      
      activity.serverListAdapter.notifyDataSetChanged();
      activity.menuAdapter.notifyDataSetChanged();
      
      // Reset connect server name.
      activity.connectServerText.setText(R.string.app_name);
      
      // The dialog is shown only while the activity is not finishing and only if it is not already
      // up, so a repeated failure does not call show again.
      if (activity.isFinishing() == false) {
        if (!activity.connFailedDialog.isShowing()) {
          activity.connFailedDialog.show();
        }
      }

      if (activity.loadingBar.getVisibility() == View.VISIBLE) {
        activity.loadingBar.setVisibility(View.INVISIBLE);
      }
      break;
    case 3: // HANDLE_SERVER_NAME
      // The header changes only in state 3, preferring the saved name and falling back to the
      // saved address; in other states only the menu is refreshed.
      if (BluetoothConnection.getState(activity) == 3) {
        String serverName = activity.preferences.getString("ServerName", "");
        
        if (serverName != null && serverName.length() != 0) {
          activity.connectServerText.setText(serverName);
        } else {
          String serverMac = activity.preferences.getString("ServerMac", "");
          activity.connectServerText.setText(serverMac);
        }
      }

      activity.menuAdapter.notifyDataSetChanged();
      break;
    case 4: // HANDLE_CONNECT_BYOTHERS
      Log.e("Sam BTV6","HANDLE_CONNECT_BYOTHERS");
      // As with failures, the dialog is shown only if it is not already showing, and the loading
      // bar is hidden.
      if(!activity.connectedByOthersDialog.isShowing()){
        activity.connectedByOthersDialog.show();
      }
      
      if(activity.loadingBar.getVisibility() == View.VISIBLE){
        activity.loadingBar.setVisibility(View.INVISIBLE);
      }
      break;
    }
  }
}
