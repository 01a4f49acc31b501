/*
 * Wraps a VoiceActivity as a one-argument Kotlin function that casts its argument to Integer and
 * passes it to prepareCallWrapper.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceActivityPrepareCallCallback implements Function1 {
	public final VoiceActivity voiceActivity;

	public VoiceActivityPrepareCallCallback(VoiceActivity voiceActivity) {
		this.voiceActivity = voiceActivity;
	}

	@Override
	public final Object invoke(Object msg) {
		voiceActivity.prepareCallWrapper((Integer)msg);
		return null;
	}
}
