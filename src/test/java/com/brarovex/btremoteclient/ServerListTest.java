/*
 * Checks which bonded devices start in the server list, what happens with Bluetooth off or
 * missing, and the scan. Scan events are sent as system broadcasts and then the main looper runs,
 * so the activity's receivers handle them before the assertions.
 */
package com.brarovex.btremoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

/** The server list at start and the scan. */
public class ServerListTest extends RemoteTestBase {

	private String listedName(int position) {
		// Reads the name of the ServerInfo at a list position.
		return ((ServerInfo) activity.serverListAdapter.getItem(position)).name;
	}

	@Test
	public void startListsBondedComputersOnly() {
		bond(MAC, NAME, 272);
		bond("00:11:22:33:44:66", "Laptop", 284);
		bond("00:11:22:33:44:77", "Phone", 524);
		// Of these four, only the first two are expected in the list; the phone's class and the
		// device with no class are left out.
		bond("00:11:22:33:44:88", "Classless", 0);
		start();
		assertEquals(View.VISIBLE, activity.serverListView.getVisibility());
		assertEquals(adapter.getName(),
				((TextView) activity.serverListView.findViewById(R.id.local_device_name)).getText().toString());
		assertEquals(2, activity.serverListAdapter.getCount());
		assertTrue(ServerListAdapter.containsMac(MAC));
		assertTrue(ServerListAdapter.containsMac("00:11:22:33:44:66"));
	}

	@Test
	public void bluetoothOffAsksToTurnItOnAndDeclinedCloses() {
		shadowOf(adapter).setEnabled(false);
		start();
		// The request to turn Bluetooth on is read from the started activities.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
		// Declining the request ends the app with a toast.
		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals(activity.getString(R.string.bt_not_enabled_leaving), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noAdapterShowsToastAndCloses() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// Only create runs, since the activity finishes there.
		controller = Robolectric.buildActivity(RemoteActivity.class).create();
		activity = controller.get();
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.bt_unavailable)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void scanListsEachFoundServerOnceAndEnds() {
		start();
		activity.retryButton.performClick();
		assertTrue(adapter.isDiscovering());
		assertFalse(activity.retryButton.isEnabled());
		assertEquals(View.VISIBLE, activity.loadingBar.getVisibility());
		BluetoothDevice found = device("00:11:22:33:44:99", "Found PC", 272);
		// The same device found twice is listed once, and the speaker's class keeps it out.
		found(found);
		found(found);
		found(device("00:11:22:33:44:AA", "Speaker", 1028));
		finished();
		assertEquals(1, activity.serverListAdapter.getCount());
		assertEquals("Found PC", listedName(0));
		assertTrue(activity.retryButton.isEnabled());
		assertEquals(View.INVISIBLE, activity.loadingBar.getVisibility());
		// Something was found, so the no-server text stays hidden.
		assertFalse(activity.noServerText.getVisibility() == View.VISIBLE);
	}

	@Test
	public void scanWithNothingFoundShowsNoServerText() {
		start();
		activity.retryButton.performClick();
		// The text is gone while the scan runs and appears only when it ends with nothing.
		assertEquals(View.GONE, activity.noServerText.getVisibility());
		finished();
		assertEquals(View.VISIBLE, activity.noServerText.getVisibility());
	}

	@Test
	public void scanListsTheConnectedServerItMissed() throws Exception {
		connect();
		activity.showPage(activity.serverListView, activity.remoteView);
		// Unbonded, so only the saved ServerMac and ServerName can list it.
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>());
		activity.retryButton.performClick();
		// Starting a scan empties the list first.
		assertEquals(0, activity.serverListAdapter.getCount());
		finished();
		// When the scan ends, the connected server is listed again from its saved MAC and name and
		// marked connected.
		assertEquals(1, activity.serverListAdapter.getCount());
		ServerInfo listed = (ServerInfo) activity.serverListAdapter.getItem(0);
		assertEquals(MAC, listed.mac);
		assertEquals(NAME, listed.name);
		assertTrue(listed.connected);
	}

	private void found(BluetoothDevice device) {
		activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		// Running the looper lets the activity's receiver handle the broadcast before the caller
		// checks the list.
		idle();
	}

	private void finished() {
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		idle();
	}
}
