/*
 * Returns false for every key so the default dialog handling applies; since the dialog is not
 * cancelable, back does not close it.
 */
package com.brarovex.btremoteclient;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class UpdateKeyListener implements DialogInterface.OnKeyListener {
	final UpdateChecker checker;
	
	UpdateKeyListener(UpdateChecker checker) {
		this.checker = checker;
	}
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}

}
