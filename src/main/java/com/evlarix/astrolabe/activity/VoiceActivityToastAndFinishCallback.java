/*
 * Wraps a VoiceActivity as a one-argument Kotlin function that casts its argument to Integer and
 * passes it to toastAndFinishWrapper.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceActivityToastAndFinishCallback implements Function1 {
	public final VoiceActivity voiceActivity;

	public VoiceActivityToastAndFinishCallback(VoiceActivity voiceActivity) {
		this.voiceActivity = voiceActivity;
	}

	@Override
	public final Object invoke(Object msg) {
		voiceActivity.toastAndFinishWrapper((Integer)msg);
		return null;
	}
}
