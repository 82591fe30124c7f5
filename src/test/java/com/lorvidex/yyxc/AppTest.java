/*
 * Robolectric tests that run the app end to end. call plays the page by invoking plugin actions
 * through the web view's PluginManager, and push plays the push service by broadcasting a message.
 * A push counts as delivered when the web view's last loaded URL carries its notifyId, and
 * settings reads back the preferences the stubs keep.
 */
package com.lorvidex.yyxc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.*;
import android.net.*;
import android.os.Looper;
import android.webkit.WebView;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.apache.cordova.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * The message of a successful result: PluginResult gives a string result JSON-quoted, so the
	 * string OK reads as "OK" with its quotes.
	 */
	private static final String OK = "\"OK\"";
	private MainActivity activity;
	private PluginManager plugins;
	private int pushes;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(MainActivity.class);
		plugins = MiPushPlugin.instance.webView.getPluginManager();
	}

	// Calls the action as the page does and waits for its answer.
	private String call(String service, String action, Object args) throws Exception {
		String[] answer = {null};
		// The arguments are wrapped into a JSON array: "" gives [], 1 gives [1], and "1,hi" gives
		// [1,hi], which Android's lenient org.json reads as 1 and "hi"; execute returns true only
		// for a known action.
		assertTrue(plugins.getPlugin(service).execute(action, "[" + args + "]",
				new CallbackContext(action, null) {
					@Override
					public void sendPluginResult(PluginResult result) {
						answer[0] = answer[0] == null ? result.getMessage() : answer[0];
					}
				}));
		// Waits up to 500 × 10 ms, about 5 s, for plugins that answer from another thread; with no
		// answer by then, call returns null.
		for (int i = 0; i < 500 && answer[0] == null; i++) {
			Thread.sleep(10);
		}
		// Runs what was queued on the paused main looper, such as dialogs or handler messages, so
		// checks after call see its effects.
		shadowOf(Looper.getMainLooper()).idle();
		return answer[0];
	}

	private String call(String action, Object args) throws Exception {
		return call("MiPushPlugin", action, args);
	}

	/**
	 * CordovaActivity gives its web view the id 100; the last URL loaded is the start page until a
	 * push loads a javascript: URL.
	 */
	private String page() {
		return shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl();
	}

	private SharedPreferences settings(String name) {
		return activity.getSharedPreferences(name, 0);
	}

	// Sends a push as the push service does; true when it reached the page.
	private boolean push(int passThrough, String field, Serializable value) {
		activity.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra(field, value)
				.putExtra("notifyId", ++pushes).putExtra("passThrough", passThrough));
		shadowOf(Looper.getMainLooper()).idle();
		// The comma keeps push 1 from matching notifyId 10 or 12; a dropped push leaves the
		// earlier push's URL in place, so the check is false.
		return page().contains("\"notifyId\":" + pushes + ",");
	}

	@Test
	public void starts() throws Exception {
		assertTrue(activity.getApplication() instanceof MiPushApplication);
		assertEquals(MiPushApplication.APP_KEY, settings("mipush").getString("appKey", null));
		assertEquals("https://localhost/index.html", page());
		for (String service : new String[] {"MiPushPlugin", "UmengPlugin", "AppUpdatePlugin"}) {
			assertFalse(plugins.getPlugin(service).execute("none", "[]", null));
			System.out.println(page() + " " + plugins.getPlugin(service));
		}
	}

	@Test
	public void registerPush() throws Exception {
		settings("mipush").edit().clear().commit();
		assertEquals(OK, call("registerPush", ""));
		assertEquals(MiPushApplication.APP_ID, settings("mipush").getString("appId", null));
	}

	@Test
	public void pauseAndResume() throws Exception {
		assertEquals(OK, call("pausePush", ""));
		assertFalse(push(1, "title", "t"));
		assertEquals(OK, call("resumePush", ""));
		assertTrue(push(1, "title", "t"));
	}

	@Test
	public void acceptTime() throws Exception {
		int next = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;
		// The window is the coming hour, e.g. 15:00 to 16:00 at 14:20, so the push falls outside
		// it; % 24 turns hour 24 into 0 just before midnight.
		call("setAcceptTime", next % 24 + ",0," + (next + 1) % 24 + ",0");
		assertFalse(push(1, "title", "t"));
		// Swapped, e.g. 16:00 to 15:00, the window passes midnight and covers every time except
		// the coming hour, so the push arrives.
		call("setAcceptTime", (next + 1) % 24 + ",0," + next % 24 + ",0");
		assertTrue(push(1, "title", "t"));
	}

	@Test
	public void aliasesAndTopics() throws Exception {
		for (String[] kind : new String[][] {{"alias", "setAlias", "unsetAlias"},
				{"topic", "subscribe", "unsubscribe"}}) {
			assertFalse(push(1, kind[0], "news"));
			call(kind[1], "news");
			assertTrue(push(1, kind[0], "news") && !push(1, kind[0], "sport"));
			call(kind[2], "news");
			assertFalse(push(1, kind[0], "news"));
		}
	}

	@Test
	public void clearNotifications() throws Exception {
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		assertTrue(push(0, "title", "t") && push(0, "title", "t"));
		assertEquals(OK, call("clearNotificationById", 1));
		assertEquals(2, manager.getActiveNotifications()[0].getId());
		assertEquals(OK, call("clearNotification", ""));
		assertEquals(0, manager.getActiveNotifications().length);
	}

	@Test
	public void pushReachesThePage() {
		// The apostrophe arrives escaped as \' because the message's JSON sits inside a
		// single-quoted JavaScript string.
		assertTrue(push(1, "title", "it's"));
		assertTrue(page().startsWith("javascript:MiPushPlugin.receiveMessageInAndroidCallback('{"));
		assertTrue(page().contains("\"passThrough\":1,") && page().contains("\"title\":\"it\\'s\""));
		// A HashMap, since push takes a Serializable and the declared type of Map.of is not one;
		// the page gets the map as extras.
		assertTrue(push(1, "extra", new HashMap<>(Map.of("k", "v"))));
		assertTrue(page().contains("\"extras\":{\"k\":\"v\"}"));
	}

	@Test
	public void missingArguments() throws Exception {
		assertEquals("\"error reading hour json\"", call("setAcceptTime", 1));
		assertEquals("\"Error reading alias JSON\"", call("setAlias", ""));
		assertEquals("\"Error reading topic JSON\"", call("subscribe", ""));
		assertEquals("\"error reading id json\"", call("clearNotificationById", ""));
		assertFalse(settings("mipush").contains("acceptStart"));
	}

	@Test
	public void updateOnWifiOnly() throws Exception {
		File record = File.createTempFile("update", ".json");
		// versionCode 2 must exceed the app's own, and 1572864 bytes is 1572864 / 1048576 = 1.5
		// MB, as the dialog must show.
		Files.writeString(record.toPath(), "{versionCode:2,versionName:'2.0',size:1572864}");
		System.setProperty("xiaomi.update.url", record.toURI().toString());
		// The network Robolectric starts with isn't Wi-Fi, and the app checks on Wi-Fi only, so no
		// dialog appears.
		assertEquals(OK, call("AppUpdatePlugin", "update", ""));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Type 1 is ConnectivityManager.TYPE_WIFI, so the check now runs and offers the update.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(null, 1, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(OK, call("AppUpdatePlugin", "update", ""));
		assertEquals("Version 2.0 is available (1.5 MB). Update now?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void feedback() throws Exception {
		assertEquals("\"Error reading phone JSON\"", call("UmengPlugin", "feedback", 1));
		assertEquals(OK, call("UmengPlugin", "feedback", "1,hi"));
		assertEquals(OK, call("UmengPlugin", "feedback", "2,again"));
		assertEquals("{\"phone\":\"2\"}", settings("umeng_fb").getString("user_info", null));
		assertEquals("[\"hi\",\"again\"]", settings("umeng_fb").getString("replies", null));
	}
}
