// Stand-in for the push SDK: a message, with the extras of the broadcast that brought it.
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.util.Map;

public class MiPushMessage {
	final Bundle fields;

	MiPushMessage(Bundle fields) {
		this.fields = fields;
	}

	public String getMessageId() { return fields.getString("messageId"); }
	public int getPassThrough() { return fields.getInt("passThrough"); }
	public String getAlias() { return fields.getString("alias"); }
	public String getTopic() { return fields.getString("topic"); }
	public String getContent() { return fields.getString("content"); }
	public String getDescription() { return fields.getString("description"); }
	public String getTitle() { return fields.getString("title"); }
	public boolean isNotified() { return fields.getBoolean("isNotified"); }
	public int getNotifyId() { return fields.getInt("notifyId"); }
	public int getNotifyType() { return fields.getInt("notifyType"); }
	public String getCategory() { return fields.getString("category"); }
	public Map<String, String> getExtra() { return (Map<String, String>) fields.getSerializable("extra"); }
}
