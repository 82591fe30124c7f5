// Stand-in for the app store's update check: reads the record of the newest version (JSON) from
// the address in the system property xiaomi.update.url; unset, there's no check.
package com.xiaomi.market.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.lorvidex.yyxc.R;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

public class XiaomiUpdateAgent {
	private static boolean onlyWifi;

	public static void setCheckUpdateOnlyWifi(boolean checkOnlyWifi) {
		onlyWifi = checkOnlyWifi;
	}

	/**
	 * This stub reads the record on the calling thread; the store's agent runs its check
	 * asynchronously.
	 */
	public static void update(Activity activity) {
		NetworkInfo network = activity.getSystemService(ConnectivityManager.class)
				.getActiveNetworkInfo();
		String address = System.getProperty("xiaomi.update.url");
		if (address == null || onlyWifi
				&& (network == null || network.getType() != ConnectivityManager.TYPE_WIFI)) {
			return;
		}
		try (Scanner in = new Scanner(new URL(address).openStream(), "UTF-8")) {
			JSONObject record = new JSONObject(in.useDelimiter("\\A").next());
			if (record.getLong("versionCode") > activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0).getLongVersionCode()) {
				activity.runOnUiThread(() -> offer(activity, record));
			}
		} catch (Exception e) {
			Log.w("XiaomiUpdateAgent", "no update check", e);
		}
	}

	private static void offer(Activity activity, JSONObject record) {
		boolean patch = record.has("diffSize");
		long bytes = record.optLong(patch ? "diffSize" : "size");
		String size = bytes < 1024 ? activity.getString(R.string.xiaomi_bytes_unit, bytes)
				: bytes < 1024 * 1024 ? activity.getString(R.string.xiaomi_kilobytes_unit, bytes / 1024f)
				: activity.getString(R.string.xiaomi_megabytes_unit, bytes / 1048576f);
		new AlertDialog.Builder(activity).setTitle(R.string.xiaomi_update_dialog_title)
				.setMessage(activity.getString(patch ? R.string.xiaomi_update_dialog_message_diff
						: R.string.xiaomi_update_dialog_message, record.optString("versionName"), size))
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
						Toast.makeText(activity, R.string.xiaomi_external_storage_unavailable,
								Toast.LENGTH_LONG).show();
						return;
					}
					activity.getSystemService(DownloadManager.class).enqueue(
							new DownloadManager.Request(Uri.parse(record.optString("url")))
									.setDestinationInExternalFilesDir(activity,
											Environment.DIRECTORY_DOWNLOADS, "update.apk"));
				}).show();
	}
}
