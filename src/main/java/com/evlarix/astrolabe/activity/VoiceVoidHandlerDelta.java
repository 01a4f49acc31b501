/*
 * Stateless no-argument callback, used through its single INSTANCE, that calls
 * VoiceActivity.access$11100 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceVoidHandlerDelta implements Function0 {
    public static final VoiceVoidHandlerDelta INSTANCE = new VoiceVoidHandlerDelta();

    private VoiceVoidHandlerDelta() {
    }

    @Override
    public final Object invoke() {
        VoiceActivity.access$11100();
        return null;
    }
}
