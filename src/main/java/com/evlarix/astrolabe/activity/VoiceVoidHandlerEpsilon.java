/*
 * Stateless no-argument callback, used through its single INSTANCE, that calls
 * VoiceActivity.access$11900 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceVoidHandlerEpsilon implements Function0 {
    public static final VoiceVoidHandlerEpsilon INSTANCE = new VoiceVoidHandlerEpsilon();

    private VoiceVoidHandlerEpsilon() {
    }

    @Override
    public final Object invoke() {
        VoiceActivity.access$11900();
        return null;
    }
}
