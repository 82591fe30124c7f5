/*
 * Adds a Cordova "update" action that asks the Xiaomi update agent for a Wi-Fi-only update check.
 * The check runs on a background thread started from the UI thread, and success is reported when
 * the agent call returns. Any other action is reported as unhandled.
 */
package cn.com.brasania.xiaomi;

import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class AppUpdatePlugin extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {
		boolean handled = false;

		if (action.equals("update")) {

			cordova.getActivity().runOnUiThread(new Runnable() {

				public void run() {
					try {
						new Thread() {
							public void run() {
								XiaomiUpdateAgent.setCheckUpdateOnlyWifi(true); // 设置只在wifi情况下检查更新
								XiaomiUpdateAgent.update(cordova.getActivity()); // 小米服务检查更新
								callbackContext.success();
							}
						}.start();



					} catch (Exception e) {
						e.printStackTrace();
						callbackContext.error("Error Xiaomi App Update");
					}
				}
			});

			// The action counts as handled once the work is posted, so the callback arrives later
			// from the worker thread.
			handled = true;
		}
		return handled;
	}
}
