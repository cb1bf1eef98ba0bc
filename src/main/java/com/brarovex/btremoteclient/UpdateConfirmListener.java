/*
 * Handles the prompt's positive button by enqueuing a download of checker.downloadUrl into the
 * public Downloads folder, named after packageName with ".apk". It relies on UpdateHandler having
 * set checker.downloadManager before the dialog was shown, and it stores the returned id in
 * checker.downloadId.
 */
package com.brarovex.btremoteclient;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import java.lang.reflect.Method;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final UpdateChecker checker;

	UpdateConfirmListener(UpdateChecker checker) {
		this.checker = checker;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The completion receiver is registered once, on the application context, and later clicks
		// reuse it.
		if (checker.receiver==null && checker.context !=null) {
			checker.receiver = new DownloadReceiver(checker);
			checker.context.getApplicationContext().registerReceiver(checker.receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		String decodeUrl = Uri.decode(checker.downloadUrl);
		Request request = new Request(Uri.parse(decodeUrl));
		request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
		
		try {
			// The method is called through reflection so this works where Request lacks it; any
			// failure keeps the default visibility.
			Method setNotificationVisibility = DownloadManager.Request.class.getMethod("setNotificationVisibility", int.class);
			setNotificationVisibility.invoke(request, Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		} catch (Exception e) {
			// ignored when the method is not available
		}
		
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,checker.packageName + ".apk");
		checker.downloadId = checker.downloadManager.enqueue(request);
		dialog.dismiss();
	}
}
