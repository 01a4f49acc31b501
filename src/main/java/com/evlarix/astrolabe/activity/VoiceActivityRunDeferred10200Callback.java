/*
 * Adapts a one-argument Kotlin function to the static VoiceActivity accessor runDeferred10200. It
 * casts the argument to Integer and runs through one shared stateless instance.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceActivityRunDeferred10200Callback implements Function1 {
	public static final VoiceActivityRunDeferred10200Callback INSTANCE = new VoiceActivityRunDeferred10200Callback();

	private VoiceActivityRunDeferred10200Callback() {}

	@Override
	public final Object invoke(Object type) {
		VoiceActivity.access$runDeferred10200((Integer)type);
		return null;
	}
}
