package com.evlarix.astrolabe.activity;

import f.e0.c.l;

/**
 * Holds the activity for as long as this callback is kept, and it expects a String argument.
 */
public final class InterlocutionPayIssueBCallback implements l {
	public final InterlocutionPayDialogActivity interlocutionActivity;

	public InterlocutionPayIssueBCallback(InterlocutionPayDialogActivity interlocutionActivity) {
		this.interlocutionActivity = interlocutionActivity;
	}

	@Override
	public final Object invoke(Object order) {
		interlocutionActivity.issueCallbackB((String)order);
		return null;
	}
}
