package com.evlarix.astrolabe.activity;

import f.e0.c.l;

/**
 * Keeps no state, so one shared instance is enough; the argument must be an Integer.
 */
public final class VoiceActivityRunDeferred10500Callback implements l {
	public static final VoiceActivityRunDeferred10500Callback INSTANCE = new VoiceActivityRunDeferred10500Callback();

	private VoiceActivityRunDeferred10500Callback() {}

	@Override
	public final Object invoke(Object type) {
		VoiceActivity.access$runDeferred10500((Integer)type);
		return null;
	}
}
