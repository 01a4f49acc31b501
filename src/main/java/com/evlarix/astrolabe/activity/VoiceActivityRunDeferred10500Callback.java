/*
 * Adapts a one-argument Kotlin function to the static VoiceActivity accessor runDeferred10500. It
 * casts the argument to Integer and runs through one shared stateless instance.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceActivityRunDeferred10500Callback implements Function1 {
	public static final VoiceActivityRunDeferred10500Callback INSTANCE = new VoiceActivityRunDeferred10500Callback();

	private VoiceActivityRunDeferred10500Callback() {}

	@Override
	public final Object invoke(Object type) {
		VoiceActivity.access$runDeferred10500((Integer)type);
		return null;
	}
}
