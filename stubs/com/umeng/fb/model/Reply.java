// Stand-in for the feedback SDK.
package com.umeng.fb.model;

public class Reply {
	public final String content;
	public final boolean fromDeveloper;
	boolean sent;

	Reply(String content, boolean fromDeveloper) {
		this.content = content;
		this.fromDeveloper = fromDeveloper;
	}
}
