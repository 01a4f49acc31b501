/*
 * Wraps a VoiceActivity as a one-argument Kotlin function that casts its argument to Integer and
 * passes it to showCallErrorWrapper.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceActivityShowCallErrorCallback implements Function1 {
	public final VoiceActivity voiceActivity;

	public VoiceActivityShowCallErrorCallback(VoiceActivity voiceActivity) {
		this.voiceActivity = voiceActivity;
	}

	@Override
	public final Object invoke(Object msg) {
		voiceActivity.showCallErrorWrapper((Integer)msg);
		return null;
	}
}
