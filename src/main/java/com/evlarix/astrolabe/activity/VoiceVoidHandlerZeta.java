/*
 * Stateless no-argument callback, used through its single INSTANCE, that calls
 * VoiceActivity.access$11000 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceVoidHandlerZeta implements Function0 {
    public static final VoiceVoidHandlerZeta INSTANCE = new VoiceVoidHandlerZeta();

    private VoiceVoidHandlerZeta() {
    }

    @Override
    public final Object invoke() {
        VoiceActivity.access$11000();
        return null;
    }
}
