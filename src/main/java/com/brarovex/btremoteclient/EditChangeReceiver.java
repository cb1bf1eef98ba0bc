/*
 * Applies the edit-state broadcasts from ConnectedThread to the text-edit screen. canEdit goes
 * into the static TextEditActivity.ready, which EditTextWatcher also reads, and the option sets
 * the enter button's label mode. Send, replace and enter are enabled only when editing is allowed
 * and the field holds text.
 */
package com.brarovex.btremoteclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

final class EditChangeReceiver extends BroadcastReceiver {
	final TextEditActivity activity;

	EditChangeReceiver(TextEditActivity textEditActivity) {
		this.activity = textEditActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.brarovex.cdclient.intent.edit.change".equals(intent.getAction())) {
			// A missing extra counts as false, which disables the buttons.
			TextEditActivity.ready = intent.getBooleanExtra("canEdit", false);
			int len = activity.editText.getText().toString().length();
				
			intent.getIntExtra("type", 1);
			int option = intent.getIntExtra("option", 6);

			// Only the low 8 bits of option select the mode. Option 0x0103 gives mode 3, and a
			// missing option defaults to 6.
			activity.mode = option & 0xff;
			activity.setEnterButtonLabel(activity.mode);

			// This is the same rule as in EditTextWatcher.afterTextChanged; the two must stay in
			// step.
			if (TextEditActivity.ready && len != 0) {
				activity.sendButton.setEnabled(true);
				activity.sendButton.setTextColor(Color.WHITE);
				activity.replaceButton.setEnabled(true);
				activity.replaceButton.setTextColor(Color.WHITE);
				activity.enterButton.setEnabled(true);
				activity.enterButton.setTextColor(Color.WHITE);
			} else {
				int disabledColor = activity.getResources().getColor(R.color.color_textmode_button_disabled);
				activity.sendButton.setEnabled(false);
				activity.sendButton.setTextColor(disabledColor);
				activity.replaceButton.setEnabled(false);
				activity.replaceButton.setTextColor(disabledColor);
				activity.enterButton.setEnabled(false);
				activity.enterButton.setTextColor(disabledColor);
			}
		}
	}
}
