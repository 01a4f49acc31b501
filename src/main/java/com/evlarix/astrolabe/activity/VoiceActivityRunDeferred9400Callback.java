/*
 * Adapts a one-argument Kotlin function to the static VoiceActivity accessor runDeferred9400. It
 * casts the argument to Integer and runs through one shared stateless instance.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceActivityRunDeferred9400Callback implements Function1 {
	public static final VoiceActivityRunDeferred9400Callback INSTANCE = new VoiceActivityRunDeferred9400Callback();

	private VoiceActivityRunDeferred9400Callback() {}

	@Override
	public final Object invoke(Object reason) {
		VoiceActivity.access$runDeferred9400((Integer)reason);
		return null;
	}
}
