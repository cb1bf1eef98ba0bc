/*
 * Reacts to download broadcasts by checking the id against the checker's downloadId, reading that
 * download's status through the checker's DownloadManager, and installing the local file through
 * the checker only after verifyChecksum accepts it. The checker owns both the id and the manager,
 * so the receiver holds no state of its own.
 */
package com.brarovex.btremoteclient;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/**
 * Hands the update the checker asked for to the package installer once its download has
 * completed successfully.
 */
final class DownloadReceiver extends BroadcastReceiver {
	final UpdateChecker checker;

	DownloadReceiver(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing extra gives -1, which passes the check below only if downloadId is also -1.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		if (id != checker.downloadId) {
			return;
		}
		Cursor cursor = checker.downloadManager.query(new DownloadManager.Query().setFilterById(id));
		if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
				== DownloadManager.STATUS_SUCCESSFUL) {
			String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			// COLUMN_LOCAL_URI is a URI string, so its path part gives the file on disk.
			File file = new File(Uri.parse(localUri).getPath());
			if (checker.verifyChecksum(file)) {
				checker.installApk(file.getPath());
			}
		}
		// Reached whether the download failed, the checksum failed or the install ran.
		cursor.close();
	}
}
