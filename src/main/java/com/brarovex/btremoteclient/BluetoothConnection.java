/*
 * Manages one Bluetooth link to a server. connect() stops any earlier link, starts a ConnectThread
 * and moves to state 2. onConnected() saves the server's MAC and name, starts a ConnectedThread
 * and moves to state 3, which sends the screen size; connectionFailed() sets state 1 and stop()
 * sets state 0. The state is kept in the RCInfo preferences under "state", so static callers can
 * read it without an instance. Device, socket, streams and threads are static, so all instances
 * share one connection.
 */
package com.brarovex.btremoteclient;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public final class BluetoothConnection {
	final BluetoothAdapter adapter;
	SharedPreferences prefs;
	
	Context context;
	Handler handler;
	static ConnectThread connectThread;
	private static ConnectedThread connectedThread;
	
	static BluetoothDevice device = null;
	static OutputStream outStream;
	static DataOutputStream dataOut;
	static BluetoothSocket socket = null;
	static NotificationManager notificationManager = null;
	
	public BluetoothConnection(Context context){
		this.context = context;
		adapter = BluetoothAdapter.getDefaultAdapter();
		prefs = context.getSharedPreferences("RCInfo", Context.MODE_PRIVATE);
		notificationManager =
				(NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Reads the state straight from preferences, giving 0 when none has been stored yet.
	 */
	public synchronized static int getState(Context context){ 
		return context.getSharedPreferences("RCInfo", Context.MODE_PRIVATE).getInt("state", 0);
	}
	
	/**
	 * Returns null while there is no socket; otherwise it creates the stream on the first call and
	 * returns the cached one on later calls.
	 */
	public static OutputStream getOutputStream() throws IOException{
		OutputStream loutStream = null;
		if(socket != null){
			if(outStream == null){
				outStream = socket.getOutputStream();
			}
			loutStream = outStream;
		}
		return loutStream;
	}
	
	/**
	 * The new state is committed before anything else, so getState() already returns it while the
	 * screen size is sent; any state other than 3 cancels all notifications.
	 */
	private synchronized void setState(int state) {
		Log.e("Sam BTRemoteClient", "setState() " + BluetoothConnection.getState(context) + " -> " + state);
		prefs.edit().putInt("state", state).commit();
		// connected: send the screen size to the server
		if(state == 3)
		{
			try {
				outStream = socket.getOutputStream();
				dataOut = new DataOutputStream(outStream);
				Point screenSize = new Point();
				WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				screenSize.x = display.getWidth();
				screenSize.y = display.getHeight();
		        // Each dimension follows 'S' as two big-endian bytes: a 720 by 1280 screen gives
		        // 'S', 2, 208 (stored as -48), 5, 0.
		        byte[] command =
		        	{ 'S', (byte)(screenSize.x / 256), (byte)(screenSize.x % 256), (byte)(screenSize.y / 256), (byte)(screenSize.y % 256)};
				dataOut.write(command);
				dataOut.flush();
			} catch (IOException e1) {
				e1.printStackTrace();
				Log.e("Sam BTRemoteClient", "Send Start data Error: " + e1.toString());
			}
		}else if(notificationManager != null){
			notificationManager.cancelAll();
		}
	}
	
	public static String getDeviceAddress(){
		return device == null ? null : device.getAddress();
	}
	
	void connectionFailed() {
		setState(1);
	}
	
	static void clearConnectThread() {
		connectThread = null;
	}
	
	// Reconnects to the last device, or closes everything if Bluetooth was turned off.
	void connectionLost() {
		Log.e("Sam BTRemoteClient", "connectionLost");
		if (adapter.isEnabled()) {
			if (device != null) {
				// The device is handed over as an argument, so stop() clearing the static field
				// inside connect() does not lose it.
				connect(device);
			}
		} else {
			// Message 2 goes to the handler given to setHandler().
			handler.sendEmptyMessage(2);
			stop();
		}
	}
	
	public synchronized void connect(BluetoothDevice device) {
		Log.e("Sam BTRemoteClient", "connect to: " + device);
		// stop() cancels both threads and resets the state to 0 before the new attempt begins.
		stop();

		connectThread = new ConnectThread(this, device);
		connectThread.start();
		setState(2);
	}
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
    public final static UUID appUuid = UUID.fromString("d52889cc-9eba-4070-ba0d-ff797be3dd6d");
	
	public final void stop() {
		Log.e("Sam BTRemoteClient", "closeSocket()");
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		if(connectedThread != null){
			connectedThread.cancel();
			connectedThread = null;
		}
		
		device = null;
		setState(0);
	}
	
	public final synchronized void onConnected(BluetoothDevice device){
		Log.e("Sam BTRemoteClient", "connected !!!");
		BluetoothConnection.device = device;
		// The saved MAC and name let the server list re-add this server after a scan that misses
		// it.
		prefs.edit().putString("ServerMac", device.getAddress()).commit();
		prefs.edit().putString("ServerName", device.getName()).commit();
		
		// ConnectedThread starts before state 3 is set. setState(3) then sends the screen size
		// over the socket.
		connectedThread = new ConnectedThread(this);
        connectedThread.start();
		
		setState(3);
	}
	
}
