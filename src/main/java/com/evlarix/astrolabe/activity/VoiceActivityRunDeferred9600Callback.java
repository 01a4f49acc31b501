/*
 * Adapts a one-argument Kotlin function to the static VoiceActivity accessor runDeferred9600. It
 * casts the argument to Integer and runs through one shared stateless instance.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceActivityRunDeferred9600Callback implements Function1 {
	public static final VoiceActivityRunDeferred9600Callback INSTANCE = new VoiceActivityRunDeferred9600Callback();

	private VoiceActivityRunDeferred9600Callback() {}

	@Override
	public final Object invoke(Object reason) {
		VoiceActivity.access$runDeferred9600((Integer)reason);
		return null;
	}
}
