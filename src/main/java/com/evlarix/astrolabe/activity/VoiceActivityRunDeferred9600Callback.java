package com.evlarix.astrolabe.activity;

import f.e0.c.l;

/**
 * Keeps no state, so one shared instance is enough; the argument must be an Integer.
 */
public final class VoiceActivityRunDeferred9600Callback implements l {
	public static final VoiceActivityRunDeferred9600Callback INSTANCE = new VoiceActivityRunDeferred9600Callback();

	private VoiceActivityRunDeferred9600Callback() {}

	@Override
	public final Object invoke(Object reason) {
		VoiceActivity.access$runDeferred9600((Integer)reason);
		return null;
	}
}
