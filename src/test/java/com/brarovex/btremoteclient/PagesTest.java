/*
 * Checks the three pages of the view pager, the D-pad keys and images, the pointer area and the
 * text page against the packets the RemoteServer records. Each test connects, finds views in the
 * pager's children through view, acts on them and waits for packets. The pointer test also reads
 * the view's handler and point lists to check the redraw timing and the fading trail.
 */
package com.brarovex.btremoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

/** The pages, the D-pad, the pointer and the text page. */
public class PagesTest extends RemoteTestBase {

	/** A view of the embedded pages; their windows' decor views hide them from remoteView. */
	private View view(int id) {
		View found = activity.remoteView.findViewById(id);
		// Searches each pager child in turn and stops at the first one that has the id.
		for (int i = 0; found == null && i < activity.viewPager.getChildCount(); i++) {
			found = activity.viewPager.getChildAt(i).findViewById(id);
		}
		return found;
	}

	@Test
	public void pagerAndGalleryTabsSwitchPagesThatTakeTheStream() throws Exception {
		connect();
		showPage(2);
		// Moving the pager selects the same tab in the gallery and its adapter.
		assertEquals(2, activity.gallery.getSelectedItemPosition());
		assertEquals(2, activity.galleryAdapter.getSelectedIndex());
		((EditText) view(R.id.textcontrol_edit)).setText("hi");
		// The server marks the remote field editable with the Done action; only then does Send
		// enable.
		server.sendEditable(1, EditorInfo.IME_ACTION_DONE);
		waitFor(() -> view(R.id.textcontrol_send).isEnabled());
		view(R.id.textcontrol_send).performClick();
		activity.gallery.setSelection(1);
		idle();
		assertEquals(1, activity.viewPager.getCurrentItem());
		view(R.id.point_home).performClick();
		activity.gallery.setSelection(0);
		idle();
		assertEquals(0, activity.viewPager.getCurrentItem());
		view(R.id.dpad_home).performClick();
		waitForPackets(4);
		// Every page writes to the one stream, so the text, pointer and D-pad packets arrive in
		// click order; the pointer and D-pad home buttons send the same key.
		assertEquals(Arrays.asList("send hi", "key 0 0xac", "key 0 0xac"), server.received.subList(1, 4));
		// A tab view handed back for another position takes that position's title.
		View tab = activity.galleryAdapter.getView(0, null, activity.gallery);
		activity.galleryAdapter.getView(1, tab, activity.gallery);
		assertEquals(activity.getString(R.string.pointcontrol_title),
				((TextView) tab.findViewById(R.id.tab_title)).getText().toString());
	}

	@Test
	public void eachDpadButtonSendsItsKey() throws Exception {
		// Pairs each D-pad view id with the key code its click must send.
		int[][] keys = { { R.id.dpad_up, 0x67 }, { R.id.dpad_down, 0x6c }, { R.id.dpad_left, 0x69 },
				{ R.id.dpad_right, 0x6a }, { R.id.dpad_ok, 0x1c }, { R.id.dpad_volumeup, 0x73 },
				{ R.id.dpad_volumedown, 0x72 }, { R.id.dpad_back, 0x9e }, { R.id.dpad_home, 0xac },
				{ R.id.dpad_red, 0xbe }, { R.id.dpad_green, 0xbf }, { R.id.dpad_blue, 0xc1 },
				{ R.id.dpad_yellow, 0xc0 }, { R.id.dpad_play_pause, 0xa4 }, { R.id.dpad_stop, 0xa6 },
				{ R.id.dpad_prev, 0xa5 }, { R.id.dpad_next, 0xa3 }, { R.id.dpad_rewind, 0xa8 },
				{ R.id.dpad_forward, 0xd0 }, { R.id.dpad_num_0, 0xb }, { R.id.dpad_num_1, 0x2 },
				{ R.id.dpad_num_2, 0x3 }, { R.id.dpad_num_3, 0x4 }, { R.id.dpad_num_4, 0x5 },
				{ R.id.dpad_num_5, 0x6 }, { R.id.dpad_num_6, 0x7 }, { R.id.dpad_num_7, 0x8 },
				{ R.id.dpad_num_8, 0x9 }, { R.id.dpad_num_9, 0xa }, { R.id.dpad_num_enter, 0x1c } };
		connect();
		for (int[] key : keys) {
			view(key[0]).performClick();
		}
		// One more than the keys, for the screen packet sent on connect.
		waitForPackets(1 + keys.length);
		for (int i = 0; i < keys.length; i++) {
			// toHexString writes no leading zeros, so a code of 0xb appears as "key 0 0xb".
			assertEquals("key 0 0x" + Integer.toHexString(keys[i][1]), server.received.get(1 + i));
		}
	}

