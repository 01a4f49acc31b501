/*
 * Adapts a one-argument Kotlin function to VoiceActivity.EngineEventHandler's static
 * runDeferred4500 accessor. It casts the argument to Integer, so a non-Integer argument throws
 * ClassCastException.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class EngineEventHandlerRunDeferred4500Callback implements Function1 {
	public static final EngineEventHandlerRunDeferred4500Callback INSTANCE = new EngineEventHandlerRunDeferred4500Callback();

	private EngineEventHandlerRunDeferred4500Callback() {}

	@Override
	public final Object invoke(Object plugId) {
		VoiceActivity.EngineEventHandler.access$runDeferred4500((Integer)plugId);
		return null;
	}
}
