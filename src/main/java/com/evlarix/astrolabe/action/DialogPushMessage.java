/*
 * Shows a dialog push by starting PushDialogActivity with the DialogPushInfo extra, then notifies
 * the finish listener.
 */
package com.evlarix.astrolabe.action;

import android.content.Context;
import android.content.Intent;

import com.evlarix.astrolabe.activity.PushDialogActivity;

public class DialogPushMessage extends PushMessage{

	private static final long serialVersionUID = 4553990322874531872L;

	public DialogPushMessage(int type) {
		super(type);
	}
	
	@Override
	public void dispatch(Context context) {
		super.setContext(context);
		Intent intent = new Intent(context, PushDialogActivity.class);
		intent.putExtra("dialogInfo", (DialogPushInfo)getExtra());
		// Needed when starting an activity from a Context that is not an Activity, such as a
		// service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		finish();
	}

}
