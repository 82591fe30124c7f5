/*
 * Application startup that registers with MiPush only when running in the app's main process. It
 * routes the push SDK's log output to Android's debug log under TAG and creates one shared
 * MiPushMessageReceiver.MiPushHandler bound to the application context. Other classes read that
 * handler through getHandler, and MiPushPlugin.registerPush reuses the same APP_ID and APP_KEY.
 */
package com.lorvidex.yyxc;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushApplication extends Application {
	public static final String TAG = "com.lorvidex.yyxc";
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
	private static MiPushMessageReceiver.MiPushHandler handler = null;

	public void onCreate() {
		super.onCreate();

		// 注册
		if (shouldInit()) {
			MiPushClient.registerPush(this, APP_ID, APP_KEY);
		}

		LoggerInterface newLogger = new LoggerInterface() {
			@Override
			public void setTag(String tag) {
				// ignore
			}

			@Override
			public void log(String content, Throwable t) {
				Log.d(TAG, content, t);
			}

			@Override
			public void log(String content) {
				Log.d(TAG, content);
			}
		};
		Logger.setLogger(this, newLogger);
		// The handler is static, so it is built only if no earlier onCreate in this process has
		// set it.
		if (handler == null) {
			handler = new MiPushMessageReceiver.MiPushHandler(
					getApplicationContext());
		}
	}

	// Only the main process registers for push
	private boolean shouldInit() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = Process.myPid();
		// Returns true only for an entry that matches both this pid and the package name. Any
		// other process of the app, such as a separately named service process, skips
		// registration.
		for (RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	public static MiPushMessageReceiver.MiPushHandler getHandler() {
		// Returns null if called before onCreate has run.
		Log.v(TAG, "getHandler is called. " + handler);
		return handler;
	}
}
