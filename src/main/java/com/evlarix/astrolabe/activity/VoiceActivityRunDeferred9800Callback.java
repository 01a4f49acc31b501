/*
 * Adapts a one-argument Kotlin function to the static VoiceActivity accessor runDeferred9800. It
 * casts the argument to Integer and runs through one shared stateless instance.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceActivityRunDeferred9800Callback implements Function1 {
	public static final VoiceActivityRunDeferred9800Callback INSTANCE = new VoiceActivityRunDeferred9800Callback();

	private VoiceActivityRunDeferred9800Callback() {}

	@Override
	public final Object invoke(Object reason) {
		VoiceActivity.access$runDeferred9800((Integer)reason);
		return null;
	}
}
