/*
 * Stateless no-argument callback, used through its single INSTANCE, that calls
 * VoiceActivity.EventHandler.access$6400 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceGVoidHandler implements Function0 {
    public static final VoiceGVoidHandler INSTANCE = new VoiceGVoidHandler();

    private VoiceGVoidHandler() {
    }

    @Override
    public final Object invoke() {
        VoiceActivity.EventHandler.access$6400();
        return null;
    }
}
