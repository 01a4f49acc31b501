package com.evlarix.astrolabe.activity;

import f.e0.c.a_2;

/**
 * Keeps no state, so the one shared instance serves every caller, and the result is always null.
 */
public final class VoiceActivityRunDeferred10300Callback implements a_2 {
	public static final VoiceActivityRunDeferred10300Callback INSTANCE = new VoiceActivityRunDeferred10300Callback();

	private VoiceActivityRunDeferred10300Callback() {}

	@Override
	public final Object a() {
		VoiceActivity.access$runDeferred10300();
		return null;
	}
}
