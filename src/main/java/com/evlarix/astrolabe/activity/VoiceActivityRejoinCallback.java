/*
 * Wraps a VoiceActivity as a no-argument Kotlin function; each invoke calls rejoinWrapper on that
 * activity and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceActivityRejoinCallback implements Function0 {
	public final VoiceActivity voiceActivity;

	public VoiceActivityRejoinCallback(VoiceActivity voiceActivity) {
		this.voiceActivity = voiceActivity;
	}

	@Override
	public final Object invoke() {
		voiceActivity.rejoinWrapper();
		return null;
	}
}
