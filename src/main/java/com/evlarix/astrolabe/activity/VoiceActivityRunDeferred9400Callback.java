package com.evlarix.astrolabe.activity;

import f.e0.c.l;

/**
 * Keeps no state, so one shared instance is enough; the argument must be an Integer.
 */
public final class VoiceActivityRunDeferred9400Callback implements l {
	public static final VoiceActivityRunDeferred9400Callback INSTANCE = new VoiceActivityRunDeferred9400Callback();

	private VoiceActivityRunDeferred9400Callback() {}

	@Override
	public final Object invoke(Object reason) {
		VoiceActivity.access$runDeferred9400((Integer)reason);
		return null;
	}
}
