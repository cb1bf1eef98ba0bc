/*
 * Asks a remote update service whether a newer build of this app exists and starts the download
 * flow. run calls isUpdateAvailable on this background thread. A positive answer stores the
 * server's link in downloadUrl and posts DOWNLOAD_START to UpdateHandler, which shows a prompt on
 * the handler's thread. UpdateConfirmListener then enqueues the download, and installApk opens the
 * system installer for a local file. The handler is created in a field initializer and casts the
 * context to Activity, so construct the checker on a looper thread with an Activity context.
 */
package com.brarovex.btremoteclient;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateChecker extends Thread {
	DownloadManager downloadManager;
	private static boolean md5Enabled = false;
	
	Context context = null;
	/**
	 * This default is replaced by the server's downloadLink when an update is found.
	 */
	String downloadUrl = "https://downloads.example/com.brarovex.cdclient.CdClient.apk?dl=1";
	private String versionName = "";
	/**
	 * It stays -1 when the package lookup fails, and that value is then sent in the query.
	 */
	private int versionCode = -1;
	String packageName = "";
	private String expectedMd5 = "1213456";
	DownloadReceiver receiver = null;
	public static final HostnameVerifier defaultVerifier = new DefaultHostnameVerifier();
	/**
	 * It stays -1 until UpdateConfirmListener enqueues a download.
	 */
	long downloadId = -1;

	/**
	 * A Handler built without a Looper binds to the looper of the thread that constructs the
	 * checker.
	 */
	public Handler handler = new UpdateHandler(this);

	UpdateChecker(Context ctx) {
		Log.d("CheckUpdate", "CheckUpdate:1.0.4");
		this.context = ctx;
		try {
	        packageName = ctx.getPackageName();
			versionName = ctx.getPackageManager().getPackageInfo(packageName, 0).versionName;	
			versionCode = ctx.getPackageManager().getPackageInfo(packageName, 0).versionCode;		
		} catch (PackageManager.NameNotFoundException e) {
	    }
	}

	/**
	 * Returns true only after a complete exchange: HTTP 200, the expected ResultCode, a server
	 * versionCode above the installed one and a non-empty link. Any other reply or any exception
	 * gives false. For example, installed 12 and server 15 with a link gives true and sets
	 * downloadUrl; server 12 gives false.
	 */
	private boolean isUpdateAvailable() {
		boolean hasUpdate = true;
		boolean result = false;
		String installer = context.getPackageManager().getInstallerPackageName(packageName);
		// A non-null installer package makes the method return false without any network request.
		if (installer != null) {
			// installed through a store: the update server is not asked
		} else {
			URL url = null;
			try {
				String str = "https://vod.vendor.example/tvservice_api/api/response.php?packageName=" + packageName + "&versionCode=" + versionCode;
				url = new URL(str);
				String line;
				HttpURLConnection conn;
				int connectionRespCode;
				StringBuilder jsonStringBuilder;
				JSONObject jsonObject;
				JSONObject jsonUpdate;
				boolean hasUpdateOption;
				boolean requiredUpdate;
				conn = (HttpURLConnection)url.openConnection();
				conn.setRequestProperty("Action", "CheckAndroidVerInfo");
				conn.connect();
				connectionRespCode = conn.getResponseCode();
				BufferedReader reader = null;
				if (HttpURLConnection.HTTP_OK == connectionRespCode) {
					reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					jsonStringBuilder = new StringBuilder();
					line = reader.readLine();
					// Lines are joined without separators before JSON parsing.
					while (line != null) {
						jsonStringBuilder.append(line);
						line = reader.readLine();
					}
					
					jsonObject = new JSONObject(jsonStringBuilder.toString());
					if (9906 == jsonObject.getInt("ResultCode")) {
						jsonUpdate = jsonObject.getJSONObject("getUpdateList");
						String downloadLink = jsonUpdate.getString("downloadLink");
						// The value is discarded, but a missing versionName still throws
						// JSONException and the result is false.
						jsonUpdate.getString("versionName");
						int code = jsonUpdate.getInt("versionCode");
						hasUpdateOption = (code > versionCode);
						requiredUpdate = hasUpdateOption && (Uri.decode(downloadLink).length() > 0);
						
						if (requiredUpdate) {
							downloadUrl = downloadLink;
						} else {
							hasUpdate = false;
						}
					} else {
						hasUpdate = false;
					}
				} else {
					hasUpdate = false;
				}
				if (reader != null) {
					reader.close();
				}
				conn.disconnect();
				result = hasUpdate;
			} catch (MalformedURLException ex) {
			} catch (IOException ex) {
			} catch (JSONException ex) {
			}
		}
		return result;
	}

	/**
	 * Returns true without reading the file while md5Enabled is false; otherwise it digests the
	 * file in 1 KB chunks.
	 */
	boolean verifyChecksum(File file) {
		if(md5Enabled) {
			MessageDigest md = null;
			try {
				md = MessageDigest.getInstance("MD5");
				byte[] buffer = new byte[1024];
				try {
					InputStream in = new FileInputStream(file);
					int numRead =0;
					while ((numRead=in.read(buffer)) >= 0) {
						md.update(buffer, 0, numRead);
						if( numRead <= 0)
							break;
					}
					byte[] md5Bytes = md.digest();
					StringBuffer hexString = new StringBuffer(md5Bytes.length);
					for (int i=0, len=md5Bytes.length; i<len; i++){
						hexString.append(Integer.toHexString(0x00ff & md5Bytes[i]));
					}
					hexString.toString().compareToIgnoreCase(expectedMd5);
					in.close();
					return true;
				} catch (FileNotFoundException ex) {
					ex.printStackTrace();
				} catch (IOException ex) {
					
				}
			} catch (NoSuchAlgorithmException ex) {
				ex.printStackTrace();
			}
		}
		return true;
	}

	protected final void installApk(String localPath) {
		Intent intent;
		if (context != null) {
			intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets startActivity work from a context that is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			File file = new File(localPath);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// Start failures are swallowed, so the call can end with nothing shown; a null context
			// also does nothing.
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException ex) {
			} catch (IllegalStateException ex) {
			} catch (IllegalArgumentException ex) {
				
			}
		}
		return;
	}

	@Override
	public final void run() {
		if (isUpdateAvailable()) {
			Message msg = handler.obtainMessage(UpdateHandler.DOWNLOAD_START);
			// The message goes to the handler's thread after 100 ms, so the dialog is built there
			// and not on this thread.
			handler.sendMessageDelayed(msg, 100);
		}
	}
}
