/*
 * Posts a system notification that opens the activity from buildIntent, with the stored alert
 * level and message; nothing is shown when alert is 0.
 */
package com.evlarix.astrolabe.action;

import android.content.Context;

public class NotificationPushMessage extends PushMessage{

	private static final long serialVersionUID = -693068319890835422L;
	public NotificationPushMessage(int type) {
		super(type);
	}
	
	@Override
	public void dispatch(Context context) {
		super.setContext(context);
		notifyWithIntent(buildIntent(), getAlert(), getMsg());
		finish();
	}

}
