/*
 * Stateless no-argument callback, used through its single INSTANCE, that calls
 * VoiceActivity.access$12500 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceVoidHandlerAlpha implements Function0 {
    public static final VoiceVoidHandlerAlpha INSTANCE = new VoiceVoidHandlerAlpha();

    private VoiceVoidHandlerAlpha() {
    }

    @Override
    public final Object invoke() {
        VoiceActivity.access$12500();
        return null;
    }
}
