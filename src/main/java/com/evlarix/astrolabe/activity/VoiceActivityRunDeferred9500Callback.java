package com.evlarix.astrolabe.activity;

import f.e0.c.a_2;

/**
 * Keeps no state, so the one shared instance serves every caller, and the result is always null.
 */
public final class VoiceActivityRunDeferred9500Callback implements a_2 {
	public static final VoiceActivityRunDeferred9500Callback INSTANCE = new VoiceActivityRunDeferred9500Callback();

	private VoiceActivityRunDeferred9500Callback() {}

	@Override
	public final Object a() {
		VoiceActivity.access$runDeferred9500();
		return null;
	}
}
