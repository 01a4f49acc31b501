/*
 * Adapts a one-argument Kotlin function to VoiceActivity.EngineEventHandler's static
 * runDeferred5000 accessor. It casts the argument to Integer, so a non-Integer argument throws
 * ClassCastException.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class EngineEventHandlerRunDeferred5000Callback implements Function1 {
	public static final EngineEventHandlerRunDeferred5000Callback INSTANCE = new EngineEventHandlerRunDeferred5000Callback();

	private EngineEventHandlerRunDeferred5000Callback() {}

	@Override
	public final Object invoke(Object plugId) {
		VoiceActivity.EngineEventHandler.access$runDeferred5000((Integer)plugId);
		return null;
	}
}
