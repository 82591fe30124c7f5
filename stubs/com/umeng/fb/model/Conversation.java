// Stand-in for the feedback SDK: the app's one conversation. The service's "replies" (the user's)
// and "dev_replies" are JSON arrays in the preferences that FeedbackAgent hands in.
package com.umeng.fb.model;

import android.content.SharedPreferences;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Conversation {
	private final SharedPreferences service;
	private static final List<Reply> replies = new ArrayList<>();

	public Conversation(SharedPreferences service) {
		this.service = service;
	}

	public void addUserReply(String content) {
		replies.add(new Reply(content, false));
	}

	/**
	 * This stub syncs at once on the calling thread against preferences; the SDK syncs with its
	 * server in the background.
	 */
	public void sync(SyncListener listener) throws JSONException {
		List<Reply> sent = new ArrayList<>();
		List<Reply> received = new ArrayList<>();
		JSONArray held = new JSONArray(service.getString("replies", "[]"));
		JSONArray devReplies = new JSONArray(service.getString("dev_replies", "[]"));
		int known = 0;
		for (Reply reply : replies) {
			if (reply.fromDeveloper) {
				known++;
			} else if (!reply.sent) {
				reply.sent = true;
				sent.add(reply);
				held.put(reply.content);
			}
		}
		for (int i = known; i < devReplies.length(); i++) {
			received.add(new Reply(devReplies.getString(i), true));
		}
		service.edit().putString("replies", held.toString()).apply();
		replies.addAll(received);
		listener.onSendUserReply(sent);
		listener.onReceiveDevReply(received);
	}
}
