/*
 * Checks the sliding menu opened by tap and drag, which rows work with and without a connection,
 * and the pointer speed dialog. Touches go to the window's decor view so they land wherever the
 * menu and content layers put them, and settle lets the slide finish before a check. The speed
 * tests end by tapping the pointer area and reading the scaled packet the RemoteServer records.
 */
package com.brarovex.btremoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The sliding menu, its rows and the pointer speed dialog, and the rules they rest on. */
public class MenuTest extends RemoteTestBase {

	private void touchWindow(int action, float x) {
		// A single touch at x and a fixed y of 10, sent through the decor view so whichever layer
		// is at that point gets it.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, 10, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap on the menu button, which the open menu has moved right by its width. */
	private void tapMenuButton() {
		// An open menu scrolls the content layer to a negative X, so subtracting it follows the
		// button: scrollX -200 gives a tap at x 210.
		float x = 10 - activity.menuPopup.contentLayer.getScrollX();
		touchWindow(MotionEvent.ACTION_DOWN, x);
		touchWindow(MotionEvent.ACTION_UP, x);
		settle();
	}

	private void row(int position) {
		((ListView) activity.menuPopup.findViewById(R.id.menu_list)).performItemClick(null, position, 0);
		settle();
	}

	private TextView rowView(int position, int id) {
		// A fresh row view shows the enabled state and text for the current connection and
		// preferences.
		return (TextView) activity.menuAdapter.getView(position, null, null).findViewById(id);
	}

	@Test
	public void menuButtonTapOpensAndClosesAndDragOpens() {
		start();
		settle();
		tapMenuButton();
		assertFalse(activity.menuPopup.isClosed());
		tapMenuButton();
		assertTrue(activity.menuPopup.isClosed());
		touchWindow(MotionEvent.ACTION_DOWN, 10);
		// Lets 300 ms pass after the down before dragging right to x 150 and lifting, after which
		// the menu must be open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		touchWindow(MotionEvent.ACTION_MOVE, 150);
		touchWindow(MotionEvent.ACTION_UP, 150);
		settle();
		assertFalse(activity.menuPopup.isClosed());
	}

	@Test
	public void whileDisconnectedOnlyDeviceAndAboutRowsWork() {
		start();
		settle();
		tapMenuButton();
		// While disconnected rows 0 and 2 are disabled and row 3, About, is enabled.
		assertFalse(rowView(0, R.id.menu_item_name).isEnabled());
		assertFalse(rowView(2, R.id.menu_item_name).isEnabled());
		assertTrue(rowView(3, R.id.menu_item_name).isEnabled());
		row(0);
		assertEquals(View.INVISIBLE, activity.remoteView.getVisibility());
		row(2);
		// Row 2 does nothing while disconnected, so the speed dialog is never built.
		assertNull(activity.pointerSpeedDialog);
		row(3);
		assertTrue(activity.aboutDialog.isShowing());
		assertEquals("BT Remote version 1.0",
				((TextView) activity.aboutDialog.findViewById(R.id.dialog_about_content)).getText().toString());
		activity.aboutDialog.findViewById(R.id.dialog_btn_mid).performClick();
		// Row 1 shows the server list and closes the menu.
		row(1);
		assertEquals(View.VISIBLE, activity.serverListView.getVisibility());
		assertTrue(activity.menuPopup.isClosed());
	}

	@Test
	public void whileConnectedRemoteRowShowsRemoteAndDeviceRowShowsServer() throws Exception {
		connect();
		settle();
		assertTrue(rowView(0, R.id.menu_item_name).isEnabled());
		// Row 1 shows the connected server's MAC and name.
		assertEquals("MAC: " + MAC, rowView(1, R.id.menu_item_ip).getText().toString());
		assertEquals("Name: " + NAME, rowView(1, R.id.menu_item_servername).getText().toString());
		row(1);
		assertEquals(View.VISIBLE, activity.serverListView.getVisibility());
		tapMenuButton();
		row(0);
		assertEquals(View.VISIBLE, activity.remoteView.getVisibility());
		assertTrue(activity.menuPopup.isClosed());
	}

	@Test
	public void longServerNameIsCutTo20Characters() throws Exception {
		connect();
		activity.preferences.edit().putString("ServerName", "A server with a long name").commit();
		// The row text keeps 20 characters: "Name: " is 6, then 11 of the name, then "...", taking
		// the place of the rest of the 25-character name.
		assertEquals("Name: A server wi...", rowView(1, R.id.menu_item_servername).getText().toString());
	}

	@Test
	public void pointerSpeedDialogOkSavesAndAppliesCancelLeaves() throws Exception {
		connect();
		settle();
		row(2);
		SeekBar seekBar = (SeekBar) activity.pointerSpeedDialog.findViewById(R.id.dialog_seekbar);
		// Defaults are progress 2 of a 0 to 5 range.
		assertEquals(2, seekBar.getProgress());
		assertEquals(5, seekBar.getMax());
		seekBar.setProgress(4);
		activity.pointerSpeedOkButton.performClick();
		assertFalse(activity.pointerSpeedDialog.isShowing());
		// OK saves the progress under "SeekBar" and the row label shows it.
		assertEquals(4, activity.preferences.getInt("SeekBar", 2));
		assertEquals("Pointer speed: 4", rowView(2, R.id.menu_item_name).getText().toString());
		row(2);
		// Reopening shows the saved 4, not the default.
		assertEquals(4, seekBar.getProgress());
		seekBar.setProgress(0);
		activity.pointerSpeedCancelButton.performClick();
		assertFalse(activity.pointerSpeedDialog.isShowing());
		// Cancel leaves the saved 4 despite the moved bar.
		assertEquals(4, activity.preferences.getInt("SeekBar", 2));
		showPage(1);
		tapPointer(10, 20);
		waitForPackets(2);
		// Progress 4 scales by 2.5, so the tap at 10,20 arrives as 25,50 with flags 1 for the
		// down.
		assertEquals("pointer 25,50 flags 1", server.received.get(1));
	}

	@Test
	public void savedSpeedOutsideItsRangeScalesLikeTheDefault() throws Exception {
		// 9 is outside the bar's 0 to 5 range; the test below expects the default factor 1.5.
		RuntimeEnvironment.getApplication().getSharedPreferences("RCInfo", 0).edit().putInt("SeekBar", 9).commit();
		connect();
		// 300 * 1.5 needs both bytes of x; y 0 gives two zero bytes.
		showPage(1);
		tapPointer(300, 0);
		waitForPackets(2);
		assertEquals("pointer 450,0 flags 1", server.received.get(1));
	}
}
