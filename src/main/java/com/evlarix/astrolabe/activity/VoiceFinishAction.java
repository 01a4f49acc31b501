/*
 * Stateless singleton Kotlin no-argument function; each invoke calls
 * VoiceActivity.EngineEventHandler.access$4600 and returns null, so one static instance serves all
 * callers.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceFinishAction implements Function0 {
    public static final VoiceFinishAction instance = new VoiceFinishAction();

    private VoiceFinishAction() {}

    @Override
    public final Object invoke() {
        VoiceActivity.EngineEventHandler.access$4600();
        return null;
    }
}
