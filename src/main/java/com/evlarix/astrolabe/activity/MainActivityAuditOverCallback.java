/*
 * Wraps a MainActivity as a Kotlin one-argument function that casts its argument to String and
 * hands it to onAuditEvent.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class MainActivityAuditOverCallback implements Function1 {
	public final MainActivity mainActivity;

	public MainActivityAuditOverCallback(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public final Object invoke(Object type) {
		mainActivity.onAuditEvent((String)type);
		return null;
	}
}
