/*
 * Stateless no-argument callback, used through its single INSTANCE, that calls
 * VoiceActivity.EventHandler.access$7000 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceGVoidHandlerB implements Function0 {
    public static final VoiceGVoidHandlerB INSTANCE = new VoiceGVoidHandlerB();

    private VoiceGVoidHandlerB() {
    }

    @Override
    public final Object invoke() {
        VoiceActivity.EventHandler.access$7000();
        return null;
    }
}
