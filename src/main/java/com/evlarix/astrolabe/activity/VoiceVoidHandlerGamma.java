/*
 * Stateless no-argument callback, used through its single INSTANCE, that calls
 * VoiceActivity.access$12100 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceVoidHandlerGamma implements Function0 {
    public static final VoiceVoidHandlerGamma INSTANCE = new VoiceVoidHandlerGamma();

    private VoiceVoidHandlerGamma() {
    }

    @Override
    public final Object invoke() {
        VoiceActivity.access$12100();
        return null;
    }
}
