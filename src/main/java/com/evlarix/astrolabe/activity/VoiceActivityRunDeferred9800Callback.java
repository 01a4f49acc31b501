package com.evlarix.astrolabe.activity;

import f.e0.c.l;

/**
 * Keeps no state, so one shared instance is enough; the argument must be an Integer.
 */
public final class VoiceActivityRunDeferred9800Callback implements l {
	public static final VoiceActivityRunDeferred9800Callback INSTANCE = new VoiceActivityRunDeferred9800Callback();

	private VoiceActivityRunDeferred9800Callback() {}

	@Override
	public final Object invoke(Object reason) {
		VoiceActivity.access$runDeferred9800((Integer)reason);
		return null;
	}
}
