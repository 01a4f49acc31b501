/*
 * Stateless callback shared through INSTANCE: invoke casts its argument to Integer, passes it to
 * VoiceActivity.EventHandler.access$6300 and returns null.
 */
package com.evlarix.astrolabe.activity;

import kotlin.jvm.functions.Function1;

public final class VoiceGIntHandler implements Function1 {
    public static final VoiceGIntHandler INSTANCE = new VoiceGIntHandler();

    private VoiceGIntHandler() {
    }

    @Override
    public final Object invoke(Object obj) {
        VoiceActivity.EventHandler.access$6300((Integer) obj);
        return null;
    }
}
