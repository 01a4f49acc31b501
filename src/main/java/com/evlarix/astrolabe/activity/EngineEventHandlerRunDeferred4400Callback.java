/*
 * Adapts a no-argument Kotlin function call to the static runDeferred4400 accessor on
 * VoiceActivity.EngineEventHandler, through one shared stateless instance.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class EngineEventHandlerRunDeferred4400Callback implements Function0 {
	public static final EngineEventHandlerRunDeferred4400Callback INSTANCE = new EngineEventHandlerRunDeferred4400Callback();

	private EngineEventHandlerRunDeferred4400Callback() {}

	@Override
	public final Object invoke() {
		VoiceActivity.EngineEventHandler.access$runDeferred4400();
		return null;
	}
}
