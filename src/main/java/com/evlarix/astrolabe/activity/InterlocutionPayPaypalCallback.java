package com.evlarix.astrolabe.activity;

import f.e0.c.l;

/**
 * Holds the activity for as long as this callback is kept, and it expects a String argument.
 */
public final class InterlocutionPayPaypalCallback implements l {
	public final InterlocutionPayDialogActivity interlocutionActivity;

	public InterlocutionPayPaypalCallback(InterlocutionPayDialogActivity interlocutionActivity) {
		this.interlocutionActivity = interlocutionActivity;
	}

	@Override
	public final Object invoke(Object result) {
		interlocutionActivity.paypalCallback((String)result);
		return null;
	}
}
