/*
 * Shows the update prompt when UpdateChecker posts DOWNLOAD_START. It first stores the
 * DownloadManager in the checker so that UpdateConfirmListener can enqueue with it, then wires up
 * the confirm, cancel and key listeners.
 */
package com.brarovex.btremoteclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {
	static final int DOWNLOAD_START = 5000;
	final UpdateChecker checker;
	
	UpdateHandler(UpdateChecker checker) {
		this.checker = checker;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case DOWNLOAD_START:
			try {
				// Waits one second on the handler's thread before building the dialog.
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				
			}
			checker.downloadManager = (DownloadManager)checker.context.getSystemService(Context.DOWNLOAD_SERVICE);
			AlertDialog.Builder builder = new AlertDialog.Builder(checker.context);
			// The dialog is not cancelable, so only its two buttons close it.
			builder.setMessage(R.string.new_update)
				.setCancelable(false)
				.setOnKeyListener(new UpdateKeyListener(checker))
				.setPositiveButton(R.string.UPDATE, new UpdateConfirmListener(checker))
				.setNegativeButton(android.R.string.cancel, new UpdateCancelListener(checker));
			// The context must be an Activity, and one that is finishing gets no dialog.
			if (!((Activity) checker.context).isFinishing()) {
				AlertDialog alert = builder.create();
				alert.show();
			}
			break;
		}
		
	}
}
