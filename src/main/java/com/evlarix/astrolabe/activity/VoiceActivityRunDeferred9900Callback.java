/*
 * Adapts a no-argument Kotlin function to the static VoiceActivity accessor runDeferred9900
 * through one shared instance, returning null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceActivityRunDeferred9900Callback implements Function0 {
	public static final VoiceActivityRunDeferred9900Callback INSTANCE = new VoiceActivityRunDeferred9900Callback();

	private VoiceActivityRunDeferred9900Callback() {}

	@Override
	public final Object invoke() {
		VoiceActivity.access$runDeferred9900();
		return null;
	}
}
