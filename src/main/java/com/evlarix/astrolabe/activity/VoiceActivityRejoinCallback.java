package com.evlarix.astrolabe.activity;

import f.e0.c.a_2;

/**
 * Holds the activity for as long as this callback is kept, and the result is always null.
 */
public final class VoiceActivityRejoinCallback implements a_2 {
	public final VoiceActivity voiceActivity;

	public VoiceActivityRejoinCallback(VoiceActivity voiceActivity) {
		this.voiceActivity = voiceActivity;
	}

	@Override
	public final Object a() {
		voiceActivity.rejoinWrapper();
		return null;
	}
}
