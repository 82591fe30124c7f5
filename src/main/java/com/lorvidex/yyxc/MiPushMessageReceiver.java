/*
 * Passes each push that the push SDK delivers, whether pass-through or notified, to
 * MiPushPlugin.transmitPush. Both callbacks only queue the message, as the obj of a Message with
 * what 0, on the handler MiPushApplication keeps. MiPushHandler, bound to the main looper, unwraps
 * such messages and makes the plugin call there.
 */
package com.lorvidex.yyxc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushMessageReceiver extends PushMessageReceiver {
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		MiPushApplication.getHandler().obtainMessage(0, message).sendToTarget();
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		MiPushApplication.getHandler().obtainMessage(0, message).sendToTarget();
	}

	// Hands each message to the page on the main thread.
	public static class MiPushHandler extends Handler {
		public MiPushHandler(Context context) {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			MiPushPlugin.transmitPush((MiPushMessage) msg.obj);
		}
	}
}
