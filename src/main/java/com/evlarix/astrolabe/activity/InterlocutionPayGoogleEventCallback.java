/*
 * Bridges a Kotlin one-argument function to the bound InterlocutionPayDialogActivity: invoke casts
 * its argument to String, calls googleEventCallback with it, and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class InterlocutionPayGoogleEventCallback implements Function1 {
	public final InterlocutionPayDialogActivity interlocutionActivity;

	public InterlocutionPayGoogleEventCallback(InterlocutionPayDialogActivity interlocutionActivity) {
		this.interlocutionActivity = interlocutionActivity;
	}

	@Override
	public final Object invoke(Object result) {
		interlocutionActivity.googleEventCallback((String)result);
		return null;
	}
}
