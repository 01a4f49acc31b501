package com.evlarix.astrolabe.activity;

import f.e0.c.l;

/**
 * Keeps no state, so one shared instance is enough; the argument must be an Integer.
 */
public final class VoiceActivityRunDeferred9200Callback implements l {
	public static final VoiceActivityRunDeferred9200Callback INSTANCE = new VoiceActivityRunDeferred9200Callback();

	private VoiceActivityRunDeferred9200Callback() {}

	@Override
	public final Object invoke(Object value) {
		VoiceActivity.access$runDeferred9200((Integer)value);
		return null;
	}
}
