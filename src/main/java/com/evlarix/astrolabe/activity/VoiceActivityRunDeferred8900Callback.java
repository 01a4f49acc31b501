/*
 * Adapts a no-argument Kotlin function to the static VoiceActivity accessor runDeferred8900
 * through one shared instance, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceActivityRunDeferred8900Callback implements Function0 {
	public static final VoiceActivityRunDeferred8900Callback INSTANCE = new VoiceActivityRunDeferred8900Callback();

	private VoiceActivityRunDeferred8900Callback() {}

	@Override
	public final Object invoke() {
		VoiceActivity.access$runDeferred8900();
		return null;
	}
}
