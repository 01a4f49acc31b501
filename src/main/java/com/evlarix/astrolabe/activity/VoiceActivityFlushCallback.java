/*
 * Wraps a VoiceActivity as a no-argument Kotlin function; each invoke calls flushWrapper on that
 * activity and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceActivityFlushCallback implements Function0 {
	public final VoiceActivity voiceActivity;

	public VoiceActivityFlushCallback(VoiceActivity voiceActivity) {
		this.voiceActivity = voiceActivity;
	}

	@Override
	public final Object invoke() {
		voiceActivity.flushWrapper();
		return null;
	}
}
