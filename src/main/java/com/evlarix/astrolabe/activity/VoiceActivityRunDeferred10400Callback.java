/*
 * Adapts a no-argument Kotlin function to the static VoiceActivity accessor runDeferred10400
 * through one shared stateless instance, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceActivityRunDeferred10400Callback implements Function0 {
	public static final VoiceActivityRunDeferred10400Callback INSTANCE = new VoiceActivityRunDeferred10400Callback();

	private VoiceActivityRunDeferred10400Callback() {}

	@Override
	public final Object invoke() {
		VoiceActivity.access$runDeferred10400();
		return null;
	}
}
