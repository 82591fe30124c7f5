/*
 * Cordova bridge for the MiPush client. execute accepts only the action names in methodList and
 * runs the method of the same name by reflection on a single worker thread, so calls run one at a
 * time in the order they were submitted. Each handler reads its arguments from the JSONArray,
 * calls MiPushClient with the application context and answers through the callback. Incoming
 * messages go the other way: transmitPush turns a MiPushMessage into JSON and passes it to page
 * JavaScript through the most recently constructed instance.
 */
package com.lorvidex.yyxc;

import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiPushPlugin extends CordovaPlugin {
	/**
	 * Each name needs a method here taking (JSONArray, CallbackContext). Otherwise the lookup
	 * throws NoSuchMethodException and the error callback gets its text.
	 */
	private static final List<String> methodList = Arrays.asList(
			"registerPush", "clearNotification", "clearNotificationById",
			"pausePush", "resumePush", "setAcceptTime", "setAlias",
			"unsetAlias", "subscribe", "unsubscribe");
	private ExecutorService threadPool = Executors.newFixedThreadPool(1);

	/**
	 * Set by the constructor so that static transmitPush can reach webView. A newer instance
	 * replaces an older one, and the field stays null until one is built.
	 */
	public static MiPushPlugin instance = null;

	public MiPushPlugin() {
		super();
		instance = this;
	}

	@Override
	public boolean execute(final String action, final JSONArray data,
			final CallbackContext callbackContext) throws JSONException {
		if (methodList.contains(action) == false) {
			return false;
		}
		threadPool.execute(new Runnable() {
			public void run() {
				try {
					// getDeclaredMethod also finds these package-private handlers. Exceptions
					// thrown inside a handler arrive wrapped in InvocationTargetException.
					Method method = MiPushPlugin.class.getDeclaredMethod(
							action, JSONArray.class, CallbackContext.class);
					method.invoke(MiPushPlugin.this, data, callbackContext);
				} catch (Exception e) {
					System.out.println(e.toString());
					callbackContext.error(e.toString());
				}
			}
		});
		// True means the action was accepted. It runs later, and any lookup or invocation
		// exception is printed and sent to the error callback.
		return true;
	}

	/**
	 * put with a null value removes the key, so null fields are left out. extras goes through
	 * JSONObject.wrap, which turns a Map into a JSONObject. A JSONException ends the filling
	 * early, but the fields added so far are still returned.
	 */
	private static JSONObject notificationObject(MiPushMessage message) {
		JSONObject body = new JSONObject();

		try {
			body.put("messageId", message.getMessageId());
			body.put("passThrough", message.getPassThrough());
			body.put("alias", message.getAlias());
			body.put("topic", message.getTopic());
			body.put("content", message.getContent());
			body.put("description", message.getDescription());
			body.put("title", message.getTitle());
			body.put("isNotified", message.isNotified());

			body.put("notifyId", message.getNotifyId());
			body.put("notifyType", message.getNotifyType());
			body.put("category", message.getCategory());
			body.put("extras", JSONObject.wrap(message.getExtra()));
		} catch (JSONException ignore) {
		}

		return body;
	}

	/**
	 * Does nothing until a plugin instance exists.
	 */
	static void transmitPush(MiPushMessage message) {
		if (instance != null) {
			try {
				JSONObject param = notificationObject(message);
				// Escape for embedding inside a single-quoted JS string
				String escaped = param.toString().replace("\\", "\\\\")
						.replace("'", "\\'");
				// Backslashes are doubled before quotes are escaped, so the added escapes are not
				// doubled again. For example, it's becomes it\'s, and a JSON \" becomes \\" inside
				// the literal, which evaluates back to the original JSON text.
				String js = String
						.format("javascript:MiPushPlugin.receiveMessageInAndroidCallback('%s');",
								escaped);
				Log.v(MiPushApplication.TAG, "transmitPush is called. " + js);
				// Any exception while building or loading the script is caught and dropped without
				// logging.
				instance.webView.loadUrl(js);
			} catch (NullPointerException ex) {
			} catch (Exception ex) {
			}
		}
	}

	// 注册推送服务
	void registerPush(JSONArray data, CallbackContext callbackContext) {
		// Uses the same credentials as MiPushApplication's startup registration.
		MiPushClient.registerPush(cordova.getActivity().getApplicationContext(),
				MiPushApplication.APP_ID, MiPushApplication.APP_KEY);
		callbackContext.success();
	}

	// 暂停推送服务
	void pausePush(JSONArray data, CallbackContext callbackContext) {
		MiPushClient
				.pausePush(cordova.getActivity().getApplicationContext(), null);
		callbackContext.success();
	}

	// 重新启动推送服务, 具体的效果查看sdk文档
	void resumePush(JSONArray data, CallbackContext callbackContext) {
		MiPushClient.resumePush(cordova.getActivity().getApplicationContext(),
				null);
		callbackContext.success();
	}

	// 设定接收消息的时间,24小时制.
	void setAcceptTime(JSONArray data, CallbackContext callbackContext) {
		// Expects [startHour, startMin, endHour, endMin], for example [8, 0, 22, 30]. If any read
		// fails, the method returns after the error callback, so the -1 defaults never reach
		// MiPushClient.
		int startHour = -1;
		int startMin = -1;
		int endHour = -1;
		int endMin = -1;

		try {
			startHour = data.getInt(0);
			startMin = data.getInt(1);
			endHour = data.getInt(2);
			endMin = data.getInt(3);

		} catch (JSONException e) {
			callbackContext.error("error reading hour json");
			return;
		}

		MiPushClient.setAcceptTime(cordova.getActivity()
				.getApplicationContext(), startHour, startMin, endHour, endMin,
				null);

		callbackContext.success();
	}

	void subscribe(JSONArray data, CallbackContext callbackContext) {
		try {
			// The topic is element 0. An empty array throws JSONException, which is answered
			// through the error callback.
			String topic = data.getString(0);
			MiPushClient.subscribe(cordova.getActivity()
					.getApplicationContext(), topic, null);
			callbackContext.success();
		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.error("Error reading topic JSON");
		}
	}

	void unsubscribe(JSONArray data, CallbackContext callbackContext) {
		try {
			String topic = data.getString(0);
			MiPushClient.unsubscribe(cordova.getActivity()
					.getApplicationContext(), topic, null);
			callbackContext.success();
		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.error("Error reading topic JSON");
		}
	}

	void setAlias(JSONArray data, CallbackContext callbackContext) {
		try {
			// The alias is element 0, read the same way as the topic in subscribe.
			String alias = data.getString(0);
			MiPushClient.setAlias(cordova.getActivity()
					.getApplicationContext(), alias, null);
			callbackContext.success();

		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.error("Error reading alias JSON");
		}
	}

	void unsetAlias(JSONArray data, CallbackContext callbackContext) {
		try {
			String alias = data.getString(0);
			MiPushClient.unsetAlias(cordova.getActivity()
					.getApplicationContext(), alias, null);
			callbackContext.success();

		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.error("Error reading alias JSON");
		}
	}

	void clearNotification(JSONArray data, CallbackContext callbackContext) {
		MiPushClient.clearNotification(cordova.getActivity());
		callbackContext.success();
	}

	void clearNotificationById(JSONArray data, CallbackContext callbackContext) {
		// -1 also marks "not read", so an id of -1 sent from JavaScript is rejected with "error
		// id".
		int id = -1;
		try {
			id = data.getInt(0);

		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.error("error reading id json");
		}

		if (id != -1) {
			MiPushClient.clearNotification(cordova.getActivity(), id);
			callbackContext.success();
		} else {
			callbackContext.error("error id");
		}
	}
}
