/*
 * Re-evaluates the text-edit buttons whenever the field's text changes. The clear button depends
 * only on whether there is text. Send, replace and enter also need the static
 * TextEditActivity.ready flag that EditChangeReceiver sets from broadcasts.
 */
package com.brarovex.btremoteclient;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

final class EditTextWatcher implements TextWatcher {
	final TextEditActivity activity;

	EditTextWatcher(TextEditActivity textEditActivity) {
		this.activity = textEditActivity;
	}

	/**
	 * Only afterTextChanged acts; the other two TextWatcher callbacks do nothing.
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start,
			int before, int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if(s.length() == 0) {
			activity.cleanButton.setEnabled(false);
        }else{
        	activity.cleanButton.setEnabled(true);
        }
   		// Enabled buttons get white text and disabled ones the disabled color, so state and look
   		// always change together. An empty field disables all three even when ready is true.
   		if(TextEditActivity.ready && s.length() != 0) {
			activity.sendButton.setEnabled(true);
			activity.sendButton.setTextColor(Color.WHITE);
			activity.replaceButton.setEnabled(true);
			activity.replaceButton.setTextColor(Color.WHITE);
			activity.enterButton.setEnabled(true);
			activity.enterButton.setTextColor(Color.WHITE);
		}else{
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
