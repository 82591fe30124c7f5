// Stand-in for the push SDK, which can't be had here: keeps the app's settings in preferences.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class MiPushClient {
	static SharedPreferences settings(Context context) {
		return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
	}

	/**
	 * This stub only stores the id and token; the push SDK registers with the push service and
	 * reports the result asynchronously.
	 */
	public static void registerPush(Context context, String appID, String appToken) {
		settings(context).edit().putString("appId", appID).putString("appKey", appToken).apply();
		Logger.log("registered " + appID);
	}

	public static void pausePush(Context context, String category) {
		settings(context).edit().putBoolean("paused", true).apply();
	}

	public static void resumePush(Context context, String category) {
		settings(context).edit().putBoolean("paused", false).apply();
	}

	public static void setAcceptTime(Context context, int startHour, int startMin, int endHour,
			int endMin, String category) {
		settings(context).edit().putInt("acceptStart", startHour * 60 + startMin)
				.putInt("acceptEnd", endHour * 60 + endMin).apply();
	}

	public static void setAlias(Context context, String alias, String category) {
		change(context, "aliases", alias, true);
	}

	public static void unsetAlias(Context context, String alias, String category) {
		change(context, "aliases", alias, false);
	}

	public static void subscribe(Context context, String topic, String category) {
		change(context, "topics", topic, true);
	}

	public static void unsubscribe(Context context, String topic, String category) {
		change(context, "topics", topic, false);
	}

	private static void change(Context context, String key, String value, boolean add) {
		Set<String> values = new HashSet<>(settings(context).getStringSet(key, new HashSet<>()));
		if (add ? values.add(value) : values.remove(value)) {
			settings(context).edit().putStringSet(key, values).apply();
		}
	}

	/**
	 * This stub cancels all of the app's notifications; the push SDK clears only those it posted
	 * itself.
	 */
	public static void clearNotification(Context context) {
		context.getSystemService(NotificationManager.class).cancelAll();
	}

	public static void clearNotification(Context context, int notifyId) {
		context.getSystemService(NotificationManager.class).cancel(notifyId);
	}
}
