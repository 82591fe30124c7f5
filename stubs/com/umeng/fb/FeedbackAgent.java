// Stand-in for the feedback SDK, whose service can't be had here: it keeps what the service gets
// in the preferences "umeng_fb".
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONObject;

public class FeedbackAgent {
	private static UserInfo userInfo;
	private final SharedPreferences service;

	public FeedbackAgent(Context context) {
		service = context.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	/**
	 * This stub writes the contact to preferences; the SDK uploads it to its server.
	 */
	public void updateUserInfo() {
		service.edit().putString("user_info", new JSONObject(userInfo.getContact()).toString()).apply();
	}

	public Conversation getDefaultConversation() {
		return new Conversation(service);
	}
}
