package com.evlarix.astrolabe.activity;

import f.e0.c.l;

public final class VoiceActivityRefreshWalletCallback implements l {
	public final VoiceActivity voiceActivity;

	public VoiceActivityRefreshWalletCallback(VoiceActivity voiceActivity) {
		this.voiceActivity = voiceActivity;
	}

	/**
	 * Any argument that is not an Integer throws ClassCastException, and the result is always
	 * null.
	 */
	@Override
	public final Object invoke(Object msg) {
		voiceActivity.refreshWalletWrapper((Integer)msg);
		return null;
	}
}
