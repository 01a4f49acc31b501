/*
 * Adapts a no-argument Kotlin function to the static VoiceActivity accessor runDeferred10300
 * through one shared stateless instance, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceActivityRunDeferred10300Callback implements Function0 {
	public static final VoiceActivityRunDeferred10300Callback INSTANCE = new VoiceActivityRunDeferred10300Callback();

	private VoiceActivityRunDeferred10300Callback() {}

	@Override
	public final Object invoke() {
		VoiceActivity.access$runDeferred10300();
		return null;
	}
}
