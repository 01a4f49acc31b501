/*
 * Stateless no-argument callback, used through its single INSTANCE, that calls
 * VoiceActivity.access$11800 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceVoidHandlerBeta implements Function0 {
    public static final VoiceVoidHandlerBeta INSTANCE = new VoiceVoidHandlerBeta();

    private VoiceVoidHandlerBeta() {
    }

    @Override
    public final Object invoke() {
        VoiceActivity.access$11800();
        return null;
    }
}
