/*
 * Hosts a Bluetooth remote-control client. It switches between a server-list page, filled from
 * bonded and newly discovered devices, and a remote page whose ViewPager shows three embedded tab
 * activities. Starting a scan disables the retry button, and the button is enabled again when
 * discovery finishes, so that flag keeps a second scan from starting while one runs. onResume
 * either reconnects to the MAC saved under "ServerMac" or reattaches the visible tab. Button
 * clicks and touches send key packets, drive dialogs and open or close the sliding menu. The
 * pointer speed is stored as an index (preference "SeekBar", default 2) and turned into a scale
 * for PointActivity.
 */
package com.brarovex.btremoteclient;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;

/**
 * Acts as the single click and touch listener for most of its own views and dialog buttons,
 * telling them apart by reference in onClick and onTouch.
 */
public class RemoteActivity extends Activity implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * Static and filled in onCreate from the default display; it is null until the first onCreate
	 * runs.
	 */
	public static DisplayMetrics displayMetrics;
	private final boolean enabled = true;
	private final String logTag = "RemoteActivity";
	private static String dpadTag = "DPAD";
	private static String pointTag = "POINT";
	private static String textTag = "TEXT";
	ImageView retryButton;
	ProgressBar loadingBar;
	Gallery gallery;
	TabAdapter galleryAdapter;
	private ImageView remoteTitleBg;
	private ImageView serverTitleBg;
	private ImageView powerButton;
	private ImageView muteButton;
	View remoteView = null;
	View serverListView = null;
	private TextView localDeviceName = null;
	BluetoothAdapter bluetoothAdapter = null;
	private ImageView mainMenuButton;
	private ImageView serverMenuButton;
	SlidingMenu menuPopup;
	MenuAdapter menuAdapter;
	private ListView serverList;
	TextView connectServerText = null;
	TextView noServerText;
	CustomViewPager viewPager = null;
	private LocalActivityManager activityManager = null;
	boolean scrolling = false;
	int currentPage = 0;
	/**
	 * Uptime of the last ACTION_DOWN on either menu button, compared with the popup's ACTION_UP to
	 * tell a tap from a drag.
	 */
	private long lastTouchTime;
	/**
	 * True between a menu-button ACTION_DOWN and the popup's ACTION_UP; while it is set, the title
	 * backgrounds pass touches on instead of consuming them.
	 */
	private boolean menuTouching = false;
	ServerListAdapter serverListAdapter;
	SharedPreferences preferences;
	Toast toast;
	Dialog pointerSpeedDialog = null;
	Button pointerSpeedCancelButton = null;
	Button pointerSpeedOkButton = null;
	/**
	 * Speed index from 0 to 5 as shown on the dialog's SeekBar; the OK branch of onClick saves
	 * whatever value it holds.
	 */
	int pointerSpeed = 0;
	private float pointerScale = 0;
	private CommandBuilder commandSender;
	RemoteManager serverConnector = null;
	Dialog aboutDialog;
	private Button aboutOkButton;
	private UpdateChecker updateChecker = null;
	Dialog connectedByOthersDialog;
	private Button connectedByOthersOkButton;
	Dialog connFailedDialog;
	private Button connFailedCancelButton;
	private Button connFailedRetryButton;
	private Dialog exitDialog;
	Button exitCancelButton;
	Button exitOkButton;
	/**
	 * Receives status messages from the RemoteManager created in onCreate, which is constructed
	 * with this handler.
	 */
	Handler handler = new RemoteActivityHandler(this);
	private final BroadcastReceiver discoveryReceiver = new DiscoveryReceiver(this);
	
	/**
	 * Turns a speed index into a pointer multiplier in steps of 0.5: 0 gives 0.5 and 5 gives 3.0.
	 */
	private static float speedToScale(int speed)
	{
		float s;
		
		switch (speed)
		{
			case 0:
				s = 0.5f;
				break;
			case 1:
				s = 1.0f;
				break;
			// The default label sits on case 2, so any index outside 0 to 5 (for example -1 or 9)
			// falls through to the same 1.5 as the default index 2.
			default:
			case 2:
				s = 1.5f;
				break;
			case 3:
				s = 2.0f;
				break;
			case 4:
				s = 2.5f;
				break;
			case 5:
				s = 3.0f;
				break;
		}
		return s;
	}
	
	/**
	 * Passes each paired device to addDevice, which applies the device-class filter and the
	 * duplicate check, so bonded devices that are not computers are skipped.
	 */
	final void listBondedDevices()
	{
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
		
		if (pairedDevices.size() > 0)
		{
			// Loop through paired devices
			for (BluetoothDevice device : pairedDevices)
			{
				addDevice(device);
			}
		}
	}
	
	/**
	 * Shared by bonded listing and discovery, so one MAC can arrive more than once; containsMac
	 * keeps the list free of duplicates.
	 */
	void addDevice(BluetoothDevice device)
	{
		String mac = device.getAddress();
		Log.e(logTag, " === Find: " + device.getName() + " MAC: " + mac + " ===");
		BluetoothClass btClass = device.getBluetoothClass();
		boolean isComputer = false;
		
		if (btClass != null)
		{
			int majorDevClass = btClass.getMajorDeviceClass();
			int devClass = btClass.getDeviceClass();
			Log.e(logTag, "BtClass Major: " + majorDevClass + " type: " + devClass);
			// Only these two device-class values set isComputer; any other class, or a device with
			// no BluetoothClass, is logged and not listed.
			if ((devClass == 272) || (devClass == 284))
			{
				isComputer = true;
			}
		}
		else
		{
			Log.e(logTag, "BTClass is null");
		}
		if (isComputer)
		{
			if (!serverListAdapter.containsMac(mac))
			{
				ServerInfo serverItem = new ServerInfo(serverListAdapter);
				serverItem.name = device.getName();
				serverItem.mac = mac;
				Log.e(logTag, "Add: " + serverItem.name + " MAC: " + serverItem.mac);
				String connectedMac = RemoteManager.getDeviceAddress();
				// Marked connected only when the address from RemoteManager.getDeviceAddress() equals
				// this MAC, ignoring case; a null or empty status leaves every entry unconnected.
				if ((connectedMac == null) || (connectedMac.length() == 0) ||
						!connectedMac.equalsIgnoreCase(serverItem.mac))
				{
					serverItem.connected = false;
				}
				else
				{
					serverItem.connected = true;
				}
				// The item is added through the static method, and the list is refreshed on the
				// instance that the ListView uses.
				ServerListAdapter.addServer(serverItem);
				
				serverListAdapter.notifyDataSetChanged();
				// Hides the empty-list message once the first server appears; startScan sets it to
				// GONE, and this check only acts when it is VISIBLE.
				if (noServerText.getVisibility() == View.VISIBLE)
				{
					noServerText.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Swaps the window content between the two inflated page roots; the page being hidden is set
	 * INVISIBLE so the visibility checks elsewhere can tell which page is current.
	 */
	final void showPage(View showView, View hideView)
	{
		showView.setVisibility(View.VISIBLE);
		hideView.setVisibility(View.INVISIBLE);
		setContentView(showView);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			Drawable background = showView.getBackground();
			if (background != null)
			{
				if (background instanceof BitmapDrawable)
				{
					BitmapDrawable bitmapDrawable = (BitmapDrawable) background;
					// mutate() gives this view its own drawable state, so setting the tile mode
					// does not change other drawables that share the same bitmap resource.
					bitmapDrawable.mutate();
					bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				}
			}
		}
	}
	
	/**
	 * A non-empty saved MAC starts a connection through RemoteManager. With no saved MAC, a scan
	 * starts only when the list page is shown and no scan is running.
	 */
	private void connectToSavedServer()
	{
		String lastConnectMac = preferences.getString("ServerMac", "");
		
		// While the connection-failed dialog is on screen, no automatic reconnect is tried, so the
		// user's Cancel or Retry choice decides the next step.
		if ((lastConnectMac != null) && (lastConnectMac.length() != 0) && !connFailedDialog.isShowing())
		{
			BluetoothDevice btDevice = bluetoothAdapter.getRemoteDevice(lastConnectMac);
			RemoteManager.connect(btDevice);
		}
		else
		{
			if ((serverListView.getVisibility() == View.VISIBLE) && retryButton.isEnabled())
			{
				startScan();
			}
		}
	}
	
	/**
	 * Clears the list, then relists bonded devices at once, so paired computers show up before any
	 * discovery results arrive.
	 */
	private void startScan()
	{
		noServerText.setVisibility(View.GONE);
		// Stays disabled until ACTION_DISCOVERY_FINISHED reaches discoveryReceiver; callers test
		// isEnabled() so a second scan is not started while one runs.
		retryButton.setEnabled(false);
		serverListAdapter.clearServers();
		serverListAdapter.notifyDataSetChanged();
		loadingBar.setVisibility(View.VISIBLE);
		// A discovery already in progress is cancelled before a new one starts.
		if (bluetoothAdapter.isDiscovering())
		{
			bluetoothAdapter.cancelDiscovery();
		}
		listBondedDevices();
		bluetoothAdapter.startDiscovery();
	}
	
	/**
	 * Static, taking the activity explicitly; it builds the dialog and its buttons on the first
	 * call only and reuses them on later calls.
	 */
	static void showPointerSpeedDialog(RemoteActivity activity)
	{
		// Reloaded from preferences every time the dialog opens, so a value moved on the SeekBar
		// and then cancelled is dropped; the default is index 2.
		activity.pointerSpeed = activity.preferences.getInt("SeekBar", 2);
		if (activity.pointerSpeedDialog == null)
		{
			activity.pointerSpeedDialog = new Dialog(activity, R.style.MyDialog);
			activity.pointerSpeedDialog.setContentView(R.layout.dialog_pointer_speed);
		}
		if (activity.pointerSpeedCancelButton == null)
		{
			activity.pointerSpeedCancelButton = (Button) activity.pointerSpeedDialog.findViewById(R.id.dialog_btn_left);
			activity.pointerSpeedCancelButton.setText(android.R.string.cancel);
			activity.pointerSpeedCancelButton.setOnClickListener(activity);
			activity.pointerSpeedCancelButton.setOnTouchListener(activity);
		}
		if (activity.pointerSpeedOkButton == null)
		{
			activity.pointerSpeedOkButton = (Button) activity.pointerSpeedDialog.findViewById(R.id.dialog_btn_right);
			activity.pointerSpeedOkButton.setText(android.R.string.ok);
			activity.pointerSpeedOkButton.setOnClickListener(activity);
			activity.pointerSpeedOkButton.setOnTouchListener(activity);
		}
		SeekBar seekBar = (SeekBar) activity.pointerSpeedDialog.findViewById(R.id.dialog_seekbar);
		seekBar.setProgress(activity.pointerSpeed);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(activity));
		activity.pointerSpeedDialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 comes from the enable-Bluetooth request in onResume; if the user refuses,
		// a toast is shown and the activity finishes.
		switch (requestCode)
		{
			case 1:
				if (resultCode != RESULT_OK)
				{
					if (toast == null)
					{
						toast = Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT);
						TextView textView = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
						textView.setTextSize(18);
					}
					toast.setText(R.string.bt_not_enabled_leaving);
					toast.show();
					finish();
				}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == retryButton)
		{
			if (retryButton.isEnabled())
			{
				startScan();
			}
		}
		else if (v == aboutOkButton)
		{
			if (aboutDialog.isShowing())
			{
				aboutDialog.dismiss();
			}
		}
		else if (v == pointerSpeedCancelButton)
		{
			if (pointerSpeedDialog.isShowing())
			{
				pointerSpeedDialog.dismiss();
			}
		}
		else if (v == pointerSpeedOkButton)
		{
			// Saves the index first and then refreshes the menu adapter, then applies the scale at
			// once, so the pointer tab does not have to wait for the next onResume.
			preferences.edit().putInt("SeekBar", pointerSpeed).commit();
			menuAdapter.notifyDataSetChanged();
			pointerSpeedDialog.dismiss();
			pointerScale = speedToScale(pointerSpeed);
			PointActivity.setPointerSpeed(pointerScale);
		}
		else if (v == muteButton)
		{
			// Mute sends one packet with first byte 0x00, only in state 3 and only when an output
			// stream exists; a failed write is ignored.
			if (BluetoothConnection.getState(this) == 3)
			{
				try
				{
					OutputStream outStream = BluetoothConnection.getOutputStream();
					if (outStream != null)
					{
						commandSender.reset();
						commandSender.setKey((byte) 0x00, (byte) 0x71);
						outStream.write(commandSender.packet);
					}
				}
				catch (IOException e)
				{
				}
			}
		}
		else if (v == exitCancelButton)
		{
			if (exitDialog.isShowing())
			{
				exitDialog.dismiss();
			}
		}
		else if (v == exitOkButton)
		{
			if (exitDialog.isShowing())
			{
				exitDialog.dismiss();
			}
			finish();
		}
		else if (v == connectedByOthersOkButton)
		{
			if (connectedByOthersDialog.isShowing())
			{
				connectedByOthersDialog.dismiss();
			}
		}
		else if (v == connFailedCancelButton)
		{
			if (connFailedDialog.isShowing())
			{
				connFailedDialog.dismiss();
			}
			// Cancel after a failed connection goes back to the server list and relists bonded
			// devices; it does not start discovery.
			showPage(serverListView, remoteView);
			listBondedDevices();
		}
		else if (v == connFailedRetryButton)
		{
			if (connFailedDialog.isShowing())
			{
				connFailedDialog.dismiss();
			}
			// An open menu is closed first, then Retry acts on the visible page: on the list it
			// rescans if no scan is running, and on the remote page it reconnects to the saved
			// server.
			if (!menuPopup.isClosed())
			{
				menuPopup.toggleMenu();
			}
			if (serverListView.getVisibility() == View.VISIBLE)
			{
				if (retryButton.isEnabled())
				{
					startScan();
				}
			}
			else if (remoteView.getVisibility() == View.VISIBLE)
			{
				connectToSavedServer();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// On create, create the Activity Manager.
		activityManager = new LocalActivityManager(this, true);
		// The LocalActivityManager must receive dispatchCreate before the tab activities are
		// started through it further down.
		activityManager.dispatchCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Both bounds are exclusive: a height of 1024 selects the hardware-key layout, while
		// heights of 854 or 1280 get the standard one.
		if ((854 < displayMetrics.heightPixels) &&
				(displayMetrics.heightPixels < 1280))
		{
			remoteView = inflater.inflate(R.layout.activity_remote_main_hardwarekey, null);
		}
		else
		{
			remoteView = inflater.inflate(R.layout.activity_remote_main, null);
		}
		serverListView = inflater.inflate(R.layout.btserverlist, null);
		
		remoteTitleBg = (ImageView) remoteView.findViewById(R.id.remote_title_bg);
		remoteTitleBg.setOnTouchListener(this);
		
		serverTitleBg = (ImageView) serverListView.findViewById(R.id.server_title_bg);
		serverTitleBg.setOnTouchListener(this);
		noServerText = (TextView) serverListView.findViewById(R.id.no_server);
		
		serverListAdapter = new ServerListAdapter(getApplicationContext());
		serverList = (ListView) serverListView.findViewById(android.R.id.list);
		serverList.setAdapter(serverListAdapter);
		serverList.setOnItemClickListener(new DeviceClickListener(this));
		retryButton = (ImageView) serverListView.findViewById(R.id.server_retry);
		loadingBar = (ProgressBar) serverListView.findViewById(R.id.loading_dialog);
		loadingBar.setVisibility(View.INVISIBLE);
		retryButton.setOnClickListener(this);
		
		mainMenuButton = (ImageView) remoteView.findViewById(R.id.main_menu_bt);
		mainMenuButton.setOnTouchListener(this);
		serverMenuButton = (ImageView) serverListView.findViewById(R.id.serverlist_menu_bt);
		serverMenuButton.setOnTouchListener(this);
		
		muteButton = (ImageView) remoteView.findViewById(R.id.main_mute_bt);
		muteButton.setOnClickListener(this);
		powerButton = (ImageView) remoteView.findViewById(R.id.main_power_bt);
		powerButton.setOnTouchListener(this);
		powerButton.setOnClickListener(this);
		connectServerText = (TextView) remoteView.findViewById(R.id.connect_server);
		
		aboutDialog = new Dialog(this, R.style.MyDialog);
		aboutDialog.setContentView(R.layout.dialog_about);
		TextView aboutContent = (TextView) aboutDialog.findViewById(R.id.dialog_about_content);
		PackageInfo info;
		String content = "";
		try
		{
			info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			content = getResources().getString(R.string.about_content, info.versionName);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		aboutContent.setText(content);
		
		aboutOkButton = (Button) aboutDialog.findViewById(R.id.dialog_btn_mid);
		aboutOkButton.setText(android.R.string.ok);
		aboutOkButton.setOnClickListener(this);
		aboutOkButton.setOnTouchListener(this);
		
		connectedByOthersDialog = new Dialog(this, R.style.MyDialog);
		connectedByOthersDialog.setContentView(R.layout.dialog_wrong_ip);
		connectedByOthersDialog.setCancelable(false);
		TextView contentTx = (TextView) connectedByOthersDialog.findViewById(R.id.dialog_ip_wrong);
		contentTx.setText(R.string.conn_already);
		connectedByOthersOkButton = (Button) connectedByOthersDialog.findViewById(R.id.dialog_btn_mid);
		connectedByOthersOkButton.setText(android.R.string.ok);
		connectedByOthersOkButton.setOnClickListener(this);
		connectedByOthersOkButton.setOnTouchListener(this);
		
		connFailedDialog = new Dialog(this, R.style.MyDialog);
		connFailedDialog.setContentView(R.layout.dialog_conn_failed);
		connFailedDialog.setCancelable(false);
		connFailedCancelButton = (Button) connFailedDialog.findViewById(R.id.dialog_btn_left);
		connFailedRetryButton = (Button) connFailedDialog.findViewById(R.id.dialog_btn_right);
		connFailedCancelButton.setText(android.R.string.cancel);
		connFailedRetryButton.setText(R.string.retry);
		connFailedCancelButton.setOnClickListener(this);
		connFailedRetryButton.setOnClickListener(this);
		connFailedCancelButton.setOnTouchListener(this);
		connFailedRetryButton.setOnTouchListener(this);
		
		localDeviceName = (TextView) serverListView.findViewById(R.id.local_device_name);
		
		gallery = (Gallery) remoteView.findViewById(R.id.gallery);
		galleryAdapter = new TabAdapter(getApplicationContext());
		gallery.setAdapter(galleryAdapter);
		gallery.setOnTouchListener(this);
		gallery.setOnItemSelectedListener(new SpinnerSelectListener(this));
		
		// Reuses the connection-failed layout and replaces its message text with the exit
		// question.
		exitDialog = new Dialog(this, R.style.MyDialog);
		exitDialog.setContentView(R.layout.dialog_conn_failed);
		exitDialog.setCancelable(false);
		TextView exitContentTx = (TextView) exitDialog.findViewById(R.id.dialog_result);
		exitContentTx.setText(R.string.exit_remote);
		exitCancelButton = (Button) exitDialog.findViewById(R.id.dialog_btn_left);
		exitOkButton = (Button) exitDialog.findViewById(R.id.dialog_btn_right);
		exitCancelButton.setText(android.R.string.cancel);
		exitOkButton.setText(android.R.string.ok);
		exitCancelButton.setOnClickListener(this);
		exitOkButton.setOnClickListener(this);
		exitCancelButton.setOnTouchListener(this);
		exitOkButton.setOnTouchListener(this);
		
		// Get a reference to our ViewPager
		viewPager = (CustomViewPager) remoteView.findViewById(R.id.viewpage);
		
		// Create an arraylist of views that will be used by the PagerAdapter
		ArrayList<View> tabViews = new ArrayList<View>();
		
		Intent dpadIntent = new Intent(getApplicationContext(), DpadActivity.class);
		// Each tab activity is started under its own tag, and its window's decor view becomes one
		// page of the ViewPager, in the order dpad, point, text (pages 0, 1, 2).
		Window dpadWindows = activityManager.startActivity(dpadTag, dpadIntent);
		tabViews.add(dpadWindows.getDecorView());
		
		Intent pointIntent = new Intent(getApplicationContext(), PointActivity.class);
		Window pointWindows = activityManager.startActivity(pointTag, pointIntent);
		tabViews.add(pointWindows.getDecorView());
		
		Intent textIntent = new Intent(getApplicationContext(), TextEditActivity.class);
		Window textWindows = activityManager.startActivity(textTag, textIntent);
		tabViews.add(textWindows.getDecorView());
		
		// Set the adapter that will create the views for us
		ViewPagesAdapter viewPagesAdapter = new ViewPagesAdapter(this, tabViews);
		
		viewPager.setAdapter(viewPagesAdapter);
		PageChangeListener pageChangeListener = new PageChangeListener(this);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Set gallery to the first position
		gallery.setSelection(0);
		// Page 0 is the dpad tab, so it is connected right away to match the gallery selection.
		DpadActivity.connect();
		
		menuPopup = new SlidingMenu(this);
		menuPopup.inflateMenu();
		menuPopup.setOnTouchListener(this);
		menuPopup.setArrows(mainMenuButton, serverMenuButton);
		menuAdapter = new MenuAdapter(getApplicationContext());
		ListView menuList = (ListView) menuPopup.findViewById(R.id.menu_list);
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(new MenuItemClickListener(this));
		
		// Starts on the server list. The Bluetooth check below can still finish the activity after
		// this.
		showPage(serverListView, remoteView);
		
		// Everything below that needs Bluetooth, including preferences, the command builder and
		// the receiver registration, runs only when an adapter exists.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null)
		{
			// Device does not support Bluetooth
			if (toast == null)
			{
				toast = Toast.makeText(this, R.string.bt_unavailable, Toast.LENGTH_LONG);
				TextView textView = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
				textView.setTextSize(18);
			}
			toast.show();
			finish();
		}
		else
		{
			updateChecker = new UpdateChecker(this);
			updateChecker.start();
			commandSender = new CommandBuilder();
			preferences = getSharedPreferences("RCInfo", Context.MODE_PRIVATE);
			serverConnector = new RemoteManager(getApplicationContext(), handler);
			listBondedDevices();
			
			IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			registerReceiver(discoveryReceiver, intentFilter);
			
			TextEditActivity.registerEditReceiver();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if ((bluetoothAdapter != null) && bluetoothAdapter.isDiscovering())
		{
			bluetoothAdapter.cancelDiscovery();
		}
		if (BluetoothConnection.getState(this) == 3)
		{
			RemoteManager.disconnect();
		}
		TextEditActivity.release();
		// The receiver is only registered when Bluetooth is available
		if (bluetoothAdapter != null)
		{
			unregisterReceiver(discoveryReceiver);
		}
		// The embedded tab activities go with this one.
		activityManager.dispatchDestroy(isFinishing());
	}
	
	/**
	 * With state 3 or 2, Back asks for confirmation through the exit dialog and the key is
	 * consumed. Otherwise Back releases the text tab's resources before the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result;
		
		if (((BluetoothConnection.getState(this) == 3) ||
				(BluetoothConnection.getState(this) == 2)) &&
				(keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			if (!exitDialog.isShowing())
			{
				exitDialog.show();
			}
			result = true;
		}
		else
		{
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
			{
				TextEditActivity.release();
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// When Bluetooth is off, this asks the user to enable it with request code 1; the
		// reconnect logic below then waits for a later resume.
		if (!bluetoothAdapter.isEnabled())
		{
			Intent requestBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(requestBluetooth, 1);
		}
		else
		{
			localDeviceName.setText(bluetoothAdapter.getName());
			int btState = BluetoothConnection.getState(this);
			Log.e(logTag, "Resume: " + btState);
			// The list page reconnects automatically only when the state is neither 3 nor 2, so a
			// connection in progress or already made is not restarted.
			if ((serverListView.getVisibility() == View.VISIBLE) &&
					(btState != 3) &&
					(btState != 2))
			{
				connectToSavedServer();
			}
			else if (remoteView.getVisibility() == View.VISIBLE)
			{
				// On the remote page, the current tab is reattached: pages 0 and 1 pass 2 to
				// handleScrollStateChanged and reconnect, and page 2 reopens the text streams.
				switch (viewPager.getCurrentItem())
				{
					case 0:
						viewPager.handleScrollStateChanged(2);
						DpadActivity.connect();
						break;
					case 1:
						viewPager.handleScrollStateChanged(2);
						PointActivity.connect();
						break;
					case 2:
						TextEditActivity.openStreams();
						break;
				}
			}
		}
		// Runs on every resume, whatever the Bluetooth state, so PointActivity always has the
		// saved speed; an unset preference gives index 2, which means scale 1.5.
		int speed = preferences.getInt("SeekBar", 2);
		pointerScale = speedToScale(speed);
		PointActivity.setPointerSpeed(pointerScale);
	}
	
	/**
	 * A return of false lets the view keep its own handling, such as click listeners and
	 * scrolling; true consumes the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean result = true;
		int eventAction = event.getAction();
		
		if ((v == mainMenuButton) || (v == serverMenuButton))
		{
			if (eventAction == MotionEvent.ACTION_DOWN)
			{
				lastTouchTime = SystemClock.uptimeMillis();
				menuTouching = true;
			}
			result = false;
		}
		else if ((v == menuPopup) && menuTouching)
		{
			if (eventAction == MotionEvent.ACTION_UP)
			{
				serverMenuButton.setEnabled(true);
				mainMenuButton.setEnabled(true);
				menuTouching = false;
				// A menu tap counts only if the release comes within 200 ms of the press; for
				// example, a press at 1000 and a release at 1150 toggles the menu, while a release
				// at 1300 does not.
				if ((SystemClock.uptimeMillis() - lastTouchTime) <= 200L)
				{
					menuPopup.toggleMenu();
					return true;
				}
			}
			result = false;
		}
		else if (v == gallery)
		{
			if (eventAction == MotionEvent.ACTION_DOWN)
			{
				scrolling = true;
			}
			else if (eventAction == MotionEvent.ACTION_UP)
			{
				scrolling = false;
				// On release, if the gallery's index differs from currentPage, the tab in
				// currentPage is reconnected, and then the gallery and pager are both set back to
				// currentPage.
				if (galleryAdapter.getSelectedIndex() != currentPage)
				{
					switch (currentPage)
					{
						case 0:
							viewPager.handleScrollStateChanged(galleryAdapter.getSelectedIndex());
							DpadActivity.connect();
							break;
						case 1:
							viewPager.handleScrollStateChanged(galleryAdapter.getSelectedIndex());
							PointActivity.connect();
							break;
						case 2:
							TextEditActivity.openStreams();
							break;
					}
					galleryAdapter.setSelectedIndex(currentPage);
					viewPager.setCurrentItem(currentPage);
				}
			}
			result = false;
		}
		else if ((v == powerButton) && (BluetoothConnection.getState(this) == 3))
		{
			// The power key is sent as a pair: first byte 0x00 on press and 0x01 on release, with
			// the same key code. This works only in state 3.
			try
			{
				OutputStream outStream = BluetoothConnection.getOutputStream();
				if (outStream != null)
				{
					if (eventAction == MotionEvent.ACTION_DOWN)
					{
						commandSender.reset();
						commandSender.setKey((byte) 0x00, (byte) 0x8e);
						outStream.write(commandSender.packet);
					}
					else if (eventAction == MotionEvent.ACTION_UP)
					{
						commandSender.reset();
						commandSender.setKey((byte) 0x01, (byte) 0x8e);
						outStream.write(commandSender.packet);
					}
				}
				else
				{
					// With no output stream, the touch is not consumed and no packet is sent.
					return false;
				}
			}
			catch (IOException e)
			{
			}
			result = false;
		}
		else if ((v == serverTitleBg) || (v == remoteTitleBg))
		{
			// Title backgrounds consume touches (result stays true) unless a menu-button press is
			// in progress, so the sliding menu can receive the drag.
			if (menuTouching)
			{
				result = false;
			}
		}
		else if ((v == aboutOkButton) || (v == pointerSpeedCancelButton) ||
				(v == pointerSpeedOkButton) || (v == exitCancelButton) || (v == exitOkButton) ||
				(v == connectedByOthersOkButton) || (v == connFailedCancelButton) ||
				(v == connFailedRetryButton))
		{
			// Dialog buttons turn white while pressed and go back to the normal dialog color on
			// release; returning false lets onClick still fire.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				((Button) v).setTextColor(Color.WHITE);
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				((Button) v).setTextColor(getResources().getColor(R.color.color_dialog_normal));
			}
			result = false;
		}
		return result;
	}
	
	/**
	 * Handles the same two actions as the discovery receiver: each found device goes through
	 * addDevice, and the end of discovery re-enables retry and hides the progress bar.
	 */
	private final BroadcastReceiver btReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action))
			{
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				addDevice(device);
			}
			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
			{
				retryButton.setEnabled(true);
				loadingBar.setVisibility(View.INVISIBLE);
			}
		}
	};
}
