/*
 * Adapts a no-argument Kotlin function to the static VoiceActivity accessor runDeferred9500
 * through one shared instance, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceActivityRunDeferred9500Callback implements Function0 {
	public static final VoiceActivityRunDeferred9500Callback INSTANCE = new VoiceActivityRunDeferred9500Callback();

	private VoiceActivityRunDeferred9500Callback() {}

	@Override
	public final Object invoke() {
		VoiceActivity.access$runDeferred9500();
		return null;
	}
}
