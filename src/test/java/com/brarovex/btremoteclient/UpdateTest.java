package com.brarovex.btremoteclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import host.UpdateServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/** The update check over https, the download and the installer. */
public class UpdateTest extends RemoteTestBase {
	private static final String LINK = "http://downloads.example/btremote-2.apk";
	private UpdateServer updateServer;

	@After
	public void stopUpdateServer() {
		updateServer.stop();
	}

	/**
	 * Polls for two things because the check's answer and the dialog it triggers come at different
	 * times; both must be in place before the dialog is handed back.
	 */
	private AlertDialog startWithUpdateServerAt(int versionCode) throws Exception {
		updateServer = new UpdateServer("com.brarovex.btremoteclient", versionCode, "2.0", LINK).start();
		start();
		waitFor(() -> updateServer.requests == 1 && ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Download id ends with the given status; the completion broadcast names completedId. */
	private void completed(long id, int status, long completedId) {
		// The status goes onto the shadow request before the broadcast, so that the app sees the
		// final status when it looks up that id on receiving it.
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		((ShadowDownloadManager.ShadowRequest) Shadow.extract(shadowOf(downloads).getRequest(id))).setStatus(status);
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, completedId));
		idle();
	}

	@Test
	public void newerVersionDownloadsAndOpensTheInstaller() throws Exception {
		AlertDialog dialog = startWithUpdateServerAt(2);
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = downloads.query(new DownloadManager.Query());
		assertTrue(cursor.moveToFirst());
		long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
		assertEquals(LINK, cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));
		// A successful completion that names a different id (id + 1) must be ignored.
		completed(id, DownloadManager.STATUS_SUCCESSFUL, id + 1);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The right id with STATUS_FAILED must not open the installer either.
		completed(id, DownloadManager.STATUS_FAILED, id);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Only the matching id together with STATUS_SUCCESSFUL starts the install intent.
		completed(id, DownloadManager.STATUS_SUCCESSFUL, id);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/com.brarovex.btremoteclient.apk"));
	}

	@Test
	public void cancelClosesTheUpdateDialog() throws Exception {
		AlertDialog dialog = startWithUpdateServerAt(2);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		// A request count of zero shows that cancelling left the DownloadManager untouched.
		assertEquals(0, shadowOf(downloads).getRequestCount());
	}

	@Test
	public void noNewerVersionShowsNoDialog() throws Exception {
		// Version code 1 must not count as newer here, while 2 does in the other tests.
		updateServer = new UpdateServer("com.brarovex.btremoteclient", 1, "1.0", LINK).start();
		start();
		waitFor(() -> updateServer.requests == 1);
		// Nothing here signals that no dialog is coming. The loop idles the looper 30 times, 50 ms
		// apart (about 1.5 s), so that a late dialog would have time to appear before the
		// assertion.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(50);
			idle();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
