/*
 * Holds the setup and helpers shared by the Robolectric test classes. startHost resets the app's
 * static state and registers a RemoteServer before each test; start builds the activity and
 * connect bonds, taps and waits for the remote page. waitFor advances the main looper in 10 ms
 * steps while real time passes, so both looper work and work on other threads can finish; stopApp
 * takes the activity down after each test.
 */
package com.brarovex.btremoteclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import host.RemoteServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts RemoteActivity under Robolectric with Bluetooth on and the RemoteServer stand-in at MAC.
 * The app keeps its connection and server list in static fields, which outlive a test in the
 * same sandbox, so each test starts them afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RemoteTestBase {
	static final String MAC = "00:11:22:33:44:55";
	static final String NAME = "Stand-in PC";

	BluetoothAdapter adapter;
	RemoteServer server;
	ActivityController<RemoteActivity> controller;
	RemoteActivity activity;
	/**
	 * Collects every bonded device, since setBondedDevices replaces the whole set on each call.
	 */
	private final Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>();

	@Before
	public void startHost() throws Exception {
		RemoteServer.clear();
		ServerListAdapter.clearServers();
		// Clears RemoteManager's instance field so the next test builds a new one.
		Field instance = RemoteManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		server = new RemoteServer(MAC, NAME);
	}

	@After
	public void stopApp() {
		// A test that has already destroyed the activity is left alone.
		if (controller != null && !activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	BluetoothDevice device(String mac, String name, int deviceClass) {
		BluetoothDevice device = adapter.getRemoteDevice(mac);
		shadowOf(device).setName(name);
		// Class 0 gives a device with no BluetoothClass at all.
		shadowOf(device).setBluetoothClass(deviceClass == 0 ? null : new BluetoothClass(deviceClass));
		return device;
	}

	BluetoothDevice bond(String mac, String name, int deviceClass) {
		BluetoothDevice device = device(mac, name, deviceClass);
		bonded.add(device);
		shadowOf(adapter).setBondedDevices(bonded);
		return device;
	}

	RemoteActivity start() {
		// setup takes the activity through create, start and resume, so onCreate's Bluetooth
		// checks run here.
		controller = Robolectric.buildActivity(RemoteActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** Bonds the stand-in, starts the app, taps the stand-in and waits for the remote page. */
	RemoteActivity connect() throws Exception {
		bond(MAC, NAME, 272);
		start();
		tapServer(0);
		// Waits for the remote page, the server's name on it and at least the first packet, which
		// is the screen size.
		waitFor(() -> activity.remoteView.getVisibility() == View.VISIBLE
				&& NAME.contentEquals(activity.connectServerText.getText()) && server.received.size() > 0);
		return activity;
	}

	void tapServer(int position) {
		ListView list = (ListView) activity.serverListView.findViewById(android.R.id.list);
		list.performItemClick(null, position, 0);
	}

	void showPage(int page) {
		activity.viewPager.setCurrentItem(page);
		idle();
	}

	void idle() {
		// Runs the main looper with its clock advanced by 10 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** Runs the main looper, with time going on, until the condition holds or 5 seconds pass. */
	void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 rounds of 10 ms give the 5 seconds; the final assertTrue fails the test if the
		// condition still does not hold.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.call());
	}

	/** Waits until the stand-in has received n packets in all. */
	void waitForPackets(int n) throws Exception {
		waitFor(() -> server.received.size() >= n);
	}

	/** Lets the menu's slide run to its end: time goes on, then the window is drawn. */
	void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View decor = activity.getWindow().getDecorView();
		// The decor view must already have a nonzero size, since createBitmap rejects zero width
		// or height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		decor.draw(canvas);
		decor.draw(canvas);
	}

	/**
	 * Taps the pointer area, then draws it until the trail has faded: Robolectric's clock stands
	 * still, so the view's InvalidateThread posts no redraws while points remain.
	 */
	static void tapPointer(float x, float y) {
		PointerTouchView area = PointActivity.pointerView;
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		// Each draw fades the released points, so the loop ends once onDraw has removed the last
		// one.
		while (area.releasedPoints.size() > 0) {
			area.draw(canvas);
		}
	}

	static void touch(View view, int action) {
		// A fixed point at 10,10 inside the view; the event is recycled after dispatch.
		MotionEvent event = MotionEvent.obtain(0, 0, action, 10, 10, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
