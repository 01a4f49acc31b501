/*
 * Adapts a no-argument Kotlin function to the static VoiceActivity accessor runDeferred9700
 * through one shared instance, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceActivityRunDeferred9700Callback implements Function0 {
	public static final VoiceActivityRunDeferred9700Callback INSTANCE = new VoiceActivityRunDeferred9700Callback();

	private VoiceActivityRunDeferred9700Callback() {}

	@Override
	public final Object invoke() {
		VoiceActivity.access$runDeferred9700();
		return null;
	}
}
