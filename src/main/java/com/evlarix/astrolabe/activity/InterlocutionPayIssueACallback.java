/*
 * Bridges a Kotlin one-argument function to the bound InterlocutionPayDialogActivity: invoke casts
 * its argument to String, calls issueCallbackA with it, and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class InterlocutionPayIssueACallback implements Function1 {
	public final InterlocutionPayDialogActivity interlocutionActivity;

	public InterlocutionPayIssueACallback(InterlocutionPayDialogActivity interlocutionActivity) {
		this.interlocutionActivity = interlocutionActivity;
	}

	@Override
	public final Object invoke(Object order) {
		interlocutionActivity.issueCallbackA((String)order);
		return null;
	}
}