	@Test
	public void dpadPressShowsPressedImageLocksOthersAndStopsSwiping() throws Exception {
		// As if memory ran short: the collector has cleared the cached d-pad images.
		for (String cache : new String[] { "fourWaysCache", "upCache", "leftCache", "rightCache", "downCache" }) {
			Field field = DpadActivity.class.getDeclaredField(cache);
			field.setAccessible(true);
			// Empty soft references make the D-pad load its images again, as if they had been
			// cleared.
			field.set(null, new SoftReference<Bitmap>(null));
		}
		connect();
		ImageView fourWays = (ImageView) view(R.id.forways);
		Bitmap normal = ((BitmapDrawable) fourWays.getDrawable()).getBitmap();
		touch(view(R.id.dpad_up), MotionEvent.ACTION_DOWN);
		Bitmap pressed = ((BitmapDrawable) fourWays.getDrawable()).getBitmap();
		// Pressing up swaps the four-way image for a different one.
		assertFalse(pressed.sameAs(normal));
		// While one button is held every other button is disabled, the held one stays enabled.
		assertFalse(view(R.id.dpad_down).isEnabled());
		assertFalse(view(R.id.dpad_num_5).isEnabled());
		assertTrue(view(R.id.dpad_up).isEnabled());
		// The pager refuses touches while a button is held, so a press cannot turn into a page
		// swipe.
		assertFalse(activity.viewPager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
		touch(view(R.id.dpad_up), MotionEvent.ACTION_UP);
		// Release restores the plain image and the other buttons.
		assertTrue(((BitmapDrawable) fourWays.getDrawable()).getBitmap().sameAs(normal));
		assertTrue(view(R.id.dpad_down).isEnabled());
	}

	@Test
	public void dpadArrowsFollowTheScrollPosition() throws Exception {
		connect();
		View scroll = view(R.id.dpad_scrollview);
		View top = view(R.id.top_arrow);
		View bottom = view(R.id.bottom_arrow);
		// In the middle both arrows show; 10000 is past the end, so the scroll stops at the bottom
		// and only the top arrow stays enabled.
		scroll.scrollTo(0, 50);
		assertTrue(top.isEnabled());
		assertTrue(bottom.isEnabled());
		scroll.scrollTo(0, 10000);
		assertTrue(top.isEnabled());
		assertFalse(bottom.isEnabled());
		scroll.scrollTo(0, 0);
		assertFalse(top.isEnabled());
		assertTrue(bottom.isEnabled());
	}

	@Test
	public void pointerSendsScaledPacketsDrawsTrailAndSendsKeys() throws Exception {
		connect();
		showPage(1);
		PointerTouchView area = (PointerTouchView) view(R.id.point_toucharea);
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		// While the finger rests, the trail is redrawn once each 100 ms: not at once, once when
		// 100 ms have passed, then not again. Checked when the trail is gone and its thread ended.
		Thread.sleep(20);
		boolean atOnce = area.handler.hasMessages(0);
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		// Polls for up to about one second of real time for the message due at 100 ms.
		for (int i = 0; i < 100 && !area.handler.hasMessages(0); i++) {
			Thread.sleep(10);
		}
		boolean after100 = area.handler.hasMessages(0);
		// With the message removed and no clock change, a new one would show an extra redraw.
		area.handler.removeMessages(0);
		Thread.sleep(20);
		boolean again = area.handler.hasMessages(0);
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 40, 0));
		// The move makes its point the active one and moves the down point to the released list.
		assertEquals(1, area.activePoints.size());
		assertEquals(1, area.releasedPoints.size());
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 40, 0));
		assertEquals(0, area.activePoints.size());
		// The up leaves no active point and releases the move point too.
		assertEquals(2, area.releasedPoints.size());
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		// Ten draws fade every released point out, which lets the thread end before its results
		// are asserted.
		for (int i = 0; i < 10; i++) {
			area.draw(canvas);
		}
		assertEquals(0, area.releasedPoints.size());
		assertEquals(Arrays.asList(false, true, false), Arrays.asList(atOnce, after100, again));
		for (int id : new int[] { R.id.point_back, R.id.point_home, R.id.point_up, R.id.point_down }) {
			view(id).performClick();
		}
		// Eight packets in all: the screen packet, three pointer packets and four keys.
		waitForPackets(8);
		// The default pointer speed 2 scales by 1.5.
		assertEquals(Arrays.asList("pointer 15,30 flags 1", "pointer 45,60 flags 2", "pointer 45,60 flags 4",
				"key 0 0x9e", "key 0 0xac", "key 0 0x68", "key 0 0x6d"), server.received.subList(1, 8));
	}

	@Test
	public void pointerStartBeforeThePointerPageExistsIsDropped() {
		// With no pointer view, PointActivity.connect must not throw, even after a second of main
		// looper time.
		PointActivity.pointerView = null;
		PointActivity.connect();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void textPageSendsReplacesEntersAndClears() throws Exception {
		connect();
		showPage(2);
		EditText edit = (EditText) view(R.id.textcontrol_edit);
		Button send = (Button) view(R.id.textcontrol_send);
		Button enter = (Button) view(R.id.textcontrol_enter);
		// The flags combine a no-extract flag with the Search action, and the Enter button takes
		// the Search label.
		server.sendEditable(1, EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> activity.getString(R.string.ime_action_search).contentEquals(enter.getText()));
		// Send stays disabled until the field has text.
		assertFalse(send.isEnabled());
		edit.setText("hello");
		assertTrue(send.isEnabled());
		assertTrue(view(R.id.textcontrol_replace).isEnabled());
		assertTrue(enter.isEnabled());
		send.performClick();
		view(R.id.textcontrol_replace).performClick();
		enter.performClick();
		waitForPackets(4);
		// Send, Replace and Enter each give one packet, in click order.
		assertEquals(Arrays.asList("send hello", "replace hello", "key 0 0x1c"), server.received.subList(1, 4));
		view(R.id.textcontrol_cleanedit).performClick();
		// Clear empties the field and disables Send and Clear.
		assertEquals("", edit.getText().toString());
		assertFalse(send.isEnabled());
		assertFalse(view(R.id.textcontrol_cleanedit).isEnabled());
		edit.setText("again");
		// Once not editable, Send and Enter stay disabled even when text is typed.
		server.sendNotEditable();
		waitFor(() -> !send.isEnabled());
		assertFalse(enter.isEnabled());
		edit.setText("still not editable");
		assertFalse(send.isEnabled());
	}
}
