package com.evlarix.astrolabe.activity;

import f.e0.c.a_2;

/**
 * Keeps no state, so the one shared instance serves every caller, and the result is always null.
 */
public final class VoiceActivityRunDeferred10400Callback implements a_2 {
	public static final VoiceActivityRunDeferred10400Callback INSTANCE = new VoiceActivityRunDeferred10400Callback();

	private VoiceActivityRunDeferred10400Callback() {}

	@Override
	public final Object a() {
		VoiceActivity.access$runDeferred10400();
		return null;
	}
}
