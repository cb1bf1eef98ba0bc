/*
 * Screen for typing text and sending it to the server. openStreams() takes the shared Bluetooth
 * stream from BluetoothConnection and wraps it in a DataOutputStream. onClick then writes an
 * 8-byte header and, for send and replace, the text through writeUTF. Preferences, context,
 * streams and receiver are static, so the static methods act on the most recently created
 * instance; release() unregisters the receiver and closes the streams.
 */
package com.brarovex.btremoteclient;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TextEditActivity extends Activity implements View.OnClickListener {
	public static BroadcastReceiver receiver;
	
	private static SharedPreferences prefs;
	private static Context context;
	private static DataOutputStream dataOut = null;
	private static OutputStream outputStream;
	private static boolean registered = false;
	static boolean ready;
	
	int mode = 6;
	EditText editText;
	ImageView cleanButton;
	Button sendButton, replaceButton, enterButton;
	private TextWatcher textWatcher = new EditTextWatcher(this);
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		prefs = getSharedPreferences("RCInfo", Context.MODE_PRIVATE);
		
		Display disp = ((WindowManager)getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		disp.getMetrics(displayMetrics);
		// Only heights strictly between 854 and 1280 pixels get the hardware-key layout: 1024
		// does, while 854 and 1280 do not.
		if(854 < displayMetrics.heightPixels && displayMetrics.heightPixels < 1280){
			setContentView(R.layout.textcontrol_hardwarekey);
		}else{
			setContentView(R.layout.textcontrol);
		}
		editText = (EditText)findViewById(R.id.textcontrol_edit);
		editText.addTextChangedListener(textWatcher);
		cleanButton = (ImageView)findViewById(R.id.textcontrol_cleanedit);
		sendButton = (Button)findViewById(R.id.textcontrol_send);
		replaceButton = (Button)findViewById(R.id.textcontrol_replace);
		enterButton = (Button)findViewById(R.id.textcontrol_enter);
		cleanButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		replaceButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);
		// All four buttons start disabled and greyed out.
		cleanButton.setEnabled(false);
		sendButton.setEnabled(false);
		replaceButton.setEnabled(false);
		enterButton.setEnabled(false);
		
		int disabledColor = getResources().getColor(R.color.color_textmode_button_disabled);
		sendButton.setTextColor(disabledColor);
		replaceButton.setTextColor(disabledColor);
		enterButton.setTextColor(disabledColor);
		
		
		ready = false;
		
		// A new receiver is made on each create; registerEditReceiver registers it later.
		receiver = new EditChangeReceiver(this);
	}
	
	/**
	 * Requires onCreate to have run, since it uses the static context and receiver.
	 */
	public static void registerEditReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.brarovex.cdclient.intent.edit.change");
		// The flag prevents a second registration of the same receiver until release().
		if(!registered){
			context.registerReceiver(receiver, iFilter);
			registered = true;
		}
	}
	
	public static void release(){
		if(registered){
			context.unregisterReceiver(receiver);
			// With the receiver nulled, registering again first needs a new onCreate.
			receiver = null;
			registered = false;
		}
		try {
			// Closing dataOut also closes the stream it wraps, as FilterOutputStream does; an
			// IOException here skips the remaining steps and leaves the fields set.
			if(dataOut != null){
				dataOut.close();
				dataOut = null;
			}
			if(outputStream != null){
				outputStream.close();
				outputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Labels the enter button after the IME action of the remote text field.
	void setEnterButtonLabel(int imeAction) {
		switch(imeAction){
		case EditorInfo.IME_ACTION_GO :
			enterButton.setText(R.string.ime_action_go);
			break;
		case EditorInfo.IME_ACTION_SEARCH :
			enterButton.setText(R.string.ime_action_search);
			break;
		case EditorInfo.IME_ACTION_SEND :
			enterButton.setText(R.string.ime_action_send);
			break;
		case EditorInfo.IME_ACTION_NEXT :
			enterButton.setText(R.string.ime_action_next);
			break;
		case EditorInfo.IME_ACTION_PREVIOUS :
			enterButton.setText(R.string.ime_action_previous);
			break;
		// Any other action, including none, gets the Done label.
		default :
			enterButton.setText(R.string.ime_action_done);
			break;
		}
	}
	
	public static void openStreams(){
		CustomViewPager.setSwipeEnabled(true);
		try {
			// With no socket this returns null, and onClick then ignores every button.
			outputStream = BluetoothConnection.getOutputStream();
			dataOut = new DataOutputStream(outputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(outputStream != null){
			if(v == cleanButton){
				editText.setText("");
			}else if(v == sendButton){
				String content = editText.getText().toString();
				// Send uses header 'b' and replace uses 'a', with the other seven bytes zero;
				// writeUTF then adds a two-byte length, so "hi" follows as 0, 2, 'h', 'i'.
				byte[] packet = new byte[8];
				packet[0] = (byte)'b';
				try {
					outputStream.write(packet);
					dataOut.writeUTF(content);
				} catch (IOException e) {}
			}else if(v == replaceButton){
				String content = editText.getText().toString();
				byte[] packet = new byte[8];
				packet[0] = (byte)'a';
				try {
					outputStream.write(packet);
					dataOut.writeUTF(content);
				} catch (IOException e) {}
			}else if(v == enterButton){
				// The enter packet starts with the same 'B' byte as CommandPacket packets, with
				// only bytes 2 and 3 also set.
				byte[] packet = new byte[8];
				packet[0] = (byte)'B';
				packet[2] = 0x1c;
				packet[3] = 1;
				try {
					outputStream.write(packet);
				} catch (IOException e) {}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press is returned as unhandled without reaching Activity.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
