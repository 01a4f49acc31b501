/*
 * Bridges a Kotlin one-argument function to the bound InterlocutionPayDialogActivity: invoke casts
 * its argument to String, calls paypalCallback with it, and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class InterlocutionPayPaypalCallback implements Function1 {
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
