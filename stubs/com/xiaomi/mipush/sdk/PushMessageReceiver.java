// Stand-in for the push SDK: a push is a broadcast with the message's fields as extras.
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.HashSet;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		MiPushMessage message = new MiPushMessage(intent.getExtras());
		SharedPreferences settings = MiPushClient.settings(context);
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int start = settings.getInt("acceptStart", 0), end = settings.getInt("acceptEnd", 1440);
		// A window that passes midnight, as 22:00 to 07:30, starts after its end.
		boolean inTime = start <= end ? minute >= start && minute < end
				: minute >= start || minute < end;
		if (!settings.contains("appId") || settings.getBoolean("paused", false) || !inTime
				|| !isSet(settings, "aliases", message.getAlias())
				|| !isSet(settings, "topics", message.getTopic())) {
			Logger.log("not delivered: " + message.getMessageId());
		} else if (message.getPassThrough() == 1) {
			onReceivePassThroughMessage(context, message);
		} else {
			NotificationManager manager = context.getSystemService(NotificationManager.class);
			manager.createNotificationChannel(new NotificationChannel("mipush", "Push", 3));
			manager.notify(message.getNotifyId(), new Notification.Builder(context, "mipush")
					.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(message.getTitle())
					.setContentText(message.getDescription()).build());
			message.fields.putBoolean("isNotified", true);
			onNotificationMessageArrived(context, message);
		}
	}

	private static boolean isSet(SharedPreferences settings, String key, String value) {
		return value == null || settings.getStringSet(key, new HashSet<>()).contains(value);
	}
}
