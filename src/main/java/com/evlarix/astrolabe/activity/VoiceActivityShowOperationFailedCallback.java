/*
 * Wraps a VoiceActivity as a one-argument Kotlin function that casts its argument to Integer and
 * hands it to showOperationFailedWrapper.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceActivityShowOperationFailedCallback implements Function1 {
	public final VoiceActivity voiceActivity;

	public VoiceActivityShowOperationFailedCallback(VoiceActivity voiceActivity) {
		this.voiceActivity = voiceActivity;
	}

	@Override
	public final Object invoke(Object message) {
		voiceActivity.showOperationFailedWrapper((Integer)message);
		return null;
	}
}
