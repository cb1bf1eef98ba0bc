/*
 * Checks connecting, failing, losing and retaking the link, the title buttons and exit, all
 * against the RemoteServer set up by RemoteTestBase. Each test connects or fails to connect first,
 * then acts through views or the server's drop and send calls. Results that arrive later are
 * polled with waitFor, which lets time pass and runs the main looper between checks.
 */
package com.brarovex.btremoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import host.RemoteServer;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Connecting, the title buttons, exit and the server's events. */
public class ConnectionTest extends RemoteTestBase {

	/**
	 * One shared waitFor condition for the connection-failed dialog, used by several tests.
	 */
	private final Callable<Boolean> failedDialogShows = () -> activity.connFailedDialog.isShowing();

	/**
	 * Builds a waitFor condition on BluetoothConnection's state number; these tests expect 3 once
	 * connected and 0 once stopped.
	 */
	private Callable<Boolean> state(int state) {
		return () -> BluetoothConnection.getState(activity) == state;
	}

	/** Taps a bonded server that has no stand-in, so the connect fails. */
	private void failToConnect() throws Exception {
		// The same device class that connect uses, so the device is listed like the working one
		// but nothing answers at this address.
		bond("00:11:22:33:44:66", "Absent PC", 272);
		start();
		tapServer(0);
		waitFor(failedDialogShows);
	}

	@Test
	public void connectSendsScreenSizeAndShowsRemotePageWithServerName() throws Exception {
		connect();
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The first packet after a connect reports the display size, in the form the RemoteServer
		// records it.
		assertEquals("screen " + display.getWidth() + "x" + display.getHeight(), server.received.get(0));
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(1001));
		assertEquals(View.INVISIBLE, activity.serverListView.getVisibility());
		assertEquals(activity.getString(R.string.CONN_SUCCESS), ShadowToast.getTextOfLatestToast());
		// The menu opens after a connect, but its slide only finishes once time passes and the
		// window draws.
		settle();
		assertFalse(activity.menuPopup.isClosed());
		assertEquals(3, BluetoothConnection.getState(activity));
	}

	@Test
	public void failedConnectShowsDialogWhoseCancelGoesBackToTheList() throws Exception {
		failToConnect();
		activity.connFailedDialog.findViewById(R.id.dialog_btn_left).performClick();
		assertFalse(activity.connFailedDialog.isShowing());
		assertEquals(View.VISIBLE, activity.serverListView.getVisibility());
		// Only the one bonded device is listed again after Cancel.
		assertEquals(1, activity.serverListAdapter.getCount());
	}

	@Test
	public void failedDialogRetryOnTheListScansAgain() throws Exception {
		failToConnect();
		activity.connFailedDialog.findViewById(R.id.dialog_btn_right).performClick();
		assertFalse(activity.connFailedDialog.isShowing());
		assertTrue(adapter.isDiscovering());
		// Retry is disabled for as long as the scan runs.
		assertFalse(activity.retryButton.isEnabled());
	}

	@Test
	public void lostConnectionReconnectsAndRetryConnectsTheSavedServer() throws Exception {
		connect();
		server.drop();
		// connections counts accepted links, so 2 means exactly one automatic reconnect after the
		// drop.
		waitFor(() -> server.connections == 2 && BluetoothConnection.getState(activity) == 3);
		// The server goes away: the next reconnect fails, and Retry on the remote page connects again.
		RemoteServer.clear();
		server.drop();
		waitFor(failedDialogShows);
		// A fresh RemoteServer at the saved address; its connection count of 1 shows that Retry
		// alone made the link.
		RemoteServer back = new RemoteServer(MAC, NAME);
		activity.connFailedDialog.findViewById(R.id.dialog_btn_right).performClick();
		waitFor(state(3));
		assertEquals(1, back.connections);
	}

	@Test
	public void lostConnectionWithBluetoothOffStops() throws Exception {
		connect();
		// With the adapter off, the drop leads to the dialog and state 0 and no new connection, so
		// connections stays 1.
		shadowOf(adapter).setEnabled(false);
		server.drop();
		waitFor(failedDialogShows);
		waitFor(state(0));
		assertEquals(1, server.connections);
	}

	@Test
	public void tappingTheConnectedServerOnlyShowsTheRemotePage() throws Exception {
		connect();
		// Brings the list back over the remote page without disconnecting.
		activity.showPage(activity.serverListView, activity.remoteView);
		activity.listBondedDevices();
		assertTrue(((ServerInfo) activity.serverListAdapter.getItem(0)).connected);
		tapServer(0);
		assertEquals(View.VISIBLE, activity.remoteView.getVisibility());
		idle();
		// The count stays at 1, so the tap on the connected server opened no second link.
		assertEquals(1, server.connections);
	}

	@Test
	public void resumeOnTheListConnectsTheSavedServer() throws Exception {
		// A saved ServerMac in the RCInfo preferences makes start connect with no tap.
		RuntimeEnvironment.getApplication().getSharedPreferences("RCInfo", 0).edit().putString("ServerMac", MAC).commit();
		start();
		waitFor(state(3));
		assertEquals(1, server.connections);
	}

	@Test
	public void titleButtonsSendMuteAndPowerPressAndRelease() throws Exception {
		connect();
		activity.remoteView.findViewById(R.id.main_mute_bt).performClick();
		View power = activity.remoteView.findViewById(R.id.main_power_bt);
		touch(power, MotionEvent.ACTION_DOWN);
		touch(power, MotionEvent.ACTION_UP);
		waitForPackets(4);
		// received[0] is the screen packet; the mute click gives one press packet and the power
		// touch gives a press on down and a release on up.
		assertEquals(Arrays.asList("key 0 0x71", "key 0 0x8e", "key 1 0x8e"), server.received.subList(1, 4));
	}

	@Test
	public void backWhileConnectedAsksToExit() throws Exception {
		connect();
		// The first Back only shows the dialog; Cancel hides it and leaves the activity running.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		activity.exitCancelButton.performClick();
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.exitOkButton.performClick();
		assertTrue(activity.isFinishing());
		// Finishing alone is not checked for the state; the activity is taken down to destroy
		// before the state must be 0.
		controller.pause().stop().destroy();
		assertEquals(0, BluetoothConnection.getState(activity));
	}

	@Test
	public void takenByOthersShowsItsDialogAndDisconnects() throws Exception {
		connect();
		// The server reports that another client has the link; the app shows its dialog and drops
		// to state 0.
		server.sendTakenByOthers();
		waitFor(() -> activity.connectedByOthersDialog.isShowing());
		waitFor(state(0));
	}
}
