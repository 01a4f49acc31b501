/*
 * Stateless no-argument callback, used through its single INSTANCE, that calls
 * VoiceActivity.access$11400 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function0;

public final class VoiceVoidHandler implements Function0 {
    public static final VoiceVoidHandler INSTANCE = new VoiceVoidHandler();

    private VoiceVoidHandler() {
    }

    @Override
    public final Object invoke() {
        VoiceActivity.access$11400();
        return null;
    }
}
