/*
 * Adapts a one-argument Kotlin function to the static VoiceActivity accessor runDeferred9200. It
 * casts the argument to Integer and runs through one shared stateless instance.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceActivityRunDeferred9200Callback implements Function1 {
	public static final VoiceActivityRunDeferred9200Callback INSTANCE = new VoiceActivityRunDeferred9200Callback();

	private VoiceActivityRunDeferred9200Callback() {}

	@Override
	public final Object invoke(Object value) {
		VoiceActivity.access$runDeferred9200((Integer)value);
		return null;
	}
}
