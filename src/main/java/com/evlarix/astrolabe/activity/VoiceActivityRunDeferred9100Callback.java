/*
 * Adapts a no-argument Kotlin function to the static VoiceActivity accessor runDeferred9100
 * through one shared instance, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceActivityRunDeferred9100Callback implements Function0 {
	public static final VoiceActivityRunDeferred9100Callback INSTANCE = new VoiceActivityRunDeferred9100Callback();

	private VoiceActivityRunDeferred9100Callback() {}

	@Override
	public final Object invoke() {
		VoiceActivity.access$runDeferred9100();
		return null;
	}
}
